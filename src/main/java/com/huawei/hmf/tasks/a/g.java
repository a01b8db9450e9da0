/*
 * Fragment that keeps weak references to tasks, cancels the ones still reachable when it stops,
 * then forgets them all.
 */
package com.huawei.hmf.tasks.a;

import android.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import com.huawei.hmf.tasks.ExecuteResult;

public final class g extends Fragment {
    /**
     * Weak references let a task be collected even while listed; onStop locks this list, so code
     * adding entries should lock it too.
     */
    public final List<WeakReference<ExecuteResult<?>>> a = new ArrayList<>();

    static {
        new WeakHashMap<>();
    }

    // Cancels every registered task once the fragment stops.
    @Override
    public final void onStop() {
        super.onStop();
        synchronized (this.a) {
            for (WeakReference<ExecuteResult<?>> next : this.a) {
                ExecuteResult<?> task = next.get();
                if (task != null) {
                    task.cancel();
                }
            }
            this.a.clear();
        }
    }
}
