/*
 * Hosts a two-page pager of speaker lists under a pair of tab labels, and keeps the labels, taps
 * and swipes in step. A tap on a label moves the pager through onTabClicked. The pager then calls
 * onPageSelected, which restyles the labels through selectTab, and currentTab stops the same page
 * from being restyled twice. The adapter is set and the first tab styled in onActivityCreated,
 * which relies on onViewCreated having already found the views.
 */
package com.iflytek.uvoice.res;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.adapter.TypedFragmentPagerAdapter;

import java.util.ArrayList;

public class PlayTabFragment extends BaseMvpFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Index 0 is the online label and index 1 the anchor label, in the same order as pageClasses.
     */
    public TextView[] tabViews = new TextView[2];
    public ViewPager viewPager;
    /**
     * -1 means no tab has been styled yet, so the first selectTab(0) is not skipped by the
     * equality check.
     */
    public int currentTab = -1;
    public final ArrayList<Class<? extends Fragment>> pageClasses = new ArrayList<>();

    /**
     * The order added here decides which label maps to which page: position 0 is
     * SpeakerVirtualFragment and position 1 is AnchorTabsFragment.
     */
    public PlayTabFragment() {
        pageClasses.add(SpeakerVirtualFragment.class);
        pageClasses.add(AnchorTabsFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabViews[0] = (TextView) view.findViewById(R.id.online_tab);
        tabViews[1] = (TextView) view.findViewById(R.id.anchor_tab);
        for (int i = 0; i < 2; ++i) {
            tabViews[i].setOnClickListener(this);
        }
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onUserVisibleChanged(boolean visible) {
        if (visible) {
            refreshView();
        } else {
            loadDataOnShow();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPager();
        selectTab(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.online_tabs_fragment, container, false);
    }

    @Override
    public void onClick(View v) {
        onTabClicked(v);
    }

    @Override
    public void onLazyLoad() {
        refreshView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Matches by identity against the two labels and returns false for any other view, leaving the
     * pager unchanged. Changing the pager's item leads to onPageSelected, which does the
     * restyling.
     */
    public final boolean onTabClicked(View v) {
        for (int i = 0; i < 2; ++i) {
            if (tabViews[i] == v) {
                viewPager.setCurrentItem(i);
                return true;
            }
        }

        return false;
    }

    public final void setupPager() {
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        viewPager.setAdapter(new TypedFragmentPagerAdapter(getChildFragmentManager(), getContext(), pageClasses));
    }

    /**
     * Positions other than 0 and 1 still update currentTab but leave the labels as they were.
     * Example: a swipe to position 1 gives label 0 the c_c4d3e2 colour and the other1 background,
     * and gives label 1 white text on the anchor background.
     */
    public final void selectTab(int position) {
        if (currentTab == position) {
            return;
        }

        currentTab = position;
        if (position == 0) {
            tabViews[0].setTextColor(getResources().getColor(R.color.white));
            tabViews[0].setBackgroundResource(R.drawable.bg_viewpager_current);
            tabViews[1].setTextColor(getResources().getColor(R.color.c_c4d3e2));
            tabViews[1].setBackgroundResource(R.drawable.bg_viewpager_other);
        } else if (position == 1) {
            tabViews[0].setTextColor(getResources().getColor(R.color.c_c4d3e2));
            tabViews[0].setBackgroundResource(R.drawable.bg_viewpager_other1);
            tabViews[1].setTextColor(getResources().getColor(R.color.white));
            tabViews[1].setBackgroundResource(R.drawable.bg_viewpager_anchor);
        }
    }
}
