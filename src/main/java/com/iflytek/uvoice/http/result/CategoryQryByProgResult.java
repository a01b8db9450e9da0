/*
 * Holds the categories returned for a program. getCategoryMap can regroup them by program name.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.Category;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取分类返回信息（根据节目获取）
 */
public class CategoryQryByProgResult extends BaseResult {
    public ArrayList<Category> categories = new ArrayList<Category>();

    public int categorySize() {
        return categories != null ? categories.size() : 0;
    }

    /**
     * 按照节目名分类
     */
    public Map<String, List<Category>> getCategoryMap() {
        if (categorySize() > 0) {
            Map<String, List<Category>> mCategoryMap = new LinkedHashMap<String, List<Category>>();
            for (Category category : categories) {
                if (category != null) {
                    if (mCategoryMap.containsKey(category.prog_name)) {
                        mCategoryMap.get(category.prog_name).add(category);
                    } else {
                        List<Category> tmpCategories = new ArrayList<Category>();
                        tmpCategories.add(category);
                        mCategoryMap.put(category.prog_name, tmpCategories);
                    }
                }
            }
            return mCategoryMap;
        } else {
            return null;
        }

    }
}
