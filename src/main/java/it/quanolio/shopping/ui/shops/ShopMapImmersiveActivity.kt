/*
 * Shows a web page full screen, loading the intent's "url" extra after giving it https when it has
 * no scheme.
 */
package it.quanolio.shopping.ui.shops

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

/** Full-screen web page with the directions to a shop (extra "url"). */
class ShopMapImmersiveActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // Without the extra the page stays blank.
        intent.getStringExtra("url")?.let { webView.loadUrl(UrlRectifier.rectify(it)) }
    }
}
