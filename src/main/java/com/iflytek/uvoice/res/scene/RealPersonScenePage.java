/*
 * Screen delegate that lists real-person voiceover scenes as a banner section and a tag section,
 * each fetched by its own HTTP request. Both sections are rendered into a vertical container by
 * factories keyed by model class. createView builds the layout, shows any banner model cached
 * under the scene key, then starts both requests. Each callback stores and caches its data, then
 * counts down a shared counter, so the list is rebuilt only once both have answered. Tag taps open
 * the speaker list, banner taps open a web page or a transit activity, and hiding the screen
 * cancels outstanding requests.
 */
package com.iflytek.uvoice.res.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.Banner;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.common.RecyclerViewHolderFactory;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.BannersRequest;
import com.iflytek.uvoice.http.request.TagsRequest;
import com.iflytek.uvoice.http.result.Banners_qryResult;
import com.iflytek.uvoice.http.result.TagsRequestResult;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.res.ContactDialog;
import com.iflytek.uvoice.res.SpeakerListActivity;
import com.iflytek.uvoice.res.StartUpClientTransitActivity;
import com.iflytek.uvoice.res.scene.banner.CreateSceneBannerModel;
import com.iflytek.uvoice.res.scene.banner.CreateSceneBannerViewHolderFactory;
import com.iflytek.uvoice.res.scene.real.CreateSceneRealModel;
import com.iflytek.uvoice.res.scene.real.CreateSceneRealViewHolderFactory;
import com.tencent.bugly.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class RealPersonScenePage extends ActivityViewDelegate{


    public View headerView;
    public View loadingView;
    public AnimationDrawable loadingAnimation;
    public View startPanel;
    public NestedScrollView scrollView;
    public LinearLayout contentContainer;
    /**
     * Last vertical offset reported by scrollListener; scrollToTop reads it.
     */
    public int scrollY;
    /**
     * Maps a model class's hashCode to the factory that builds its row; filled in createView and
     * read by renderList.
     */
    public SparseArray<RecyclerViewHolderFactory> adapters;



    /**
     * Counts the responses still awaited in a load round; loadRealScenes sets it to 2 and
     * renderIfReady decrements it once per callback.
     */
    public AtomicInteger pendingCount = new AtomicInteger(0);

    public BannersRequest bannerRequest = null;//banner需求
    public CreateSceneBannerModel bannerModel = new CreateSceneBannerModel();

    /**
     * Holds the running tags request so that a new load or onHide can cancel it.
     */
    public TagsRequest realRequest = null;
    public CreateSceneRealModel realModel = new CreateSceneRealModel();


    public RealPersonScenePage(AnimationActivity activity) {
        super(activity);
    }
    @Override
    public void onHide() {
        super.onHide();
        // Both requests are dropped when the screen hides; the next loadRealScenes starts fresh
        // ones.
        cancelAllRequests();
    }
    public void cancelAllRequests() {
        cancelBannerRequest();
        cancelRealRequest();
    }
    public final void cancelBannerRequest() {
        // The null check makes repeated calls do nothing extra, and clearing the field lets the
        // next load start a new request.
        if (this.bannerRequest != null) {
            this.bannerRequest.cancel();
            this.bannerRequest = null;
        }
    }
    public final void cancelRealRequest() {
        if (this.realRequest != null) {
            this.realRequest.cancel();
            this.realRequest = null;
        }
    }


    public final NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            RealPersonScenePage.this.scrollY = scrollY;
        }
    };


    public final void loadRealScenes(boolean showAnim) {
        // With showAnim false, as on the first load from createView, the loading view that
        // createView already started is left as it is.
        if (this.startPanel != null && showAnim) {
            this.startPanel.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.VISIBLE);
            this.loadingAnimation.start();
        }
        // Two requests (banners and tags) must finish before the list is rendered
        this.pendingCount.set(2);
        // This banner type string is also the cache key that createView reads back.
        loadBanners("真人配音场景");
        requestRealScene();
    }

    public final void requestRealScene() {
        if (activity != null) {
            cancelRealRequest();
            // The single tagsCallback instance receives the result of every tags request.
            realRequest = new TagsRequest(2, this.tagsCallback);
            realRequest.start(activity.getApplicationContext());
        }
    }

    public final void scrollToTop(boolean force) {
        if (this.scrollView != null) {
            // Without force, it scrolls only when scrollY is already 0; renderList forces it for
            // cached content so that the list starts at the top.
            if (scrollY == 0 || force) {
                this.scrollView.smoothScrollTo(0, 0);
            }
        }
    }

    public final void renderIfReady() {
        // Renders once the counter drops below 1. From 2, the first callback leaves 1 and does
        // nothing, and the second reaches 0 and renders. A further callback in the same round, at
        // -1, renders again.
        if (this.pendingCount.decrementAndGet() < 1) {
            ArrayList<Object> list = new ArrayList<>(4);
            // Banners are added first so they sit above the tags, and each model must have a
            // factory registered in adapters.
            if (bannerModel != null)
                list.add(bannerModel);
            if (realModel != null)
                list.add(realModel);

            // Passing false skips the forced scroll to top that is used for cached content.
            renderList(false, list, this.adapters);
        }
    }

    /**
     * Shared tail of both callbacks: subclasses store their data first and call super last, so the
     * counter counts down only after the model is updated.
     */
    public class BaseRequestCallback implements ResultCallback {

        public BaseRequestCallback() {
        }

        @Override
        public void onResult(BaseHttpResult result, int requestCode) {
            renderIfReady();
        }

    }

    public class BannersRequestCallback extends BaseRequestCallback {

        public String requestType;

        public BannersRequestCallback(final String requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResult(BaseHttpResult result, int requestCode) {
            // Cancels and drops the reference to this finished request, so a later
            // cancelBannerRequest finds nothing.
            cancelBannerRequest();
            // A requestCode of 0 means success here, as in the tags callback. On failure the
            // previous bannerModel, possibly restored from cache, stays in place and is still
            // rendered.
            if (requestCode == 0) {
                final Banners_qryResult voicesResult = (Banners_qryResult) result;
                if (bannerModel == null)
                    bannerModel = new CreateSceneBannerModel();
                bannerModel.banners = voicesResult.banners;
                // Stored under the request type so that the next createView can show these banners
                // before the network answers.
                CacheForEverHelper.put(this.requestType, bannerModel, true);

            }
            super.onResult(result, requestCode);
        }

    }

    public class TagsRequestCallback extends BaseRequestCallback {
        @Override
        public void onResult(BaseHttpResult result, int requestCode) {
            // The loading indicator is cleared on any outcome, because the tags response is what
            // ends the visible load.
            loadingView.setVisibility(View.GONE);
            loadingAnimation.stop();
            if (requestCode == 0) {//数据获取成功
                scrollView.setVisibility(View.VISIBLE);
                final TagsRequestResult tagsResult = (TagsRequestResult) result;
                realModel.tags = tagsResult.tags;
                // Cached under the model's class name; createView reads back only the banner
                // cache, not this entry.
                CacheForEverHelper.put(realModel.getClass().getName(), realModel, true);
                headerView.setVisibility(View.VISIBLE);
            } else {
                // On failure the content is hidden and the start panel is shown; its progress bar
                // restarts the whole load with the animation.
                scrollView.setVisibility(View.INVISIBLE);
                startPanel.setVisibility(View.VISIBLE);
            }
            super.onResult(result, requestCode);
        }

    }

    /**
     * Created once per page and reused for every tags request.
     */
    public final ResultCallback tagsCallback = new RealPersonScenePage.TagsRequestCallback();

    public class SceneHelpClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ContactDialog dialog = new ContactDialog(activity, null);
            dialog.show();
        }

    }

    public final void loadBanners(final String requestType) {
        cancelBannerRequest();
        // Each request gets a new callback that carries the request type it will cache under.
        bannerRequest = new BannersRequest(requestType, new RealPersonScenePage.BannersRequestCallback(requestType));
        bannerRequest.start(activity.getApplication());
    }

    public View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (RealPersonScenePage.this.activity != null) {
                // The row's Tag object is read back from the view using the view's own id as the
                // key.
                final Tag tag = (Tag) v.getTag(v.getId());
                Intent intent = new Intent();
                intent.setClass(RealPersonScenePage.this.activity, SpeakerListActivity.class);
                intent.putExtra("speaker_tag", tag);
                RealPersonScenePage.this.activity.startActivity(intent);
            }
        }

    };

    public View.OnClickListener bannerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The Banner is stored on the clicked view under R.id.lion_view; a view with no such
            // tag is ignored.
            Banner banner = (Banner) v.getTag(R.id.lion_view);
            if (banner != null) {
                openBanner(v, banner);
            }
        }

    };

    public final void openBanner(@NonNull View v, @NonNull Banner banner) {
        final Context context = v.getContext();
        // Nothing happens when the link is blank or the activity is null.
        if (StringUtils2.isNotBlank(banner.link_url) && activity != null) {
            Intent intent;
            // Web links open in the in-app H5 page with the banner title. Anything else, such as a
            // custom-scheme URI, is handed to StartUpClientTransitActivity as intent data.
            if (banner.link_url.startsWith("http://") || banner.link_url.startsWith("https://")) {
                intent = new Intent(context, CommonH5Activity.class);
                intent.putExtra("link_url", banner.link_url);
                intent.putExtra("title", banner.banner_title);
            }else {
                intent = new Intent(context, StartUpClientTransitActivity.class);
                intent.setData(Uri.parse(banner.link_url));
            }
            activity.startActivityWithPushAnim(intent);
        }
    }

    @Override
    public View createView() {
        final View view = View.inflate(activity, R.layout.layout_activity_create_scene_new, null);
        headerView = view.findViewById(R.id.create_scene_header);
        Button buttonHelp = view.findViewById(R.id.create_scene_info_contact);
        buttonHelp.setOnClickListener(new SceneHelpClickListener());


        loadingView = view.findViewById(R.id.common_page_loading);
        // The loading view and its animation start here, which is why loadRealScenes is called
        // with false below.
        loadingView.setVisibility(View.VISIBLE);

        startPanel = view.findViewById(R.id.common_page_start_panel);
        startPanel.setVisibility(View.GONE);
        View startProgressBar = startPanel.findViewById(R.id.common_page_start_progressbar);
        // Tapping the progress bar inside the start panel retries the load with the loading
        // animation.
        startProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRealScenes(true);
            }
        });
        loadingAnimation = (AnimationDrawable) loadingView.findViewById(R.id.common_page_layout_loading).getBackground();
        loadingAnimation.start();

        scrollView = view.findViewById(R.id.create_scene_scroll_view);
        contentContainer = view.findViewById(R.id.create_scene_container);
        scrollView.setVisibility(View.GONE);
        adapters = new SparseArray<>(2);
        // Keys are Class.hashCode values, which renderList matches against
        // infos.get(i).getClass().hashCode() to find each model's factory.
        adapters.put(CreateSceneBannerModel.class.hashCode(), new CreateSceneBannerViewHolderFactory(bannerClickListener));
        adapters.put(CreateSceneRealModel.class.hashCode(), new CreateSceneRealViewHolderFactory(activity, tagClickListener));

        ArrayList<Object> list = new ArrayList<>(2);
        // Only the banner model is restored from cache; the isInstance check ignores any other
        // kind of object stored under that key.
        Object cacheObj = CacheForEverHelper.get("真人配音场景");
        if (cacheObj != null && CreateSceneBannerModel.class.isInstance(cacheObj)) {
            bannerModel = (CreateSceneBannerModel) cacheObj;
            list.add(cacheObj);
        }
        // Renders the cached banners, or an empty list, at once and forces a scroll to top.
        renderList(true, list, adapters);
        scrollView.setOnScrollChangeListener(this.scrollListener);
        // The network load follows the cache render, and its result replaces the container
        // contents.
        loadRealScenes(false);

        TextView agreementTips = (TextView) view.findViewById(R.id.create_scene_agreement_tips);
        // The agreement resource is a format pattern that is filled with the app name.
        String agreement = String.format(activity.getString(R.string.agreement), activity.getString(R.string.app_name));
        agreementTips.setText(agreement);
        return view;
    }

    public final void renderList(boolean isCache, ArrayList<Object> infos, SparseArray<RecyclerViewHolderFactory> adapters) {
        // The container is rebuilt from scratch on each call, so rows from earlier renders never
        // accumulate.
        contentContainer.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            final RecyclerViewHolderFactory adapter = adapters.get(infos.get(i).getClass().hashCode());
            final RecyclerItemHolder holder = (RecyclerItemHolder) adapter.createViewHolder(contentContainer);
            contentContainer.addView(holder.itemView);
            // bind receives the model and its index in infos.
            holder.bind(infos.get(i), i);
        }
        if (isCache) {
            scrollToTop(true);
        }
    }


    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDismissed(LoadingDialog dialog, int id) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public CharSequence getTitle() {
        // Returned to the host activity as this page's title.
        return "选择真人配音类型";
    }

}
