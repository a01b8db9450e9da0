// Stand-in for android.support.design.widget.TabLayout (support design library): the Material
// TabLayout stand-in under its old name.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
