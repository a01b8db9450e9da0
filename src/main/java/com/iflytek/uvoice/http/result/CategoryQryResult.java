/*
 * Holds a list of categories, with helpers to append more and to read by position. The nested
 * parser fills the list from the body's "categories" array, building each Category from its JSON
 * object.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.Category;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;

import java.io.IOException;
import java.util.ArrayList;

/***
 * 分类列表
 */
public class CategoryQryResult extends BaseResult {
    public ArrayList<Category> categories;

    /**
     * Only null input is ignored. An empty list still creates an empty categories list, so size
     * becomes 0 rather than staying on a null list.
     */
    public void addList(ArrayList<Category> others) {
        if (others != null) {
            if (categories == null) {
                categories = new ArrayList<Category>();
            }
            categories.addAll(others);
        }
    }

    /**
     * An index that is out of range, or any index while categories is null, returns null instead
     * of throwing.
     */
    public Category get(int itemPosition) {
        if (categories == null || itemPosition < 0 || itemPosition >= categories.size()) {
            return null;
        }
        return categories.get(itemPosition);
    }

    public int size() {
        return categories != null ? categories.size() : 0;
    }


    /**
     * Reads the categories array of the body; a blank body or no array leaves categories null.
     */
    public static class ResponseParser extends BaseResultParser {
        @Override
        public BaseResult parse(String content) throws IOException {
            CategoryQryResult result = new CategoryQryResult();
            parserBaseParam(result, content);
            if (StringUtils2.isNotBlank(result.body)) {
                JSONArray array = JSON.parseObject(result.body).getJSONArray("categories");
                if (array != null) {
                    result.categories = new ArrayList<Category>();
                    for (int i = 0; i < array.size(); i++) {
                        // Each array element must be a JSON object, since it is read with
                        // getJSONObject and passed to the Category constructor.
                        result.categories.add(new Category(array.getJSONObject(i)));
                    }
                }
            }
            return result;
        }
    }
}
