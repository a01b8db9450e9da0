/*
 * Fragment pager whose page titles come from a parallel tag list. The title of page i is the name
 * of tags.get(i), so tags needs at least as many entries as there are fragments.
 */
package com.iflytek.commonactivity;

import androidx.fragment.app.FragmentManager;

import com.iflytek.uvoice.http.result.Tag;

import java.util.ArrayList;
import java.util.List;

public class TagPagerAdapter extends FragmentListPagerAdapter {

    public final List<Tag> tags;

    public TagPagerAdapter(FragmentManager fragmentManager, ArrayList<BaseMvpFragment> fragments,
                           String domain, List<Tag> tags) {
        super(fragmentManager, fragments);
        this.tags = tags;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getTagName();
    }
}
