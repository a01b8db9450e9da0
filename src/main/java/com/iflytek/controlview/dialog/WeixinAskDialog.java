/*
 * Confirmation dialog built from the weixin_ask_dlg layout that reports OK or cancel through
 * WeixinAskDialogListener. Its single constructor strips the window title and background and calls
 * setupViews with null button labels, so both buttons keep the layout's text. setupViews follows
 * the same steps as AskDialog's. Empty strings hide the title or content, gravity depends on
 * centered and centerContent, and all clicks and cancels route to this object.
 */
package com.iflytek.controlview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.controlview.R;

/**
 * 微信询问框
 */
public class WeixinAskDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

	public TextView title;
	public TextView content;
	public TextView okButton;
	public TextView cancelButton;
	public Context context;
	public View separatorLine;
	public boolean centered = false;
	public WeixinAskDialogListener listener;
	public int textColor;

	/**
	 * centered is passed as centerContent too, so here false centers both title and content and
	 * true leaves both as laid out.
	 */
	public WeixinAskDialog(Context context, String title, CharSequence content, boolean centered){
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.context = context;
		this.centered = centered;

		setupViews(title, content, null, null, centered);
	}

	public final void setupViews(String titleString, CharSequence contentString,
							String okString, String cancelString, boolean centerContent) {
		// A touch outside cancels the dialog, which reaches onCancel through the listener
		// registered at the end of this method.
		setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.weixin_ask_dlg, null);

        title = (TextView) view.findViewById(R.id.title);
        if(TextUtils.isEmpty(titleString)){
        	title.setVisibility(View.GONE);
        }
        else{
        	title.setText(titleString);
        }
        separatorLine = view.findViewById(R.id.ver_sep_line);
        content = (TextView) view.findViewById(R.id.content);
        if(TextUtils.isEmpty(contentString)){
        	content.setVisibility(View.GONE);
        }
        else{
        	content.setText(contentString);
        }
        if(!centerContent){
        	if(!centered){
        		title.setGravity(Gravity.CENTER);
        	}
		    content.setGravity(Gravity.CENTER);
        }
        else{
        	if(!centered){
        		title.setGravity(Gravity.CENTER);
        	}
        }

        okButton = (TextView)view.findViewById(R.id.dlg_ok);
        if (textColor > 0) {
            okButton.setTextColor(textColor);
        }
        if(!TextUtils.isEmpty(okString)){
        	okButton.setText(okString);
        }
        okButton.setOnClickListener(this);
        cancelButton = (TextView)view.findViewById(R.id.dlg_cancel);
        if(!TextUtils.isEmpty(cancelString)){
        	cancelButton.setText(cancelString);
        }
        cancelButton.setOnClickListener(this);
		setContentView(view);
		setOnCancelListener(this);
	}

	public void setListener(WeixinAskDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs for back-key or outside-touch cancels. dismiss() from onClick does not trigger it, so
	 * each cancel produces one onCancelled.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if(listener != null){
			listener.onCancelled();
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs; clicks on other views do nothing.
		if (v == okButton) {
			this.dismiss();
			if (listener != null) {
				listener.onConfirmed();
			}
		} else if (v == cancelButton) {
			this.dismiss();
			if (listener != null) {
				listener.onCancelled();
			}
		}
	}


	public interface WeixinAskDialogListener {
		public void onConfirmed();
		public void onCancelled();
	}

}
