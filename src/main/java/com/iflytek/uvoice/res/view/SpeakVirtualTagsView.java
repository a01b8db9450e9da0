/*
 * A filter panel over a vertical list with two modes chosen by showTags. Types 4, 5 and 7 show one
 * flat list where a tap applies at once; any other type shows categorized tags committed through
 * reset and confirm buttons. setData must supply categories and packages before showTags, which
 * returns early while categories are null. Selections live in selectedMap, and each reported
 * change passes the whole map to the OnSelectedListener.
 */
package com.iflytek.uvoice.res.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.domain.bean.PackageBaseInfo;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.result.TagBean;
import com.iflytek.uvoice.http.result.TagCategoryBean;
import com.iflytek.uvoice.res.adapter.SpeakerTagsAdapter;
import com.iflytek.uvoice.res.adapter.SpeakerTagsAdapter2;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeakVirtualTagsView extends FrameLayout {
    public RecyclerView recyclerView;

    public List<PackageBaseInfo> packages = new ArrayList<PackageBaseInfo>();

    public List<TagBean> tagList = new ArrayList<TagBean>();

    public List<TagCategoryBean> tagCategories;

    public List<TagCategoryBean> visibleCategories = new ArrayList<>();

    public SpeakerTagsAdapter2 categoryAdapter;

    public SpeakerTagsAdapter tagAdapter;

    public View categoryLayout;

    public View resetButton;

    public View confirmButton;

    public TextView hintView;

    public OnSelectedListener selectedListener;

    /**
     * Key 4, 5 or 7 holds the chosen TagBean of that flat list; key 0 holds the list of tag ids
     * picked in category mode. Values are cast back on reuse, so each key must keep its value
     * type.
     */
    public Map<Integer, Object> selectedMap = new HashMap<>();

    public View footer;

    public SpeakVirtualTagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeakVirtualTagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_speak_virtual_tags, this);
        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        categoryLayout = findViewById(R.id.llCategory);
        resetButton = findViewById(R.id.btnReset);
        confirmButton = findViewById(R.id.btnConfirm);

        hintView = findViewById(R.id.tvBurst);

        footer = findViewById(R.id.layout_footer);

        resetButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        findViewById(R.id.ivDivider).setOnClickListener(clickListener);
    }

    public void setData(List<TagCategoryBean> tags, List<PackageBaseInfo> pkgs) {
        this.tagCategories = tags;
        this.packages = pkgs;
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivDivider:
                    // 关闭面板
                    setVisibility(GONE);
                    // Hiding keeps selectedMap, so the next showTags shows the same choices again.
                    if (null != selectedListener) {
                        selectedListener.onDismiss();
                    }
                    break;
                case R.id.btnReset:
                    if (categoryAdapter != null) {
                        categoryAdapter.clearSelection();
                    }
                    // Reset drops only the category-mode entry and does not notify the listener.
                    selectedMap.remove(0);
                    break;
                case R.id.btnConfirm:
                    if (categoryAdapter != null) {
                        // Confirm stores the adapter's selected ids under key 0 and notifies even
                        // when nothing changed.
                        selectedMap.put(0, categoryAdapter.getSelectedTagIds());
                    }
                    if (null != selectedListener) {
                        selectedListener.onSelectionChanged(selectedMap);
                    }
                    break;
            }
        }
    };

    public void showTags(final int type) {
        setVisibility(VISIBLE);
        hintView.setVisibility(GONE);
        // Flat single-choice mode; the category header and footer buttons are hidden here.
        if (type == 5 || type == 7 || type == 4)
        {
            if (tagCategories == null)
                return;
            tagList.clear();
            // The leading entry with id -1 stands for no filter; picking it removes the type's
            // entry from selectedMap.
            tagList.add(new TagBean("-1", "全部"));
            if (tagCategories != null) {
                for (TagCategoryBean category : tagCategories) {
                    // Every category whose tagValue matches the type contributes its tags, so
                    // several categories may merge into one list.
                    if (category.tagValue == type && category.tagList != null) {
                        tagList.addAll(category.tagList);
                    }
                }
            }
            // Only type 4 appends each package as an extra tag, built with the additional argument
            // 1, whose id is the package id as text.
            if (type == 4 && !CollectionUtils.isEmpty(packages)) {
                for (PackageBaseInfo pkg : packages) {
                    tagList.add(new TagBean("" + pkg.id, "语音包·" + pkg.name, 1));
                }
            }
            // A new adapter is built on each call and given the stored pick for this type, so the
            // earlier choice shows as selected.
            tagAdapter = new SpeakerTagsAdapter(getContext(), tagList);
            if (selectedMap.get(type) != null) {
                TagBean tagBean = (TagBean) selectedMap.get(type);
                tagAdapter.selectTag(tagBean);
            }
            tagAdapter.setOnTagSelectedListener(new SpeakerTagsAdapter.OnTagSelectedListener() {
                @Override
                public void onTagSelected(TagBean tag) {
                    // A null tag or the -1 entry clears this type's filter; the listener hears
                    // about each tap straight away.
                    if (tag == null || tag.id.equals("-1")) {
                        selectedMap.remove(type);
                    } else {
                        selectedMap.put(type, tag);
                    }
                    if (null != selectedListener) {
                        selectedListener.onSelectionChanged(selectedMap);
                    }
                }
            });
            recyclerView.setAdapter(tagAdapter);

            categoryLayout.setVisibility(GONE);
            footer.setVisibility(GONE);

        } else {
            if (tagCategories == null)
                return;
            visibleCategories.clear();
            for (TagCategoryBean category : tagCategories) {
                if (category.tagValue == 5 || category.tagValue == 7 || category.tagValue == 4)
                {
                    continue;
                }
                List<TagBean> list = category.tagList;
                if (list == null) {
                    continue;
                }
                // The 'all' entry is inserted into the category's own list, so the objects held in
                // tagCategories are changed in place; fake second-level categories instead flag
                // their first tag as the category tag.
                if (list.size() > 0 && list.get(0) != null && list.get(0).id != "-1") {
                    if (!category.isFakeSecondTagCategory()) {
                        list.add(0, new TagBean("-1", "全部"));
                    } else {
                        list.get(0).isCategoryTag = true;
                    }
                }
                visibleCategories.add(category);
            }

            categoryAdapter = new SpeakerTagsAdapter2(getContext(), visibleCategories);
            // Restores the ids confirmed earlier so reopening the panel keeps them checked.
            if (selectedMap.get(0) != null) {
                categoryAdapter.setSelectedTagIds((List<String>) selectedMap.get(0));
            }
            recyclerView.setAdapter(categoryAdapter);

            categoryLayout.setVisibility(VISIBLE);
            footer.setVisibility(VISIBLE);
        }
    }

    public void setOnSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface OnSelectedListener {
        void onSelectionChanged(Map<Integer, Object> selectMap);

        void onDismiss();
    }

    /**
     * Replaces all selections with the given entries and redraws tagAdapter, which a flat-mode
     * showTags call must have created first.
     */
    public void setSelectMap(Map<Integer, Object> selectMap) {
        selectedMap.clear();
        selectedMap.putAll(selectMap);

        tagAdapter.notifyDataSetChanged();
    }
}
