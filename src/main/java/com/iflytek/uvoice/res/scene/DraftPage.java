/*
 * Drives the dubbing-draft screen: on resume, pull-to-refresh or retry it sends a scene-list
 * request and a draft-list request together, and their callbacks fill the shared drafts list the
 * adapter renders, switch the loading, error and empty views, and choose the scene behind the
 * create button. Tapping create fetches background music for that scene and then opens the work
 * editor. Tapping a draft opens it for editing, or in delete mode toggles its selection. Deleting
 * sends the selected ids and, on success, removes the flagged items from the local list. The
 * atomic pendingRequests counter tracks how many callbacks are still due for whichever flow last
 * set it.
 */
package com.iflytek.uvoice.res.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.iflytek.common.system.UrlOpener;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.ys.core.toast.ToastUtils;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Scene;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.UserDrafts;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.BgMusicListRequest;
import com.iflytek.uvoice.http.request.SceneListRequest;
import com.iflytek.uvoice.http.request.user.DraftsDeleteRequest;
import com.iflytek.uvoice.http.request.user.DraftsListQryRequest;
import com.iflytek.uvoice.http.result.Bgmusics_qry_by_categResult;
import com.iflytek.uvoice.http.result.ScenesRequestResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.user.User_drafts_list_qryResult;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.res.scene.draft.AudioDraftAdapter;
import com.iflytek.uvoice.res.scene.virtual.CreateSceneVirtualModel;
import com.iflytek.uvoice.utils.UrlHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 草稿箱入口
 */
public class DraftPage extends ActivityViewDelegate implements View.OnClickListener {
	private LinearLayout createLayout;
	private LinearLayout emptyLayout;
	private LinearLayout feedbackLayout;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private AudioDraftAdapter draftAdapter;

	private DraftHeaderView headerView;

	private View loadingView;
	private View errorView;
	private AnimationDrawable loadingAnim;

	/**
	 * Counts callbacks still to arrive: reloadAll sets it to 2 (scenes and drafts) and
	 * startSceneCreation sets it to 1 (background music), and each of those callbacks decrements
	 * it; for scene creation, reaching zero closes the dialog and opens the editor.
	 */
	private AtomicInteger pendingRequests = new AtomicInteger(0);

	/**
	 * Passed as the loading-dialog type when scene creation starts.
	 */
	static int loadingType = 1;

	public DraftPage(@NonNull AnimationActivity activity) {
		super(activity);
	}

	@Override
	public View createView() {
		// The adapter is built before bindViews but attached only after recyclerView is bound, and
		// listeners are set last because they need the bound views.
		View draftView = View.inflate(activity, R.layout.fragment_draft, null);
		headerView = draftView.findViewById(R.id.header_view);
		headerView.setShowDraftName("配音草稿");
		refreshDraftAdapter();
		bindViews(draftView);
		recyclerView.setAdapter(draftAdapter);
		setupListeners();
		return draftView;
	}


	@Override
	public CharSequence getTitle() {
		return "合成配音";
	}

	@Override
	public void onHide() {
		super.onHide();
		// Stops the drafts, scenes and music requests so their callbacks do not update this page
		// while it is hidden; an in-flight delete request is left running.
		cancelAllRequests();
	}

	@Override
	public void onResume2() {
		super.onResume2();
		// Each resume empties the list and requests scenes and drafts again, so the page shows the
		// server's current drafts after returning from the editor.
		drafts.clear();
		reloadAll(false);
	}

	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 取消所有网络请求
	 */
	public void cancelAllRequests() {
		cancelDraftsRequest();
		cancelScenesRequest();
		cancelBgMusicRequest();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onDismissed(LoadingDialog dialog, int requestId) {

	}

    /**
     * 取消获取草稿箱列表的网络请求
     */
	private void cancelDraftsRequest() {
		if(draftsRequest != null) {
			draftsRequest.cancel();
			draftsRequest = null;
		}
	}

	/**
	 * 取消获取配置的网络请求
	 */
	private void cancelScenesRequest() {
		if(scenesRequest != null) {
			scenesRequest.cancel();
			scenesRequest = null;
		}
	}

	/**
	 * 取消网络请求
	 */
	private void cancelBgMusicRequest() {
		if(bgMusicRequest != null) {
			bgMusicRequest.cancel();
			bgMusicRequest = null;
		}
	}

	/**
	 * 取消删除请求
	 */
	private void cancelDeleteRequest() {
		// Nulling the field also makes DeleteCallback ignore the cancelled request's result,
		// because it only acts when the result belongs to the current deleteRequest.
		if(deleteRequest != null) {
			deleteRequest.cancel();
			deleteRequest = null;
		}
	}


	private SceneListRequest scenesRequest = null;
	private CreateSceneVirtualModel virtualModel = new CreateSceneVirtualModel();
	/**
	 * Copy of the last scene list that came back non-null; ScenesCallback picks selectedScene from
	 * it.
	 */
	private ArrayList<Scene> allScenes = new ArrayList<>();

	private DraftsListQryRequest draftsRequest = null;
	private BgMusicListRequest bgMusicRequest = null;

	/**
	 * This list is the adapter's data list, so it is changed in place with clear, addAll and
	 * remove and never reassigned.
	 */
	private List<UserDrafts> drafts = new ArrayList<>();
	private ArrayList<Scene> scenes;
	/**
	 * First background track found for the scene and passed to the editor; it stays null until a
	 * lookup succeeds and keeps an earlier value when a later lookup finds nothing.
	 */
	private BgMusic bgMusic;
	private Scene selectedScene;

	/**
	 * Ids of drafts flagged for deletion, kept in step with each item's mSelectDelete flag by the
	 * item click listener.
	 */
	private ArrayList<String> selectedDraftIds = new ArrayList<>();

	/**
	 * While true, item taps toggle the delete selection instead of opening the draft.
	 */
	private boolean deleteMode = false;

	private DraftsDeleteRequest deleteRequest;

	/***************
	 * 下拉刷新
	 ***************/
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Pull-to-refresh discards the shown drafts and reloads both lists; DraftsCallback
			// stops the spinner.
			drafts.clear();
			reloadAll(false);
		}
	};

	/****************
	 * 草稿删除
	 ****************/
	private void deleteSelectedDrafts() {
		// Nothing is sent when no draft is selected; a toast asks the user to pick one.
		if(selectedDraftIds.size() > 0) {
			cancelDeleteRequest();
			// The request keeps its own copy: a reload clears the selection, and the body is built
			// only when the request is sent.
			deleteRequest = new DraftsDeleteRequest(new DeleteCallback(), new ArrayList<>(selectedDraftIds));
			deleteRequest.start(activity);
			// Shows a loading dialog that DeleteCallback dismisses when the current request
			// answers.
			showDialog(-1, true, 0);
		} else {
			ToastUtils.showWithDuration(activity, "请选择要删除的草稿", 1);
		}
	}

	private void removeSelectedDrafts() {
		// Index-based removal with i-- after each hit avoids skipping the next item: for [A*, B*,
		// C], removing A at i=0 sets i to -1, the loop increments it to 0 and B is checked next.
		for (int i = 0; i < drafts.size(); i++) {
			UserDrafts draft = drafts.get(i);
			if(draft.mSelectDelete) {
				drafts.remove(draft);
				i--;
			}
		}
		selectedDraftIds.clear();
		// If every draft was deleted, delete mode is left and both lists are reloaded so the empty
		// state comes from the server.
		if(drafts.size() <= 0) {
			deleteMode = false;
			draftAdapter.setEditMode(deleteMode);
			reloadAll(false);
		}
		draftAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.create_draft_btn:{
				// Only proceeds once ScenesCallback has chosen a scene; otherwise a retry toast is
				// shown.
				if(isSceneValid(selectedScene)) {
					startSceneCreation(selectedScene);
					//合成配音创建草稿
					DataCollector.reportEvent("A1100001", null);
				}
				break;
			}
			case R.id.feedback_btn:{
				Intent i = new Intent(activity,  CommonH5Activity.class);
				String linkUrl = activity.getString(R.string.draft_url_issue_feedback);
				// The feedback page URL gets version parameters appended before being handed to
				// the H5 activity.
				i.putExtra("link_url", UrlHelper.appendVersionParams(linkUrl, activity));
				i.putExtra("title", activity.getString(R.string.title_issue_feedback));
				i.putExtra("right_action", 2);
				i.putExtra("righttv_text", "反馈");
				activity.startActivity(i);
				//配音草稿反馈按钮
				DataCollector.reportEvent("A1100005", null);
				break;
			}
			default:
				break;
		}
	}

	private void refreshDraftAdapter() {
		// Creates the adapter once over the shared drafts list and attaches the item listener;
		// later calls only redraw it.
		if (draftAdapter == null) {
			draftAdapter = new AudioDraftAdapter(R.layout.draft_item, drafts);
			draftAdapter.setOnItemClickListener(itemClickListener);
		} else {
			draftAdapter.notifyDataSetChanged();
		}
	}

	private void setupListeners() {
		refreshLayout.setOnRefreshListener(refreshListener);
		feedbackLayout.setOnClickListener(this);
		createLayout.setOnClickListener(this);
		headerView.setEventCallBack(new DraftHeaderView.DraftEventCallback() {
			@Override
			public void onDiscardDraft() {
				// Leaving manager mode or entering it only flips the flag and the adapter's edit
				// mode; selections are kept.
				deleteMode = false;
				draftAdapter.setEditMode(deleteMode);
			}

			@Override
			public void onOpenDraftManager() {
				deleteMode = true;
				draftAdapter.setEditMode(deleteMode);
			}

			@Override
			public void onSaveDraft() {
				//草稿箱删除,调取确认提示框
				AskDialog askDlg = new AskDialog(activity,"确定删除？", null, false);
				askDlg.setListener(new AskDialog.AskDialogListener() {
					@Override
					public void onConfirmed() {
						deleteSelectedDrafts();
					}

					@Override
					public void onCancelled() {
					}
				});
				askDlg.show();
			}
		});
	}

	private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
			UserDrafts item = (UserDrafts) adapter.getItem(position);
			// In delete mode a tap flips the item's flag and adds or removes its id, then redraws
			// just that row.
			if (deleteMode) {
				if(item.mSelectDelete) {
					item.mSelectDelete = false;
					if(selectedDraftIds.contains(item.drafts_id)) {
						selectedDraftIds.remove(item.drafts_id);
					}
				} else {
					item.mSelectDelete = true;
					selectedDraftIds.add(item.drafts_id);
				}
				draftAdapter.notifyItemChanged(position);
			} else {
				openDraftDetail(item);
				DataCollector.reportEvent("A1100004", null);
			}
		}
	};

	private void bindViews(View view) {
		createLayout = view.findViewById(R.id.create_draft_btn);
		emptyLayout = view.findViewById(R.id.empty_layout);
		refreshLayout = view.findViewById(R.id.refresh_layout);
		recyclerView = view.findViewById(R.id.draft_lv);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		feedbackLayout = view.findViewById(R.id.feedback_btn);

		loadingView = view.findViewById(R.id.loading);
		// The page starts in the loading state; ScenesCallback hides the spinner when the scene
		// list answers.
		loadingView.setVisibility(View.VISIBLE);
		errorView = view.findViewById(R.id.error_layout);
		errorView.setVisibility(View.GONE);
		View errorReTry =  errorView.findViewById(R.id.tv_retry);
		errorReTry.setOnClickListener(new RetryClickListener(this));

		View lodingImg = loadingView.findViewById(R.id.loading_img);
		Drawable drawable = lodingImg.getBackground();
		// The loading image's background must be an AnimationDrawable in the layout, or this cast
		// throws.
		loadingAnim = (AnimationDrawable) drawable;
		loadingAnim.start();
	}

	// 打开草稿详情
	private void openDraftDetail(UserDrafts userDrafts){
		// Multi-work drafts cannot be edited here; a single-button dialog offers to open an
		// editing website instead.
		if(userDrafts != null && userDrafts.isMultiWork()){
			final AskDialog askDlg = new AskDialog(activity,activity.getString(R.string.dlg_alert_hint), null, activity.getString(R.string.tip_not_support_edit), null, false);
			askDlg.setListener(new AskDialog.AskDialogListener(){
				@Override
				public void onConfirmed() {
					AppBaseConfigResult baseConfigResult = CacheForEverHelper.getAppBaseConfig();
					String url = null;
					// A non-blank website from the cached app config wins; otherwise the bundled
					// default edit URL is used.
					if (baseConfigResult != null && StringUtils2.isNotBlank(baseConfigResult.website)) {
						url = baseConfigResult.website;
					}

					if (StringUtils2.isBlank(url)) {
						url = activity.getString(R.string.default_edit_url);
					}

					UrlOpener.openUrl(activity, url);
				}

				@Override
				public void onCancelled() {
				}
			});

			askDlg.showSingleButton();
			askDlg.show();
			return ;
		}

		if(activity != null) {
			// Opens the editor with the draft passed as the "draft" extra.
			Intent it = CreateWorkPresenter.createWorkIntent(activity.getApplicationContext(),
					null, null, null, Integer.MIN_VALUE, null, null, null, null, null, 7);
			it.putExtra("draft", userDrafts);
			activity.startActivity(it);
		}
	}

	private boolean isSceneValid(@Nullable Scene scene) {
		if(scene == null) {
			showToastText("暂未获取到相关配置，请重试");
			return false;
		}
		return true;
	}



	private void openSceneEditor(@NonNull Scene scene){
		if(activity != null) {
			Tag tag = new Tag();
			tag.setTagName(scene.getSceneName());
			// The editor gets the scene, the last fetched background music and a tag named after
			// the scene.
			Intent it = CreateWorkPresenter.createWorkIntent(activity, null, null, bgMusic, Integer.MIN_VALUE, null, null, tag, null, scene, 1);
			it.putExtra("fromtype",0);
			activity.startActivityWithAnim(it, R.anim.push_down_in, R.anim.push_up_out);
		}
	}

	private void startSceneCreation(@NonNull Scene scene) {
		// Shows the loading dialog that SceneCallback dismisses once the music lookup answers.
		showDialog(-1, false, loadingType);
		pendingRequests.set(1);
		// 不一定需要加载背景配乐，失败也不影响
		loadBgMusic(scene);
	}

	private void loadBgMusic(Scene scene) {
		if(activity != null) {
			cancelBgMusicRequest();
			// The callback captures the scene so the editor opens for the scene tapped, whatever
			// happens to selectedScene meanwhile.
			bgMusicRequest = new BgMusicListRequest(0, 1, false, new BgMusicCallback(scene), scene.getSceneName());
			bgMusicRequest.start(activity.getApplicationContext());
		}
	}

	void reloadAll(boolean byErrorReTry) {
		// A retry first swaps the error view back to the running loading animation.
		if(errorView != null && byErrorReTry) {
			errorView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingAnim.start();
		}
		drafts.clear();
		selectedDraftIds.clear();
		// Two callbacks are expected, one from each request below.
		pendingRequests.set(2);
		loadScenes();
		loadDrafts();
	}

	private void loadDrafts() {
		if(activity != null) {
			cancelDraftsRequest();
			draftsRequest = new DraftsListQryRequest(draftsCallback, 0, 20, 2, 0);
			draftsRequest.start(activity.getApplicationContext());
		}
	}

	private void loadScenes() {
		if(activity != null) {
			cancelScenesRequest();
			scenesRequest = new SceneListRequest(scenesCallback);
			scenesRequest.setNeedTotalCount(true);
			scenesRequest.start(activity.getApplicationContext());
		}
	}

	private void openScene(Scene scene) {
		openSceneEditor(scene);
	}

	private void showDeleteNetworkError(int msgResId) {
		showToastResId(msgResId);
	}

	private void showDeleteServerError(int msgResId) {
		showToastResId(msgResId);
	}

	private void showMessage(@Nullable String msg) {
		showToastText(msg);
	}

	private void decrementPending() {
		if(pendingRequests.decrementAndGet() < 1) {
			ArrayList<CreateSceneVirtualModel> models = new ArrayList<>(4);
			CreateSceneVirtualModel model = virtualModel;
			if(model != null) {
				models.add(model);
			}
		}
	}


	private ResultCallback scenesCallback = new ScenesCallback();
	private final ResultCallback draftsCallback = new DraftsCallback();


	private class DeleteCallback implements ResultCallback {

		@Override
		public void onResult(BaseHttpResult result, int status) {
			// Results from an earlier or cancelled delete request are ignored.
			HttpRequest request = result.getHttpRequest();
			if(request == deleteRequest) {
				dismissDialog();
				// Status 1 shows a network error toast and 2 a server error toast; any other
				// status reads the body, removing the drafts on success or showing the server's
				// message.
				if(status == 1) {
					showDeleteNetworkError(R.string.tip_network_error);
				} else if(status == 2) {
					showDeleteServerError(R.string.tip_server_error);
				} else {
					BaseResult baseResult = (BaseResult)result;
					if(baseResult.requestSuccess()) {
						removeSelectedDrafts();
					} else {
						showMessage(baseResult.getMessage());
					}
				}
			}
		}
	}

	private class ListCallback implements ResultCallback {
		@Override
		public void onResult(BaseHttpResult result, int status) {
			// Each list callback counts itself down, whatever its outcome.
			decrementPending();
		}
	}

	private class ScenesCallback extends DraftPage.ListCallback {

		@Override
		public void onResult(BaseHttpResult result, int status) {
			// The loading view is hidden on any outcome, so a failure leaves only the error view.
			loadingView.setVisibility(View.GONE);
			loadingAnim.stop();

			if(status == 0 &&
					activity != null) {
				errorView.setVisibility(View.GONE);
				ScenesRequestResult scenesResult = (ScenesRequestResult)result;
				if(scenesResult != null ) {
					scenes = scenesResult.scenes;
					if(virtualModel == null) {
						virtualModel = new CreateSceneVirtualModel();
					}
					if(scenes == null) {
						scenes = new ArrayList<Scene>();
					}
					virtualModel.scenes = scenesResult.scenes;
					if  (scenesResult.scenes != null) {
						allScenes.clear();
						allScenes.addAll(scenesResult.scenes);
					}
					selectedScene = null;
					// The loop does not stop at a match, so the last scene of type 1 wins: for
					// types [0, 1, 1] the third scene is chosen.
					for (Scene scene : allScenes) {
						if (scene.getSceneType() == 1) {
							selectedScene = scene;
						}
					}
					// The create button is shown only when a type-1 scene exists.
					createLayout.setVisibility(selectedScene != null ? View.VISIBLE : View.GONE);
					// 保存
					CacheForEverHelper.put(virtualModel.getClass().getName(), virtualModel, true);
				}
			} else {
				// On failure the error view replaces both the empty layout and the header.
				errorView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				headerView.setVisibility(View.GONE);
			}

			// Counts this callback down after the views are updated.
			super.onResult(result, status);
		}
	}

	private class DraftsCallback extends DraftPage.ListCallback {

		@Override
		public void onResult(BaseHttpResult result, int status) {
			// The request has finished, so its reference is dropped and later cancels skip it.
			cancelDraftsRequest();
			refreshLayout.setRefreshing(false);

			if(status == 0) {
				errorView.setVisibility(View.GONE);
				User_drafts_list_qryResult draftsResult = (User_drafts_list_qryResult)result;
				// Drafts are appended only on a successful answer with a logged-in user; otherwise
				// the empty layout is shown.
				if(draftsResult.requestSuccess() && UserAccountManager.getInstance().isLoggedIn()) {
					drafts.addAll(draftsResult.userDraftsList);
					refreshDraftAdapter();
					headerView.setVisibility(View.VISIBLE);
					if(drafts.size() == 0) {
						emptyLayout.setVisibility(View.VISIBLE);
						headerView.setDraftManagerShow(View.GONE);
					} else {
						emptyLayout.setVisibility(View.GONE);
						// The manager button stays hidden while delete mode is already active.
						if(deleteMode) {
							headerView.setDraftManagerShow(View.GONE);
						} else {
							headerView.setDraftManagerShow(View.VISIBLE);
						}
					}
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
			} else {
				errorView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				headerView.setVisibility(View.GONE);
			}

			super.onResult(result, status);
		}
	}

	// 背景音乐列表网络请求
	private class BgMusicCallback extends DraftPage.SceneCallback {

		public BgMusicCallback(Scene scene) {
			super(scene);
		}

		@Override
		public void onResult(BaseHttpResult result, int status) {
			// A failed lookup or an empty list leaves bgMusic unchanged, since music is optional.
			if(status == 0) {
				Bgmusics_qry_by_categResult bgResult = (Bgmusics_qry_by_categResult)result;
				if(bgResult.requestSuccess() && bgResult.size() > 0) {
					bgMusic = bgResult.bgmusics.get(0);
				}
			}
			// Always calls through, so the editor opens even when the music lookup failed.
			super.onResult(result, status);
		}
	}

	private class SceneCallback implements ResultCallback {

		private final Scene scene;

		public SceneCallback(Scene scene) {
			this.scene = scene;
		}

		@Override
		public void onResult(BaseHttpResult result, int status) {
			// When the count reaches zero the dialog closes and the editor opens for the captured
			// scene.
			if(pendingRequests.decrementAndGet() <= 0){
				dismissDialog();
				openScene(scene);
			}
		}
	}

}
