/*
 * A progress dialog for a music sync, with two states held in actionState: 1 from onCreate while
 * syncing, and 2 after showCompleted. updateProgress writes a highlighted percentage and the
 * current file path, while showCompleted writes a highlighted total and relabels the button. In
 * state 1, both the button and a back or outside cancel report onAction to the listener; in state
 * 2, the button only dismisses. Both update methods use views found in onCreate, so the dialog
 * must have been shown before either is called.
 */
package com.iflytek.uvoice.create;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.R;

import com.iflytek.controlview.dialog.BaseDialog;

public class SyncProgressDialog extends BaseDialog implements View.OnClickListener {

	public interface ActionListener {

		void onAction();
	}

	public TextView title;
	public TextView path;
	public TextView action;
	public String cacheDir;
	/**
	 * Stays 0 until onCreate sets it to 1, so clicks or cancels before then report nothing.
	 */
	public int actionState;

	public ActionListener listener;

	public SyncProgressDialog(Context context, ActionListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_sync_progress);

		title = (TextView) findViewById(R.id.progress);
		path = (TextView) findViewById(R.id.path);
		action = (TextView) findViewById(R.id.ok);
		action.setOnClickListener(this);

		cacheDir = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
		actionState = 1;
		// Back or outside cancel during sync also reports onAction, the same as pressing the
		// action button during sync.
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (actionState == 1 && listener != null) {
					listener.onAction();
				}
			}
		});
	}

	public void showCompleted(int total) {
		title.setText(getContext().getString(R.string.bgmusic_dialog_title));

		String text = String.format(getContext().getString(R.string.sync_completed_count), total);
		SpannableString ss = new SpannableString(text);
		String value = String.valueOf(total);
		int index = text.indexOf(value);
		// The span starts at the first occurrence of the total in the formatted text; a total that
		// is missing, or that appears at index 0, leaves the text plain.
		if (index > 0) {
			ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.sync_count_highlight)),
					index, index + value.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		path.setText(ss);
		action.setText("完成");
		actionState = 2;
	}

	public void updateProgress(int progress, final String localPath) {
		String cacheDirPath = cacheDir;
		String text = String.format(getContext().getString(R.string.sync_progress_percent), progress);
		SpannableString ss = new SpannableString(text);
		String value = String.valueOf(progress);
		int index = text.indexOf(value);
		// Colours from the number's first occurrence to the end of the text, so whatever follows
		// the number is coloured too; a number at index 0 stays plain.
		if (index > 0) {
			ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.sync_count_highlight)),
					index, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		title.setText(ss);
		if(localPath!=null){
			// Paths that contain the app cache directory are cut by that directory's length. With
			// a cache directory of /data/x/cache, for example, /data/x/cache/a/b.mp3 shows as
			// /a/b.mp3. A null path leaves the previous one on screen.
			if(localPath.indexOf(cacheDirPath)>=0){
				path.setText(localPath.substring(cacheDirPath.length()));
			}else{
				path.setText(localPath);
			}
		}
	}

	@Override
    public void onClick(View view) {
		if(view == action){
			if(actionState == 2){
				dismiss();
			}else if(actionState == 1){
				// Uses dismiss rather than cancel, so the cancel listener does not fire and
				// onAction is reported only once per tap.
				dismiss();
				if (listener != null) {
					listener.onAction();
				}
			}
		}
    }
}
