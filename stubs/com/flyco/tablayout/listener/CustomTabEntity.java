// Stand-in for com.flyco.tablayout.listener.CustomTabEntity (FlycoTabLayout, not served here):
// the type of the app's tab entries. The app calls none of its members (getTabTitle,
// getTabSelectedIcon, getTabUnselectedIcon), so the stand-in declares none.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
}
