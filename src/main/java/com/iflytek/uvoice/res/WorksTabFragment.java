/*
 * Hosts a two-button tab header over a ViewPager. Tapping a button moves the pager, and page
 * changes restyle the buttons through updateTabStyle, which remembers currentTab to skip repeats.
 * onViewCreated finds the views first, then onActivityCreated fills the pager from a class-list
 * adapter holding TagTabsFragment and applies the tab-0 style. Becoming visible or lazy loading
 * refreshes the view and logs a start event. Becoming hidden loads data and closes the session.
 */
package com.iflytek.uvoice.res;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;

import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.res.adapter.ClassListPagerAdapter;

import java.util.ArrayList;

public class WorksTabFragment extends BaseMvpFragment
  implements View.OnClickListener,
  ViewPager.OnPageChangeListener {

  /**
   * Index 0 is the personal tab and 1 the collect tab. The index is also the pager page that
   * switchTab selects.
   */
  public TextView tabViews[] = new TextView[2];
  public ViewPager pager;
  /**
   * Starts at -1 so that the first updateTabStyle(0) always applies.
   */
  public int currentTab = -1;
  public View hintView;

  @Override
  public void onUserVisibleChanged(boolean isVisibleToUser) {
    super.onUserVisibleChanged(isVisibleToUser);
    // Visible logs the start event. Hidden ends the session between the two event ids.
    if (isVisibleToUser) {
      refreshView();
      SunflowerHelper.logEvent(hostActivity, "0400000_06");
    } else {
      loadDataOnShow();
      SunflowerHelper.endSession(hostActivity, "0400000_07", "0400000_06");
    }
  }

  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.v_works_tab_fragment, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    tabViews[0] = (TextView) view.findViewById(R.id.tab_personal);
    tabViews[1] = (TextView) view.findViewById(R.id.tab_collect);
    for (int i = 0; i < tabViews.length; i++) {
      tabViews[i].setOnClickListener(this);
    }
    pager = (ViewPager) view.findViewById(R.id.pager);
    pager.addOnPageChangeListener(this);

    hintView=view.findViewById(R.id.iv_hot_works);

    super.onViewCreated(view, savedInstanceState);
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    setupPager();
    updateTabStyle(0);
  }

  /**
   * Matches by identity. A view that is not one of the tab buttons leaves the pager alone and
   * returns false.
   */
  public final boolean switchTab(View view) {
    int len = tabViews.length;
    for (int i = 0; i < len; i++) {
      if (tabViews[i] == view) {
        pager.setCurrentItem(i);
        return true;
      }
    }
    return false;
  }

  public final void setupPager() {
    ArrayList<Class<? extends Fragment>> tabList = new ArrayList<>();
    tabList.add(TagTabsFragment.class);
    // The hint stays visible only when the resource string is exactly "1".
    if(!TextUtils.equals("1",getString(R.string.is_opensuorce_version))){
      hintView.setVisibility(View.GONE);
    }

    // The adapter creates its pages from the listed fragment classes.
    ClassListPagerAdapter adapter = new ClassListPagerAdapter(getChildFragmentManager(), getContext(), tabList);
    pager.setAdapter(adapter);
  }

  public final void updateTabStyle(int position) {
    // Repeated calls for the current tab change nothing.
    if (currentTab != position) {
      currentTab = position;
      // Page 0 sets only tab 0's text color. Page 1 sets the colors and backgrounds of both
      // buttons.
      if (position == 0) {
        tabViews[0].setTextColor(getResources().getColor(R.color.white));
      } else if (position == 1) {
        tabViews[0].setTextColor(getResources().getColor(R.color.white));
        tabViews[0].setBackgroundResource(R.drawable.button_shape_half_oval_left_light);
        tabViews[1].setTextColor(getResources().getColor(R.color.colorAccent2));
        tabViews[1].setBackgroundResource(R.drawable.button_shape_half_oval_right);
      }
    }
  }

  @Override public void onClick(View view) {
    switchTab(view);
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override public void onPageSelected(int position) {
    updateTabStyle(position);
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  /**
   * Runs the same refresh and start event as becoming visible.
   */
  @Override public void onLazyLoad() {
    refreshView();
    SunflowerHelper.logEvent(hostActivity, "0400000_06");
  }
}
