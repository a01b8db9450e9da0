/*
 * Pages the given fragment classes and gives each created fragment a bundle holding a type: 1 for
 * the first page and 2 for every later page.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 播音带有type字段的fragment
 */
public class TypedFragmentPagerAdapter extends ClassListPagerAdapter{
    public TypedFragmentPagerAdapter(FragmentManager fm, Context context, List<Class<? extends Fragment>> fragmentClasses) {
        super(fm, context, fragmentClasses);
    }

    @Override
    public Fragment createFragment(Context context, int position) {
        //主持人和朗读者
        int type;
         if (position == 0){
             type = 1;//主持人
         }else {
            type = 2;//朗读
         }

        Bundle extra = new Bundle();
        // The type is boxed to an Integer and stored through putSerializable under "type".
        extra.putSerializable("type",type);
        Fragment fragment = super.createFragment(context, position);
        // Replaces the fragment's arguments, so the bundle the page gets holds only "type".
        fragment.setArguments(extra);
        return fragment;
    }
}
