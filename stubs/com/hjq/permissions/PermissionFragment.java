// Stand-in for XXPermissions' com.hjq.permissions.PermissionFragment: a headless fragment added to
// the activity so that the platform's answer to a permission request comes back to it. All-files
// access (MANAGE_EXTERNAL_STORAGE) is asked for on its settings page, the others with
// Activity.requestPermissions; then the fragment removes itself and reports the answer.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Of the special permissions the library sends to settings pages, such as SYSTEM_ALERT_WINDOW or
 * REQUEST_INSTALL_PACKAGES, this stub handles only MANAGE_EXTERNAL_STORAGE. Any other is passed to
 * requestPermissions as an ordinary one.
 */
public final class PermissionFragment extends Fragment {
    static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    private static final int REQUEST_CODE = 1024;

    /** The answer: granted and denied lists, never = a denied one may not be asked for again. */
    interface Result {
        void onResult(List<String> granted, List<String> denied, boolean never);
    }

    private List<String> permissions;
    private Result result;

    static boolean isGranted(Context context, String permission) {
        if (MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= 30) {
                return Environment.isExternalStorageManager();
            }
            return isGranted(context, "android.permission.READ_EXTERNAL_STORAGE")
                    && isGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Asks for what is not granted yet; answers at once when nothing is left to ask. */
    static void request(Context context, List<String> permissions, Result result) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                missing.add(permission);
            }
        }
        Activity activity = findActivity(context);
        if (missing.isEmpty() || activity == null || activity.isFinishing()) {
            report(context, permissions, result);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.result = result;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    static void openSettings(Context context, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (newTask || findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void report(Context context, List<String> permissions, Result result) {
        Activity activity = findActivity(context);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            if (isGranted(context, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                never |= activity != null && !MANAGE_EXTERNAL_STORAGE.equals(permission)
                        && !activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (result != null) {
            result.onResult(granted, denied, never);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions == null) {
            // Recreated by the system after the request was made: nobody is waiting any more.
            finish(false);
            return;
        }
        if (permissions.contains(MANAGE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= 30
                && !isGranted(getActivity(), MANAGE_EXTERNAL_STORAGE)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.fromParts("package", getActivity().getPackageName(), null)), REQUEST_CODE);
        } else {
            requestOthers();
        }
    }

    private void requestOthers() {
        List<String> others = new ArrayList<>();
        for (String permission : permissions) {
            if (!MANAGE_EXTERNAL_STORAGE.equals(permission) && !isGranted(getActivity(), permission)) {
                others.add(permission);
            }
        }
        if (others.isEmpty()) {
            finish(true);
        } else {
            requestPermissions(others.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            requestOthers();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            finish(true);
        }
    }

    private void finish(boolean answer) {
        Activity activity = getActivity();
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (answer && activity != null) {
            report(activity, permissions, result);
        }
    }
}
