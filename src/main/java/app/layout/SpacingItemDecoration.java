/*
 * Adds spacing around RecyclerView items along one axis. By default, each item gets half the
 * spacing on both of its leading and trailing sides, so two neighbors together form one full gap.
 * The first and last items can instead get their own edge values through the include flags.
 * getItemOffsets works this out for each child from its adapter position and the adapter's item
 * count.
 */
package app.layout;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing; //item之间的间距
    public int orientation; //RecyclerView的方向 水平/垂直
    public boolean includeFirst; //是否要包含第一个item
    public boolean includeLast;  //是否要包含最后一个item
    public int firstItemSpacing; //第一个item的间距 垂直方向为上间距，水平方向为左间距
    public int lastItemSpacing;  //最后一个item的间距 垂直方向为下间距，水平方向为右间距


    /** 默认 不包含第1个和最后一个，每个item两侧的间距都是1/2spacing */
    public SpacingItemDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
        this.includeFirst = false;
        this.includeLast = false;
    }

    /** 自定义设置第1个和最后一个item的边距：
     * @param includeFirst 是否包含第1个， 注意：只有第1个和最后一个有效，中间忽略
     * @param firstItemSpacing 第1个item的空白
     * @param includeLast 是否包含最后一个， 注意：只有第1个和最后一个有效，中间忽略
     * @param lastItemSpacing 最后一个item的空白
     * */
    public SpacingItemDecoration(int spacing, int orientation, boolean includeFirst, int firstItemSpacing,
                                 boolean includeLast, int lastItemSpacing) {
        this.spacing = spacing;
        this.orientation = orientation;
        this.includeFirst = includeFirst;
        this.firstItemSpacing = firstItemSpacing;
        this.includeLast = includeLast;
        this.lastItemSpacing = lastItemSpacing;
    }

    /**
     * @param outRect   边界
     * @param view      recyclerView ItemView
     * @param parent    recyclerView
     * @param state     recycler 内部数据管理
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // The adapter must already be attached, because its item count decides which child is the
        // last one.
        int itemCount = parent.getAdapter().getItemCount();
        // Any orientation other than VERTICAL is treated as horizontal, so the offsets go to left
        // and right instead of top and bottom.
        if (orientation == OrientationHelper.VERTICAL){
            if (parent.getChildAdapterPosition(view) == 0 && includeFirst) {
                outRect.top = firstItemSpacing;
            } else {
                // Integer division rounds down. Spacing 15 gives 7 on each side, so neighbors end
                // up 14 px apart and edge items get 7.
                outRect.top = spacing / 2;
            }
            // For example, with 5 items, spacing 20, includeFirst set with firstItemSpacing 40 and
            // includeLast set with lastItemSpacing 40, item 0 gets top 40 and bottom 10, items 1
            // to 3 get 10 and 10, and item 4 gets top 10 and bottom 40.
            if (((itemCount - 1) == position) && includeLast) {
                outRect.bottom = lastItemSpacing;
            } else {
                outRect.bottom = spacing / 2;
            }
        } else {
            if (parent.getChildAdapterPosition(view) == 0 && includeFirst) {
                outRect.left = firstItemSpacing;
            } else {
                outRect.left = spacing / 2;
            }
            if (((itemCount - 1) == position) && includeLast) {
                outRect.right = lastItemSpacing;
            } else {
                outRect.right = spacing / 2;
            }
        }
    }
}
