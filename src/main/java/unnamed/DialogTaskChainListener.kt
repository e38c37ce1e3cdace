package unnamed

import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * A TaskChainListener that also hears how the red packet dialog of the chain was left.
 */
interface DialogTaskChainListener : TaskChainListener {
    fun showRedPacketOnDialog(viewLayout: View, dialogFragment: DialogFragment)
    fun refreshRedPacket()
}
