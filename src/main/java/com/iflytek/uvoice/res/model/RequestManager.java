/*
 * Starts requests and keeps the most recently started request of each kind in a public field, so
 * the matching cancel method can stop it later. A request method replaces its field without
 * cancelling the previous request, except requestStatus, which cancels first. Once replaced, an
 * earlier request of that kind can no longer be reached through this object. Cancel methods do
 * nothing when their field is null and, apart from cancelDetail, leave the field set. requestUser
 * and requestUserWithExtra share userRequest, so cancelUser stops whichever of them started last.
 */
package com.iflytek.uvoice.res.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.common.util.SharedPrefsUtil;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.http.request.CommonBySpeakerQryRequest;
import com.iflytek.uvoice.http.request.CommonSpeakerDetailRequest;
import com.iflytek.uvoice.http.request.CommonSpeakerPriceRequest;
import com.iflytek.uvoice.http.request.RingH5UrlGenRequest2;
import com.iflytek.uvoice.http.request.SpeakerPriceListRequest;
import com.iflytek.uvoice.http.request.TextSegmentRequest;
import com.iflytek.uvoice.http.request.config.AppSynthServerConfigRequest;
import com.iflytek.uvoice.http.request.config.UserActivityConfigRequest;
import com.iflytek.uvoice.http.request.user.DraftsDeleteRequest;
import com.iflytek.uvoice.http.request.user.DraftsSaveRequest;

import java.util.ArrayList;

public class RequestManager {
    public Context context;
    public CommonBySpeakerQryRequest phoneRequest;
    public DraftsSaveRequest userRequest;
    public SpeakerPriceListRequest speakerRequest;
    public RingH5UrlGenRequest2 statusRequest;
    public CommonSpeakerDetailRequest detailRequest;
    public AppSynthServerConfigRequest configRequest;
    public TextSegmentRequest tagRequest;
    public DraftsDeleteRequest userListRequest;
    public UserActivityConfigRequest versionRequest;
    public CommonSpeakerPriceRequest pagedRequest;

    public RequestManager(Context context) {
        this.context = context;
    }


    public void cancelPhone() {
        if (phoneRequest != null) {
            phoneRequest.cancel();
        }
    }

    public void cancelUser() {
        if (userRequest != null) {
            userRequest.cancel();
        }
    }

    public void cancelSpeaker() {
        if (speakerRequest != null) {
            speakerRequest.cancel();
        }
    }

    public void cancelStatus() {
        if (statusRequest != null) {
            statusRequest.cancel();
        }
    }

    /**
     * Unlike the other cancel methods, this calls j() and then clears the field, so a second
     * cancelDetail does nothing until requestDetail runs again.
     */
    public void cancelDetail() {
        if (detailRequest != null) {
            detailRequest.j();
            detailRequest = null;
        }
    }

    public void cancelConfig() {
        if (configRequest != null) {
            configRequest.cancel();
        }
    }

    public void cancelTag() {
        if (tagRequest != null) {
            tagRequest.cancel();
        }
    }


    public void requestConfig(ResultCallback callBack, String appFlag) {
        configRequest = new AppSynthServerConfigRequest(callBack, appFlag);
        configRequest.start(context);
    }

    public void requestPhone(String city, ResultCallback callBack) {
        phoneRequest = new CommonBySpeakerQryRequest(city, callBack);
        phoneRequest.start(context);
    }

    public void requestDetail(int srcId, ResultCallback callBack) {
        detailRequest = new CommonSpeakerDetailRequest(srcId, callBack);
        detailRequest.start(context);
    }

    public void requestPaged(ResultCallback callBack, int page_num) {
        // Passes page_num along with the fixed values 20 and 0; callers choose only the page.
        pagedRequest = new CommonSpeakerPriceRequest(callBack, page_num, 20, 0);
        pagedRequest.start(context);
    }

    public void requestUserList(ResultCallback callBack, ArrayList<String> ids) {
        userListRequest = new DraftsDeleteRequest(callBack, ids);
        userListRequest.start(context);
    }


    public void requestUser(ResultCallback callBack, String requestGwViewid, String title, String text, int versions,
                            int synthType,int presetId, int presetDefaultId,int synthMode) {
        userRequest = new DraftsSaveRequest(callBack, requestGwViewid, title,text,
                versions,  synthType,  presetId, presetDefaultId,  synthMode);
        userRequest.start(context);
    }

    /**
     * Same as requestUser plus the slice argument; it writes the same userRequest field.
     */
    public void requestUserWithExtra(ResultCallback callBack, String requestGwViewid, String title, String text, int versions,
                                     int synthType, int presetId, int presetDefaultId, int synthMode, int slice) {
        userRequest = new DraftsSaveRequest(callBack, requestGwViewid, title,text,
                versions,  synthType,  presetId, presetDefaultId, synthMode,  slice);
        userRequest.start(context);
    }

    public void requestStatus(ResultCallback callBack, int srcId) {
        // The previous status request is cancelled before the field is overwritten, because after
        // that it can no longer be reached from here.
        cancelStatus();
        statusRequest = new RingH5UrlGenRequest2(callBack, srcId);
        statusRequest.start(context);
    }

    public void requestTag(ResultCallback callBack, String version) {
        tagRequest = new TextSegmentRequest(callBack, version);
        tagRequest.start(context);
    }

    public void requestVersion(ResultCallback callBack) {
        versionRequest = new UserActivityConfigRequest(callBack);
        versionRequest.start(context);
    }

    public void clearAudioCreateTip() {
        // Writes false under key_audiocreate_tip in the audio_create_tip preferences. apply
        // updates the in-memory value at once and writes to disk in the background, so a read
        // right after this sees false.
        SharedPreferences prefs = SharedPrefsUtil.getPrefs(context, "audio_create_tip");
        SharedPreferences.Editor localEditor = prefs.edit();
        localEditor.putBoolean("key_audiocreate_tip", false);
        localEditor.apply();
    }


}
