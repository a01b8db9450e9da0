/*
 * Lists a speaker's emotion voices and keeps each row's play icon in step with the shared player
 * service. Binding reads the service's current item and state to choose the play or pause icon,
 * colours the row by its isChecked flag, and sends row and button clicks to the two
 * SpeakerActionListener instances. A local broadcast receiver, added by registerReceiver4 and
 * removed by unregisterReceiver4, redraws the list when the player changes state or reports an
 * error. It also clears every isChecked flag when playback completes. Registration is left to the
 * caller, who pairs the two calls with the screen's lifecycle.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayerHolder;

import java.util.List;

/**
 * 情感音播放Adapter
 */

public class VirtualAnchorEmoAdapter extends BaseQuickAdapter<Speaker, BaseViewHolder> {
    /**
     * Gets both row clicks and trial-button clicks.
     */
    public SpeakerActionListener playListener;
    /**
     * Gets only the onPlayClick of row clicks, right after playListener.
     */
    public SpeakerActionListener likeListener;

    /**
     * Both listeners are called in click handlers without null checks, so both need to be
     * non-null.
     */
    public VirtualAnchorEmoAdapter(@Nullable List<Speaker> data, SpeakerActionListener speakerActionListene, SpeakerActionListener likeSpeakerActionListener) {
        super(R.layout.item_video_speaker, data);
        this.playListener = speakerActionListene;
        this.likeListener = likeSpeakerActionListener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, final Speaker item) {
        final View rootView = helper.getView(R.id.rl_speaker_root);
        final ImageView imgLogoView = helper.getView(R.id.img_item_logo);
        final ImageView imgPreview = helper.getView(R.id.img_preview);
        TextView tvName = helper.getView(R.id.tv_item_speaker_name);
        TextView tvPlayer = helper.getView(R.id.tv_player);
        final View segmentLineView = helper.getView(R.id.segmentation_line);
        String speakerName = item.speaker_name;
        String emoName = item.emot_desc;
        // The emotion description is shown when it is non-empty; otherwise the speaker name is
        // shown.
        tvName.setText(TextUtils.isEmpty(emoName) ? speakerName : emoName);

        // Reads the player state at bind time, so the icon is current only as of the last redraw;
        // the receiver below triggers those redraws.
        updatePlayIcon(imgPreview, item.audio_url, item);

        //加载大头贴logo
        if (StringUtils2.isNotBlank(item.img_url)) {
            Glide.with(mContext)
                    .load(item.img_url)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imgLogoView);
        }

        //item被选中
        if (item.isChecked) {
            //item被选中
            tvPlayer.setTextColor(mContext.getResources().getColor(R.color.app_orange));
            tvPlayer.setBackgroundResource(R.drawable.bg_speaker_trial_selected);
            tvName.setTextColor(mContext.getResources().getColor(R.color.app_orange));
        } else {
            //item未被选中
            tvPlayer.setTextColor(mContext.getResources().getColor(R.color.app_grey));
            tvPlayer.setBackgroundResource(R.drawable.bg_speaker_trial);
            tvName.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        }

        // The divider is hidden only for a row whose speaker equals the last entry of the data, by
        // equals rather than by position.
        if (item == null || !item.equals(getData().get(getData().size() - 1))) {
            segmentLineView.setVisibility(View.VISIBLE);
        } else {
            segmentLineView.setVisibility(View.GONE);
        }

        // A row click calls playListener and then likeListener, both with the preview icon view,
        // so either can change the icon directly.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DataCollector.reportEvent("", null);
                //展示播放图标
                playListener.onPlayClick(imgPreview, item);
                likeListener.onPlayClick(imgPreview, item);
            }
        });

        // The trial button notifies only playListener, through onNameClick.
        tvPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCollector.reportEvent("", null);
                //体验此音色
                playListener.onNameClick(item);
            }
        });
    }

    /**
     * @方法描述：根据当前item的播放状态更新播放图标
     */
    public void updatePlayIcon(ImageView imagePlay, String itemUrl, Speaker item) {
        // A row counts as current when the service's playable item name equals the speaker's
        // audio_url. OPENING and PREPARE count as loading, and PLAYING counts as playing; both
        // show the pause icon. Any other state, no service, or no match shows the play icon. For
        // example, the current item in PAUSED gets the play icon.
        try {
            boolean playing = false; //是否正在播放中
            boolean loading = false; //是否正在加载中
            PlayerService playerService = PlayerHolder.getPlayerService();
            if (playerService != null) {
                PlayableItem playableItem = playerService.getPlayableItem();
                MusicPlayer.PlayState playState = playerService.getPlayState();
                if (playableItem != null && item != null && playableItem.getName() != null &&
                        playableItem.getName().equals(item.audio_url)) {
                    if (playState == MusicPlayer.PlayState.OPENING || playState == MusicPlayer.PlayState.PREPARE) {
                        loading = true;
                    } else if (playState == MusicPlayer.PlayState.PLAYING) {
                        playing = true;
                    }
                }
            }
            if (playing) {
                imagePlay.setImageResource(R.mipmap.pause_btn);
            } else if (loading) {
                imagePlay.setImageResource(R.mipmap.pause_btn);
            } else {
                imagePlay.setImageResource(R.mipmap.play_btn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示播放图标
     */
    public interface SpeakerActionListener {
        /**
         * Gets the row's preview icon view along with the speaker, so the listener can update the
         * icon without waiting for a redraw.
         */
        void onPlayClick(ImageView imageView, Speaker speaker);

        //体验此音色
        void onNameClick(Speaker speaker);
    }

    /**
     * 注册接收器
     */
    public void registerReceiver4() {
        // Each call replaces the receiver field, so unregisterReceiver4 removes only the most
        // recently registered receiver.
        receiver = new PlayStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.somusicbeta.playstatechanged");
        filter.addAction("com.iflytek.somusicbeta.playbackcomplete");
        filter.addAction("com.iflytek.somusicbeta.playbackerror");
        filter.addAction("com.iflytek.somusicbeta.volchenged");
        filter.addAction("com.iflytek.somusicbeta.buffering");
        filter.addAction("com.iflytek.somusicbeta.playbackprepare");
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        filter.addAction("com.iflytek.woting.phone");
        // A LocalBroadcastManager registration receives only broadcasts sent in this process
        // through the same manager.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
    }

    /**
     * 取消注册接收器
     */
    public void unregisterReceiver4() {
        // Does nothing if registerReceiver4 was never called.
        if (receiver != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    public class PlayStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PlayerService mService = PlayerHolder.getPlayerService();
            // Broadcasts without an action, or arriving while no player service exists, are
            // ignored.
            if (action == null || mService == null) {
                return;
            }
            if ("com.iflytek.somusicbeta.playstatechanged".equals(action)) { // 服务的状态发生变化时
                // The state name comes from the "playstate" extra and is turned into the enum
                // constant of that name.
                MusicPlayer.PlayState playState = Enum.valueOf(MusicPlayer.PlayState.class, intent.getStringExtra("playstate"));
                if (playState == null) {
                    notifyDataSetChanged();
                    return;
                }
                // OPENING, PLAYING and PAUSED redraw every row, so updatePlayIcon re-reads the
                // service. PREPARE and all other states leave the list as it is.
                switch (playState) {
                    case PREPARE:
                        break;
                    case OPENING:
                        //播放按钮置为loading状态
                        notifyDataSetChanged();
                        break;
                    case PLAYING:
                        //播放按钮置为暂停状态
                        notifyDataSetChanged();
                        break;
                    case PAUSED:
                        //播放按钮置为播放状态
                        notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            } else if ("com.iflytek.somusicbeta.playbackcomplete".equals(action)) { //播放结束
                //将播放按钮置位播放状态
                List<Speaker> speakers = getData();
                for (Speaker speaker : speakers) {
                    speaker.isChecked = false;
                }
                setNewData(speakers);
            } else if ("com.iflytek.somusicbeta.buffering".equals(action)) { //播放服务缓冲中
            } else if ("com.iflytek.somusicbeta.playbackerror".equals(action)) { //播放错误
                ToastUtils.showToast(context, "");
                // The redraw after an error resets each icon to whatever the service now reports.
                notifyDataSetChanged();
            } else if ("com.iflytek.somusicbeta.volchenged".equals(action)) { // 音量改变
                intent.getIntExtra("volumevalue", 0);
            } else if ("com.iflytek.somusicbeta.playbackprepare".equals(action)) {

            } else if ("com.iflytek.woting.phone".equals(action)) {  //电话事件（来电）

            }
        }
    }

    public PlayStateReceiver receiver;

}
