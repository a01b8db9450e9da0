/*
 * Shows Works items as square cards sized from the screen width, each with an image, a formatted
 * use count, a name and a PlayButton. Card and play-button clicks are forwarded to
 * BrandItemListener; the adapter doesn't start playback itself. The button's look comes from
 * playingPosition and playingItem, which the caller sets, checked against PlayerService's current
 * item and state at bind time. setPlayingPosition rebinds every row but setPlayingItem doesn't, so
 * the item is set first for the position change to show it. The first row's first global layout is
 * reported through onFirstLayout.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.NumberFormatUtils;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Works;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.List;

public class InnerBrandAdapter extends RecyclerView.Adapter<InnerBrandAdapter.InnerBrandViewHolder> {

    private Context context;
    private List<Works> works;
    private BrandItemListener listener;
    /**
     * Compared by reference with the player service's current item, not by content.
     */
    private PlayableItem playingItem;
    /**
     * -1 matches no row, because bound positions start at 0.
     */
    private int playingPosition = -1;
    /**
     * Set in the layout callback; once true, later binds of row 0 add no new layout listener.
     */
    private boolean laidOut;

    public InnerBrandAdapter(Context context, List<Works> works) {
        this.context = context;
        this.works = works;
    }

    public void setListener(BrandItemListener listener) {
        this.listener = listener;
    }

    public List<Works> getWorks() {
        return works;
    }

    @Override
    public InnerBrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public InnerBrandViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new InnerBrandViewHolder(View.inflate(context, R.layout.item_brandsample_layout, null));
    }

    @Override
    public void onBindViewHolder(final InnerBrandViewHolder holder, final int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(final InnerBrandViewHolder holder, final int position) {
        if (holder == null) return;

        // Sizing runs before the null check, so even a row with a null entry gets its card size.
        resizeItem(holder);

        // 赋值
        final Works work = works.get(position);
        // A null entry leaves the row without new text, image or listeners.
        if (work == null) return;

        FrescoHelper.loadImage((DraweeView) holder.image, work.img_url);
        holder.usedTimesView.setText(NumberFormatUtils.formatIntCount(work.used_times_int));
        holder.nameView.setText(work.works_name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the value captured at bind time.
                    listener.onWorksClick(work, position);
                }
            }
        });

        updatePlayButton(holder.playButton, position);

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWorksPlay(work, position);
                }
            }
        });

        // Only row 0 watches for layout, so onFirstLayout reports the first card's view.
        if (position == 0) {
            if (!laidOut) {
                holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        laidOut = true;
                        if (listener != null) {
                            listener.onFirstLayout(holder.itemView);
                        }
                        // removeOnGlobalLayoutListener exists from API 16, and older versions use
                        // the older name. Removing the listener makes each registration fire once.
                        if (IflyEnvironment.getOsSdkVersion() >= 16) {
                            holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            holder.itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
        }

    }

    private void resizeItem(InnerBrandViewHolder holder) {
        float padding = 46.0F;// 前后padding值
        int innerWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(padding, context);
        // For a 1080 px screen at density 3, 46 dp is 138 px, so the inner width is 942 and
        // itemWidth is 942*8/25 = 301 (integer division). The container is made square, and the
        // name text gets the same width.
        int itemWidth = innerWidth * 8 / 25;
        ViewGroup.LayoutParams containerLp = holder.container.getLayoutParams();
        containerLp.width = itemWidth;
        containerLp.height = itemWidth;
        ViewGroup.LayoutParams textLp = holder.nameView.getLayoutParams();
        textLp.width = itemWidth;
    }

    public void setPlayingPosition(int position) {
        this.playingPosition = position;
        // Rebinds every row so the previously playing row goes back to its start icon.
        notifyDataSetChanged();
    }

    public void setPlayingItem(PlayableItem playingItem) {
        // Triggers no rebind; setPlayingPosition or another notify is needed for the change to
        // show.
        this.playingItem = playingItem;
    }

    private void updatePlayButton(PlayButton playBtn, int position) {
        if (playBtn == null) return;
        playBtn.setPauseBgImg(R.drawable.icon_play_pause);
        boolean isLoading = false;
        boolean isPlaying = false;
        // A row shows loading or progress only if it is the playing position and the service's
        // current item is the same object as playingItem.
        if (position == playingPosition && playingItem != null) {
            PlayerService musicService = PlayerHolder.getPlayerService();
            if (musicService != null) {
                PlayableItem playableItem = musicService.getPlayableItem();
                MusicPlayer.PlayState playState = musicService.getPlayState();
                if (playingItem == playableItem) {
                    // OPENING or PREPARE shows loading, PLAYING shows progress, and any other
                    // state falls through to the start icon.
                    if (playState == MusicPlayer.PlayState.OPENING || playState == MusicPlayer.PlayState.PREPARE) {
                        isLoading = true;
                    } else if (playState == MusicPlayer.PlayState.PLAYING) {
                        isPlaying = true;
                    }
                }
            }
        }

        if (isPlaying) {
            // Progress is drawn against the service's current duration.
            playBtn.showProgress(PlayerHolder.getPlayerService().getDuration());

        } else if (isLoading) {
            playBtn.showLoading();

        } else {
            playBtn.setPlayStatusIcon(R.drawable.brandsample_play_start);
        }
    }

    @Override
    public int getItemCount() {
        return works != null ? works.size() : 0;
    }

    public class InnerBrandViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout container;
        private final SimpleDraweeView image;
        private final TextView usedTimesView;
        private final TextView nameView;
        private final PlayButton playButton;

        public InnerBrandViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            image = (SimpleDraweeView) itemView.findViewById(R.id.sdv_img);
            usedTimesView = (TextView) itemView.findViewById(R.id.tv_used_times);
            nameView = (TextView) itemView.findViewById(R.id.tv_audiosample_name);
            playButton = (PlayButton) itemView.findViewById(R.id.playbtn);
            // The loading drawable and the white progress colour are set once per holder, not on
            // each bind.
            playButton.setLoadingStatusDrawable(context.getResources().getDrawable(R.drawable.play_progress_white_bar));
            playButton.setCircleProgressColor(Color.WHITE);
        }
    }

    public interface BrandItemListener {
        void onWorksClick(Works works, int position);
        void onWorksPlay(Works works, int position);
        void onFirstLayout(View itemView);
    }
}
