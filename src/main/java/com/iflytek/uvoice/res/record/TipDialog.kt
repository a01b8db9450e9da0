/*
 * Shows a title-less dialog with a transparent window background, a title, a subtitle and a close
 * label, and calls the supplied listener once the dialog is cancelled. The constructor removes the
 * title bar and then builds the view. Tapping the close label, touching outside the dialog or
 * pressing back all go through cancel, which reaches onCancel.
 */
package com.iflytek.uvoice.res.record

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import com.iflytek.uvoice.R

class TipDialog(
    context: Context,
    var title: String,
    var subtitle: String,
    var closeText: String,
    val listener: () -> Unit,
) :
    Dialog(context), DialogInterface.OnCancelListener {

    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var closeView: TextView

    /**
     * The title feature has to be requested before initView calls setContentView, since Android
     * rejects feature requests after content is set; the transparent background lets the inflated
     * layout's own shape show.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }

    fun initView() {
        setCanceledOnTouchOutside(true)
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null)
        closeView = rootView.findViewById(R.id.tv_close)
        titleView = rootView.findViewById(R.id.tv_tip_title)
        subtitleView = rootView.findViewById(R.id.tv_tip_subtitle)
        titleView.text = title
        subtitleView.text = subtitle
        closeView.text = closeText
        closeView.setOnClickListener {
               cancel()
        }
        setContentView(rootView)
        setOnCancelListener(this)
    }

    /**
     * Dismisses first and then notifies the caller, so the listener runs after the dialog has
     * closed.
     */
    override fun onCancel(dialog: DialogInterface?) {
        dismiss()
        listener.invoke()
    }
}
