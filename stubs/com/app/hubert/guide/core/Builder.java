// Stand-in for NewbieGuide's Builder, com.app.hubert.guide.core.Builder (not served here):
// setLabel, setShowCounts, addGuidePage and show (which returns nothing here). A guide shows
// at most n times per label (counted in the app's preferences); each page dims the activity
// except its highlighted views and shows its layout on top, and a tap moves to the next page.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {

    private static final String PREFS = "NewbieGuide";

    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;
    private int showCounts = 1;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder setShowCounts(int showCounts) {
        this.showCounts = showCounts;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public void show() {
        if (pages.isEmpty() || activity.isFinishing()) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A null label is counted under one shared fallback key here, where NewbieGuide's show()
        // throws an IllegalArgumentException when the label is null or empty.
        String key = label == null ? "" : label;
        int shown = prefs.getInt(key, 0);
        if (shown >= showCounts) {
            return;
        }
        prefs.edit().putInt(key, shown + 1).apply();
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                showPage(decor, 0);
            }
        });
    }

    private void showPage(final ViewGroup decor, final int index) {
        if (index >= pages.size()) {
            return;
        }
        final GuidePage page = pages.get(index);
        final Overlay overlay = new Overlay(activity, page.highLights);
        if (page.layoutRes != 0) {
            LayoutInflater.from(activity).inflate(page.layoutRes, overlay, true);
        }
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page.everywhereCancelable) {
                    decor.removeView(overlay);
                    showPage(decor, index + 1);
                }
            }
        });
        decor.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Dims the screen, leaving the highlighted views clear. */
    private static final class Overlay extends FrameLayout {
        private final List<View> highLights;
        private final Rect rect = new Rect();
        private final int[] here = new int[2];
        private final int[] there = new int[2];

        Overlay(Context context, List<View> highLights) {
            super(context);
            this.highLights = highLights;
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            getLocationInWindow(here);
            for (View view : highLights) {
                view.getLocationInWindow(there);
                rect.set(there[0] - here[0], there[1] - here[1],
                        there[0] - here[0] + view.getWidth(), there[1] - here[1] + view.getHeight());
                canvas.clipOutRect(rect);
            }
            canvas.drawColor(0xB0000000);
            canvas.restore();
        }
    }
}
