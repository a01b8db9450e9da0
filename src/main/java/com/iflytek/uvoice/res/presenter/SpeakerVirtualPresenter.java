/*
 * Loads data for a speaker list screen: requestTagList fetches tags and packages, and
 * requestCommonSpeakers fetches speakers filtered by tag and package ids. Each request is held in
 * a field, and the previous one is cancelled before a new one starts. Both callbacks first dismiss
 * loading and then check that a view is attached before using it. A successful tag list is also
 * stored in the shared SpeakerTagsCache.
 */
package com.iflytek.uvoice.res.presenter;

import android.content.Context;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.http.request.CommonSpeakerSearchRequest;
import com.iflytek.uvoice.http.request.TagListRequest;
import com.iflytek.uvoice.http.result.CommonSpeakerSearchListResult;
import com.iflytek.uvoice.http.result.Tag_list_qryResult;
import com.iflytek.uvoice.res.model.SpeakerTagsCache;
import com.iflytek.uvoice.res.view.SpeakerListView;

import java.util.List;

public class SpeakerVirtualPresenter {

    public TagListRequest tagListRequest;
    public CommonSpeakerSearchRequest commonSpeakerRequest;

    public Context context;
    /**
     * May be null; every use below is guarded.
     */
    public SpeakerListView view;


    public SpeakerVirtualPresenter(Context context) {
        this.context = context;
    }

    public void setView(SpeakerListView view) {
        this.view = view;
    }

    // 标签列表回调
    public ResultCallback tagListListener = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult result, int errorType) {
            if (view != null) {
                view.dismissLoading();
            }
            // errorType 1 and 2 are handled alike: both put the view into the refresh state with
            // (true, true).
            if (errorType == 1) {
                if (view != null) {
                    view.showRefreshState(true, true);
                }
            } else if (errorType == 2) {
                if (view != null) {
                    view.showRefreshState(true, true);
                }
            } else {
                Tag_list_qryResult tagsResult = (Tag_list_qryResult)result;
                // Only a successful response with a non-empty tag list counts; an empty list
                // produces the same refresh state as an error.
                if (tagsResult.requestSuccess() && tagsResult.tagList != null && tagsResult.tagList.size() > 0) {
                    if (view != null) {
                        view.showRefreshState(false, false);
                        // The cache is filled only while a view is attached, because this runs
                        // inside the view check.
                        SpeakerTagsCache.getInstance().setTagList(tagsResult.tagList);
                        view.showTagsAndPackages(tagsResult.tagList, tagsResult.packageItems);
                    }
                } else {
                    if (view != null) {
                        view.showRefreshState(true, true);
                    }
                }
            }


        }
    };


    /**
     * 取消标签/套餐列表请求
     */
    public void cancelTagListRequest() {
        if (tagListRequest != null) {
            tagListRequest.cancel();
            tagListRequest = null;
        }
    }

    /**
     * 取消通用主播请求
     */
    public void cancelCommonSpeakerRequest() {
        if (commonSpeakerRequest != null) {
            commonSpeakerRequest.cancel();
            commonSpeakerRequest = null;
        }
    }

    /**
     * 请求标签以及套餐列表
     */
    public void requestTagList(boolean isRefresh) {
        // 需要取消之前一直没结束的请求
        cancelTagListRequest();
        tagListRequest = new TagListRequest(tagListListener, 1);
        tagListRequest.start(context);
        // isRefresh only adds the onStateChanged(true, -1, 0) notice after sending; the request is
        // sent either way.
        if (isRefresh) {
            if (view != null) {
                view.onStateChanged(true, -1, 0);
            }
        }
    }

    /**
     * 请求通用主播
     */
    public void requestCommonSpeakers(List<String> tag, List<String> packageId, boolean hasMore) {
        // With hasMore, the loading state is shown before the old request is cancelled; without a
        // view, or with hasMore false, nothing is shown.
        if (hasMore && view != null) {
            view.onStateChanged(true, -1, 0);
        }
        // 需要取消之前一直没结束的请求
        cancelCommonSpeakerRequest();

        // A new anonymous callback is built for each call, and it does not compare the result
        // against commonSpeakerRequest.
        commonSpeakerRequest = new CommonSpeakerSearchRequest(new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult result, int errorType) {
                if (view != null) {
                    view.dismissLoading();
                }
                // errorType is not checked. A null result only dismisses loading; otherwise
                // commonSpeakers is passed to the view as it is.
                CommonSpeakerSearchListResult speakerResult = (CommonSpeakerSearchListResult)result;
                LogUtil.info("SpeakerVirtualPresenter", "mCommonSpeakRequest result=" + speakerResult);
                if (speakerResult == null) {
                    return;
                }
                // 显示通用主播列表
                if (view != null) {
                    view.showSpeakers(speakerResult.commonSpeakers);
                }
            }
        }, tag, packageId);

        commonSpeakerRequest.start(context);
    }
}
