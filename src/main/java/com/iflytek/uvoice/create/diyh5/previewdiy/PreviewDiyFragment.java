/*
 * Shows the finished DIY H5 work in a WebView and plays its synthesized audio. Template info, the
 * DIY JSON and the audio params come from the arguments and are handed to DiyH5PreviewPresenter.
 * When the page is ready, the JSON is pushed into the page through a loadTemplate JavaScript call.
 * If an output URL exists, the audio is played through the shared PlayerService with a watermark,
 * and a local broadcast receiver restarts it after each completion. The export button goes through
 * login first when needed. The page's background-music hooks go to this fragment's own playback
 * whenever it has an item, and onDestroy stops playback and unregisters the receiver.
 */
package com.iflytek.uvoice.create.diyh5.previewdiy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.WebViewFragment;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.commonbiz.webview.WebViewHelper;
import com.iflytek.commonbiz.webview.WebViewJsBridge;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.NormalPlayItem;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.diyh5.DiyH5AudioParams;
import com.iflytek.uvoice.create.diyh5.template.H5TemplateInfo;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.user.LoginActivity;
import com.iflytek.uvoice.user.LoginLauncher;

public class PreviewDiyFragment extends WebViewFragment<DiyH5PreviewPresenter> implements PreviewDiyH5View, View.OnClickListener {
    public H5TemplateInfo mTemplateInfo;
    public String         diyJson;
    public DiyH5AudioParams audioParams;
    public Button  exportButton;
    public PlaybackReceiver  receiver;
    /**
     * Set by startPlayback. Each restart replaces it with a new item, and the receiver and
     * stopPlayback compare against it by identity.
     */
    public PlayableItem      playingItem;

    @Override
    public int getLayoutId2() {
        return R.layout.fragment_preview_diy;
    }

    @Override
    public void initArguments(Bundle args) {
        if (args != null) {
            mTemplateInfo = (H5TemplateInfo) args.getSerializable("h5_template_info");
            diyJson = args.getString("diy_h5_json_string");
            audioParams = (DiyH5AudioParams) args.getSerializable("diy_h5_create_audio_result");
        }
    }

    /**
     * Built from the fields that initArguments fills, so missing arguments leave the presenter
     * with null template data.
     */
    @Override
    public DiyH5PreviewPresenter createPresenter() {
        return new DiyH5PreviewPresenter(getContext(), this, mTemplateInfo, diyJson, audioParams);
    }

    @Override
    public String getFragmentTitle() {
        return "";
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        exportButton = view.findViewById(R.id.bt_title_right);
        exportButton.setOnClickListener(this);
        if(getActivity()!=null){
            // ADJUST_PAN pans the window when the soft keyboard opens instead of resizing the
            // WebView layout.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void resumeBgm(String resId) {
        if (playingItem != null) {
            pausePlayback();
        }
    }

    @Override
    public void pauseBgm(String resId) {
        if (playingItem != null) {
            togglePlayback();
        }
    }

    /**
     * When this fragment owns a playback item, the call goes to togglePlayback instead of the base
     * class background-music handling.
     */
    @Override
    public void pauseBackgroundMusic() {
        if (playingItem != null) {
            togglePlayback();
        } else {
            super.pauseBackgroundMusic();
        }
    }

    @Override
    public void resumeBackgroundMusic() {
        if (playingItem != null) {
            pausePlayback();
        } else {
            super.resumeBackgroundMusic();
        }
    }

    @Override
    public void saveFirstPageImg(String apiName, String params) {
        presenter.savePageOneImage(apiName);
    }

    /**
     * The template can only be loaded once the page signals it is ready. Audio starts here only
     * when a synthesized output URL is present, and only then is the receiver registered.
     */
    @Override
    public void onPageReady() {
        String url = WebViewHelper.buildJsCall(
                "loadTemplate",
                "2", diyJson, ""
        );
        LogUtil.debug(LogUtil.defaultTag, "loadTemplate: url = " + url);
        webView.loadUrl(url);
        if (audioParams != null && audioParams.mSynthInfo != null && StringUtils2.isNotBlank(audioParams.mSynthInfo.outputUrl)) {
            startPlayback();
            registerPlaybackReceiver();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 is the LoginActivity path in onClick, so a successful login there
        // continues straight to the export dialog.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            presenter.showLastPageDialog();
        }
    }

    /**
     * Export needs a logged-in user. With the one-key login preference set to true, LoginLauncher
     * is used, and that path does not come back through request code 10 here. The event is
     * reported on every export click, logged in or not.
     */
    @Override
    public void onClick(View v) {
        if (v == exportButton) {
            if(UserAccountManager.getInstance().isLoggedIn()) {
                presenter.showLastPageDialog();
            }else{
                if(SharedPrefsHelper.get(getActivity(), "onekeylogin.key", "false").equals("true")){
                    LoginLauncher.startLogin(getActivity(), 11, null);
                }else{
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("fromtype", 11);
                    startActivityForResult(intent, 10);
                }
            }
            DataCollector.reportEvent("", mTemplateInfo.getIDataMap());
        }

    }

    @Override
    public WebViewJsBridge getWebClient() {
        return new PreviewDiyH5JsInject(getContext(), this);
    }

    // --------------------------- 音频播放 ---------------------------

    private void startPlayback() {
        // A fresh item is created on every call; on restart this keeps the receiver's identity
        // check aligned with the newest item.
        playingItem = new NormalPlayItem(audioParams.mSynthInfo.getOutputUrl());
        PlayerService service = PlayerHolder.getPlayerService();
        // Without a player service the item is still recorded, but nothing plays.
        if (service != null) {
            // The watermark URL defaults to empty and the volume to 0.8. The config replaces the
            // URL only when it is non-blank, and an unparsable volume falls back to 0.8.
            String waterMarkUrl = "";
            float waterMarkVolume = 0.8F;
            AppBaseConfigResult result = CacheForEverHelper.getAppBaseConfig();
            if (result != null && result.diyH5Config != null) {
                if (StringUtils2.isNotBlank(result.diyH5Config.water_mark_url)) {
                    waterMarkUrl = result.diyH5Config.water_mark_url;
                }
                waterMarkVolume = NumberUtils.floatOrDefault(result.diyH5Config.water_mark_volume, 0.8F);
            }
            service.play(playingItem, waterMarkUrl, waterMarkVolume);
        }
    }

    private void togglePlayback() {
        PlayerService service = PlayerHolder.getPlayerService();
        if (service != null && playingItem != null && playingItem.matches(service.getPlayableItem())) {
            MusicPlayer.PlayState state = service.getPlayState();
            if (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PREPARE) {
                service.stopPlayback();
            } else if (state == MusicPlayer.PlayState.PLAYING) {
                service.resume();
            }
        }
    }

    private void pausePlayback() {
        PlayerService service = PlayerHolder.getPlayerService();
        if (service != null && playingItem != null && playingItem.matches(service.getPlayableItem())) {
            MusicPlayer.PlayState state = service.getPlayState();
            if (state == MusicPlayer.PlayState.PAUSED) {
                service.pause();
            }
        }
    }

    public void stopPlayback() {
        PlayerService service = PlayerHolder.getPlayerService();
        if (service != null) {
            PlayableItem item = service.getPlayableItem();
            MusicPlayer.PlayState state = service.getPlayState();
            // Stops only this fragment's own item, and only while it is opening, preparing,
            // playing or paused.
            if (item == playingItem && (state == MusicPlayer.PlayState.OPENING ||
                    state == MusicPlayer.PlayState.PLAYING ||
                    state == MusicPlayer.PlayState.PREPARE ||
                    state == MusicPlayer.PlayState.PAUSED)) {
                service.stopPlayback();
            }
        }
    }

    /**
     * Playback is stopped first so the player service does not keep playing this item after the
     * fragment is gone. Unregistering is guarded so that a failure there is only printed.
     */
    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
        try {
            unregisterPlaybackReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loops the preview: completion of this fragment's own item starts it again, an error shows a
     * toast, and broadcasts about any other item are ignored.
     */
    public class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PlayerService service = PlayerHolder.getPlayerService();
            if (action == null || service == null) {
                return;
            }
            PlayableItem item = service.getPlayableItem();
            if (item == null || playingItem == null || item != playingItem) {
                return;
            }
            if ("com.iflytek.somusicbeta.playbackcomplete".equals(action)) {
                restartPlayback();
            } else if ("com.iflytek.somusicbeta.playbackerror".equals(action)) {
                showPlaybackErrorToast();
            }
        }
    }

    private void showPlaybackErrorToast() {
        showToast(R.string.audio_play_error);
    }

    private void restartPlayback() {
        startPlayback();
    }

    /**
     * Registered only from onPageReady when there is audio, which is why unregistering skips a
     * null receiver.
     */
    private void registerPlaybackReceiver() {
        receiver = new PlaybackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.somusicbeta.playbackcomplete");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackerror");
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(
                receiver, intentFilter
        );
    }

    private void unregisterPlaybackReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(receiver);
        }
    }

    /**
     * Asks the page for its first-page image through a JavaScript call.
     */
    public void loadFirstPageImage() {
        String url = WebViewHelper.buildJsCall("getFirstpageImg", "");
        LogUtil.debug(LogUtil.defaultTag, "getFirstpageImg: url = " + url);
        webView.loadUrl(url);
    }

}
