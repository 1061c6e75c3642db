package it.quanolio.shopping.ui.mall.viper

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.R

/** Picks the mall to use; a single-mall app has one, confirmed here, and the splash goes on loading it. */
class MallSelectorActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_selector)
        findViewById<Button>(R.id.btn_select_mall).setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }
}
