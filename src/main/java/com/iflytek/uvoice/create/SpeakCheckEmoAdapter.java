/*
 * Binds Speaker items to rows showing an avatar, the emotion description or speaker name, and a
 * play or pause icon. The icon reflects the state of the shared player service at bind time, so
 * rows only show playback changes when they are bound again. Clicks on the menu_select view and on
 * the type text each report an analytics event and then call the OnSpeakerActionListener given to
 * the constructor.
 */
package com.iflytek.uvoice.create;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayerHolder;

import java.util.List;

public class SpeakCheckEmoAdapter extends BaseQuickAdapter<Speaker, BaseViewHolder> {

    /**
     * Used for Glide loads and color lookups in place of the base adapter's context.
     */
    public Context context;

    /**
     * Called without a null check, so it must not be null when a row is clicked.
     */
    public OnSpeakerActionListener listener;

    public SpeakCheckEmoAdapter(@Nullable List<Speaker> data, OnSpeakerActionListener listener, Context context) {
        super(R.layout.item_speakcehck_emotion, data);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Speaker item) {
        View checkbox = holder.getView(R.id.menu_select);
        ImageView imageView = holder.getView(R.id.avatar);
        ImageView playView = holder.getView(R.id.main_play);
        TextView speakerText = holder.getView(R.id.name);
        TextView type = holder.getView(R.id.tv_specichechemo_productsinger);

        // Playback matching is done on item.audio_url.
        updatePlayingState(playView, speakerText, item.audio_url, item);

        String name = item.speaker_name;
        // A non-empty emot_desc is shown; if it is null or empty, the speaker name is used.
        speakerText.setText(TextUtils.isEmpty(item.emot_desc) ? name : item.emot_desc);

        if (StringUtils2.isNotBlank(item.img_url)) {
            Glide.with(context).load(item.img_url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
        }

        // A click on the menu_select view fires the play callback, not the select callback.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCollector.reportEvent("A1210005", null);
                listener.onPlayClick(playView, speakerText, item);
            }
        });

        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCollector.reportEvent("A1210006", null);
                // Passes null for the CommonSpeaker argument, along with the full data list.
                listener.onSelectClick(null, item, getData());
            }
        });
    }

    public void updatePlayingState(ImageView imgPlay, TextView txtTitle, String id, Speaker item) {
        boolean isPlaying = false;
        boolean isLoading = false;
        try {
            PlayerService service = PlayerHolder.getPlayerService();
            if (service != null) {
                PlayableItem current = service.getPlayableItem();
                MusicPlayer.PlayState playStatus = service.getPlayState();
                // A row counts as active only when the player's current item name equals this
                // speaker's audio_url. A missing service, item or name leaves the row idle.
                if (current != null && item != null && current.getName() != null && current.getName().equals(item.audio_url)) {
                    // OPENING or PREPARE counts as loading and PLAYING counts as playing; any
                    // other state is shown as idle.
                    if (playStatus == MusicPlayer.PlayState.OPENING
                            || playStatus == MusicPlayer.PlayState.PREPARE) {
                        isLoading = true;
                    } else if (playStatus == MusicPlayer.PlayState.PLAYING) {
                        isPlaying = true;
                    }
                }
            }
            // Loading and playing look the same: a pause icon, the main color and fake bold text.
            int selectedColor = context.getResources().getColor(R.color.uvoice_main_color);
            // ARGB value whose alpha of 0x80 makes the text about half opaque.
            int defaultColor = Color.parseColor("#801B2337");
            if (isPlaying) {
                imgPlay.setImageResource(R.drawable.play_pause);
                txtTitle.setTextColor(context.getResources().getColor(R.color.uvoice_main_color));
                txtTitle.getPaint().setFakeBoldText(true);
            } else if (isLoading) {
                imgPlay.setImageResource(R.drawable.play_pause);
                txtTitle.setTextColor(selectedColor);
                txtTitle.getPaint().setFakeBoldText(true);
            } else {
                imgPlay.setImageResource(R.drawable.play_arrow);
                txtTitle.setTextColor(defaultColor);
                txtTitle.getPaint().setFakeBoldText(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static interface OnSpeakerActionListener {

        void onPlayClick(ImageView playView, TextView speakerText, Speaker item);

        void onSelectClick(CommonSpeaker item, Speaker item1, List<Speaker> data);
    }

}
