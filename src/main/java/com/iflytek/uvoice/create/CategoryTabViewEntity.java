/*
 * Abstract base for pickers that show one page per tag under a TabLayout bound to a ViewPager.
 * loadData runs the subclass's loadTags inside a Runnable given to CacheForEverHelper.execute and
 * posts message 1501. handleMessage then builds the pages, selects the tag passed in and calls
 * onTabsReady. When no tags came back, it instead sends the subclass's createRequest and hands a
 * successful TagsRequestResult to onTagsLoaded. Subclasses supply the tag source, the request, the
 * page fragment and the handling of fresh tags; this class owns the failed view, request
 * cancellation and stopping preview playback on page change.
 */
package com.iflytek.uvoice.create;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonactivity.ActivityPresenter;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.commonactivity.MyFragmentPagerAdapter;
import com.iflytek.commonactivity.TagMyFragmentPagerAdapter;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.Scene;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpCallback;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.http.result.TagsRequestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 按标签分页显示的选择页基类
 */
public abstract class CategoryTabViewEntity extends ActivityPresenter implements ViewPager.OnPageChangeListener, View.OnClickListener, HttpCallback {
    private TabLayout tabLayout;
    private ViewPager pager;
    private MyFragmentPagerAdapter pagerAdapter;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    private View failedView;
    private TextView failedTipView;
    private ViewStub failedViewStub;

    private View tabLayoutView;
    private HttpRequest request;
    /**
     * Entry i backs page i and tab i; loadFragments, the pager adapter and selectCurrentTag all
     * read this list.
     */
    protected List<Tag> tags = new ArrayList<>();

    /**
     * Tag chosen by the previous screen; selectCurrentTag matches it by name.
     */
    private Tag tag;
    /**
     * Optional scene that drives the note banner and is passed to every page.
     */
    private Scene scene;

    public CategoryTabViewEntity(AnimationActivity activity, Tag tag, Scene scene) {
        super(activity);
        this.tag = tag;
        this.scene = scene;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.anchor_tab_select_layout, null);
        initViews(view);
        return view;
    }

    private View noteLayout;
    private TextView noteText;
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            noteLayout.setVisibility(View.GONE);
        }
    };

    private void initViews(View root) {
        tabLayoutView = root.findViewById(R.id.tab_layout);
        tabLayout = (TabLayout) root.findViewById(R.id.tab_scroll);
        pager = (ViewPager) root.findViewById(R.id.pager);

        pager.addOnPageChangeListener(this);
        // Tab titles come from the pager's adapter, which receives the tags list in loadFragments.
        tabLayout.setupWithViewPager(pager);

        failedViewStub = (ViewStub) root.findViewById(R.id.query_failed_view_stub);

        noteLayout = root.findViewById(R.id.create_work_note_layout);
        noteLayout.setVisibility(View.GONE);
        noteLayout.findViewById(R.id.btn_close).setOnClickListener(closeListener);
        noteText = (TextView) root.findViewById(R.id.note_tips);
        noteText.setGravity(Gravity.LEFT);
        if (scene != null) {
            noteText.setText(activity.getString(R.string.choose_anchor_note,
                    String.valueOf(scene.getRealAmount() / 100)));
            // The note banner is shown only when the scene's ring flag is 1; its close button
            // hides it again.
            if (1 == scene.getIsRing()) {
                noteLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void loadData() {
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                // loadTags replaces the whole list; view work waits for message 1501.
                tags = loadTags();
                handler.sendEmptyMessage(1501);
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // 缓存数据读取完成
            case 1501:
                // A null or empty list from loadTags falls back to the network request.
                if (tags != null && tags.size() > 0) {
                    loadFragments(0);
                    // Posts a 1502 message, so the page switch runs after this message has set the
                    // adapter.
                    selectCurrentTag();
                    onTabsReady();
                } else {
                    requestTags();
                }
                break;
            // 切换到arg1对应的页面
            case 1502:
                pager.setCurrentItem(msg.arg1);
                break;
        }
    }

    public abstract List<Tag> loadTags();

    protected void loadFragments(int beginIndex) {
        if (tags == null || tags.size() <= 0 || beginIndex < 0 || beginIndex >= tags.size()) {
            return;
        }
        Tag tag;
        int count = tags.size();
        for (int i = beginIndex; i < count; ++i) {
            tag = tags.get(i);
            if (tag != null) {
                Bundle bundle = new Bundle();
                // The fragment gets the bundle before it is filled, so the keys "tag", "index" and
                // Scene.KEY written next overwrite any the subclass set.
                BaseFragment bf = createFragment(bundle);
                bundle.putSerializable("tag", tag);
                // The index is stored as a Serializable Integer rather than through putInt.
                bundle.putSerializable("index", i);
                if (scene != null) {
                    bundle.putSerializable(Scene.KEY, scene);
                }
                bf.setArguments(bundle);
                fragments.add(bf);
            }
        }

        // Starting at 0, or having no adapter yet, builds a new adapter over fragments and tags;
        // otherwise the existing adapter is told the lists grew.
        if (beginIndex == 0 || pagerAdapter == null) {
            pagerAdapter = new TagMyFragmentPagerAdapter(activity.getSupportFragmentManager(), fragments, "tab", tags);
            pager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public abstract void onTabsReady();

    public abstract BaseFragment createFragment(Bundle bundle);

    private void requestTags() {
        cancelRequest();
        // Any earlier request is cancelled first, and the subclass builds the new one; only a
        // reply to this object is acted on.
        request = createRequest();
        request.send(activity);
        showWaitDialog(-1, true, 0);
    }

    public abstract HttpRequest createRequest();

    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }


    @Override
    public void onHttpResult(BaseHttpResult result, int resultCode) {
        dismissWaitDialog();
        if (result == null) {
            return;
        }

        // Replies to any other request object are dropped; codes 1 and 2 show the network-failure
        // text.
        if (result.getHttpRequest() == request) {
            // 1、2：请求失败
            if (resultCode == 1) {
                showError(true, true);
            } else if (resultCode == 2) {
                showError(true, true);
            } else {
                // Any other code is cast to TagsRequestResult, so the request from createRequest
                // must produce that result type.
                TagsRequestResult qryResult = (TagsRequestResult) result;
                if (qryResult.requestSuccess()) {
                    // On success the subclass decides what to do with the tags; this class shows
                    // nothing itself.
                    onTagsLoaded(qryResult);
                } else {
                    showError(true, false);
                }
            }
        }
    }

    public abstract void onTagsLoaded(TagsRequestResult qryResult);

    /**
     * Protected so subclasses can switch between the failed view and the tab area.
     */
    protected void showError(boolean isShowError, boolean netFail) {
        if (isShowError) {
            inflateFailedView();
            if (failedTipView == null || failedView == null) {
                return;
            }

            if (netFail) {
                failedTipView.setText(R.string.net_fail_tip);
            } else {
                failedTipView.setText(R.string.no_resource_try_click_again);
            }

            tabLayoutView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        } else {
            tabLayoutView.setVisibility(View.VISIBLE);
            if (failedView != null) {
                failedView.setVisibility(View.GONE);
            }
        }
    }

    private void inflateFailedView() {
        // A ViewStub can be inflated only once, so the stub reference is dropped after the first
        // inflate.
        if (failedView == null && failedViewStub != null) {
            failedView = failedViewStub.inflate();
            failedTipView = (TextView) failedView.findViewById(R.id.empty_image);
            failedView.setOnClickListener(this);
            failedViewStub = null;
        }
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int which) {

    }

    @Override
    public void onClick(View v) {
        if (v == failedView) {
            requestTags();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelRequest();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        /*当滑动到其他tab页面时，本地试听停止播放*/
        PlayerService ps = PlayerHolder.getPlayerService();
        if (ps != null) {
            MusicPlayer.PlayState playState = ps.getPlayState();
            // Local preview is stopped in any active state, paused included, whenever another page
            // is selected.
            if (playState == MusicPlayer.PlayState.OPENING || playState == MusicPlayer.PlayState.PLAYING || playState == MusicPlayer.PlayState.PREPARE || playState == MusicPlayer.PlayState.PAUSED) {
                ps.stop();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 由前面的页面传递过来的参数默认选定指定的tab
     */
    protected void selectCurrentTag() {
        // Matches by tag name; with no match, or no tag passed in, no page change is posted.
        if (tag != null && StringUtils.isNotEmpty(tag.getTagName()) && tags != null && tags.size() > 0) {
            int count = tags.size();
            for (int i = 0; i < count; ++i) {
                Tag tag2 = tags.get(i);
                if (tag2 != null && tag.getTagName().equals(tag2.getTagName())) {
                    handler.sendMessage(handler.obtainMessage(1502, i, 0));
                    return;
                }
            }
        }
    }
}
