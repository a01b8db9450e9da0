/*
 * Shows a contact dialog with shop, WeChat, QQ and close buttons. onCreate inflates the layout,
 * fills the four view fields and registers the dialog as their click listener. onClick then
 * matches the clicked view by reference and calls the matching action. The QQ and WeChat actions
 * first check data-collection consent, and each takes its account from a string resource unless
 * the cached base config holds a non-blank value. The view fields and the default message are set
 * only in onCreate, so onClick depends on it having run.
 */
package com.iflytek.uvoice.res;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.iflytek.common.system.AppLauncher;
import com.iflytek.common.system.ClipboardHelper;
import com.iflytek.common.system.UrlOpener;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.controlview.dialog.WeixinAskDialog;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.privacy.PrivacyStatistics;
import com.iflytek.ys.core.util.system.IflyEnvironment;

public class ContactDialog extends BaseDialog implements View.OnClickListener {

	public Context context;
	public String shopUrl;
	/**
	 * Stays null when the two-argument constructor is used, and onCreate then replaces it with the
	 * upgrade-request string.
	 */
	public String message=null;
	public View shopView;
	public View weixinView;
	public View qqView;
	public View closeView;
	
	public ContactDialog(Context context,String shopUrl) {
		super(context);
		this.context = context;
		this.shopUrl = shopUrl;
	}
	public ContactDialog(Context context,String shopUrl,String message) {
		super(context);
		this.context = context;
		this.shopUrl = shopUrl;
		this.message = message;
	}

	public final void openQq(){
		// Without consent, only a toast is shown: nothing is recorded or launched.
		if ( !IflyEnvironment.isDataCollectionEnabled()) {
			Toast.makeText(context.getApplicationContext(), "您尚未同意隐私政策，无法打开QQ", Toast.LENGTH_SHORT).show();
			return;
		}else{
			if(AppLauncher.isQQInstalled(context)){
				// The same record is added on both branches, after the install check.
				PrivacyStatistics.addRecord("device_apk_info");
				String qq = getContext().getString(R.string.qq);
				AppBaseConfigResult baseConfigResult = CacheForEverHelper.getAppBaseConfig();
				if(null != baseConfigResult){
					if(StringUtils2.isNotBlank(baseConfigResult.qq)){
						qq = baseConfigResult.qq;
					}
				}
				openUri(String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s", qq));
			}else{
				PrivacyStatistics.addRecord("device_apk_info");
				Toast.makeText(context.getApplicationContext(), "您尚未安装QQ", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public final void openUri(String uri){
		try {
			Intent intent = new Intent();
			// NEW_TASK lets the activity start even when the dialog's context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(uri));
			getContext().startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	public final void openShop() {
		String url = shopUrl;
		// Precedence is the constructor URL, then the cached config's shops_url, then the string
		// resource; blank values count as missing.
		if(StringUtils2.isBlank(url)){
			AppBaseConfigResult baseConfigResult = CacheForEverHelper.getAppBaseConfig();
			if(null != baseConfigResult && StringUtils2.isNotBlank(baseConfigResult.shops_url)){
				url = baseConfigResult.shops_url;
			}else{
				url = getContext().getString(R.string.shop_url);
			}
		}
		// If even the resource value is blank, nothing is opened.
		if(StringUtils2.isNotBlank(url)){
			UrlOpener.openUrl(getContext(), url);
		}
	}

	public final void openWeixin(String msg){
		if ( !IflyEnvironment.isDataCollectionEnabled()) {
			Toast.makeText(context.getApplicationContext(), "您尚未同意隐私政策，无法打开微信", Toast.LENGTH_SHORT).show();
			return;
		}else{
			String weixin_account = getContext().getString(R.string.weixin_account);
			AppBaseConfigResult baseConfigResult = CacheForEverHelper.getAppBaseConfig();
			if(null != baseConfigResult){
				if(StringUtils2.isNotBlank(baseConfigResult.weixin_account)){
					weixin_account = baseConfigResult.weixin_account;
				}
			}
			WeixinAskDialog weixinAskDialog = new WeixinAskDialog(getContext(),msg,null,false);
			weixinAskDialog.setListener(new WeixinAskDialog.WeixinAskDialogListener() {
				
				@Override
				public void onConfirmed() {
					// Confirming only opens WeChat through its bare scheme and passes no account,
					// hence the clipboard copy below.
					openUri("weixin://");
				}
				
				@Override
				public void onCancelled() {
				}
			});
			weixinAskDialog.show();		
			// the account is copied so the user can paste it into WeChat
			ClipboardHelper.copyToClipboard(context,weixin_account);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on views other than these four are ignored.
		if(v==shopView){
			openShop();
		} else if(v==weixinView){
			openWeixin(message);
		} else if(v==qqView){
			openQq();
		} else if(v==closeView){
			dismiss();
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_dialog);
		
		if(message==null){
			message=context.getString(R.string.ask_to_upgrade);
		}
		
		shopView = findViewById(R.id.contact_shop);
		weixinView = findViewById(R.id.contact_weixin);
		qqView = findViewById(R.id.contact_qq);
		closeView = findViewById(R.id.contact_close);
		
		shopView.setOnClickListener(this);
		weixinView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		closeView.setOnClickListener(this);
		
	}
}
