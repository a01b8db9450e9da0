/*
 * Shows a selectable list of dubbing scenes for one of two scene types, read from the "scene type"
 * intent extra. createView builds a RecyclerView whose MultiTypeRecyclerAdapter picks a
 * view-holder factory by model class. loadData then posts a banner query plus either scene and
 * draft queries (type 1) or a tag query (other types). Every list listener ends in
 * DefaultRequestListener, which calls refreshList, and refreshList rebuilds the rows once
 * pendingRequests drops below 1. Clicking a scene posts speaker and background-music queries, and
 * SceneCreateRequestListener opens CreateWorkActivity after both have answered. onResume reloads
 * type-1 data and onDestroy cancels every request.
 */
package com.iflytek.uvoice.res.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.Banner;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.UserDrafts;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.http.base.OnRequestListener;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.common.MultiTypeRecyclerAdapter;
import com.iflytek.uvoice.create.CreateWorkActivity;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.BannersRequest;
import com.iflytek.uvoice.http.request.BgMusicListRequest;
import com.iflytek.uvoice.http.request.SceneListRequest;
import com.iflytek.uvoice.http.request.SpeakerListRequest;
import com.iflytek.uvoice.http.request.TagsRequest;
import com.iflytek.uvoice.http.request.user.DraftsListQryRequest;
import com.iflytek.uvoice.http.result.Banners_qryResult;
import com.iflytek.uvoice.http.result.Bgmusics_qry_by_categResult;
import com.iflytek.uvoice.http.result.ScenesRequestResult;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;
import com.iflytek.uvoice.http.result.TagsRequestResult;
import com.iflytek.uvoice.http.result.user.User_drafts_list_qryResult;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.res.ContactDialog;
import com.iflytek.uvoice.res.SpeakerListActivity;
import com.iflytek.uvoice.res.StartUpClientTransitActivity;
import com.iflytek.uvoice.res.scene.banner.BannerModel;
import com.iflytek.uvoice.res.scene.banner.BannerViewHolderFactory;
import com.iflytek.uvoice.res.scene.draft.CreateSceneDraftModelViewHolder;
import com.iflytek.uvoice.res.scene.draft.DraftModel;
import com.iflytek.uvoice.res.scene.draft.DraftViewHolderFactory;
import com.iflytek.uvoice.res.scene.real.RealSceneModel;
import com.iflytek.uvoice.res.scene.real.RealSceneViewHolderFactory;
import com.iflytek.uvoice.res.scene.virtual.VirtualSceneModel;
import com.iflytek.uvoice.res.scene.virtual.VirtualSceneViewHolderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CreateSceneSelect extends BaseTitleActivity{
    MultiTypeRecyclerAdapter adapter;
    RecyclerView recyclerView;
    View layoutCustomService;
    TextView tipsView;
    /**
     * Holds the scene list from the last successful scene response, including the placeholder
     * entry appended at its end; it is the same list object as virtualSceneHeader.scenes.
     */
    List<Scene> scenes;
    /**
     * 1 selects the synthesized layout (banner, drafts, virtual scenes); any other value selects
     * the real-scene layout (banner, tag groups). It is set once in createDelegate and read by
     * nearly every callback.
     */
    int sceneType;
    /**
     * Doubles as the banner query name and the banner cache key. Both createView and loadData
     * derive it from sceneType, so the two always agree for a given type.
     */
    String sceneTypeName;
    /**
     * Filled from the first item of the per-scene speaker query and handed to CreateWorkActivity.
     * If a later query fails or returns nothing, the value from an earlier scene stays.
     */
    private Speaker speaker;
    private BgMusic bgMusic;
    /**
     * Counts outstanding responses. loadData sets it to the number of list queries, and
     * refreshList rebuilds only when it drops below 1.
     */
    private AtomicInteger pendingRequests = new AtomicInteger(0);
    /**
     * Counts outstanding scene-create responses. Each SceneCreateRequestListener adds one when
     * built and removes one on its response.
     */
    private final AtomicInteger sceneCreatePending = new AtomicInteger(0);
    private static int defaultPage = 1;
    @Override
    protected int getLayoutId() {
        return 0;
    }
    @Override
    protected ActivityViewDelegate createDelegate() {
        // Read before the delegate is constructed, so createView, getTitle and every listener see
        // the final type. A missing extra gives 1.
        sceneType = getIntent().getIntExtra("scene type", 1);
        return new ActivityViewDelegate(this) {
            @Override
            public View createView() {
                sceneTypeName = sceneType == 1 ? "合成配音场景" : "真人配音场景";
                // Keys are model class hash codes, so each model class maps to exactly one
                // factory. Type 1 registers three factories (banner, virtual scene, draft) and
                // type 2 registers two (banner, real scene), matching the capacity hint.
                SparseArray factoryMap = new SparseArray<>(sceneType == 1 ? 3: 2);
                factoryMap.put(BannerModel.class.hashCode(), new BannerViewHolderFactory(bannerClickListener));

                if (sceneType == 1) {
                    factoryMap.put(VirtualSceneModel.class.hashCode(), new VirtualSceneViewHolderFactory(CreateSceneSelect.this, sceneClickListener));

                    factoryMap.put(DraftModel.class.hashCode(), new DraftViewHolderFactory(CreateSceneSelect.this, draftClickListener));


                } else {
                    factoryMap.put(RealSceneModel.class.hashCode(), new RealSceneViewHolderFactory(CreateSceneSelect.this, tagClickListener));

                }

                ArrayList rvList = new ArrayList(sceneType == 1 ? 3 : 2);

                // A banner model cached under the same type name from an earlier visit is shown at
                // once, before any response arrives. The isInstance check skips anything else
                // stored under that key. Assigning bannerHeader means the next banner response
                // updates this same object.
                Object cached = CacheForEverHelper.get(sceneTypeName);
                if (cached != null && BannerModel.class.isInstance(cached)) {
                    bannerHeader = (BannerModel) cached;
                    rvList.add(cached);
                }

                View v = View.inflate(CreateSceneSelect.this, R.layout.scene_select, null);
                recyclerView = (RecyclerView)v.findViewById(R.id.recyclerview);
                recyclerView.setHasFixedSize(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(null));
                recyclerView.setItemViewCacheSize(2);
                recyclerView.setAdapter(adapter = new MultiTypeRecyclerAdapter(rvList, factoryMap));
                // Stays hidden until a scene or tag response succeeds; scenesListener and
                // tagsListener make it visible, and a failed response hides it again.
                recyclerView.setVisibility(View.INVISIBLE);

                tipsView = (TextView) v.findViewById(R.id.tips);
                layoutCustomService = v.findViewById(R.id.layout_custom_service);

                Button button = (Button) v.findViewById(R.id.btn_custom_service);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactDialog customServiceDialog = new ContactDialog(activity, null);
                        customServiceDialog.show();
                        SunflowerHelper.logEvent(CreateSceneSelect.this,"0303002_01");
                    }
                });

                loadingLayout = v.findViewById(R.id.layout_loading);
                // The loading overlay and its hourglass animation run until the first scene or tag
                // response arrives, and those listeners stop both.
                loadingLayout.setVisibility(View.VISIBLE);
                networkErrorLayout = v.findViewById(R.id.layout_networking_error);
                networkErrorLayout.setVisibility(View.GONE);
                // Retrying goes through loadData(true), which hides the error layout and restarts
                // the loading animation before reposting all queries.
                networkErrorLayout.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                });
                hourglassAnimation = (AnimationDrawable) loadingLayout.findViewById(R.id.hourglass).getBackground();
                hourglassAnimation.start();

                // Only type 2 loads here. Type 1 loads in onResume instead, so its data is
                // refetched every time the screen comes back to the front.
                if (sceneType == 2) {
                    loadData(false);
                    layoutCustomService.setVisibility(View.GONE);
                    tipsView.setText(R.string.create_scene_anchor_tips);
                }else {
                    layoutCustomService.setVisibility(View.GONE);
                }

                return v;
            }

            @Override
            public void onCancel(DialogInterface dialog) {

            }

            @Override
            public void onActivityResult2(int requestCode, int resultCode, Intent data) {
                if (sceneType == 1) {
                    switch(requestCode) {
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onDismissed(LoadingDialog dialog, int id) {

            }

            @Override
            public CharSequence getTitle() {
                return sceneType == 1 ? "选择合成配音类型" : "选择真人配音类型";
            }
        };
    }

    /**
     * Opens the create screen for an existing draft: the draft travels as the "draft" extra, and
     * every other createIntent argument is left null or Integer.MIN_VALUE.
     */
    private void openDraft(UserDrafts draft) {
        Intent intent = CreateWorkActivity.createIntent(CreateSceneSelect.this, null, null, null, Integer.MIN_VALUE, null, null, null, null, null);
        intent.putExtra("draft", draft);
        startActivityForResult(intent, 3);
    }

    CreateSceneDraftModelViewHolder.OnDraftClickListener draftClickListener = new CreateSceneDraftModelViewHolder.OnDraftClickListener() {
        @Override
        public void onDraftClick(UserDrafts draft) {
            openDraft(draft);
        }
    };

    View.OnClickListener sceneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The scene row puts its Scene on the clicked view as a tag keyed by that view's own
            // id.
            Scene scene = (Scene) v.getTag(v.getId());

            // The dialog stays up until SceneCreateRequestListener sees the last of the two
            // responses. Each load call constructs its listener before posting, and each listener
            // adds one to sceneCreatePending.
            showDialog(-1, false, defaultPage);
            loadSpeakers(scene);
            loadBgMusic(scene);

            HashMap<String, String> tagInfo = new HashMap<String, String>();
            tagInfo.put("c_n", scene.getSceneName());
            SunflowerHelper.logEventWithParams(CreateSceneSelect.this,"0302001_01",tagInfo);
        }
    };

    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tag rows carry their Tag the same way scene rows carry their Scene. The speaker list
            // opens with that tag as the "speaker_tag" extra.
            Tag tag = (Tag) v.getTag(v.getId());
            Intent intent = new Intent();
            intent.setClass(CreateSceneSelect.this, SpeakerListActivity.class);
            intent.putExtra("speaker_tag", tag);
            CreateSceneSelect.this.startActivity(intent);

            HashMap<String, String> tagInfo = new HashMap<String, String>();
            tagInfo.put("c_n", tag.getTagName());
            SunflowerHelper.logEventWithParams(CreateSceneSelect.this,"0303001_01",tagInfo);

        }
    };

    @Override
    protected void initData() {

    }

    private void startSceneCreate(Scene scene) {
        openCreateWork(scene);
    }

    /**
     * Wraps the scene name in a new Tag and passes the current speaker and bgMusic, so whatever
     * the two queries left in those fields is what CreateWorkActivity receives.
     */
    private void openCreateWork(Scene scene) {
        Tag tag = new Tag();
        tag.setTagName(scene.getSceneName());
        Intent intent = CreateWorkActivity.createIntent(CreateSceneSelect.this, null, speaker, bgMusic, Integer.MIN_VALUE, null, null, tag, null, scene);
        intent.putExtra("fromtype", 0);
        startActivityWithAnim(intent, R.anim.push_down_in, R.anim.push_up_out);
    }

    /**
     * Whichever response brings sceneCreatePending to zero or below dismisses the dialog and opens
     * the create screen. This happens whether or not the queries succeeded. Example: speaker
     * answers first, 2→1, nothing opens; music answers, 1→0, and the screen opens with both
     * values.
     */
    private class SceneCreateRequestListener implements OnRequestListener {
        private final Scene scene;

        public SceneCreateRequestListener(Scene scene) {
            this.scene = scene;
            sceneCreatePending.incrementAndGet();
        }

        @Override
        public void onRequestResult(BaseResult result, int requestid) {
            if (sceneCreatePending.decrementAndGet() <= 0) {
                dismissDialog2();
                startSceneCreate(scene);
            }
        }
    }

    public class SpeakerRequestListener extends SceneCreateRequestListener {
        public SpeakerRequestListener(Scene scene) {
            super(scene);
        }

        @Override
        public void onRequestResult(BaseResult result, int requestid) {
            // Only requestid 0 is read as a result. super is always called, so a failed query
            // still counts down and does not leave the dialog showing.
            if (requestid == 0) {
                SpeakersQryByCategResult qryResult = (SpeakersQryByCategResult)result;
                if (qryResult.requestSuccess() && qryResult.size() > 0) {
                    speaker = qryResult.speakers.get(0);
                }
            }
            super.onRequestResult(result, requestid);
        }
    }

    public class BgMusicRequestListener extends SceneCreateRequestListener {
        public BgMusicRequestListener(Scene scene) {
            super(scene);
        }

        @Override
        public void onRequestResult(BaseResult result, int requestid) {
            // Same pattern as the speaker listener: on requestid 0 with a non-empty successful
            // result, keep the first music entry, then always count down through super.
            if (requestid == 0) {
                Bgmusics_qry_by_categResult qryResult = (Bgmusics_qry_by_categResult)result;
                if (qryResult.requestSuccess() && qryResult.size() > 0) {
                    bgMusic = qryResult.bgmusics.get(0);
                }
            }
            super.onRequestResult(result, requestid);
        }
    }

    /**
     * bShow is true only from the reload button, which also resets the loading and error views.
     * The counter is set before any query is posted, because each response decrements it. Type 1
     * posts three queries and other types post two (tags and banners).
     */
    private void loadData(boolean bShow) {
        if(null != networkErrorLayout && bShow){
            networkErrorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            hourglassAnimation.start();
        }
        if (sceneType == 1) {
            pendingRequests.set(3);	//banner, scenes, drafts
            // Reassigned here so the banner query below always uses the name that matches
            // sceneType.
            sceneTypeName = "合成配音场景";
            loadScenes();
            loadTags();
        } else {
            pendingRequests.set(2);
            sceneTypeName = "真人配音场景";
            loadTagsSecond();
        }
        // The banner query runs for both types and is part of the count set above.
        loadBanners(sceneTypeName);
    }

    private void loadSpeakers(Scene scene) {
        // Any earlier speaker query is cancelled first, so rapid scene clicks keep at most one
        // speaker request held in speakerRequest.
        cancelSpeakers();
        speakerRequest = new SpeakerListRequest(0, 1, new SpeakerRequestListener(scene), scene.getSceneName(), 1, 0, 1, 0, 0);
        speakerRequest.postRequest(getApplicationContext());
    }

    private void loadBgMusic(Scene scene) {
        cancelBgMusic();
        bgMusicRequest = new BgMusicListRequest(0, 1, false, new BgMusicRequestListener(scene), scene.getSceneName());
        bgMusicRequest.postRequest(getApplicationContext());
    }

    AnimationDrawable hourglassAnimation;
    View loadingLayout;
    View networkErrorLayout;
    private SceneListRequest scenesRequest = null;
    VirtualSceneModel virtualSceneHeader = new VirtualSceneModel();//合成场景
    /**
     * On success, appends a placeholder Scene with sceneNo -1 and the more/please-wait strings as
     * the last entry. The list is then shared into virtualSceneHeader and cached under the model's
     * class name. On failure, the error layout replaces the list.
     */
    private OnRequestListener scenesListener = new DefaultRequestListener() {
        @Override
        public void onRequestResult(BaseResult result, int requestid) {
            loadingLayout.setVisibility(View.GONE);
            hourglassAnimation.stop();
            if (requestid == 0) {
                recyclerView.setVisibility(View.VISIBLE);
                ScenesRequestResult scene = (ScenesRequestResult)result;
                scenes = scene.scenes;
                if (null == virtualSceneHeader) {
                    virtualSceneHeader = new VirtualSceneModel();
                }
                Scene emptyEntry = new Scene();
                emptyEntry.setSceneName(getString(R.string.more_scene));
                emptyEntry.setSceneIntro(getString(R.string.please_wait));
                emptyEntry.setSceneNo(-1);
                scenes.add(emptyEntry);

                virtualSceneHeader.scenes = scene.scenes;
                // Scene data is cached under the model class name, whereas banners use
                // sceneTypeName as their key.
                CacheForEverHelper.put(virtualSceneHeader.getClass().getName(), virtualSceneHeader, true);

            } else {
                recyclerView.setVisibility(View.INVISIBLE);
                networkErrorLayout.setVisibility(View.VISIBLE);
            }

            super.onRequestResult(result, requestid);
        }
    };

    private BannersRequest bannersRequest = null;
    BannerModel bannerHeader = new BannerModel();
    /**
     * Banner views carry their Banner under R.id.banner_colres_tag; a view without that tag
     * ignores the click.
     */
    View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Banner banner = (Banner)v.getTag(R.id.banner_colres_tag);
            if(null != banner) {
                onBannerClick(v, banner);
            }
        }
    };
    private DraftsListQryRequest tagsRequest = null;
    DraftModel draftsHeader = new DraftModel();//草稿场景
    /**
     * Only a successful response for a logged-in type-1 user replaces draftsHeader.drafts.
     * Otherwise the previous drafts stay and the row is still added by refreshList. cancelTags
     * here only clears the reference to the finished request.
     */
    private final OnRequestListener draftsListener = new DefaultRequestListener() {
        @Override
        public void onRequestResult(BaseResult draftsRequest, int requestid) {
            cancelTags();
            if (requestid == 0) {
                User_drafts_list_qryResult result = (User_drafts_list_qryResult)draftsRequest;

                if (result.requestSuccess()) {
                    if (UserAccountManager.getInstance().isLoggedIn() && sceneType == 1 && null != draftsHeader) {
                        draftsHeader.drafts = result.userDraftsList;
                    }
                }
            }
            super.onRequestResult(draftsRequest, requestid);
        }
    };

    private TagsRequest tagsRequestSecond = null;
    RealSceneModel realSceneHeader = new RealSceneModel();//真人场景
    /**
     * The type-2 counterpart of scenesListener. On success it also reveals the customer-service
     * layout that createView hid.
     */
    private final OnRequestListener tagsListener = new DefaultRequestListener() {
        @Override
        public void onRequestResult(BaseResult result, int requestid) {
            loadingLayout.setVisibility(View.GONE);
            hourglassAnimation.stop();
            if (requestid == 0) {
                recyclerView.setVisibility(View.VISIBLE);
                TagsRequestResult tagresult = (TagsRequestResult)result;
                realSceneHeader.tags = tagresult.tags;
                CacheForEverHelper.put(realSceneHeader.getClass().getName(), realSceneHeader, true);

                layoutCustomService.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.INVISIBLE);
                networkErrorLayout.setVisibility(View.VISIBLE);
            }

            super.onRequestResult(result, requestid);
        }
    };
    /**
     * Every list listener finishes here, so each response, successful or failed, consumes one
     * count from pendingRequests.
     */
    class DefaultRequestListener implements OnRequestListener {

        @Override
        public void onRequestResult(BaseResult result, int requestid) {
            refreshList();
        }
    }

    /**
     * cacheKey is captured when the query is posted, so the response is cached under the name it
     * was requested with. bannerHeader is reused rather than replaced, so the cached object and
     * the displayed row stay the same instance.
     */
    private class BannerRequestListener extends DefaultRequestListener {

        private String cacheKey;
        public BannerRequestListener(String key) {
            cacheKey = key;
        }
        @Override
        public void onRequestResult(BaseResult result, int requestid) {
            cancelBanners();
            if (requestid == 0) {
                Banners_qryResult banners = (Banners_qryResult)result;
                if (null == bannerHeader) {
                    bannerHeader = new BannerModel();
                }
                bannerHeader.banners = banners.banners;
                CacheForEverHelper.put(cacheKey, bannerHeader, true);
            }
            super.onRequestResult(result, requestid);
        }
    }

    /**
     * An empty link does nothing and logs nothing. An http or https link opens the in-app web page
     * with the banner title. Any other text is parsed as a Uri and routed through
     * StartUpClientTransitActivity. The logged position is the view's adapter_item_position tag as
     * a string.
     */
    private void onBannerClick(View v, Banner banner) {
        Context context = v.getContext();
        if (StringUtils.isNotEmpty(banner.link_url)) {
            Intent startIntent;
            if (banner.link_url.startsWith("http://") || banner.link_url.startsWith("https://")) {
                startIntent = new Intent(context, CommonH5Activity.class);
                startIntent.putExtra("link_url", banner.link_url);
                startIntent.putExtra("title", banner.banner_title);
            } else {
                startIntent = new Intent(context, StartUpClientTransitActivity.class);
                startIntent.setData(Uri.parse(banner.link_url));
            }
            CreateSceneSelect.this.startActivityWithPushAnim(startIntent);

            HashMap<String, String> tagInfo = new HashMap<String, String>();
            tagInfo.put("ba_id", banner.banner_id);
            tagInfo.put("ba_n", banner.banner_name);
            tagInfo.put("i", String.valueOf(v.getTag(R.id.adapter_item_position)));
            SunflowerHelper.logEventWithParams(context.getApplicationContext(),"0300001_01", tagInfo);
        }
    }

    /**
     * The same name serves as the query parameter and as the cache key handed to the listener.
     */
    private void loadBanners(String colres_name) {
        cancelBanners();
        bannersRequest = new BannersRequest(colres_name, new BannerRequestListener(colres_name));
        bannersRequest.postRequest(this);
    }

    /**
     * All cancel helpers follow this shape: cancel, then null the field, so calling one twice or
     * before any load is a no-op.
     */
    private void cancelBanners() {
        if (null != bannersRequest) {
            bannersRequest.cancelRequest();
            bannersRequest = null;
        }
    }

    private void loadScenes() {
        cancelScenes();
        scenesRequest =new SceneListRequest(scenesListener);
        scenesRequest.postRequest(this);
    }

    private void cancelScenes() {
        if (null != scenesRequest) {
            scenesRequest.cancelRequest();
            scenesRequest = null;
        }
    }
    private void loadTags() {
        cancelTags();
        // The drafts query is stored in tagsRequest and cancelled through cancelTags; its response
        // goes to draftsListener.
        this.tagsRequest = new DraftsListQryRequest(draftsListener, 0, 20, 2, 1);
        tagsRequest.postRequest(this);
    }

    final void cancelTags() {
        if (null != this.tagsRequest) {
            tagsRequest.cancelRequest();
            tagsRequest = null;
        }
    }

    private void loadTagsSecond() {
        cancelTagsSecond();
        // The type-2 tag query; its response goes to tagsListener.
        tagsRequestSecond =new TagsRequest(2, tagsListener);
        tagsRequestSecond.postRequest(this);
    }

    private void cancelTagsSecond() {
        if (null != tagsRequestSecond) {
            tagsRequestSecond.cancelRequest();
            tagsRequestSecond = null;
        }
    }

    private void cancelSpeakers() {
        if (null != speakerRequest) {
            speakerRequest.cancelRequest();
            speakerRequest = null;
        }
    }
    private SpeakerListRequest speakerRequest = null;

    private void cancelBgMusic() {
        if (null != bgMusicRequest) {
            bgMusicRequest.cancelRequest();
            bgMusicRequest = null;
        }
    }
    private BgMusicListRequest bgMusicRequest = null;

    /**
     * Rebuilds only when the count falls below 1. The order is banner first, then drafts and
     * virtual scenes for type 1, or the real-scene model for other types. Example: type 1 starts
     * at 3; banners 3→2, drafts 2→1, scenes 1→0 triggers the rebuild. Any extra response drives
     * the count negative and rebuilds again.
     */
    private void refreshList() {
        if (pendingRequests.decrementAndGet() < 1) {
            adapter.getData().clear();
            if (null != bannerHeader) {
                adapter.getData().add(bannerHeader);
            }
            if (sceneType == 1) {
                if (null != draftsHeader) {
                    adapter.getData().add(draftsHeader);
                }
                if (null != virtualSceneHeader) {
                    adapter.getData().add(virtualSceneHeader);
                }
            } else {
                if (null != virtualSceneHeader) {
                    adapter.getData().add(realSceneHeader);
                }
            }

            // A full data-set change is signalled because the whole list is cleared and refilled,
            // not edited in place.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every query kind this screen can post is cancelled here, including the per-scene speaker and
     * music queries.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAllRequests();
    }

    private void cancelAllRequests() {
        cancelBanners();
        cancelTags();
        cancelScenes();
        cancelTagsSecond();
        cancelBgMusic();
        cancelSpeakers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sceneType == 1) {
            loadData(false);
        }
    }
}
