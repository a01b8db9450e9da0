package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.res.VideoSampleFragment;

import java.util.List;

/**
 * Video sample pages: each VideoSampleFragment gets its Tag under "tag" and its page index under
 * "position", which it turns into the request type.
 */
public class VideoFragmentStatePagerAdapter extends TagPagerAdapter {

    public VideoFragmentStatePagerAdapter(FragmentManager fm, Context context, List<Tag> tags) {
        super(fm, context, tags, "tag");
    }

    @Override
    public Fragment createPageFragment(Context context, int position, Bundle args) {
        args.putInt("position", position);
        return Fragment.instantiate(context, VideoSampleFragment.class.getName(), args);
    }
}
