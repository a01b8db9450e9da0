// Stand-in for com.flyco.tablayout.listener.OnTabSelectListener (FlycoTabLayout, not served
// here): the tab callbacks under their real names; the short names of k.f.a.a.b hand on to them.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener extends k.f.a.a.b {
    void onTabSelect(int position);

    void onTabReselect(int position);

    @Override
    default void b(int position) {
        onTabSelect(position);
    }

    @Override
    default void a(int position) {
        onTabReselect(position);
    }
}
