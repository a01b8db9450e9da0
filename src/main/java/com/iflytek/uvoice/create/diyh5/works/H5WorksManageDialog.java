/*
 * Shows an H5WorksManageView for one work inside a dialog. onCreate inflates the layout, then
 * hands the view the work and the action listener. A tap on the view with id view dismisses the
 * dialog. Because onCreate reads work when the dialog is first created, setWork only reaches the
 * view if it is called before then.
 */
package com.iflytek.uvoice.create.diyh5.works;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.domain.bean.H5Works;
import com.iflytek.uvoice.R;

/**
 * H5作品管理弹窗
 */
public class H5WorksManageDialog extends BaseDialog implements View.OnClickListener {
	public H5Works work;
	public H5WorksManageView manageView;
	public View view;
	public H5WorksManageView.OnWorksActionListener itemClickListener;

	public H5WorksManageDialog(Context context, H5Works work, H5WorksManageView.OnWorksActionListener listener) {
		super(context);
		this.work = work;
		this.itemClickListener = listener;
	}
	
	public void setWork(H5Works w){
		this.work = w;
	}

	@Override
	public void onClick(View v) {
		// Only the view with id view closes the dialog; clicks inside the manage view go to its
		// own listener.
		if (v == view) {
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_manage_work);
		manageView = (H5WorksManageView) findViewById(R.id.manage_view);
		view = findViewById(R.id.view);
		manageView.setWorks(work);
		view.setOnClickListener(this);
		manageView.setOnItemClickListener(itemClickListener);
	}
}
