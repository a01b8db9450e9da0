/*
 * Shows a grid of share channels and routes a tap to the matching abstract share method. The
 * ShareController is built at construction and released on dismiss, after which it is null;
 * subclasses check it before sharing. The tapped option is kept in selectedOption so a subclass
 * can replay it once its data arrives.
 */
package com.iflytek.uvoice.share;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.iflytek.commonbiz.share.ShareController;
import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.uvoice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享对话框
 *
 */
public abstract class ShareChooserDialog extends BaseDialog implements AdapterView.OnItemClickListener,
        View.OnClickListener, DialogInterface.OnDismissListener, ShareController.ShareCallback {

	public ShareController shareHelper;//分享
	public ShareOption selectedOption;//分享项

	public String shareKey;

	public GridView gridView;
	public View cancelButton;
	public List<ShareOption> shareOptions;//分享项

	/**
	 * The controller exists before onCreate, so subclass constructors can already check and use
	 * it.
	 */
	public ShareChooserDialog(Context context, String shareKey) {
		super(context);
		shareHelper = new ShareController(context, shareKey);
		this.shareKey = shareKey;
	}

	public void showToast(int resId) {
		Toast.makeText(getContext(), resId, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_chooser);
		gridView = (GridView) findViewById(R.id.gridView);
		cancelButton = findViewById(R.id.btnCancel);

		cancelButton.setOnClickListener(this);

		// The grid offers the two options added here; the list is built in onCreate, so it is null
		// until then.
		shareOptions = new ArrayList<ShareOption>();
		shareOptions.add(new ShareOption(ShareOption.WECHAT, R.drawable.share_item_wechat, "\u5fae\u4fe1\u597d\u53cb"));//微信好友

		shareOptions.add(new ShareOption(ShareOption.MOMENT, R.drawable.share_item_moment, "\u670b\u53cb\u5708"));//朋友圈

		ShareOptionAdapter adapter = new ShareOptionAdapter(shareOptions);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		// Registered here so that any dismissal, including the cancel button, frees the
		// controller.
		setOnDismissListener(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Nulling it makes later share taps in subclasses do nothing, as they test shareHelper
		// first.
		if (shareHelper != null) {
			shareHelper.release();
			shareHelper = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bounds check rejects a position outside the list. The option is stored before
		// dispatch so a deferred share can find it later.
		if (position >= 0 && position < shareOptions.size()) {
			selectedOption = shareOptions.get(position);
			switch (selectedOption.type) {
			case ShareOption.WECHAT://微信
				shareToWechat();
				break;
			case ShareOption.MOMENT://朋友圈
				shareToMoments();
				break;
			case ShareOption.WEIBO://微博
				shareToWeibo();
				break;
			case ShareOption.QQ://qq
				shareToQq();
				break;
			case ShareOption.QZONE:// qzone
				shareToQzone();
				break;
			default:
				break;
			}
		}
	}

	public abstract void shareToWechat();//微信

	public abstract void shareToMoments();//朋友圈

	public abstract void shareToWeibo();//微博

	public abstract void shareToQq();//QQ

	public abstract void shareToQzone();//QQ空间
}
