// Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView (XRecyclerView fork, not served here):
// a RecyclerView that shows header views above the adapter's rows and a load-more footer below
// them; when the list comes to rest with its last row in sight it asks its LoadingListener for
// more (onLoadMore) and shows the outcome in the footer: loadMoreComplete(state) with the fork's
// state (-1 network error, 0 failed, 1 more to come), setNoMore, reset. The app pulls to refresh
// with ultra-pull-to-refresh, so this stand-in has no refresh header and its listener only
// onLoadMore; hasHeaderView is the stand-in's name for the fork's check that a header is shown.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions handed to the app's adapter, and the ranges its observer reports, are shifted by the
 * number of headers. On a GridLayoutManager, headers and the footer span the whole row.
 */
public class XRecyclerView extends android.support.v7.widget.RecyclerView {

    /** Load-more listener. */
    public interface LoadingListener {
        void onLoadMore();
    }

    private static final int TYPE_FOOTER = -10001;
    private static final int TYPE_HEADER_BASE = -20000;

    private final List<View> headers = new ArrayList<>();
    private final Footer footer;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData;
    private boolean noMore;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footer = new Footer(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled == enabled) {
            return;
        }
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footer.show(Footer.IDLE);
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public int getHeadersCount() {
        return headers.size();
    }

    /** loadMoreComplete with the fork's state: -1 network error, 0 failed, 1 more to come. */
    public void loadMoreComplete(int state) {
        loadingData = false;
        footer.show(state == 1 ? Footer.IDLE : Footer.FAILED);
    }

    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        footer.show(noMore ? Footer.NO_MORE : Footer.IDLE);
    }

    /** More may come again, nothing is loading. */
    public void reset() {
        loadingData = false;
        noMore = false;
        footer.show(Footer.IDLE);
    }

    public void addHeaderView(View header) {
        if (header == null || headers.contains(header)) {
            return;
        }
        detach(header);
        headers.add(header);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** whether the header is shown */
    public boolean hasHeaderView(View header) {
        return headers.contains(header);
    }

    public void removeHeaderView(View header) {
        if (headers.remove(header) && wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        spanHeaders();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        spanHeaders();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingData || noMore
                || !loadingMoreEnabled || wrapAdapter == null) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        // Only a LinearLayoutManager, including its GridLayoutManager subclass, can trigger
        // loading here. The library's XRecyclerView also takes the last visible row of a
        // StaggeredGridLayoutManager, which this stub ignores.
        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (last >= wrapAdapter.getItemCount() - 1 && wrapAdapter.getItemCount() > headers.size() + 1) {
            loadingData = true;
            footer.show(Footer.LOADING);
            loadingListener.onLoadMore();
        }
    }

    private void spanHeaders() {
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof GridLayoutManager) || wrapAdapter == null) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) lm;
        final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
        if (inner instanceof FullSpanLookup) {
            return;
        }
        grid.setSpanSizeLookup(new FullSpanLookup(grid, inner));
    }

    private final class FullSpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager grid;
        private final GridLayoutManager.SpanSizeLookup inner;

        FullSpanLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup inner) {
            this.grid = grid;
            this.inner = inner;
        }

        @Override
        public int getSpanSize(int position) {
            if (wrapAdapter == null || wrapAdapter.isDecoration(position)) {
                return grid.getSpanCount();
            }
            return inner.getSpanSize(position - headers.size());
        }
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** Puts the header views before and the footer after the rows of the app's adapter. */
    private final class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter<?> inner) {
            this.inner = (Adapter<ViewHolder>) inner;
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + headers.size(), count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        boolean isDecoration(int position) {
            return position < headers.size() || position >= headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return TYPE_HEADER_BASE - position;
            }
            int p = position - headers.size();
            if (p >= inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(p);
        }

        @Override
        public long getItemId(int position) {
            int p = position - headers.size();
            return isDecoration(position) ? NO_ID : inner.getItemId(p);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                detach(footer);
                return new DecorationHolder(footer);
            }
            if (viewType <= TYPE_HEADER_BASE && TYPE_HEADER_BASE - viewType < headers.size()) {
                View header = headers.get(TYPE_HEADER_BASE - viewType);
                detach(header);
                return new DecorationHolder(header);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isDecoration(position)) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isDecoration(position)) {
                inner.onBindViewHolder(holder, position - headers.size(), payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof DecorationHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(androidx.recyclerview.widget.RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(androidx.recyclerview.widget.RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof DecorationHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof DecorationHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }
    }

    private static final class DecorationHolder extends ViewHolder {
        DecorationHolder(View view) {
            super(view);
            setIsRecyclable(false);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /** The load-more row: a spinner while loading, a word on failure or at the end. */
    private static final class Footer extends LinearLayout {
        static final int IDLE = 0;
        static final int LOADING = 1;
        static final int FAILED = 2;
        static final int NO_MORE = 3;

        private final SimpleViewSwitcher progress;
        private final TextView text;

        Footer(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            setPadding(0, pad, 0, pad);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            progress = new SimpleViewSwitcher(context);
            AVLoadingIndicatorView indicator = new AVLoadingIndicatorView(context);
            indicator.setIndicatorColor(0xFFB5B5B5);
            progress.setView(indicator);
            addView(progress, new LayoutParams(pad * 2, pad * 2));
            text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(Color.parseColor("#999999"));
            text.setPadding(pad, 0, pad, 0);
            addView(text);
            show(IDLE);
        }

        void show(int state) {
            progress.setVisibility(state == LOADING ? VISIBLE : GONE);
            text.setText(state == LOADING ? "Loading..." : state == FAILED ? "Loading failed"
                    : state == NO_MORE ? "No more" : "");
            setVisibility(state == IDLE ? INVISIBLE : VISIBLE);
        }
    }
}
