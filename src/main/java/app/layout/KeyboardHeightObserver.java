/*
 * Tracks the soft keyboard by registering a global layout listener on the activity's decor view
 * and comparing the visible display frame height with the last recorded height. A drop of more
 * than 200 px reports the keyboard as shown, and a rise of more than 200 px reports it as hidden.
 * attach builds an observer and sets its listener, and the ViewTreeObserver registration keeps the
 * observer reachable.
 */
package app.layout;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 通过可见区域高度的变化监听软键盘的弹出和收起
 */

public class KeyboardHeightObserver {

    public View decorView;

    public int keyboardHeight=0;

    public int previousHeight=0;

    public KeyboardListener listener;

    public static void attach(Activity activity,KeyboardListener listener){
        new KeyboardHeightObserver(activity).setListener(listener);
    }

    public final void setListener(KeyboardListener listener) {
        this.listener=listener;
    }

    public KeyboardHeightObserver(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        ViewTreeObserver viewTreeObserver=decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect=new Rect();

                decorView.getWindowVisibleDisplayFrame(rect);

                int visibleHeight= rect.height();

                // The first layout only records a baseline height, so no event fires until the
                // height changes afterwards.
                if (previousHeight==0){
                    previousHeight=visibleHeight;
                    return;
                }

                if (previousHeight!=visibleHeight){
                    // The difference is negative when the visible area grows. For example, 2000 to
                    // 1200 gives onKeyboardShown(800, 800), and 1200 back to 2000 gives
                    // onKeyboardHidden(-800, 800).
                    keyboardHeight=previousHeight-visibleHeight;
                }

                if (previousHeight==visibleHeight){
                    return;
                }else if(previousHeight-visibleHeight>200){
                    if (listener!=null){
                        listener.onKeyboardShown(keyboardHeight,previousHeight-visibleHeight);
                    }
                    previousHeight=visibleHeight;
                    return;
                }else if(visibleHeight-previousHeight>200){
                    if (listener!=null){
                        listener.onKeyboardHidden(keyboardHeight,visibleHeight-previousHeight);
                    }
                    previousHeight=visibleHeight;
                    return;
                }

            }
        });
    }

    public interface KeyboardListener{
        void onKeyboardShown(int keyboardHeight, int previousBottomHeight);

        void onKeyboardHidden(int keyboardHeight, int newTopHeight);
    }

}
