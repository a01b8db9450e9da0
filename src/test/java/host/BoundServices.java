package host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host setting: Android creates a local service when an app binds to it and hands its binder to
 * onServiceConnected; Robolectric hands null unless told which binder a bind gets. This creates
 * the service as Android would (the instance StartedServices hands later starts) and registers its
 * binder for the app's bind intent.
 */
public final class BoundServices {
    private BoundServices() {
    }

    public static void register(Application app, Class<? extends Service> cls) {
        Intent intent = new Intent(app, cls);
        Service service = StartedServices.running(intent).get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
    }
}
