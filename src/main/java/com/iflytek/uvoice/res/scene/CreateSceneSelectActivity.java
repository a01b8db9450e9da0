/*
 * Shows the screen where the user picks a dubbing scene, in one of two modes set by the "scene
 * type" intent extra: 1 for synthetic voice (banners, drafts and a scene list), and any other
 * value for real-person voice (banners and speaker tags). Each refresh posts several list requests
 * and first sets pendingRequests to their count. Every callback, on success or failure, ends in
 * refreshAdapter, which rebuilds the recycler data only when that count runs out. Tapping a
 * synthetic scene starts a second countdown over a speaker lookup and a background-music lookup;
 * the last reply opens CreateWorkActivity with whatever defaults were found. The views built in
 * createView must exist before any refresh runs, because the callbacks use them directly.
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
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.bean.Banner;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.UserDrafts;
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
import com.iflytek.uvoice.res.scene.banner.BannerHolderFactory;
import com.iflytek.uvoice.res.scene.banner.BannerItem;
import com.iflytek.uvoice.res.scene.draft.CreateSceneDraftModelViewHolder;
import com.iflytek.uvoice.res.scene.draft.DraftHolderFactory;
import com.iflytek.uvoice.res.scene.draft.DraftItem;
import com.iflytek.uvoice.res.scene.real.RealSceneHolderFactory;
import com.iflytek.uvoice.res.scene.real.RealSceneItem;
import com.iflytek.uvoice.res.scene.virtual.VirtualSceneHolderFactory;
import com.iflytek.uvoice.res.scene.virtual.VirtualSceneItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CreateSceneSelectActivity extends BaseTitleActivity {
	/**
	 * Passed to showDialog when a synthetic scene is tapped; it equals the sceneType value that
	 * selects synthetic mode.
	 */
	private static int syntheticSceneType = 1;

	View layoutCustomService;
    String sceneTitle;
	RecyclerView recyclerView;
    MultiTypeRecyclerAdapter adapter;
    AnimationDrawable hourglassAnimation;
    TextView tipsView;

    View loadingLayout;
    View networkErrorLayout;
    int sceneType;

    /**
     * Set by the speaker and background-music callbacks to their first result and passed to
     * CreateWorkActivity. They are never cleared between taps, so a failed or empty lookup keeps
     * the value from an earlier scene, or null if no lookup has succeeded.
     */
    private Speaker defaultSpeaker;
    private BgMusic defaultBgMusic;
    // 尚未返回的列表请求数，归零后刷新列表。
    private AtomicInteger pendingRequests = new AtomicInteger(0);
    // 尚未返回的场景详情请求数，归零后进入创作页。
    private AtomicInteger pendingDetailRequests = new AtomicInteger(0);

    ArrayList<Scene> scenes; // 合成音配音场景的场景列表。

    /**
     * Draft cards send their click here, and openDraft passes the draft itself as an intent extra.
     */
    CreateSceneDraftModelViewHolder.OnDraftClickListener draftClickListener = new CreateSceneDraftModelViewHolder.OnDraftClickListener() {

		@Override
		public void onDraftClick(UserDrafts userDrafts) {
			CreateSceneSelectActivity.this.openDraft(userDrafts);
		}
    	
    };
    
    // 合成音配音场景点击
    View.OnClickListener sceneClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The holder stores the scene as a view tag keyed by the view's own id, so it must use
            // that same key.
            Scene scene = (Scene) v.getTag(v.getId());
            showDialog(-1, false, syntheticSceneType);
            // The counter is set to 2 before either request is posted, so both replies count down
            // from a fresh value and the second reply opens the create screen.
            pendingDetailRequests.set(2);
            loadSpeakerForScene(scene);
            loadBgMusicForScene(scene);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("c_n", scene.getSceneName());
            SunflowerHelper.logEventWithParams(CreateSceneSelectActivity.this, "0302001_01", map);
        }

    };
    // 真人配音场景的标签点击
    View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tags use the same view-tag convention as scenes. The whole tag goes to
            // SpeakerListActivity under "speaker_tag".
            Tag tag = (Tag) v.getTag(v.getId());
            Intent intent = new Intent();
            intent.setClass(CreateSceneSelectActivity.this, SpeakerListActivity.class);
            intent.putExtra("speaker_tag", tag);
            startActivity(intent);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("c_n", tag.getTagName());
            SunflowerHelper.logEventWithParams(CreateSceneSelectActivity.this, "0303001_01", map);
        }

    };

    private SceneListRequest scenesRequest = null;
    /**
     * Holds the synthetic scene list shown in the recycler. scenesCallback fills it and caches it
     * under its class name.
     */
    com.iflytek.uvoice.res.scene.virtual.VirtualSceneItem virtualSceneItem = new VirtualSceneItem();
    private OnRequestListener scenesCallback = new SceneRefreshCallback() {
        @Override
        public void onRequestResult(BaseResult result, int error) {
            // Loading ends whatever the outcome; only a successful reply reveals the list and
            // hides the error view.
            loadingLayout.setVisibility(View.GONE);
            hourglassAnimation.stop();
            if (error == 0) {
                recyclerView.setVisibility(View.VISIBLE);
                networkErrorLayout.setVisibility(View.GONE);
                ScenesRequestResult sReqResult = (ScenesRequestResult) result;
                scenes = sReqResult.scenes;
                if (virtualSceneItem == null) {
                    virtualSceneItem = new VirtualSceneItem();
                }
                // A placeholder card with scene number -1 and "more scene" text is added after the
                // server's scenes. It is added even when the server returned no list.
                Scene scene = new Scene();
                scene.setSceneName(getString(R.string.more_scene));
                scene.setSceneIntro(getString(R.string.please_wait));
                scene.setSceneNo(-1);
                if (scenes == null) {
                    scenes = new ArrayList<Scene>();
                }
                scenes.add(scene);
                // When the server list is non-null, scenes and this field point to the same list,
                // so the placeholder is its last entry.
                virtualSceneItem.scenes = sReqResult.scenes;
                CacheForEverHelper.put(virtualSceneItem.getClass().getName(), virtualSceneItem, true);
            } else {
                recyclerView.setVisibility(View.INVISIBLE);
                networkErrorLayout.setVisibility(View.VISIBLE);
            }
            // Runs on both branches, so the pending count still drops on failure and the adapter
            // is still rebuilt.
            super.onRequestResult(result, error);
        }
    };
    
    private BannersRequest bannerRequest = null;
    BannerItem bannerItem = new BannerItem();
    View.OnClickListener bannerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Banner data is stored under R.id.banner_colres_tag; a clicked view without that tag
            // is ignored.
            Banner banner = (Banner) v.getTag(R.id.banner_colres_tag);
            if (banner != null) {
                openBanner(v, banner);
            }
        }

    };

	private void openBanner(View v, Banner banner) {
		Context context = v.getContext();
		if (StringUtils.isNotEmpty(banner.link_url)) {
			Intent intent;

			if (banner.link_url.startsWith("http://") || banner.link_url.startsWith("https://")) {
				intent = new Intent(context, CommonH5Activity.class);
				intent.putExtra("link_url", banner.link_url);
				intent.putExtra("title", banner.banner_title);
			} else {
		        intent = new Intent(context, StartUpClientTransitActivity.class);
                intent.setData(Uri.parse(banner.link_url));
			}
			startActivityWithPushAnim(intent);
           
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ba_id", banner.banner_id);
            map.put("ba_n", banner.banner_name);
            // The position comes from the adapter_item_position tag. String.valueOf turns a
            // missing tag into the text "null".
            map.put("i", String.valueOf(v.getTag(R.id.adapter_item_position)));
            SunflowerHelper.logEventWithParams(context.getApplicationContext(), "0300001_01", map);
        }
	}
	
	private void onSceneChosen(Scene scene) {
		openCreateWork(scene);
	}
	
	/**
	 * Starts CreateWorkActivity with every creation argument empty and the draft as an extra,
	 * using request code 3.
	 */
	private void openDraft(UserDrafts userDraft) {
        Intent intent = CreateWorkActivity.createIntent(this, null, null, null, Integer.MIN_VALUE, null, null, null, null, null);
        intent.putExtra("draft", userDraft);
        startActivityForResult(intent, 3);
	}
	
	/**
	 * 加载banner，回调为BannerLoadCallback。
	 */
    private void loadBanners(String bannerScene) {
        // Any earlier banner request is cancelled first, so only one is in flight. The callback
        // keeps the key, so the reply is cached under the same scene title it was requested for.
        cancelBannerRequest();
        bannerRequest = new BannersRequest(bannerScene, new BannerLoadCallback(bannerScene));
        bannerRequest.postRequest(this);
    }

    /**
     * Builds a tag from the scene name and passes it to CreateWorkActivity with the scene and the
     * defaults found by the detail callbacks. The intent is marked with fromtype 0.
     */
    private void openCreateWork(Scene scene) {
        Tag tag = new Tag();
        tag.setTagName(scene.getSceneName());
        Intent intent = CreateWorkActivity.createIntent(this, null, defaultSpeaker, defaultBgMusic, Integer.MIN_VALUE, null, null, tag, null, scene);
        intent.putExtra("fromtype", 0);
        startActivityWithAnim(intent, R.anim.push_down_in, R.anim.push_up_out);
    }

	/**
	 * Sets pendingRequests to the number of callbacks this refresh will fire: three in synthetic
	 * mode (scenes, drafts, banners) and two in real-person mode (tags, banners). The count must
	 * be set before posting so no early reply is missed. showWait resets the loading view, and
	 * that step is skipped while the layouts do not exist yet.
	 */
	private void refreshScenes(boolean showWait) {
        if (networkErrorLayout != null && showWait) {
            networkErrorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            hourglassAnimation.start();
        }
		if (sceneType == 1) { // 合成音。
		    pendingRequests.set(3);
		    sceneTitle = "合成配音场景";
		    requestScenes();
		    requestDrafts();
		} else { // 真人配音。
		    pendingRequests.set(2);
		    sceneTitle = "真人配音场景";
		    requestTags();
		}
        // The banner request is keyed by the title set just above. createView reads the cache with
        // the same key.
        loadBanners(sceneTitle);
	}

    /**
     * Cancels any speaker lookup still running, then requests speakers by the scene's name.
     * SpeakerLoadCallback uses only the first result.
     */
    private void loadSpeakerForScene(Scene scene) {
        cancelSpeakerRequest();
        speakerRequest = new SpeakerListRequest(0, 1, new SpeakerLoadCallback(scene), scene.getSceneName(), 1, 0, 1, 0, 0);
        speakerRequest.postRequest(getApplicationContext());
    }

    /**
     * Same pattern as the speaker lookup. BgMusicLoadCallback keeps only the first track.
     */
    private void loadBgMusicForScene(Scene scene) {
        cancelBgMusicRequest();
        bgMusicRequest = new BgMusicListRequest(0, 1, false, new BgMusicLoadCallback(scene), scene.getSceneName());
        bgMusicRequest.postRequest(getApplicationContext());
    }

	/**
	 * Only one scene list request is kept, so a new refresh cancels the old request before
	 * posting.
	 */
	private void requestScenes() {
		cancelScenesRequest();
        scenesRequest = new SceneListRequest(scenesCallback);
        scenesRequest.postRequest(this);
	}
	
	/**
	 * Each cancel helper cancels the live request and drops the reference, so a second call, or a
	 * call with nothing pending, does nothing.
	 */
	private void cancelScenesRequest() {
		if (scenesRequest != null) {
			scenesRequest.cancelRequest();
			scenesRequest = null;
		}
	}
	
    private void cancelBannerRequest() {
        if (bannerRequest != null) {
            bannerRequest.cancelRequest();
            bannerRequest = null;
        }
    }
	
    private DraftsListQryRequest draftsRequest = null;
    DraftItem draftItem = new DraftItem();
    /**
     * Drafts are updated only when the reply succeeded, the user is logged in and the mode is
     * synthetic. Otherwise draftItem keeps its earlier drafts, or none.
     */
    private final OnRequestListener draftsCallback = new SceneRefreshCallback() {

        @Override
        public void onRequestResult(BaseResult result, int error) {
        	// The reference is dropped first because this request has already finished.
        	cancelDraftsRequest();
            if (error == 0) {
                User_drafts_list_qryResult drafts_list_qry_result = (User_drafts_list_qryResult) result;
                if (drafts_list_qry_result.requestSuccess()) {
    				if (UserAccountManager.getInstance().isLoggedIn()) {
    		        	if (sceneType == 1) {
    		            	if (draftItem != null) {
    		            		draftItem.userDrafts = drafts_list_qry_result.userDraftsList;
    		            	}
    		        	}
                    }
                }
            }
            // Always reached, so the drafts reply counts toward pendingRequests even when nothing
            // was stored.
            super.onRequestResult(result, error);
        }
    };

	final void cancelDraftsRequest() {
        if (draftsRequest != null) {
            draftsRequest.cancelRequest();
            draftsRequest = null;
        }
    }
	
    private void requestDrafts() {
        cancelDraftsRequest();
        draftsRequest = new DraftsListQryRequest(draftsCallback, 0, 20, 2, 1);
        draftsRequest.postRequest(this);
    }

    private TagsRequest tagsRequest = null;
    RealSceneItem realSceneItem = new RealSceneItem();
    /**
     * Real-person counterpart of scenesCallback. It stores the tags and caches the item under its
     * class name. On success it shows the customer service panel that createView hid.
     */
    private final OnRequestListener tagsCallback = new SceneRefreshCallback() {
        @Override
        public void onRequestResult(BaseResult result, int error) {
            loadingLayout.setVisibility(View.GONE);
            hourglassAnimation.stop();
            if (error == 0) {
                recyclerView.setVisibility(View.VISIBLE);
                TagsRequestResult sReqResult = (TagsRequestResult) result;
                realSceneItem.tags = sReqResult.tags;
                CacheForEverHelper.put(realSceneItem.getClass().getName(), realSceneItem, true);
                layoutCustomService.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.INVISIBLE);
                networkErrorLayout.setVisibility(View.VISIBLE);
            }
            // Counts down on both outcomes, the same as the other list callbacks.
            super.onRequestResult(result, error);
        }
    };

    private void cancelTagsRequest() {
        if (tagsRequest != null) {
            tagsRequest.cancelRequest();
            tagsRequest = null;
        }
    }

    private void requestTags() {
        cancelTagsRequest();
        tagsRequest = new TagsRequest(2, tagsCallback);
        tagsRequest.postRequest(this);
    }

    /**
     * 刷新场景配置。
     */
	class SceneRefreshCallback implements OnRequestListener {
		@Override
        public void onRequestResult(BaseResult result, int error) {
		    // Every list callback ends here, so each one uses up exactly one pending request.
		    refreshAdapter();
		}
	}

    /**
     * Keeps its own key instead of reading sceneTitle when the reply arrives.
     */
    private class BannerLoadCallback extends SceneRefreshCallback {
        private String bannerKey;

        public BannerLoadCallback(String bannerKey) {
            this.bannerKey = bannerKey;
        }

        @Override
        public void onRequestResult(BaseResult result, int error) {
            // Clears the finished request before handling the result. On error the old bannerItem
            // stays, so a banner restored from the cache is still shown.
            cancelBannerRequest();
            if (error == 0) {
                Banners_qryResult banRequestResult = (Banners_qryResult) result;
                if (bannerItem == null) {
                    bannerItem = new BannerItem();
                }
                bannerItem.banners = banRequestResult.banners;
                CacheForEverHelper.put(bannerKey, bannerItem, true);
            }
            super.onRequestResult(result, error);
        }
    }

	/**
	 * Shared last step for the speaker and music lookups. Each reply, success or not, takes one
	 * off pendingDetailRequests. The reply that brings the count to zero or below closes the wait
	 * dialog and opens the create screen for the scene it was built with. With the count at 2, the
	 * first reply leaves 1 and does nothing; the second leaves 0 and goes on.
	 */
	private class SceneDetailCallback implements OnRequestListener {
	    private final Scene scene;
	    
	    public SceneDetailCallback(Scene scene) {
            this.scene = scene;
        }

        @Override
        public void onRequestResult(BaseResult result, int error) {
	        int rem = pendingDetailRequests.decrementAndGet();
	        if (rem <= 0) {
                dismissDialog2();
	            onSceneChosen(scene);
	        }
	    }
	}

    private SpeakerListRequest speakerRequest = null;

    /**
     * Stores the first speaker of a successful, non-empty reply as the default, then counts down.
     */
    public class SpeakerLoadCallback extends SceneDetailCallback {
        public SpeakerLoadCallback(Scene scene) {
            super(scene);
        }

        @Override
        public void onRequestResult(BaseResult result, int error) {
            if (error == 0) {
                SpeakersQryByCategResult sQBCResult = (SpeakersQryByCategResult) result;
                if (sQBCResult.requestSuccess()) {
                    if (sQBCResult.size() > 0) {
                        defaultSpeaker = sQBCResult.speakers.get(0);
                    }
                }
            }
            super.onRequestResult(result, error);
        }
    }

    /**
     * Stores the first track of a successful, non-empty reply as the default background music,
     * then counts down.
     */
    public class BgMusicLoadCallback extends SceneDetailCallback {

        public BgMusicLoadCallback(Scene scene) {
            super(scene);
        }

        @Override
        public void onRequestResult(BaseResult result, int error) {
            if (error == 0) {
                Bgmusics_qry_by_categResult bBCRresult = (Bgmusics_qry_by_categResult) result;
                if (bBCRresult.requestSuccess()) {
                    if (bBCRresult.size() > 0) {
                        defaultBgMusic = bBCRresult.bgmusics.get(0);
                    }
                }
            }
            super.onRequestResult(result, error);
        }
    }

    private void cancelSpeakerRequest() {
        if (speakerRequest != null) {
            speakerRequest.cancelRequest();
            speakerRequest = null;
        }
    }

    private BgMusicListRequest bgMusicRequest = null;

    private void cancelBgMusicRequest() {
        if (bgMusicRequest != null) {
            bgMusicRequest.cancelRequest();
            bgMusicRequest = null;
        }
    }

    /**
     * Each call uses up one pending request, and only the call that takes the count below 1
     * rebuilds the list. In synthetic mode the count is set to 3: the scenes reply leaves 2,
     * drafts 1, banners 0. Only that third call clears the data and adds banner, drafts and scenes
     * in that order, which is the order shown. Real-person mode adds the banner, then the tags.
     * Any further reply makes the count negative and rebuilds the list again.
     */
    private void refreshAdapter() {
        int rem = pendingRequests.decrementAndGet();
        if (rem < 1) {
            adapter.getData().clear();
            if (bannerItem != null) {
                adapter.getData().add(bannerItem);
            }
            if (sceneType == 1) { // 合成音。
                if (draftItem != null) {
                    adapter.getData().add(draftItem);
                }
                if (virtualSceneItem != null) {
                    adapter.getData().add(virtualSceneItem);
                }
            } else {
                if (realSceneItem != null) {
                    adapter.getData().add(realSceneItem);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels each of the six kinds of request this screen can start.
     */
    private void cancelAllRequests() {
        cancelBannerRequest();
        cancelDraftsRequest();
        cancelScenesRequest();
        cancelTagsRequest();
        cancelBgMusicRequest();
        cancelSpeakerRequest();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
	protected ActivityViewDelegate createDelegate() {
        // sceneType is read here, before the view is built, because createView and every later
        // branch depend on it. A missing extra means synthetic mode (1).
        sceneType = getIntent().getIntExtra("scene type", 1);
        return new ActivityViewDelegate(this) {
            @Override
            public void onDismissed(LoadingDialog baseDialog, int id) {

            }

            @Override
            public void onCancel(DialogInterface dialog) {

            }

            @Override
            public CharSequence getTitle() {
                return sceneType == 1 ? "选择合成配音类型" : "选择真人配音类型";
            }

            @Override
            public View createView() {
                // Must match the key refreshScenes later passes to loadBanners, so the cached
                // banner is found.
                sceneTitle = (sceneType == 1 ? "合成配音场景" : "真人配音场景");
                // Holder factories are keyed by the hashCode of each item class. The capacity
                // matches the number of factories: three for synthetic, two for real-person.
                SparseArray factoryCreators = new SparseArray(sceneType == 1 ? 3 : 2);
                factoryCreators.put(BannerItem.class.hashCode(), new BannerHolderFactory(bannerClickListener));
                if (sceneType == 1) {
                    factoryCreators.put(VirtualSceneItem.class.hashCode(),
                            new VirtualSceneHolderFactory(CreateSceneSelectActivity.this, sceneClickListener));
                    factoryCreators.put(DraftItem.class.hashCode(), new DraftHolderFactory(CreateSceneSelectActivity.this, draftClickListener));
                } else {
                    factoryCreators.put(RealSceneItem.class.hashCode(), new RealSceneHolderFactory(CreateSceneSelectActivity.this, tagClickListener));
                }
                ArrayList<Object> data = new ArrayList<Object>(sceneType == 1 ? 3 : 2);

                // step 1: 从缓存中拿banner。
                Object objectCache = CacheForEverHelper.get(sceneTitle);
                // Only a cached BannerItem is shown at once. Scenes, drafts and tags wait for the
                // network even though their items are also cached.
                if (objectCache != null && BannerItem.class.isInstance(objectCache)) {
                    bannerItem = (BannerItem) objectCache;
                    data.add(objectCache); // Banner
                }

                View mainView = View.inflate(CreateSceneSelectActivity.this, R.layout.scene_select, null);
                recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerview);
                recyclerView.setHasFixedSize(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(null));
                recyclerView.setItemViewCacheSize(2);
                adapter = new MultiTypeRecyclerAdapter<Object>(data, factoryCreators);
                recyclerView.setAdapter(adapter);
                // The list stays hidden until the scenes or tags reply succeeds.
                recyclerView.setVisibility(View.INVISIBLE);
                tipsView = (TextView) mainView.findViewById(R.id.tips);

                layoutCustomService = mainView.findViewById(R.id.layout_custom_service);
                Button btnCustomService = (Button) mainView.findViewById(R.id.btn_custom_service);
                btnCustomService.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Shows the contact dialog over the current activity and logs the click.
                        ContactDialog dialog = new ContactDialog(activity, null);
                        dialog.show();
                        SunflowerHelper.logEvent(CreateSceneSelectActivity.this, "0303002_01");
                    }
                });

                loadingLayout = mainView.findViewById(R.id.layout_loading);
                loadingLayout.setVisibility(View.VISIBLE);
                networkErrorLayout = mainView.findViewById(R.id.layout_networking_error);
                networkErrorLayout.setVisibility(View.GONE);
                networkErrorLayout.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                            // Retry shows the loading view again and runs the full refresh with a
                            // fresh pending count.
                            refreshScenes(true);
                        }
                    });

                // This cast needs the hourglass background to be an AnimationDrawable. It runs
                // while loadingLayout is visible, and the list callbacks stop it.
                hourglassAnimation = (AnimationDrawable) loadingLayout.findViewById(R.id.hourglass).getBackground();
                hourglassAnimation.start();


                // 到了这一步，缓存中的东西已经被加载了。

                if (sceneType == 2) {
                    // Real-person mode loads once here. Synthetic mode loads in onResume instead,
                    // which runs after the view exists. The customer service panel starts hidden,
                    // and tagsCallback shows it on success.
                    refreshScenes(false);
                    layoutCustomService.setVisibility(View.GONE);
                    tipsView.setText(R.string.create_scene_anchor_tips);
                } else {
                    layoutCustomService.setVisibility(View.GONE);
                }
                return mainView;
            }

            @Override
            public void onActivityResult2(int requestCode, int resultCode, Intent data) {
                // No result is acted on, including request code 3 from openDraft.
                if (sceneType == 1) {
                    switch (requestCode) {
                        default:
                            break;
                    }
                }
            }
        };
    }

    @Override
	protected void initData() {
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Base teardown runs first, then every outstanding request is cancelled.
        cancelAllRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Synthetic mode reloads on every resume, so coming back from the create or draft screen
        // refreshes drafts and scenes without the loading view.
        if (sceneType == 1) { //为合成配音。
            refreshScenes(false);
        }
    }
}
