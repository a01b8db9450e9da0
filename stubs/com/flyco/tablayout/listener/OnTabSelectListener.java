// Stand-in for com.flyco.tablayout.listener.OnTabSelectListener (FlycoTabLayout, not served
// here): the tab callbacks, for a tap on another tab and on the current one.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
