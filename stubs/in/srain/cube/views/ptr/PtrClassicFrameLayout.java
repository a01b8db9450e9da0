// Stand-in for in.srain.cube.views.ptr.PtrClassicFrameLayout (ultra-pull-to-refresh, not served
// here): a PtrFrameLayout with a text header that tells the pull state and, for the object given
// to setLastUpdateTimeRelateObject, when that object's list was last refreshed.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    /**
     * Refresh times live only in this process's memory here; the library's classic header keeps
     * them in SharedPreferences, so they survive a restart.
     */
    private static final Map<String, Long> LAST_UPDATE = new HashMap<>();

    private final TextView headerText;
    private String updateKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        headerText.setTextColor(Color.parseColor("#666666"));
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, context.getResources().getDisplayMetrics());
        headerText.setMinHeight(h);
        setHeaderView(headerText);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        updateKey = object == null ? null : object.getClass().getName();
    }

    @Override
    protected void onStateChanged(int state) {
        String text;
        switch (state) {
            // No "release to refresh" text exists here, unlike the library's classic header, which
            // changes its text once a pull passes the refresh point.
            case STATE_PULLING:
                text = "Pull down to refresh";
                break;
            case STATE_REFRESHING:
                text = "Refreshing...";
                break;
            case STATE_COMPLETE:
                text = "Refresh complete";
                if (updateKey != null) {
                    LAST_UPDATE.put(updateKey, System.currentTimeMillis());
                }
                break;
            default:
                text = "";
                break;
        }
        Long last = updateKey == null ? null : LAST_UPDATE.get(updateKey);
        if (last != null && state == STATE_PULLING) {
            text += "\nLast update " + DateFormat.format("HH:mm", last);
        }
        headerText.setText(text);
    }
}
