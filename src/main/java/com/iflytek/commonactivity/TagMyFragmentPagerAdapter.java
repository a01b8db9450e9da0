/*
 * Uses the name of the tag at each page's index as that page's title, so the fragment list given
 * to the base adapter and the tag list are expected to line up by position.
 */
package com.iflytek.commonactivity;

import android.support.v4.app.Fragment;

import androidx.fragment.app.FragmentManager;

import com.iflytek.uvoice.http.result.Tag;

import java.util.List;

/**
 * MyFragmentPagerAdapter whose page titles are the names of the tags, one tag per page.
 */
public class TagMyFragmentPagerAdapter extends MyFragmentPagerAdapter {

    public final List<Tag> tags;

    public TagMyFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments,
                                     String domain, List<Tag> tags) {
        super(fm, fragments);
        this.tags = tags;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null tag list, or an index outside it, gives a null title instead of throwing.
        if (tags == null || position < 0 || position >= tags.size()) {
            return null;
        }
        return tags.get(position).tagName;
    }
}
