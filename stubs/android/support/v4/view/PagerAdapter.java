// Stand-in for android.support.v4.view.PagerAdapter (support core-ui): the AndroidX PagerAdapter
// under its old name.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
