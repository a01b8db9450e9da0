package host;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Host setting: a device has a mounted primary external volume (Environment's external storage
 * directory); Robolectric has none, and its storage state reads "removed", until a test adds and
 * mounts one. A device's volume holds the camera's album folder (DCIM/Camera), where the app
 * copies the videos it saves to the album. The start command and the tests
 * whose jobs write to external storage call this.
 */
public final class ExternalVolume {
    private ExternalVolume() {
    }

    public static File mount() {
        File dir = ShadowEnvironment.addExternalDir("emulated/0");
        ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
        ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(dir, "DCIM/Camera").mkdirs();
        return dir;
    }
}
