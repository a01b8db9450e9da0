// Stand-in for in.srain.cube.views.ptr.PtrDefaultHandler (ultra-pull-to-refresh, not served
// here): a pull may start when the content is scrolled to its top
// (checkContentCanBePulledDown).
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
