/*
 * Callbacks for a speaker list screen: show speakers, end a refresh or load with a no-more-data
 * flag, and supply tag categories and packages for filtering.
 */
package com.iflytek.uvoice.res.view;

import com.iflytek.commonactivity.mvp.BaseView;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.PackageBaseInfo;
import com.iflytek.uvoice.http.result.TagCategoryBean;

import java.util.List;

public interface SpeakerListView extends BaseView {

    void showSpeakers(List<CommonSpeaker> listBeans);

    void showRefreshState(boolean finished, boolean noMoreData);

    void showTagsAndPackages(List<TagCategoryBean> tagCategories, List<PackageBaseInfo> packages);
}
