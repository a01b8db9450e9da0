/*
 * Fetches audio tags with TagsRequest and shows one pager page per tag through a
 * SharedPoolPagerAdapter tied to a TabLayout. When no tags can be shown, it inflates a failure
 * view with a retry tap. The "more" button toggles a TagPopup for jumping to a tag. onHttpResult
 * acts only on the request stored in tagsRequest, so results from replaced requests are ignored.
 * tags and tabIndex are shared by the pager, the popup and the saved state. tagsEmpty feeds
 * shouldLazyLoad.
 */
package com.iflytek.uvoice.res;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.TagsRequest;
import com.iflytek.uvoice.http.result.TagsRequestResult;
import com.iflytek.uvoice.res.adapter.SharedPoolPagerAdapter;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;

/**
 * Tabbed audio list whose tags come from TagsRequest. The tag list and current page survive
 * recreation through the saved state.
 */
public class AudioTabFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        HttpCallback, TagPopup.TagSelectListener {

    /**
     * The message handled in onHandleMessage. It shows the held tags at tabIndex, or starts a new
     * fetch when there are none.
     */
    private static final int MSG_REQ_MOER = 100001;

    private ViewPager pager;
    private TabLayout tabLayout;
    private ImageView moreButton;
    private View selectTabTitle;
    private View verticalLine;
    private View contentLayout;
    private View failedView;
    /**
     * Exists only after the failure stub has been inflated. Until then, showContentOrFailure
     * cannot show a failure.
     */
    private TextView emptyTipView;
    /**
     * 声音标签列表
     */
    private ArrayList<Tag> tags;

    private TagsRequest tagsRequest;
    private TagPopup tagPopup;
    /**
     * Set to null after inflation, because a ViewStub can be inflated only once. failedView is
     * used from then on.
     */
    private ViewStub queryFailedStub;
    /**
     * 标签索引
     */
    private int tabIndex;
    /**
     * Becomes false only when restored state holds a non-empty tag list. shouldLazyLoad returns
     * this value.
     */
    private boolean tagsEmpty = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState!=null) {
            if (savedInstanceState.containsKey("audio_tabs")) {
                // onSaveInstanceState writes "audio_tabs" only for a non-empty list. When the key
                // is absent, tags stays null and tagsEmpty stays true.
                tags = (ArrayList<Tag>) savedInstanceState.getSerializable("audio_tabs");
            }
            // Bundle.getInt returns 0 when the key is missing, so a bundle without an index starts
            // at the first tab.
            tabIndex = savedInstanceState.getInt("audio_tab_index");
            tagsEmpty = CollectionUtils.isEmpty(tags);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.audio_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentLayout = view.findViewById(R.id.contentlayout);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_scroll);
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);
        // 设置viewpager和tab联动
        tabLayout.setupWithViewPager(pager);

        moreButton = (ImageView) view.findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        verticalLine = view.findViewById(R.id.vertical_line);
        selectTabTitle = view.findViewById(R.id.select_tab_title);
        queryFailedStub = (ViewStub) view.findViewById(R.id.query_failed_view_stub);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts a fetch without a loading dialog each time the activity is created, even when
        // tags were restored.
        loadTags(false);
    }

    @Override
    protected void loadData() {
        // Replaces tags with a new empty list. A later successful fetch fills this list.
        tags = new ArrayList<>();
        notifyVisible();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REQ_MOER:
                // Restored or fetched tags are shown at the remembered tabIndex. With no tags, a
                // fetch is started instead.
                if (tags != null && tags.size() > 0) {
                    showTagPages(tabIndex);
                }
                else
                {
                    loadTags(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser)
        {
            notifyVisible();
        }
        else
        {
            notifyInvisible();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Assumes the dialog is a LoadingDialog. Action 0 cancels the pending tag request.
        int action = ((LoadingDialog) dialog).getRequestCode();
        switch (action) {
            case 0:
                cancelTagsRequest();
                break;
            default:
                break;
        }
    }

    /**
     * 加载标签
     *
     * @param needLoadingProgress 是否需要加载进度条
     */
    private void loadTags(boolean needLoadingProgress) {

        // Cancelling first leaves tagsRequest pointing at the newest request. The identity check
        // in onHttpResult then drops any late answer to the old one.
        cancelTagsRequest();
        tagsRequest = new TagsRequest(3, this);
        tagsRequest.post(activity);
        if (needLoadingProgress) {
            // The blocking dialog appears only when the caller asks for it, which here is the
            // retry tap on the failure view.
            showDialog(true, -1, 0);
        }
    }

    private void cancelTagsRequest() {
        if (tagsRequest != null) {
            tagsRequest.cancel();
            tagsRequest = null;
        }
    }

    @Override
    public void onHttpResult(BaseHttpResult obj, int extra) {
        // A null result only closes the dialog.
        if (obj == null) {
            dismissDialog();
            return;
        }
        if (obj.getHttpRequest() == tagsRequest) {
            dismissDialog();
            // Results with extra 1 and with extra 2 both show the network-failure text. They show
            // it only when no tags are held, so pages already on screen stay visible after a
            // failed refetch.
            if (extra == 1) {
                if (tags == null || tags.isEmpty()) {
                    showContentOrFailure(true, true);
                }
            } else if (extra == 2) {
                if (tags == null || tags.isEmpty()) {
                    showContentOrFailure(true, true);
                }
            } else {
                final TagsRequestResult tagsRequestResult = (TagsRequestResult) obj;
                // A successful reply with zero tags falls through to the "no resource" failure.
                // Again, this happens only when nothing is already shown.
                if (tagsRequestResult.requestSuccess() && tagsRequestResult.size() > 0) {
                    showContentOrFailure(false, false);
                    if (tags == null)
                    {
                        tags = new ArrayList<>();
                    }
                    // Replaces any tags held so far with the fetched ones.
                    tags.clear();
                    tags.addAll(tagsRequestResult.tags);
                    // A fresh fetch always opens the first tag, not the remembered tabIndex.
                    showTagPages(0);
                    //缓存标签
                    CacheForEverHelper.saveAudioTabs(tagsRequestResult);

                } else {
                    if (tags == null || tags.isEmpty()) {
                        showContentOrFailure(true, false);
                    }
                }
            }
        }
    }

    /**
     * 显示标签页面
     *
     * @param tabIndex tabIndex标签页位置
     */
    private void showTagPages(final int tabIndex) {
        // Does nothing when tags are empty, the index is outside the list, or the fragment is not
        // active. For example, with 5 tags an index of 5 is ignored. Each accepted call builds a
        // new adapter.
        if (tags != null && tags.size() > 0 && tabIndex >= 0 && tabIndex < tags.size() && isFragmentActive()) {
            SharedPoolPagerAdapter adapter = new SharedPoolPagerAdapter(getChildFragmentManager(), getContext(), tags);
            pager.setAdapter(adapter);
            pager.setCurrentItem(tabIndex);
        }
    }

    /**
     * isFailure chooses between the failure view and the content. netError picks the tip text only
     * for failures. If the failure view cannot be inflated, a failure request leaves the layout
     * unchanged.
     */
    private void showContentOrFailure(boolean isFailure, boolean netError) {
        if (isFailure) {
            inflateFailedView();

            if (emptyTipView != null && failedView != null) {
                if (netError) {
                    emptyTipView.setText(R.string.net_fail_tip);
                } else {
                    emptyTipView.setText(R.string.no_resource_try_click_again);
                }
                contentLayout.setVisibility(View.GONE);
                failedView.setVisibility(View.VISIBLE);
            }
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            if (failedView != null) {
                failedView.setVisibility(View.GONE);
            }
        }
    }

    private void inflateFailedView() {
        // Inflates at most once. The stub reference is dropped and failedView is reused
        // afterwards.
        if (failedView == null && queryFailedStub != null) {
            failedView = queryFailedStub.inflate();
            emptyTipView = (TextView) failedView.findViewById(R.id.empty_image);
            failedView.setOnClickListener(this);
            queryFailedStub = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == failedView) {
            // 重新加载标签
            loadTags(true);
        } else if (v == moreButton) {
            // A second tap on "more" closes an open popup. A tap with no tags held does nothing.
            if (tagPopup != null) {
                tagPopup.dismissPopup();
                tagPopup = null;
            } else if (tags != null && !tags.isEmpty()) {
                // Opening the popup hides the tab strip, shows the selection title and tells the
                // hosting activity through its own setter. onDismissed reverses each of these
                // steps.
                tagPopup = new TagPopup(activity, tags, tabIndex, this);
                tagPopup.showAt(tabLayout);
                moreButton.setImageResource(R.drawable.btn_sel_more_shrink);
                tabLayout.setVisibility(View.INVISIBLE);
                selectTabTitle.setVisibility(View.VISIBLE);

                if (activity instanceof HometabActivity) {
                    ((HometabActivity) activity).setBannerVisible(true);
                } else if (activity instanceof AudioSampleActivity) {
                    ((AudioSampleActivity) activity).setPlaying(true);
                }
                moreButton.setBackgroundResource(R.drawable.white);
                verticalLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击标签栏目切换到指定的列表
     *
     * @param position 标签页位置
     */
    @Override
    public void onTagSelected(int position) {
        // Moving the pager triggers onPageSelected, which updates tabIndex.
        pager.setCurrentItem(position);
    }

    @Override
    public void onDismissed() {
        moreButton.setImageResource(R.drawable.btn_sel_more_expand);
        tagPopup = null;
        tabLayout.setVisibility(View.VISIBLE);
        selectTabTitle.setVisibility(View.GONE);
        if (activity instanceof HometabActivity) {
            ((HometabActivity) activity).setBannerVisible(false);
        } else if (activity instanceof AudioSampleActivity) {
            ((AudioSampleActivity) activity).setPlaying(false);
        }
        moreButton.setBackgroundResource(R.drawable.horizontalscroll_bg);
        verticalLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Tags are saved only when non-empty, which lets onCreate use key presence to decide
        // tagsEmpty. The index is saved from the pager, whose view must still exist here.
        if (!CollectionUtils.isEmpty(tags))
        {
            outState.putSerializable("audio_tabs",tags);
        }
        outState.putInt("audio_tab_index",pager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The only place where tabIndex follows the pager's current page.
        tabIndex = position;
    }

    @Override
    protected boolean shouldLazyLoad() {
        // Asks for a lazy load only when no tags came back from saved state.
        return tagsEmpty;
    }
}
