/*
 * Builds and starts requests for draft saving, payment orders and works synthesis, and reads one
 * flag from shared preferences. Each request method constructs its request, starts it with the
 * stored context and returns it without keeping a reference.
 */
package com.iflytek.uvoice.res.model;

import android.content.Context;

import com.iflytek.common.util.SharedPrefsUtil;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.domain.bean.PayOrderSpeaker;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.domain.config.AppInfo;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.http.request.WorksSynthAddRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderGenRequest;
import com.iflytek.uvoice.http.request.user.DraftsSaveRequest;

import java.util.ArrayList;

public class RequestFactory {

    public Context context;

    public RequestFactory(Context context) {
        this.context = context;
    }



    public DraftsSaveRequest newUserRequest(ResultCallback callBack, String requestGwViewid, String title, String text, int versions,
                                      int synthType,int presetId,int presetDefaultId, int synthMode, int slice) {
        DraftsSaveRequest request = new DraftsSaveRequest(callBack, requestGwViewid, title,text,
                versions,  synthType,  presetId, presetDefaultId,  synthMode,  slice);
        request.start(context);
        return request;
    }

    public boolean isAdvanceHelpEnabled() {
        // Returns true when advance_help has never been written, because true is the default
        // passed to getBoolean.
        return SharedPrefsUtil.getPrefs(context, "common_sp_name").getBoolean("advance_help", true);
    }

    public PayOrderGenRequest newPayRequest(ResultCallback callBack, String goods_id, String name, int amount,
                                            ArrayList<PayOrderSpeaker> speakers, int payResourceType,
                                            int payWay, Boolean autoRenew) {
        // A new random UUID is generated on every call, so two orders for the same goods never
        // share it; true and 1 are fixed arguments that callers cannot change.
        PayOrderGenRequest request = new PayOrderGenRequest(callBack, goods_id, name, UuidUtils.randomUuid(), amount, speakers,
                payResourceType, true, payWay, 1, autoRenew);
        request.start(context);
        return request;
    }

    public WorksSynthAddRequest newSynthRequest(ResultCallback callBack, ArrayList<SynthInfo> slices, int presetId,
                                                String title, String text, boolean is_public, int payType, String requestId, int isAB) {
        // The channel is read from the AppInfo singleton at call time instead of being passed in
        // by the caller.
        String channel = AppInfo.getInstance().getChannel();
        WorksSynthAddRequest request = new WorksSynthAddRequest(callBack, slices, presetId, title, channel, text,
                is_public, payType, requestId, isAB);
        request.start(context);
        return request;
    }
}
