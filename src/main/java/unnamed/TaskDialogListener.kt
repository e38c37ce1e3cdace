package unnamed

import android.view.View
import androidx.fragment.app.DialogFragment
import com.jallenia.startover_lib.taskchain.TaskType

/**
 * Registered with TaskChainManager; receives what the chain's screens and dialogs report.
 */
interface TaskDialogListener {
    fun onTaskChanged(taskType: TaskType)
    fun onDialogDismissed(viewLayout: View, dialogFragment: DialogFragment, taskType: TaskType, emergencyDelay: Boolean)
}
