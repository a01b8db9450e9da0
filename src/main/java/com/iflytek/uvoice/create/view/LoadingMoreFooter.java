/*
 * Builds, in code, a centred horizontal footer row that holds a grey animated loading indicator
 * and a "loading more" text. It starts hidden, and nothing in this class shows it, so the owner of
 * the list must make it visible while more data loads.
 */
package com.iflytek.uvoice.create.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.uvoice.R;
import com.jcodecraeer.xrecyclerview.SimpleViewSwitcher;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;

public class LoadingMoreFooter extends LinearLayout {
    public Context context;
    /**
     * hintView wraps the indicator in a SimpleViewSwitcher, and hintView2 is the text beside it;
     * both are public so the owner can change them.
     */
    public SimpleViewSwitcher hintView;
    public TextView hintView2;

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    /**
     * Called from the constructor; it stores the context first because the padding lookup reads
     * resources through that field.
     */
    public final void setupViews(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER);

        // Top and bottom padding use the dp15 dimension, already converted to pixels; there is no
        // horizontal padding.
        int defaultPadding = this.context.getResources().getDimensionPixelSize(R.dimen.dp15);
        setPadding(0, defaultPadding, 0, defaultPadding);

        // The footer fills the parent's width and wraps its height, so the centred children sit in
        // the middle of the list's width.
        setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        hintView = new SimpleViewSwitcher(context);
        hintView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        AVLoadingIndicatorView pgv = new AVLoadingIndicatorView(getContext());
        pgv.setIndicatorColor(0xFFB5B5B5);
        pgv.setIndicatorId(22);
        hintView.setView(pgv);
        addView(hintView);

        hintView2 = new TextView(context);
        hintView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView2.setTextColor(Color.parseColor("#999999"));
        hintView2.setText(R.string.loading_more_data);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintView2.setGravity(Gravity.CENTER);
        hintView2.setLayoutParams(hintParams);
        addView(hintView2);
        // Hidden at creation, so it takes up no space until it is shown.
        setVisibility(GONE);
    }

}
