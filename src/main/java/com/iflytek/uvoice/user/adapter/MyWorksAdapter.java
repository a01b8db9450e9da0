/*
 * Feeds a RecyclerView with one myworks_item_layout row per UserWorks. onCreateViewHolder builds a
 * WorksHolder that looks up the row's views once. onBindViewHolder passes each holder and position
 * to bindWorksHolder, which sets text, images and visibility from the work and wires click
 * handlers to an OnWorksActionListener. The list and the editMode flag are the shared state:
 * setWorks and setEditMode replace them and call notifyDataSetChanged, so every visible row is
 * bound again. In edit mode a row only reports deletes; otherwise it reports item clicks and, for
 * finished works, output, share and ring tone actions.
 */
package com.iflytek.uvoice.user.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DateUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.UserWorks;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.TagStyler;

import java.util.ArrayList;

public class MyWorksAdapter extends RecyclerView.Adapter {

    /**
     * Passed to applyStyle for the anchor label and held for the adapter's lifetime.
     */
    private final TagStyler helper;

    /**
     * When true, bindWorksHolder shows the delete button and sends row clicks to onDelete instead
     * of onItemClick.
     */
    private boolean editMode;
    /**
     * May be null; getItemCount then reports 0, so bindWorksHolder is never called on it.
     */
    private ArrayList<UserWorks> works;

    private int worksType;
    /**
     * May be null; every click handler checks it before calling.
     */
    private OnWorksActionListener worksListener;

    public MyWorksAdapter(TagStyler helper, ArrayList<UserWorks> works, int worksType,
                          OnWorksActionListener worksListener) {
        this.helper = helper;
        this.worksType = worksType;
        this.works = works;
        this.worksListener = worksListener;
    }

    /**
     * Rebinds all rows only when the mode actually changes, so repeated calls with the same value
     * trigger no redraw.
     */
    public void setEditMode(boolean edit) {
        if (edit != editMode) {
            editMode = edit;
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list object itself rather than a copy, then rebinds everything.
     */
    public void setWorks(ArrayList<UserWorks> works) {
        this.works = works;
        notifyDataSetChanged();
    }

    /**
     * Both getters return the same list the adapter binds from, so changes made through either one
     * show up in the rows once the adapter is notified.
     */
    public ArrayList<UserWorks> getWorkItems() {
        return works;
    }

    public ArrayList<UserWorks> getWorks() {
        return works;
    }

    /**
     * Sets every view a row can show, because a recycled holder still carries the previous work's
     * state; that is why each branch below sets visibility both ways. The anonymous listeners
     * capture work and position as they are when the row is bound.
     */
    public void bindWorksHolder(WorksHolder holder, final int position) {
        final UserWorks work = works.get(position);
        holder.nameText.setText(work.works_name);
        FrescoHelper.loadImage(holder.anchorAvatar, work.speaker_url);
        holder.anchorSize.setText(work.getAnchorName());
        // getSpeakerVip values 1 and 2 each show the label with its own text. Any other value
        // hides it, so a recycled row does not keep an old tag.
        if (work.getSpeakerVip() == 1) {
            holder.anchorLabel.setVisibility(View.VISIBLE);
            helper.applyStyle(holder.anchorLabel, "VIP免费", 0xFF59C943);
        }
        else if (work.getSpeakerVip() == 2) {
            holder.anchorLabel.setVisibility(View.VISIBLE);
            helper.applyStyle(holder.anchorLabel, "付费", 0xFF59C943);
        }
        else {
            holder.anchorLabel.setVisibility(View.GONE);
        }
        holder.createTime.setText(DateUtils.format("yyyy-MM-dd HH:mm", work.create_at));
        // The scene image is used only when both scene_url and scene_name are non-empty; otherwise
        // the virtual_normal drawable is shown.
        if (work.scene_url!=null && StringUtils.isNotEmpty(work.scene_url) && work.scene_name != null && StringUtils.isNotEmpty(work.scene_name)) {
            holder.nameIcon.setImageURI(work.scene_url);
        } else {
            holder.nameIcon.setImageResource(R.drawable.virtual_normal);
        }

        // sensitive_checked values 0, 1 and 2 each get their own text and color; any other value
        // clears the text.
        if (work.sensitive_checked == 0) {
            holder.reviewText.setText("内容待审核");
            holder.reviewText.setTextColor(Color.parseColor("#B8B8B8"));
        }else if (work.sensitive_checked == 1) {
            holder.reviewText.setText("审核已通过");
            holder.reviewText.setTextColor(Color.parseColor("#129C36"));
        }else if (work.sensitive_checked == 2) {
            holder.reviewText.setText("审核未通过");
            holder.reviewText.setTextColor(Color.parseColor("#FF5F44"));
        }else {
            holder.reviewText.setText("");
        }

        // Handles three synthesis states. Error shows a plain text button, success shows the
        // output actions, and anything else shows progress: for example, a percent of 40 gives the
        // text 已合成40%，待导出. The ring tone entry needs both success and is_ring == 1.
        if (work.synthError()) {
            holder.outputButton.setVisibility(View.VISIBLE);
            // Resource id 0 removes the button's background drawable.
            holder.outputButton.setBackgroundResource(0);
            holder.outputButton.setText("合成失败");
            holder.outputButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.outputLayout.setVisibility(View.GONE);
            holder.ringToneLayout.setVisibility(View.GONE);
        } else if (work.synthSuccess()) {
            holder.outputButton.setVisibility(View.GONE);
            holder.outputLayout.setVisibility(View.VISIBLE);
            holder.ringToneLayout.setVisibility(work.is_ring == 1 ? View.VISIBLE : View.GONE);
        } else {
            holder.outputButton.setVisibility(View.VISIBLE);
            holder.outputButton.setBackgroundResource(0);
            holder.outputButton.setText("已合成" + work.percent + "%，待导出");
            holder.outputButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.outputLayout.setVisibility(View.GONE);
            holder.ringToneLayout.setVisibility(View.GONE);
        }

        // Runs after the state block above and overrides it. In edit mode the output button, the
        // output actions and the ring tone entry are hidden whatever the synthesis state.
        if (editMode) {
            holder.outputButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.outputLayout.setVisibility(View.GONE);
            holder.ringToneLayout.setVisibility(View.GONE);
            // In edit mode both the delete button and the whole row report onDelete, so a tap
            // anywhere on the row counts.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (worksListener != null) {
                        worksListener.onDelete(work, position);
                    }
                }
            });
            // The adapter never changes mSelectDelete itself. The selected icon appears only after
            // the listener updates that flag and the row is bound again.
            if (work.mSelectDelete) {
                holder.deleteButton.setImageResource(R.drawable.store_delete_sel);
            }else {
                holder.deleteButton.setImageResource(R.drawable.store_delete_nor);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (worksListener != null) {
                        worksListener.onDelete(work, position);
                    }
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            // Repeats the state logic from above to restore the views that edit mode hides. For
            // the same work it gives the same visibility as the first block.
            if (work.synthError()) {
                holder.outputButton.setVisibility(View.VISIBLE);
                holder.outputButton.setBackgroundResource(0);
                holder.outputButton.setText("合成失败");
                holder.outputButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.outputLayout.setVisibility(View.GONE);
                holder.ringToneLayout.setVisibility(View.GONE);
            } else if (work.synthSuccess()) {
                holder.outputButton.setVisibility(View.GONE);
                holder.outputLayout.setVisibility(View.VISIBLE);
                holder.ringToneLayout.setVisibility(work.is_ring == 1 ? View.VISIBLE : View.GONE);
            } else {
                holder.outputButton.setVisibility(View.VISIBLE);
                holder.outputButton.setBackgroundResource(0);
                holder.outputButton.setText("已合成" + work.percent + "%，待导出");
                holder.outputButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.outputLayout.setVisibility(View.GONE);
                holder.ringToneLayout.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (worksListener != null) {
                        worksListener.onItemClick(work, position);
                    }
                }
            });

            // Action handlers are attached only for finished works; outputLayout and
            // ringToneLayout are visible only in that state.
            if (work.synthSuccess()) {
                holder.outputLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (worksListener != null) {
                            worksListener.onOutput(work, position);
                        }
                    }
                });
                holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (worksListener != null) {
                            worksListener.onShare(work);
                        }
                    }
                });
                holder.ringToneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (worksListener != null) {
                            worksListener.onRingTone(work, position);
                        }
                    }
                });
            }
        }
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates WorksHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWorksHolder((WorksHolder)holder, position);
    }

    /**
     * viewType is ignored because every row uses the same layout. Passing parent with attachToRoot
     * false gives the row layout params from the RecyclerView but leaves attaching it to the
     * RecyclerView.
     */
    public WorksHolder createWorksHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.myworks_item_layout, parent, false);
        return new WorksHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWorksHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return works != null ? works.size() : 0;
    }

    /**
     * Callbacks fired from the row click handlers; onShare receives no position.
     */
    public interface OnWorksActionListener {
        public void onItemClick(UserWorks works, int position);
        public void onOutput(UserWorks works, int position);
        public void onDelete(UserWorks works, int position);
        public void onShare(UserWorks works);
        public void onRingTone(UserWorks works, int position);
    }

    /**
     * Resolves each child view once when the row is inflated, so binding does no lookups. A field
     * whose id is missing from myworks_item_layout ends up null.
     */
    public class WorksHolder extends RecyclerView.ViewHolder {

        public final TextView outputButton;
        public final ImageView deleteButton;
        public final TextView nameText;
        public final TextView anchorLabel;
        public final TextView anchorSize;
        public final TextView sceneName;
        public final TextView createTime;
        public final View outputLayout;
        public final View shareLayout;
        public final View downloadLayout;
        public final View exportView;
        public final View downloadView;
        public final View shareView;
        public final View ringToneLayout;
        public final SimpleDraweeView anchorAvatar;
        public final TextView reviewText;
        public final SimpleDraweeView sceneIcon;
        public final LinearLayout sceneLayout;
        public final SimpleDraweeView nameIcon;

        public WorksHolder(View itemView) {
            super(itemView);
            outputButton = (TextView) itemView.findViewById(R.id.outputbtn);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete);
            nameText = (TextView) itemView.findViewById(R.id.name);
            anchorLabel = (TextView) itemView.findViewById(R.id.anchor_label);
            anchorSize = (TextView) itemView.findViewById(R.id.anchor_size);
            sceneName = (TextView) itemView.findViewById(R.id.scene_name);
            createTime = (TextView) itemView.findViewById(R.id.createtime);
            outputLayout = itemView.findViewById(R.id.rl_output);
            shareLayout = itemView.findViewById(R.id.rl_share);
            downloadLayout = itemView.findViewById(R.id.rl_download);
            exportView = itemView.findViewById(R.id.work_export);
            downloadView = itemView.findViewById(R.id.work_download);
            shareView = itemView.findViewById(R.id.work_share);
            ringToneLayout = itemView.findViewById(R.id.rl_ring_tone);
            anchorAvatar = (SimpleDraweeView) itemView.findViewById(R.id.work_anchor_avatar);

            sceneIcon = (SimpleDraweeView) itemView.findViewById(R.id.scene_icon);
            sceneLayout = (LinearLayout) itemView.findViewById(R.id.scene_layout);
            nameIcon = (SimpleDraweeView) itemView.findViewById(R.id.name_icon);
            reviewText = (TextView)itemView.findViewById(R.id.review_text);
        }
    }
}
