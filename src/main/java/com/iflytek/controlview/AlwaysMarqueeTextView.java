/*
 * Reports focus from its own flag instead of real focus, so a marquee keeps scrolling while
 * unfocused; setFocus(false) stops reporting focus.
 */
package com.iflytek.controlview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView
{
    public boolean focused = true;

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean isFocused()
    {
        return focused;
    }

    public void setFocus(boolean b)
    {
        this.focused = b;
    }

    public AlwaysMarqueeTextView(Context context,AttributeSet attrs,int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
