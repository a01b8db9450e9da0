/*
 * Shows the local background-music list for one page and drives loading, scanning, playback and
 * download through a MusicPresenter created in onActivityCreated, which is why almost every step
 * checks presenter2 for null. Loading starts in onLazyLoad from the cached list, and an empty
 * result falls to retryLoad, which checks storage permission before asking the presenter for a
 * fresh scan. While scanning, a SyncProgressDialog held in progressDialog2 is shown by onEmpty,
 * fed by onMusicError and switched to its completed state by onMusicListLoaded. Its cancel action
 * ends up in onAction, which releases the presenter's work. An empty or failed load swaps the list
 * for a lazily inflated empty view, and tapping that view retries the load.
 */
package com.iflytek.uvoice.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.uvoice.PlayerHelper;
import com.iflytek.uvoice.create.presenter.MusicPresenter;
import com.iflytek.uvoice.create.view.BgMusicView;
import com.iflytek.uvoice.res.splash.PermissionDialog;
import com.iflytek.uvoice.res.splash.PrivacyPromptDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

public class BgMusicFragment2 extends BaseMvpFragment implements
        BgMusicView,
        BgMusicAdapter.MusicActionListener,
        View.OnClickListener,
        SyncProgressDialog.ActionListener {
    /**
     * Read from the "from_type" argument in onCreate: 2 when the key is absent, 0 when there are
     * no arguments at all. A value of 1 makes a row tap cancel a download instead of playing, and
     * the value is passed to every adapter this class builds.
     */
    public int                            fromType;
    public XRecyclerView                  recyclerView;
    public RecyclerView.LayoutManager     layoutManager;
    public BgMusicAdapter                 adapter;
    public ViewStub                       emptyStub;
    public View                           emptyView;
    public TextView                       emptyText;
    /**
     * Null until onActivityCreated and again after onDestroy, so every use is guarded.
     */
    public MusicPresenter                 presenter2;
    /**
     * Set only by onEmpty and cleared by dismissProgressDialog2, so progress or completion calls
     * made after a dismiss reach no dialog.
     */
    public SyncProgressDialog             progressDialog2;
    /**
     * Position of the last row handed to playMusic; case 1 of onPositionSelected uses it to mark
     * the playing row.
     */
    public int selectedIndex;

    /**
     * Runs after the user agrees in the PermissionDialog shown by checkSdPermission; it asks for
     * the storage group and records the answer under the same preference key that
     * checkSdPermission reads.
     */
    public PermissionDialog.PermissionDialogListener permissionCallback = new PermissionDialog.PermissionDialogListener() {

        @Override
        public void onAgree2() {
            XXPermissions permissionRequest = XXPermissions.with(hostActivity);
            permissionRequest.permission(Permission.Group.STORAGE);
            permissionRequest.request(new OnPermissionCallback() {

                @Override
                public void onDenied(List<String> permissions, boolean isAll) {
                    // Only a refusal of the whole group stores -1, which makes the next
                    // checkSdPermission show the settings prompt instead of the first-time dialog.
                    if (isAll) {
                        SharedPrefsHelper.put(hostActivity, "refused_sdcard_permission.key", -1);
                    }
                }

                @Override
                public void onGranted(List<String> permissions, boolean isAll) {
                    // The grant callback can arrive after the fragment has lost its activity, so
                    // the preference write and the scan run only while hostActivity is still set.
                    if (hostActivity != null) {
                        SharedPrefsHelper.put(hostActivity, "refused_sdcard_permission.key", 0);
                        if (presenter2 != null) {
                            presenter2.loadMusicList();
                        }
                    }
                }
            });
        }

        @Override
        public void onReject() {

        }
    };

    /**
     * 验证存储卡读写权限
     *
     * @return true 权限未开启
     */
    public final boolean checkSdPermission() {
        // Returns true whenever storage is not granted, after showing one of two dialogs; callers
        // stop there and rely on permissionCallback or the system settings screen to lead to a
        // later scan.
        if (!XXPermissions.isGranted(hostActivity, Permission.Group.STORAGE)) {
            Integer type = (Integer) SharedPrefsHelper.get(hostActivity, "refused_sdcard_permission.key", 0);
            // 0 is both the default and the value written on grant, so the first-time dialog shows
            // unless a full refusal has stored -1.
            if (type == 0) {
                PermissionDialog dialog = new PermissionDialog(hostActivity, 1);
                dialog.setListener(permissionCallback);
                dialog.show();
            } else {
                PrivacyPromptDialog privacyPromptDialog = new PrivacyPromptDialog(hostActivity, "读取/写入SD卡权限，无法扫描本地音乐");
                privacyPromptDialog.setListener(new PrivacyPromptDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        XXPermissions.startPermissionActivity(hostActivity);
                    }
                });
                privacyPromptDialog.show();
            }
            return true;
        } else {
            // Resets the key on every granted check, so a later revocation starts again with the
            // first-time dialog.
            SharedPrefsHelper.put(hostActivity, "refused_sdcard_permission.key", 0);
        }
        return false;
    }

    @Override
    public void onLazyLoad() {
        // The list of the last scan is loaded; an empty one starts a scan (onMusicListRefreshed).
        if (presenter2 != null) {
            presenter2.bizHelper.loadCachedMusic();
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // Cases 0 to 4 redraw the list and any other value is ignored; only case 1 sets the
        // playing row and item, and case 4 clears the playing item after requesting the redraw.
        switch (position) {
            case 1:
                if (adapter != null) {
                    adapter.setPlayingPosition(selectedIndex);
                    adapter.setPlayingItem(PlayerHelper.getPlayerService().getPlayingItem());
                    adapter.notifyDataSetChanged();
                }
                break;
            case 0:
            case 2:
            case 3:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 4:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    adapter.setPlayingItem(null);
                }
                break;
        }
    }

    @Override
    public void onMusicListRefreshed(ArrayList<BgMusic> musicList) {
        // A non-empty list always gets a fresh adapter; a null or empty one goes through
        // retryLoad, so an empty cache leads to the permission check and a scan.
        if (musicList != null && !musicList.isEmpty()) {
            adapter = new BgMusicAdapter(hostActivity, musicList, this, fromType);
            recyclerView.setAdapter(adapter);
            setEmptyState(false, false);

            return;
        }
        retryLoad();
    }

    @Override
    public void onEmpty() {
        // Each call builds a new dialog and drops the reference to any earlier one without
        // dismissing it.
        progressDialog2 = new SyncProgressDialog(hostActivity, this);
        progressDialog2.show();
    }

    @Override
    public void onMusicListLoaded(ArrayList<BgMusic> musicList) {
        if (musicList != null && !musicList.isEmpty()) {
            // The first loaded list creates the adapter; later lists reuse it and jump back to the
            // top so the new first row is in view.
            if (adapter == null) {
                adapter = new BgMusicAdapter(hostActivity, musicList, this, fromType);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setMusicList(musicList);
                recyclerView.scrollToPosition(0);
            }
            setEmptyState(false, false);
            if (progressDialog2 != null) {
                // showCompleted writes into the dialog's views, which exist only after it has been
                // shown once, so a hidden dialog is shown again before the total is written.
                if (!progressDialog2.isShowing()) {
                    progressDialog2.show();
                }
                // For example, a list of 12 tracks makes the dialog report 12 and switches its
                // button to the finishing state, where a tap only closes it.
                progressDialog2.showCompleted(musicList.size());
            }

            return;
        }

        // An empty result clears old rows before the empty view replaces the list, and the sync
        // dialog is closed since there is no count to report.
        if (adapter != null) {
            adapter.setMusicList(null);
        }
        setEmptyState(true, false);
        dismissProgressDialog2();
    }

    @Override
    public void onMusicError(int progress, String localPath) {
        // Ignored once the dialog has been dismissed; the progress value and file path pass
        // straight through.
        if (progressDialog2 != null) {
            progressDialog2.updateProgress(progress, localPath);
        }
    }

    @Override
    public void onRefreshed() {
        // Closes the sync dialog first so it does not sit under the retry prompt. Confirming runs
        // the full permission check and load again; cancelling does nothing.
        dismissProgressDialog2();

        AskDialog askDialog = new AskDialog(hostActivity, getString(R.string.bgmusic_dialog_title), getString(R.string.bgmusic_load_failed_message), "重试", "取消", false);
        askDialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                retryLoad();
            }

            @Override
            public void onCancelled() {
            }
        });

        askDialog.show();
    }

    @Override
    public void onActionClick(final BgMusic music, int position) {
        if (presenter2 != null) {
            // The row action only cancels that item's download, whatever fromType is.
            presenter2.cancelDownload(music);
        }
    }

    @Override
    public void onItemClick(BgMusic music, int position) {
        if (1 == fromType) {
            onActionClick(music, position);
        } else {
            onPlayClick(music, position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog2();
        // Releases the presenter's work and stops playback before dropping the presenter, so any
        // later callback that checks presenter2 does nothing.
        if (presenter2 != null) {
            presenter2.releaseBiz();
            presenter2.stopPlayer();
            presenter2 = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter2 = new MusicPresenter(hostActivity, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromType = bundle.getInt("from_type", 2);
        }
    }


    /**
     * 检查权限后加载音乐列表
     */
    public void retryLoad() {
        // A true result means storage is not granted and a dialog is already showing, so no load
        // starts here.
        if(checkSdPermission()){
            return;
        }
        if (presenter2 != null) {
            presenter2.loadMusicList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(hostActivity).inflate(R.layout.fragment_bg_music_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stub is kept until the empty view is first needed; inflateEmptyView then drops it.
        emptyStub = (ViewStub) view.findViewById(R.id.emptyview_stub);
        recyclerView = (XRecyclerView) view.findViewById(R.id.bgmusic_xrv);

        layoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // This list has no paging, because each load hands over the whole list at once.
        recyclerView.setLoadingMoreEnabled(false);
    }

    /**
     * 选中播放
     */
    @Override
    public void onPlayClick(final BgMusic bgMusic, int position) {
        if (presenter2 != null) {
            // The index is stored only when the presenter exists, so selectedIndex always matches
            // a position that was actually passed to playMusic.
            selectedIndex = position;
            presenter2.playMusic(bgMusic, position);
        }
    }


    /**
     * 提示后下载音乐
     */
    @Override
    public void onMusicSelected(final BgMusic music) {
        // The dialog uses a single button, and both confirm and cancel start the download, so
        // every way of closing it downloads the track.
        AskDialog askDialog = new AskDialog(hostActivity, getString(R.string.bgmusic_expired_title), getString(R.string.bgmusic_expired_message), "知道了", "", false);
        askDialog.showSingleButton();
        askDialog.setListener(new AskDialog.AskDialogListener() {

            @Override
            public void onConfirmed() {
                if (presenter2 != null) {
                    presenter2.downloadMusic(music);
                }
            }

            @Override
            public void onCancelled() {
                if (presenter2 != null) {
                    presenter2.downloadMusic(music);
                }
            }
        });
        askDialog.show();
    }

    /**
     * 点击empty状态图，请求音乐列表
     */
    @Override
    public void onClick(View view) {
        if (view == emptyView) {
            // Hides the empty view before retrying; if permission is still missing, the list stays
            // visible and empty while the permission dialog shows.
            setEmptyState(false, false);
            retryLoad();
        }
    }

    public final void setEmptyState(boolean isEmpty, boolean isNetworkException) {
        if (isEmpty) {
            inflateEmptyView();
            // Stays a no-op when the view was never inflated, for example when emptyStub was null
            // in onViewCreated.
            if (emptyText != null && emptyView != null) {
                if (isNetworkException) {
                    emptyText.setText(R.string.list_network_error);
                } else {
                    emptyText.setText(R.string.bgmusic_list_empty);
                }

                recyclerView.setVisibility(View.GONE);

                // 刷新无效时，清空之前的数据
                if (adapter != null) {
                    // Clears the adapter's rows as well as hiding them, so stale tracks do not
                    // come back when the list is shown again.
                    adapter.setMusicList(null);
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public final void inflateEmptyView() {
        // A ViewStub can inflate only once, so the stub is dropped after the first inflate and
        // emptyView guards later calls.
        if (emptyView == null && emptyStub != null) {
            emptyView = emptyStub.inflate();
            emptyText = (TextView) emptyView.findViewById(R.id.empty_image);

            emptyView.setOnClickListener(this);
            emptyStub = null;
        }
    }

    @Override
    public void onSearchCleared() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clearing the field makes repeated calls harmless and stops later progress updates from
     * reaching a closed dialog.
     */
    public final void dismissProgressDialog2() {
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
            progressDialog2 = null;
        }
    }

    /**
     * 取消音乐同步
     */
    @Override
    public void onAction() {
        // Reached when the sync dialog's button or a cancel fires while it is still syncing. It
        // releases the presenter's work but keeps the presenter, so a later retryLoad can scan
        // again.
        if (presenter2 != null) {
            presenter2.releaseBiz();
        }
    }
}
