/*
 * Shows two child fragments, SpeakerVirtualFragment and SpeakerTabFragment, in a ViewPager
 * controlled by two text tabs. Clicking a tab only moves the pager. The pager's onPageSelected
 * callback then calls highlightTab, so swipes and clicks share one styling path. The views must be
 * found in onViewCreated before onActivityCreated attaches the adapter and paints tab 0.
 */
package com.iflytek.uvoice.res;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.adapter.TypedFragmentPagerAdapter;

import java.util.ArrayList;

public class AnchorTabFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager pager;
    /**
     * Index i in this array is also the pager page index and the position in fragmentClasses.
     * Index 0 pairs tv_virtualtab with SpeakerVirtualFragment, and index 1 pairs tv_realtab with
     * SpeakerTabFragment.
     */
    private TextView[] tabViews = new TextView[2];
    /**
     * A value of -1 means no tab has been painted yet. highlightTab skips all work when the
     * requested position equals this value.
     */
    private int selectedTab = -1;
    /**
     * Filled in the constructor, so the list is ready before setupPager passes it to the adapter.
     * The list order is the page order.
     */
    private final ArrayList<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();

    public AnchorTabFragment() {
        fragmentClasses.add(SpeakerVirtualFragment.class);
        fragmentClasses.add(SpeakerTabFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.anchor_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabViews[0] = (TextView) view.findViewById(R.id.tv_virtualtab);
        tabViews[1] = (TextView) view.findViewById(R.id.tv_realtab);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(this);
        }
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPager();
        // Resetting to -1 makes the next highlightTab(0) repaint even when selectedTab is still 0
        // from an earlier view. A recreated view has fresh, unstyled TextViews.
        selectedTab = -1;
        highlightTab(0);
    }

    private void setupPager() {
        TypedFragmentPagerAdapter adapter = new TypedFragmentPagerAdapter(getChildFragmentManager(),
                getContext(), fragmentClasses);
        pager.setAdapter(adapter);
    }

    /**
     * Restyles both tabs only when the position changes. Any position other than 0 or 1 still
     * updates selectedTab but leaves the colors untouched.
     */
    private void highlightTab(int position) {
        if (selectedTab != position) {
            selectedTab = position;
            if (position == 0) {
                tabViews[0].setTextColor(getResources().getColor(
                        R.color.client_color));
                tabViews[0].setBackgroundResource(R.drawable.av_tab_bg_left_sel);
                tabViews[1].setTextColor(getResources().getColor(
                        R.color.white));
                tabViews[1].setBackgroundResource(R.drawable.av_tab_bg_right_nor);
            } else if (position == 1) {
                tabViews[0].setTextColor(getResources().getColor(
                        R.color.white));
                tabViews[0].setBackgroundResource(R.drawable.av_tab_bg_left_nor);
                tabViews[1].setTextColor(getResources().getColor(
                        R.color.client_color));
                tabViews[1].setBackgroundResource(R.drawable.av_tab_bg_right_sel);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Both swipes and tab clicks arrive here, because selectTabByView goes through
        // pager.setCurrentItem.
        highlightTab(position);
    }

    @Override
    public void onClick(View v) {
        selectTabByView(v);
    }

    /**
     * Matches v against the tabs by identity and moves the pager to the matching index. It returns
     * false and does nothing for any other view.
     */
    private boolean selectTabByView(View v) {
        for(int i=0;i<tabViews.length;i++){
            if (tabViews[i] == v){
                pager.setCurrentItem(i);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadData() {
        notifyVisible();
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        if (isVisibleToUser)
        {
            notifyVisible();
        }
        else
        {
            notifyInvisible();
        }
    }
}
