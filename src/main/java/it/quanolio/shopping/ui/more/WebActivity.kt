/*
 * Hosts a WebView that loads url with JavaScript on and a plain WebViewClient, so links open
 * inside the view; subclasses override url to choose the page.
 */
package it.quanolio.shopping.ui.more

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.R

/** A web page inside the app: "more_page_option_web_url", titled by the string res "more_page_option_web_title". */
open class WebActivity : AppCompatActivity() {
    open val url get() = intent.getStringExtra("more_page_option_web_url").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        // A missing title extra reads as 0, which leaves the activity's default title in place.
        intent.getIntExtra("more_page_option_web_title", 0).takeIf { it != 0 }?.let { setTitle(it) }
        findViewById<WebView>(R.id.web_view).apply {
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            loadUrl(url)
        }
    }
}
