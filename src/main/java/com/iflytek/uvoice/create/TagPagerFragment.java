/*
 * Shows background-music tags as pager tabs and picks an initial tab. onLazyLoad reads the cached
 * tags on a background executor and posts message 100001, whose handler calls loadTags to request
 * the tags again. requestCallback then either builds the pager through setupPager and
 * selectCategoryTabIfFound, or shows a lazily inflated empty view that requests again when tapped.
 * A tab found by name is posted as message 100002 with its index in arg1 and applied in
 * onHandleMessage. The request field holds one request at a time, and cancelRequest cancels it
 * before a new one starts or when the loading dialog is cancelled.
 */
package com.iflytek.uvoice.create;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.Scene;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.TagsRequest;
import com.iflytek.uvoice.http.result.Bgmusics_qry_by_categResult;
import com.iflytek.uvoice.http.result.TagsRequestResult;
import com.iflytek.uvoice.res.adapter.IndexedTagPagerAdapter;

import java.util.ArrayList;

public class TagPagerFragment extends BaseMvpFragment
{
	/**
	 * The tab layout container, hidden whenever the empty view shows.
	 */
	public View       contentView;
	public ViewPager viewPager;
    public ViewStub   emptyStub;
    public TextView   emptyText;
    public View       emptyView;
    
    /**
     * Tag, scene and category come from the arguments in onCreate and only steer which tab is
     * selected first.
     */
    public Tag        tag;
    public Scene      scene;
    public Tag        category;
    public int        fromType;
    public TagsRequest request;
    
    public ArrayList<BaseMvpFragment> fragments = new ArrayList<BaseMvpFragment>();
    /**
     * Set from the cache in onLazyLoad and replaced by a non-empty response in requestCallback;
     * setupPager and selectCategoryTabIfFound read it.
     */
    public TagsRequestResult    tagsResult;
    /**
     * onPageSelected sets pendingSelect to the opposite of pageScrolled and then resets
     * pageScrolled, so each selection consumes the flag.
     */
    public boolean pageScrolled;
    public boolean pendingSelect;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.fragment_tag_pager, container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.tab_layout);
        TabLayout tabLayout = view.findViewById(R.id.tab_scroll);

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setupWithViewPager(viewPager);
        emptyStub = (ViewStub) view.findViewById(R.id.query_failed_view_stub);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            tag = (Tag) bundle.getSerializable("tag");
            scene = (Scene) bundle.getSerializable("scene");
            category = (Tag)bundle.getSerializable("category");
            fromType = bundle.getInt("from_type", 2);
        }
    }

    @Override
    public void onLazyLoad() {
        CacheForEverHelper.execute(new Runnable() {

            @Override
            public void run() {
                // The cached value only lands in tagsResult; the posted message reaches
                // onHandleMessage, whose loadTags makes a new request regardless.
                tagsResult = CacheForEverHelper.getBgMusicTags();
                handler.sendEmptyMessage(100001);
            }
        });
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestId) {

    }

    /**
     * 加载时取消请求
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        cancelRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public final void cancelRequest() {
        // Nulling the field makes a second call a no-op.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (!pageScrolled) {
                pendingSelect = true;
            } else {
                pendingSelect = false;
            }

            pageScrolled = false;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Walks the pager fragments other than the one at pos, asking each to stop its download and
     * reset, and stops at the first that reports it did. Null entries are skipped, and a null or
     * empty list returns at once.
     */
    public void findFirstLoadedFragment(int pos) {
        if (fragments == null || fragments.isEmpty()) {
            return;
        }

        int count = fragments.size();
        for (int i = 0; i < count; i++) {
            if (pos == i) {
                continue;
            }

            BgMusicFragment musicFragment = (BgMusicFragment) fragments.get(i);
            if (musicFragment == null) {
                continue;
            }
            boolean hasStopped = musicFragment.stopDownloadAndReset();
            if (hasStopped) {
                break;
            }
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
        case 100001:
            loadTags();
            break;
        case 100002:
            // The tab index travels in arg1, set by selectCategoryTabIfFound, so the switch
            // happens when the handler takes the message rather than in the middle of the
            // callback.
            int position = msg.arg1;
            viewPager.setCurrentItem(position);
            break;
            default:
                break;
        }
    }


    public final void loadTags() {
        // Any earlier request is cancelled before the field is replaced.
        cancelRequest();

        // 加载数据
        request = new TagsRequest(9, requestCallback);
        request.start(hostActivity);

        onStateChanged(true, -1, 0);
    }

    public ResultCallback requestCallback = new ResultCallback() {

        @Override
        public void onResult(BaseHttpResult baseResult, int requestId) {
            dismissLoading();

            // Request ids 1 and 2 both show the network-error empty view; any other id is treated
            // as a TagsRequestResult response.
            if (requestId == 1) {

                setEmptyState(true, true);

            } else if (requestId == 2) {

                setEmptyState(true, true);

            } else {

                TagsRequestResult result = (TagsRequestResult)baseResult;
                if (result.requestSuccess()) {
                    //刷新tagFragment
                    TagsRequestResult tResult = new TagsRequestResult();
                    tResult.merge(result);
                    //处理result
                    if (result.size() > 0) {
                        tResult.tags = new ArrayList<Tag>(result.tags);
                        setEmptyState(false, false);

                        tagsResult = result;
                        // The pager always starts on tab 0. setupPager may move it to a 彩铃 tab,
                        // and the posted category or tag match can move it again afterwards.
                        int selectedTab = 0;
                        setupPager(selectedTab);
                        selectCategoryTabIfFound();

                    } else {
                        //提示无音乐，点击刷新
                        setEmptyState(true, false);
                    }
                    // Saved on every successful response, including one with no tags.
                    CacheForEverHelper.saveBgMusicTags(tResult);
                } else {
                    // A failed response shows the plain empty view, not the network-error text.
                    setEmptyState(true, false);
                }

            }
        }
    };
    
    //tab选中
    public final void setupPager(int selectedTab) {
    	if(tagsResult != null){
    		if (tagsResult.size() > 0) {
        		// Does nothing when there is no result, no tags or an index out of range, so the
        		// pager keeps any earlier adapter.
        		if (selectedTab >= 0 && selectedTab < tagsResult.size()) {

                    IndexedTagPagerAdapter pagerAdapter = new IndexedTagPagerAdapter(getChildFragmentManager(), getContext(), tagsResult.tags, fromType);
                    viewPager.setAdapter(pagerAdapter);

                    // If the scene name contains 彩铃, the first tag whose name also contains it is
                    // selected; otherwise the pager stays on the given tab. For example, tags [A,
                    // 彩铃推荐, C] with such a scene select index 1.
                    if (scene != null) {//选中场景
                        for (int i = 0; i < tagsResult.tags.size(); i++) {
                            Tag tag = tagsResult.tags.get(i);
                            if (tag.getTagName().contains("彩铃")) {
                                if(scene.getSceneName().contains("彩铃")){
                                    viewPager.setCurrentItem(i);
                                    break;
                                }
                            }
                        }

                    }

        		}
        	}
    	}
    }

    /**
     * 选中category对应的tab
     */
    public final void selectCategoryTabIfFound() {
        // Category wins over tag: the first tag whose name equals the category's name is selected
        // and the method returns. For example, with tags [A, B, C] and category B, message 100002
        // is sent with arg1 1 and the pager moves to page 1.
        if (category != null && StringUtils2.isNotBlank(category.getTagName())) {
            if (tagsResult != null && tagsResult.size() > 0) {
                int count = tagsResult.size();
                for (int i = 0; i < count; i++) {
                    Tag tag = tagsResult.tags.get(i);
                    if (category.getTagName().equals(tag.getTagName())) {
                        handler.sendMessage(handler.obtainMessage(100002, i, 0));
                        return;
                    }
                }
            }
        }

        // The tag is matched only when the cached music result under "-1" is missing or holds at
        // most one entry; otherwise the pager stays where setupPager left it.
        if (tag != null && StringUtils2.isNotBlank(tag.getTagName())) {
            if (tagsResult != null && tagsResult.size() > 0) {
                Bgmusics_qry_by_categResult categResult = CacheForEverHelper.getBgMusicResult("-1");
                if (categResult == null || categResult.size() <= 1) {
                    int count = tagsResult.size();
                    for (int i = 0; i < count; i++) {
                        Tag tag = tagsResult.tags.get(i);
                        // this.tag is the argument tag; the loop variable tag shadows it.
                        if (this.tag.getTagName().equals(tag.getTagName())) {
                            handler.sendMessage(handler.obtainMessage(100002, i, 0));
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置空状态
     *
     * @param isEmpty
     * @param isNetworkException
     */
    public final void setEmptyState(boolean isEmpty, boolean isNetworkException) {

        // Callers pass isNetworkException as true only for request ids 1 and 2.
        if (isEmpty) {
            //无数据
        	ensureEmptyView();

            // Nothing is switched unless the empty view exists, so without a stub the page keeps
            // showing its content.
            if (emptyText != null && emptyView != null) {
                if (isNetworkException) {
                    emptyText.setText(R.string.list_network_error);
                } else {
                    emptyText.setText(R.string.tag_list_empty);
                }

                contentView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        } else {
            //有数据时
            contentView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击empty状态图，请求音乐列表
     */
    public View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == emptyView) {
                loadTags();
            }
        }
    };

    public final void ensureEmptyView() {
        // A ViewStub inflates only once, so the stub is dropped and emptyView guards later calls.
        if (emptyView == null && emptyStub != null) {
            emptyView = emptyStub.inflate();
            emptyText = (TextView) emptyView.findViewById(R.id.empty_image);

            emptyView.setOnClickListener(emptyClickListener);
            emptyStub = null;
        }
    }
}
