/*
 * Exercises the rows of the mine tab and the screens they lead to. MainActivity is built lazily on
 * the first row tap and switched to the user tab. Each tap yields the intent that was started,
 * which the test then builds into the target activity itself. The checks cover the about screen's
 * version and copy row, the policy rows opening WebViewActivity on the AppUrls addresses, and
 * feedback refusing to submit until both fields are filled.
 */
package com.jallenia.water

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jallenia.base.view.activity.WebViewActivity
import com.jallenia.view.FixedWebView
import com.jallenia.water.ui.activity.AboutUsActivity
import com.jallenia.water.ui.activity.FeedBackActivity
import com.jallenia.water.ui.main.MainActivity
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

/** The rows of the mine tab and the screens they open. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    @Before
    fun agreed() {
        TestSupport.startProvider()
        SpHelper.put("isAgreePolicy", true)
    }

    private val main by lazy {
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
            TestSupport.idle()
            it.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_user
            TestSupport.idle()
        }
    }

    /** Taps a row of the mine tab and returns the intent it started. */
    private fun tapRow(rowId: Int): Intent {
        // rows opening the same screen twice within 500 ms are refused by BaseActivity
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // The click starts nothing here; the started intent is read back from the activity's
        // shadow.
        main.findViewById<View>(rowId).performClick()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun aboutUsShowsVersionAndCopiesQq() {
        // The "v" prefix, the versionName and the channel are joined by a hyphen.
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, tapRow(R.id.ll_user_about)).setup().get()
        // manifest: versionName 1.0.0, CHANNEL 001
        assertEquals("v1.0.0-001", about.findViewById<TextView>(R.id.app_version).text.toString())
        about.findViewById<View>(R.id.ll_qq).performClick()
        val clipboard = about.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The expected clipboard text is read from the same resource the row copies, rather than
        // written out.
        assertEquals(about.resources.getString(0x7f1e0143), clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", latestToastText())
    }

    @Test
    fun policyRowsOpenTheWebView() {
        for ((row, url) in listOf(R.id.ll_user_private to AppUrls.getPrivacyUrl(), R.id.ll_user_license to AppUrls.getLicenseUrl())) {
            val intent = tapRow(row)
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
            // The page's only content view is the FixedWebView, so child 0 is cast directly.
            val web = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as FixedWebView
            assertEquals(url, shadowOf(web).lastLoadedUrl)
        }
    }

    @Test
    fun feedbackNeedsBothFields() {
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java, tapRow(R.id.ll_user_feedback)).setup().get()
        val submit = feedback.findViewById<View>(R.id.rl_submit)
        // Each submit moves the clock by a second before clicking, so repeated taps are not
        // refused as double clicks.
        fun submit(): String? {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            submit.performClick()
            return latestToastText()
        }
        // The content field is checked first: with both fields empty, only its message appears.
        assertEquals("还没有填写哦", submit())
        feedback.findViewById<EditText>(R.id.et).setText("喝水提醒")
        assertEquals("还没有填写微信号哦", submit())
        // A refused submit keeps the screen open.
        assertFalse(feedback.isFinishing)
        feedback.findViewById<EditText>(R.id.et_wechat).setText("wx123")
        assertEquals("反馈成功！", submit())
        // Only a complete submit finishes the activity.
        assertTrue(feedback.isFinishing)
    }
}
