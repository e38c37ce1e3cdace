/*
 * Shows the red packet rules screen, using the theme's rule layout or a default when it is null or
 * 0. If the layout has a back button, the status bar is fitted to it with the theme's font
 * darkness, dark when unset. The same button closes the screen.
 */
package com.jallenia.startover_lib.redpacket

import android.os.Bundle
import android.view.View
import com.jallenia.startover_lib.R
import com.jallenia.startover_lib.base.StartoverBaseActivity
import com.gyf.immersionbar.ImmersionBar
import unnamed.ThemeConfig

class RedPacketRuleActivity : StartoverBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ruleLayout = ThemeConfig.instance.get().ruleLayout() ?: 0
        val layoutRes = if (ruleLayout == 0) R.layout.activity_red_packet_rule else ThemeConfig.instance.get().ruleLayout()!!

        setContentView(layoutRes)
        findViewById<View>(R.id.bt_back_must_any)?.let { barView ->
            val isDark = ThemeConfig.instance.get().statusBarDarkFont() ?: true
            val bar = ImmersionBar.with(this)
            bar.statusBarDarkFont(isDark)
            bar.titleBar(barView)
            bar.init()
        }
        findViewById<View>(R.id.bt_back_must_any)?.setOnClickListener {
            finish()
        }
    }
}
