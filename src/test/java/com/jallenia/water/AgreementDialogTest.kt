/*
 * Opens SplashActivity with the agreement flag cleared, finds the dialog by its "agreement"
 * fragment tag, and checks how the dialog reacts. The cancel test shows that back leaves the
 * dialog up and the activity running. The cancel button then finishes the splash without storing
 * agreement. The link test finds each link's text in the Spanned message and clicks its one
 * ClickableSpan. It then reads the url extra of the WebViewActivity intent that the click starts.
 */
package com.jallenia.water

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jallenia.base.view.activity.WebViewActivity
import com.jallenia.water.ui.activity.SplashActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import unnamed.AppUrls
import unnamed.SpHelper

/** The agreement the splash shows on a first run (not agreed). */
@RunWith(RobolectricTestRunner::class)
class AgreementDialogTest {

    @Before
    fun firstRun() {
        TestSupport.startProvider()
        // Cleared after the provider starts, so each test's splash finds the agreement not given.
        SpHelper.put("isAgreePolicy", false)
    }

    private fun openAgreement(): Pair<SplashActivity, DialogFragment> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestSupport.idle()
        return splash to splash.supportFragmentManager.findFragmentByTag("agreement") as DialogFragment
    }

    @Test
    fun cancelOnFirstStepFinishesTheActivity() {
        val (splash, dialog) = openAgreement()
        // back does not skip the agreement
        dialog.requireDialog().onBackPressed()
        TestSupport.idle()
        assertTrue(dialog.requireDialog().isShowing)
        assertFalse(splash.isFinishing)
        dialog.requireView().findViewById<View>(R.id.cancelButton).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(SpHelper.get("isAgreePolicy", false) as Boolean)
    }

    @Test
    fun linksOpenTheWebViewWithTheirUrl() {
        val (splash, dialog) = openAgreement()
        val view = dialog.requireView()
        val text = view.findViewById<TextView>(R.id.tv_msg).text as Spanned
        fun tap(link: String): String? {
            val at = text.indexOf(link)
            // single() fails if the link text carries no clickable span or carries more than one.
            text.getSpans(at, at + link.length, ClickableSpan::class.java).single().onClick(view)
            val next = shadowOf(splash).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, next.component!!.className)
            // a second start of the same page within 500 ms is refused by BaseActivity
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            return next.getStringExtra("url")
        }
        // Both links open the same activity class, so the clock advance inside tap keeps the
        // second start clear of the first one's 500 ms window.
        assertEquals(AppUrls.getLicenseUrl(), tap("用户协议"))
        assertEquals(AppUrls.getPrivacyUrl(), tap("隐私政策"))
    }
}
