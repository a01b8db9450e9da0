// Stand-in for android.support.v7.widget.RecyclerView (support recyclerview-v7): the AndroidX
// RecyclerView under its old name. Its nested types (Adapter, ViewHolder, LayoutManager,
// OnScrollListener, ItemDecoration, State ...) are the AndroidX ones, inherited.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
