/*
 * Shows a loading indicator with a message and can close itself after a timeout, reporting the
 * close to a listener. show() schedules message 0 on timeoutHandler, and the handler calls
 * dismissAndNotify when that message arrives. dismiss() removes any pending message, so a manual
 * close cancels the timeout. Ordinary dismiss calls do not notify the listener.
 */
package com.iflytek.controlview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.controlview.LoadingView;
import com.iflytek.controlview.R;

public class LoadingDialog extends Dialog {

	public String message;
	public LoadingDialogListener listener = null;
	public int requestCode;
	public TextView messageView;
	public int timeoutMs = -1;
	public Handler timeoutHandler;

	public LoadingDialog(Context context){
		this(context, 0);
	}

	/**
	 * A time of 0 becomes the 30-second default at show, and negative values disable the timeout.
	 * The no-argument Handler binds to the looper of the constructing thread.
	 */
	public LoadingDialog(Context context, int time){
		super(context);
		timeoutHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case 0:
						dismissAndNotify();
						break;
				}
			}
		};
		this.timeoutMs = time;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

    public void setMessage(String message){
    	this.message = message;
    }

    public void setListener(LoadingDialogListener listener) {
		this.listener = listener;
	}

    public void setTimeoutMs(int time){
    	this.timeoutMs = time;
    }

    public final void dismissAndNotify(){
    	// Does nothing unless a listener is set and the dialog is showing, so a timeout after a
    	// manual close has no effect.
    	if(listener != null && isShowing()){
    		dismiss();
    		listener.onDismissed(LoadingDialog.this,requestCode);
    	}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		LoadingView loadingView=(LoadingView) this.findViewById(R.id.loadingview);
		loadingView.setmBubleNum(10);
		messageView = (TextView)findViewById(R.id.tv_loading_tip);
	}


	@Override
	public void show() {
		// 超时时间为0时使用默认的30秒
		if(timeoutHandler != null && timeoutMs == 0){
			timeoutMs = 30000;
		}
		if(timeoutMs > 0){
			timeoutHandler.sendEmptyMessageDelayed(0, timeoutMs);
		}
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		super.show();
		// Set after super.show because onCreate, which binds messageView, runs during the first
		// show.
		messageView.setText(message);
	}

	@Override
	public void dismiss() {
		if(timeoutHandler != null){
			timeoutHandler.removeMessages(0);
		}

		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

	public interface LoadingDialogListener {
		void onDismissed(LoadingDialog dialog, int requestCode);
	}

}
