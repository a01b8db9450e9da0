/*
 * Binds Speaker rows that show language, logo, name, style and specialty, plus a trial play
 * button. updatePlayButton sets the button's icon and label by asking the shared PlayerService
 * from PlayerHolder whether this speaker's audio_url is the item now loading or playing. Taps on
 * the trial area go to PlayListener together with the row's icon and label views, so the listener
 * can start playback and refresh that same button.
 */
package com.iflytek.uvoice.user.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayerHolder;

import java.util.List;

public class VipAnchorAdapter extends BaseQuickAdapter<Speaker, BaseViewHolder> {

    public PlayListener listener;

    public VipAnchorAdapter(@Nullable List<Speaker> data, PlayListener listener) {
        super(R.layout.item_vip_anchor, data);
        this.listener = listener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Speaker item) {
        View trial = helper.getView(R.id.trial_view);
        ImageView playIcon = helper.getView(R.id.play_icon);
        TextView playText = helper.getView(R.id.play_text);
        View interactive = helper.getView(R.id.intercept_click);
        TextView language = helper.getView(R.id.language);
        SimpleDraweeView logo = helper.getView(R.id.anchor_logo);
        TextView name = helper.getView(R.id.anchor_name);
        TextView style = helper.getView(R.id.anchor_style);
        TextView specialty = helper.getView(R.id.specialty);
        language.setText(item.speaker_language);
        if (StringUtils2.isNotBlank(item.img_url)){
            FrescoHelper.loadImage(logo, item.img_url);
        } else {
            // Clearing the controller drops any image left on this recycled view by the previous
            // speaker.
            logo.setController(null);
        }
        name.setText(item.speaker_name);
        style.setText(item.speaker_style);
        specialty.setText(item.speaker_specialty);
        // The button shows the player state at bind time only; the adapter redraws it only when
        // the row is bound again.
        updatePlayButton(playIcon,playText, item.audio_url, item);
        trial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click passes this row's own views, so the listener can update the button
                // without looking the row up.
                listener.onPlayClick(playIcon, playText, item);
            }
        });
        // Setting a listener makes this view clickable, so taps on it are consumed and trigger
        // nothing.
        interactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public interface PlayListener{
        void onPlayClick(ImageView playIcon, TextView playText, Speaker speaker);
    }

    /**
     * The match is made by comparing item.audio_url with the name of the player's current item.
     */
    public void updatePlayButton(ImageView image_speaker_play, TextView text_speaker_play, String url, Speaker item) {
        try {
            PlayerService mPlayerService = PlayerHolder.getPlayerService();
            PlayableItem playItem = null;
            boolean isplaying = false;
            boolean isloading = false;
            // With no player service both flags stay false, and the button shows the idle trial
            // state.
            if (mPlayerService != null) {
                playItem = mPlayerService.getPlayableItem();
                MusicPlayer.PlayState playState =mPlayerService.getPlayState();
                // For example, if the player holds an item named with this speaker's audio_url and
                // its state is PREPARE, isloading is set and the stop icon shows. Any other state,
                // such as paused, falls through to the idle look.
                if(playItem != null && item!=null && playItem.getName()!=null &&
                        playItem.getName().equals(item.audio_url)) {
                    if(playState == MusicPlayer.PlayState.OPENING||
                            playState == MusicPlayer.PlayState.PREPARE) {
                        isloading = true;
                    } else if(playState == MusicPlayer.PlayState.PLAYING){
                        isplaying = true;
                    }
                }
            }

            if(isplaying){
                image_speaker_play.setImageResource(R.drawable.stop_play);
                text_speaker_play.setText("播放");
            }else{
                // Loading and playing give the same icon and label. Only a non-matching or idle
                // item gets the start icon and trial label.
                if(isloading){
                    image_speaker_play.setImageResource(R.drawable.stop_play);
                    text_speaker_play.setText("播放");
                }else{
                    image_speaker_play.setImageResource(R.drawable.start_play);
                    text_speaker_play.setText("试听");
                }
            }

        }catch (Exception e){
            // Any failure while querying the player is printed and leaves the views as they were.
            e.printStackTrace();
        }
    }

}
