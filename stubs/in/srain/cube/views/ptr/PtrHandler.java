// Stand-in for in.srain.cube.views.ptr.PtrHandler (ultra-pull-to-refresh, not served here): the
// refresh callbacks under their real names; the short names of m.a.a.a.a.b hand on to them.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler extends m.a.a.a.a.b {
    void onRefreshBegin(PtrFrameLayout frame);

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    @Override
    default void d0(PtrFrameLayout frame) {
        onRefreshBegin(frame);
    }

    @Override
    default boolean e0(PtrFrameLayout frame, View content, View header) {
        return checkCanDoRefresh(frame, content, header);
    }
}
