package unnamed

import android.view.View
import androidx.fragment.app.DialogFragment
import com.jallenia.startover_lib.taskchain.TaskType
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The task chain's registry (TaskChain registers through it as DialogListenerRegistry): what a
 * screen or dialog reports is passed to every registered listener.
 */
object TaskChainManager {
    private val listeners = CopyOnWriteArrayList<TaskDialogListener>()

    fun getInstance() = this

    fun register(listener: TaskDialogListener) {
        listeners.add(listener)
    }

    fun complete(type: TaskType) {
        listeners.forEach { it.onTaskChanged(type) }
    }

    fun handleTask(viewLayout: View, dialog: DialogFragment, type: TaskType, emergencyDelay: Boolean) {
        listeners.forEach { it.onDialogDismissed(viewLayout, dialog, type, emergencyDelay) }
    }
}
