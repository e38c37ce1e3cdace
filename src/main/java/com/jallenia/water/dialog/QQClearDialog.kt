/*
 * A full-screen DialogFragment that inflates a given layout and makes its window transparent and
 * top-aligned. It then passes the root view to an optional listener and afterwards to the
 * bindContent hook for subclasses. The mShow flag is set by every show variant and cleared by both
 * dismiss paths, and isShown reports it. The back key dismisses only when the dialog is
 * cancelable.
 */
package com.jallenia.water.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.annotation.NonNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.jallenia.water.R
import com.gyf.immersionbar.ImmersionBar

open class QQClearDialog : DialogFragment {

    private var mShow: Boolean = false
    private var mRootView: View? = null
    @LayoutRes
    private var mLayoutId = -1
    private var mAnimated = true
    private var mBindListener: ((viewLayout: View, dialog: QQClearDialog) -> Unit)? = null

    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(@LayoutRes idLayout: Int) {
        mLayoutId = idLayout
    }

    fun isShown(): Boolean{
        return mShow
    }

    override fun dismiss() {
        mShow = false
        // Routes through the state-loss-tolerant variant, so dismissing after the host saved its
        // state does not throw.
        dismissAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        mShow = false
        super.dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BaseDialogFragment)
    }

    @NonNull
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Consumes the back key only when the dialog is cancelable; returning false leaves other
        // keys, and back on a non-cancelable dialog, to default handling.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (isCancelable) {
                    dismiss()
                    return@setOnKeyListener true
                }
            }
            false
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The parent's view is preferred. The layout id is inflated only when that view is null
        // and an id was given, with attach false because the dialog adds the view itself.
        mRootView = super.onCreateView(inflater, container, savedInstanceState)
        if (mRootView == null && mLayoutId != -1) {
            mRootView = inflater.inflate(mLayoutId, container, false)
        }
        return mRootView
    }

    override fun onStart() {
        super.onStart()

        val window = dialog?.window
        if (window != null) {
            val decor = window.decorView
            // Zero decor padding and a transparent background let the content reach the window
            // edges.
            decor.setPadding(0, 0, 0, 0)

            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            //处理实现全屏
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.TOP
            // With mAnimated false, -1 is set in place of an animation style.
            lp.windowAnimations = if (mAnimated) android.R.style.Animation_InputMethod else -1
            window.attributes = lp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val immersionBar = ImmersionBar.with(this)
        immersionBar.fitsSystemWindows(true)
        immersionBar.statusBarColor(android.R.color.transparent)
        immersionBar.init()

        // The listener runs before bindContent, so a subclass sees what the listener set up; both
        // rely on mRootView from onCreateView.
        mBindListener?.invoke(mRootView!!, this)
        bindContent(mRootView!!)
    }

    open fun bindContent(viewLayout: View) {

    }

    /**
     * Sets DialogFragment's private mDismissed and mShownByMe flags through reflection. It then
     * adds itself with commitAllowingStateLoss, so showing after state save does not throw. If a
     * field is missing, the error is printed and showing goes on.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        mShow = true
        //状态及界面修复
        try {
            val mDismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismissed.isAccessible = true
            mDismissed.set(this, false)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        try {
            val mShownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMe.isAccessible = true
            mShownByMe.set(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        mShow = true
        super.showNow(manager, tag)

    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        mShow = true
        return super.show(transaction, tag)
    }
}
