/*
 * Holds one display slot with a prog and several content lists. getType takes the type from prog,
 * or -1 without one. valid then checks only the list that matches that type, and
 * containAllCategory looks for category "1" in the category list.
 */
package com.iflytek.domain.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Location implements Serializable {
    public int area_id;
    public int location_id;
    public String location_name;
    public int display_type;
    public Prog prog;

    public ArrayList<Banner> mBanners;
    public ArrayList<VideoTemplate> mVideos;
    public ArrayList<Speaker> mSpeakers;
    public ArrayList<Category> mCategorys;
    public ArrayList<Works> mWorks;


    /**
     * Falls back to -1 when prog is null, and valid then returns false for it.
     */
    public int getType(){
       return prog!=null?prog.getHomepageProgType():-1;
    }
    /**
     * Each recognised type checks one list for being non-null and non-empty. For example, type 17
     * with two videos gives true, and type 65 with mSpeakers null gives false. Types 1 and 2 share
     * the works list. Any other code, including -1, gives false.
     */
    public boolean valid(){
        int type = getType();
        switch (type){
            case 0x01:
            case 0x02:
                return mWorks!=null&&mWorks.size()>0;
            case 17:
                return mVideos!=null&&mVideos.size()>0;
            case 49:
                return mBanners!=null&&mBanners.size()>0;
            case 65:
                return mSpeakers!=null&&mSpeakers.size()>0;
            case 81:
                return mCategorys!=null&&mCategorys.size()>0;
            default:
                return false;
        }
    }
    /**
     * 是否包含全量音频品类
     */
    public boolean containAllCategory(){
        // The literal's equals is called, so a category whose category_id is null simply fails to
        // match. The loop returns at the first match.
        if(mCategorys!=null&&!mCategorys.isEmpty()){
            for (Category category:mCategorys){
                if("1".equals(category.category_id)){
                    return true;
                }
            }
        }
        return false;
    }
}
