/*
 * Renders a view into an ARGB_8888 bitmap and writes it as a PNG named after the caller's label. A
 * view that has never been laid out is first measured and laid out at the full display size.
 */
package com.jallenia.water

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File
import java.io.FileOutputStream

/** Draws a view (normally the activity's decor view) into a Bitmap and writes it as PNG under target/screenshots. */
object Screenshots {
    /**
     * Created once, when the object is first used; a capture with the same name overwrites the
     * earlier file.
     */
    private val dir: File = File(System.getProperty("water.outDir") ?: "target", "screenshots").apply { mkdirs() }

    fun capture(activity: Activity, name: String): File = capture(activity.window.decorView, name)

    fun capture(view: View, name: String): File {
        // A zero size would make Bitmap.createBitmap throw, so exact display-sized specs are
        // forced instead.
        if (view.width == 0 || view.height == 0) {
            val dm = view.resources.displayMetrics
            view.measure(
                View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY),
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(dir, "$name.png")
        // check throws if PNG encoding fails, rather than returning a file that may be empty.
        FileOutputStream(file).use { check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) }
        return file
    }
}
