/*
 * Wraps a vertical RecyclerView of album rows in a focusable, full-width popup. The adapter's
 * selection callback dismisses the popup first and then passes the chosen item to the caller's
 * listener, if there is one.
 */
package com.iflytek.controlview.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Drop-down list of albums (MoreMenuAdapter rows). Picking one reports it and closes the popup;
 * a touch outside closes it too.
 */
public class AlbumPopupWindow extends PopupWindow {

    public interface OnItemSelectedListener {
        void onItemSelected(AlbumItem item);
    }

    private AlbumPopupWindow(RecyclerView list) {
        super(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public static AlbumPopupWindow create(Context context, List<AlbumItem> items,
                                          final OnItemSelectedListener listener) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // A one-element array lets the anonymous listener reach the popup, which is only built
        // after the adapter; it is filled before create returns, so before any row can be tapped.
        final AlbumPopupWindow[] popup = new AlbumPopupWindow[1];
        list.setAdapter(new MoreMenuAdapter(context, items, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AlbumItem item) {
                popup[0].dismiss();
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        }));
        popup[0] = new AlbumPopupWindow(list);
        return popup[0];
    }
}
