/*
 * Builds one BgMusicFragment page per tag. Each page's argument bundle also carries the page index
 * under "index" and the fromType given at construction under "from_type". The superclass is given
 * "tag" as its key.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.create.BgMusicFragment;

import java.util.List;

/**
 * 配乐选择页面的标签适配器
 * {@link BgMusicFragment}
 */

public class IndexedTagPagerAdapter extends TagPagerAdapter {

    public final int fromType;
    public IndexedTagPagerAdapter(FragmentManager fm, Context context, List<Tag> tags, int fromType) {
        super(fm, context, tags, "tag");
        this.fromType = fromType;
    }

    @Override
    public Fragment createPageFragment(Context context, int position, Bundle data) {
        // Writes into the bundle passed in, so data must not be null. The page reads its own
        // position back from "index".
        data.putInt("index", position);
        data.putInt("from_type",fromType);
        return Fragment.instantiate(context, BgMusicFragment.class.getName(), data);
    }
}
