// Stand-in for androidx.databinding.DataBindingUtil (not served): inflates a layout and builds its hand-written binding class.
package androidx.databinding

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object DataBindingUtil {

    @JvmStatic
    fun <T : ViewDataBinding> setContentView(activity: Activity, layoutId: Int): T {
        val view = activity.layoutInflater.inflate(layoutId, null, false)
        activity.setContentView(view)
        return bind(view, layoutId)
    }

    @JvmStatic
    fun <T : ViewDataBinding> inflate(
        inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean
    ): T {
        val view = inflater.inflate(layoutId, parent, attachToParent)
        // Attached: inflate returned the parent, the layout's root is its last child.
        val root = if (attachToParent && parent != null) parent.getChildAt(parent.childCount - 1) else view
        return bind(root, layoutId)
    }

    /** activity_about_us -> <package>.databinding.ActivityAboutUsBinding(root) */
    @Suppress("UNCHECKED_CAST")
    private fun <T : ViewDataBinding> bind(root: View, layoutId: Int): T {
        val name = root.resources.getResourceEntryName(layoutId)
            .split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
        val cls = Class.forName("${root.context.packageName}.databinding.${name}Binding")
        return cls.getConstructor(View::class.java).newInstance(root) as T
    }
}
