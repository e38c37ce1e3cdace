/*
 * Collects feedback text and a WeChat ID and checks on a throttled submit tap that both are filled
 * in. The submit path then only shows a success toast and closes the screen. Handler messages are
 * also shown as toasts, and what equal to 1 goes back.
 */
package com.jallenia.water.ui.activity

import android.os.Message
import android.text.TextUtils
import android.widget.EditText
import android.widget.RelativeLayout
import com.jallenia.base.base.BaseActivity
import com.jallenia.base.base.BaseViewModel
import com.jallenia.water.databinding.ActivityFeedbackBinding
import com.didichuxing.doraemonkit.util.ToastUtils
import unnamed.throttleClick

class FeedBackActivity : BaseActivity<BaseViewModel<*>, ActivityFeedbackBinding>() {
    /**
     * These lateinit fields are assigned from the binding in initView, so reading them before
     * initView throws UninitializedPropertyAccessException.
     */
    private lateinit var et: EditText
    private lateinit var et_wechat: EditText
    private lateinit var rl_submit: RelativeLayout

    override fun initView() {
        // 初始化控件
        et_wechat = mDataBinding.etWechat
        et = mDataBinding.et
        rl_submit = mDataBinding.rlSubmit

        // 返回按钮点击事件
        mDataBinding.backIcon.setOnClickListener {
            goBack()
        }

        // 标题
        mDataBinding.titleText.text = "意见反馈"

        // 提交反馈
        rl_submit.throttleClick(200) {
            // Content is checked before the WeChat field, so if both are empty only the first
            // prompt appears.
            if (et.text.toString().isEmpty()) {
                sendToast("还没有填写哦")
                return@throttleClick
            }
            if (et_wechat.text.toString().isEmpty()) {
                sendToast("还没有填写微信号哦")
                return@throttleClick
            }
            validateAndSubmit(et.text.toString(), et_wechat.text.toString())
        }
    }

    private fun goBack() {
        onBackPressed()
    }
    /**
     * TextUtils.isEmpty also counts null as empty. Only when both values pass does it toast
     * success and finish.
     */
    private fun validateAndSubmit(content: String, wechat: String) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入内容!")
            return
        }

        if (TextUtils.isEmpty(wechat)) {
            ToastUtils.showShort("请输入微信号")
            return
        }
        sendToast("反馈成功！")
        finish()
    }


    override fun onHandleMessage(msg: Message): Boolean {
        // msg.obj must be a String. An empty one shows no toast, and the base handler still
        // receives every message afterwards.
        val message = msg.obj as String
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(message)
        }
        when (msg.what) {
            1 -> {
                onBackPressed()
            }
        }
        return super.onHandleMessage(msg)
    }

    override fun getLayoutId(): Int {
        return 2132344861
    }

    override fun initDataObserver() {
    }
}
