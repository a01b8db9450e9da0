// Stand-in for android.support.v4.view.ViewCompat (support compat): the AndroidX ViewCompat
// statics under the old name.
package android.support.v4.view;

public class ViewCompat extends androidx.core.view.ViewCompat {

    protected ViewCompat() {
    }
}
