/*
 * A page where the user types content into phoneInput while a second field shows the account's
 * phone number; both are sent together as a FeedbackRequest. The number field shows a masked form
 * and switches to the full number while it has focus; when focus leaves, the edited text is saved
 * back to phoneNumber. submit checks the content, and requestBind replaces any running request and
 * shows a loading dialog. onResult handles only the reply to the current request and closes the
 * activity with RESULT_OK on success.
 */
package com.iflytek.uvoice.user.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.iflytek.common.util.LengthLimitInputFilter;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.request.FeedbackRequest;

/**
 * 反馈页面
 */
public class PhoneBindPage extends ActivityViewDelegate implements ResultCallback {
	/**
	 * The content field; nothing is sent while it is blank.
	 */
	private EditText phoneInput;
	private FeedbackRequest bindRequest;
	private EditText maskedPhoneInput;
	/**
	 * The full number behind the masked field. It starts as the logged-in account's phone and is
	 * replaced by the field's text each time the field loses focus.
	 */
	private String phoneNumber;
	
	public PhoneBindPage(AnimationActivity activity) {		
		super(activity);
	}	
	
	@Override
	public CharSequence getTitle() {
		return activity.getString(R.string.phone_bind);
	}
	
	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data) {
		
	}	

	@Override
	public View createView() {		
		View containerView = LayoutInflater.from(activity).inflate(R.layout.phone_bind, null);
		phoneInput = (EditText) containerView.findViewById(R.id.et_phone);
		maskedPhoneInput = (EditText) containerView.findViewById(R.id.et_masked_phone);
		// 输入长度受限输入过滤器
		LengthLimitInputFilter inputFilter = new  LengthLimitInputFilter(phoneInput, activity, 1, 100);
		inputFilter.setFilterEnabled(false);
		phoneInput.requestFocus();
		phoneInput.setFilters(new InputFilter[]{inputFilter});
		
		UserAccountManager userAccountManager = UserAccountManager.getInstance();
		// A guest has no stored number, so the field starts empty and submit falls back to its
		// text.
		if(userAccountManager.isLoggedIn()) {
			phoneNumber = userAccountManager.getValidPhone();
			maskedPhoneInput.setText(maskPhoneNumber(phoneNumber));
		}
		
		maskedPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					// On focus the full number replaces the mask; when no number is stored, the
					// typed text stays.
					String numberText = phoneNumber != null ? phoneNumber : 
						maskedPhoneInput.getText().toString();
					maskedPhoneInput.setText(numberText);
					// 光标移到号码末尾
					maskedPhoneInput.setSelection(maskedPhoneInput.getText().length());
				}else {
					// On losing focus the typed text becomes the new stored number and is shown
					// masked.
					phoneNumber = maskedPhoneInput.getText().toString();
					maskedPhoneInput.setText(maskPhoneNumber(phoneNumber));
				}
			}
		});
				
		return containerView;
	}	
	
	/**
	 * 屏蔽手机号码中间四位组成密文
	 * @param text 手机号码明文
	 * @return 密文
	 */
	private String maskPhoneNumber(String text) {
		// Examples: "12345678901" (11 characters) gives "123****8901", "1234567" (7) gives
		// "1234***", and "1234" gives "1***". Null, or text of 3 characters or fewer, comes back
		// unchanged.
		String ret = text;
		if(text != null && text.length() > 3) {
			int length = text.length();
			if(length <= 7) {
				ret = text.substring(0, length - 3) + "***";
			}else {
				String header = text.substring(0, 3);
				String tail = text.substring(length - 4);
				ret = header + "****" + tail;
			}			
		}
		
		return ret;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onDismissed(LoadingDialog dialog, int actionId) {
	}

	/** 取消当前请求 */
	private void cancelRequest() {
		if(bindRequest != null) {
			// Once the field is cleared, a late reply from the old request no longer matches
			// bindRequest in onResult.
			bindRequest.j();
			bindRequest = null;
		}		
	}
	
	/** 提交输入内容 */
	public void submit() {
		String newPhone = phoneInput.getText().toString();
		String oldPhone = phoneNumber;
		// With no stored number, or while the field is being edited, the field's current text is sent as it stands.
		if(oldPhone == null || maskedPhoneInput.hasFocus()) {
			oldPhone = maskedPhoneInput.getText().toString();
		}
		// Blank content shows a prompt toast and sends nothing.
		if(StringUtils2.isBlank(newPhone)) {
			showToastResId(R.string.input_phone);
		}else {			
			requestBind(newPhone, oldPhone);
		}
	}

	/**
	 * 发送请求
	 * @param newPhone 输入内容
	 * @param oldPhone 手机号码
	 */
	private void requestBind(String newPhone, String oldPhone) {
		cancelRequest();
		bindRequest = new FeedbackRequest(this, newPhone, oldPhone);
		bindRequest.start(activity);
		// The loading dialog stays open until onResult dismisses it for the matching request.
		showDialog(30000, true, 0);
	}

	@Override
	public void onResult(BaseHttpResult result, int requestCode) {
		// Replies from cancelled or replaced requests don't match, so they are ignored and the
		// dialog is left open.
		if(result.getHttpRequest() == bindRequest) {
			dismissDialog();
			// requestCode 1 shows the phone_number_format_error message and 2 shows phone_exists.
			// Any other code is treated as a BaseResult and checked for success.
			if(requestCode == 1) {
				showToastResId(R.string.phone_number_format_error);
			}else if(requestCode == 2){
				showToastResId(R.string.phone_exists);
			}else{
				BaseResult resp = (BaseResult) result;
				if(resp.requestSuccess()) {
					// On success the activity finishes with RESULT_OK; a failed result shows the
					// server's message instead.
					if(activity != null){
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}
				}else {
					showToastText(resp.getMessage());
				}				
			}			
		}		
	}

}
