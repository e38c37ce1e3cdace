package com.jallenia.startover_lib.taskchain

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.jallenia.ad.SQAdBridge
import com.jallenia.startover_lib.redpacket.RedPacketManager
import com.jallenia.startover_lib.redpacket.dialog.NewUserRedPacketRewardDialog
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.TaskChainManager
import unnamed.DialogTaskChainListener
import unnamed.TaskChainListener
import unnamed.TaskDialogListener
import unnamed.Logger

/**
 * 任务链管理类，用于控制业务的连续执行。
 */
object TaskChain {
    /**
     * 用于存储待执行任务的并发队列。
     */
    private val taskQueue = ConcurrentLinkedQueue<TaskType>()

    // 在 startChain 中初始化
    private var adBridge: SQAdBridge? = null
    // 使用 lazy 延迟初始化协程作用域
    private val coroutineScope by lazy {
        // Main dispatcher plus SupervisorJob, so the completion callback runs on the UI thread and
        // one failed child does not cancel the scope for later launches.
        CoroutineScope(Dispatchers.Main + SupervisorJob())
    }
    private var taskChainListener: TaskChainListener? = null // 任务链的侦听器

    /**
     * Clears the queue and replaces the listener and ad bridge, so a new call starts over. Each
     * call also registers its dialog listener in place of the last one.
     */
    fun startChain(activity: FragmentActivity, tasks: List<TaskType>, listener: TaskChainListener) {
        // 1. 初始化状态
        taskQueue.clear()
        taskChainListener = listener

        // 初始化 AdBridge
        adBridge = SQAdBridge(activity)

        // 2. 填充队列
        val chainInfo = StringBuffer()
        // Tasks run in list order. Duplicates are kept and run once each.
        tasks.forEach {
            chainInfo.append("${it.name} ")
            taskQueue.offer(it)
        }
        Logger.log("TaskChain", "你的任务顺序为：$chainInfo")

        // 3. 注册弹窗监听器
        TaskChainManager.register(object : TaskDialogListener {
            override fun onTaskChanged(taskType: TaskType) {
                //任务改变时，处理下一个任务
                nextTask(activity, taskType)
            }

            override fun onDialogDismissed(
                viewLayout: View,
                dialogFragment: DialogFragment,
                taskType: TaskType,
                emergencyDelay: Boolean
            ) {
                // Copied to a local so the smart casts below work on the mutable field.
                val listener = taskChainListener
                if (listener != null) {
                    if (listener is DialogTaskChainListener) {
                        // When true, the red packet flies from the dialog to its icon and the chain
                        // advances 1000 ms later on the view's handler. When false, only
                        // refreshRedPacket is called, and this callback does not advance the chain.
                        if (emergencyDelay){
                            // 弹窗显示后的回调
                            listener.showRedPacketOnDialog(viewLayout, dialogFragment)
                            // 延迟 1 秒后执行下一个任务
                            viewLayout.postDelayed({
                                nextTask(activity, taskType)
                            }, 1000L)
                        }else {
                            listener.refreshRedPacket()
                        }
                    } else {
                        // 执行下一个任务
                        nextTask(activity, taskType)
                    }
                } else {
                    // 执行下一个任务
                    nextTask(activity, taskType)
                }
            }
        })
    }

    /**
     * Advances only when the finished type equals the queue head. A late or repeated callback for
     * another type is ignored. On an empty queue nothing happens.
     */
    fun nextTask(activity: FragmentActivity, taskType: TaskType) {
        val task = taskQueue.peek()
        if (task != null) {
            Logger.log("TaskChain", "当前任务类型：${taskType.name},准备执行下一个任务")
            Logger.log("TaskChain", "任务池中首个任务：${task.name}")
            if (task == taskType) {
                taskQueue.poll()
                runCurrentTask(activity)
            }
        }
    }

    /**
     * 开始执行当前任务。
     */
    fun runCurrentTask(activity: FragmentActivity) {
        // Peek, not poll: the task stays at the head until its completion calls nextTask with the
        // same type.
        val task = taskQueue.peek()
        if (task != null) {
            Logger.log("TaskChain", task.name)
            when (task) {
                TaskType.INTERSTITIAL_1 -> {
                    showInterstitial(activity,task)
                }

                TaskType.INTERSTITIAL_2 -> {
                    showInterstitial(activity,task)
                }

                TaskType.INTERSTITIAL_3 -> {
                    showInterstitial(activity,task)
                }

                // When hasRewardedToday returns true, this step passes straight on via nextTask,
                // because the head matches and is polled. Otherwise the dialog is shown, and the
                // chain resumes through the registered dialog listener.
                TaskType.RED_PACKET -> {
                    if (RedPacketManager.hasRewardedToday()) {
                        nextTask(activity, task)
                    } else {
                        NewUserRedPacketRewardDialog.show(activity.supportFragmentManager, adBridge ?: SQAdBridge(activity))
                    }
                }

                else -> {
                    // Other types are handed to the listener. The chain continues only when
                    // nextTask is called with this same type.
                    taskChainListener?.onTaskExecute(task)
                }
            }
        } else {
            Logger.log("TaskChain", "任务执行完成")
            // Reached once the queue is empty after a poll. Completion is delivered through the
            // main-thread scope.
            coroutineScope.launch {
                taskChainListener?.onChainComplete()
            }
        }
    }

    /**
     * 显示插屏广告，关闭后执行下一个任务
     */
    private fun showInterstitial(activity: FragmentActivity,type: TaskType) {
        // The chain advances only from onClose. With no bridge set, no ad is requested and no
        // advance happens here.
        adBridge?.startInterstitial(
            activity,
            onClose =  {
                Logger.log("TaskChain", "插屏关闭：nextTask")
                nextTask(activity,type)
            }
        )
    }

}
