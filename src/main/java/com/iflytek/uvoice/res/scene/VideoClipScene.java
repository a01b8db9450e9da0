/*
 * Lists saved video-editing drafts and opens a draft, or a blank new clip, in ClipActivity.
 * loadDrafts reads drafts on a worker thread and posts the result to the RecyclerView, where the
 * adapter is built once and reused on every later reload, whether from resume, pull-to-refresh or
 * deletion. A tap on a draft or on the new-draft button goes through requestSdcardPermission. That
 * method opens directly, shows an in-app permission dialog or sends the user to settings, and a
 * grant ends in openDraft. openDraft loads media asynchronously and keeps the refresh spinner on
 * meanwhile, which also blocks draft taps.
 */
package com.iflytek.uvoice.res.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.res.splash.PermissionDialog;
import com.iflytek.uvoice.res.splash.PrivacyPromptDialog;
import com.iflytek.uvoice.utils.UrlHelper;
import com.iflytek.ys.core.toast.ToastUtils;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.evdatix.aiclips.adapters.VideoDraftAdapter;
import com.evdatix.clip.activities.ClipActivity;
import com.evdatix.meishe.data.MediaData;
import com.evdatix.meishe.data.VideoDraftData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import app.media.MediaQuery;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen delegate hosted by an AnimationActivity; it also receives clicks for the new-draft and
 * help views.
 */
public class VideoClipScene extends ActivityViewDelegate implements View.OnClickListener  {


    /**
     * Bound to the view with id login_btn; it is made unclickable while openDraft waits for media,
     * so a second tap cannot start another load.
     */
    public LinearLayout newDraftLayout;
    public LinearLayout helpLayout;
    public RecyclerView draftList;
    public View emptyView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Created on the first completed reload and kept afterwards; it is null until then, so the
     * header callbacks check it before use.
     */
    public VideoDraftAdapter draftAdapter;
    /**
     * Background of the loading icon, started in bindViews; the loading view itself is hidden
     * after the first reload.
     */
    public AnimationDrawable loadingAnimation;
    public DraftHeaderView headerView;
    public View loadingView;

    public VideoClipScene(AnimationActivity activity) {
        super(activity);
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onResume2() {
        super.onResume2();
        loadDrafts();
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public CharSequence getTitle() {
        return "制作视频";
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The new-draft button passes -1; openDraft treats any negative id as a new clip with
            // no timeline.
            case R.id.login_btn:
                requestSdcardPermission(-1);
                DataCollector.reportEvent("A1100001", null);
                break;
            case R.id.help_layout:
                // Opens the help page in the in-app web activity; the link is a string resource
                // with version parameters added by UrlHelper.
                Intent intent = new Intent(activity, CommonH5Activity.class);
                intent.putExtra("link_url",  UrlHelper.appendVersionParams(activity.getString(R.string.front_draft_balance),activity));
                intent.putExtra("title", activity.getString(R.string.draft_help_center));
                intent.putExtra("right_action", 2);
                activity.startActivity(intent);
                DataCollector.reportEvent("A1100005", null);
                break;
        }
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int actionId) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Permission dialog listener that keeps the requested draft id, so the draft can still be
     * opened when the asynchronous storage grant arrives.
     */
    public class SdcardPermissionRetry implements PermissionDialog.PermissionDialogListener {
        public int pendingDraftId;

        public SdcardPermissionRetry(int pendingDraftId) {
            this.pendingDraftId = pendingDraftId;
        }

        @Override
        public void onAgree2() {
            // Requests the whole storage permission group; a denial without the permanent flag
            // stores nothing, so the next attempt shows the in-app dialog again.
            XXPermissions permissionRequest = XXPermissions.with(activity);
            permissionRequest.permission(Permission.Group.STORAGE );
            permissionRequest.request(new OnPermissionCallback() {
                @Override
                public void onDenied(List<String> deniedList, boolean isAllCheckedAsk) {
                    if (isAllCheckedAsk) {
                        // Remember the permanent refusal so the next attempt points to the system settings
                        SharedPrefsHelper.put(activity, "refused_sdcard_permission.key", -1);
                    }
                }

                @Override
                public void onGranted(List<String> grantedList, boolean isComplete) {
                    // Opens the remembered draft after the grant; -1 here starts a new clip.
                    int id = pendingDraftId;
                    openDraft(id);
                }
            });

        }

        @Override
        public void onReject() {
        }
    }

    /**
     * Entry point for every open action; draft ids are int here and widened to long for openDraft.
     */
    public final void requestSdcardPermission(int pendingDraftId) {

        boolean hasSdcardGranted = XXPermissions.isGranted(activity, Permission.Group.STORAGE);
        if (hasSdcardGranted) {
            openDraft(pendingDraftId);
            // Resetting the key to 0 after a grant means that a later revocation starts again from
            // the in-app dialog, not from the settings prompt.
            SharedPrefsHelper.put(activity, "refused_sdcard_permission.key", 0);
        } else {
            // The stored value is 0 until a permanent refusal writes -1. Any non-zero value skips
            // the in-app permission dialog and goes straight to the prompt whose confirm action is
            // XXPermissions.startPermissionActivity.
            int refuseCount = (int) SharedPrefsHelper.get(activity, "refused_sdcard_permission.key", 0);
            if (refuseCount == 0) {
                PermissionDialog permissionDialog = new PermissionDialog(activity, 1);
                permissionDialog.setListener(new SdcardPermissionRetry(pendingDraftId));
                permissionDialog.show();
            } else {
                PrivacyPromptDialog privacyPromptDialog = new PrivacyPromptDialog(activity, "读取/写入SD卡权限，功能所需资源无法加载，产品功能无法使用");
                privacyPromptDialog.setListener(new PrivacyPromptDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        XXPermissions.startPermissionActivity(activity);
                    }
                });
                privacyPromptDialog.show();
            }
        }
    }

    /**
     * Reads drafts off the main thread, then applies them on the UI thread through draftList.post;
     * the bound views must already be set, so createView has to run before the first call.
     */
    public final void loadDrafts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<VideoDraftData> drafts = VideoDraftData.Companion.query();
                VideoClipScene.this.draftList.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        // The adapter and its click handler are built only on the first reload;
                        // later reloads only replace the data through setDrafts.
                        if (draftAdapter == null) {
                            draftAdapter = new VideoDraftAdapter(activity);
                            draftAdapter.setOnItemClickListener(new Function1<Integer, Unit>() {
                                @Override
                                public Unit invoke(Integer integer) {
                                    LogUtil.info("VideoClipSceneEntity", "OnItemClickListener draftId=" + integer);
                                    // Taps are ignored while the spinner is on, which covers both
                                    // a pull-to-refresh and an openDraft media load, so one tap
                                    // cannot overlap a running load.
                                    if (!refreshLayout.isRefreshing()) {
                                        String tempJson = VideoDraftData.Companion.read(integer);
                                        boolean isFileExist = false;
                                        try {
                                            // The draft read by id is a JSON object whose "video"
                                            // array lists source items, each with a "filepath"; an
                                            // empty array shows the data-error toast.
                                            JSONArray array = (new JSONObject(tempJson)).getJSONArray("video");
                                            if (array.length() > 0) {
                                                // The draft is editable only if at least one of its source files is still on disk
                                                for (int i = 0; i < array.length(); i++) {
                                                    String filePath = array.getJSONObject(i).getString("filepath");
                                                    File file = new File(filePath);
                                                    if (file.exists()) {
                                                        isFileExist = true;
                                                        break;
                                                    }
                                                }
                                                if (isFileExist) {
                                                    requestSdcardPermission(integer);
                                                } else {
                                                    ToastUtils.show(activity, "本地素材已删除，无法编辑");
                                                }
                                            } else {
                                                ToastUtils.show(activity, "本地数据初始化出错！");
                                            }
                                        } catch (Exception e) {
                                            // Any parse failure, including a missing key or an
                                            // unreadable draft, prints the trace and shows the
                                            // data-error toast. Nothing opens.
                                            e.printStackTrace();
                                            ToastUtils.show(activity, "本地数据初始化出错！");
                                        }
                                    }
                                    return null;
                                }
                            });

                            draftList.setAdapter(draftAdapter);
                        }
                        draftAdapter.setDrafts(drafts);
                        // Null and empty results both show the empty view; in that case the
                        // visibility of the header's draft manager is left as it was.
                        if (drafts == null || drafts.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            // When drafts are present, the manager entry shows only outside edit
                            // mode.
                            if (!draftAdapter.isEditMode()) {
                                headerView.setDraftManagerShow(View.VISIBLE);
                            } else {
                                headerView.setDraftManagerShow(View.GONE);
                            }
                        }
                    }
                });
            }
        }).start();

    }

    @Override
    public View createView() {

        View rootView = View.inflate(activity, R.layout.scene_video_clip_draft, null);
        // headerView must be found before bindViews, because bindViews registers the header
        // callback on it.
        headerView = rootView.findViewById(R.id.draft_header_layout);
        headerView.setShowDraftName("视频草稿");
        bindViews(rootView);
        return rootView;
    }


    public final void bindViews(View rootView) {
        newDraftLayout = rootView.findViewById(R.id.login_btn);

        helpLayout = rootView.findViewById(R.id.help_layout);
        loadingView = rootView.findViewById(R.id.draft_loading_layout);
        emptyView = rootView.findViewById(R.id.draft_empty_layout);
        refreshLayout = rootView.findViewById(R.id.refresh_draft_list_layout);
        // The loading view starts visible with its animation running; the first completed
        // loadDrafts hides it.
        loadingView.setVisibility(View.VISIBLE);
        View loadingIcon = loadingView.findViewById(R.id.loading_icon);
        // The cast requires the loading icon's background to be an AnimationDrawable.
        loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
        loadingAnimation.start();


        helpLayout.setOnClickListener(this);
        newDraftLayout.setOnClickListener(this);
        draftList = rootView.findViewById(R.id.draft_list);
        draftList.setLayoutManager(new LinearLayoutManager(activity));

        headerView.setEventCallBack(new DraftHeaderView.DraftEventCallback() {
            @Override
            public void onOpenDraftManager() {
                // Opening the draft manager toggles the adapter's edit mode; onDiscardDraft below
                // toggles it the same way.
                if (draftAdapter != null) {
                    draftAdapter.setEditMode(!draftAdapter.isEditMode());

                }
            }


            @Override
            public void onDiscardDraft() {
                if (draftAdapter != null) {
                    draftAdapter.setEditMode(!draftAdapter.isEditMode());
                }
            }

            @Override
            public void onSaveDraft() {
                //删除草稿列表
                if (draftAdapter != null && CollectionUtils.isEmpty(draftAdapter.getSelectedItems())) {
                    ToastUtils.show(activity, "未选择草稿");
                    return;
                }
                AskDialog deleteDialog = new AskDialog(activity, "确定删除？", null, false);
                deleteDialog.setListener(new AskDialog.AskDialogListener() {
                    @Override
                    public void onConfirmed() {
                        if (draftAdapter != null) {
                            // After the adapter deletes the selected drafts, its callback reloads
                            // the list from storage, so the view matches what remains.
                            draftAdapter.deleteSelected(new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    loadDrafts();
                                    return null;
                                }
                            });
                        }

                    }

                    @Override
                    public void onCancelled() {

                    }
                });
                deleteDialog.show();
            }
        });
        // Pull-to-refresh reloads drafts through the same path as onResume2.
        refreshLayout.setOnRefreshListener(refreshListener);
    }


    // A negative id starts a new clip; otherwise the saved draft is opened for editing
    public final void openDraft(long draftId) {
        // Disabling the button and turning the spinner on block both the new-draft button and
        // draft taps until the media load returns.
        newDraftLayout.setClickable(false);
        refreshLayout.setRefreshing(true);
        MediaQuery.loadMediaAsync(0, new MediaQuery.MediaCallback() {
            @Override
            public void onMediaLoaded(List<MediaData> videoData, int imageData, int num) {
                // Both are restored first in the callback, whichever branch follows.
                newDraftLayout.setClickable(true);
                refreshLayout.setRefreshing(false);
                // If the two counts sum to zero, no editor opens; for example, imageData 0 and num
                // 0 give only the toast.
                if (num + imageData == 0 ) {
                    showToastText("资源列表为空");
                } else if (draftId < 0) {
                    Intent intent = new Intent(activity, ClipActivity.class);
                    activity.startActivity(intent);
                } else {
                    // For a saved draft, say id 7, the timeline JSON from read(7) is sent as
                    // "timeline" and 7 as a long "id", and the editor starts for a result with
                    // request code 0.
                    String timeline = VideoDraftData.Companion.read(draftId);
                    LogUtil.info("VideoClipSceneEntity", "start go to ClipActivity timeline=" + timeline);
                    Intent intent = new Intent(activity, ClipActivity.class);
                    intent.putExtra("timeline", timeline);
                    intent.putExtra("id", draftId);
                    activity.startActivityForResult(intent, 0);
                }
            }
        });
    }

    /**
     * Kept as a field so that bindViews registers this one listener instance for pull-to-refresh.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadDrafts();
        }
    };

}
