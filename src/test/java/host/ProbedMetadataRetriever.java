package host;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Host setting: a device's MediaMetadataRetriever reads a file's (or URL's) duration, bitrate and
 * video size and rotation; Robolectric's knows nothing unless a test tells it. This shadow
 * (registered in robolectric.properties) reads them with Debian's ffprobe when a source is set,
 * and throws IllegalArgumentException, as a device does, for a source it cannot read.
 * ProbedMediaPlayer uses the same reading for MediaPlayer's duration.
 */
@Implements(MediaMetadataRetriever.class)
public class ProbedMetadataRetriever extends ShadowMediaMetadataRetriever {

    @Override
    public void setDataSource(DataSource source) {
        Map<?, ?> known = ReflectionHelpers.getStaticField(ShadowMediaMetadataRetriever.class, "metadata");
        Map<?, ?> failing = ReflectionHelpers.getStaticField(ShadowMediaMetadataRetriever.class, "exceptions");
        String location = location(source);
        if (location != null && !known.containsKey(source) && !failing.containsKey(source)) {
            Map<Integer, String> read = probe(location);
            if (read == null) {
                addException(source, new IllegalArgumentException("setDataSource failed: " + location));
            } else {
                read.forEach((key, value) -> addMetadata(source, key, value));
            }
        }
        super.setDataSource(source);
    }

    /** A path or a file/http(s) URL from the source's name; null for a descriptor, a content URI or a MediaDataSource. */
    static String location(DataSource source) {
        String name = ReflectionHelpers.getField(source, "dataSource");
        if (name.startsWith("/") || name.startsWith("http://") || name.startsWith("https://")) {
            return name;
        }
        return name.startsWith("file:") ? Uri.parse(name).getPath() : null;
    }

    /** What a device's retriever reads from the file or URL (METADATA_KEY_* to value), or null if it is no media. */
    static Map<Integer, String> probe(String location) {
        Map<String, String> flat = new HashMap<>();
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "V:0",
                    "-show_entries", "format=duration,bit_rate:stream=width,height:stream_side_data=rotation",
                    "-of", "flat", location).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            if (!process.waitFor(30, TimeUnit.SECONDS) || process.exitValue() != 0) {
                process.destroyForcibly();
                return null;
            }
            for (String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
                String[] kv = line.split("=", 2);
                if (kv.length == 2) {
                    flat.put(kv[0].replaceAll("\\.\\d+\\.", ".").replace(".side_data_list.side_data", ""), kv[1].replace("\"", ""));
                }
            }
        } catch (Exception e) {
            return null;
        }
        String seconds = flat.get("format.duration");
        if (seconds == null || !seconds.matches("[0-9.]+")) {
            return null;
        }
        Map<Integer, String> read = new HashMap<>();
        read.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(Math.round(Double.parseDouble(seconds) * 1000)));
        String bitrate = flat.get("format.bit_rate");
        if (bitrate != null && bitrate.matches("\\d+")) {
            read.put(MediaMetadataRetriever.METADATA_KEY_BITRATE, bitrate);
        }
        if (flat.containsKey("streams.stream.width")) {
            read.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, flat.get("streams.stream.width"));
            read.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, flat.get("streams.stream.height"));
            // ffprobe gives the display matrix's turn counter-clockwise; a device gives it clockwise
            String turn = flat.getOrDefault("streams.stream.rotation", "0");
            read.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(Math.floorMod(-Integer.parseInt(turn), 360)));
        }
        return read;
    }
}
