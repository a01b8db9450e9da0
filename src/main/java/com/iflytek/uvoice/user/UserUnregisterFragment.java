/*
 * Runs the account cancellation form. It has a radio group of reasons, two free-text fields that
 * are enabled only for their own option, and an agreement checkbox that gates the submit button.
 * Submitting builds a reason string, replaces any pending UserCancelRequest and shows a loading
 * state, and cancelling that loading dialog cancels the request. onResult acts only for the
 * current request. A successful reply logs out through AccountManageEntity.logout, sets RESULT_OK
 * and finishes the host activity.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.common.util.KeyboardUtils2;
import com.iflytek.common.util.LengthLimitInputFilter;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.databinding.FormWidgetsBinding;
import com.iflytek.uvoice.helper.ProtocolHelper;
import com.iflytek.uvoice.http.request.user.UserCancelRequest;

public class UserUnregisterFragment extends BaseMvpFragment implements RadioGroup.OnCheckedChangeListener,
                                                                       View.OnClickListener, CompoundButton.OnCheckedChangeListener, ResultCallback {
    private FormWidgetsBinding binding;

    /**
     * The request in flight, if any; onResult compares against it so that replies for replaced or
     * cancelled requests are ignored.
     */
    private UserCancelRequest unregisterRequest;

    private void cancelUnregisterRequest() {
        if (unregisterRequest != null) {
            unregisterRequest.cancel();
            unregisterRequest = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.user_unregister_fragment, null, false);
        initViews();
        return binding.getRoot();
    }

    private void initViews() {
        binding.radioGroup.setOnCheckedChangeListener(this);
        // The reminder title is prefixed with the app_name string taken from a library's R class
        // rather than the app's own.
        binding.secondTextView.setText(String.format("%s友情提醒：", getString(com.tencent.bugly.R.string.app_name)));
        SpannableString content = new SpannableString(
                "账号注销后，账号绑定的手机号、微信号及历史信息（包括但不限于历史作品、作品草稿、消费记录、剩余声币、会员状态等）都将无法恢复，同一手机号再次注册将会作为新账号处理（参与活动的信息除外）。");
        // The characters from index 45 up to, but not including, 54 of the warning are shown in
        // bold; these indices are tied to this exact text and must move if it changes.
        content.setSpan(new StyleSpan(Typeface.BOLD), 45, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.firstTextView.setText(content);
        SpannableString readText = new SpannableString(getString(R.string.unregister_readed));
        // The tail of the read-and-agree text, from index 7 to the end, becomes a link that opens
        // the unregister agreement page. It is drawn in a colour parsed from a string resource and
        // has no underline.
        readText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.openUnregisterPage((AnimationActivity) getActivity());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(getString(R.string.c_5B8CFF_5572FF)));
                ds.setUnderlineText(false);
            }
        }, 7, readText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for taps on the checkbox text to reach the ClickableSpan,
        // and the transparent highlight hides the tap highlight.
        binding.checkBox.setMovementMethod(LinkMovementMethod.getInstance());
        binding.checkBox.setHighlightColor(Color.TRANSPARENT);
        binding.checkBox.setText(readText);
        binding.checkBox.setOnCheckedChangeListener(this);
        binding.actionButton.setOnClickListener(this);
        // Submit starts disabled; the CompoundButton listener at the end of the class is what
        // turns it on.
        binding.actionButton.setEnabled(false);
        // Both text fields get a LengthLimitInputFilter with its filtering switched off.
        LengthLimitInputFilter secondInputFitler = new LengthLimitInputFilter(binding.secondEditText, hostActivity, 3,
                                                                              10);
        secondInputFitler.setFilterEnabled(false);
        binding.secondEditText.setFilters(new InputFilter[] { secondInputFitler });

        LengthLimitInputFilter inputFitler = new LengthLimitInputFilter(binding.editText, hostActivity, 3, 20);
        inputFitler.setFilterEnabled(false);
        binding.editText.setFilters(new InputFilter[] { inputFitler });

        // Both text fields start disabled, and the radio listener enables the one that belongs to
        // the selected reason.
        binding.secondEditText.setEnabled(false);
        binding.editText.setEnabled(false);
    }

    private void submitUnregister() {
        // Maps the checked option to a reason. The other and use_another options need their text
        // field filled, and the typed text is appended after the option label and a full-width
        // colon. When no option is checked, the reason stays empty and the request is still sent.
        int id = binding.radioGroup.getCheckedRadioButtonId();
        String reason = "";
        switch (id) {
            case R.id.other:
                String text = binding.editText.getText().toString();
                // A blank field shows its hint as a toast, and nothing is sent.
                if (StringUtils2.isBlank(text)) {
                    showToastText(binding.editText.getHint().toString());
                    return;
                }
                reason = binding.firstRadioButton.getText().toString() + "：" + text;
                break;
            case R.id.privacy:
                reason = binding.secondRadioButton.getText().toString();
                break;
            case R.id.redundant:
                reason = binding.thirdRadioButton.getText().toString();
                break;
            case R.id.unbind:
                reason = binding.fourthRadioButton.getText().toString();
                break;
            case R.id.use_another:
                String text2 = binding.secondEditText.getText().toString();
                if (StringUtils2.isBlank(text2)) {
                    showToastText(binding.secondEditText.getHint().toString());
                    return;
                }
                reason = binding.fifthRadioButton.getText().toString() + "：" + text2;
                break;
            case R.id.use_hard:
                reason = binding.sixthRadioButton.getText().toString();
                break;
            default:
                break;
        }
        // Any earlier request is cancelled before the new one replaces it, so only the latest
        // request can reach onResult.
        cancelUnregisterRequest();
        unregisterRequest = new UserCancelRequest(this, UserAccountManager.getInstance().getUserId(), reason);
        unregisterRequest.start(hostActivity);
        // The 0 passed last here is the request code that onCancel checks before it cancels the
        // request.
        onStateChanged(true, -1, 0);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Only a dialog with request code 0, the loading state shown by submitUnregister, cancels
        // the request.
        if (((LoadingDialog) dialog).getRequestCode() == 0) {
            cancelUnregisterRequest();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.use_another) {
            binding.editText.setEnabled(false);
            binding.secondEditText.setEnabled(true);
            binding.secondEditText.requestFocus();
            KeyboardUtils2.showKeyboard(getContext(), binding.secondEditText);
        } else if (checkedId == R.id.other) {
            binding.secondEditText.setEnabled(false);
            binding.editText.setEnabled(true);
            binding.editText.requestFocus();
            KeyboardUtils2.showKeyboard(getContext(), binding.editText);
        } else {
            KeyboardUtils2.hideKeyboard(binding.secondEditText);
            binding.secondEditText.setEnabled(false);
            binding.editText.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.actionButton) {
            submitUnregister();
        }
    }

    @Override
    public void onResult(BaseHttpResult obj, int status) {
        // Statuses 1 and 2 are the network and request failures; any other status means the reply
        // is a BaseResult whose status code selects the message.
        if (obj.getHttpRequest() == unregisterRequest) {
            dismissLoading();
            if (status == 1) {
                showToast(R.string.music_network_error);
            } else if (status == 2) {
                showToast(R.string.music_request_failed);
            } else {
                BaseResult result = (BaseResult) obj;
                if (result.requestSuccess()) {
                    showToastText("注销账户成功");
                    // The local account is cleared before the host activity is finished with
                    // RESULT_OK.
                    AccountManageEntity.logout(getActivity());
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else if ("0400001".equals(result.status)) {
                    showToastText("用户不存在");
                } else if ("999000".equals(result.status) || "0400021".equals(result.status)) {
                    showToastText("注销失败，请请稍后重试");
                } else {
                    showToastText(result.getMessage());
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        binding.actionButton.setEnabled(isChecked);
    }
}
