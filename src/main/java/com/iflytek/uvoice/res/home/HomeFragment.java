/*
 * Builds a home screen that shows four content sections: top banners, category banners, audio work
 * samples and video templates. On first open it draws whatever was cached, then pull-to-refresh or
 * the delayed auto-refresh posts five handler messages, and each message starts one HTTP request.
 * Each response updates its model, persists it and decrements the shared pendingRequests counter.
 * When the counter runs out, the REFRESH_INNER_MSG case rebuilds contentLayout from the non-empty
 * models, using view-holder factories keyed by model class. Click listeners open activities or
 * dialogs, and the player callbacks keep one PlayButton in sync with playback.
 */
package com.iflytek.uvoice.res.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.SharedPrefsUtil;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseNoTitleFragmentActivity;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.domain.bean.Banner;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.bean.Works;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.rxjava.RxUtils;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.common.RecyclerViewHolderFactory;
import com.iflytek.uvoice.create.diyh5.works.H5RecommendFragment;
import com.iflytek.uvoice.create.video.VideoDetailActivity;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.ProtocolHelper;
import com.iflytek.uvoice.http.request.BannersRequest;
import com.iflytek.uvoice.http.request.SchemeRequest;
import com.iflytek.uvoice.http.request.VideoTemplatesRequest;
import com.iflytek.uvoice.http.request.WorksListRequest;
import com.iflytek.uvoice.http.result.Banners_qryResult;
import com.iflytek.uvoice.http.result.SchemeResult;
import com.iflytek.uvoice.http.result.VideoTemplatesRequestResult;
import com.iflytek.uvoice.http.result.WorksRequestResult;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.res.ContactDialog;
import com.iflytek.uvoice.res.PlaybackActivity;
import com.iflytek.uvoice.res.StartUpClientTransitActivity;
import com.iflytek.uvoice.res.VideoTemplateActivity;
import com.iflytek.uvoice.res.WorksPlayActivity;
import com.iflytek.uvoice.res.scene.SceneSelectActivity;
import com.iflytek.uvoice.utils.CollectionUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The handler, hostActivity, sourceIndex, currentItem, playSource, stopCurrentPlayback and the
 * loading helpers are used here but declared in PlaybackActivity, so this class depends on that
 * superclass for messaging and playback.
 */
public class HomeFragment extends PlaybackActivity {

    /**
     * Maps a model class's hashCode to the factory that builds its section, and renderContent
     * looks up each item by its runtime class. Any model added to the content list must have a
     * factory registered here first.
     */
    private SparseArray<RecyclerViewHolderFactory> viewFactories;
    /**
     * Counts the outstanding refresh requests. refreshAllDataLoad sets it to 5, and every
     * RequestCallback decrements it; it is atomic because it is read and written from response
     * callbacks as well as the handler.
     */
    private final AtomicInteger pendingRequests = new AtomicInteger(0);
    private View headerView;
    private NestedScrollView scrollView;
    private LinearLayout contentLayout;
    private PopupWindow diyTipPopup;
    private PtrClassicFrameLayout refreshLayout;
    private PlayButton audioPlayButton;
    /**
     * Unlike the other three models, this one starts non-null, so hasBanner lets it into every
     * rebuilt content list.
     */
    private HomeFragmentBannerModel bannerModel = new HomeFragmentBannerModel();
    private HomeFragmentCategoryModel categoryModel;
    private HomeFragmentAudioSimpleModel audioSimpleModel;
    private HomeFragmentVideoModel videoModel;

    /**
     * Height of the header area, derived from the screen width in onAttach; the scroll listener
     * fades the header colour over this range.
     */
    private int headerHeight;
    private boolean enableDiyH5 = true;
    private CategoryHolderFactory categoryHolderFactory;

    /**
     * Stays at MAX_VALUE until a refresh finds a type-4 banner first in the categories. No code
     * resets it, so once it becomes 0 it stays 0, and showDiyH5Tip runs only when it is 0.
     */
    private int firstCategoryPos = Integer.MAX_VALUE;

    /**
     * Captured when the delayed observable is subscribed in the category request case. The
     * refresh-complete branch pushes one item through it, which triggers the tip one second later.
     */
    private io.reactivex.ObservableEmitter<String> requestEmitter;

    /**
     * Subscription of the tip observable, disposed in onDestroy so the delayed tip cannot fire
     * after the screen is gone. Each category request replaces it with a new one.
     */
    private io.reactivex.disposables.Disposable requestDisposable;

    /**
     * request for refresh
     */
    private static final int REFRESH_INNER_MSG = 100000;
    /**
     * refreshAllDataLoad builds these codes as base + 1 through base + 5 in a loop, so the five
     * must stay consecutive above REFRESH_INNER_MSG.
     */
    private static final int REQUEST_ROBOT_AUDIO = REFRESH_INNER_MSG + 1;
    private static final int REQUEST_MAN_AUDIO = REFRESH_INNER_MSG + 2;
    private static final int REQUEST_BANNERS_CATEGORY = REFRESH_INNER_MSG + 3;
    private static final int REQUEST_BANNERS_TOP = REFRESH_INNER_MSG + 4;
    private static final int REQUEST_VIDEO_TEMPLATES = REFRESH_INNER_MSG + 5;

    /**
     * Delay, in seconds, between the refresh-complete signal and the attempt to show the tip
     * popup.
     */
    private static final int DIY_H5_TIP_DELAY = 1;

    @Override
    public void onHandleMessage(@NonNull Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case REQUEST_VIDEO_TEMPLATES: {
                //视频模板
                new VideoTemplatesRequest("1", "APP首页", 0, 4, videoCallback).start(getContext());
                break;
            }
            case REQUEST_BANNERS_TOP: {
                //顶部banner
                new BannersRequest("APP首页", bannerCallback).start(getContext());
                break;
            }

            case REQUEST_BANNERS_CATEGORY: {
                //配音用途
                //先发射，再一秒倒计时
                requestDisposable = io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<String> emitter) throws Exception {
                        requestEmitter = emitter;
                    }
                }).delay(DIY_H5_TIP_DELAY, TimeUnit.SECONDS).compose(RxUtils.applySchedulers(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())).subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showDiyH5Tip();
                    }
                });

                // Started after the observable is set up, so requestEmitter already exists when
                // this round's completion message arrives.
                new BannersRequest("APP首页专题", categoryCallback).start(getContext());
                break;
            }


            case REQUEST_MAN_AUDIO: {
                //真人语音
                new WorksListRequest("2", "APP首页", 0, 5, manAudioCallback).start(getContext());
                break;
            }
            case REQUEST_ROBOT_AUDIO: {
                //人工语音
                new WorksListRequest("1", "APP首页", 0, 5, robotAudioCallback).start(getContext());
                break;
            }

            case REFRESH_INNER_MSG: {
                //全部数据请求完毕，都先写出缓存后，再一起显示
                if (pendingRequests.decrementAndGet() < 1) {
                    // The list is built in a fixed order, which sets the on-screen order: banners,
                    // categories, audio samples, then video templates. A section is skipped when
                    // its has* check fails.
                    ArrayList<Object> homeFragmentData = new ArrayList<>();
                    if (hasBanner(bannerModel)) {
                        //add banner header
                        homeFragmentData.add(bannerModel);
                    }
                    if (hasCategories(categoryModel)) {
                        //add category content
                        homeFragmentData.add(categoryModel);

                        //数字人定制悬浮窗
                        Banner first = CollectionUtils.get(categoryModel.categories, 0);
                        if (first != null) {
                            // A first category with banner_type 4 marks the position that
                            // showDiyH5Tip anchors its popup to.
                            if (4 == NumberUtils.parseInt(first.banner_type)) {
                                firstCategoryPos = 0;
                            }
                        }
                    }
                    if (hasAudioSimple(audioSimpleModel)) {
                        //add audio samples
                        homeFragmentData.add(audioSimpleModel);
                    }
                    if (hasVideoTemplates(videoModel)) {
                        //add Video templates
                        homeFragmentData.add(videoModel);
                    }
                    // Passing false keeps the user's scroll position; only the initial cached
                    // render forces a scroll to the top.
                    renderContent(false, homeFragmentData, viewFactories);
                    //列表更新，关闭正在播放
                    stopCurrentPlayback();
                    // The refresh may come from autoRefresh or a user pull; the header is
                    // collapsed only if it is still showing.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }

                    // Null until the first category request case has run; otherwise it emits once
                    // per completed round.
                    if (requestEmitter != null) {
                        LogUtil.debug(LogUtil.defaultTag, "发送刷新完成的消息");
                        requestEmitter.onNext("complete");
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    //顶部 banner
    @SuppressWarnings("FieldCanBeLocal")
    private final ResultCallback bannerCallback = new RequestCallback() {
        @Override
        public void onResult(BaseHttpResult baseResult, int arg) {
            Banners_qryResult result = (Banners_qryResult) baseResult;
            Log.v("HomeFragment", "onRequestResponse: 顶部banner:" + result.banners);
            if (arg == 0) {
                bannerModel.banners = result.banners;
            }
            // The cache key is the model's class name, the same key loadBannerCache reads on a
            // fresh start.
            CacheForEverHelper.put(bannerModel.getClass().getName(), bannerModel, true);
            super.onResult(baseResult, arg);
        }
    };

    /**
     * Creates the category model lazily and caches it only on success (arg == 0). Failures leave
     * the earlier model and cache untouched.
     */
    private final ResultCallback categoryCallback = new RequestCallback() {
        @Override
        public void onResult(BaseHttpResult baseResult, int arg) {
            Banners_qryResult result = (Banners_qryResult) baseResult;
            Log.v("HomeFragment", "onRequestResponse 配音专题: " + result.banners);
            if (arg == 0) {
                if (categoryModel == null) {
                    categoryModel = new HomeFragmentCategoryModel();
                }
                categoryModel.categories = result.banners;
                CacheForEverHelper.put(categoryModel.getClass().getName(), categoryModel, true);
            }
            super.onResult(baseResult, arg);
        }
    };

    /**
     * Shares audioSimpleModel with robotAudioCallback. Whichever response arrives first creates
     * the model, and each one replaces only its own list before re-caching the whole object.
     */
    private final ResultCallback manAudioCallback = new RequestCallback() {
        @Override
        public void onResult(BaseHttpResult baseResult, int arg) {
            WorksRequestResult result = (WorksRequestResult) baseResult;
            Log.v("HomeFragment", "onRequestResponse 真人样音: " + result.works);
            if (arg == 0) {
                if (audioSimpleModel == null) {
                    audioSimpleModel = new HomeFragmentAudioSimpleModel();
                }
                audioSimpleModel.manAudioSimple = result.works;
                CacheForEverHelper.put(audioSimpleModel.getClass().getName(), audioSimpleModel, true);
            }
            super.onResult(baseResult, arg);
        }
    };

    /**
     * The counterpart of manAudioCallback; it fills the robot list of the same shared model.
     */
    private final ResultCallback robotAudioCallback = new RequestCallback() {
        @Override
        public void onResult(BaseHttpResult baseResult, int arg) {
            WorksRequestResult result = (WorksRequestResult) baseResult;
            Log.v("HomeFragment", "onRequestResponse 合成样音: " + result.works);
            if (arg == 0) {
                if (audioSimpleModel == null) {
                    audioSimpleModel = new HomeFragmentAudioSimpleModel();
                }
                audioSimpleModel.robotAudioSimple = result.works;
                CacheForEverHelper.put(audioSimpleModel.getClass().getName(), audioSimpleModel, true);
            }
            super.onResult(baseResult, arg);
        }
    };

    /**
     * Besides arg == 0, it also needs requestSuccess() on the result before it replaces the
     * templates and caches them.
     */
    private final ResultCallback videoCallback = new RequestCallback() {
        @Override
        public void onResult(BaseHttpResult baseResult, int arg) {
            VideoTemplatesRequestResult result = (VideoTemplatesRequestResult) baseResult;
            if (arg == 0 && result.requestSuccess()) {
                if (videoModel == null) {
                    videoModel = new HomeFragmentVideoModel();
                }
                videoModel.videoTemplates = result.videoTemplates;
                CacheForEverHelper.put(videoModel.getClass().getName(), videoModel, true);
            }
            super.onResult(baseResult, arg);
        }
    };

    /**
     * Base for all five response callbacks. Subclasses update their model first and call super
     * last, so the model is ready before the completion message can be sent.
     */
    private abstract class RequestCallback implements ResultCallback {
        @Override
        public void onResult(BaseHttpResult baseResult, int arg) {
            // With five requests in flight, the fifth response to arrive takes the value from 1 to
            // 0 and sends the message, whatever order the responses come in.
            int value = pendingRequests.decrementAndGet();
            LogUtil.info("HomeFragment", "onRequestResponse value=" + value);
            //请求结束通知
            if (value <= 0) {
                handler.sendEmptyMessage(REFRESH_INNER_MSG);
            }
        }
    }

    /**
     * Wired to the usercenter view in the header; it opens a help page through ProtocolHelper.
     */
    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openLoginPage();
        }
    };

    /**
     * Opens a ContactDialog over the host activity with an empty string argument.
     */
    private final View.OnClickListener diyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new ContactDialog(hostActivity, "").show();
        }
    };

    /**
     * Passed to VideoHolderFactory and opens the full video template list.
     */
    private View.OnClickListener templateClickListener = new View.OnClickListener() { //视频模板按钮点击事件
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            Intent intent = new Intent(context, VideoTemplateActivity.class);
            startActivityWithDefaultAnim(intent);
            HashMap<String, String> hashMap = new HashMap<>();
        }
    };

    /**
     * Reads the Banner stored under the R.id.banner tag key. Views without that tag do nothing.
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Banner banner = (Banner) v.getTag(R.id.banner);
            if (banner != null) {
                handleBannerClick(v, banner);
            }
        }
    };

    /**
     * Here the Banner is stored under the clicked view's own id as the tag key, as set by
     * CategoryHolderFactory's views.
     */
    private View.OnClickListener bannerTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Banner banner = (Banner) v.getTag(v.getId());
            if (banner != null) {
                handleBannerClick(v, banner);
            }
        }
    };

    /**
     * Opens scene selection with type 2 and records a click event.
     */
    private View.OnClickListener idataClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //AIdata标签
            openSceneSelect(2);
            //通用打点
            com.iflytek.domain.idata.DataCollector.reportEvent("A1000003", null);
        }
    };


    /**
     * Shows a confirm dialog whose body has an accent-coloured span. Confirming fetches a scheme
     * from the server and opens it.
     */
    private final View.OnClickListener diyTrialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SpannableString title = new SpannableString("体验更多虚拟人及AIGC功能，欢迎使用示例平台（www.app.example），完善信息即送免费视频制作时长，敬请体验~");
            // Colours characters 19 to 40 of the message; flag 33 is
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. These offsets must be adjusted if the text
            // changes.
            title.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_FF7719)), 19, 40, 33);
            AskDialog dialog = new AskDialog(getContext(), "AI虚拟主播", title, "去体验", "取消", false,
                    getContext().getResources().getColor(R.color.color_FF7719));
            dialog.setTitleColor(getContext().getResources().getColor(R.color.color_00));
            dialog.show();
            dialog.setListener(new AskDialog.AskDialogListener() {
                @Override
                public void onConfirmed() {
                    requestSchemeAndJump();
                }

                @Override
                public void onCancelled() {
                }
            });
        }
    };


    /**
     * The Works object is stored under the view's own id, and taps on views without one are
     * ignored. The extras tell WorksPlayActivity where the user came from and which exit animation
     * to use.
     */
    private final View.OnClickListener worksClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            Works works = (Works) v.getTag(v.getId());
            if (works != null) {
                Intent intent = new Intent(context, WorksPlayActivity.class);
                intent.putExtra("works", works);
                intent.putExtra("from.key", 1);
                intent.putExtra("r_finish_anim_id", R.anim.slide_right2left_out);
                startActivityWithDefaultAnim(intent);
                com.iflytek.domain.idata.DataCollector.reportEvent("A1000005", null);
            }
        }
    };

    /**
     * Opens showDiyDialog, whose confirm button goes through the same scheme request as
     * diyTrialClickListener.
     */
    private View.OnClickListener sceneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDiyDialog();
        }
    };

    /**
     * Opens scene selection with type 1; onRequestPermissionsResult also reaches this type-1 path
     * for request code 10.
     */
    private View.OnClickListener recommendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //配音推荐
            openSceneSelect(1);
            com.iflytek.domain.idata.DataCollector.reportEvent("A1000002", null);
        }
    };

    /**
     * Opens the detail page for the tapped template, passing it as an extra along with the exit
     * animation.
     */
    private final View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            VideoTemplate videoTemplate = (VideoTemplate) v.getTag(v.getId());
            if (videoTemplate != null) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("video_template", videoTemplate);
                intent.putExtra("r_finish_anim_id", R.anim.slide_right2left_out);
                startActivityWithDefaultAnim(intent);

                Map<String, String> params = new HashMap<>();
                params.put("vd_tp_id", videoTemplate.id);
                params.put("vd_tp_n", videoTemplate.name);
                params.put("i", String.valueOf(v.getTag(R.id.section)));
            }
        }
    };


    /**
     * Only works with a non-blank audio_url can play. The tapped view must be a PlayButton that
     * carries Integer row and pager position tags.
     */
    private final View.OnClickListener audioPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Works works = (Works) v.getTag(v.getId());
            if (works != null && StringUtils2.isNotBlank(works.audio_url)) {
                // The index and section tags are the Integers WorksItemHolder sets (row and pager position).
                playingIndex = (int) v.getTag(R.id.adapter_item_position);
                int section = (int) v.getTag(R.id.adapter_pager_position);
                playSource(works.audio_url, section, playingIndex);
                // The old button is refreshed after playingIndex changes, so it no longer matches
                // and falls back to the pause icon. Then the tapped button becomes current and is
                // refreshed against the new source.
                refreshPlayButtonState(audioPlayButton);
                audioPlayButton = (PlayButton) v;
                refreshPlayButtonState(audioPlayButton);

                // Tracks whether the tapped row is position 0 or any other, and records a
                // different event for each.
                if (playingIndex == 0) {
                    com.iflytek.domain.idata.DataCollector.reportEvent("A1000004", null);
                } else {
                    com.iflytek.domain.idata.DataCollector.reportEvent("A1000006", null);
                }

            }
        }
    };

    /**
     * Row index of the sample last started. It is compared with each button's position tag in
     * refreshPlayButtonState.
     */
    private int playingIndex;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the header roughly 1.94:1 wide to tall. For example, a 1080-pixel-wide screen
        // gives (int)(1080 / 1.94) = 556.
        headerHeight = (int) (context.getResources().getDisplayMetrics().widthPixels / 1.94F);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The DIY button flag comes from a string resource and is true only when it equals "1".
        enableDiyH5 = TextUtils.equals("1", getString(R.string.show_diy_amener_button));

        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    public void onPlayerOpening() {
        super.onPlayerOpening();
        refreshPlayButtonState(audioPlayButton);
    }

    @Override
    public void onPlayerPrepared() {
        super.onPlayerPrepared();
        refreshPlayButtonState(audioPlayButton);
    }

    @Override
    public void onPlayerStart() {
        super.onPlayerStart();
        refreshPlayButtonState(audioPlayButton);
    }

    @Override
    public void onPlayerPause() {
        super.onPlayerPause();
        refreshPlayButtonState(audioPlayButton);
    }

    @Override
    public void onPlaybackComplete() {
        super.onPlaybackComplete();
        refreshPlayButtonState(audioPlayButton);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestDisposable != null) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 10 reopens scene selection type 1 whatever the grant results are.
        if (requestCode == 10) {
            openSceneSelect(1);
        }
    }

    private boolean isFirstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows view creation, which already scrolls through renderContent.
        // Later resumes scroll only when the offset is already 0, because the call is not forced.
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            scrollToTop(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // All four models are saved under the keys that the load*Cache methods read back when
        // savedInstanceState is present; a null model is stored as null.
        super.onSaveInstanceState(outState);
        outState.putSerializable("homefragment_banner", bannerModel);
        outState.putSerializable("homefragment_category", categoryModel);
        outState.putSerializable("homefragment_audiosimple", audioSimpleModel);
        outState.putSerializable("homefragment_video", videoModel);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds the header clicks and configures the pull-to-refresh layout before the superclass
        // runs. These views must exist before onActivityCreated renders content and posts the
        // auto-refresh.
        headerView = view.findViewById(R.id.headerLayout);
        headerView.findViewById(R.id.usercenter).setOnClickListener(loginClickListener);
        headerView.findViewById(R.id.diy_module).setOnClickListener(diyClickListener);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_ui);//刷新控件
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // refreshHandler both decides whether a pull may start and launches the five requests.
        refreshLayout.setPtrHandler(refreshHandler);
        scrollView = (NestedScrollView) view.findViewById(R.id.sv_main_list);//内容Scroll
        contentLayout = (LinearLayout) view.findViewById(R.id.hfcontent);//内容Layout

        com.iflytek.domain.idata.DataCollector.reportEvent("A1000000", null);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            scrollToTop(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The factories wrap this screen's listeners, so they must be created before
        // renderContent, which needs a factory for every model class it is given.
        viewFactories = new SparseArray<>();
        viewFactories.put(HomeFragmentBannerModel.class.hashCode(), new BannerHolderFactory(
                bannerClickListener, idataClickListener, recommendClickListener, diyTrialClickListener, sceneClickListener));
        categoryHolderFactory = new CategoryHolderFactory(bannerTagClickListener);
        viewFactories.put(HomeFragmentCategoryModel.class.hashCode(), categoryHolderFactory);
        viewFactories.put(HomeFragmentAudioSimpleModel.class.hashCode(), new AudioSimpleHolderFactory(
                audioPlayClickListener, worksClickListener));
        viewFactories.put(HomeFragmentVideoModel.class.hashCode(),
                new VideoHolderFactory(videoClickListener, templateClickListener));
        ArrayList<Object> uiContent = new ArrayList<>();
        //尝试缓存获取首页数据
        {
            // Each block below replaces its field only when the stored object has the expected
            // type, and shows it only if its has* check passes. A type mismatch leaves the field
            // as it was.
            Object cache = loadBannerCache(savedInstanceState);
            if (cache != null && HomeFragmentBannerModel.class.isInstance(cache)) {
                bannerModel = (HomeFragmentBannerModel) cache;
                if (hasBanner(bannerModel)) {
                    uiContent.add(cache);
                }
            }
        }
        {
            Object cache = loadCategoryCache(savedInstanceState);
            if (cache != null && HomeFragmentCategoryModel.class.isInstance(cache)) {
                categoryModel = (HomeFragmentCategoryModel) cache;
                if (hasCategories(categoryModel)) {
                    uiContent.add(cache);
                }
            }
        }
        {
            Object cache = loadAudioSimpleCache(savedInstanceState);
            if (cache != null && HomeFragmentAudioSimpleModel.class.isInstance(cache)) {
                audioSimpleModel = (HomeFragmentAudioSimpleModel) cache;
                if (hasAudioSimple(audioSimpleModel)) {
                    uiContent.add(cache);
                }
            }
        }

        {
            Object cache = loadVideoCache(savedInstanceState);
            if (cache != null && HomeFragmentVideoModel.class.isInstance(cache)) {
                videoModel = (HomeFragmentVideoModel) cache;
                if (hasVideoTemplates(videoModel)) {
                    uiContent.add(cache);
                }
            }
        }

        // The forced scroll to the top applies because this is a full reset of the content.
        renderContent(true, uiContent, viewFactories);

        //界面初次打开，刷新
        if (savedInstanceState == null) {
            // A 50 ms delay lets the layout settle before autoRefresh opens the header, which
            // calls onRefreshBegin and starts the requests.
            refreshLayout.postDelayed(new DelayedScrollSetup(this), 50);
        }
    }

    /**
     * Runs once after the initial render. It starts the refresh and attaches the scroll listener,
     * so the header fade only begins after this runs.
     */
    private static class DelayedScrollSetup implements Runnable {
        final HomeFragment homeFragment;

        DelayedScrollSetup(HomeFragment homeFragment) {
            this.homeFragment = homeFragment;
        }

        @Override
        public void run() {
            homeFragment.refreshLayout.autoRefresh();
            homeFragment.scrollView.setOnScrollChangeListener(homeFragment.scrollListener);
        }
    }

    private void refreshAllDataLoad() {
        // Must be set before any message is sent; otherwise an early response could push the
        // counter to zero before all five requests are counted.
        pendingRequests.set(5);
        // This sends REFRESH_INNER_MSG + 5 down to + 1, in that order: video templates, top
        // banners, categories, real-voice works, synthetic works.
        for (int i = 5; i > 0; --i) {
            handler.sendEmptyMessage(REFRESH_INNER_MSG + i);
        }
    }

    private final PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Every call starts a full round of five requests and resets the counter to 5.
            refreshAllDataLoad();
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull may start only when the scroll view cannot scroll further up.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
        }
    };
    private int scrollOffset;
    /**
     * Fades the header background from transparent to solid dark grey as the content scrolls, and
     * records the offset that scrollToTop checks.
     */
    private final NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            int colorInt;
            if (scrollY <= headerHeight) {
                // Full opacity is reached 43 dp before headerHeight. For example, with
                // headerHeight 556 and 43 dp equal to 129 px, scrollY 200 gives 200 / 427, about
                // 0.47.
                float alpha = scrollY * 1.0f / (headerHeight - DensityUtils.dpToPx(43.0F, v.getContext()));
                if (alpha > 1) {
                    alpha = 1;
                }
                // Continuing the example, 0.47 × 255 gives an alpha byte of 119 (0x77) over
                // 0x333333, so the colour is 0x77333333. From scrollY 427 up to 556 the alpha is
                // clamped to 1.
                colorInt = (int) (alpha * 255f) << 24 | 0x333333;
            } else {
                //opaque
                colorInt = 0xff333333;
            }
            headerView.setBackgroundColor(colorInt);
            scrollOffset = scrollY;
        }
    };

    /**
     * Replaces every child of contentLayout. Each model gets a new holder from the factory
     * matching its class and is bound with its list position.
     */
    private void renderContent(boolean clear, ArrayList<Object> uiContent,
                               SparseArray<RecyclerViewHolderFactory> factoryList) {
        contentLayout.removeAllViews();

        View lineView = null;
        for (int i = 0; i < uiContent.size(); i++) {
            // A model class with no registered factory returns null here and fails on the next
            // line. Every class in uiContent needs an entry in factoryList.
            RecyclerViewHolderFactory holderFactory = factoryList.get(uiContent.get(i).getClass().hashCode());
            RecyclerItemHolder itemHolder = (RecyclerItemHolder) holderFactory.createViewHolder(contentLayout);
            contentLayout.addView(itemHolder.itemView);
            itemHolder.bind(uiContent.get(i), i);

            if (getActivity() != null) {
                // A divider is inflated for every item but added only between items. Three
                // sections give section, divider, section, divider, section.
                lineView = LayoutInflater.from(getActivity()).inflate(R.layout.diy_home_list_item_divider, null);
            }

            if (i != uiContent.size() - 1 && lineView != null) {
                contentLayout.addView(lineView);
            }
        }

        if (clear) {
            //内容被重置，滚动置顶
            scrollToTop(true);
        }
    }

    /**
     * A forced call always scrolls to the top. Otherwise it scrolls only when the last recorded
     * offset is 0, so it never moves a list the user has scrolled.
     */
    private void scrollToTop(boolean force) {
        if (scrollView != null && (scrollOffset == 0 || force)) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Blank links are ignored. Web links open an in-app page, and any other link is handed as a
     * URI to StartUpClientTransitActivity.
     */
    private void handleBannerClick(@NonNull View v, @NonNull Banner banner) {
        Context context = v.getContext();
        if (!StringUtils2.isNotBlank(banner.link_url)) {
            return;
        }
        Intent intent;
        if (banner.link_url.startsWith("http://") || banner.link_url.startsWith("https://")) {
            // A banner whose name contains the marker text opens a fixed recommend page in the
            // fragment host, ignoring its own link_url.
            if (banner.banner_name.contains("推荐官")) {
                //专用处理推荐官
                intent = new Intent(getContext(), BaseNoTitleFragmentActivity.class);
                intent.putExtra("fragment_class_name", H5RecommendFragment.class.getName());
                intent.putExtra("key_webview_url", "http://h5.app.example/medal/honorh5/");
                com.iflytek.domain.idata.DataCollector.reportEvent("A1000007", null);
            } else {
                intent = new Intent(context, CommonH5Activity.class);
                intent.putExtra("link_url", banner.link_url);
                intent.putExtra("title", banner.banner_title);
            }
        } else {
            // Non-web links, such as custom app schemes, are parsed into the intent data for the
            // transit activity to route.
            intent = new Intent(context, StartUpClientTransitActivity.class);
            intent.setData(Uri.parse(banner.link_url));
        }
        startActivityWithDefaultAnim(intent);
        com.iflytek.domain.idata.DataCollector.reportEvent("A1000001", null);
    }


    //=========================data cache=========================
    private Object loadBannerCache(Bundle savedInstanceState) {
        //退出应用时的缓存数据
        if (savedInstanceState == null) {
            // A fresh start reads the persistent cache under the class-name key that the callbacks
            // write. A recreated screen reads the bundle key from onSaveInstanceState. The other
            // three loaders follow the same rule.
            return CacheForEverHelper.getCached(HomeFragmentBannerModel.class.getName(), HomeFragmentBannerModel.class);
        } else {
            return savedInstanceState.getSerializable("homefragment_banner");
        }
    }

    /**
     * Same rule as loadBannerCache, for the category model.
     */
    private Object loadCategoryCache(Bundle savedInstanceState) {
        //退出应用时的缓存数据
        if (savedInstanceState == null) {
            return CacheForEverHelper.getCached(HomeFragmentCategoryModel.class.getName(), HomeFragmentCategoryModel.class);
        } else {
            return savedInstanceState.getSerializable("homefragment_category");
        }
    }

    /**
     * Same rule, for the shared audio sample model.
     */
    private Object loadAudioSimpleCache(Bundle savedInstanceState) {
        //退出应用时的缓存数据
        if (savedInstanceState == null) {
            return CacheForEverHelper.getCached(HomeFragmentAudioSimpleModel.class.getName(), HomeFragmentAudioSimpleModel.class);
        } else {
            return savedInstanceState.getSerializable("homefragment_audiosimple");
        }
    }

    /**
     * Same rule, for the video template model.
     */
    private Object loadVideoCache(Bundle savedInstanceState) {
        //退出应用时的缓存数据
        if (savedInstanceState == null) {
            return CacheForEverHelper.getCached(HomeFragmentVideoModel.class.getName(), HomeFragmentVideoModel.class);
        } else {
            return savedInstanceState.getSerializable("homefragment_video");
        }
    }

    private boolean hasBanner(HomeFragmentBannerModel banner) {
        // Only checks for null, so a banner model with an empty or null list still counts as
        // present.
        return banner != null;
    }

    private boolean hasCategories(HomeFragmentCategoryModel category) {
        return category != null && !CollectionUtils.isEmpty(category.categories);
    }


    private boolean hasAudioSimple(HomeFragmentAudioSimpleModel audioSimple) {
        // True if either the robot or the real-person list has items, so the section can appear
        // with only one of them filled.
        return audioSimple != null && (!CollectionUtils.isEmpty(audioSimple.robotAudioSimple) ||
                !CollectionUtils.isEmpty(audioSimple.manAudioSimple));
    }

    private boolean hasVideoTemplates(HomeFragmentVideoModel video) {
        return video != null && !CollectionUtils.isEmpty(video.videoTemplates);
    }


    /**
     * The type extra selects which scene list SceneSelectActivity shows; this screen passes 1 or
     * 2.
     */
    private void openSceneSelect(int type) {
        Intent intent = new Intent();
        intent.setClass(getContext(), SceneSelectActivity.class);
        intent.putExtra("scene type", type);
        startActivityWithDefaultAnim(intent);
    }

    private void openLoginPage() {
        // Casts hostActivity to AnimationActivity, so the host must be of that type.
        ProtocolHelper.openHelp((AnimationActivity) hostActivity, R.string.usercenter_us);
    }

    /**
     * Shows the tip once, only after a refresh found a type-4 first category and while the screen
     * is still attached.
     */
    private void showDiyH5Tip() {
        if (getContext() != null && getActivity() != null && firstCategoryPos == 0) {
            SharedPreferences sp = SharedPrefsUtil.getPrefs(getContext(), "common_sp_name");
            //只显示一次
            if (!sp.getBoolean("show_diy_h5_tip", true)) {
                return;
            }

            // Anchors to the category section header. It returns without showing when the factory
            // has no header view yet.
            View headView = categoryHolderFactory.getHeaderView();
            if (headView == null) {
                return;
            }

            View recommendTip = View.inflate(getContext(), R.layout.recommend_tip, null);
            recommendTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (diyTipPopup != null) {
                        diyTipPopup.dismiss();
                    }
                }
            });


            int tipHeight = DensityUtils.dpToPx(130.0F, getContext());
            // The popup spans the full width (-1), wraps its content height (-2) and is focusable,
            // so a tap outside it dismisses it.
            diyTipPopup = new PopupWindow(recommendTip, -1, -2, true);
            final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            // Dims the whole window while the tip is open; the dismiss listener below sets the
            // alpha back to 1.
            params.alpha = 0.5f;
            getActivity().getWindow().setAttributes(params);
            // The negative y-offset of 130 dp lifts the popup up over the header instead of
            // placing it below.
            diyTipPopup.showAsDropDown(headView, 0, -tipHeight);
            diyTipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (getActivity() != null) {
                        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                        attributes.alpha = 1f;
                        getActivity().getWindow().setAttributes(attributes);
                    }
                }
            });

            // Written after the popup is shown, so a call that returned early does not use up the
            // one-time display.
            sp.edit().putBoolean("show_diy_h5_tip", false).apply();
        }
    }

    /**
     * Shared by the trial and DIY dialogs. It asks the server for a scheme and opens it, showing
     * progress until the response arrives.
     */
    private void requestSchemeAndJump() {
        SchemeRequest request = new SchemeRequest(new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult baseResult, int errorCode) {
                dismissLoading();
                // Codes 1 and 2 get their own failure messages. Any other code is treated as a
                // response and still has to pass checkResult before the scheme is opened.
                if (errorCode == 1) {
                    ToastUtils.showBottomToast(hostActivity, "请求跳转失败，请重试", 1);
                } else if (errorCode == 2) {
                    ToastUtils.showBottomToast(hostActivity, "请求超时", 1);
                } else {
                    SchemeResult result = (SchemeResult) baseResult;
                    LogUtil.debug("HomeFragment", "getSchemeResult = " + result);
                    if (SchemeResult.checkResult(result)) {
                        openUrl(result.scheme);
                    } else {
                        ToastUtils.showBottomToast(hostActivity, "跳转失败，请重试", 1);
                    }
                }
            }
        });

        // Progress is shown right after the request starts, and dismissLoading in the callback
        // hides it on every outcome.
        request.start(getContext());
        //显示进度条
        onStateChanged(false, -1, 5);
    }

    /**
     * Opens the URI with an implicit VIEW intent. Any exception, such as no app being able to
     * handle it, is turned into a failure toast.
     */
    private void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            hostActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showBottomToast(hostActivity, "跳转失败", 1);
        }
    }

    /**
     * Same confirm flow as the trial dialog, but with plain text and no coloured span.
     */
    private void showDiyDialog() {
        AskDialog dialog = new AskDialog(getContext(), "形象声音构建", "最新形象定制、声音复刻、照片数字人\n功能，请到微信小程序体验", "去体验", "取消", false,
                getContext().getResources().getColor(R.color.color_FF7719));
        dialog.setTitleColor(getContext().getResources().getColor(R.color.color_00));
        dialog.show();
        dialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                requestSchemeAndJump();
            }

            @Override
            public void onCancelled() {
            }
        });
    }


    /**
     * Works out the button's look from its Integer row and pager tags. A spinner shows while
     * opening or preparing, progress while playing, and the idle icon otherwise.
     */
    private void refreshPlayButtonState(PlayButton button) {
        if (button == null) {
            return;
        }

        // Resets the pause background each time, because the button may have been rebound to
        // another row.
        button.setPauseBgImg(R.drawable.iconfont_bofang);

        int index = (int) button.getTag(R.id.adapter_item_position);
        int section = (int) button.getTag(R.id.adapter_pager_position);
        boolean isProgress = false;
        boolean isLoading = false;
        // Only the button whose pager position matches the source being played and whose row
        // matches playingIndex can show active states.
        if (section == sourceIndex && playingIndex == index) {
            PlayerService playerService = PlayerHolder.getPlayerService();
            if (playerService != null) {
                PlayableItem item = playerService.getPlayableItem();
                MusicPlayer.PlayState state = playerService.getPlayState();
                // Compares item identity, so a stale button whose source was replaced in the
                // service shows as idle.
                if (currentItem == item) {
                    isProgress = state == MusicPlayer.PlayState.PLAYING;
                    isLoading = state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PREPARE;
                }
            }
        }

        // The service is fetched again for its duration. isProgress is true only after a non-null
        // service was seen above.
        if (isProgress) {
            button.showProgress(PlayerHolder.getPlayerService().getDuration());
        } else if (isLoading) {
            button.showLoading();
        } else {
            button.setPlayStatusIcon(R.drawable.iconfont_zanting);
        }
    }

}
