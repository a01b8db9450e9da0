/*
 * Drives the phone-and-password login screen, plus WeChat and Huawei ID entry points, inside an
 * AnimationActivity host. A phone login first fetches a public key and a code, then logs in by
 * password, then confirms the returned session with LoginConfirmRequest. WeChat logins arrive as a
 * broadcast carrying a code, which is bound as a third-party account and confirmed the same way.
 * Every confirmation ends in loginCallback, which finishes the host with RESULT_OK on success.
 * onViewCreated registers the broadcast receiver and onDestroy unregisters it, so both must run on
 * the same activity2.
 */
package com.iflytek.uvoice.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.iflytek.account.AccountApi;
import com.iflytek.account.entity.Response;
import com.iflytek.account.util.AccountCallback;
import com.iflytek.common.util.LengthLimitInputFilter;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.common.util.ValueFetcher;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.config.AppInfo;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.ProtocolHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.BindPhoneRequest;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.uvoice.http.request.user.LoginConfirmRequest;

import com.iflytek.uvoice.http.result.user.User_loginResult;
import com.iflytek.uvoice.login.WeChatInstallPrompt;
import com.iflytek.uvoice.privacy.PrivacyStatistics;
import com.iflytek.uvoice.res.splash.PermissionDialog.PermissionListener;
import com.iflytek.uvoice.utils.UserSessionHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码登录界面
 */
public class PasswordLoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText passwordEdit;
    private ImageView clearPhoneButton;
	private ImageView clearPasswordButton;
	
	private View forgetPasswordView;
	private View loginButton;
	private View registerTips;
    private CheckBox privacyCheckBox;
    private TextView protocolText;
    private View wxLoginLayout;

    private View hwLoginLayout;
	
	/**
	 * Code delivered by the last "wx_authorize" broadcast; loginByWxCode reads it from here rather
	 * than taking a parameter.
	 */
	private String wxCode;
	private HttpRequest authRequest;
	/**
	 * Confirmation request still in flight; loginCallback reads its dripSession, and cancelling
	 * the loading dialog with request code 0 cancels it.
	 */
	private LoginConfirmRequest sessionRequest;
	private HttpRequest accountRequest;

	/**
	 * Passed in by the host and forwarded to statistics, to the register screen and to
	 * UserSessionHelper; it stays 0 when the no-argument constructor is used.
	 */
	private int fromType;
	private CompositeDisposable disposables;
	/**
	 * Host activity that receives results, launches screens and owns the broadcast registration;
	 * every callback in this class goes through it.
	 */
	private AnimationActivity activity2;
	
	/**
	 * Lets the host inject itself and the entry type directly instead of through arguments, which
	 * lint flags for fragments.
	 */
	@SuppressLint("ValidFragment")
	public PasswordLoginFragment(AnimationActivity activity, int fromType) {
		this.activity2 = activity;
		this.fromType = fromType;
	}
	
	/**
	 * Used when the system recreates the fragment; activity2 is then filled from the inherited
	 * activity field in onViewCreated.
	 */
	public PasswordLoginFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.password_fragment_login, container, false);
	}

	@Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Covers the no-argument constructor; every later use of activity2 relies on this cast
		// succeeding.
		if (activity2 == null) {
			activity2 = (AnimationActivity) activity;
		}
		phoneEdit = (EditText) view.findViewById(R.id.caller_edit);
		phoneEdit.addTextChangedListener(inputWatcher);

		passwordEdit = (EditText) view.findViewById(R.id.password_edit);
        privacyCheckBox = view.findViewById(R.id.private_checkbox);

        passwordEdit.addTextChangedListener(inputWatcher);

		wxLoginLayout = view.findViewById(R.id.ll_wxlogin);
		// The WeChat entry is driven by a string resource: only the value "1" shows it, and any
		// other value also hides the third-party login tip row.
		if ("1".equals(getString(R.string.support_wx_login))) {
			wxLoginLayout.setVisibility(View.VISIBLE);
			wxLoginLayout.setOnClickListener(this);
		}
		else {
			wxLoginLayout.setVisibility(View.GONE);
			view.findViewById(R.id.third_login_tip_layout).setVisibility(View.GONE);
		}
		// The Huawei entry starts hidden in the layout and is only shown and wired up when
		// appChannel equals the empty string, so hwLoginLayout stays null otherwise.
		if("".equals(com.iflytek.domain.config.AppFlags.appChannel)){
			hwLoginLayout = view.findViewById(R.id.ll_hwlogin);
			hwLoginLayout.setOnClickListener(this);
			hwLoginLayout.setVisibility(View.VISIBLE);
		}
		clearPhoneButton = (ImageView) view.findViewById(R.id.clear_phone);
		clearPhoneButton.setOnClickListener(this);
		clearPasswordButton = (ImageView) view.findViewById(R.id.clear_password);
		clearPasswordButton.setOnClickListener(this);

		// The length filter needs a live context, so it is only installed while the fragment is
		// still active.
		if (isFragmentActive()) {
		    limitInput(activity2, passwordEdit);
        }

		loginButton = view.findViewById(R.id.loginbtn);
		registerTips = view.findViewById(R.id.registertips);
		forgetPasswordView = view.findViewById(R.id.password_forget);
        protocolText = view.findViewById(R.id.clause);
        // Must run after protocolText is found, since it writes the clickable agreement text into
        // that view.
        tryLazyLoad();

		loginButton.setOnClickListener(this);
		registerTips.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		//sunflower统计内容
		HashMap<String,String> stringStringHashMap = new HashMap<>(5);
		stringStringHashMap.put("login_re",String.valueOf(fromType));
		SunflowerHelper.logEventWithParams(activity2,"",stringStringHashMap);
		//微信登录广播跳转获取code
		wxReceiver = new WxAuthReceiver();
		IntentFilter filter = new IntentFilter("wx_authorize");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity2.registerReceiver(wxReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity2.registerReceiver(wxReceiver, filter);
		}

	}

	/**
	 * 限制输入框输入字符的范围
	 */
	public static void limitInput(Context context,EditText editText){
	    if(context==null || editText==null) {
	        return;
        }
        LengthLimitInputFilter cn = new LengthLimitInputFilter(editText, context,3,20);
		cn.setShowToast(false);
		cn.setTipText("");
        editText.setFilters(new InputFilter[] { cn});
	}
	
	/**
	 * Builds the agreement sentence and makes four ranges clickable with the privacy colour and no
	 * underline. The first two ranges come from the lengths of literal strings, not of the
	 * resources: the prefix is 11 characters, so the user agreement span is 11 to 19 and the
	 * privacy span 20 to 26. The offsets only match the text while the resource strings keep those
	 * lengths.
	 */
	private void tryLazyLoad() {

		SpannableString agreementString = new SpannableString("我已阅读并同意示例配音" + activity2.getString(R.string.user_protocol_with_symbol) + "" +
				"" + activity2.getString(R.string.privacy_protocol_with_symbol) + "" +
				"" + getString(R.string.privacy_protocol_with_symbol));
		agreementString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				ProtocolHelper.openUserAgreement(activity2);
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor(activity2.getString(R.string.privacy_color)));
				ds.setUnderlineText(false);

			}
		}, "我已阅读并同意示例配音".length(), "我已阅读并同意示例配音".length() + "《用户使用协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				ProtocolHelper.goToPrivacy(activity2);

			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor(activity2.getString(R.string.privacy_color)));
				ds.setUnderlineText(false);

			}
		}, "我已阅读并同意示例配音".length() + "《用户使用协议》".length() + 1, "我已阅读并同意示例配音".length() + "《用户使用协议》".length() + "《隐私协议》".length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// This span and the next use fixed offsets from the prefix, and the last one runs to the
		// end of the whole string.
		agreementString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				ProtocolHelper.goToAccountPrivacy(activity2, "https://account.example/pass/rules/user.html", "示例账号用户协议");
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor(activity2.getString(R.string.privacy_color)));
				ds.setUnderlineText(false);
			}
		}, "我已阅读并同意示例配音".length() + 21, "我已阅读并同意示例配音".length() + 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				ProtocolHelper.goToAccountPrivacy(activity2, "https://account.example/pass/rules/priv.html", "");
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor(activity2.getString(R.string.privacy_color)));
				ds.setUnderlineText(false);
			}
		}, "我已阅读并同意示例配音".length() + 28, agreementString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod is what passes taps to the ClickableSpans, and a transparent
		// highlight stops the tapped range from flashing.
		protocolText.setMovementMethod(LinkMovementMethod.getInstance());
		protocolText.setHighlightColor(0);
		protocolText.setText(agreementString);
	}

	@Override
	public void onClick(View v) {
		// Password, WeChat and Huawei login are blocked until the privacy box is ticked. Register,
		// forgot-password and the clear buttons are not.
		switch(v.getId()) {
		case R.id.loginbtn:
			if(checkPrivacyAgreed()) {
				return;
			}
			doLogin();
			break;
		case R.id.registertips:
			openRegister();
			break;
		case R.id.password_forget:
			openResetPassword();
			break;
		case R.id.clear_phone:
			phoneEdit.setText("");
			break;
		case R.id.clear_password:
			passwordEdit.setText("");
			break;
		case R.id.ll_wxlogin:
            if(checkPrivacyAgreed()) {
                return;
            }

		    loginWithWeChat();
		    break;
		case R.id.ll_hwlogin:
            if(checkPrivacyAgreed()) {
                return;
            }
		    loginWithHuawei();
		    break;
        default:
            break;
		}

	}

    /**
     * Returns true, after a toast, when the privacy box is not ticked, so callers return early on
     * true.
     */
    private boolean checkPrivacyAgreed() {
        if (!privacyCheckBox.isChecked()) {
            showToast("");
            return true;
        }

        return false;
    }
	
	/**
	 * Each getter shows its own toast and returns null on invalid input, so this only stops
	 * silently. The phone number is recorded in PrivacyStatistics before any network call.
	 */
	private void doLogin() {
			String phoneNumberString = getPhoneNumber();
			if(StringUtils.isEmpty(phoneNumberString)){
				return;
			}
			String password = getPassword();
			if(StringUtils.isEmpty(password)){
				return;
			}
			PrivacyStatistics.addRecordWithValue("user_phone", phoneNumberString);
			loginByPhone(phoneNumberString, password);
		
	}
	
	/**
	 * Accepts exactly 11 characters after trimming; for example, a 10-character entry shows the
	 * "correct phone number" toast and returns null. No digit check is made.
	 */
	private String getPhoneNumber(){
		String phoneNumberString = phoneEdit.getText().toString().trim();
		if(phoneNumberString != null && phoneNumberString.length() == 11) {
			return phoneNumberString;
		} else {
			showToast(R.string.please_input_correct_phonenum);
			return null;
		}
	}

	/**
	 * Rejects an empty password and anything shorter than 6 characters after trimming; for
	 * example, "abc12" is refused with the "password not long enough" toast.
	 */
	private String getPassword(){
		String passwordString = passwordEdit.getText().toString().trim();
		if (StringUtils.isEmpty(passwordString)) {
			showToast(R.string.please_input_password);
			return null;
		}
		else if (passwordString.length() < 6) {
			showToast(R.string.please_input_enough_password_login);
			return null;
		}
		return passwordString;
	}
	
	/**
	 * Request code 1 is matched in onActivityResult, where a registration that also logged in
	 * finishes this screen too.
	 */
	private void openRegister() {
		Intent intent = new Intent(activity2, RegisterActivity.class);
		intent.putExtra("fromtype", fromType);
		activity2.startActivityForResultWithAnim(intent, 1, R.anim.push_left_in, R.anim.push_right_out);
	}

	private void openResetPassword() {
		Intent intent = new Intent(activity2, ResetPasswordActivity.class);
		// Request code 2 only produces the reset-success toast in onActivityResult.
		activity2.startActivityForResultWithAnim(intent, 2, R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * Runs three network steps in a chain: fetch a public key and code, log in by password with
	 * them, then send LoginConfirmRequest with the session and login id. Every callback goes to
	 * the main thread before touching the dialog or toasts. The loading dialog is shown after the
	 * first call starts, with request code 0, so cancelling it cancels only the confirmation step.
	 */
	private void loginByPhone(final String phone, final String password) {
		AccountApi.getInstance().fetchPublicKey(new AccountCallback() {
			@Override
			public void onResult(final Response response) {
				// A null or failed key response ends the flow here; a null response shows an empty
				// message.
				if( (response == null) || !isSuccess(response)) {
			        runOnMainThread(new Runnable(){
			        	public void run(){
			        		dismissDialog();
			        		String message = (response != null)?response.getDesc():"";
			        		showToast(message);
			        	}
			       }) ;
					return;
				}
				try{
					JSONObject json = new JSONObject(response.getData());
					final String pukey = json.optString("pukey");
					final String rcode = json.optString("rcode");
					// pukey and rcode from the key response are passed unchanged into the password
					// login, together with the constant 1.
					AccountApi.getInstance().loginByPasswordDefault(phone, password, pukey, rcode, 1,new AccountCallback(){
						@Override
						public void onResult(final Response response) {
							super.onResult(response);
					        runOnMainThread(new Runnable(){
					        	public void run(){
					        		dismissDialog();
					        		if( null == response){
					        			return;
					        		}
									if( !isSuccess(response)){
										showToast(response.getDesc());
										return;
									}
									try{
										final JSONObject json = new JSONObject(response.getData());
										String session = json.optString("session");
										String loginId = json.optString("loginid", "");
										// The constant 1 here matches the one given to the
										// password login, while WeChat confirmation uses 5; the
										// result goes to loginCallback.
										sessionRequest = new LoginConfirmRequest(loginCallback, session,
													1, phone,loginId);
										sessionRequest.send(activity2);
									} catch (final Exception e){
									}
					        	} 
					        });
						}

						@Override
						public void onError(int errorCode, String errorMsg, Throwable throwable) {
							super.onError(errorCode, errorMsg, throwable);
					        runOnMainThread(new Runnable(){
					        	public void run(){
					        		dismissDialog();
					        		String message = "";
					        		showToast(message);
					        	} 
					        });
						}
					});
				}
				catch (Exception e) {
					e.printStackTrace();
				}
		    }

			@Override
			public void onError(int errorCode, String errorMsg, Throwable throwable) {
				runOnMainThread(new Runnable(){
		        	public void run(){
		        		dismissDialog();
		        		String message = "";
		        		showToast(message);
		        	} 
		        });
			}
		});
		
		showDialog(true, -1, 0);
	}

	/**
	 * Created and registered in onViewCreated; a null value in onDestroy means registration never
	 * happened.
	 */
	private PasswordLoginFragment.WxAuthReceiver wxReceiver;

	/**
	 * Accepts only a non-empty "wx_code" extra and starts the WeChat account login with it. Other
	 * broadcasts on the action are ignored.
	 */
	private  class WxAuthReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if( intent != null){
				wxCode = intent.getStringExtra("wx_code");
				if(StringUtils.isNotEmpty(wxCode)){
					loginByWxCode();
				}
			}
		}

	}

	private void cancelSessionRequest() {
		if (sessionRequest != null) {
			sessionRequest.cancel();
			sessionRequest = null;
		}
	}

	/**
	 * Holds at most one phone-binding request, because requestLogin cancels the previous one
	 * before sending.
	 */
	BindPhoneRequest loginRequest;

	/**
	 * Its callback ignores the result, so the request is fire-and-forget once sent.
	 */
	private void requestLogin(String phone,String session) {
		 cancelLoginRequest();
		loginRequest = new BindPhoneRequest(phone,0, session, new HttpCallback() {
			@Override
			public void onResult(BaseHttpResult baseHttpResult, int errCode) {

			}

		});
		loginRequest.send(activity2);
	}

	private void cancelLoginRequest() {
		if (loginRequest != null){
			loginRequest.cancel();
			loginRequest = null;
		}
	}

	/**
	 * The first call creates the CompositeDisposable and adds the disposable to it; onDestroy
	 * disposes the container.
	 */
	public void addDisposable(Disposable disposable) {
		if (disposables == null) {
			disposables = new CompositeDisposable();
			disposables.add(disposable);
		}
	}

	/**
	 * The argument given by onLoginSuccess is the user id. On success the fetched string becomes
	 * the phone value of the binding request, and on failure it is sent with an empty phone
	 * instead.
	 */
	private void loginWithCode(String session){
		// The host finishes right after this, so the IP query and the update are not tied to
		// this screen's destroy.
		ValueFetcher.getInstance().fetch(new Consumer<String>() {
			@Override
			public void accept(String s) throws Exception {
				requestLogin(s,session);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				requestLogin("",session);
			}
		});
	}
	
	/**
	 * Shared by the phone and WeChat confirmation requests. errorno 1 and 2 map to the
	 * network-error and timeout toasts; otherwise the result is cast to User_loginResult, so it
	 * must be that type.
	 */
	private HttpCallback loginCallback = new HttpCallback(){

		@Override
		public void onResult(BaseHttpResult result, int errorno) {
			dismissDialog();
			if( errorno == 1){
				String message = UVoiceApplication.getInstance().getString(R.string.network_exception_retry_later);
				showToast(message);
				return ;
			}
			if( errorno == 2 ){
				String message = UVoiceApplication.getInstance().getString(R.string.network_timeout);
				showToast(message);
				return ;
			}

			User_loginResult loginResult = (User_loginResult)result;
			if(loginResult.requestSuccess()) {
				HashMap map=new HashMap(5);
				map.put("login_re",String.valueOf(fromType));

				// The session from the confirmation request replaces the one in the parsed user
				// info before the user is stored.
				if(sessionRequest != null) {
					loginResult.userInfo.session = sessionRequest.dripSession;
				}
				onLoginSuccess(loginResult.userInfo);
			}
			else {
				// An answer that could not be parsed carries no message.
				String text = UVoiceApplication.getInstance().getString(R.string.login_failed_text);
				if (loginResult.getMessage() != null) text = loginResult.getMessage();
				showToast(text);
			}
		}

	};
	
	/**
	 * Binds the WeChat code as a "wx" third-party account and confirms the returned session with
	 * type 5 and no phone. Privacy records are written before the call. The loading dialog uses
	 * request code 1, so cancelling it routes to cancelAccountRequest, not to the confirmation
	 * request.
	 */
	private void loginByWxCode() {
		JSONObject params = new JSONObject();
		try {
			params.put("code", wxCode);

            PrivacyStatistics.addRecord("user_third_account");
            PrivacyStatistics.addRecord("user_profile");
            PrivacyStatistics.addRecord("user_nickname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        AccountApi.getInstance().bindThirdAccount(params, "wx", new AccountCallback(){
				@Override
				public void onResult(final Response response) {
					super.onResult(response);
			        runOnMainThread(new Runnable(){
			        	public void run(){
			        		dismissDialog();
			        		if( null == response){
			        			return;
			        		}
							if( !isSuccess(response)){
								showToast(response.getDesc());
								return;
							}
							try{
								final JSONObject json = new JSONObject(response.getData());
								String session = json.optString("session");
								String loginId = json.optString("loginid", "");
								sessionRequest = new LoginConfirmRequest(loginCallback, session,
											5, "",loginId);
								sessionRequest.send(activity2);
							} catch (final Exception e){
							}
			        	} 
			        });
				}

				@Override
				public void onError(int errorCode, String errorMsg,
						Throwable throwable) {
					super.onError(errorCode, errorMsg, throwable);
			        runOnMainThread(new Runnable(){
			        	public void run(){
			        		dismissDialog();
			        		String message = UVoiceApplication.getInstance().getString(R.string.network_exception_retry_later);
			        		showToast(message);
			        	} 
			        });
				}
		});
		showDialog(true, -1, 1);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.e("PasswordLoginFragment", "onActivityResult: " + requestCode + " " + resultCode);
		// Request codes 1 and 2 are only handled with RESULT_OK. The Huawei branch for 8888 is in
		// the else part, so it runs only when the result code is not RESULT_OK.
		if( resultCode == Activity.RESULT_OK){
			if( requestCode == 1){
				// A registration that already logged the user in passes "login_success" back, and
				// this screen then finishes the host with RESULT_OK as well.
				if( intent != null && intent.getBooleanExtra("login_success", false)){
					activity2.setResult(Activity.RESULT_OK);
					activity2.finish();
				}
				else {
					showToast(R.string.register_success);
				}
			}
			else if( requestCode == 2){
				showToast(R.string.resetpassword_success);
			}
		}
        else if (requestCode == 8888){
			//1.从intent里面获取authAccount信息
			Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(intent);
			// On success the authorization code is only logged and the loading dialog shown with
			// request code 1.
			if (authHuaweiIdTask.isSuccessful()){
				//2.如果授权成功了，那么返回的task里面就会有我们想要的结果了
				AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
                Log.i("PasswordLoginFragment", "Authorization code:" + huaweiAccount.getAuthorizationCode());
                showDialog(true, -1, 1);
			}else {
				//3.如果授权失败了，我也不能登录了，给个失败原因
				String message = "华为登录失败：" + authHuaweiIdTask.getResult();
                // The cast assumes the failed task's exception is an ApiException.
                Log.e("PasswordLoginFragment", "sign in failed : " + ((ApiException) authHuaweiIdTask.getException()).getStatusCode());
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
			}
		}
    }

	private void cancelAccountRequest() {
		if (accountRequest != null) {
			accountRequest.cancel();
			accountRequest = null;
		}
	}

	private void cancelAuthRequest() {
		if (authRequest != null) {
			authRequest.cancel();
			authRequest = null;
		}
	}

    /**
     * Cancels outstanding work, disposes subscriptions and unregisters the WeChat receiver from
     * the same activity2 that registered it. It then ends the statistics session and clears
     * UserSessionHelper.
     */
    @Override
    public void onDestroy() {
		super.onDestroy();
        cancelAuthRequest();
        if(disposables != null) {
			disposables.dispose();
        }
		if(wxReceiver!=null){
			activity2.unregisterReceiver(wxReceiver);
		}

		SunflowerHelper.endSession(activity2, "", "");
		UserSessionHelper.clearSession();
	}
	
	/**
	 * Sends the binding request, then sets RESULT_OK, stores the user through UserSessionHelper
	 * and finishes the host, all in this order.
	 */
	private void onLoginSuccess(UserInfo userInfo) {
		loginWithCode(userInfo.id);
		activity2.setResult(Activity.RESULT_OK);
		UserSessionHelper.onUserInfoUpdated(activity2,fromType,userInfo);
		activity2.finish();

	}

	/**
	 * Requests READ_PHONE_STATE after the user confirms the prompt. When granted, AppInfo is
	 * refreshed so it can reread phone data. When denied with the second argument true, -1 is
	 * stored under "phone_state_permission.key".
	 */
	private PermissionListener permissionCallback = new PermissionListener() {
		@Override
		public void onConfirm() {
			XXPermissions.with(activity2).permission("android.permission.READ_PHONE_STATE").request(new OnPermission() {
				@Override
				public void hasPermission(List<String> list, boolean b) {
					AppInfo.getInstance().refresh();

				}

				@Override
				public void noPermission(List<String> list, boolean b) {
					if(b){
						SharedPrefsHelper.put(activity2, "phone_state_permission.key", -1);
					}
				}
			});
		}

			@Override
			public void onRefuse() {


			}

	};

    /**
     * Checks that WeChat is installed and that getWXAppSupportAPI reaches the fixed minimum, and
     * shows the install dialog with the matching message otherwise. Only then does it send a
     * SendAuth request for the snsapi_userinfo scope. The code this yields is handled by
     * WxAuthReceiver.
     */
    private void loginWithWeChat() {

        String wx_app_id = activity2.getResources().getString(R.string.share_WEIXIN_APP_ID);
        IWXAPI api = WXAPIFactory.createWXAPI(activity2, wx_app_id, true);
        api.registerApp(wx_app_id);

        if (!api.isWXAppInstalled()) {
            WeChatInstallPrompt.showWeChatInstallDialog(activity2,activity2.getString(R.string.share_weixin_uninstall));
        } else if (api.getWXAppSupportAPI() < 570425345) {
            WeChatInstallPrompt.showWeChatInstallDialog(activity2,activity2.getString(R.string.share_weixin_version_limit));
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            api.sendReq(req);
            DataCollector.reportEvent("",null);
        }
    }

	/**
	 * Asks for an authorization code along with the default sign-in parameters; the result comes
	 * back in onActivityResult under request code 8888.
	 */
	private void loginWithHuawei() {
		HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode().createParams();
		startActivityForResult(HuaweiIdAuthManager.getService(getActivity(), authParams).getSignInIntent(), 8888);
	}

	/**
	 * The LoadingDialog's request code tells which work to drop: 0 is the phone flow's
	 * confirmation request and 1 is the account request. Other codes do nothing.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		int id = ((LoadingDialog) dialog).getRequestCode();
		switch (id) {
		case 0:
			cancelSessionRequest();
			break;
			
		case 1:
			cancelAccountRequest();
			break;
		}
	}


    @Override
    public void onDismissed(LoadingDialog dialog, int button) {
    }

	/**
	 * Shared by both fields; each change re-evaluates both clear buttons, and each button is
	 * hidden while its field is empty.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			clearPhoneButton.setVisibility(phoneEdit.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
			clearPasswordButton.setVisibility(passwordEdit.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
}
