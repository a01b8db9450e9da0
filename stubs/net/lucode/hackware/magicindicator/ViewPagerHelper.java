// Stand-in for net.lucode.hackware.magicindicator.ViewPagerHelper (MagicIndicator, not served
// here): bind(indicator, pager) makes the indicator follow the pager.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {

    public static void bind(final MagicIndicator indicator, ViewPager pager) {
        // Unlike the library, which also passes on scroll-state changes, this stub forwards only
        // scrolled and selected events to the indicator.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
    }
}
