// Stand-in for AndroidUtilCode's ToastUtils under its obfuscated name k.d.a.a.i_2
// (l = showShort): a short toast from the application, shown on the main thread.
package k.d.a.a;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class i_2 {
    private i_2() {
    }

    public static void l(final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(ActivityThread.currentApplication(), text, Toast.LENGTH_SHORT).show());
    }
}
