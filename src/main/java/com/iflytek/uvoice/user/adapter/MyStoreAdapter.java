/*
 * Shows the user's favorite works in a RecyclerView, reusing the sample row holder from
 * SampleAdapter. For each favorite it binds the category, name, labels, use count and play button.
 * The play button's state comes from comparing the adapter's playing item and position with the
 * player service. Invalid works are grayed out, labels included, and lose their play button. Edit
 * mode shows a delete toggle and sends every tap to onSelectDelete. Outside edit mode, valid works
 * send taps to item, play or category callbacks, and invalid works have their handlers cleared.
 */
package com.iflytek.uvoice.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.common.util.NumberFormatUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.UserFavorites;
import com.iflytek.domain.bean.Works;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.res.adapter.SampleAdapter;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MyStoreAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<UserFavorites> favorites;
    private boolean editMode;
    /**
     * Matched by reference with the player service's current item to decide whether the row at
     * playingPosition is loading or playing.
     */
    private PlayableItem playingItem;
    /**
     * -1 means no row is marked as playing.
     */
    private int playingPosition = -1;

    /**
     * Builds the colored label backgrounds for showWorkLabels and for the invalid-work styling.
     */
    private TagStyler imageHelper;

    /**
     * onSelectDelete covers every tap in edit mode. The other three are used only for valid works
     * outside edit mode.
     */
    public interface OnStoreActionListener {
        void onSelectDelete(final UserFavorites fav, int pos);
        void onItemClick(UserFavorites fav, int pos);
        void onPlayClick(UserFavorites fav, int pos);
        void onCategoryClick(UserFavorites fav, String industry, int pos);
    }

    private OnStoreActionListener listener;

    public void setListener(OnStoreActionListener listener) {
        this.listener = listener;
    }

    /**
     * Compares by reference: passing the same list object again after changing its contents does
     * not rebind, so the caller must notify in that case.
     */
    public void setFavorites(ArrayList<UserFavorites> favorites) {
        if (this.favorites != favorites) {
            this.favorites = favorites;
            notifyDataSetChanged();
        }
    }



    public void setEditMode(boolean editMode) {
        if (editMode != this.editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    /**
     * Always rebinds every row. setPlayingItem does not notify, so set the item before calling
     * this so the rebind sees both values.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        notifyDataSetChanged();

    }

    public void setPlayingItem(PlayableItem item) {
        this.playingItem = item;
    }

    public MyStoreAdapter(Context context, ArrayList<UserFavorites> favorites) {
        this.context = context;
        // A null context falls back to the application instance, so the inflater and TagStyler
        // always get a context.
        this.context = (this.context == null) ? UVoiceApplication.getInstance() : this.context;
        inflater = LayoutInflater.from(this.context);
        this.favorites = favorites;
        this.imageHelper = new TagStyler(this.context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSampleHolder(parent, viewType);
    }

    public SampleAdapter.SampleHolder createSampleHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.sample_item_layout, parent, false);
       SampleAdapter.SampleHolder holder = new SampleAdapter.SampleHolder(v, context);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSampleHolder((SampleAdapter.SampleHolder)holder, position);
    }
    /**
     * Rows here have no header image and no left indent, so both are reset on every bind before
     * the work's data is applied.
     */
    public void bindSampleHolder(SampleAdapter.SampleHolder holder, final int position) {
        if (null == holder) {
            return;
        }
        holder.headerImg.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams)holder.infoLayout.getLayoutParams()).leftMargin = 0;
        final UserFavorites favorite = favorites.get(position);
        final Works work = favorite.works;
        if (work != null) {
            if( StringUtils.isNotEmpty(work.category_name) ){
                holder.industryText.setText(work.category_name);
                holder.industryText.setVisibility(View.VISIBLE);
                holder.industryIcon.setVisibility(View.VISIBLE);
            }else {
                holder.industryText.setVisibility(View.GONE);
                holder.industryIcon.setVisibility(View.GONE);
            }

            holder.nameText.setText(work.works_name);

            // Labels are drawn only when the work has any; otherwise the whole label row is
            // hidden.
            if( work.labelSize() > 0  ){
                holder.labelLayout.setVisibility(View.VISIBLE);
                MyStoreAdapter.showWorkLabels(work.labels, holder.labelLayout, imageHelper);
            }else {
                holder.labelLayout.setVisibility(View.GONE);
            }

            if("2".equals(work.works_type)) {
                holder.useTimesText.setText(String.format("", NumberFormatUtils.formatIntCount(work.used_times_int)));
            }else {
                holder.useTimesText.setText(String.format("", NumberFormatUtils.formatIntCount(work.used_times_int)));
            }
            // Run before the validity branch; for an invalid work the button is then hidden
            // anyway.
            updatePlayButton(holder.playButton, position);
            // Valid works get the normal colors and category icon. Every branch sets every color
            // so recycled holders do not carry styling from another row.
            if( work.valid() ){
                holder.playButton.setVisibility(View.VISIBLE);
                holder.invalidView.setVisibility(View.GONE);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.dark_gray));
                holder.industryIcon.setImageResource(R.drawable.works_category);
                holder.industryText.setTextColor(context.getResources().getColor(R.color.highlight_client_color));
                holder.useTimesText.setTextColor(context.getResources().getColor(R.color.sgray));
            }else {
                holder.playButton.setVisibility(View.GONE);
                holder.invalidView.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.sample_invalid_color));
                holder.industryIcon.setImageResource(R.drawable.anchor_category_img);
                holder.industryText.setTextColor(context.getResources().getColor(R.color.sample_invalid_color));
                holder.useTimesText.setTextColor(context.getResources().getColor(R.color.sample_invalid_color));
                // Runs after showWorkLabels, overwriting each label child's background and text
                // color with the invalid styling, including children that are hidden.
                if( work.labelSize() > 0 ){
					/*
					 * 失效作品的标签置灰
					 */
                    for (int i = 0; i < holder.labelLayout.getChildCount(); i++) {
                        TextView tv = (TextView) holder.labelLayout.getChildAt(i);
                        // View.setBackground exists only from API 16; older systems get the
                        // resource background instead.
                        if( IflyEnvironment.getOsSdkVersion() >= 16 ) {
                            tv.setBackground( imageHelper.createDrawable("") );
                        }else {
                            tv.setBackgroundResource(R.drawable.sample_invalid_color);
                        }
                        tv.setTextColor( context.getResources().getColor(R.color.white) );
                    }
                }
            }
            // In edit mode the delete icon, play button, category text and whole row all report
            // onSelectDelete, so a tap anywhere toggles selection instead of playing or opening.
            if( editMode ){
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelectDelete(favorite, position);
                        }
                    }
                });
                if( favorite.mSelectDelete ){
                    holder.deleteButton.setImageResource(R.drawable.store_delete_sel);
                }else {
                    holder.deleteButton.setImageResource(R.drawable.store_delete_nor);
                }
                holder.playButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSelectDelete(favorite, position);
                    }
                } );
                holder.industryText.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSelectDelete(favorite, position);
                    }
                } );
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelectDelete(favorite, position);
                        }
                    }
                });
            }else {
                holder.deleteButton.setVisibility(View.GONE);
                // Valid works route the row to onItemClick, the play button to onPlayClick and the
                // category text to onCategoryClick with the category name.
                if (work.valid()) {

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(favorite, position);
                            }
                        }
                    });
                    holder.playButton.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if( listener != null ){
                                listener.onPlayClick(favorite, position);
                            }
                        }
                    } );
                    holder.industryText.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if( listener != null ){
                                listener.onCategoryClick(favorite, work.category_name, position);
                            }
                        }
                    } );
                }else {
                    // Invalid works clear all three handlers so a recycled holder does not keep
                    // the actions of a previously bound valid row.
                    holder.itemView.setOnClickListener(null);
                    holder.playButton.setOnClickListener(null);
                    holder.industryText.setOnClickListener(null);
                }
            }
        }
    }


    /**
     * Reuses the TextView children already in labelLayout and creates none. It hides them all,
     * then shows one per label up to the child count: 5 labels with 3 children shows 3, and 2
     * labels with 3 children leaves the third hidden. A null or empty list returns before hiding
     * anything.
     */
    public static void showWorkLabels(ArrayList<Label> labels, LinearLayout labelLayout, TagStyler imageHelper) {
        if (null == labels || labels.isEmpty()) {
            return;
        }
        List<TextView> labelViews = new ArrayList<TextView>();// 缓存标签语tv
        // 隐藏所有子View以实现复用
        for (int i = 0; i < labelLayout.getChildCount(); i++) {
            TextView tv = (TextView) labelLayout.getChildAt(i);
            tv.setVisibility(View.GONE);
            labelViews.add(tv);
        }

        int lcount = labels.size();
        for (int i = 0; i < lcount; i++) {
            if (i >= labelViews.size()) {
                break;
            }
            Label label = labels.get(i);
            //显示标签
            labelViews.get(i).setVisibility(View.VISIBLE);
            labelViews.get(i).setText(label.text);

            // From API 16 each label gets a drawable built from its own color; older systems use
            // the helper's default color for every label.
            if( IflyEnvironment.getOsSdkVersion() >= 16 ) {
                labelViews.get(i).setBackground( imageHelper.createDrawable(label.rgb) );
            }else {
                labelViews.get(i).setBackgroundColor((Color.parseColor(imageHelper.getDefaultColor())));
            }
        }
    }

    /**
     * 更新播放按钮
     */
    private void updatePlayButton(PlayButton playButton, int position) {
        if (null == playButton) {
            return;
        }
        playButton.setPauseBgImg(R.drawable.list_play_pause);
        boolean loading = false, playing = false;

        // 在播放状态下才需要监听
        if (playingPosition == position && null != playingItem) {
            PlayerService service = PlayerHolder.getPlayerService();
            if (service != null) {
                PlayableItem item = service.getPlayingItem();
                MusicPlayer.PlayState state = service.getPlayState();
                if (playingItem == item) {
                    if (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PREPARE) {
                        loading = true;
                    } else if (state == MusicPlayer.PlayState.PLAYING) {
                        playing = true;
                    }
                }
            }
        }

        if (playing) {
            // Progress is read from the service at bind time, so the button updates only when the
            // row is rebound.
            playButton.showProgress(PlayerHolder.getPlayerService().getPlayProgress());
        } else if (loading) {
            playButton.showLoading();
        } else {
            playButton.setPlayStatusIcon(R.drawable.list_play_start);
        }

    }

    @Override
    public int getItemCount() {
        // A null favorites list counts as empty.
        return (favorites != null) ? favorites.size() : 0;
    }
}
