/*
 * Builds a confirm dialog with fixed update-now and later buttons, an optional title and an
 * optional message, and reports the user's choice to an UpdateDialogListener. Either button
 * dismisses the dialog before it calls the listener, and showSingleButton can drop the later
 * button.
 */
package com.iflytek.commonbiz.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	public Context context;
	public TextView titleView;
	public TextView contentView;
	public TextView okButton;
	public TextView cancelButton;
	public View separatorLine;

	public UpdateDialogListener listener;
	
	public UpdateDialog(Context context, String title, String content,
			UpdateDialogListener listener) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Outside touches do not close the dialog, but the back key still cancels it, which fires
		// any OnCancelListener rather than this listener.
		setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.listener = listener;
		
		initViews(title, content);
		
	}
	
	public final void initViews(String title, String content) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.update_dlg_layout, null, false);
		titleView = (TextView) layout.findViewById(R.id.title);
		contentView = (TextView) layout.findViewById(R.id.content);
		okButton = (TextView) layout.findViewById(R.id.dlg_ok);
		cancelButton = (TextView) layout.findViewById(R.id.dlg_cancel);
		separatorLine = layout.findViewById(R.id.ver_sep_line);
		okButton.setText("立即更新");
		cancelButton.setText("以后再说");

		// A blank title falls back to the default upgrade heading; a blank content keeps whatever
		// text the layout defines.
		if (!StringUtils2.isBlank(title)) {
			titleView.setText(title);
		} else {
			titleView.setText("升级");
		}
		
		if (!StringUtils2.isBlank(content)) {
			contentView.setText(content);
		}
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		setContentView(layout);
	}
	
	/**
	 * Hides the later button and its separator and gives the confirm button the bottom background
	 * so it fills the row; it relies on the views that initViews set up in the constructor.
	 */
	public void showSingleButton() {
		cancelButton.setVisibility(View.GONE);
		separatorLine.setVisibility(View.GONE);
		okButton.setBackgroundResource(R.drawable.dialog_bottom_bg);
	}
	
	@Override
	public void onClick(View view) {
		
		int id = view.getId();
		// Buttons are matched by reference, not by id; dismiss runs first and does not fire the
		// cancel listener, so a click reports only through this listener.
		if (view == okButton) {
			dismiss();
			if (listener != null) {
				listener.onConfirmClicked();
			}
		} else if (view == cancelButton) {
			dismiss();
			if (listener != null) {
				listener.onCancelClicked();
			}
		}
		
	}
	
	public interface UpdateDialogListener {
		public void onConfirmClicked();
		public void onCancelClicked();
	}

}
