// Stand-in for androidx.databinding.ViewDataBinding (not served): holds the root view of a hand-written binding.
package androidx.databinding

import android.view.View
import androidx.lifecycle.LifecycleOwner

abstract class ViewDataBinding(val root: View) {
    var lifecycleOwner: LifecycleOwner? = null
}
