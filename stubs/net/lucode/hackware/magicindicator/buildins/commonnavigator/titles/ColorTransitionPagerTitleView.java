// Stand-in for
// net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
// (MagicIndicator, not served here): a text title in the selected colour when its page is current
// (bold if asked) and the normal colour when not; the stand-in switches colour at selection
// rather than blending the two while the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {

    private int normalColor = 0xFF888888;
    private int selectedColor = 0xFF222222;
    private boolean selectedBold;

    public ColorTransitionPagerTitleView(Context context) {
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
