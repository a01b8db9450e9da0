/*
 * Shows draft works in a RecyclerView of item_drafts rows, each with a title, speaker, scene cover
 * and name, and update time. The adapter holds the caller's list and an edit-mode flag.
 * onBindViewHolder reads both and sends clicks to a DraftListener: onSelectChanged in edit mode
 * and onItemClick otherwise. setDrafts and setEditMode change that state and trigger a full
 * rebind. The per-draft mSelectDelete flag is only read here, so the listener has to change it and
 * refresh the list.
 */
package com.iflytek.uvoice.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.domain.bean.UserDrafts;
import com.iflytek.uvoice.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 草稿箱
 */
public class UserDraftsAdapter extends RecyclerView.Adapter<UserDraftsAdapter.DraftViewHolder> {
    public Context context;
    /**
     * The list object is held by reference, not copied, so edits made by the caller show up on the
     * next rebind.
     */
    public ArrayList<UserDrafts> drafts;
    /**
     * Starts false. Switch it through setEditMode so that rows are rebound.
     */
    public boolean editMode;
    public DraftListener listener;

    public interface DraftListener {
        void onItemClick(UserDrafts item, int position);

        void onSelectChanged(UserDrafts item, int position);
    }

    /**
     * Caches the row's views once per inflated row so rebinding skips the lookups.
     */
    public class DraftViewHolder extends RecyclerView.ViewHolder {
        public final ImageView selectView;
        public final TextView titleText;
        public final TextView speakerName;
        public final TextView sceneText;
        public final TextView dateText;
        public final SimpleDraweeView speakerAvatar;
        public final SimpleDraweeView sceneCover;

        public DraftViewHolder(View v) {
            super(v);
            selectView = v.findViewById(R.id.speaker_select);
            titleText = v.findViewById(R.id.name);
            speakerName = v.findViewById(R.id.speaker_name);
            sceneText = v.findViewById(R.id.scene_name);
            dateText = v.findViewById(R.id.create_time);
            TextView editTextSize = v.findViewById(R.id.edit_textsize);

            speakerAvatar = v.findViewById(R.id.speaker_avatar);
            sceneCover = v.findViewById(R.id.scene_avatar);
            LinearLayout sceneLayout = v.findViewById(R.id.scene_layout);

        }
    }

    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drafts, parent, false);
        return new DraftViewHolder(v);
    }

    public UserDraftsAdapter(Context context, ArrayList<UserDrafts> drafts, DraftListener listener) {
        this.context = context;
        this.drafts = drafts;
        this.listener = listener;
    }

    /**
     * title must be non-null since trim is called on it first. After trimming, stripping and the
     * regex replace, the result is capped at 10 characters: a 25-character result keeps characters
     * 0 to 9, and an 8-character result is returned unchanged.
     */
    public final String formatTitle(String title) {
        title = title.trim();
        title = LyricUtils.stripMatches(title, "");
        Pattern pattern = Pattern.compile("");
        Matcher matcher = pattern.matcher(title);
        title = matcher.replaceAll("");
        if (title.length() <= 10) {
            return title;
        }
        return title.substring(0, 10);
    }

    @Override
    public void onBindViewHolder(DraftViewHolder holder, final int position) {
        final UserDrafts draft = drafts.get(position);
        // work_name must be non-null. When it is empty, the title comes from works_text, shortened
        // by formatTitle.
        holder.titleText.setText(draft.work_name.isEmpty() ? formatTitle(draft.works_text) : draft.work_name);
        FrescoHelper.loadImage(holder.speakerAvatar, draft.speaker_url);
        // Keeps null out of setText when the speaker has no name.
        holder.speakerName.setText(TextUtils.isEmpty(draft.speaker_name) ? "" : draft.speaker_name);
        holder.dateText.setText(DateUtils.formatTime("", draft.update_at));
        // A null or blank scene name falls back to the default scene string resource.
        holder.sceneText.setText(draft.scene_name == null || !StringUtils2.isNotBlank(draft.scene_name) ? context.getString(R.string.work_create_default_scene) : draft.scene_name);
        // A null or blank scene URL shows the bundled scene002 drawable instead of loading a URI.
        if (draft.scene_url == null || !StringUtils2.isNotBlank(draft.scene_url)) {
            holder.sceneCover.setImageResource(R.drawable.scene002);
        } else {
            holder.sceneCover.setImageURI(draft.scene_url);
        }
        // In edit mode, both the select icon and the whole row report onSelectChanged, so either
        // tap toggles selection.
        if (editMode) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is the one captured at bind time and is accurate only until the
                        // list changes without a rebind.
                        listener.onSelectChanged(draft, position);
                    }
                }
            });
            // The icon reflects mSelectDelete as of this bind. Tapping does not redraw it until
            // the item is rebound.
            if (draft.mSelectDelete) {
                holder.selectView.setImageResource(R.drawable.ic_select_delete);
            } else {
                holder.selectView.setImageResource(R.drawable.ic_select_normal);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectChanged(draft, position);
                    }
                }
            });
        } else {
            // Outside edit mode the select icon is hidden, and a row tap opens the item through
            // onItemClick.
            holder.selectView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(draft, position);
                    }
                }
            });
        }
    }

    /**
     * Returns the held list itself, so callers can read or change the drafts, including their
     * mSelectDelete flags.
     */
    public ArrayList<UserDrafts> getDrafts() {
        return drafts;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding never runs against it.
        return drafts != null ? drafts.size() : 0;
    }

    public void setDrafts(ArrayList<UserDrafts> drafts) {
        // Replaces the reference and rebinds every row.
        this.drafts = drafts;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        // Rebinds only on an actual change, so repeating the same mode does no work.
        if (editMode != this.editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }
}
