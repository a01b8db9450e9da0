/*
 * Supplies a title-less dialog with a transparent decor view and the custom_base_dlg style, plus a
 * back-key hook and a click listener that closes the dialog before delegating.
 */
package com.iflytek.controlview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.iflytek.controlview.R;

/**
 * @description 基础对话框
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context){
		super(context, R.style.custom_base_dlg);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hook fires on the back key-down, and the event still goes to super, so default back
		// handling still follows.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			onBackKeyPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onBackKeyPressed(){

	}

	public static class DismissClickListener implements View.OnClickListener{
		public BaseDialog dialog;
        public final View.OnClickListener delegate;

        public DismissClickListener(final BaseDialog dialog, final View.OnClickListener delegate) {
            this.dialog = dialog;
            this.delegate = delegate;
        }

        @Override
        public void onClick(final View v) {
           // Dismisses first, then calls the delegate if one was given; a null delegate just
           // closes the dialog.
           dialog.dismiss();
           if(delegate != null){
        	   delegate.onClick(v);
           }
        }
    }

}
