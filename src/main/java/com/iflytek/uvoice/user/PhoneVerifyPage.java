/*
 * Drives a phone-verification form: it checks the phone, code and password fields, asks the
 * account service to text a code, and runs a 60-second resend countdown on the send button.
 * sendCode validates the phone and calls requestVerifyCode. The response is handed back to the UI
 * thread, where it either resets the button or stores the msgid and calls startCountdown. A Timer
 * then calls updateCountdown once a second, and updateCountdown posts each change to timerHandler.
 * Subclasses supply initSubViews, which runs after createView has bound every field, plus onSubmit
 * and onVerifyRequested.
 */
package com.iflytek.uvoice.user;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.account.AccountApi;
import com.iflytek.account.entity.Response;
import com.iflytek.account.util.AccountCallback;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.request.user.PlaceholderUserRequest;
import com.iflytek.uvoice.privacy.PrivacyStatistics;
import com.iflytek.uvoice.user.LoginDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PhoneVerifyPage extends ActivityViewDelegate implements View.OnClickListener {

	public EditText phoneInput;
	public EditText codeInput;
	public TextView sendCodeButton;
	public EditText passwordInput;
	public TextView submitButton;
	public PlaceholderUserRequest sendCodeRequest;
	public CheckBox agreeCheckBox;
	public TextView linkText;
	/**
	 * Set from the "msgid" field of the last successful send-code response; if that JSON cannot be
	 * parsed, the previous value is kept.
	 */
	public String msgId;
	/**
	 * "1" sends a registration code; any other value sends a find-password code instead.
	 */
	public String accountType = "1";

	/**
	 * Seconds left on the resend countdown; startCountdown sets it back to 60 and each timer tick
	 * lowers it by one.
	 */
	public int countdown = 60;
	public Timer countdownTimer;
	public TimerTask countdownTask;
	/**
	 * Accepts 6 to 16 characters drawn from digits, letters and the listed symbols, and rejects
	 * input made only of digits, only of letters or only of those symbols.
	 */
	public String passwordPattern = "^(?![0-9]+$)(?![A-Za-z]+$)(?![_*@!#%?$]+$)[0-9A-Za-z_*@!#%?$]{6,16}$";

	public PhoneVerifyPage(AnimationActivity context) {
		super(context);
	}

	public final void cancelRequest() {
		if (sendCodeRequest != null) {
			sendCodeRequest.cancel();
		}
	}

	public String getPhone() {
		String phone = phoneInput.getText().toString().trim();
		// Only the trimmed length is checked, so exactly 11 characters passes; which characters
		// they are is not checked here.
		if (phone == null || phone.length() != 11) {
			showToastResId(R.string.register_alert_phone_format);
			return null;
		}
		return phone;
	}

	public String getVerifyCode() {
		String verifyCode = codeInput.getText().toString().trim();
		if (StringUtils2.isBlank(verifyCode)) {
			showToastResId(R.string.register_alert_verifycode);
			return null;
		}
		return verifyCode;
	}

	public String getPassword() {
		String password = passwordInput.getText().toString().trim();
		if (StringUtils2.isBlank(password)) {
			showToastResId(R.string.register_alert_password_null);
			return null;
		}
		// The length check runs before the pattern so a short password gets its own message; the
		// pattern still enforces the 16-character upper limit.
		if (password.length() < 6) {
			showToastResId(R.string.register_alert_password_least_six);
			return null;
		}
		if (!password.matches(passwordPattern)) {
			showToastResId(R.string.register_alert_password_format);
			return null;
		}
		return password;
	}

	public final void updateCountdown() {
		timerHandler.post(new Runnable() {
			@Override
			public void run() {
				// Each tick shows the value and then decrements it, so the button reads 60s down
				// to 1s; the tick after "1s" finds 0 and resets the button and timer, about 60
				// seconds after the start.
				if (countdown > 0) {
					sendCodeButton.setText(String.format("%ss", String.valueOf(countdown)));
					countdown--;
				} else if (countdown == 0) {
					resetSendCodeButton();
				}
			}
		});
	}

	public final void resetSendCodeButton() {
		sendCodeButton.setText("重新获取");
		sendCodeButton.setClickable(true);
		if (countdownTask != null) {
			countdownTask.cancel();
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	public final void sendCode() {
		String phone = getPhone();
		if (phone == null) {
			return;
		}
		PrivacyStatistics.addRecordWithValue("user_phone", phone);
		requestVerifyCode(phone);
		// The subclass hook runs as soon as the request is issued, without waiting for the reply.
		onVerifyRequested(phone);
	}

	public final void requestVerifyCode(String phone) {
		AccountCallback callback = new AccountCallback() {
			@Override
			public void onSuccess(Response t) {
				super.onSuccess(t);
				// Account callbacks are moved onto the UI thread by posting through the button
				// before they touch views or dialogs.
				sendCodeButton.post(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						// A null response only closes the loading dialog; the button stays as it
						// is and no countdown starts.
						if (t == null) {
							return;
						}
						if (!isSuccess(t)) {
							showToastText(t.getDesc());
							resetSendCodeButton();
						} else {
							JSONObject json;
							try {
								json = new JSONObject(t.getData());
								// A parse error is only logged, and the success toast and
								// countdown still follow.
								msgId = json.optString("msgid");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							showToastResId(R.string.verfy_code_send);
							startCountdown();
						}
					}
				});
			}

			@Override
			public void onError(int errorCode, String s, Throwable throwable) {
				super.onError(errorCode, s, throwable);
				sendCodeButton.post(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						showToastResId(R.string.account_connect_fail);
					}
				});
			}
		};

		if (TextUtils.equals(accountType, "1")) {
			AccountApi.getInstance().sendRegisterPhoneCode(phone, 300, callback);
		} else {
			AccountApi.getInstance().sendFindPwdCode(phone, 300, callback);
		}
		showDialog(-1, true, 0);
	}

	public final void startCountdown() {
		codeInput.setText("");
		sendCodeButton.setClickable(false); // 倒计时期间按钮不能点击
		countdown = 60; // 60秒倒计时开始
		// Cancelling the old timer first keeps more than one timer from decrementing the shared
		// countdown.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new Timer();
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				updateCountdown();

			}
		};
		// A zero delay makes the first tick show "60s" at once, and later ticks follow every 1000
		// ms.
		countdownTimer.schedule(countdownTask, 0, 1000);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		LoadingDialog loadingDialog = (LoadingDialog) dialog;
		// Only a loading dialog whose request code is 0 cancels the request when it is dismissed
		// by the user.
		if (loadingDialog.getRequestCode() == 0) {
			cancelRequest();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			onSubmit();
		} else if (v == sendCodeButton) {
			sendCode();
		}

	}

	@Override
	public View createView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.user_verify_phnoe_layout, null);

		phoneInput = (EditText) view.findViewById(R.id.edit_phone);
		codeInput = (EditText) view.findViewById(R.id.edit_verify_code);
		sendCodeButton = (TextView) view.findViewById(R.id.tv_send_code);
		passwordInput = (EditText) view.findViewById(R.id.edit_password);
		LoginDialog.applyInputFilter(activity, passwordInput);
		submitButton = (TextView) view.findViewById(R.id.button_submit);

		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		agreeCheckBox = (CheckBox) view.findViewById(androidx.appcompat.R.id.checkbox);
		linkText = (TextView) view.findViewById(R.id.link_text);
		// Called last, so subclass setup can rely on every view field above being bound and the
		// two click listeners being set.
		initSubViews();

		return view;
	}

	public abstract void initSubViews();

	public abstract void onSubmit();

	public abstract void onVerifyRequested(String phone);

	@Override
	public void onDismissed(LoadingDialog dialog, int requestCode) {
	}
}
