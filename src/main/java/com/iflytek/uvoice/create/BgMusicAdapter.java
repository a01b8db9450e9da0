/*
 * Shows a list of BgMusic rows in one of two layouts, picked once by layoutType: compact when it
 * is 1, or a detail row with an action button otherwise. Each bind fills in the title, author and
 * duration, and wires clicks to the MusicActionListener. It then calls updatePlayState, which
 * checks the row against playingPosition, playingItem and the shared PlayerService to show a play,
 * loading or progress state. Callers push state in through setters. setPlayingPosition and
 * setPlayingItem do not redraw, while setDownloadState and setDownloadProgress redraw only the row
 * at progressPosition.
 */
package com.iflytek.uvoice.create;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.tencent.bugly.R;

import java.util.ArrayList;

/**
 * 背景音乐列表适配器
 */
public class BgMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the bound item and its position; onActionClick is wired only by the detail layout.
     */
    public interface MusicActionListener {
        void onPlayClick(BgMusic music, int position);
        void onItemClick(BgMusic music, int position);
        void onActionClick(BgMusic music, int position);
    }
    /**
     * Row index of the playing item, or -1 for none; a row shows playback only if this matches and
     * playingItem is the service's current item.
     */
    private int playingPosition = -1;
    private Context context;
    private ArrayList<BgMusic> musicList;
    /**
     * Compared by reference against the PlayerService's current item, not by content.
     */
    private PlayableItem playingItem;
    private LayoutInflater inflater;
    private MusicActionListener listener;
    /**
     * Pixel budget for a title on one line, set in the constructor and read by checkTitleOverflow.
     */
    private int maxTitleWidth;
    /**
     * Only the value 1 makes the row at progressPosition show a percentage; any other value shows
     * the normal action button.
     */
    private int downloadState = 0;
    private int downloadProgress;
    /**
     * Row that shows download state, or -1 for none.
     */
    private int progressPosition = -1;
    /**
     * Fixed for the adapter's life; both view creation and binding branch on it, so the holder
     * casts stay consistent.
     */
    private int layoutType;

    public BgMusicAdapter(Context context, ArrayList<BgMusic> list,
                          MusicActionListener listener, int layoutType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The list is held by reference, so changes the caller makes to it later show up only
        // after a notify.
        this.musicList = list;
        this.listener = listener;
        this.layoutType = layoutType;
        if(layoutType == 1) {
            // The title budget is the screen width minus a fixed margin. For example, at 1080 px
            // and density 3, layout 1 gives 1080 - 288 = 792 px, and the other layout gives 1080
            // - 444 = 636 px.
            maxTitleWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(96.0F, context);
        }else{
            maxTitleWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(148.0F, context);
        }

    }

    public void setMusicList(ArrayList<BgMusic> list) {
        // Reference check: passing the same list again after changing it does not notify, so the
        // caller must refresh.
        if (this.musicList != list) {
            musicList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Does not redraw anything; the caller must notify the affected rows after changing this or
     * setPlayingItem.
     */
    public void setPlayingPosition(int position) {
        this.playingPosition = position;
    }

    public void setDownloadState(int state, int position){
        // Only the new position is redrawn; a row that showed progress before keeps its last drawn
        // state until it is rebound.
        if(state != downloadState || position != progressPosition){
            this.progressPosition = position;
            this.downloadState = state;
            notifyItemChanged(position);
        }
    }

    public void setPlayingItem(PlayableItem item) {
        this.playingItem = item;
    }

    public void setDownloadProgress(int progress){
        // Redraws the row chosen by setDownloadState, so that must be called first to target the
        // right row.
        this.downloadProgress = progress;
        notifyItemChanged(this.progressPosition);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return musicList != null ? musicList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        if(holder == null){
            return;
        }
        // viewType is ignored; the cast holds because onCreateViewHolder picks the holder class
        // from the same layoutType.
        if(1 == layoutType){
            bindCompactHolder((CompactViewHolder)holder, position);
        }else {
            bindDetailHolder((DetailViewHolder)holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(1 == layoutType) {
            View view = inflater.inflate(R.layout.list_item_compact_bcg_music, parent, false);
            holder = new CompactViewHolder(view);
        }else{
            View view = inflater.inflate(R.layout.list_item_chosen_bgm, parent, false);
            holder = new DetailViewHolder(view);
        }
        return holder;
    }

    public final void bindDetailHolder(DetailViewHolder viewHolder, int position) {
        BgMusic music = musicList.get(position);
        viewHolder.titleView.setText(music.music_name);
        checkTitleOverflow(music, viewHolder.titleView);
        // Author line rule: a non-blank author is shown in the formatted string. A blank author
        // with mType 0 shows the app name instead, and anything else hides the line.
        if(StringUtils2.isNotBlank(music.author)) {
            viewHolder.authorView.setText(String.format(context.getString(
                    R.string.bcg_mg_by), music.author));
            viewHolder.authorView.setVisibility(View.VISIBLE);
        }else if(music.mType == 0){
            viewHolder.authorView.setText(String.format(context.getString(
                    R.string.bcg_mg_by), context.getString(R.string.app_name)));
            viewHolder.authorView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.authorView.setVisibility(View.GONE);
        }
        // A zero or negative duration hides the view rather than showing a zero time.
        if(music.audio_duration > 0) {
            viewHolder.durationView.setVisibility(View.VISIBLE);
            viewHolder.durationView.setText(DateUtils.formatMinutesSeconds(
                    music.audio_duration));
        }else{
            viewHolder.durationView.setVisibility(View.GONE);
        }
        updatePlayState(music, viewHolder.playButton, viewHolder.coverView, position);
        // The listeners capture the music and position of this bind; if items move without a
        // rebind, clicks report the old position.
        viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onPlayClick(music, position);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(music, position);
                }
            }
        });
        viewHolder.getActionText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onActionClick(music, position);
                }
            }
        });
        // Example: with progressPosition 3, downloadState 1 and progress 42, row 3 shows "42%" in
        // app colour with no background. Every other row, or any other state, falls back to
        // updateActionView.
        if(progressPosition == position){
            if(downloadState == 1) {
                viewHolder.getActionText().setText(downloadProgress + "%");
                viewHolder.getActionText().setTextColor(context.getResources().
                        getColor(R.color.app_color));
                viewHolder.getActionText().setBackgroundResource(0);
            }else{
                updateActionView(viewHolder.getActionText(), music);
            }
        }else{
            updateActionView(viewHolder.getActionText(), music);
        }
    }

    /**
     * Same as the detail bind except that there is no action button, so download state and
     * onActionClick never apply in this layout.
     */
    public final void bindCompactHolder(final CompactViewHolder viewHolder, final int position) {
        final BgMusic music = musicList.get(position);
        viewHolder.titleView.setText(music.music_name);
        checkTitleOverflow(music, viewHolder.titleView);
        if(StringUtils2.isNotBlank(music.author)) {
            viewHolder.authorView.setText(String.format(context.getString(
                    R.string.bcg_mg_by), music.author));
            viewHolder.authorView.setVisibility(View.VISIBLE);
        }else if(music.mType == 0){
            viewHolder.authorView.setText(String.format(context.getString(
                    R.string.bcg_mg_by), context.getString(R.string.app_name)));
            viewHolder.authorView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.authorView.setVisibility(View.GONE);
        }
        if(music.audio_duration > 0) {
            viewHolder.durationView.setVisibility(View.VISIBLE);
            viewHolder.durationView.setText(DateUtils.formatMinutesSeconds(
                    music.audio_duration));
        }else{
            viewHolder.durationView.setVisibility(View.GONE);
        }
        updatePlayState(music, viewHolder.playButton, viewHolder.coverView, position);
        viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onPlayClick(music, position);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(music, position);
                }
            }
        });
    }

    public final void updateActionView(TextView actionText, BgMusic music){
        // An item that is downloaded, or has mType 1, gets the first label in white on the
        // selected background. Otherwise it gets the second label in app colour on the outlined
        // background.
        if(music.isDownload() || music.mType == 1) {
            actionText.setText("\u4f7f\u7528");
            actionText.setTextColor(context.getResources().
                    getColor(R.color.white));
            actionText.setBackgroundResource(R.drawable.bg_action_button_selected);
        }else{
            actionText.setText("\u4e0b\u8f7d");
            actionText.setTextColor(context.getResources().
                    getColor(R.color.app_color));
            actionText.setBackgroundResource(R.drawable.bcg_music_btn_bg);
        }
    }

    /**
     * Resets the pause image first, then derives exactly one of three states: playing, buffering
     * or idle. Bound views are recycled, so every branch sets the cover's visibility and clears
     * its animation.
     */
    public final void updatePlayState(BgMusic music, PlayButton playButton,
                                   ImageView coverView, int pos){
        if(playButton == null){
            return;
        }
        playButton.setPauseBgImg(R.drawable.ic_wave_pause);
        boolean isPlaying = false;
        boolean isBuffing = false;
        // Both checks are needed: the position match alone could be stale, and the item must also
        // be the very object the service is playing.
        if (pos == playingPosition && playingItem != null) {
            PlayerService service = PlayerHolder.getPlayerService();
            if (service != null) {
                PlayableItem item = service.getPlayableItem();
                MusicPlayer.PlayState state = service.getPlayState();
                if (playingItem == item) {
                    // OPENING and PREPARE count as buffering and PLAYING as playing; every other
                    // state, such as paused, falls through to the idle play icon.
                    if (state == MusicPlayer.PlayState.OPENING
                            || state == MusicPlayer.PlayState.PREPARE) {
                        isBuffing = true;
                    } else if (state == MusicPlayer.PlayState.PLAYING) {
                        isPlaying = true;
                    }
                }
            }
        }
        if (isPlaying) {
            // isPlaying can only be true after the service was found non-null above, so this
            // second lookup relies on it still being set.
            playButton.showProgress(
                    PlayerHolder.getPlayerService().getDuration());
            // mShowPlayAnim was filled in by checkTitleOverflow earlier in the same bind; the cast
            // requires the cover's background to be an AnimationDrawable.
            if(music.mShowPlayAnim == 1) {
                coverView.setVisibility(View.VISIBLE);
                coverView.clearAnimation();
                ((AnimationDrawable) coverView.getBackground()).start();
            }else{
                coverView.setVisibility(View.GONE);
                coverView.clearAnimation();
            }
        } else if (isBuffing) {
            playButton.showLoading();
            coverView.setVisibility(View.GONE);
            coverView.clearAnimation();
        } else {
            playButton.setPlayStatusIcon(R.drawable.ic_music_play);
            coverView.setVisibility(View.GONE);
            coverView.clearAnimation();
        }
    }

    // Titles wider than the available space get no play animation
    public final void checkTitleOverflow(BgMusic music, TextView titleText){
        if(music == null){
            return;
        }
        // A negative value means the title has not been measured yet; the result is cached on the
        // BgMusic, so each item is measured at most once. Example: an 800 px title against a 792
        // px budget stores 0, and a 700 px title stores 1.
        if(music.mShowPlayAnim < 0){
            String title = music.music_name;
            float width = titleText.getPaint().measureText(title);
            if((int)width > maxTitleWidth){
                music.mShowPlayAnim = 0;
            }else{
                music.mShowPlayAnim = 1;
            }
        }
    }

    /**
     * Compact row holder; its play button content is sized to 40 dp.
     */
    public class CompactViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TextView authorView;
        public PlayButton playButton;
        public TextView durationView;
        public ImageView coverView;

        public CompactViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            playButton = (PlayButton) view.findViewById(R.id.musicPlayBtn);
            playButton.setContentSize(DensityUtils.dpToPx(40.0F, context));
            authorView = (TextView) view.findViewById(R.id.author);
            durationView = (TextView) view.findViewById(R.id.duration);
            coverView = (ImageView) view.findViewById(R.id.musicCoverView);
        }
    }

    /**
     * Detail row holder; it has a smaller 22 dp play button and adds the action text used for
     * download and use.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public PlayButton playButton;
        private final TextView actionText;
        public TextView authorView;
        public TextView durationView;
        public ImageView coverView;

        public DetailViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            playButton = (PlayButton) view.findViewById(R.id.musicPlayBtn);
            playButton.setContentSize(DensityUtils.dpToPx(22.0F, context));
            actionText = (TextView) view.findViewById(R.id.bcgAction);
            authorView = (TextView) view.findViewById(R.id.author);
            durationView = (TextView) view.findViewById(R.id.duration);
            coverView = (ImageView) view.findViewById(R.id.musicCoverView);
        }

        public TextView getActionText() {
            return actionText;
        }
    }
}
