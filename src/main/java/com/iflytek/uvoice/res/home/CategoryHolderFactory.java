/*
 * Creates CategoryHolders and remembers the most recently created one, so getHeaderView can return
 * its title view.
 */
package com.iflytek.uvoice.res.home;

import android.view.View;
import android.view.ViewGroup;

import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.common.RecyclerViewHolderFactory;

public class CategoryHolderFactory implements RecyclerViewHolderFactory<HomeFragmentCategoryModel> {

    public View.OnClickListener clickListener;
    /**
     * Overwritten on each createViewHolder call, so only the latest holder is kept.
     */
    public CategoryHolder holder;

    public CategoryHolderFactory(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerItemHolder<HomeFragmentCategoryModel> createViewHolder(ViewGroup parent) {
        holder = new CategoryHolder(parent, clickListener);
        return holder;
    }

    /**
     * Returns null until a holder has been created.
     */
    public View getHeaderView(){
        if(null != holder){
            return holder.getTitleView();
        }
        return null;
    }
}
