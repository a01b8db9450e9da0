// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
// (MagicIndicator, not served here): a scrollable row of the adapter's title views with its
// indicator drawn over them, rebuilt when the adapter changes and kept on the pager's current page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {

    private final HorizontalScrollView scroller;
    private final FrameLayout layers;
    private final LinearLayout titleContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private final List<View> titles = new ArrayList<>();
    private int current;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        // The library can also spread titles evenly in adjust mode; this stub has no such mode, so
        // titles always keep their own width inside a horizontal scroll.
        scroller.setFillViewport(true);
        layers = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        layers.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scroller.addView(layers, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter newAdapter) {
        if (adapter == newAdapter) {
            return;
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public void onPageSelected(int position) {
        current = position;
        for (int i = 0; i < titles.size(); i++) {
            if (titles.get(i) instanceof IPagerTitleView) {
                ((IPagerTitleView) titles.get(i)).onSelected(i == position);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, 0f);
        }
        if (position >= 0 && position < titles.size()) {
            View title = titles.get(position);
            scroller.smoothScrollTo(title.getLeft() - (scroller.getWidth() - title.getWidth()) / 2, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset);
        }
    }

    private void rebuild() {
        titleContainer.removeAllViews();
        titles.clear();
        if (indicator instanceof View) {
            layers.removeView((View) indicator);
        }
        indicator = null;
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            if (title instanceof View) {
                View view = (View) title;
                titleContainer.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT));
                titles.add(view);
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            layers.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The library gives the indicator computed position data for each title; this stub
            // gives it the title views themselves, so the indicator reads their bounds when it
            // draws.
            indicator.onTitlesChanged(titles);
        }
        onPageSelected(Math.min(current, Math.max(0, count - 1)));
    }
}
