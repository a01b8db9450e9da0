/*
 * Drives a RecyclerView whose single list mixes VideoWorks and WorkData objects, told apart with
 * instanceof at bind time. The full bind fills the name, time and thumbnail and the synthesis or
 * review state, decides whether publishing is allowed, and then wires clicks to an
 * OnWorkActionListener according to editMode. In edit mode rows show a selection mark and taps
 * report onSelectChanged. Otherwise the edit button, publish button and row report per-type
 * callbacks. setEditMode and setItems redraw every row, while the payload overload of
 * onBindViewHolder refreshes only the selection state in edit mode.
 */
package com.iflytek.uvoice.user.adapter;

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
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.controlview.LoadingView;
import com.iflytek.domain.bean.VideoWorks;
import com.iflytek.uvoice.R;
import com.iflytek.ys.core.util.common.StringUtils;
import com.evdatix.meishe.data.WorkData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoWorksAdapter extends RecyclerView.Adapter<VideoWorksAdapter.VideoWorksHolder> {

    /**
     * Holds VideoWorks and WorkData objects; a null entry or one of any other type leaves its
     * recycled row as it was.
     */
    public List<Object> items;
    public Context context;
    /**
     * Changed only through setEditMode, which rebinds every row so that buttons and selection
     * marks switch together.
     */
    public boolean editMode;
    /**
     * May be null; every click handler checks it before calling.
     */
    public OnWorkActionListener listener;

    public VideoWorksAdapter(Context context, List<Object> items, OnWorkActionListener listener){
        // context is used for inflation and for string resources while binding.
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy, so callers see the same objects whose selection flags the
     * adapter reads.
     */
    public List<Object> getItems(){
        return items;
    }

    @Override
    public VideoWorksHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the RecyclerView's layout manager supplies the row's
        // layout params when the row is attached.
        View view = View.inflate(context, R.layout.video_works_item, null);
        return new VideoWorksHolder(view);
    }


    @Override
    public void onBindViewHolder(final VideoWorksHolder holder, final int position) {
        if(null == holder){
            return;
        }

        // position is captured by the click listeners below, so callbacks receive the position as
        // of this bind.
        Object object = items.get(position);

        if(null == object){
            return;
        }

        // VideoWorks rows load thumb_url through FrescoHelper and format created_at to minute
        // precision.
        if(object instanceof VideoWorks) {
            final VideoWorks works = (VideoWorks) object;

            holder.getName().setText(works.name);
            holder.getCreatedTime().setText(DateUtils.formatTime("yyyy-MM-dd HH:mm", works.created_at));
            FrescoHelper.loadImage(holder.getThumbnail(), works.thumb_url);

            // Shown again here because the WorkData branch hides the edit button and status text,
            // and holders are shared between both types.
            holder.getEditButton().setVisibility(View.VISIBLE);
            holder.getStatusText().setVisibility(View.VISIBLE);
            // Edit and publish are enabled only after synthesis has succeeded. Otherwise both are
            // disabled and dimmed to 0.4 alpha, and the status overlay shows failure without a
            // spinner, or not-started and in-progress with a spinner.
            if (works.isSynthSuccess()) {
                //合成成功后才能编辑和发布
                holder.getEditButton().setEnabled(true);
                holder.getPublishButton().setEnabled(true);
                holder.getEditButton().setAlpha(1f);
                holder.getPublishButton().setAlpha(1f);
                holder.getStatusContainer().setVisibility(View.GONE);
            } else {
                //未合成成功时无法编辑和发布
                holder.getEditButton().setEnabled(false);
                holder.getPublishButton().setEnabled(false);
                holder.getEditButton().setAlpha(0.4f);
                holder.getPublishButton().setAlpha(0.4f);
                // If none of these three checks matches, the status overlay keeps the state the
                // recycled row had.
                if(works.isSynthError()){
                    holder.getStatusContainer().setVisibility(View.VISIBLE);
                    holder.getLoadingView().setVisibility(View.GONE);
                    holder.getStatusText().setText("合成失败");
                }else if(works.isSynthNoStart()){
                    holder.getStatusContainer().setVisibility(View.VISIBLE);
                    holder.getLoadingView().setVisibility(View.VISIBLE);
                    holder.getStatusText().setText("未开始合成");
                }else if(works.isSynthing()){
                    holder.getStatusContainer().setVisibility(View.VISIBLE);
                    holder.getLoadingView().setVisibility(View.VISIBLE);
                    holder.getStatusText().setText(context.getResources().getString(R.string.work_item_work_synting));
                }
            }

            // sensitive_checked 0, 1 and 2 mean pending, passed and rejected. Any other value
            // clears the text.
            if(works.sensitive_checked == 0){
                holder.getSensitiveStatus().setText("内容待审核");
                holder.getSensitiveStatus().setTextColor(Color.parseColor("#B8B8B8"));
            }else if(works.sensitive_checked == 1){
                holder.getSensitiveStatus().setText("审核已通过");
                holder.getSensitiveStatus().setTextColor(Color.parseColor("#129C36"));
            }else if(works.sensitive_checked == 2){
                holder.getSensitiveStatus().setText("审核未通过");
                holder.getSensitiveStatus().setTextColor(Color.parseColor("#FF5F44"));
            }else {
                holder.getSensitiveStatus().setText("");
            }

            //编辑操作
            if (editMode) {
                holder.getSelectIcon().setVisibility(View.VISIBLE);
                holder.getActionLayout().setVisibility(View.GONE);
                if(works.mSelectDelete){
                    holder.getSelectIcon().setImageResource(R.drawable.ic_select_hook);
                }else {
                    holder.getSelectIcon().setImageResource(R.drawable.ic_select_circle);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null != listener){
                            listener.onSelectChanged(works, position);
                        }
                    }
                });
            }else {
                // Outside edit mode the three click targets get fresh listeners on each bind, so a
                // recycled holder never keeps a previous item's handler.
                holder.getSelectIcon().setVisibility(View.GONE);
                holder.getActionLayout().setVisibility(View.VISIBLE);

                //点击事件
                //编辑点击
                holder.getEditButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onVideoEdit(works);
                        }
                    }
                });

                //删除点击
                holder.getPublishButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onVideoDelete(works);
                        }
                    }
                });

                //作品点击
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onVideoClick(works);
                        }
                    }
                });
            }
        }else if(object instanceof WorkData){
            // Local works have no edit action, so the edit button is hidden. The status overlay
            // stays visible, but its text and spinner are hidden.
            final WorkData workData = (WorkData)object;
            LogUtil.error("VideoWorksAdapter", "workData name = " + workData.getName());
            // An empty name falls back to a placeholder string resource.
            if (StringUtils.isEmpty(workData.getName())) {
                holder.getName().setText(R.string.num_without_name);
            } else {
                holder.getName().setText(workData.getName());
            }

            holder.getEditButton().setVisibility(View.GONE);
            // An update time of 0 shows a blank time instead of formatting 0.
            if(0 != workData.getUpdateTime()){
                holder.getCreatedTime().setText(DateUtils.formatTime("yyyy-MM-dd HH:mm", workData.getUpdateTime()));
            }else {
                holder.getCreatedTime().setText("");
            }

            holder.getStatusText().setVisibility(View.GONE);
            holder.getLoadingView().setVisibility(View.GONE);
            holder.getStatusContainer().setVisibility(View.VISIBLE);

            LogUtil.debug("VideoWorksAdapter", "workData.getStatus() = " + workData.getStatus());
            // 0 and -1 both count as pending and 2 as rejected, and publishing is disabled for all
            // three; only 1 enables it. Any other value leaves the publish button and review text
            // as the recycled row had them.
            if(workData.getStatus() == 0 || workData.getStatus() == -1){
                holder.getPublishButton().setEnabled(false);
                holder.getPublishButton().setAlpha(0.4f);

                holder.getSensitiveStatus().setText("内容待审核");
                holder.getSensitiveStatus().setTextColor(Color.parseColor("#B8B8B8"));
            }else if(workData.getStatus() == 1){
                holder.getSensitiveStatus().setText("审核已通过");
                holder.getSensitiveStatus().setTextColor(Color.parseColor("#129C36"));

                holder.getPublishButton().setEnabled(true);
                holder.getPublishButton().setAlpha(1f);
            }else if(workData.getStatus() == 2){
                holder.getPublishButton().setEnabled(false);
                holder.getPublishButton().setAlpha(0.4f);

                holder.getSensitiveStatus().setText("审核未通过");
                holder.getSensitiveStatus().setTextColor(Color.parseColor("#FF5F44"));
            }

            // The preview checks run after the review state so that a missing preview can disable
            // publishing even for an approved work. For example, status 1 with a path whose file
            // no longer exists ends with the default cover and publishing disabled.
            if (StringUtils.isEmpty(workData.getPreview())) {
                holder.getThumbnail().setImageResource(R.drawable.ic_default_video_cover);
                holder.getPublishButton().setEnabled(false);
                holder.getPublishButton().setAlpha(0.4f);
            } else {
                holder.getThumbnail().setImageURI("file://" + workData.getPreview());
            }
            LogUtil.error("VideoWorksAdapter", "workName = " + workData.getName() + "filePath" + workData.getPreview());
            // Repeats the empty-path case and overrides the thumbnail set just above; only an
            // existing file keeps the preview image and the publish state chosen earlier.
            File file = StringUtils.isEmpty(workData.getPreview()) ? null : new File(workData.getPreview());
            if (null != file && file.exists()) {
                holder.getThumbnail().setImageURI("file://" + workData.getPreview());
                LogUtil.error("VideoWorksAdapter", "file exists");
            } else {
                LogUtil.error("VideoWorksAdapter", "file not exists");
                holder.getThumbnail().setImageResource(R.drawable.ic_default_video_cover);
                holder.getPublishButton().setEnabled(false);
                holder.getPublishButton().setAlpha(0.4f);
            }

            // Same edit-mode handling as for VideoWorks, reading getMSelectDelete instead.
            if(editMode){
                holder.getSelectIcon().setVisibility(View.VISIBLE);
                holder.getActionLayout().setVisibility(View.GONE);
                if(workData.getMSelectDelete()){
                    holder.getSelectIcon().setImageResource(R.drawable.ic_select_hook);
                }else {
                    holder.getSelectIcon().setImageResource(R.drawable.ic_select_circle);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null != listener){
                            listener.onSelectChanged(workData, position);
                        }
                    }
                });
            }else {
                holder.getSelectIcon().setVisibility(View.GONE);
                holder.getActionLayout().setVisibility(View.VISIBLE);
                // Outside edit mode, publish reports onWorkShare and a row tap reports
                // onWorkItemClick.
                holder.getPublishButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onWorkShare(workData);
                        }
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onWorkItemClick(workData);
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onBindViewHolder(VideoWorksHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else if(editMode){
            Object object = items.get(position);

            // A null item is skipped, as in the full bind.
            if(null == object){
                return;
            }

            if(null != object){
                // Only the selection mark, the action layout's visibility and the row click are
                // touched; name, thumbnail and status keep what the last full bind set.
                if(object instanceof VideoWorks){
                    final VideoWorks works = (VideoWorks)object;
                    holder.getSelectIcon().setVisibility(View.VISIBLE);
                    holder.getActionLayout().setVisibility(View.GONE);
                    if(works.mSelectDelete){
                        holder.getSelectIcon().setImageResource(R.drawable.ic_select_hook);
                    }else {
                        holder.getSelectIcon().setImageResource(R.drawable.ic_select_circle);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(null != listener){
                                listener.onSelectChanged(works, position);
                            }
                        }
                    });
                }else if(object instanceof WorkData){
                    final WorkData workData = (WorkData)object;
                    holder.getSelectIcon().setVisibility(View.VISIBLE);
                    holder.getActionLayout().setVisibility(View.GONE);
                    if(workData.getMSelectDelete()){
                        holder.getSelectIcon().setImageResource(R.drawable.ic_select_hook);
                    }else {
                        holder.getSelectIcon().setImageResource(R.drawable.ic_select_circle);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(null != listener){
                                listener.onSelectChanged(workData, position);
                            }
                        }
                    });
                }
            }else {
                holder.getSelectIcon().setVisibility(View.GONE);
                holder.getActionLayout().setVisibility(View.VISIBLE);

                //点击事件
                //编辑点击
                holder.getEditButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onVideoEdit(null);
                        }
                    }
                });

                //删除点击
                holder.getPublishButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onVideoDelete(null);
                        }
                    }
                });

                //作品点击
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onVideoClick(null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // A null list and an empty list both count as zero rows.
        if(null != items && !items.isEmpty()){
            count = items.size();
        }
        return count;
    }

    /**
     * Takes the list by reference, so later changes to it need another notify call before they
     * appear.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean edit){
        LogUtil.debug("VideoWorksAdapter", "setEdit() edit = " + edit + " mEdit = " + editMode);
        // Redraws only when the mode actually changes, so repeated calls with the same value
        // trigger no rebind.
        if(edit != editMode){
            editMode = edit;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up every child view once per holder; the getters return these cached views.
     */
    public class VideoWorksHolder extends RecyclerView.ViewHolder{

        public final SimpleDraweeView thumbnail;
        public final View statusContainer;
        public final TextView statusText;
        public final LoadingView loadingView;
        public final TextView name;
        public final TextView createdTime;
        public final ImageView selectIcon;
        public final View publishButton;
        public final View editButton;
        public final RelativeLayout actionLayout;
        public final TextView sensitiveStatus;

        public VideoWorksHolder(View itemView) {
            super(itemView);

            thumbnail = (SimpleDraweeView)itemView.findViewById(R.id.iv_thumb);

            statusContainer = itemView.findViewById(R.id.fl_video_status);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            loadingView = (LoadingView) itemView.findViewById(R.id.lv_loading);

            name = (TextView)itemView.findViewById(R.id.tv_name_value);
            createdTime = (TextView)itemView.findViewById(R.id.tv_created_value);

            selectIcon = itemView.findViewById(R.id.icon_select);

            publishButton = itemView.findViewById(R.id.btn_publish);
            editButton = itemView.findViewById(R.id.btn_edit);
            actionLayout = (RelativeLayout)itemView.findViewById(R.id.rl_action);
            sensitiveStatus = (TextView)itemView.findViewById(R.id.sensitive_status);
        }

        public TextView getName() {
            return name;
        }

        public TextView getCreatedTime() {
            return createdTime;
        }

        public RelativeLayout getActionLayout() {
            return actionLayout;
        }

        public SimpleDraweeView getThumbnail() {
            return thumbnail;
        }

        public View getEditButton() {
            return editButton;
        }

        public TextView getStatusText() {
            return statusText;
        }

        public View getPublishButton() {
            return publishButton;
        }

        public View getStatusContainer() {
            return statusContainer;
        }

        public LoadingView getLoadingView() {
            return loadingView;
        }

        public TextView getSensitiveStatus() {
            return sensitiveStatus;
        }

        public ImageView getSelectIcon() {
            return selectIcon;
        }
    }

    /**
     * Receives row actions. onVideoEdit, onVideoDelete and onVideoClick get VideoWorks;
     * onWorkShare and onWorkItemClick get WorkData; onSelectChanged gets either type plus the
     * position captured at bind time.
     */
    public interface OnWorkActionListener{
        void onVideoEdit(VideoWorks works);
        void onVideoDelete(VideoWorks works);
        void onWorkShare(WorkData workData);
        void onWorkItemClick(WorkData workData);
        void onSelectChanged(Object object, int position);
        void onVideoClick(VideoWorks works);
    }
}
