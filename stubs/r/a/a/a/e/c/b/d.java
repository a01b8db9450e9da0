// Stand-in for MagicIndicator's IPagerTitleView under the app's short name r.a.a.a.e.c.b.d (not
// served here): a title that shows whether its page is the current one.
package r.a.a.a.e.c.b;

public interface d {
    void onSelected(boolean selected);
}
