/*
 * Shows a non-cancelable consent dialog and reports agreement through a one-shot callback set with
 * setOnGranted. bindContent chooses one of two layouts: with StartOverManager's switch on and
 * channel value "003" it shows ll_two and wires it via agreementView, otherwise it shows ll_one
 * via newAgreementView. Both variants poll StartOverManager for a user label on an IO coroutine
 * and append it to tv_user_message, and both turn two fixed ranges of the agreement text into
 * links to the license and privacy pages. On consent they store the flag, fire the callback and
 * dismiss; cancel finishes the host activity.
 */
package com.jallenia.water.dialog

import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import com.jallenia.base.view.activity.WebViewActivity
import com.jallenia.startover_lib.StartOverManager
import com.jallenia.water.R
import com.jallenia.water.util.PrivacyUtil
import com.jallenia.water.view.weight.SmoothCheckBox
import com.didichuxing.doraemonkit.util.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AppUrls
import unnamed.AppVersionInfo
import unnamed.SpHelper
import unnamed.throttleClick

/**
 * Both constructors are needed: the layout and host activity come only through the second one, and
 * the first leaves activity null.
 */
class AgreementDialog: QQClearDialog {
    /**
     * Cleared after its first invocation, so consent is reported at most once per dialog.
     */
    private var grantedCallback: (() -> Unit)? = null
    /**
     * Main-thread scope owned by this dialog; the label-polling coroutines run in it and are
     * cancelled in onDestroy.
     */
    private val scope = MainScope()
    /**
     * Only read by newAgreementView's cancel handler; while true, cancel finishes the activity.
     */
    private var isFirstStep = true
    /**
     * Used for string lookups, link colors and finishing on cancel; link drawing dereferences it
     * with !!, so it must be non-null whenever the text is drawn.
     */
    private var activity: AppCompatActivity? = null

    constructor(): super()

    constructor(mActivity: AppCompatActivity): super(R.layout.utils_dialog_agreement) {
        activity = mActivity
    }

    /**
     * Variant for the switched-on channel: controls are looked up in container (ll_two), but the
     * user label is written into tv_user_message found through parentView, the whole dialog
     * layout.
     */
    private fun agreementView(container: View, parentView: View) {
        val tvMsg = container.findViewById<TextView>(R.id.tv_msg)
        val mButList = container.findViewById<View>(R.id.but_list)
        val cancelButton = container.findViewById<TextView>(R.id.cancelButton)
        val cbAgree = container.findViewById<SmoothCheckBox>(R.id.cb_agree)

        // Poll until the label is available (or the dialog is gone), then append it on the main thread
        scope.launch(Dispatchers.IO) {
            var flag = true
            while (flag) {
                val userLabel = StartOverManager.getUserLabel()
                if(TextUtils.isEmpty(userLabel)) {
                    // The shown-state is read before the one-second delay, so once the dialog is
                    // gone the loop waits once more and then exits.
                    flag = isShown()
                    delay(1000)
                } else {
                    // The label is appended on the main thread because it changes a view; the
                    // existing text is kept and "(label)" plus a colon is added after it.
                    withContext(Dispatchers.Main) {
                        parentView.findViewById<TextView>(R.id.tv_user_message).text = StringBuffer(parentView.findViewById<TextView>(R.id.tv_user_message)
                            .getText()).append("($userLabel)：")
                    }
                    flag = false
                }
            }
        }

        val user_agreement_text = activity?.getString(R.string.user_agreement_text)
        val spannableStringBuilder = SpannableStringBuilder(user_agreement_text)
        val licenseSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", AppUrls.getLicenseUrl())
                context?.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity!!, R.color.indigo_500)
                ds.isUnderlineText = false //不要显示下
            }
        }
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", AppUrls.getPrivacyUrl())
                context?.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false //不要显示下
                ds.color = ContextCompat.getColor(activity!!, R.color.indigo_500)
            }
        }
        // Span bounds are fixed character indices, end-exclusive: the license link covers indices
        // 5 to 10 and the privacy link 12 to 17, so user_agreement_text must be at least 18
        // characters long or setSpan throws.
        spannableStringBuilder.setSpan(licenseSpan, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //允许超链接点击
        tvMsg.movementMethod = LinkMovementMethod.getInstance()
        spannableStringBuilder.setSpan(privacySpan, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvMsg.text = spannableStringBuilder
        cbAgree.setOnCheckedChangeListener(object : SmoothCheckBox.OnCheckedChangeListener {
            override fun onCheckFinished() {
            }

            override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
                // but_list must be a TextView in this layout for the cast to succeed; its look
                // mirrors the checkbox, enabled style when checked and disabled style otherwise.
                val button = mButList as TextView
                if (isChecked) {
                    button.background = AppCompatResources.getDrawable(requireContext(), R.drawable.bg_button)
                    button.setTextColor(Color.parseColor("#ffffff"))
                } else {
                    button.background = AppCompatResources.getDrawable(requireContext(), R.drawable.bg_button_disable)
                    button.setTextColor(Color.parseColor("#999999"))
                }
            }
        })

        // Agreement here requires the checkbox to be ticked first; the stored flag, the privacy
        // state and the callback are all set before dismiss.
        mButList.throttleClick {
            if(cbAgree.isChecked) {
                SpHelper.put("isAgreePolicy", true)
                PrivacyUtil.setAgreePrivacy(true)
                grantedCallback?.invoke()
                grantedCallback = null
                dismiss()
            } else {
                // Unchecked box: nothing is stored and the dialog stays open with a toast prompt.
                ToastUtils.showShort(getText(R.string.utils_toast_agree_toast))
            }
        }
        // Cancel ends the whole host activity rather than just the dialog, since the dialog cannot
        // be dismissed any other way.
        cancelButton.setOnClickListener {
            activity?.finish()
        }
    }

    /**
     * Default variant, wired against the whole dialog layout; here consent does not wait for a
     * separate button press after checking.
     */
    private fun newAgreementView(container: View) {
        val tvMsg = container.findViewById<TextView>(R.id.tv_msg)
        val mTvUserMessage = container.findViewById<TextView>(R.id.tv_user_message)
        val mButList = container.findViewById<View>(R.id.but_list)
        val cancelButton = container.findViewById<TextView>(R.id.cancelButton)
        val cbAgree = container.findViewById<SmoothCheckBox>(R.id.cb_agree)

        // Poll until the label is available (or the dialog is gone), then append it on the main thread
        scope.launch(Dispatchers.IO) {
            var flag = true
            while (flag) {
                val userLabel = StartOverManager.getUserLabel()
                if(TextUtils.isEmpty(userLabel)) {
                    flag = isShown()
                    delay(1000)
                } else {
                    withContext(Dispatchers.Main) {
                        mTvUserMessage.text = StringBuffer(mTvUserMessage
                            .getText()).append("($userLabel)：")
                    }
                    flag = false
                }
            }
        }

        val user_agreement_text = activity?.getString(R.string.user_agreement_text)
        val spannableStringBuilder = SpannableStringBuilder(user_agreement_text)
        val licenseSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", AppUrls.getLicenseUrl())
                context?.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity!!, R.color.indigo_500)
                ds.isUnderlineText = false //不要显示下
            }
        }
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", AppUrls.getPrivacyUrl())
                context?.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false //不要显示下
                ds.color = ContextCompat.getColor(activity!!, R.color.indigo_500)
            }
        }
        spannableStringBuilder.setSpan(licenseSpan, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //允许超链接点击
        tvMsg.movementMethod = LinkMovementMethod.getInstance()
        spannableStringBuilder.setSpan(privacySpan, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvMsg.text = spannableStringBuilder
        // Consent is granted in onCheckFinished without reading the checked state, so any finished
        // check triggers storing the flag, the callback and dismiss.
        cbAgree.setOnCheckedChangeListener(object : SmoothCheckBox.OnCheckedChangeListener {
            override fun onCheckFinished() {
                SpHelper.put("isAgreePolicy", true)
                PrivacyUtil.setAgreePrivacy(true)
                grantedCallback?.invoke()
                grantedCallback = null
                dismiss()
            }

            override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
            }
        })

        // The button only toggles the checkbox; the actual grant then arrives through
        // onCheckFinished above.
        mButList.throttleClick {
            cbAgree.setChecked(!cbAgree.isChecked, true)
        }
        // When isFirstStep is false, cancel only resets it to true and relabels the button with
        // the exit text, so a second press finishes the activity.
        cancelButton.setOnClickListener {
            if(isFirstStep) {
                activity?.finish()
            } else {
                isFirstStep = true
                cancelButton.text = activity?.getString(R.string.utils_exit)
            }
        }
    }

    override fun bindContent(viewLayout: View) {
        super.bindContent(viewLayout)
        // A dialog built with the no-arg constructor has no activity, so it stops after the base
        // binding and stays unwired.
        if(activity == null) return
        isCancelable = false
        val llOneView = viewLayout.findViewById<View>(R.id.ll_one)
        val llTwoView = viewLayout.findViewById<View>(R.id.ll_two)
        val welcomeUseTitle = viewLayout.findViewById<TextView>(R.id.welcomeUseTitle)
        // Title and message are format strings filled with the app name.
        welcomeUseTitle.text = String.format(getString(R.string.agreement_dialog_title2), getString(R.string.app_name))
        val welcomeUseMessage = viewLayout.findViewById<TextView>(R.id.welcomeUseMessage)
        welcomeUseMessage.text = String.format(getString(R.string.agreement_dialog_context9), getString(R.string.app_name))

        // Visibility is only written when it differs, and the branch decides which helper wires
        // the controls: agreementView gets ll_two plus the full layout, newAgreementView gets the
        // full layout.
        if(StartOverManager.isSwitchOn() && AppVersionInfo.getChannelValue() == "003") {
            if(llOneView.visibility != View.GONE) {
                llOneView.visibility = View.GONE
            }
            if(llTwoView.visibility != View.VISIBLE) {
                llTwoView.visibility = View.VISIBLE
            }
            agreementView(llTwoView, viewLayout)
        } else {
            if(llOneView.visibility != View.VISIBLE) {
                llOneView.visibility = View.VISIBLE
            }
            if(llTwoView.visibility != View.GONE) {
                llTwoView.visibility = View.GONE
            }
            newAgreementView(viewLayout)
        }
    }

    /**
     * Must be set before the user agrees; after one invocation the callback is dropped.
     */
    fun setOnGranted(onGranted: () -> Unit) {
        grantedCallback = onGranted
    }

    /**
     * Cancelling the scope stops any label-polling loop still waiting, so it does not touch views
     * after the dialog is destroyed.
     */
    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

}
