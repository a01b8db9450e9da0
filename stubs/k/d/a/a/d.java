// Stand-in for AndroidUtilCode's SPUtils under its obfuscated name k.d.a.a.d (b = getInstance,
// a = getBoolean): the library's default SharedPreferences file of the application.
package k.d.a.a;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

public final class d {
    private static volatile d instance;

    private final SharedPreferences preferences;

    private d(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static d b() {
        if (instance == null) {
            synchronized (d.class) {
                if (instance == null) {
                    instance = new d(ActivityThread.currentApplication()
                            .getSharedPreferences("spUtils", Context.MODE_PRIVATE));
                }
            }
        }
        return instance;
    }

    public boolean a(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
