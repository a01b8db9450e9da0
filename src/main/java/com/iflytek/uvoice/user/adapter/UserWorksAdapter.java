/*
 * Lists a user's works in a RecyclerView, one uc_item_zuopin row per UserWorks entry plus one
 * trailing footer row, and sends taps to a WorksActionListener. onBindViewHolder first shows the
 * work's details, review state and synthesis state (failed, done or in progress). It then either
 * switches the row to select mode, where taps raise onSelect, or wires the item, download, share
 * and ring taps. getItemCount adds the footer only when the list is non-empty, and setWorks and
 * setSelectMode rebind all rows.
 */
package com.iflytek.uvoice.user.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.UserWorks;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.TagStyler;

import java.util.ArrayList;

/**
 * 作品列表适配器
 */
public class UserWorksAdapter extends RecyclerView.Adapter<UserWorksAdapter.WorksViewHolder> {

    /**
     * Styles the VIP or paid tag next to the speaker name; it is supplied by the caller.
     */
    public final TagStyler labelStyler;
    /**
     * Held by reference; getWorks and getAllWorks both return this same object.
     */
    public ArrayList<UserWorks> works;
    public WorksActionListener listener;
    //多选模式，开启后点击改为选中/取消选中
    public boolean selectMode;

    /**
     * In select mode only onSelect is raised. Outside it, item taps raise onItemClick, and
     * download, share and ring are wired only for successfully synthesized works.
     */
    public interface WorksActionListener {
        //多选事件收发
        void onSelect(UserWorks works, int position);

        //振铃操作点击
        void onRingClick(UserWorks works, int position);

        //文件下载点击
        void onDownloadClick(UserWorks works, int position);

        //文件分享
        void onShareClick(UserWorks works);

        //作品点击
        void onItemClick(UserWorks works, int position);
    }

    /**
     * Holds the views of one row. Data rows and the footer row share this layout.
     */
    public class WorksViewHolder extends RecyclerView.ViewHolder {
        public final TextView stateText;
        public final ImageView selectIcon;
        public final TextView nameText;
        public final TextView vipLabel;
        public final TextView anchorName;
        public final TextView timeText;
        public final View downloadView;
        public final View buttonLayout;
        public final View shareView;
        public final View typeLayout;
        public final View markButton;
        public final View activityIcon;
        public final View ringView;
        public final SimpleDraweeView speakerImage;
        public final SimpleDraweeView sceneImage;
        public final TextView checkStateText;
        public final TextView outOfDateText;
        public final RelativeLayout contentLayout;
        public final View itemFooter;
        public final TextView footerText;

        public WorksViewHolder(View convertView) {
            super(convertView);
            stateText = (TextView) convertView.findViewById(R.id.uc_update_state_tv);
            selectIcon = (ImageView) convertView.findViewById(R.id.uc_item_line_select);
            nameText = (TextView) convertView.findViewById(R.id.uc_screen_item_sentence);
            vipLabel = (TextView) convertView.findViewById(R.id.uc_button_title);
            anchorName = (TextView) convertView.findViewById(R.id.uclicktime);
            TextView descText = (TextView) convertView.findViewById(R.id.scene_name);
            timeText = (TextView) convertView.findViewById(R.id.uc_item_tv_time);
            downloadView = convertView.findViewById(R.id.uc_iv_media_control);
            buttonLayout = convertView.findViewById(R.id.uc_button_layout);
            shareView = convertView.findViewById(R.id.uc_reduction_popup);
            typeLayout = convertView.findViewById(R.id.uc_zuopin_type_ll);
            markButton = convertView.findViewById(R.id.uc_mark_button);
            activityIcon = convertView.findViewById(R.id.uc_iv_activity_icon);
            ringView = convertView.findViewById(R.id.create_ring_rl);
            speakerImage = (SimpleDraweeView) convertView.findViewById(R.id.uc_activity_photo);
            SimpleDraweeView descImage = (SimpleDraweeView) convertView.findViewById(R.id.scene_icon);
            LinearLayout descLayout = (LinearLayout) convertView.findViewById(R.id.scene_layout);
            sceneImage = (SimpleDraweeView) convertView.findViewById(R.id.uc_item_iv_head);
            checkStateText = (TextView) convertView.findViewById(R.id.uc_sensitive_checked_title);
            outOfDateText = (TextView) convertView.findViewById(R.id.count_down_time_tv);
            contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_works_bg);
            itemFooter = convertView.findViewById(R.id.vw_works_footer);
            footerText = (TextView) convertView.findViewById(R.id.uc_sensitive_checked_title_footer);
        }
    }


    public UserWorksAdapter(TagStyler labelStyler, ArrayList<UserWorks> works, int deviceWidth, WorksActionListener listener) {
        this.labelStyler = labelStyler;
        this.works = works;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(final WorksViewHolder holder, final int position) {
        // getItemCount reports works.size() + 1, so the position equal to works.size() is the
        // footer: content hidden, footer text shown. For example, with 3 works, positions 0 to 2
        // are data rows and 3 is the footer.
        if (position == works.size()) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.footerText.setVisibility(View.VISIBLE);
            holder.itemFooter.setVisibility(View.GONE);
        } else {
            // Data rows restore content and footer visibility that a recycled footer row may have
            // changed.
            holder.footerText.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.itemFooter.setVisibility(View.VISIBLE);
            final UserWorks work = works.get(position);
            holder.nameText.setText(work.works_name);
            FrescoHelper.loadImage(holder.speakerImage, work.speaker_url);

            holder.anchorName.setText(work.getAnchorName());
            // Speaker VIP flag 1 shows a "VIP free" tag and 2 a "paid" tag, both in the same
            // colour. Any other value hides the tag.
            if (work.getSpeakerVip() == 1) {
                holder.vipLabel.setVisibility(View.VISIBLE);
                labelStyler.applyStyle(holder.vipLabel, "VIP免费", 0xff59c943);
            } else if (work.getSpeakerVip() == 2) {
                holder.vipLabel.setVisibility(View.VISIBLE);
                labelStyler.applyStyle(holder.vipLabel, "付费", 0xff59c943);
            } else {
                holder.vipLabel.setVisibility(View.GONE);
            }
            holder.timeText.setText(DateUtils.formatTime("yyyy-MM-dd HH:mm", work.create_at));
            // The scene image is loaded from the URL only when both the URL and the scene name are
            // non-blank; otherwise the default scene icon is used.
            if (work.scene_url != null && StringUtils2.isNotBlank(work.scene_url) && work.scene_name != null && StringUtils2.isNotBlank(work.scene_name)) {
                holder.sceneImage.setImageURI(work.scene_url);
            } else {
                holder.sceneImage.setImageResource(R.drawable.icon_default_scene);
            }

            // Values other than 0, 1 or 2 clear the text, so a recycled row shows no old state.
            if (work.sensitive_checked == 0) {
                holder.checkStateText.setText("内容待审核");
                holder.checkStateText.setTextColor(Color.parseColor("#B8B8B8"));

            } else if (work.sensitive_checked == 1) {
                holder.checkStateText.setText("审核已通过");
                holder.checkStateText.setTextColor(Color.parseColor("#129C36"));

            } else if (work.sensitive_checked == 2) {
                holder.checkStateText.setText("审核未通过");
                holder.checkStateText.setTextColor(Color.parseColor("#FF5F44"));
            } else {
                holder.checkStateText.setText("");
            }


            // Failed synthesis shows a failure text. Success hides the state text and shows
            // download, or the out-of-date text instead once isOutOfDate is true, plus the ring
            // view when is_ring is 1. Any other state shows "<percent>% synthesized, awaiting
            // export". Each branch sets all four views, so recycled rows do not keep old state.
            if (work.synthError()) {
                holder.stateText.setVisibility(View.VISIBLE);
                // Resource 0 removes any background the state text had.
                holder.stateText.setBackgroundResource(0);
                holder.stateText.setText("合成失败");
                holder.stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                holder.downloadView.setVisibility(View.GONE);
                holder.outOfDateText.setVisibility(View.GONE);
                holder.ringView.setVisibility(View.GONE);
            } else if (work.synthSuccess()) {
                holder.stateText.setVisibility(View.GONE);
                if (work.isOutOfDate()) {
                    holder.downloadView.setVisibility(View.GONE);
                    holder.outOfDateText.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadView.setVisibility(View.VISIBLE);
                    holder.outOfDateText.setVisibility(View.GONE);
                }
                holder.ringView.setVisibility(work.is_ring == 1 ? View.VISIBLE : View.GONE);
            } else {
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setBackgroundResource(0);
                holder.stateText.setText("已合成" + work.percent + "%，待导出");
                holder.stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                holder.downloadView.setVisibility(View.GONE);
                holder.outOfDateText.setVisibility(View.GONE);
                holder.ringView.setVisibility(View.GONE);
            }

            // Select mode overrides the state views chosen above: state, download, out-of-date and
            // ring are hidden and the select icon is shown. The icon follows work.mSelectDelete,
            // which the adapter never changes itself.
            if (selectMode) {
                holder.stateText.setVisibility(View.GONE);
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.downloadView.setVisibility(View.GONE);
                holder.outOfDateText.setVisibility(View.GONE);
                holder.ringView.setVisibility(View.GONE);

                holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelect(work, position);
                        }
                    }
                });
                if (work.mSelectDelete) {
                    holder.selectIcon.setImageResource(R.drawable.uc_common_icon_select);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.uc_common_icon_nor);
                }

                //多选模式 item点击 改为选中/取消选中
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelect(work, position);
                        }
                    }
                });
                // contentLayout has its own listener and takes taps inside its area. It must be
                // redirected here too, or it would keep raising onItemClick from an earlier bind.
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelect(work, position);
                        }
                    }
                });
            } else {
                // Leaving select mode clears the row-level listener, and item taps go through
                // contentLayout instead. The select icon keeps its listener but is hidden.
                holder.selectIcon.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);

                if (work.synthError()) {
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.stateText.setBackgroundResource(0);
                    holder.stateText.setText("合成失败");
                    holder.stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                    holder.downloadView.setVisibility(View.GONE);
                    holder.outOfDateText.setVisibility(View.GONE);
                    holder.ringView.setVisibility(View.GONE);
                } else if (work.synthSuccess()) {
                    holder.stateText.setVisibility(View.GONE);
                    if (work.isOutOfDate()) {
                        holder.downloadView.setVisibility(View.GONE);
                        holder.outOfDateText.setVisibility(View.VISIBLE);
                    } else {
                        holder.downloadView.setVisibility(View.VISIBLE);
                        holder.outOfDateText.setVisibility(View.GONE);
                    }
                    holder.ringView.setVisibility(work.is_ring == 1 ? View.VISIBLE : View.GONE);
                } else {
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.stateText.setBackgroundResource(0);
                    holder.stateText.setText("已合成" + work.percent + "%，待导出");
                    holder.stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                    holder.downloadView.setVisibility(View.GONE);
                    holder.outOfDateText.setVisibility(View.GONE);
                    holder.ringView.setVisibility(View.GONE);
                }

                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(work, position);
                        }
                    }
                });

                // Share is cleared first and re-attached only for successful works. Download and
                // ring may keep old listeners, but they are hidden in every other state, so they
                // cannot be tapped.
                holder.shareView.setOnClickListener(null);
                if (work.synthSuccess()) {
                    //点击下载
                    holder.downloadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // The position is the index from this bind.
                                listener.onDownloadClick(work, position);
                            }
                        }
                    });

                    //点击分享
                    holder.shareView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onShareClick(work);
                            }
                        }
                    });

                    //点击振铃
                    holder.ringView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onRingClick(work, position);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public WorksViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.uc_item_zuopin, viewGroup, false);
        return new WorksViewHolder(v);
    }


    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows and no footer. Otherwise one extra row is added for
        // the footer, so 3 works give 4 rows.
        return works != null && works.size() > 0 ? works.size() + 1 : 0;
    }


    /**
     * Always rebinds, even for the same list object; a null list empties the view.
     */
    public void setWorks(ArrayList<UserWorks> works) {
        this.works = works;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made through it need a rebind to show.
     */
    public ArrayList<UserWorks> getWorks() {
        return works;
    }

    public ArrayList<UserWorks> getAllWorks() {
        return this.works;
    }

    //支持多选删除模式
    public void setSelectMode(boolean selectMode) {
        // Rebinds only on a real change, since each row's visibility and listeners depend on the
        // flag.
        if (selectMode != this.selectMode) {
            this.selectMode = selectMode;
            notifyDataSetChanged();
        }
    }


}
