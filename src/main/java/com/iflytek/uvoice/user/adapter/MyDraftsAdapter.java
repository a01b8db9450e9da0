/*
 * Shows a user's drafts in a RecyclerView, one row per draft. Each row shows a title, the
 * speaker's avatar and name, the update time, and a scene name and icon with fallbacks. The title
 * is the draft's name, or, when that is empty, a cut-down start of its text. Edit mode shows a
 * delete toggle whose image reflects each draft's selection flag. In edit mode every tap goes to
 * onSelectDelete; otherwise a row tap goes to onDraftClick. setEditMode and setDrafts both trigger
 * a full rebind.
 */
package com.iflytek.uvoice.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DateUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.domain.bean.UserDrafts;
import com.iflytek.uvoice.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyDraftsAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<UserDrafts> drafts;
    /**
     * Starts false, so rows show no delete button until setEditMode(true).
     */
    private boolean editMode;
    private OnDraftActionListener listener;

    public MyDraftsAdapter (Context context, ArrayList<UserDrafts> drafts, OnDraftActionListener listener) {
        this.context = context;
        this.drafts = drafts;
        this.listener = listener;
    }

    /**
     * Rebinds every row only when the mode actually changes; repeating the same value costs
     * nothing.
     */
    public void setEditMode(boolean editMode) {
        if (editMode != this.editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the caller's list reference and rebinds all rows. A null list is accepted and shows
     * zero rows.
     */
    public void setDrafts (ArrayList<UserDrafts> drafts) {
        this.drafts = drafts;
        notifyDataSetChanged();
    }

    /**
     * Returns the list reference the adapter binds from.
     */
    public ArrayList<UserDrafts> getDrafts () {
        return drafts;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDraftsHolder(parent,viewType);
    }

    public DraftsHolder createDraftsHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mydrafts_item_layout,parent,false);
        DraftsHolder holder = new DraftsHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDraftsHolder((DraftsHolder)holder,position);
    }

    /**
     * Click listeners are replaced on each bind because holders are recycled; the captured
     * position is the one at bind time and is passed to the listener.
     */
    public void bindDraftsHolder(DraftsHolder holder, final int position) {
        final UserDrafts draft = drafts.get(position);
        String draftName;
        // A draft with an empty name, for example "", falls back to its text run through
        // trimWorkTitle. isEmpty needs a non-null name.
        if (draft.work_name.isEmpty()) {
            draftName = trimWorkTitle(draft.works_text);
        } else {
            draftName = draft.work_name;
        }
        holder.nameText.setText(draftName);

        FrescoHelper.loadImage((DraweeView) holder.anchorAvatar, draft.speaker_url);
        holder.anchorNameText.setText(TextUtils.isEmpty(draft.speaker_name) ? "" : draft.speaker_name);
        holder.createTimeText.setText(DateUtils.format("", draft.update_at));
        // A null or empty scene name shows the default scene label, and a null or empty scene URL
        // shows the built-in icon. Both are always set so recycled rows never keep old values.
        holder.sceneNameText.setText(draft.scene_name != null && StringUtils.isNotEmpty(draft.scene_name) ? draft.scene_name : context.getString(R.string.normal_scene));
        if(draft.scene_url != null && StringUtils.isNotEmpty(draft.scene_url)){
            holder.sceneIcon.setImageURI(draft.scene_url);
        }else{
            holder.sceneIcon.setImageResource(R.drawable.virtual_normal);
        }
        // In edit mode both the delete icon and the whole row report onSelectDelete. The icon only
        // shows the draft's mSelectDelete flag; the adapter never changes that flag itself.
        if (editMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectDelete(draft, position);
                    }
                }
            });
            if( draft.mSelectDelete ) {
                holder.deleteButton.setImageResource(R.drawable.store_delete_sel);
            }else {
                holder.deleteButton.setImageResource(R.drawable.store_delete_nor);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectDelete(draft, position);
                    }
                }
            });
        } else {
            // The delete button is hidden outside edit mode, and a row tap opens the draft through
            // onDraftClick.
            holder.deleteButton.setVisibility(View.GONE);
            holder.itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( listener != null ){
                        listener.onDraftClick(draft, position);
                    }
                }
            } );

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (drafts != null) ? drafts.size() : 0;
    }

    /**
     * After trimming, the LyricUtils pass and the regex pass, the result is capped at 10
     * characters. A 14-character remainder keeps its first 10, and a 7-character one is kept
     * whole.
     */
    private String trimWorkTitle(String text) {
        String headPart = text.trim();
        headPart = LyricUtils.stripMatches(headPart, "");
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(headPart);
        headPart = m.replaceAll("");
        headPart = (headPart.length() <= 10) ? headPart : headPart.substring(0, 10);
        return headPart;
    }


    /**
     * Looks up every row view once per inflated layout so binding avoids repeated findViewById
     * calls.
     */
    public class DraftsHolder extends RecyclerView.ViewHolder {
        public final ImageView deleteButton;
        public final TextView nameText;
        public final TextView anchorNameText;
        public final TextView sceneNameText;
        public final TextView createTimeText, testText;
        public final SimpleDraweeView anchorAvatar;
        public final SimpleDraweeView sceneIcon;
        public final LinearLayout sceneLayout;

        public DraftsHolder(View itemView) {
            super(itemView);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete);
            nameText = (TextView) itemView.findViewById(R.id.name);
            anchorNameText = (TextView) itemView.findViewById(R.id.anchor_name);
            sceneNameText = (TextView)itemView.findViewById(R.id.scene_name);
            createTimeText = (TextView) itemView.findViewById(R.id.createtime);
            testText = (TextView) itemView.findViewById(R.id.testTv);
            anchorAvatar = (SimpleDraweeView) itemView.findViewById(R.id.work_anchor_avatar);
            sceneIcon = (SimpleDraweeView) itemView.findViewById(R.id.scene_icon);
            sceneLayout = (LinearLayout) itemView.findViewById(R.id.scene_layout);
        }
    }


    /**
     * onSelectDelete is called only in edit mode and onDraftClick only outside it; both get the
     * draft and its bound position.
     */
    public interface OnDraftActionListener {
        void onSelectDelete(UserDrafts draft, int pos);
        void onDraftClick(UserDrafts draft, int pos);
    }



}
