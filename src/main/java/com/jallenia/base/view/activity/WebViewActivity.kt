/*
 * Fills the screen with a FixedWebView and loads the intent's url extra.
 */
package com.jallenia.base.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jallenia.view.FixedWebView

/**
 * 网页页面：加载 Intent 中 "url" 的地址
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = FixedWebView(this)
        setContentView(webView)
        // Without a url extra, loadUrl receives an empty string.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
