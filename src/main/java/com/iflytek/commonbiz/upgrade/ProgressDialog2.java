/*
 * Shows a borderless, untitled progress dialog with a title, a message, a progress bar and a
 * percent label, and passes user exits to a ProgressDialogListener. initView builds the layout
 * once, from the constructor, and hides the line, the go-background button and the first percent
 * view, so only the bar and the second percent label show at first. The back key goes to the
 * listener's onCancel when a listener is set. The go-background button dismisses the dialog before
 * it calls onBackground.
 */
package com.iflytek.commonbiz.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.commonbiz.R;

public class ProgressDialog2 extends Dialog {

	public ProgressBar progressBar;
	public TextView percentView; // 百分比
	public TextView percentTextView; // 百分比
	public View lineView;
	public Context context;
	public View goBgButton;

	public ProgressDialogListener listener;

	public ProgressDialog2(Context context, String title, String content) {

		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		this.context = context;

		initView(title, content);
	}

	public final void initView(String title, String content) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.myprogress_dlg, null);
		TextView titleView = (TextView) layout.findViewById(R.id.title);
		titleView.setText(title);
		TextView contentView = (TextView) layout.findViewById(R.id.content);
		contentView.setText(content);
		progressBar = (ProgressBar) layout.findViewById(R.id.progress);
		percentView = (TextView) layout.findViewById(R.id.percent1);
		percentTextView = (TextView) layout.findViewById(R.id.percent2);
		lineView = layout.findViewById(R.id.line);
		goBgButton = layout.findViewById(R.id.gobgbtn);
		goBgButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onBackground();
				}
			}
		});

		// These views stay hidden unless a caller shows them again through the public fields, so
		// the go-background click handler cannot fire while the button is gone.
		lineView.setVisibility(View.GONE);
		goBgButton.setVisibility(View.GONE);
		percentView.setVisibility(View.GONE);
		setContentView(layout);
	}

	public void setListener(ProgressDialogListener listener) {
		this.listener = listener;
	}

	public void onReady() {
	}

	/**
	 * The label shows progress with a percent sign added, so it reads as a percentage only when
	 * max is 100; for example, max 100 and progress 37 show 37%.
	 */
	public void updateProgress(int max, int progress) {
		progressBar.setMax(max);
		progressBar.setProgress(progress);
		String percent = progress + "%";
		String percent2 = progress + "/100";
		percentTextView.setText(percent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		// With a listener, back is consumed and nothing is dismissed here, so the listener decides
		// whether to close; without one, back falls through to the default dialog handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
			listener.onCancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface ProgressDialogListener {
		public void onCancel();

		public void onBackground();
	}

}
