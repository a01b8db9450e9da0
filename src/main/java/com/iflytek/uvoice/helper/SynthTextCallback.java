package com.iflytek.uvoice.helper;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;

/**
 * Answer of the text conversion that comes before an output synthesis: a passed check starts the
 * synthesis; a failed one stops it with the error, unless the check is to be skipped.
 */
public class SynthTextCallback implements ResultCallback {
    public final AudioSynthHelper task;
    public final boolean skipCheck;

    public SynthTextCallback(AudioSynthHelper task, boolean skipCheck) {
        this.task = task;
        this.skipCheck = skipCheck;
    }

    /* errCode：0 成功，1 请求错误，2 超时 */
    @Override
    public void onResult(BaseHttpResult httpResult, int errCode) {
        if (task.cancelled) {
            return;
        }
        boolean passed = errCode == 0
                && (!(httpResult instanceof BaseResult) || ((BaseResult) httpResult).requestSuccess());
        if (passed || skipCheck) {
            task.start();
        } else {
            task.onMixError(errCode != 0 ? errCode : 1);
        }
    }
}
