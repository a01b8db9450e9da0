// Stand-in for android.support.v4.view.ViewPager (support core-ui): the AndroidX ViewPager under
// its old name (OnPageChangeListener, SimpleOnPageChangeListener, PageTransformer are inherited).
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
