/*
 * A WebView whose constructors all pass the given context through wrapContext first, so on API 21
 * and 22 the view is built on a context made from a fresh, default Configuration instead of the
 * caller's own.
 */
package com.jallenia.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 原生webview
 * 在 Android 5.x（API 21、22）上使用新的 Configuration 上下文初始化
 */
class FixedWebView : WebView {

    companion object {
        private fun wrapContext(context: Context): Context {
            // The range is half-open: LOLLIPOP (21) and LOLLIPOP_MR1 (22) pass, while M (23) and
            // above get the context unchanged.
            return if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                context.createConfigurationContext(Configuration())
            } else {
                context
            }
        }
    }

    constructor(context: Context) : super(wrapContext(context))

    constructor(context: Context, attrs: AttributeSet) : super(
        wrapContext(context),
        attrs
    )

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        wrapContext(context),
        attrs,
        defStyleAttr
    )
}
