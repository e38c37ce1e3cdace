package unnamed

import android.view.View
import androidx.fragment.app.DialogFragment
import com.jallenia.startover_lib.taskchain.TaskType

/**
 * The task chain's registry: what a screen or dialog reports is passed to the listener registered
 * last, as one chain runs at a time.
 */
object TaskChainManager {
    private var listener: TaskDialogListener? = null

    fun getInstance() = this

    fun register(listener: TaskDialogListener) {
        this.listener = listener
    }

    fun complete(type: TaskType) {
        listener?.onTaskChanged(type)
    }

    fun handleTask(viewLayout: View, dialog: DialogFragment, type: TaskType, emergencyDelay: Boolean) {
        listener?.onDialogDismissed(viewLayout, dialog, type, emergencyDelay)
    }
}
