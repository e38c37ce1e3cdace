/*
 * Drives the locked-drink flow on the main screen end to end. It starts a local report server,
 * agrees the policy and initialises the ad SDK before MainActivity is built. It then opens the
 * drink picker from the home card, taps the locked third entry, taps unlock and waits until the
 * unlock dialog has closed. Finally it checks that the in-memory drink list, the selected index,
 * the amount shown and the persisted "drink" JSON array all record the same unlocked, selected
 * item.
 */
package com.jallenia.water

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jallenia.ad.SQAdManager
import com.jallenia.water.ui.main.MainActivity
import com.jallenia.water.util.DrinkTypeUtils
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import reportserver.ReportServer
import unnamed.SpHelper

/** Own class: it initialises the ad SDK, which stays initialised for the rest of the JVM. */
@RunWith(RobolectricTestRunner::class)
class DrinkUnlockTest {
    @Test
    fun lockedDrinkIsUnlockedByTheRewardVideo() {
        val server = ReportServer().start()
        // Set before SQAdManager.init below, so the base URL is already in place when the SDK
        // starts.
        System.setProperty("ad.report.baseUrl", server.baseUrl)
        Wf.freshStart()
        // the policy agreed, as the start-over flow then initialises the ads
        val app = RuntimeEnvironment.getApplication()
        SpHelper.put("isAgreePolicy", true)
        SQAdManager.init(app, (app as App).createAdConfig(app))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Wf.idle()
        activity.findViewById<View>(R.id.ll_drink).performClick()
        Wf.idle()
        val drinks = Wf.dialog()
        Wf.tapItem(drinks.findViewById<RecyclerView>(R.id.drinkListRecyclerView), 2) // 奶茶, locked
        val unlock = Wf.dialog()
        Wf.click(unlock, R.id.iv_unlock)
        Wf.waitFor("the reward") { !unlock.isShowing }
        assertTrue(DrinkTypeUtils.drinkList[2].isUnlocked)
        assertEquals(2, DrinkTypeUtils.selectedIndex)
        assertEquals("160ml", Wf.text(drinks, R.id.tv_drink_ml)) // 200 ml of milk tea counts 0.8
        // The saved JSON array uses the same index as the list, so element 2 must be the tapped
        // entry.
        val saved = JSONArray(SpHelper.get("drink", "[]") as String).getJSONObject(2)
        assertEquals("奶茶", saved.getString("type"))
        assertTrue(saved.getBoolean("isUnlocked") && saved.getBoolean("isSelected"))
        server.stop()
    }
}
