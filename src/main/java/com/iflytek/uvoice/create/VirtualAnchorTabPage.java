/*
 * Tab page for virtual anchors that builds one SpeakerListFragment per tag. It fetches tags with a
 * TagsRequest and keeps them in ResultCache under key "2", which loadTags reads back. The scene
 * content given to the constructor is added to each page's bundle under "content".
 */
package com.iflytek.uvoice.create;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.domain.bean.Scene;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.ResultCache;
import com.iflytek.uvoice.http.request.TagsRequest;
import com.iflytek.uvoice.http.result.TagsRequestResult;

import java.util.List;

public class VirtualAnchorTabPage extends TagTabFragment {
    public String content;

    public VirtualAnchorTabPage(AnimationActivity activity, String scene_content, Tag init_tag, Scene scene) {
        super(activity, init_tag, scene);
        content = scene_content;
    }

    @Override
    public void onTabsReady() {

    }

    @Override
    public HttpRequest createRequest() {//获取所有的标签的请求

        return new TagsRequest(1, this);
    }

    @Override
    public BaseMvpFragment createFragment(Bundle bundle) {
        SpeakerListFragment fragment = new SpeakerListFragment();
        if (bundle != null) {
            bundle.putString("content", content);
        }
        return fragment;
    }


    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public List<Tag> loadTags() {//过去缓存中的数据

        TagsRequestResult result = ResultCache.getTags("2");
        return result != null ? result.tags : null;
    }

    @Override
    public void onTagsResult(TagsRequestResult res) {
        ResultCache.putTags(res, "2");
        if (res.size() > 0) {
            showEmptyState(false, false);
            tags = res.tags;//获取标签
            addFragments(0);//添加页面
            selectCurrentTag();
        } else {
            showEmptyState(true, false);
        }
    }

    @Override
    public CharSequence getTitle() {
        return activity.getString(R.string.create_virtual_title);
    }

}
