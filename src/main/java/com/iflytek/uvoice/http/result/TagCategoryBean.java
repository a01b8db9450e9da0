/*
 * Holds one tag category with its child tags, and tells whether the category only wraps a single
 * tag.
 */
package com.iflytek.uvoice.http.result;

import java.util.List;

public class TagCategoryBean {

    public String id;

    public String tagName;

    public int tagValue;

    public int rank;

    public boolean isFirstChecked;

    public List<TagBean> tagList;

    //是否是假的标签分类，即只有一个元素，这个二级标签就是作为分类使用的
    public boolean isFakeSecondTagCategory(){
        if(tagList == null || tagList.size() == 0) {
            return false;
        }
        // True only for exactly one child whose id equals this category's id, e.g. category "7"
        // holding just tag "7"; a null child id gives false.
        if(tagList.size() == 1 && tagList.get(0).id != null && tagList.get(0).id.equals(id)){
            return true;
        }
        return false;
    }

}
