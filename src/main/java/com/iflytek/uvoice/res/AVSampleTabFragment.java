/*
 * Shows a two-page pager with an audio tab and, when the support_video string resource equals "1",
 * a video tab; otherwise the tab strip is hidden and only the audio page exists. The two tab
 * TextViews and the ViewPager stay in sync in one direction: a tab click only moves the pager, and
 * the pager's onPageSelected restyles the tabs through updateTabStyle. Views are looked up in
 * onViewCreated, and the adapter is built later in onActivityCreated, which relies on pager and
 * tabContainer already being set. Visibility changes forward to notifyVisible or notifyInvisible
 * and log analytics events.
 */
package com.iflytek.uvoice.res;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.res.adapter.ClassListPagerAdapter;

import java.util.ArrayList;

public class AVSampleTabFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener
{

    private ViewPager pager;

    /**
     * Index matches the pager page: 0 is the audio tab and 1 is the video tab, so onTabClicked can
     * pass the array index straight to setCurrentItem.
     */
    private TextView[] tabViews = new TextView[2];

    /**
     * -1 means no tab has been styled yet, so the first updateTabStyle call always applies
     * colours.
     */
    private int selectedTab = -1;
    
    private View tabContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.av_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        tabViews[0] = (TextView) view.findViewById(R.id.tv_audiotab);
        tabViews[1] = (TextView) view.findViewById(R.id.tv_videotab);
        
        for (int i = 0; i < tabViews.length; i++)
        {
            tabViews[i].setOnClickListener(this);
        }
        
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);
        
        tabContainer = view.findViewById(R.id.av_tab);
        
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setupPager();
        
        // Reset so updateTabStyle(0) repaints even when an earlier view left selectedTab at 0,
        // which would otherwise skip styling the freshly inflated tabs.
        selectedTab = -1;
        updateTabStyle(0);
    }

    // The video tab is only shown when the build enables it
    private void setupPager()
    {
        // Order of classes decides page index, which must match tabViews so that a tab click and a
        // page selection refer to the same page.
        ArrayList list = new ArrayList<>();
        list.add(AudioTabFragment.class);
        if (TextUtils.equals("1", getString(R.string.support_video))){
            list.add(VideoTabFragment.class);
        }else {
            tabContainer.setVisibility(View.GONE);
        }
        
        ClassListPagerAdapter adapter = new ClassListPagerAdapter(
                getChildFragmentManager(), getContext(), list);
        pager.setAdapter(adapter);
    }

    private void updateTabStyle(int position)
    {
        // Only positions 0 and 1 restyle; any other position is recorded in selectedTab but leaves
        // the colours as they are.
        if (selectedTab != position)
        {
            selectedTab = position;

            if (position == 0)
            {
                tabViews[0].setTextColor(getResources().getColor(R.color.client_color));
                tabViews[0].setBackgroundResource(R.drawable.av_tab_bg_left_sel);
                tabViews[1].setTextColor(getResources().getColor(R.color.white));
                tabViews[1].setBackgroundResource(R.drawable.av_tab_bg_right_nor);
            }
            else if (position == 1)
            {
                tabViews[0].setTextColor(getResources().getColor(R.color.white));
                tabViews[0].setBackgroundResource(R.drawable.av_tab_bg_left_nor);
                tabViews[1].setTextColor(getResources().getColor(R.color.client_color));
                tabViews[1].setBackgroundResource(R.drawable.av_tab_bg_right_sel);
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        onTabClicked(v);
    }
    
    /**
     * Styling is not done here; setCurrentItem changes the page and the resulting onPageSelected
     * call restyles the tabs. Returns false when the view is not one of the tabs.
     */
    private boolean onTabClicked(View v)
    {
        for (int i = 0; i < tabViews.length; i++)
        {
            if (tabViews[i] == v)
            {
                pager.setCurrentItem(i);
                return true;
            }
        }
        
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        updateTabStyle(position);
    }

    @Override
    protected void loadData()
    {
        // Same visible handling and event as onVisibleChanged(true), used for the first load.
        notifyVisible();
        SunflowerHelper.logEvent(activity, "0400000_06");
    }
    
    @Override
    protected void onVisibleChanged(boolean visible)
    {
        super.onVisibleChanged(visible);
        // Becoming visible logs the start event; hiding ends the session, passing the end event id
        // together with the start id.
        if (visible){
            notifyVisible();
            SunflowerHelper.logEvent(activity, "0400000_06");
        }else {
            notifyInvisible();
            SunflowerHelper.endSession(activity, "0400000_07", "0400000_06");
        }
        
    }
}
