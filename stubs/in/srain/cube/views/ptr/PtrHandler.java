// Stand-in for in.srain.cube.views.ptr.PtrHandler (ultra-pull-to-refresh, not served here): the
// refresh callbacks: whether a pull may start, and the start of a refresh.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {
    void onRefreshBegin(PtrFrameLayout frame);

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);
}
