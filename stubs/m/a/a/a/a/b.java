// Stand-in for the ultra-pull-to-refresh handler interface under the app's short name
// m.a.a.a.a.b (in.srain.cube.views.ptr.PtrHandler, not served here): d0 = onRefreshBegin,
// e0 = checkCanDoRefresh. PtrHandler extends it, so the layout takes handlers of either name.
package m.a.a.a.a;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

public interface b {
    void d0(PtrFrameLayout frame);

    boolean e0(PtrFrameLayout frame, View content, View header);
}
