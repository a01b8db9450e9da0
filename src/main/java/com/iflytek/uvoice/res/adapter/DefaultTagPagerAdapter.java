/*
 * Pager adapter with one VideoTemplateFragment page per tag. The base class puts each page's tag
 * in the arguments under "tag", and this class adds the page index.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.res.VideoTemplateFragment;

import java.util.List;

public class DefaultTagPagerAdapter extends TagPagerAdapter {

    public DefaultTagPagerAdapter(FragmentManager fm, Context context, List<Tag> tags) {
        super(fm, context, tags, "tag");
    }

    @Override
    public Fragment createPageFragment(Context context, int position, Bundle args) {
        // This goes into the same Bundle that already holds the tag, so the fragment receives
        // both.
        args.putInt("position", position);
        return Fragment
                .instantiate(context, VideoTemplateFragment.class.getName(), args);
    }
}
