package app.layout;

import com.evdatix.dependency.widget.ObservableScrollView;

/**
 * The change since the last call is t - oldt vertically and l - oldl horizontally.
 */
public interface OnScrollChangedListener {

    /**
     *
     * @param scrollView 对应的滚动view
     * @param l 横向上的滚动距离
     * @param t 纵向上的滚动距离
     * @param oldl 上次横向上的滚动距离
     * @param oldt 上次纵向上的滚动距离
     */
    public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);

}
