package host;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Host setting: a device's MediaPlayer learns a file's (or URL's) duration when it is set; Robolectric's
 * throws unless a test tells it. This shadow (registered in robolectric.properties) reads the duration
 * as ProbedMetadataRetriever does, and throws IOException, as a device does, for a source it cannot read.
 */
@Implements(MediaPlayer.class)
public class ProbedMediaPlayer extends ShadowMediaPlayer {

    @Override
    public void setDataSource(DataSource source) throws IOException {
        learn(source, ProbedMetadataRetriever.location(source));
        super.setDataSource(source);
    }

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        if (offset == 0) {
            int number = ReflectionHelpers.getField(fd, "fd");
            learn(DataSource.toDataSource(fd, offset, length), Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number)).toString());
        }
        super.setDataSource(fd, offset, length);
    }

    private static void learn(DataSource source, String location) {
        Map<?, ?> failing = ReflectionHelpers.getStaticField(ShadowMediaPlayer.class, "exceptions");
        if (location == null || getMediaInfo(source) != null || failing.containsKey(source)) {
            return;
        }
        Map<Integer, String> read = ProbedMetadataRetriever.probe(location);
        if (read == null) {
            addException(source, new IOException("setDataSource failed: " + location));
        } else {
            addMediaInfo(source, new MediaInfo(Integer.parseInt(read.get(MediaMetadataRetriever.METADATA_KEY_DURATION)), 0));
        }
    }
}
