/*
 * Paged response that accumulates UserFavorites across pages, with a filter that removes entries
 * lacking a works object.
 */
package com.iflytek.uvoice.http.result.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.domain.bean.UserFavorites;
import com.iflytek.domain.http.BasePagePostResult;

import java.util.ArrayList;

public class User_favorites_qry_listResult extends BasePagePostResult {

    /**
     * Excluded from fastjson deserialization, so parsed JSON never sets it.
     */
    @JSONField(deserialize=false)
	public int mCurIndex;

    public ArrayList<UserFavorites> favoritesList;
    
    /**
     * Null or empty input is skipped, and the list is created on the first non-empty call.
     */
    public void addList(ArrayList<UserFavorites> userFavoritesList){
        if(null == userFavoritesList || userFavoritesList.isEmpty()){
            return;
        } else{
            if(null == this.favoritesList){
                this.favoritesList = new ArrayList<UserFavorites>();
            }
            this.favoritesList.addAll(userFavoritesList);
        }
    }
    
    @Override
    public boolean hasMore(){
        return this.size() < total_count;
    }
    
    /** 获取作品数目，注意不是总数 */
    @Override
    public int size(){
        return favoritesList != null ? favoritesList.size() : 0;
    }
    
    /**
     * 移除为空或没有作品的收藏
     */
    public void filt(){
        if(size() > 0){
            // Removes entries that are null or whose works is null. After a removal, i and size
            // step back so the shifted element is rechecked; for example, three entries with an
            // empty middle one leave two.
            for(int i = 0, size = size(); i < size; i ++){
                UserFavorites favorites = favoritesList.get(i);
                if(null == favorites || favorites.works == null){
                    favoritesList.remove(i);
                    i --;
                    size --;
                }
            }
        }
    }
}
