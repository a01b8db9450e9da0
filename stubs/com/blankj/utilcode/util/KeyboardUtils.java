// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.KeyboardUtils: shows and hides the soft
// keyboard through InputMethodManager, and reports keyboard height changes of an activity, worked
// out from the part of its window left visible, until that window's listener is unregistered.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;
import java.util.WeakHashMap;

public final class KeyboardUtils {
    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    private static final Map<Window, ViewTreeObserver.OnGlobalLayoutListener> LISTENERS = new WeakHashMap<>();

    private KeyboardUtils() {
    }

    public static void showSoftInput(View view, int flags) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        manager(view).showSoftInput(view, flags);
    }

    public static void hideSoftInput(View view) {
        manager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void registerSoftInputChangedListener(Activity activity, final OnSoftInputChangedListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        final int[] last = {keyboardHeight(content)};
        ViewTreeObserver.OnGlobalLayoutListener layout = () -> {
            int height = keyboardHeight(content);
            if (height != last[0]) {
                last[0] = height;
                listener.onSoftInputChanged(height);
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layout);
        LISTENERS.put(activity.getWindow(), layout);
    }

    public static void unregisterSoftInputChangedListener(Window window) {
        ViewTreeObserver.OnGlobalLayoutListener layout = LISTENERS.remove(window);
        if (layout != null) {
            window.findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(layout);
        }
    }

    private static int keyboardHeight(View content) {
        View root = content.getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int covered = root.getHeight() - visible.bottom;
        // A small cover is the navigation bar, not a keyboard.
        return covered > root.getResources().getDisplayMetrics().density * 100 ? covered : 0;
    }

    /**
     * Callers use this result without a null check, unlike AndroidUtilCode, whose show and hide
     * calls simply return when the input method service is null.
     */
    private static InputMethodManager manager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
