/*
 * Shows a work's text portions in a vertical list and scrolls the list in proportion to playback
 * progress. bindWorks creates the adapter the first time and refreshes it after that. play and
 * release scroll back to the top and clear the adapter's selection. updateProgress scrolls only on
 * some updates, and the first time it needs the content height it gets it from measureItemHeight
 * and keeps it in itemHeight.
 */
package com.iflytek.uvoice.res;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.domain.bean.BaseWorks;
import com.iflytek.domain.bean.WorksTextPortion;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.adapter.WorksTextAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class WorksTextController extends WorksViewHolder {
    public XRecyclerView recyclerView;
    public WorksTextAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Counts the progress updates since the last scroll and goes back to 0 each time a scroll
     * happens.
     */
    public int scrollCount;
    /**
     * Stays 0 until a measurement succeeds and is kept after that. A result of 0 is measured again
     * at the next scroll.
     */
    public int itemHeight;

    public WorksTextController(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_text, null);
        recyclerView = (XRecyclerView) v.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        return v;
    }

    @Override
    public void bindWorks(BaseWorks works) {
        this.works = works;
        // A works without portions still replaces this.works but leaves the list showing the
        // previous text.
        if (works == null || works.textPortionSize() <= 0)
            return;

        if (adapter == null) {
            adapter = new WorksTextAdapter(context, works.getTextPortion(), works.getSpeaker_group());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateData(works.getTextPortion(), works.getSpeaker_group());
        }
    }

    @Override
    public void play() {
        // Position 0 with offset 0 puts the list back at its top.
        layoutManager.scrollToPositionWithOffset(0, 0);
        if (adapter != null) {
            adapter.setSelectedPosition(-1);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void updateProgress(int current, int duration) {
        // A duration of zero or less would give no usable ratio, so those updates are ignored and
        // do not count toward the scroll throttle.
        if (duration <= 0)
            return;

        // Scroll the text only on every tenth progress update
        ++scrollCount;
        if (scrollCount >= 10) {
            scrollCount = 0;
            float v = (float) current / (float) duration;
            if (itemHeight <= 0) {
                itemHeight = measureItemHeight();
            }
            // Example: with itemHeight 1000 and progress 30000 of 60000, v is 0.5 and the offset
            // is -400, moving the first item 400 px up. At the end of playback the list has moved
            // 0.8 of the estimated height.
            layoutManager.scrollToPositionWithOffset(0, (int) -(itemHeight * v * 0.8));
        }
        
        if (works.textPortionSize() <= 0)
            return;

        for (int i = 0, size = works.textPortionSize(); i < size; ++i) {
            long start = i == 0 ? 0 : works.getTextPortion().get(i - 1).audio_duration;
            long end = works.getTextPortion().get(i).audio_duration;

            if (current >= start && current <= end) {
                break;
            }
        }
    }

    @Override
    public void release() {
        layoutManager.scrollToPositionWithOffset(0, 0);
        if (adapter != null) {
            adapter.setSelectedPosition(-1);
        }
    }

    // Estimates the whole content height from the first item, scaled by each portion's text length
    public final int measureItemHeight() {
        // Returns 0 when there is no adapter, the adapter is empty or no child is laid out yet.
        if (adapter == null || adapter.getItemCount() <= 0)
            return 0;

        int itemHeight = 0;
        View v = recyclerView.getChildAt(0);
        if (v != null) {
            // getDrawingRect takes its size from the view's last layout, so the height read here
            // comes from that layout.
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            Rect bounds = new Rect();
            v.getDrawingRect(bounds);
            itemHeight = bounds.bottom - bounds.top;
        }

        // Example: a first item 100 px tall with text length 50, followed by portions of length 25
        // and 100, gives 100 + 50 + 200 = 350. Each added amount is truncated to an int by the
        // compound assignment.
        if (itemHeight > 0 && works.textPortionSize() > 0) {
            int len = works.getTextPortion().get(0).textLength();
            int total = itemHeight;
            for (int i = 1, size = works.textPortionSize(); i < size; ++i) {
                int l = works.getTextPortion().get(i).textLength();
                float rate = (float) l / (float) len;
                total += itemHeight * rate;
            }
            itemHeight = total;
        }

        return itemHeight;
    }
}
