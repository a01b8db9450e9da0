// Stand-in for MagicIndicator's simple pager title view under the app's short name
// r.a.a.a.e.c.e.a (not served here): a text title in one colour when its page is current
// (bold if asked) and another when not.
package r.a.a.a.e.c.e;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

public class a extends TextView implements r.a.a.a.e.c.b.d {

    private int normalColor = 0xFF888888;
    private int selectedColor = 0xFF222222;
    private boolean selectedBold;

    public a(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setSingleLine();
        onSelected(false);
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    public void setSelectedBold(boolean bold) {
        selectedBold = bold;
    }

    @Override
    public void onSelected(boolean selected) {
        setTextColor(selected ? selectedColor : normalColor);
        setTypeface(null, selected && selectedBold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
