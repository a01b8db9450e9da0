/*
 * Wraps, rather than extends, a BaseDialog that shows tip text, an optional title and an OK button
 * from the tipdlg layout. The constructor builds everything through initViews, and showDialog and
 * dismissDialog act on the wrapped dialog. The public okCallback and dismissCallback fields are
 * read only when events happen, so they can be set at any time before then.
 */
package com.iflytek.controlview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.controlview.R;

public class TipDialog implements View.OnClickListener{

	public BaseDialog dialog = null;

	public View rootView;
	public TextView tipView;
	public TextView titleView;
	public View okButton;
	public LayoutInflater inflater;
	public Context context;

	public String tipText;
	public String titleText;

	public boolean showTitle;
	public DismissCallback dismissCallback;
	public OkCallback okCallback = null;

	public TipDialog(Context context, String title, String tip, boolean showTitle){
		this.context = context;
		titleText = title;
		tipText = tip;
		inflater = LayoutInflater.from(context);
		this.showTitle = showTitle;
		initViews();
	}

	public final void initViews(){
		View v = inflater.inflate(R.layout.tipdlg, null);
		rootView = v.findViewById(R.id.root);
		rootView.setOnClickListener(this);
		tipView = (TextView) v.findViewById(R.id.tipdlgtip);
		tipView.setText(tipText);
		titleView = (TextView) v.findViewById(R.id.tipdlgtitle);
		titleView.setText(titleText);
		okButton = v.findViewById(R.id.tipdlgok);
		okButton.setOnClickListener(this);
		if(!showTitle){
			titleView.setVisibility(View.GONE);
		}
		dialog = new BaseDialog(context);
		dialog.setContentView(v);
		dialog.setCancelable(true);
		// A cancel, such as from the back key, is reported as an OK click, so okCallback runs in
		// both cases.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(okCallback != null){
					okCallback.onOkClicked();
				}
			}
		});
		// Runs on every dismissal, whether it comes from OK, a cancel or dismissDialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(dismissCallback != null){
					dismissCallback.onDismissed();
				}
			}
		});
	}

	public void dismissDialog(){
		Dialog current = dialog;
		if(current != null){
			current.dismiss();
			// Dropping the reference makes further showDialog calls do nothing. A cancel does not
			// clear it, so the dialog can be shown again after a cancel.
			dialog = null;
		}
	}

	public void showDialog(){
		Dialog current = dialog;
		if(current != null){
			current.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on rootView also arrive here and are ignored.
		if(v == okButton ){
			if(okCallback != null){
				okCallback.onOkClicked();
			}
			dismissDialog();
		}
	}

	public interface OkCallback{
		void onOkClicked();
	}

	public interface DismissCallback{
		void onDismissed();
	}

}
