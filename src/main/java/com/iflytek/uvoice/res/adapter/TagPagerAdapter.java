/*
 * Base pager adapter with one page per Tag. It builds each page's argument Bundle with the tag
 * stored under a key chosen by the subclass, then asks the subclass to make the fragment. Page
 * titles come from the tag names.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class TagPagerAdapter extends ContextPagerAdapter {

    public final List<Tag> tags = new ArrayList<>();

    public final String argKey;

    public TagPagerAdapter(FragmentManager fm, Context context, List<Tag> tags,
            String argKey) {
        super(fm, context);
        this.argKey = argKey;
        // Copies the given tags into this adapter's own list. Null or empty input leaves zero
        // pages.
        if (!CollectionUtils.isEmpty(tags)) {
            this.tags.addAll(tags);
        }
    }

    @Override
    public final Fragment createFragment(Context context, int position) {
        Bundle args = new Bundle();
        args.putSerializable(argKey, tags.get(position));
        return createPageFragment(context, position, args);
    }

    public abstract Fragment createPageFragment(Context context, int position, Bundle args);

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getTagName();
    }
}
