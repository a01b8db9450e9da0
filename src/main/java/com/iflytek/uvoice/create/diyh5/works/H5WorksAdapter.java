/*
 * Binds a list of H5 works to RecyclerView rows that show a title, creation time, thumbnail and
 * review status, and passes row actions to a WorksItemListener. The adapter has two modes. In
 * manage mode a row click flips the work's mSelectDelete flag and redraws that row. In normal mode
 * clicks open the work, take it offline, or expand the row's inline H5WorksManageView.
 * selectedPosition records which row is expanded, and the view holder's toggleSelection collapses
 * the previously expanded row when another one opens. Both setWorks and setManageMode redraw every
 * row.
 */
package com.iflytek.uvoice.create.diyh5.works;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DateUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.controlview.LoadingView;
import com.iflytek.domain.bean.H5Works;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.diyh5.utils.ItemAnimationUtils;

import java.util.List;

public class H5WorksAdapter extends RecyclerView.Adapter<H5WorksAdapter.H5WorksViewHolder> {

    private Context context;
    private boolean manageMode;
    private List<H5Works> works;
    private WorksItemListener listener;
    private H5WorksViewHolder selectedHolder;
    /**
     * Adapter position of the row whose manage view is expanded. A value of -1 means no row is
     * expanded.
     */
    private int selectedPosition = -1;

    public H5WorksAdapter(Context context, List<H5Works> works, WorksItemListener listener) {
        this.context = context;
        this.works = works;
        this.listener = listener;
    }

    public List<H5Works> getWorks() {
        return works;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives. Any
        // non-zero count implies the list is non-null, which onBindViewHolder relies on.
        return (works != null && !works.isEmpty()) ? works.size() : 0;
    }

    @Override
    public void onBindViewHolder(final H5WorksViewHolder viewHolder, final int position) {
        if (viewHolder != null) {
            final H5Works work = works.get(position);
            if (work != null) {
                viewHolder.titleView.setText(work.works_name);
                viewHolder.timeView.setText(DateUtils.formatTime("yyyy-MM-dd HH:mm", work.create_at));
                FrescoHelper.loadImage(viewHolder.thumbnailView, work.thumb_url);

                // 初始状态
                viewHolder.hintView.setVisibility(View.GONE);
                // Recycled holders may still show another row's expanded panel or hint, so both
                // are hidden on every bind.
                viewHolder.manageView.setVisibility(View.GONE);

                // 重置item状态
                if (selectedPosition == position) {
                    // The bind above has just collapsed this row, so the record is cleared to
                    // match. Otherwise the next toggle on this row would take the collapse branch
                    // for a panel that is already hidden.
                    selectedPosition = -1;
                }

                // The toggle is re-enabled on every bind because the unknown-status branch below
                // disables it, and a recycled holder would otherwise keep that state.
                viewHolder.manageToggleView.setEnabled(true);
                viewHolder.manageToggleView.setAlpha(1);

                // The status code picks the label, its color and whether the offline button works.
                // Codes 0, 3 and 4 disable the button (alpha 0.4), while 1 and 2 enable it.
                if (work.status_at == 0) {
                    viewHolder.statusText.setText("审核不通过");
                    viewHolder.statusText.setTextColor(Color.parseColor("#FF5F44"));
                    viewHolder.offlineButton.setEnabled(false);
                    viewHolder.offlineButton.setAlpha(0.4f);
                } else if (work.status_at == 1) {
                    viewHolder.statusText.setText("审核通过");
                    viewHolder.statusText.setTextColor(Color.parseColor("#60BB10"));
                    viewHolder.offlineButton.setEnabled(true);
                    viewHolder.offlineButton.setAlpha(1f);
                } else if (work.status_at == 2) {
                    viewHolder.statusText.setText("待审核");
                    viewHolder.statusText.setTextColor(Color.parseColor("#FF3754"));
                    viewHolder.offlineButton.setEnabled(true);
                    viewHolder.offlineButton.setAlpha(1f);
                } else if (work.status_at == 3) {
                    viewHolder.statusText.setText("该作品已下线");
                    viewHolder.statusText.setTextColor(Color.parseColor("#FF5F44"));
                    viewHolder.offlineButton.setEnabled(false);
                    viewHolder.offlineButton.setAlpha(0.4f);
                } else if (work.status_at == 4) {
                    viewHolder.statusText.setText("被举报待审核");
                    viewHolder.statusText.setTextColor(Color.parseColor("#FF5F44"));
                    viewHolder.offlineButton.setEnabled(false);
                    viewHolder.offlineButton.setAlpha(0.4f);
                } else {
                    // Any code outside 0–4 also disables and dims the manage toggle, so the row
                    // cannot be expanded.
                    viewHolder.statusText.setText("状态未知");
                    viewHolder.statusText.setTextColor(Color.parseColor("#FF5F44"));
                    viewHolder.offlineButton.setEnabled(false);
                    viewHolder.manageToggleView.setEnabled(false);
                    viewHolder.offlineButton.setAlpha(0.4f);
                    viewHolder.manageToggleView.setAlpha(0.4f);
                    viewHolder.manageView.setVisibility(View.GONE);
                }

                // 管理模式下
                if (manageMode) {
                    viewHolder.selectIcon.setVisibility(View.VISIBLE);
                    viewHolder.actionBar.setVisibility(View.GONE);
                    // The checkbox icon mirrors the work's mSelectDelete flag, so the checked
                    // state is restored from the data on each rebind.
                    if (work.mSelectDelete) {
                        viewHolder.selectIcon.setImageResource(R.drawable.h5_work_select_checked);
                    } else {
                        viewHolder.selectIcon.setImageResource(R.drawable.h5_work_select_normal);
                    }

                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is stored on the work object itself, so it survives
                            // scrolling and can be read back from the list returned by getWorks.
                            work.mSelectDelete = !work.mSelectDelete;
                            // This redraws the row at its bind-time position, which rebinds it
                            // with the new icon.
                            notifyItemChanged(position);
                        }
                    });
                } else {
                    // 普通展示状态
                    viewHolder.selectIcon.setVisibility(View.GONE);
                    viewHolder.actionBar.setVisibility(View.VISIBLE);
                    // In normal mode a row click opens the work through the listener. No selection
                    // flag is touched.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(work);
                            }
                        }
                    });

                    viewHolder.offlineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemOperate(work);
                            }
                        }
                    });

                    viewHolder.manageToggleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener can veto expansion per work. Without a listener, the
                            // toggle does nothing.
                            if (listener != null && listener.canSelectItem(work)) {
                                viewHolder.toggleSelection(viewHolder.manageToggleView);
                            }
                        }
                    });

                    // The manage view receives the work and the same listener, which also serves
                    // as its OnWorksActionListener, so its actions reach the adapter's owner.
                    viewHolder.manageView.setWorks(work);
                    viewHolder.manageView.setOnItemClickListener(listener);
                    viewHolder.offlineButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public H5WorksViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means the layout's root layout params are not applied.
        View itemView = View.inflate(context, R.layout.item_h5_works, null);

        return new H5WorksViewHolder(itemView);
    }

    /**
     * The caller's list reference is kept as is, and all rows are redrawn.
     */
    public void setWorks(List<H5Works> works) {
        this.works = works;
        notifyDataSetChanged();
    }

    /**
     * 开启/关闭删除模式
     */
    public void setManageMode(boolean manageMode) {
        // The adapter redraws only when the mode actually changes, so repeated calls with the same
        // value cost nothing.
        if (manageMode != this.manageMode) {
            this.manageMode = manageMode;
            notifyDataSetChanged();
        }
    }

    /**
     * This is an inner class so that toggleSelection can read and update the adapter's
     * selectedPosition and selectedHolder.
     */
    public class H5WorksViewHolder extends RecyclerView.ViewHolder {

        public final SimpleDraweeView thumbnailView;
        public final TextView titleView;
        public final TextView timeView;
        public final ImageView selectIcon;
        public final View manageToggleView;
        public final View offlineButton;
        public final View hintView;
        public final RelativeLayout actionBar;
        public final TextView statusText;
        public final H5WorksManageView manageView;

        public H5WorksViewHolder(View itemView) {
            super(itemView);

            thumbnailView = (SimpleDraweeView) itemView.findViewById(R.id.image_thumbnail);
            hintView = itemView.findViewById(R.id.view_hint);
            TextView reviewingHintView = (TextView) itemView.findViewById(R.id.text_reviewing_hint);
            LoadingView loadingView = (LoadingView) itemView.findViewById(R.id.loadingview);
            titleView = (TextView) itemView.findViewById(R.id.text_title);
            timeView = (TextView) itemView.findViewById(R.id.text_time);
            selectIcon = (ImageView) itemView.findViewById(R.id.image_item_select);
            manageToggleView = itemView.findViewById(R.id.image_item_manage);
            offlineButton = itemView.findViewById(R.id.text_offline);
            actionBar = (RelativeLayout) itemView.findViewById(R.id.layout_action_bar);
            statusText = (TextView) itemView.findViewById(R.id.status_text);
            manageView = (H5WorksManageView) itemView.findViewById(R.id.manage_view);
        }

        public View getSelfManageView() {
            return manageView;
        }

        /**
         * Example: with row 2 expanded (selectedPosition 2), a tap on row 5 stores 2 as
         * prePosition, sets selectedPosition to 5, animates row 5 open and closes row 2. A second
         * tap on row 5 matches selectedPosition, resets it to -1 and animates row 5 closed.
         */
        public void toggleSelection(View operationView) {
            if (selectedPosition == getAdapterPosition()) {
                selectedHolder = this;
                selectedPosition = -1;

                // 再次点击已展开的项，将其收起
                ItemAnimationUtils.hideItemView(this, getSelfManageView(), true);
            } else {
                final int prePosition = selectedPosition;
                selectedPosition = getAdapterPosition();

                ItemAnimationUtils.showItemView(this, getSelfManageView(), true);

                // 如果有已展开的ItemView，同时要隐藏
                H5WorksViewHolder holder = (H5WorksViewHolder) ((RecyclerView) itemView.getParent()).findViewHolderForAdapterPosition(prePosition);
                if (holder != null) {
                    ItemAnimationUtils.hideItemView(holder, holder.getSelfManageView(), true);
                }
            }
        }
    }

    public interface WorksItemListener extends H5WorksManageView.OnWorksActionListener {
        void onItemClick(H5Works work);

        void onItemOperate(H5Works work);

        boolean canSelectItem(H5Works work);
    }
}
