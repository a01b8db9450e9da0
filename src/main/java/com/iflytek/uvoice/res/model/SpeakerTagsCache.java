/*
 * A process-wide cache of speaker tag categories that reduces a '|'-separated tag string to the
 * tags found in the cached field set. setTagList must run first to fill fieldTags. Until then, or
 * when it receives a null or empty list, fieldTags keeps its earlier contents, which start out
 * empty, and filtering then returns an empty list.
 */
package com.iflytek.uvoice.res.model;

import android.text.TextUtils;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.uvoice.http.result.TagBean;
import com.iflytek.uvoice.http.result.TagCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class SpeakerTagsCache {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    public static volatile SpeakerTagsCache instance;

    public List<TagCategoryBean> tagCategories;


    public List<String> fieldTags;

    public SpeakerTagsCache() {
        fieldTags = new ArrayList<>();
    }

    public static SpeakerTagsCache getInstance() {
        if (instance == null) {
            synchronized (SpeakerTagsCache.class) {
                if (instance == null) {
                    instance = new SpeakerTagsCache();
                }
            }
        }
        return instance;
    }

    public void setTagList(List<TagCategoryBean> list) {
        tagCategories = list;
        if (tagCategories == null || tagCategories.isEmpty()) {
            return;
        }
        List<String> fieldList = new ArrayList<String>();
        for (TagCategoryBean bean : tagCategories) {
            // Only categories with tagValue 1 and at least one tag contribute. Their names
            // replace the previous contents of fieldTags.
            if (bean.tagValue == 1 && bean.tagList != null && bean.tagList.size() > 0) {
                for (TagBean tagBean : bean.tagList) {
                    fieldList.add(tagBean.tagName);
                }
            }
        }
        fieldTags = fieldList;

        LogUtil.info("SpeakerTagsCache", "setTagList over FieldTagList=" + fieldTags.size());
    }


    public List<String> filterFieldTags(String srcTag) {
        if (TextUtils.isEmpty(srcTag)) {
            return null;
        }
        // split takes a regex, so the pipe is escaped to split on the literal character; trailing
        // empty pieces are dropped.
        String[] splitArr = srcTag.split("\\|");
        if (splitArr == null) {
            return null;
        }
        List<String> fieldList = new ArrayList<String>();
        // Matches keep input order and duplicates: x|y|z with fieldTags [y, z] gives [y, z].
        for (String field : splitArr) {
            if (fieldTags.contains(field)) {
                fieldList.add(field);
            }
        }
        LogUtil.info("SpeakerTagsCache", "filterFieldTags over fieldList=" + fieldList.size());
        return fieldList;
    }

    public String getShowFieldTags(String srcTag) {

        List<String> fieldList = filterFieldTags(srcTag);
        if (fieldList == null || fieldList.isEmpty()) {
            return "";
        }
        StringBuilder tagBuilder = new StringBuilder();
        // Only the first two matches are shown, joined by one space: matches [x, y, z] give x y,
        // and a single match gives just that tag.
        for (int i = 0; i < fieldList.size(); i++) {
            if (i < 2) {
                if (i == 1) {
                    tagBuilder.append(" ");
                }
                tagBuilder.append(fieldList.get(i));
            }
        }

        LogUtil.info("SpeakerTagsCache", "getShowFieldTags over =" + tagBuilder.toString());

        return tagBuilder.toString();
    }


}
