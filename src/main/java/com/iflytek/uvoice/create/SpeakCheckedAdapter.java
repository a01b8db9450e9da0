/*
 * Binds Speaker rows that have a preview button, filling in name, style and language text, a badge
 * taken from the first label, a VIP marker, a round cover loaded through Glide, and the play
 * button state. Taps on the play area and on the row body each report an analytics event and then
 * pass the speaker to the listener. updatePlayButton reads the shared PlayerService from
 * PlayerHolder and compares its current item with the speaker's audio_url. Because of this,
 * calling notifyDataSetChanged, as the activity's player callbacks do, is how the buttons get
 * refreshed.
 */
package com.iflytek.uvoice.create;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayerHolder;

public class SpeakCheckedAdapter extends BaseQuickAdapter<Speaker, BaseViewHolder> {

    public interface OnSpeakerActionListener {

        void onItemPlay(ImageView iv_play, TextView tv_play, Speaker speaker);

        void onItemClick(Speaker speaker);

    }

    /**
     * The click handlers call this without a null check, so it has to be assigned before any row
     * can be tapped.
     */
    public OnSpeakerActionListener listener;

    protected SpeakCheckedAdapter() {
        super(0);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, final Speaker item) {

        View ll_play = helper.getView(R.id.lay_play);
        ImageView iv_play = (ImageView) helper.getView(R.id.iv_play);
        TextView tv_play = (TextView) helper.getView(R.id.tv_play);
        View cons_speaker = helper.getView(R.id.cons_speaker);
        ImageView iv_vip_lab = (ImageView) helper.getView(R.id.iv_vip_lab);
        ImageView iv_label = (ImageView) helper.getView(R.id.iv_label);
        ImageView iv_cover = (ImageView) helper.getView(R.id.iv_cover);
        TextView tv_name = (TextView) helper.getView(R.id.tv_speaker_name);
        TextView tv_style = (TextView) helper.getView(R.id.tv_speaker_style);
        TextView tv_type = (TextView) helper.getView(R.id.tv_speaker_language);
        tv_name.setText(item.speaker_name);
        tv_style.setText(item.speaker_style);
        tv_type.setText(item.speaker_language);

        // Only the first label counts. A null or empty label list, a null label or text, or any
        // other text clears the badge; resource 0 removes the image.
        if (item.labels != null && item.labels.size() > 0) {
            Label label = item.labels.get(0);
            if (label != null && label.text != null) {
                if ("最热".equals(label.text)) {
                    iv_label.setImageResource(R.mipmap.iv_item_bg_hot);
                } else if ("最新".equals(label.text)) {
                    iv_label.setImageResource(R.mipmap.ic_item_bg_new);
                } else {
                    iv_label.setImageResource(0);
                }
            } else {
                iv_label.setImageResource(0);
            }
        } else {
            iv_label.setImageResource(0);
        }

        // Only is_vip equal to 1 shows the marker. Both branches set visibility because row views
        // are recycled.
        if (item.is_vip==1) {
            iv_vip_lab.setVisibility(View.VISIBLE);
        } else {
            iv_vip_lab.setVisibility(View.GONE);
        }


        // When img_url is blank no load is started and iv_cover keeps whatever image it already
        // has.
        if(StringUtils2.isNotBlank(item.img_url))
            Glide.with(mContext).load(item.img_url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_cover);

        // The play state is worked out again on every bind; it is not cached per row.
        updatePlayButton(iv_play,tv_play,item.audio_url,item);


        ll_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCollector.reportEvent("A1210005",null);
                // This row's own play views are passed along so the listener can update the button
                // directly, without rebinding.
                listener.onItemPlay(iv_play,tv_play,item);
            }
        });

        cons_speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCollector.reportEvent("A1210006",null);
                listener.onItemClick(item);
            }
        });

    }

    public void updatePlayButton(ImageView iv_play, TextView tv_play, String url, Speaker item) {
        try {
            // If there is no player service, both flags stay false and the idle try-listen icon
            // and caption are shown.
            PlayerService mPlayer = PlayerHolder.getPlayerService();
            boolean isPlaying = false;
            boolean isLoading=false;
            if (mPlayer != null) {
                PlayableItem playableItem = null;
                playableItem = mPlayer.getPlayableItem();

                MusicPlayer.PlayState playState = mPlayer.getPlayState();

                // Matching is by the playable item's name. For example, a name of "a.mp3" with an
                // audio_url of "a.mp3" and the state PLAYING sets isPlaying; a different url
                // leaves both flags false.
                if (playableItem != null&&item!=null&&playableItem.getName() != null&&playableItem.getName().equals(item.audio_url)) {
                    // OPENING and PREPARE count as loading; every other state leaves both flags
                    // false.
                    if (playState == MusicPlayer.PlayState.OPENING|| playState == MusicPlayer.PlayState.PREPARE) {
                        isLoading=true;
                    } else if (playState == MusicPlayer.PlayState.PLAYING) {
                        isPlaying=true;
                    }

                }
            }

            // Playing and loading show the same pink icon and play caption; only the idle case
            // switches to the try-listen look.
            if (isPlaying) {
                iv_play.setImageResource(R.mipmap.iv_play_pink);
                tv_play.setText("播放");

            } else {
                if (isLoading) {
                    iv_play.setImageResource(R.mipmap.iv_play_pink);
                    tv_play.setText("播放");

                } else {
                    iv_play.setImageResource(R.mipmap.iv_try);
                    tv_play.setText("试听");

                }
            }
        } catch (Exception e) {
            // An exception from the player queries is printed and swallowed, so binding goes on
            // and the button may keep its earlier look.
            e.printStackTrace();
        }

    }


}
