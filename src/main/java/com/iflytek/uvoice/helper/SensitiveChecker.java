/*
 * Checks user text for sensitive content and gates a follow-up action through AuditCallback, where
 * true lets the caller continue. handleAuditResult acts on a level that is already known. For
 * level -1 with text, it starts a CommAuditTextRequest whose reply arrives in onResult, and
 * callback, title and sceneType are kept in fields between those two calls. Flagged results are
 * shown in AskDialog dialogs, with the word list trimmed to three items.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.request.CommAuditTextRequest;
import com.iflytek.uvoice.http.result.CommAuditTextResult;

public class SensitiveChecker implements ResultCallback {

    public interface AuditCallback {
        void onAuditResult(boolean success, String auditId);
    }

    public interface HttpResultListener {
        void onHttpResult(BaseHttpResult result, int resultType);
    }

    public Context context;
    public CommAuditTextRequest request;
    public AuditCallback callback;
    public HttpResultListener listener;
    public String title;
    /**
     * Set when a request starts and cleared by every reply in onResult, including stale ones;
     * handleAuditResult drops new network checks while it is true.
     */
    public boolean requesting;

    public int sceneType;

    public SensitiveChecker(Context context, HttpResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public void handleAuditResult(String auditId, String title, String content, int level, String words, int sceneType, AuditCallback callback) {
        // Level -1 means no result yet: non-blank content goes to the server and blank content
        // passes. Levels 1 and 2 are flagged, except level 2 in scene type 0, which passes; every
        // other level passes.
        if (level == -1) {
            if (StringUtils2.isNotBlank(content)) {//请求网络
                // A call made while a request is in flight returns without invoking its callback,
                // so that caller gets no answer.
                if(requesting){
                    return;
                }
                this.callback = callback;
                this.title = title;
                this.sceneType = sceneType;
                requestAudit(content, title);
            } else {
                if (callback != null) {
                    callback.onAuditResult(true, auditId);
                }
            }
        } else if (level == 1 || level == 2) {
            if (level == 2 && sceneType == 0) {
                if (callback != null) {
                    callback.onAuditResult(true, auditId);
                }
            } else {

                // The flagged dialog has one acknowledge button and a listener that does nothing,
                // so the callback is not called and the action stops here. sceneType 1 selects the
                // audit strings, and any other value selects the composing strings.
                String msg = "";
                String txt = "";

                if (words == null || words.isEmpty()) {
                    if (sceneType == 1) {
                        msg = context.getString(R.string.audit_text_sensitive);
                    } else {
                        msg = context.getString(R.string.composing_text_sensitive);
                    }
                } else {
                    if (sceneType == 1) {
                        msg = context.getString(R.string.audit_text_sensitive_with_words);
                    } else {
                        msg = context.getString(R.string.composing_text_sensitive_with_words);
                    }
                    // msg is a format string; the trimmed words fill its placeholder, or an empty
                    // string fills it when no words were given.
                    txt = limitWords(words);
                }
                AskDialog dlg = new AskDialog(context, title, String.format(msg, txt), "知道了", "", false);
                dlg.showSingleButton();
                dlg.setListener(new AskDialog.AskDialogListener() {
                    @Override
                    public void onConfirmed() {
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
                dlg.show();
            }
        } else {
            if (callback != null) {
                callback.onAuditResult(true, auditId);
            }
        }
    }

    public void checkAuditResult(String title, CommAuditTextResult result, AuditCallback callback) {
        LogUtil.info("SensitiveMgr", "checkSensitive CommAduitTextResult =" + result);
        // result must be non-null; audit_ret 1 passes, and any other value shows the dialog, where
        // the user's choice decides.
        if (result.audit_ret != 1) {
            SensitiveChecker.this.showAuditDialog(result.audit_id, title, result, callback);
        } else {
            if (callback != null) {
                callback.onAuditResult(true, result.audit_id);
            }
        }
    }

    /**
     * Splits on an ASCII comma if one is present, otherwise on a full-width comma, and keeps three
     * items joined by ASCII commas, e.g. "a，b，c，d" gives "a,b,c". Blank text or text with neither
     * comma comes back unchanged.
     */
    public final String limitWords(String txt) {//只取前3个word显示
        int firstNumber = 3;
        if (StringUtils2.isNotBlank(txt)) {
            if (txt.contains(",")) {
                return joinFirstItems(txt, ",", firstNumber);
            } else if (txt.contains("，")) {
                return joinFirstItems(txt, "，", firstNumber);
            }
        }
        return txt;
    }

    public final String joinFirstItems(String input, String separator, int firstNumber) {
        // split drops trailing empty items, so "a,b," yields two items. Commas are added only
        // between kept items, so "x,y" with a limit of 3 gives "x,y" with no trailing comma.
        String[] strings = input.split(separator);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strings.length && i < firstNumber; i++) {
            builder.append(strings[i]);
            if ((i + 1) < strings.length && ((i + 1) < firstNumber)) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    //开始请求网络前，要清除上次发出的请求
    public void requestAudit(String txt, String title) {
        LogUtil.info("SensitiveMgr", "requestCommAduitText text=" + txt);
        if (StringUtils2.isNotBlank(txt)) {
            cancelRequest();
            // The checker itself receives the reply in onResult; requesting is set only for
            // non-blank text, so a blank call leaves the flag unchanged.
            request = new CommAuditTextRequest(this, txt, title, 0);
            request.start(context);
            requesting = true;
        }
    }

    public void showAuditDialog(String id, String title, CommAuditTextResult result, AuditCallback callback) {
        String msg = "";
        // audit_ret 0 with level 1 gives the sensitive-word text, audit_ret 0 with another level
        // gives the potential-violation text, and a null result or any other audit_ret gives the
        // network text. The word hint quotes the result's words followed by 等, else its lab
        // followed by 类, else stays empty.
        if (result != null && result.audit_ret == 0) {
            if (result.level == 1) {
                msg = this.context.getString(R.string.community_issue_sensitive_word);
            } else {
                msg = this.context.getString(R.string.community_issue_potential_violation);
            }
        } else {
            msg = this.context.getString(R.string.community_issue_sensitive_word_net);
        }
        String words = "";
        if (result != null) {
            if (TextUtils.isEmpty(result.getWordsString())) {
                if (!TextUtils.isEmpty(result.lab)) {
                    words = "“" + result.lab + "”类";
                }
            } else {
                words = "“" + result.getWordsString() + "”等";
            }
        }
        // Confirm (继续合成) reports success with the given id so the caller can continue, while
        // cancel (立刻修改) reports nothing. For audit_ret 0 at level 1 the dialog is switched to its
        // cancel-only form.
        AskDialog dlg = new AskDialog(this.context, title, String.format(msg, words), "继续合成", "立刻修改", false);
        if (result != null && result.audit_ret == 0 && result.level == 1) {
            dlg.showCancelOnly();
        }
        dlg.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                if (callback != null) {
                    callback.onAuditResult(true, id);
                }
            }

            @Override
            public void onCancelled() {
            }
        });
        dlg.show();
    }

    @Override
    public void onResult(BaseHttpResult result, int resultType) {
        requesting = false;
        // Only the reply to the current request is handled; replies to cancelled or replaced
        // requests only clear requesting.
        if (result.getHttpRequest() == request) {
            // The listener sees each current reply before the callback logic runs.
            if (listener != null) {
                listener.onHttpResult(result, resultType);
            }

            if (callback != null) {
                // resultType 1 and 2 both report failure with no id; any other type is treated as
                // a CommAuditTextResult.
                if (resultType == 1) {
                    callback.onAuditResult(false, null);
                } else if (resultType == 2) {
                    callback.onAuditResult(false, null);
                } else {
                    CommAuditTextResult comm_result = (CommAuditTextResult) result;

                    // A failed request passes, as does any audit_ret other than 0. With audit_ret
                    // 0, a level of 0 or below fails. A positive level goes through
                    // handleAuditResult with null content, so it can only show the dialog or pass,
                    // never start another request.
                    if (comm_result.requestSuccess()) {
                        if (comm_result.audit_ret == 0) {
                            if (comm_result.level <= 0) {
                                callback.onAuditResult(false, comm_result.audit_id);
                            } else {
                                handleAuditResult(comm_result.audit_id, title, null, comm_result.level, comm_result.getWordsString(), sceneType, callback);
                            }
                        } else {
                            callback.onAuditResult(true, comm_result.audit_id);
                        }
                    } else {
                        callback.onAuditResult(true, comm_result.audit_id);
                    }
                }
            }
        }
    }
}
