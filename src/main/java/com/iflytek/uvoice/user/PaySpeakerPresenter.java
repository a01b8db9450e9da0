/*
 * Fills a list page with the speakers the user has paid for, using two chained requests. loadData
 * starts the rights request, whose answer fills a map from speaker id to right end time. Only a
 * non-empty map leads to the speaker search, whose answer is filtered through the map into the
 * shown list. Each request field is held while its request is in flight and cleared when the
 * answer arrives, which is how onResult tells the answers apart. A tapped row opens the anchor
 * detail screen with the whole shown list.
 */
package com.iflytek.uvoice.user;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.commonactivity.ActivityPresenter;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.SeniorSpeakerRight;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.create.MyPaySpeakerAdapter;
import com.iflytek.uvoice.http.request.CommonSpeakerSearchRequest;
import com.iflytek.uvoice.http.request.SeniorSpeakerRightsRequest;
import com.iflytek.uvoice.http.result.CommonSpeakerSearchListResult;
import com.iflytek.uvoice.http.result.SeniorSpeakerRightListResult;
import com.iflytek.uvoice.res.VirtualAnchorDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The paid speakers page: asks for the user's speaker rights, then for the common speakers, and
 * lists those the user holds a right to, each with the right's end time. A row opens the speaker.
 */
public class PaySpeakerPresenter extends ActivityPresenter implements ResultCallback,
        MyPaySpeakerAdapter.OnSpeakerClickListener {

    /**
     * Handed to the adapter in createView. It is final and only cleared and refilled, never
     * reassigned.
     */
    private final ArrayList<CommonSpeaker> speakers = new ArrayList<>();
    /**
     * Maps each speaker's common_id to the end_at of its right. When an id appears twice, the
     * later right's end time wins.
     */
    private final Map<Integer, Long> rightEnds = new HashMap<>();
    private MyPaySpeakerAdapter adapter;
    private SeniorSpeakerRightsRequest rightsRequest;
    private CommonSpeakerSearchRequest speakersRequest;

    public PaySpeakerPresenter(AnimationActivity activity) {
        super(activity);
    }

    @Override
    protected View createView() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MyPaySpeakerAdapter(speakers);
        adapter.setListener(this);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public CharSequence getTitle() {
        return "我的付费主播";
    }

    @Override
    protected void loadData() {
        // Earlier requests are cancelled and forgotten, so their answers no longer match either
        // field in onResult.
        cancelRequests();
        showWaitDialog(-1, true, 0);
        rightsRequest = new SeniorSpeakerRightsRequest(this);
        rightsRequest.start(activity);
    }

    @Override
    public void onResult(BaseHttpResult result, int errCode) {
        // Answers are matched by request identity. A null result, or an answer whose request is no
        // longer held, is ignored.
        if (result != null && result.getHttpRequest() == rightsRequest) {
            rightsRequest = null;
            onRightsResult(result, errCode);
        } else if (result != null && result.getHttpRequest() == speakersRequest) {
            speakersRequest = null;
            dismissWaitDialog();
            // Both the error code and the server flag must pass. Otherwise the failure toast shows
            // and the list keeps its previous rows.
            if (errCode == 0 && ((CommonSpeakerSearchListResult) result).requestSuccess()) {
                showSpeakers(((CommonSpeakerSearchListResult) result).commonSpeakers);
            } else {
                activity.showToast("主播信息获取失败");
            }
        }
    }

    private void onRightsResult(BaseHttpResult result, int errCode) {
        SeniorSpeakerRightListResult rights = (SeniorSpeakerRightListResult) result;
        // A failed rights answer ends the load here. No speaker search is sent.
        if (errCode != 0 || !rights.requestSuccess()) {
            dismissWaitDialog();
            activity.showToast("主播信息获取失败");
            return;
        }
        // Cleared first so that a reload keeps no end times from rights that are no longer listed.
        rightEnds.clear();
        if (rights.SeniorSpeakerRights != null) {
            for (SeniorSpeakerRight right : rights.SeniorSpeakerRights) {
                rightEnds.put(right.common_id, right.end_at);
            }
        }
        // With no rights, no search is sent: the empty list is shown at once, followed by the
        // no-paid-speakers toast.
        if (rightEnds.isEmpty()) {
            dismissWaitDialog();
            showSpeakers(null);
            return;
        }
        // The search is sent with a null argument. Its whole answer is filtered by rightEnds in
        // showSpeakers.
        speakersRequest = new CommonSpeakerSearchRequest(this, null);
        speakersRequest.start(activity);
    }

    private void showSpeakers(List<CommonSpeaker> all) {
        speakers.clear();
        if (all != null) {
            for (CommonSpeaker speaker : all) {
                // Only speakers holding a right pass, and each gets its end time written onto
                // itself. For example, rights {7→T} and speakers 5 and 7 leave just speaker 7,
                // with end_at T.
                Long end = rightEnds.get(speaker.common_id);
                if (end != null) {
                    speaker.end_at = end;
                    speakers.add(speaker);
                }
            }
        }
        adapter.notifyDataSetChanged();
        if (speakers.isEmpty()) {
            activity.showToast("暂无付费主播");
        }
    }

    @Override
    public void onSpeakerClick(List<CommonSpeaker> datas, int pos) {
        // An out-of-range position does nothing.
        if (pos < 0 || pos >= datas.size()) {
            return;
        }
        Intent intent = new Intent(activity, VirtualAnchorDetailActivity.class);
        intent.putExtra("key_from", 1);
        // A copy of the list goes into the intent, along with the tapped index.
        intent.putExtra("speakers", new ArrayList<>(datas));
        intent.putExtra("index", pos);
        activity.startActivity(intent);
    }

    private void cancelRequests() {
        if (rightsRequest != null) {
            rightsRequest.cancel();
            rightsRequest = null;
        }
        if (speakersRequest != null) {
            speakersRequest.cancel();
            speakersRequest = null;
        }
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before the base teardown runs.
        cancelRequests();
        super.onDestroy();
    }
}
