// Stand-in for android.support.v4.content.LocalBroadcastManager (support core-utils): hands each
// call to the AndroidX LocalBroadcastManager of the same application, so receivers registered
// under either name get the same broadcasts.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class LocalBroadcastManager {

    private final androidx.localbroadcastmanager.content.LocalBroadcastManager target;

    private LocalBroadcastManager(androidx.localbroadcastmanager.content.LocalBroadcastManager target) {
        this.target = target;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context));
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        target.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        target.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        return target.sendBroadcast(intent);
    }
}
