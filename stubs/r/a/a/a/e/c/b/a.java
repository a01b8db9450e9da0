// Stand-in for MagicIndicator's CommonNavigatorAdapter under the app's short name
// r.a.a.a.e.c.b.a (not served here): a() = getCount, b(context) = getIndicator,
// c(context, index) = getTitleView, e() = notifyDataSetChanged.
package r.a.a.a.e.c.b;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class a {

    private final DataSetObservable observable = new DataSetObservable();

    public abstract int a();

    public abstract c b(Context context);

    public abstract d c(Context context, int index);

    public final void e() {
        observable.notifyChanged();
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
