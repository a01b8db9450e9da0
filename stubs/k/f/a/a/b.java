// Stand-in for the FlycoTabLayout tab listener under the app's short name k.f.a.a.b
// (com.flyco.tablayout.listener.OnTabSelectListener, not served here): b = onTabSelect,
// a = onTabReselect. OnTabSelectListener extends it, so the tab layouts take either name.
package k.f.a.a;

public interface b {
    void b(int position);

    void a(int position);
}
