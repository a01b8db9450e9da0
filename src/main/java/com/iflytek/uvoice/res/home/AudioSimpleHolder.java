/*
 * Shows two pages of Works samples in a ViewPager, with a two-button radio group acting as tabs. A
 * page swipe checks the matching radio button, and checking a button moves the pager, so the two
 * stay in step. Each bind builds a new AudioSimplePagerAdapter from the model and the two click
 * listeners passed in at construction.
 */
package com.iflytek.uvoice.res.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.uvoice.R;

public class AudioSimpleHolder extends RecyclerItemHolder<HomeFragmentAudioSimpleModel> {

    public final RadioGroup tabGroup;
    public final ViewPager pager;
    /**
     * Radio button ids indexed by pager page: page 0 checks man_simple, page 1 checks
     * robot_simple.
     */
    public final int[] tabIds = new int[]{R.id.man_simple, R.id.robot_simple};

    public final View.OnClickListener firstClickListener;
    public final View.OnClickListener secondClickListener;

    public AudioSimpleHolder(@NonNull ViewGroup parent, View.OnClickListener firstClickListener,
                             View.OnClickListener secondClickListener) {
        super(parent, R.layout.item_home_audio_simple);
        this.firstClickListener = firstClickListener;
        this.secondClickListener = secondClickListener;
        View view = itemView.findViewById(R.id.audio_simple_layout);
        tabGroup = view.findViewById(R.id.radio_group);
        tabGroup.setOnCheckedChangeListener(checkListener);
        pager = view.findViewById(R.id.viewpager);
        pager.addOnPageChangeListener(pageListener);
    }

    @Override
    public void bindData(HomeFragmentAudioSimpleModel value) {
        // When both lists are null or empty the pager is hidden, but the radio group stays
        // visible.
        if (CollectionUtils.isEmpty(value.manAudioSimple) && CollectionUtils.isEmpty(value.robotAudioSimple)) {
            pager.setVisibility(View.GONE);
        } else {
            // The current page is read before the adapter is replaced and restored without
            // animation, so rebinding keeps the page the user was on.
            int cur = pager.getCurrentItem();
            pager.setVisibility(View.VISIBLE);
            pager.setAdapter(new AudioSimplePagerAdapter(value, firstClickListener, secondClickListener));
            pager.setCurrentItem(cur, false);
        }
    }

    public final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Indexes tabIds directly; this works because the adapter always reports exactly two
            // pages.
            tabGroup.check(tabIds[position]);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public final RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // Any id other than man_simple, including -1 when the group is cleared, selects page
            // 1.
            if (checkedId == R.id.man_simple) {
                pager.setCurrentItem(0);
            } else {
                pager.setCurrentItem(1);
            }
        }
    };
}
