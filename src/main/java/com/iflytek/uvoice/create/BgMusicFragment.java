/*
 * Shows one music category as a paged list, plays previews of its tracks, and returns the track
 * the user picks to the host activity as its result. On lazy load, a cached result is read on
 * CacheForEverHelper's executor and handed back through handler message 100011, which fills the
 * adapter and, for categories with a positive tag type, fetches page 0. Refresh results replace
 * the list and are re-cached; scrolling to the end requests the next page, which is appended to
 * the same musicResult. Picking a track uses its local source, an existing downloaded file, or a
 * download through DownloadManager, then finishWithMusic sets the result and closes the host.
 * musicResult, pageIndex, downloadItem, bgMusic and clickedPosition are shared by these callbacks,
 * along with the inherited currentItem, sourceId and sourceIndex that decide whether a play tap
 * starts or stops playback.
 */
package com.iflytek.uvoice.create;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.download.DownloadCallback;
import com.iflytek.commonbiz.download.DownloadItemSource;
import com.iflytek.commonbiz.download.DownloadManager;
import com.iflytek.commonbiz.download.DownloadTag;
import com.iflytek.commonbiz.download.baseitem.DownloadItemProvider;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.CachePlayItem;
import com.iflytek.musicplayer.playitem.NormalPlayItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.biz.LocalBgMusicPresenter;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.http.request.BgMusicListRequest;
import com.iflytek.uvoice.http.result.Bgmusics_qry_by_categResult;
import com.iflytek.uvoice.res.PlaybackActivity;
import com.iflytek.ys.core.util.system.IflyEnvironment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * List page for one Tag read from the fragment arguments; playback state and loading helpers come
 * from PlaybackActivity.
 */
public class BgMusicFragment extends PlaybackActivity {

    /**
     * Bundle key under which the whole loaded result is saved, so a recreated fragment can show it
     * without a network call.
     */
    private static final String KEY_RESULT = "result";

    private static final String KEY_INDEX = "page_index";

    /**
     * Zero-based index of the last page that arrived with rows; loadFirstPage resets it to 0 and
     * the next page request asks for pageIndex + 1.
     */
    private int pageIndex;

    /**
     * Rows asked for per request, for both the first page and each following page.
     */
    private int pageSize = 20;

    private XRecyclerView recyclerView;
    private Tag tag;
    /**
     * Track being selected or downloaded; the download callbacks write its file path and return
     * it.
     */
    private BgMusic bgMusic;
    private BgMusicAdapter musicAdapter;
    private Bgmusics_qry_by_categResult musicResult;
    private ViewStub viewStub;
    private View errView;
    private TextView errText;
    private BgMusicListRequest refreshRequest;//刷新请求
    private BgMusicListRequest loadMoreRequest;//加载更多请求
    private int fromType; //来源类型，为 1 时点击即选用
    private int tabIndex;
    /**
     * Non-null only while a download started here has not been cancelled or failed; onFinished
     * ignores completion when it is null.
     */
    private DownloadItemProvider downloadItem;//当前下载任务
    private OnIndexChangedListener indexChangedListener;
    //点击项目在显示列表的位置
    private int clickedPosition = -1;
    /**
     * True unless a result came back from saved state; it gates lazy loading and the network fetch
     * in onHandleMessage.
     */
    private boolean callRequestOrLoadData = true;


    private View.OnClickListener errViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadFirstPage();
        }
    };

    /**
     * Receives page 0. When this code fails, it shows the error view only if nothing is listed
     * yet, so an existing list stays in place.
     */
    private ResultCallback refreshResultListener = new ResultCallback() {

        @Override
        public void onResult(BaseHttpResult result, int callbackType) {
            dismissLoading();
            Bgmusics_qry_by_categResult sRes = (Bgmusics_qry_by_categResult)result;
            // Type 1 goes with the network-failure toast and type 2 with the timeout toast in the
            // load-more listener; here both show the error text, but only over an empty list.
            if (callbackType == 1 && !hasLoadedResultInstance()) {
                updateListVisibility(true, true);
            } else if (callbackType == 2 && !hasLoadedResultInstance()) {
                updateListVisibility(true, true);
            } else if (callbackType == 0) {
                if (sRes.requestSuccess()) {
                    if (sRes.size() > 0) {
                        updateListVisibility(false, false);
                        // Resets the list's load-more footer before a fresh adapter is installed
                        // with the new rows.
                        recyclerView.reset();
                        musicResult = sRes;
                        setupAdapter(musicResult.bgmusics);
                    } else if (!hasLoadedResultInstance()) {
                        updateListVisibility(true, false);
                    }
                    // Every successful response is cached under the tag name, even an empty one,
                    // so the next cache read sees the latest server state.
                    CacheForEverHelper.saveBgMusicResult(sRes, tag.getTagName());
                } else if (!hasLoadedResultInstance()) {
                    updateListVisibility(true, false);
                }
            }
        }

    };

    /**
     * Appends later pages. The identity check drops responses from a request that was cancelled
     * and replaced by cancelLoadMoreRequest.
     */
    private ResultCallback loadMoreResultListener = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult result, int callbackType) {
            if (result.getHttpRequest() == loadMoreRequest) {
                if (callbackType == 1) {
                    showToast(R.string.tips_net_connect_fail);
                    recyclerView.loadMoreComplete(-1);
                } else if (callbackType == 2) {
                    showToast(R.string.http_req_timeout);
                    recyclerView.loadMoreComplete(-1);
                } else {
                    Bgmusics_qry_by_categResult sRes = (Bgmusics_qry_by_categResult)result;
                    if (sRes.requestSuccess()) {
                        if (sRes.size() > 0) {
                            // Counted only here, after rows arrive. Example: pageIndex 0, page 1
                            // returns 20 rows, so pageIndex becomes 1 and the next scroll requests
                            // page 2.
                            pageIndex++;
                            musicResult.addList(sRes.bgmusics);
                            musicAdapter.notifyDataSetChanged();
                            // hasMore on the merged result decides whether the footer shows "no
                            // more" or stays ready for another page.
                            if (!musicResult.hasMore()) {
                                recyclerView.setNoMore(true);
                            } else {
                                recyclerView.loadMoreComplete(1);
                            }
                        } else {
                            recyclerView.setNoMore(true);
                        }
                    } else {
                        showToastText(sRes.getMessage());
                        recyclerView.loadMoreComplete(0); // 加载失败,允许重新加载
                    }
                }
            }
        }
    };

    /**
     * Download events are posted to the main thread because they change adapter state and views.
     * Adapter download states used here: 1 started, 2 finished, 0 idle or failed, all for
     * clickedPosition.
     */
    private DownloadCallback downloadListener = new DownloadCallback() {
        @Override
        public void onStarted(DownloadItemSource base, DownloadTag tag) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (musicAdapter != null) {
                        musicAdapter.setDownloadState(1, clickedPosition);
                        musicAdapter.setDownloadProgress(0);
                        musicAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onProgress(DownloadItemSource base, final long haveDownload, final long totalData, DownloadTag tag) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (musicAdapter != null) {
                        // Percentage computed in long arithmetic with the multiply first, so 512
                        // of 2048 bytes gives 51200 / 2048 = 25.
                        musicAdapter.setDownloadProgress((int) (100 * haveDownload / totalData));
                    }
                }
            });
        }

        @Override
        public void onFinished(DownloadItemSource base, DownloadTag tag) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A null downloadItem means the task was cancelled or failed, so a late
                    // completion does not return a track.
                    if (musicAdapter != null && downloadItem != null) {
                        musicAdapter.setDownloadState(2, clickedPosition);
                        bgMusic.mFilePath = downloadItem.getFilePath();
                        finishWithMusic(bgMusic);
                    }
                }
            });
        }

        @Override
        public void onError4(DownloadItemSource base, int errCode, DownloadTag tag) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    downloadItem = null; // 下载失败, 释放当前下载任务
                    if (musicAdapter != null) {
                        musicAdapter.setDownloadState(0, clickedPosition);
                        showToastText("下载失败");
                    }
                }
            });
        }
    };

    /**
     * The footer is marked as having no more rows whenever loadNextPage refuses to start, which
     * happens with no tag, no result yet, or no further pages.
     */
    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onLoadMore() {
            if (!loadNextPage()) {
                recyclerView.setNoMore(true);
            }
        }
    };

    /**
     * Runs on CacheForEverHelper's executor. Categories with tag type 0 or less share the cache
     * key "-1"; others are keyed by tag name.
     */
    private Runnable loadCacheTask = new Runnable() {
        @Override
        public void run() {
            // 载入最新缓存数据
            if (tag != null) {
                if (tag.getTagType() > 0) {
                    musicResult = CacheForEverHelper.getBgMusicResult(tag.getTagName());
                } else {
                    musicResult = CacheForEverHelper.getBgMusicResult("-1");
                }
            }
            // Posts to the handler so the adapter is built in onHandleMessage rather than on the
            // worker.
            handler.sendEmptyMessage(100011);
        }
    };

    @Override
    public boolean canLazyLoad() {
        return callRequestOrLoadData;
    }

    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 100011:
                // Cached rows appear first. A restored but empty result shows the empty view,
                // since no network fetch follows in that case.
                if (musicResult != null && musicResult.size() > 0) {
                    setupAdapter(musicResult.bgmusics);
                } else if (!callRequestOrLoadData) {
                    updateListVisibility(true, false);
                }

                // Only categories with a positive type fetch from the network here; the "-1"
                // category relies on the cache alone.
                if (tag.getTagType() > 0 && callRequestOrLoadData) {
                    loadFirstPage();
                }
                break;
        }

    }

    /**
     * Optional callback on the host activity, told this fragment's tab index when a download
     * begins.
     */
    public interface OnIndexChangedListener {
        public void onIndexChanged(int index);
    }


    public BgMusicFragment() {
    }

    /**
     * Only one load-more request is kept; cancelling and nulling the old one makes its late
     * response fail the identity check.
     */
    private void cancelLoadMoreRequest() {
        if (loadMoreRequest != null) {
            loadMoreRequest.cancel();
            loadMoreRequest = null;
        }
    }

    private void cancelRefreshRequest() {
        if (refreshRequest != null) {
            refreshRequest.cancel();
            refreshRequest = null;
        }
    }


    /**
     * Inflates the error layout on first use. The stub is then set to null because a ViewStub can
     * be inflated only once.
     */
    private void ensureEmptyView() {
        if (errView == null && viewStub != null) {
            errView = viewStub.inflate();
            errText = (TextView) errView.findViewById(R.id.tv_error_text);
            errView.setOnClickListener(errViewClickListener);
            viewStub = null;
        }
    }

    /**
     * Callbacks can arrive after the fragment has left its activity; without a host the adapter
     * cannot be built, so the call returns. Each call creates a new adapter over the given list.
     */
    private void setupAdapter(ArrayList<BgMusic> list) {
        if (null == hostActivity) {
            Log.e("BgMusicFragment", "initList: something wrong here, fragment may no attach or already unattached");
            return;
        }
        musicAdapter = new BgMusicAdapter(hostActivity, list, musicItemListener, fromType);
        recyclerView.setAdapter(musicAdapter);
    }

    private boolean hasLoadedResultInstance() {
        return musicResult != null && musicResult.size() > 0;
    }

    /**
     * Reads the cache only when nothing is loaded; an existing list is kept as it is.
     */
    @Override
    public void onLazyLoad() {
        if (musicResult == null || musicResult.size() <= 0) {
            CacheForEverHelper.execute(loadCacheTask);
        }
    }

    /**
     * 文件是否不存在或为空
     */
    private boolean isFileMissing(File file) {
        // A zero-length file counts as missing, so an empty file leads to a new download instead
        // of being returned.
        return !file.exists() || file.length() <= 0;
    }

    private BgMusicAdapter.MusicActionListener musicItemListener = new BgMusicAdapter.MusicActionListener() {

        @Override
        public void onItemClick(BgMusic bgMusic, int position) {
            // fromType 1 selects the track on a plain tap; any other value makes the tap a
            // preview.
            if (1 == fromType) {
                BgMusicFragment.this.bgMusic = bgMusic;
                if (bgMusic.mType == 1) {
                    selectLocalMusic(bgMusic, position);
                } else {
                    BgMusicFragment.this.bgMusic.mFilePath = bgMusic.getFilePath();
                    finishWithMusic(BgMusicFragment.this.bgMusic);
                }
            } else {
                onPlayClick(bgMusic, position);
            }
        }

        @Override
        public void onPlayClick(BgMusic bgMusic, int position) {
            // Items without an audio URL cannot be previewed, local ones included.
            if (bgMusic == null || !StringUtils2.isNotBlank(bgMusic.audio_url)) {
                return;
            }

            // The tag type serves as the playback source id; together with the position it tells
            // whether this tap is on the item already loaded in the player.
            int result = preparePlayItem(bgMusic, position, tag.getTagType());
            // The playing row is highlighted only when playback starts; a stopping tap (result 0)
            // leaves the adapter untouched.
            if (result == 1) {
                if (musicAdapter != null) {
                    musicAdapter.setPlayingPosition(position);
                    musicAdapter.setPlayingItem(currentItem);
                }
            }
        }

        @Override
        public void onActionClick(BgMusic bgMusic, int position) {
            if (null == bgMusic)
                return;

            // Local-source items go through the existence check and copy in selectLocalMusic.
            if (bgMusic.mType == 1) {
                selectLocalMusic(bgMusic, position);
            } else {
                String path = bgMusic.getFilePath();
                // A track already downloaded is returned at once, with no download and no network
                // check.
                if (FileUtils.isFileNotEmpty(path)) {
                    bgMusic.mFilePath = path;
                    finishWithMusic(bgMusic);
                    return;
                }

                // 已有下载任务时，同一首歌不重复下载
                // downloadMusic passes the music id as the task's first argument, which getUrl
                // returns.
                if (DownloadManager.getInstance().hasRunningTasks() && downloadItem != null) {
                    // Example: song A is downloading and A is tapped again, so nothing happens;
                    // tapping song B cancels A inside downloadMusic and starts B.
                    if (!bgMusic.music_id.equals(downloadItem.getUrl())) {
                        downloadMusic(bgMusic, position);
                    }
                } else {
                    downloadMusic(bgMusic, position);
                }
            }
        }

    };

    /**
     * Returns -1 when there is no music or no player service, 0 when it stopped the current item,
     * and 1 when it started one.
     */
    private int preparePlayItem(BgMusic bgMusic, int position, int tagId) {
        if (bgMusic == null)
            return -1;

        PlayerService service = PlayerHolder.getPlayerService();
        if (null == service) {
            return -1;
        }

        int result;
        MusicPlayer.PlayState state = service.getPlayState();
        // Same item, same category and same position: a tap while opening, preparing or playing
        // stops it; in any other state it plays the item again.
        if (service.getPlayableItem() == currentItem && tagId == this.sourceId && position == this.sourceIndex) {
            if (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PREPARE
                    || state == MusicPlayer.PlayState.PLAYING) {
                service.stopPlayback();
                result = 0;
            } else {
                if (bgMusic.mType == 0) {
                    // HTTPS URLs are streamed directly. Other remote URLs go through
                    // CachePlayItem, which uses the background-music folder and the track's file
                    // name. Local items play from mLocalSrcPath.
                    if (bgMusic.audio_url.toLowerCase().startsWith("https")) {
                        currentItem = new NormalPlayItem(bgMusic.audio_url);
                    } else {
                        currentItem = new CachePlayItem(getContext(), bgMusic.audio_url,
                                FolderMgr.getInstance().getBgMusicRelativePath(), bgMusic.getFileName());
                    }
                } else {
                    currentItem = new NormalPlayItem(bgMusic.mLocalSrcPath);
                }
                service.playItem(currentItem);
                result = 1;
            }
        } else {
            if (bgMusic.mType == 0) {
                if (bgMusic.audio_url.toLowerCase().startsWith("https")) {
                    currentItem = new NormalPlayItem(bgMusic.audio_url);
                } else {
                    currentItem = new CachePlayItem(getContext(), bgMusic.audio_url,
                            FolderMgr.getInstance().getBgMusicRelativePath(), bgMusic.getFileName());
                }
            } else {
                currentItem = new NormalPlayItem(bgMusic.mLocalSrcPath);
            }
            service.playItem(currentItem);
            // Remembers which category and row are loaded, so the next tap on the same row is
            // handled as a toggle.
            sourceIndex = position;
            this.sourceId = tagId;
            result = 1;
        }

        return result;
    }

    /**
     * Any earlier refresh is cancelled first, so only the newest page-0 response is pending.
     */
    private void loadFirstPage() {
        if (tag == null) {
            return;
        }
        cancelRefreshRequest();
        pageIndex = 0;
        refreshRequest = new BgMusicListRequest(pageIndex, pageSize, true, refreshResultListener, tag.getTagName());
        refreshRequest.start(hostActivity);
        // 第一次加载
        if (!hasLoadedResultInstance() && isVisible()) {
            onStateChanged(true, -1, -1);
        }
    }

    /**
     * Returns false, requesting nothing, when there is no tag, no first page yet, or no further
     * page.
     */
    private boolean loadNextPage() {
        if(tag == null) {
            return false;
        }
        if(musicResult == null || !musicResult.hasMore()) {
            return false;
        }
        cancelLoadMoreRequest();
        // The page index advances only when the next page arrives with rows, so a failed page is
        // asked for again.
        loadMoreRequest = new BgMusicListRequest(pageIndex + 1, pageSize, false, loadMoreResultListener, tag.getTagName());
        loadMoreRequest.start(hostActivity);
        return true;
    }

    /**
     * 若正在下载，取消下载并重置状态
     */
    public boolean stopDownloadAndReset() {
        if (downloadItem != null) {
            cancelCurrentDownload();
            if (null != musicAdapter) {
                musicAdapter.setDownloadState(0, clickedPosition);
            }
            return true;
        }
        return false;
    }

    /**
     * With an existing source file, the track is copied through LocalBgMusicPresenter and
     * returned. Otherwise a single-button dialog is shown, and confirming it removes the entry.
     */
    private void selectLocalMusic(BgMusic aBgMusic, int position) {
        String path = aBgMusic.mLocalSrcPath;
        if (FileUtils.isFileNotEmpty(path)) {
            LocalBgMusicPresenter.copyMusicToLocal(aBgMusic);
            finishWithMusic(aBgMusic);
        } else {
            AskDialog askDialog = new AskDialog(hostActivity, getString(R.string.del_error_tips),
                    getString(R.string.del_local_music), "知道了","", false);
            askDialog.showSingleButton();
            askDialog.setListener(new DeleteConfirmListener(aBgMusic, position));
            askDialog.show();
        }
    }

    /**
     * Holds the track and its row position from the time of the tap, for use once the dialog is
     * confirmed.
     */
    private class DeleteConfirmListener implements AskDialog.AskDialogListener {
        private final BgMusic music;
        private final int position;

        private DeleteConfirmListener(BgMusic music, int position) {
            this.music = music;
            this.position = position;
        }

        @Override
        public void onConfirmed() {
            if (musicResult != null && musicResult.bgmusics != null) {
                musicResult.bgmusics.remove(music);
                if (musicAdapter != null) {
                    musicAdapter.notifyDataSetChanged();
                }
                // Playback stops only when the removed row is the one recorded as the playback
                // source.
                if (position == sourceIndex) {
                    stopCurrentPlayback();
                }
                // Saves under the same key that loadCacheTask reads, so the removal lasts across
                // reloads.
                CacheForEverHelper.saveBgMusicResult(musicResult, tag.getTagType() > 0 ? tag.getTagName() : "-1");
            }
        }

        @Override
        public void onCancelled() {

        }
    }

    /**
     * The result Intent carries the chosen track under "bgmusic" and the category under
     * "category"; the host activity then finishes.
     */
    private void finishWithMusic(BgMusic music) {
        Intent data = new Intent();
        data.putExtra("bgmusic", music);
        data.putExtra("category", tag);
        hostActivity.setResult(Activity.RESULT_OK, data);
        hostActivity.finish();
        // 点击添加背景音
        HashMap<String, String> map = new HashMap<>();
        map.put("id", music.getMusicId());
        map.put("name", music.music_name);
        if(tag != null){
            map.put("c_id", String.valueOf(tag.getTagType()));
            map.put("c_n", tag.getTagName());
        }

    }

    /**
     * 下载 bg 音乐
     */
    private void downloadMusic(BgMusic item, int position) {
        if (item == null || !StringUtils2.isNotBlank(item.audio_url))
            return;

        // Stores the row and track for the download callbacks, which report progress against
        // clickedPosition and return bgMusic.
        clickedPosition = position;
        bgMusic = item;
        String fileName = item.getFileName();
        String dirPath = item.getFileDir();
        // Directory and file name are joined with no separator added.
        File file = new File(dirPath + fileName);
        if (!isFileMissing(file)) {
            bgMusic.mFilePath = dirPath + fileName;
            finishWithMusic(bgMusic);
        } else {
            // Without a network, only the toast is shown and no task is created.
            if (!IflyEnvironment.isNetworkAvailable()) {
                showToast(R.string.tips_net_connect_fail);
                return;
            }
            showToastText("正在下载，请稍等...");
            // Only one download runs at a time; a different track's task is cancelled and removed
            // first.
            if (downloadItem != null) cancelCurrentDownload();
            downloadItem = new DownloadItemProvider(item.getMusicId(), item.audio_url, fileName, dirPath);
            DownloadManager.getInstance().startDownload(hostActivity, downloadItem, downloadListener, null);

            if (indexChangedListener != null) {
                indexChangedListener.onIndexChanged(tabIndex);
            }
        }
    }


    /**
     * Nulling downloadItem makes later completion callbacks from the cancelled task do nothing.
     */
    private void cancelCurrentDownload() {
        if (downloadItem != null) {
            DownloadManager.getInstance().cancelAndRemove(downloadItem);
            downloadItem = null;
        }
    }

    /**
     * The player callbacks below refresh the list so each row's play state follows the player.
     */
    @Override
    public void onPlayerOpening() {
        super.onPlayerOpening();
        if(musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPlaybackError() {
        super.showPlaybackError();
        if (musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
            // Clears the playing item after an error so no row stays marked as playing.
            musicAdapter.setPlayingItem(null);
        }
    }

    @Override
    public void onPlayerPause() {
        super.onPlayerPause();
        if(musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayerStart() {
        super.onPlayerStart();
        if(musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("BgMusicFragment", "onActivityCreated:callRequestOrLoadData = " + callRequestOrLoadData + tag);
        // A restored result skips the cache read and the network, and is shown straight away
        // through the same handler message.
        if (!callRequestOrLoadData) {
            handler.sendEmptyMessage(100011);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity may implement OnIndexChangedListener; if it does not, download starts
        // report to nobody.
        if (activity instanceof OnIndexChangedListener) {
            indexChangedListener = (OnIndexChangedListener) activity;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LoadingDialog dlg = (LoadingDialog) dialog;
        // Only the loading dialog with request code 0 is tied to the refresh request; cancelling
        // it stops that request.
        if (dlg.getRequestCode() == 0) {
            cancelRefreshRequest();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            tag = (Tag)args.getSerializable("tag");
            tabIndex = args.getInt("index",0);
            // If no source is given, fromType is 2, which makes item taps preview instead of
            // select.
            fromType = args.getInt("from_type", 2);
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_RESULT)) {
                musicResult = (Bgmusics_qry_by_categResult)savedInstanceState.getSerializable(KEY_RESULT);
            }
            pageIndex = savedInstanceState.getInt(KEY_INDEX);
            // A restored result turns off lazy loading and the network fetch; without one, loading
            // runs as usual.
            callRequestOrLoadData = musicResult == null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(hostActivity).inflate(R.layout.fragment_work_music_list,container,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A download still running when the fragment is destroyed is cancelled and removed.
        cancelCurrentDownload();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        indexChangedListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole result is saved only when present; the page index is always saved.
        if (musicResult != null) {
            outState.putSerializable(KEY_RESULT, musicResult);
        }
        outState.putInt(KEY_INDEX, pageIndex);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewStub = (ViewStub)view.findViewById(R.id.error_view_stub);
        recyclerView = (XRecyclerView)view.findViewById(R.id.xrv_bgmusic);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // Load-more is enabled so scrolling to the end calls loadingListener and then
        // loadNextPage.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(loadingListener);
    }

    @Override
    public void onStateChanged2() {
        super.onStateChanged2();
        if (musicAdapter != null) musicAdapter.notifyDataSetChanged();
    }

    /**
     * 控制页面显示列表还是空白
     */
    private void updateListVisibility(boolean errorVisible, boolean modifyText) {
        if (errorVisible) {
            ensureEmptyView();
            // These stay null if the stub was never available, and then the list is left as it is.
            if (errText != null && errView != null) {
                if (modifyText) {
                    errText.setText(R.string.refresh_error_text);
                } else {
                    errText.setText(R.string.refresh_empty_text);
                }
                recyclerView.setVisibility(View.GONE);
                errView.setVisibility(View.VISIBLE);
            }

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (errView != null) {
                errView.setVisibility(View.GONE);
            }
        }
    }

}
