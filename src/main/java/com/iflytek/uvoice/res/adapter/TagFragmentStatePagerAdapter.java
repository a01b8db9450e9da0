/*
 * Builds one pager page per Tag, using a private copy of the list taken at construction, and takes
 * each page title from the tag's name. getItem is final: it puts the tag for the position into a
 * Bundle under argumentKey and passes the Bundle to the subclass's createFragment, which builds
 * the page.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class TagFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Tag> tagList = new ArrayList<Tag>();
    private final String argumentKey;

    public TagFragmentStatePagerAdapter(FragmentManager fm,
                                        Context context, List<Tag> tags,
                                        String argumentKey) {
        super(fm, context);
        this.argumentKey = argumentKey;
        // An empty list leaves the adapter with zero pages; later changes to the caller's list do
        // not reach this copy.
        if (!CollectionUtils.isEmpty(tags)) {
            tagList.addAll(tags);
        }
    }

    @Override
    protected final Fragment getItem(Context context, int position) {
        Bundle args = new Bundle();
        // The Tag is stored as a Serializable, so the page fragment must read it back under the
        // same argumentKey.
        args.putSerializable(argumentKey, tagList.get(position));
        return createFragment(context, position, args);
    }

    protected abstract Fragment createFragment(Context context, int position, Bundle args);

    @Override
    public int getCount() {
        return tagList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tagList.get(position).getTagName();
    }
}
