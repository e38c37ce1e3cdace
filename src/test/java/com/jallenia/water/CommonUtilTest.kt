/*
 * Exercises CommonUtil on a lazily built AppCompatActivity: the three never-ask permission
 * dialogs, the permission tip dialogs and a few small helpers. Each never-ask dialog is opened
 * once per button. The test checks the card's width, that back does not close the dialog, and that
 * the tapped button runs only its own callback and dismisses the dialog. The tip dialogs stay up
 * until dismissed, and the location variant shows its own title and description. The helper test
 * covers zero-padded day and month strings, one-decimal float formatting, the installed-app check
 * and the channel from the manifest.
 */
package com.jallenia.water

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jallenia.water.model.PermissionTypeEnum
import com.jallenia.water.util.CommonUtil
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** CommonUtil's permission dialogs and small helpers. */
@RunWith(RobolectricTestRunner::class)
class CommonUtilTest {

    /**
     * Built on first access, once per test instance.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    @Test
    fun neverAskDialogsCallBackAndClose() {
        val dialogs = listOf(CommonUtil::getNeverDialog, CommonUtil::getNeverNoiseDialog, CommonUtil::getNeverStateDialog)
        for (show in dialogs) {
            for (button in listOf(R.id.tv_granted, R.id.tv_refused)) {
                // Each callback adds its own button's id, so calls shows which callback fired and
                // how often.
                val calls = mutableListOf<Int>()
                show(activity, { calls += R.id.tv_granted }, { calls += R.id.tv_refused })
                val dialog = ShadowDialog.getLatestDialog()
                assertTrue(dialog.isShowing)
                // the card keeps its 280dp width, so "暂不开启" is not cut off
                TestSupport.idle()
                val card = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
                // Worked numbers: at density 1.0 the card must be 280 px wide, and at 2.0 it must
                // be 560 px, within half a pixel.
                assertEquals(280 * card.resources.displayMetrics.density, card.width.toFloat(), 0.5f)
                // only the buttons close it
                dialog.onBackPressed()
                assertTrue(dialog.isShowing)
                dialog.findViewById<View>(button).performClick()
                assertEquals(listOf(button), calls)
                assertFalse(dialog.isShowing)
            }
        }
    }

    @Test
    fun permissionTipDialogsShowUntilTheCallerCloses() {
        fun check(dialog: Dialog) {
            assertTrue(dialog.isShowing)
            dialog.dismiss()
            assertFalse(dialog.isShowing)
        }
        check(CommonUtil.showNoiseTipsDialog(activity))
        check(CommonUtil.showPermissionTipsDialog(activity, PermissionTypeEnum.PHONE_STATUS))
        val location = CommonUtil.showPermissionTipsDialog(activity, PermissionTypeEnum.LOCATION)
        assertEquals("位置信息权限", location.findViewById<TextView>(R.id.tv_tips).text.toString())
        assertEquals("检测WiFi信息权限", location.findViewById<TextView>(R.id.tv_permission_description).text.toString())
        check(location)
    }

    @Test
    fun helpers() {
        @Suppress("DEPRECATION")
        assertEquals("05" to "01", CommonUtil.getDayByDate(Date(125, 0, 5)) to CommonUtil.getMonthByDate(Date(125, 0, 5)))
        @Suppress("DEPRECATION")
        assertEquals("31" to "12", CommonUtil.getDayByDate(Date(125, 11, 31)) to CommonUtil.getMonthByDate(Date(125, 11, 31)))
        assertEquals("3.0", CommonUtil.floatFormat(3f))
        // 2.25 gives "2.2", not "2.3".
        assertEquals("2.2", CommonUtil.floatFormat(2.25f))
        val context: Context = activity
        // Robolectric answers getApplicationIcon(name) only for icons set on its shadow (Android reads the manifest's)
        shadowOf(context.packageManager).setApplicationIcon(context.packageName, ColorDrawable(Color.BLUE))
        assertTrue(CommonUtil.isAppInstalled(context.packageManager, context.packageName))
        // An unknown package name yields false.
        assertFalse(CommonUtil.isAppInstalled(context.packageManager, "com.example.not.installed"))
        // the manifest's CHANNEL
        assertEquals("001", CommonUtil.getRealChannel())
    }
}
