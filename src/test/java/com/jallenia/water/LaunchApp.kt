package com.jallenia.water

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import reportserver.ReportServer

/**
 * Starts the app as a launcher would, with Robolectric as the host: not part of `mvn test`
 * (the name matches no Surefire include pattern). Run: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    @Test
    fun launch() {
        // the revenue report server stand-in, on this machine
        val server = ReportServer().start()
        System.setProperty("ad.report.baseUrl", server.baseUrl)
        val context = RuntimeEnvironment.getApplication()
        // what the platform does at process start: create the provider declared in the manifest
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${context.packageName}.androidx-startup")
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        assertNotNull("no MAIN/LAUNCHER activity in AndroidManifest.xml", launchIntent)
        launchIntent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launchIntent.component!!.className) as Class<out Activity>
        println("LaunchApp: launcher activity ${activityClass.name}")

        val controller = Robolectric.buildActivity(activityClass, launchIntent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val splash = controller.get() as FragmentActivity
        println("LaunchApp: screenshot ${Screenshots.capture(splash, "LaunchApp-splash")}")
        val agreement = splash.supportFragmentManager.findFragmentByTag("agreement") as DialogFragment?
        agreement?.dialog?.window?.decorView?.let {
            println("LaunchApp: screenshot ${Screenshots.capture(it, "LaunchApp-agreement")}")
            // agree, as a user would: the confirm button ticks the box, which saves and closes
            it.findViewById<View>(R.id.but_list).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val next = shadowOf(splash).nextStartedActivity
        if (next != null) {
            val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next).setup()
            shadowOf(Looper.getMainLooper()).idle()
            println("LaunchApp: screenshot ${Screenshots.capture(main.get(), "LaunchApp-main")}")
        }
        // the ad SDK's start asks the report server for its plan, with the device's OAID
        Wf.waitFor("the launchApp report") { server.reports.any { it.path == "launchApp" } }
        println("LaunchApp: report server received ${server.reports.map { "${it.path} ${it.params}" }}")
        server.stop()
    }
}
