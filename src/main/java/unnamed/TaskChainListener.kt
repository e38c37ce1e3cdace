package unnamed

import com.jallenia.startover_lib.taskchain.TaskType

/**
 * What TaskChain calls on its listener: tasks it does not run itself, and the end of the chain.
 */
interface TaskChainListener {
    fun onTaskExecute(task: TaskType)
    fun onChainComplete() {}
}
