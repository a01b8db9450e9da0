/*
 * Feeds a ViewPager with at most one page: a single IntroDetailItemView that setSpeakers builds
 * lazily and then reuses on every later call. setLabels and setSpeakers each replace their list
 * and call notifyDataSetChanged. getCount takes the smaller of the label and view counts, so the
 * page appears only once setSpeakers has run and at least one label is set. Because
 * getItemPosition returns POSITION_NONE, every change makes the pager destroy and re-instantiate
 * the page, and destroyItem releases the view's adapter before it is added again.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.iflytek.domain.bean.Speaker;
import com.iflytek.uvoice.res.IntroDetailItemView;

import java.util.ArrayList;

public class IntroPagerAdapter extends PagerAdapter {

    public ArrayList<String> labels = new ArrayList<>();
    public ArrayList<Speaker> speakers = new ArrayList<>();
    public Context context;
    public IntroDetailItemView introView;
    public ArrayList<IntroDetailItemView> introViews = new ArrayList<>();

    public IntroPagerAdapter(Context context) {
        this.context = context;
    }

    public void setSpeakers(ArrayList<Speaker> list, VirtualAnchorEmoAdapter.SpeakerActionListener emoListener) {

        if (this.speakers.size() > 0) {
            this.speakers.clear();
        }
        this.speakers.addAll(list);

        ArrayList<IntroDetailItemView> tempList = new ArrayList<>();
        ArrayList<Speaker> simpleSpeakers = new ArrayList<>();
        // The view is created only once, so it keeps the emoListener from the first call and
        // ignores listeners passed later.
        if (introView == null) {
            introView = new IntroDetailItemView(context, emoListener);

        }

        for (int i = 0; i < this.speakers.size(); i++) {
            simpleSpeakers.add(this.speakers.get(i));
        }

        if (simpleSpeakers.size() > 0) {
            introView.setSpeakerList(simpleSpeakers);
            // The loop ends with the first checked speaker's audio_text, or the first speaker's
            // text when none is checked; e.g. with [A, B checked], A sets A's text, then B
            // overwrites it and breaks.
            for (Speaker speaker :
                    simpleSpeakers) {
                if (speaker.isChecked) {
                    introView.setTvIntro(speaker.audio_text);
                    break;
                } else {
                    introView.setTvIntro(simpleSpeakers.get(0).audio_text);
                }
            }
        }


        tempList.add(introView);

        if (this.introViews.size() > 0) {
            this.introViews.clear();
        }
        this.introViews.addAll(tempList);
        notifyDataSetChanged();
    }

    public void setLabels(ArrayList<String> list) {

        if (this.labels.size() > 0) {
            this.labels.clear();
        }

        this.labels.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        IntroDetailItemView detailItemView = introViews.get(position);
        detailItemView.releaseAdapter();
        container.removeView(introViews.get(position));
    }

    @Override
    public int getCount() {
        return Math.min(labels.size(), introViews.size());
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(introViews.get(position));
        return introViews.get(position);
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
