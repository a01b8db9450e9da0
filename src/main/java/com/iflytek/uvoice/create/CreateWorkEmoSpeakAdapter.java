/*
 * Binds Speaker rows for a selectable voice list whose checked row mirrors the shared player.
 * convert shows the selection marker and an optional emotion-volume badge. It also shows either an
 * animated play icon or a static idle icon, by comparing the PlayerService's current item and
 * state with the row. Row clicks go to an EmoSpeakListener, which is asked to play the sample and
 * is told of the click and the selection. Play-state updates arrive only after
 * registerPlayReceiver: PlayStateReceiver listens on the local broadcast manager and calls
 * notifyDataSetChanged, so convert reads the player again. The owner pairs this with
 * unregisterPlayReceiver.
 */
package com.iflytek.uvoice.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.iflytek.common.util.ThrottledClickListener;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.helper.EmotionValueHelper;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.tencent.bugly.R;

import java.util.List;

public class CreateWorkEmoSpeakAdapter extends BaseQuickAdapter<Speaker, BaseViewHolder> {
    /**
     * Implemented by the owning screen; the adapter never plays audio itself but hands the row's
     * icon views and sample URL to onPlayRequested.
     */
    public interface EmoSpeakListener {

        void onPlayRequested(ImageView playImageView, ImageView closeImageView, String url, Speaker speaker);

        void onItemClicked(Speaker speaker, int position);

        void onSpeakerSelected(Speaker speaker);
    }

    /**
     * Created by registerPlayReceiver and kept so that unregisterPlayReceiver can remove the same
     * instance; it is null until registration.
     */
    public PlayStateReceiver receiver;

    /**
     * False by default, so clicks only report the item and selection until setClickEnabled(true);
     * the playback path also needs supportEmotVol == 0.
     */
    public boolean clickEnabled = false;

    public EmoSpeakListener listener;

    /**
     * Gates the emotion-volume badge; even when true, the badge shows only on checked rows whose
     * speaker has supportEmotVol == 1.
     */
    public boolean showEmotVolume = false;

    public CreateWorkEmoSpeakAdapter(@Nullable List<Speaker> data, EmoSpeakListener listener, boolean showEmotVolume) {
        super(R.layout.item_create_emox_speaker, data);
        this.listener = listener;
        this.showEmotVolume = showEmotVolume;
    }

    @Override
    public void convert(@NonNull final BaseViewHolder helper, final Speaker item) {
        final RelativeLayout llRoot = helper.getView(R.id.ll_root);
        final View checkView = helper.getView(R.id.vw_speaker_checked);// 标记选中行
        final ImageView imgCover = helper.getView(R.id.iv_cover);
        final ImageView closeImageView = helper.getView(R.id.iv_volume_close_image);
        final ImageView playImageView = helper.getView(R.id.iv_volume_play_image);
        final ImageView emotVolume = helper.getView(R.id.iv_emot_volume_image);// 情绪音量标记
        final AnimationDrawable animationDrawable;
        final TextView mTvSpeakerName = helper.getView(R.id.tv_speaker_name);

        // The label falls back to speaker_name; a non-empty emot_desc replaces it.
        String content = item.speaker_name;

        if (!TextUtils.isEmpty(item.emot_desc)) {
            content = item.emot_desc;
            if (item.supportEmotVol == 1) {
                // Appends the stored emotion value times 5, so a stored value of 3 turns the label
                // into the description followed by " 15".
                content = content + " " + EmotionValueHelper.getSpeakerEmotion(item.speaker_no) * 5;
            }
        }

        mTvSpeakerName.setText(content);
        if (StringUtils2.isNotBlank(item.img_url)) {
            Glide.with(mContext).load(item.img_url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imgCover);
        } else {
            // Clearing the cover when the URL is blank stops a recycled row from keeping a
            // previous speaker's image.
            Glide.with(mContext).clear(imgCover);
        }
        // Both icon backgrounds are reset on every bind; the play icon's background is the frame
        // animation that is later cast to AnimationDrawable.
        closeImageView.setBackgroundResource(R.mipmap.v62_play_default);
        playImageView.setBackgroundResource(R.drawable.animation_play_state_v6);

        // Only the checked row consults the player; unchecked rows hide all four indicators in the
        // else branch.
        if (item.isChecked) {
            // Any exception from the player lookup or the drawable casts is printed and swallowed,
            // so the row keeps whatever visibility was set before the failure.
            try {

                checkView.setVisibility(View.VISIBLE);

                // 决定是否显示情绪音量
                if (showEmotVolume && item.supportEmotVol == 1) {
                    emotVolume.setVisibility(View.VISIBLE);
                } else {
                    emotVolume.setVisibility(View.GONE);
                }
                // With no service available, the two icons keep whatever visibility the recycled
                // views already had.
                final PlayerService mPlayer = PlayerHolder.getPlayerService();
                if (mPlayer != null) {
                    PlayableItem playItem = mPlayer.getPlayableItem();// 从播放器取得当前的播放对象
                    MusicPlayer.PlayState playState = mPlayer.getPlayState();
                    LogUtil.info("CreateWorkEmoSpeakAdapter", "PlayState=" + playState);
                    if (playItem != null) {
                        LogUtil.info("CreateWorkEmoSpeakAdapter", "item.audio_url=" + item.audio_url);
                        LogUtil.info("CreateWorkEmoSpeakAdapter", "playItem.getUrl()=" + playItem.getName());

                        // The loaded item's name is compared with this row's audio_url to tell
                        // whether this row's sample is the one in the player.
                        if (playItem.getName() != null && playItem.getName().equals(item.audio_url)) {
                            LogUtil.info("CreateWorkEmoSpeakAdapter", "find url equal state=" + playState);
                            // OPENING and PLAYING both count as playing, so the animation starts
                            // while the audio is still opening.
                            if (playState == MusicPlayer.PlayState.OPENING || playState == MusicPlayer.PlayState.PLAYING) {
                                playImageView.setVisibility(View.VISIBLE);
                                closeImageView.setVisibility(View.GONE);
                                animationDrawable = (AnimationDrawable) playImageView.getBackground();
                                animationDrawable.start();
                            } else {
                                playImageView.setVisibility(View.GONE);
                                closeImageView.setVisibility(View.VISIBLE);

                            }
                        } else {
                            // Even when another URL is loaded, the checked row follows the
                            // player's state; READY, PAUSED, PREPARE and every other state show
                            // the idle icon and stop the animation.
                            LogUtil.info("CreateWorkEmoSpeakAdapter", "animationDrawable.start() before state=" + playState);
                            animationDrawable = (AnimationDrawable) playImageView.getBackground();
                            if (playState == MusicPlayer.PlayState.OPENING || playState == MusicPlayer.PlayState.PLAYING) {
                                LogUtil.info("CreateWorkEmoSpeakAdapter", "animationDrawable.start()");
                                animationDrawable.start();
                                playImageView.setVisibility(View.VISIBLE);
                                closeImageView.setVisibility(View.GONE);
                            } else if (playState == MusicPlayer.PlayState.READY || playState == MusicPlayer.PlayState.PAUSED || playState == MusicPlayer.PlayState.PREPARE) {
                                playImageView.setVisibility(View.GONE);
                                animationDrawable.stop();
                                closeImageView.setVisibility(View.VISIBLE);
                            } else {

                                playImageView.setVisibility(View.GONE);
                                animationDrawable.stop();
                                closeImageView.setVisibility(View.VISIBLE);

                            }
                        }

                    } else {
                        // No loaded item means nothing is playing, so the idle icon is shown.
                        playImageView.setVisibility(View.GONE);
                        closeImageView.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            emotVolume.setVisibility(View.GONE);
            checkView.setVisibility(View.GONE);
            closeImageView.setVisibility(View.GONE);
            playImageView.setVisibility(View.GONE);
        }

        llRoot.setOnClickListener(new ThrottledClickListener(200) {
            @Override
            public void onSingleClick(View v) {
                // The marker is shown at once on the tapped row, before any rebind by the
                // listener.
                checkView.setVisibility(View.VISIBLE);
                // The playback path runs only when clicks are enabled and the speaker has no
                // emotion volume.
                if (clickEnabled && item.supportEmotVol == 0) {
                    if (!TextUtils.isEmpty(item.audio_url)) {
                        if (listener != null) {
                            // The listener receives this row's own icon views so it can update
                            // them directly while the sample plays.
                            listener.onPlayRequested(playImageView, closeImageView, item.audio_url, item);
                        }
                        if (item.isChecked) {
                            // Traced together, the two swaps leave a visible play icon visible
                            // with the idle icon hidden; otherwise they end with the idle icon
                            // visible and the play icon hidden.
                            if (playImageView.getVisibility() == View.VISIBLE) {
                                closeImageView.setVisibility(View.VISIBLE);
                                playImageView.setVisibility(View.INVISIBLE);
                            } else {
                                closeImageView.setVisibility(View.INVISIBLE);
                                playImageView.setVisibility(View.VISIBLE);
                            }
                            if (closeImageView.getVisibility() == View.VISIBLE) {
                                closeImageView.setVisibility(View.INVISIBLE);
                                playImageView.setVisibility(View.VISIBLE);
                            } else {
                                closeImageView.setVisibility(View.VISIBLE);
                                playImageView.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            // A row that was not yet checked shows the play icon straight away.
                            closeImageView.setVisibility(View.INVISIBLE);
                            playImageView.setVisibility(View.VISIBLE);
                        }

                        if (listener != null) {
                            listener.onItemClicked(item, helper.getAdapterPosition());
                        }
                    } else {
                        // With no sample URL, a toast is shown and the return skips onItemClicked
                        // and onSpeakerSelected.
                        ToastUtils.showShortToast(mContext, "播放地址不存在");
                        return;
                    }

                } else {
                    // When clicks are disabled or the speaker supports emotion volume, the row is
                    // reported and the idle icon shown without requesting playback.
                    listener.onItemClicked(item, helper.getAdapterPosition());

                    closeImageView.setVisibility(View.VISIBLE);

                }
                // Reached on both paths except the missing-URL return, after onItemClicked.
                if (listener != null) {
                    listener.onSpeakerSelected(item);
                }
            }
        });
    }

    /**
     * 注册广播接收器
     */
    public void registerPlayReceiver() {
        receiver = new PlayStateReceiver();

        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("com.iflytek.somusicbeta.playstatechanged");
        commandFilter.addAction("com.iflytek.somusicbeta.playbackcomplete");
        commandFilter.addAction("com.iflytek.somusicbeta.playbackerror");
        commandFilter.addAction("com.iflytek.somusicbeta.volchenged");
        commandFilter.addAction("com.iflytek.somusicbeta.buffering");
        commandFilter.addAction("com.iflytek.somusicbeta.playbackprepare");
        commandFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        commandFilter.addAction("com.iflytek.woting.phone");
        // Registered with LocalBroadcastManager, so only broadcasts sent in-process through that
        // manager arrive.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, commandFilter);
    }

    public void setClickEnabled(boolean b) {
        clickEnabled = b;
    }

    public void stopPlayer() {
        // Stops whatever the shared service is playing, not only a sample started from this list.
        PlayerHolder.getPlayerService().stopPlayback();
    }

    /**
     * 销毁广播接收器
     */
    public void unregisterPlayReceiver() {
        // Does nothing when registerPlayReceiver was never called.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        }
    }

    /**
     * An inner class so it can call the adapter's notifyDataSetChanged; each handled event rebinds
     * every row, so convert re-reads the player state.
     */
    public class PlayStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            final PlayerService mPlayer = PlayerHolder.getPlayerService();
            // Events are ignored when no player service exists, since convert would have nothing
            // to compare against.
            if (null != action && null != mPlayer) {
                if ("com.iflytek.somusicbeta.playstatechanged".equals(action)) {
                    // The playstate extra carries the name of a PlayState constant, which valueOf
                    // maps back to the enum.
                    MusicPlayer.PlayState playstate = Enum.valueOf(MusicPlayer.PlayState.class, intent.getStringExtra("playstate"));
                    LogUtil.info("CreateWorkEmoSpeakAdapter", "onReceive PLAY_STATE_CHANGED state=" + playstate);
                    if (playstate == null) {
                        notifyDataSetChanged();
                        return;
                    }
                    // Only READY, PAUSED, OPENING and PLAYING trigger a rebind; other states leave
                    // the rows as they are.
                    switch (playstate) {
                        case READY:
                            notifyDataSetChanged();
                            break;
                        case PAUSED:
                            notifyDataSetChanged();
                            break;
                        case OPENING:
                            notifyDataSetChanged();
                            break;
                        case PLAYING:
                            notifyDataSetChanged();
                            break;
                    }
                } else if ("com.iflytek.somusicbeta.buffering".equals(action)) {
                } else if ("com.iflytek.somusicbeta.playbackcomplete".equals(action)) {
                    notifyDataSetChanged();
                } else if ("com.iflytek.somusicbeta.playbackerror".equals(action)) {
                    // After the toast, the rebind takes the row out of its playing look.
                    ToastUtils.showToast(context, "播放出错");
                    notifyDataSetChanged();

                } else if ("com.iflytek.somusicbeta.volchenged".equals(action)) {
                    intent.getIntExtra("volumevalue", 0);
                } else if ("com.iflytek.somusicbeta.playbackprepare".equals(action)) {

                } else if ("com.iflytek.woting.phone".equals(action)) {

                }
            }
        }
    }
}
