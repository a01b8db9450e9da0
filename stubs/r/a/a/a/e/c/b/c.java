// Stand-in for MagicIndicator's IPagerIndicator under the app's short name r.a.a.a.e.c.b.c (not
// served here): a view drawn over the titles that marks the current page.
package r.a.a.a.e.c.b;

import android.view.View;

import java.util.List;

public interface c {
    void onTitlesChanged(List<View> titles);

    void onPageScrolled(int position, float positionOffset);
}
