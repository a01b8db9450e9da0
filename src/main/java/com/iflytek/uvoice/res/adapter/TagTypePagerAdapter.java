/*
 * Creates one SpeakerCategoryFragment page per tag and puts the adapter's type into each page's
 * argument bundle under "type". Only types 1 and 2 are accepted; any other type makes page
 * creation throw, which happens when the pager first asks for a page rather than at construction.
 * destroyItem has an empty body, so the base adapter's handling of departing pages does not run.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.res.SpeakerCategoryFragment;

import java.util.List;

/**
 * ViewPager与Tab结合时使用
 */

public class TagTypePagerAdapter extends TagPagerAdapter {

    public final int type;

    public TagTypePagerAdapter(FragmentManager fm, Context context, List<Tag> tags, int type) {
        super(fm, context, tags, "key_tag");
        this.type = type;
    }

    @Override
    public Fragment createPageFragment(Context context, int position, Bundle data) {
        switch (type) {
            case 1:
            case 2:
                data.putInt("type", type);
                break;
            default:
                // For example, type 3 throws with the message "error type 3".
                throw new IllegalArgumentException(String.format("error type %s", type));
        }
        return Fragment.instantiate(context, SpeakerCategoryFragment.class.getName(), data);
    }

    /**
     * 将销毁的方法空实现{@link androidx.fragment.app.FragmentStatePagerAdapter#destroyItem(ViewGroup, int, Object)}
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
