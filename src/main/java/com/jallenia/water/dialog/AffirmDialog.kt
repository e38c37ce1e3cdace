/*
 * Confirmation dialog: the confirm view runs the optional onConfirm callback and then dismisses,
 * while the cancel view only dismisses.
 */
package com.jallenia.water.dialog

import android.view.View

import com.jallenia.water.R

class AffirmDialog : QQClearDialog() {

    /** Set by the caller before showing. */
    var onConfirm: (() -> Unit)? = null

    override fun bindContent(viewLayout: View) {
        super.bindContent(viewLayout)

        viewLayout.findViewById<View>(R.id.tvConfirm).setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }

        viewLayout.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }

}
