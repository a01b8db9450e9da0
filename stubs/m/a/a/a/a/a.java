// Stand-in for the ultra-pull-to-refresh default handler under the app's short name m.a.a.a.a.a
// (in.srain.cube.views.ptr.PtrDefaultHandler, not served here): the same class, so a.b(...) is
// checkContentCanBePulledDown.
package m.a.a.a.a;

import in.srain.cube.views.ptr.PtrDefaultHandler;

public abstract class a extends PtrDefaultHandler {
}
