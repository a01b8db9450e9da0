/*
 * Shows a user's favourite works in a RecyclerView, one uc_work_item row per UserFavorites entry,
 * and turns taps into FavoritesActionListener callbacks. onBindViewHolder fills each row from the
 * entry's Works and styles it as valid or invalid. It calls updatePlayButton so the play button
 * follows the shared PlayerService, but only for the row at selectedPosition and only when
 * playingItem is the player's current item. selectMode redirects every tappable view of a row to
 * onSelectToggle. The setters for the list, the selected row and select mode rebind rows through
 * notifyDataSetChanged; setPlayingItem and setListener do not.
 */
package com.iflytek.uvoice.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.NumberFormatUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.UserFavorites;
import com.iflytek.domain.bean.Works;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds UserFavorites rows into the works item layout (uc_work_item) through WorksViewHolder.
 * In select mode, every tap toggles selection instead of opening or playing the work.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.WorksViewHolder> {

    /**
     * Callbacks raised from row views. Each receives the bound UserFavorites and the position
     * captured when the row was last bound. In select mode, onSelectToggle is the only one raised.
     */
    public interface FavoritesActionListener {
        /**
         * 播放点击，直接播放
         */
        void onPlayClick(UserFavorites favorites, int position);

        /**
         * 发音人点击
         */
        void onCategoryClick(UserFavorites favorites, String category_name, int position);

        /**
         * 多选切换
         */
        void onSelectToggle(UserFavorites favorites, int position);

        /**
         * 作品点击，进入作品详情
         */
        void onItemClick(UserFavorites favorites, int position);
    }

    /**
     * Never null after construction, because the constructor falls back to the application
     * instance. It is used for colour lookups in onBindViewHolder.
     */
    public Context context;
    public LayoutInflater inflater;
    public FavoritesActionListener listener;
    /**
     * Held by reference, not copied, so contents changed outside the adapter only appear after a
     * notify call.
     */
    public ArrayList<UserFavorites> favorites;
    /**
     * Row whose play button mirrors the player; -1 matches no row.
     */
    public int selectedPosition = -1;
    //当前播放的作品
    public PlayableItem playingItem;

    //多选模式，开启后点击改为选中/取消选中
    public boolean selectMode;

    public TagStyler labelStyler;

    /**
     * A null context is replaced by the application instance before the inflater and TagStyler are
     * built, so both use the resolved context.
     */
    public FavoritesAdapter(Context context, ArrayList<UserFavorites> favorites) {
        this.context = context;
        if(context == null){
            this.context = UVoiceApplication.getInstance();
        }
        this.inflater = LayoutInflater.from(this.context);
        this.favorites = favorites;
        labelStyler = new TagStyler(this.context);
    }

    @Override
    public WorksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent without attaching, so the row gets the RecyclerView's layout
        // params; the RecyclerView attaches it itself.
        View render = inflater.inflate(R.layout.uc_work_item, parent, false);
        return new WorksViewHolder(render, context);
    }


    /**
     * Fills the existing TextView children of labelLayouts with labels in order and creates no
     * views, so at most getChildCount labels show. For example, 5 labels and 3 children show the
     * first 3, while 2 labels and 3 children show 2 and hide the third. A null or empty list
     * returns without touching the children, so callers hide the layout for that case.
     */
    public static void bindLabels(ArrayList<Label> labels, LinearLayout labelLayouts, TagStyler labelStyler) {
        if (labels != null && !labels.isEmpty()) {

            List<TextView> labelsViews = new ArrayList<>();
            // Every child is cast to TextView and hidden first, so slots left over from a recycled
            // row with more labels do not stay visible.
            for (int j = 0; j < labelLayouts.getChildCount(); j++) {
                TextView labelView = (TextView) labelLayouts.getChildAt(j);
                labelView.setVisibility(View.GONE);
                labelsViews.add(labelView);
            }

            int lSize = labels.size();

            // Bounded by both sizes, so extra labels are dropped instead of indexing past the
            // child list.
            for (int index = 0; index < lSize && index < labelsViews.size(); index++) {
                Label label = labels.get(index);
                labelsViews.get(index).setVisibility(View.VISIBLE);
                labelsViews.get(index).setText(label.text);
                // View.setBackground exists from API 16; older systems get the styler's default
                // colour instead of a per-label drawable.
                if (IflyEnvironment.getOsSdkVersion() >= 16) {
                    labelsViews.get(index).setBackground(labelStyler.createDrawable(label.rgb));
                } else {
                    labelsViews.get(index).setBackgroundColor(Color.parseColor(labelStyler.getDefaultColor()));
                }
            }

        }
    }

    /**
     * Gives the button one of three looks: progress, loading or the play icon. Progress or loading
     * needs three things: the row is at selectedPosition, playingItem is set, and playingItem is
     * the same object (==) as the player's current item. Every other row, or a missing
     * PlayerService, gets the play icon. A null button is ignored.
     */
    public final void updatePlayButton(PlayButton button, int position) {
        if (button == null) {
            return;
        }
        boolean bProgress = false;
        boolean bLoading = false;
        button.setPauseBgImg(R.drawable.seletor_btn_pause_transparent);

        if (position == selectedPosition && playingItem != null) {
            // 判断当前作品播放器的状态
            PlayerService player = PlayerHolder.getPlayerService();
            if (player != null) {
                PlayableItem playableItem = player.getPlayableItem();
                MusicPlayer.PlayState playState = player.getPlayState();
                // 播放器中的作品就是当前的作品
                if (playingItem == playableItem) {
                    // OPENING and PREPARE show loading, and PLAYING shows progress. Any other
                    // state leaves both flags false, which gives the play icon.
                    if (playState == MusicPlayer.PlayState.OPENING || playState == MusicPlayer.PlayState.PREPARE) {
                        bLoading = true;

                    } else if (playState == MusicPlayer.PlayState.PLAYING) {
                        bProgress = true;

                    } else {
                        bProgress = false;

                    }
                }
            }
        }

        if (bProgress) {
            // bProgress can only be true after PlayerService was found non-null above. Its total
            // duration is handed to the button for the progress display.
            button.showProgress(PlayerHolder.getPlayerService().getDuration());
        } else if (bLoading) {
            button.showLoading();
        } else {
            button.setPlayStatusIcon(R.drawable.seletor_btn_play_transparent);
        }
    }


    @Override
    public void onBindViewHolder(WorksViewHolder holder, int position) {
        // stateView is hidden and the content's left margin reset to 0 on every bind. This undoes
        // whatever a recycled row had; the params object is changed in place.
        if (holder == null) return;
        holder.stateView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentView
                .getLayoutParams();
        params.leftMargin = 0;
        final UserFavorites favorites = this.favorites.get(position);
        final Works works = favorites.works;
        if (works != null) {
            // The category text and its mark icon are shown or hidden together, depending on
            // whether the category name is non-blank.
            if (StringUtils2.isNotBlank(works.category_name)) {
                holder.categoryText.setText(works.category_name);
                holder.categoryText.setVisibility(View.VISIBLE);
                holder.categoryMark.setVisibility(View.VISIBLE);
            } else {
                holder.categoryText.setVisibility(View.GONE);
                holder.categoryMark.setVisibility(View.GONE);
            }

            holder.nameText.setText(works.works_name);
            if (works.labelSize() > 0) {
                holder.labelLayout.setVisibility(View.VISIBLE);
                bindLabels(works.labels, holder.labelLayout, labelStyler);
            } else {
                holder.labelLayout.setVisibility(View.GONE);
            }

            if ("2".equals(works.works_type)) {
                // The use count is formatted by NumberFormatUtils.formatIntCount and shown as
                // "<count> times used".
                holder.usedTimesText.setText(String.format("%s次采用", NumberFormatUtils.formatIntCount(works.used_times_int)));
            } else {
                holder.usedTimesText.setText(String.format("%s次采用", NumberFormatUtils.formatIntCount(works.used_times_int)));
            }

            //刷新底层播放器与当前布局控件的状态绑定
            updatePlayButton(holder.playButton, position);

            // Every colour is set in both branches, so a recycled row never keeps the other look.
            // Invalid works also hide the play button and show invalidView.
            if (works.valid()) {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.invalidView.setVisibility(View.GONE);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.uc_text_black));
                holder.categoryMark.setImageResource(R.drawable.ic_type_mark);
                holder.categoryText.setTextColor(context.getResources().getColor(R.color.uc_text_gray9));
                holder.usedTimesText.setTextColor(context.getResources().getColor(R.color.uc_text_greyb));
            } else {
                holder.playButton.setVisibility(View.GONE);
                holder.invalidView.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.uc_text_grace));
                holder.categoryMark.setImageResource(R.drawable.ic_type_mark_invalid);
                holder.categoryText.setTextColor(context.getResources().getColor(R.color.uc_text_grace));
                holder.usedTimesText.setTextColor(context.getResources().getColor(R.color.uc_text_grace));
                // Runs after bindLabels above, so it overrides the per-label backgrounds just set.
                // It walks every child, including slots that bindLabels hid.
                if (works.labelSize() > 0) {
                    //修改不可用的标签样式
                    for (int j = 0; j < holder.labelLayout.getChildCount(); j++) {
                        TextView labelView = (TextView) holder.labelLayout.getChildAt(j);
                        if (IflyEnvironment.getOsSdkVersion() >= 16) {
                            labelView.setBackground(labelStyler.createDrawable("#c2c2c2"));
                        } else {
                            labelView.setBackgroundResource(R.drawable.uc_common_label_invalid_bg);
                        }
                        labelView.setTextColor(context.getResources().getColor(R.color.uc_text_white));
                    }
                }
            }

            // In select mode the select icon, play button, category text and whole row all raise
            // onSelectToggle, so no tap can start playback or open details. The icon image follows
            // favorites.mSelectDelete. The adapter never changes that flag, so the listener must
            // update it and cause a rebind.
            if (selectMode) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position is the one from this bind; if the list is reordered
                            // without a rebind, it can point at a different entry.
                            listener.onSelectToggle(favorites, position);
                        }
                    }
                });

                if (favorites.mSelectDelete) {
                    holder.selectIcon.setImageResource(R.drawable.uc_common_icon_select);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.uc_common_icon_nor);
                }
                //屏蔽播放控件，标签，作品名称的点击事件
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSelectToggle(favorites, position);
                    }
                });
                holder.categoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSelectToggle(favorites, position);
                    }
                });
                //多选模式 item点击 改为选中/取消选中
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelectToggle(favorites, position);
                        }
                    }
                });

            } else {
                // Outside select mode, handlers are attached only for valid works. Invalid rows
                // clear them, so a recycled row cannot fire callbacks left from an earlier valid
                // item.
                holder.selectIcon.setVisibility(View.GONE);
                if (works.valid()) {
                    //作品列表点击，进入作品详情
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(favorites, position);
                            }
                        }
                    });

                    //播放点击，直接播放
                    holder.playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onPlayClick(favorites, position);
                            }
                        }
                    });

                    //发音人点击
                    holder.categoryText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onCategoryClick(favorites, works.category_name, position);
                            }
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(null);
                    holder.playButton.setOnClickListener(null);
                    holder.categoryText.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return favorites != null ? favorites.size() : 0;
    }

    /**
     * Compares references only. Passing the same list object after changing its contents does not
     * refresh, so the caller must notify in that case.
     */
    public void setFavorites(ArrayList<UserFavorites> favorites) {
        if (this.favorites != favorites) {
            this.favorites = favorites;
            notifyDataSetChanged();
        }
    }

    /**
     * Always rebinds every row, even when the position is unchanged, so each play button is
     * re-evaluated.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }


    //支持多选删除模式
    public void setSelectMode(boolean selectMode) {
        if (selectMode != this.selectMode) {
            this.selectMode = selectMode;
            notifyDataSetChanged();
        }
    }


    /**
     * Click handlers read this field at tap time, so a new listener takes effect for rows already
     * bound.
     */
    public void setListener(FavoritesActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify, so rows must be rebound for the play button to follow. updatePlayButton
     * matches it by identity against the player's item.
     */
    public void setPlayingItem(PlayableItem playingItem) {
        this.playingItem = playingItem;
    }

    /**
     * The views of one uc_work_item row.
     */
    public static class WorksViewHolder extends RecyclerView.ViewHolder {
        public final View stateView;
        public final View contentView;
        public final TextView nameText;
        public final TextView usedTimesText;
        public final TextView categoryText;
        public final ImageView categoryMark;
        public final LinearLayout labelLayout;
        public final PlayButton playButton;
        public final View invalidView;
        public final ImageView selectIcon;

        public WorksViewHolder(View itemView, Context context) {
            super(itemView);
            stateView = itemView.findViewById(R.id.iv_make);
            contentView = itemView.findViewById(R.id.info_layout);
            nameText = itemView.findViewById(R.id.name);
            usedTimesText = itemView.findViewById(R.id.usetimes);
            categoryText = itemView.findViewById(R.id.industry);
            categoryMark = itemView.findViewById(R.id.iv_industry);
            labelLayout = itemView.findViewById(R.id.label_layout);
            playButton = itemView.findViewById(R.id.play);
            invalidView = itemView.findViewById(R.id.invalid);
            selectIcon = itemView.findViewById(R.id.delete);
        }
    }
}
