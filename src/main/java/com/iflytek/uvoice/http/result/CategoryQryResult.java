package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.Category;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

/***
 * 分类列表
 */
public class CategoryQryResult extends BaseResult {
    public ArrayList<Category> categories;

    /**
     * A non-null empty list still creates the list, leaving it empty rather than null.
     */
    public void addList(ArrayList<Category> others) {
        if (others != null) {
            if (categories == null) {
                categories = new ArrayList<Category>();
            }
            categories.addAll(others);
        }
    }

    public Category get(int itemPosition) {
        // Any position outside the list, or a null list, gives null instead of an exception.
        if (categories == null || itemPosition < 0 || itemPosition >= categories.size()) {
            return null;
        }
        return categories.get(itemPosition);
    }

    public int size() {
        return categories != null ? categories.size() : 0;
    }

}
