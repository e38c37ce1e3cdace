/*
 * Decides whether a red packet is offered and drives its icon. animateRedPacket flies a dialog's
 * layout onto the icon over 1000 ms, then dismisses the dialog and shows the icon pulsing.
 * bindRedPacketView shows or hides the icon and attaches its click handler. Both checks exclude
 * channel "004", but shouldShowRedPacket needs no reward today while the icon needs one. A click
 * opens RedPacketActivity, behind a rewarded video unless the current sign record has reached 10.
 * One pulseAnimator field is shared by every view this object pulses.
 */
package com.jallenia.startover_lib.redpacket

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.jallenia.ad.SQAdBridge
import com.jallenia.startover_lib.AppChannelProvider
import com.jallenia.startover_lib.R
import unnamed.Logger

/**
 * 红包管理辅助类
 * 负责处理红包显示逻辑、动画控制、红包点击事件等
 */
object RedPacketHelper {
    /**
     * Created from the activity of the first bindRedPacketView call and kept for every later call.
     */
    private var adBridge: SQAdBridge? = null

    /** The running pulse: cancelled before the next one starts and when the icon is hidden. */
    private var pulseAnimator: AnimatorSet? = null

    /**
     * 启动飞行动画组合：位移 + 缩放
     */
    private fun startFlyAnimation(
        redLayout: View,
        ivRd: View,
        viewLayout: View,
        dialog: androidx.fragment.app.DialogFragment
    ) {
        // left and top are offsets within each view's parent, and the flight moves by their
        // difference. For example, a 300x400 layout at (40, 200) flying to a 60x80 icon at (600,
        // 50) moves by (560, -150) and scales by 0.2 on both axes.
        val ax = redLayout.left
        val ay = redLayout.top
        val aw = redLayout.width
        val ah = redLayout.height
        Logger.log("abc", "ax：$ax")
        Logger.log("abc", "ay：$ay")
        Logger.log("abc", "aw：$aw")
        Logger.log("abc", "ah：$ah")

        val bx = ivRd.left
        val by = ivRd.top
        val bw = ivRd.width
        val bh = ivRd.height
        Logger.log("abc", "bx：$bx")
        Logger.log("abc", "by：$by")
        Logger.log("abc", "bw：$bw")
        Logger.log("abc", "bh：$bh")

        val deltaX = bx - ax
        val deltaY = by - ay
        Logger.log("abc", "deltaX：$deltaX")
        Logger.log("abc", "deltaY：$deltaY")

        // With the pivot at the top-left corner, scaling leaves that corner on the animated x and
        // y, so the shrunken layout ends over the icon's bounds.
        redLayout.pivotX = 0f
        redLayout.pivotY = 0f
        val anim = ObjectAnimator.ofPropertyValuesHolder(
            redLayout,
            PropertyValuesHolder.ofFloat("x", ax.toFloat(), (ax + deltaX).toFloat()),
            PropertyValuesHolder.ofFloat("y", ay.toFloat(), (ay + deltaY).toFloat()),
            PropertyValuesHolder.ofFloat("scaleX", 1f, bw / aw.toFloat()),
            PropertyValuesHolder.ofFloat("scaleY", 1f, bh / ah.toFloat())
        )
        anim.duration = 1000
        anim.start()

        // The dismissal is timed by its own 1000 ms post, not an animator listener, so it must
        // stay equal to anim.duration to fire when the flight ends.
        viewLayout.postDelayed({ 
            dismissAndShowRedPacket(dialog, ivRd)
        }, 1000)
    }

    /**
     * 动画完成后关闭弹窗并显示红包
     */
    private fun dismissAndShowRedPacket(dialog: androidx.fragment.app.DialogFragment, ivRd: View) {
        dialog.dismiss()
        showRedPacketView(ivRd)
    }

    /**
     * 判断是否显示红包图标
     */
    private fun shouldShowRedPacketIcon(): Boolean {
        // Requires a reward already given today, the opposite of shouldShowRedPacket, so the two
        // checks are never both true at once.
        return isNotRestrictedChannel() && RedPacketManager.hasRewardedToday()
    }

    /**
     * 检查当前渠道是否不受限制
     *
     * @return 如果不是受限渠道（非004），则返回true
     */
    private fun isNotRestrictedChannel(): Boolean {
        return AppChannelProvider.instance.get().getChannel() != "004"
    }

    /**
     * 显示红包视图并启动脉冲动画
     *
     * @param view 红包视图
     */
    private fun showRedPacketView(view: View) {
        view.visibility = View.VISIBLE
        startPulseAnimation(view)
    }

    /**
     * 启动红包脉冲动画
     * 通过缩放动画实现红包跳动效果
     *
     * @param view 需要展示动画的视图
     */
    private fun startPulseAnimation(view: View) {
        // Each 1000 ms cycle scales 1 → 1.2 → 1 and repeats until the next bind.
        pulseAnimator?.cancel()
        val animatorSet = AnimatorSet()
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 1f)
        scaleX.duration = 1000
        scaleY.duration = 1000
        scaleX.repeatCount = ObjectAnimator.INFINITE
        scaleY.repeatCount = ObjectAnimator.INFINITE
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.start()
        // Stored so the next pulse or a hide can cancel it; because the field is shared, pulsing
        // one view stops the pulse on any other.
        pulseAnimator = animatorSet
    }

    /**
     * 处理红包点击
     */
    private fun onRedPacketClick(activity: FragmentActivity, view: View) {
        val list = RedPacketManager.getSignList()
        // An ad is required unless the current sign record has reached 10. An empty list or no
        // current record also requires it. For example, a signCount of 7 needs the ad; 12 is
        // clamped to 10 and needs none.
        val needAd = if (list.isNullOrEmpty()) true else {
            val current = RedPacketManager.findCurrentSign(list)
            current == null || minOf(current.signCount, 10) < 10
        }
        if (needAd) {
            // In this branch RedPacketActivity is started only from the onReward callback, so the
            // screen opens only when the bridge reports a reward.
            adBridge?.startRewardVideo(
                activity = activity,
                onReward = {
                    activity.startActivity(Intent(activity, RedPacketActivity::class.java))
                },
                needConfirm = true
            )
        } else {
            activity.startActivity(Intent(activity, RedPacketActivity::class.java))
        }
    }

    /**
     * 启动红包飞行动画
     * 将弹窗中的动画视图飞入到目标红包位置
     *
     * @param viewLayout 包含动画的布局
     * @param dialog 包含动画的对话框
     * @param ivRd 目标红包视图
     */
    fun animateRedPacket(
        viewLayout: View,
        dialog: androidx.fragment.app.DialogFragment,
        ivRd: View
    ) {
        // Without an animation_must_any child the whole layout is flown; the close button is
        // removed before the flight starts.
        val redLayout = viewLayout.findViewById<View>(R.id.animation_must_any) ?: viewLayout
        viewLayout.findViewById<View>(R.id.bt_close_must_any)?.visibility = View.GONE
        // Posting runs the flight after the pending layout pass, so the positions and sizes read
        // in startFlyAnimation are measured values.
        redLayout.post {
            startFlyAnimation(redLayout, ivRd, viewLayout, dialog)
        }
    }

    /**
     * 判断是否应该显示红包
     *
     * @return 如果应该显示红包，则返回true
     */
    fun shouldShowRedPacket(): Boolean {
        return isNotRestrictedChannel() && !RedPacketManager.hasRewardedToday()
    }

    /**
     * 绑定红包视图
     * 根据业务规则显示隐藏并启动脉冲
     * @param redPacketIcon 红包图标视图
     * @param animationPlayOver 为 true 时隐藏红包图标
     * @param activity Activity实例
     */
    fun bindRedPacketView(redPacketIcon: View, animationPlayOver: Boolean, activity: FragmentActivity) {
        // 懒加载 SQAdBridge
        if (adBridge == null) {
            adBridge = SQAdBridge(activity)
        }

        val rawCanShow = shouldShowRedPacketIcon()
        // animationPlayOver 为 true 时不显示红包
        val canShow = if (animationPlayOver) false else rawCanShow
        val current = redPacketIcon.visibility
        if (canShow) {
            if (current != View.VISIBLE) redPacketIcon.visibility = View.VISIBLE
            // Every bind restarts the pulse from scale 1; the previous set is cancelled first, so
            // one pulse runs at a time.
            startPulseAnimation(redPacketIcon)
        } else {
            if (current != View.INVISIBLE) redPacketIcon.visibility = View.INVISIBLE
            // Both a view Animation and the shared AnimatorSet are stopped; cancelling the set
            // leaves the icon at its current scale.
            redPacketIcon.animation?.cancel()
            pulseAnimator?.cancel()
        }
        redPacketIcon.setOnClickListener { onRedPacketClick(activity, it) }
    }
}
