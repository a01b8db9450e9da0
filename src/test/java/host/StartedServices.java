package host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Host setting: Android creates an app's started service once (onCreate), hands it each start
 * (onStartCommand) on the main thread and destroys it on stopService; Robolectric only records
 * the intents. This shadow (registered in robolectric.properties) runs the app's own declared
 * services so; BoundServices binds to the same instance.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class StartedServices extends ShadowContextImpl {
    private static Application owner;
    private static final Map<ComponentName, ServiceController<? extends Service>> running = new HashMap<>();
    private static int startId;

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        Intent start = new Intent(intent);
        new Handler(Looper.getMainLooper()).post(() -> {
            ServiceController<? extends Service> controller = running(start);
            if (controller != null) {
                controller.withIntent(start).startCommand(0, ++startId);
            }
        });
        return name;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        boolean stopped = super.stopService(intent);
        Intent stop = new Intent(intent);
        new Handler(Looper.getMainLooper()).post(() -> {
            ComponentName name = declared(stop);
            ServiceController<? extends Service> controller = name == null ? null : running.remove(name);
            if (controller != null) {
                controller.destroy();
            }
        });
        return stopped;
    }

    /** The running instance of the app's service that the intent names, created on first use; null if the manifest declares none. */
    static synchronized ServiceController<? extends Service> running(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (owner != app) {
            running.clear();
            owner = app;
        }
        ComponentName name = declared(intent);
        if (name == null) {
            return null;
        }
        ServiceController<? extends Service> controller = running.get(name);
        if (controller == null) {
            try {
                Class<? extends Service> cls = Class.forName(name.getClassName()).asSubclass(Service.class);
                controller = Robolectric.buildService(cls, intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            running.put(name, controller);
        }
        return controller;
    }

    private static ComponentName declared(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }
}
