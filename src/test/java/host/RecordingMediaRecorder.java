package host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Host setting: a device's MediaRecorder writes its output file from the microphone and the camera
 * surface between start() and stop(); Robolectric's writes nothing. This shadow (registered in
 * robolectric.properties) writes it on stop() with Debian's ffmpeg: an MPEG-4 file as long as the
 * recording ran (clock time), its audio the host's microphone input, looped (the test resource
 * microphone.pcm: 16-bit mono PCM at 16 kHz), its video blank frames of the size and rate set (the
 * host camera gives no picture).
 */
@Implements(MediaRecorder.class)
public class RecordingMediaRecorder extends ShadowMediaRecorder {
    private long startedAt = -1;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (startedAt < 0 || getOutputPath() == null) {
            return;
        }
        double seconds = (SystemClock.uptimeMillis() - startedAt) / 1000.0;
        startedAt = -1;
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-v", "error"));
        boolean video = getVideoSource() == MediaRecorder.VideoSource.SURFACE && getVideoWidth() > 0;
        boolean audio = getAudioSource() == MediaRecorder.AudioSource.MIC;
        if (video) {
            int rate = getVideoFrameRate() > 0 ? getVideoFrameRate() : 30;
            command.addAll(List.of("-f", "lavfi", "-i", "color=c=black:s=" + getVideoWidth() + "x" + getVideoHeight() + ":r=" + rate));
        }
        if (audio) {
            command.addAll(List.of("-stream_loop", "-1", "-f", "s16le", "-ar", "16000", "-ac", "1", "-i", microphone()));
        }
        if (video) {
            command.addAll(List.of("-c:v", getVideoEncoder() == MediaRecorder.VideoEncoder.H264 ? "libx264" : "mpeg4", "-pix_fmt", "yuv420p", "-preset", "ultrafast"));
        }
        if (audio) {
            command.addAll(List.of("-c:a", "aac"));
        }
        command.addAll(List.of("-t", String.valueOf(seconds), "-f", "mp4", getOutputPath()));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes());
            if (process.waitFor() != 0) {
                throw new IllegalStateException("stop failed: " + output);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stop failed", e);
        }
    }

    private static String microphone() {
        try {
            return Paths.get(RecordingMediaRecorder.class.getResource("/microphone.pcm").toURI()).toString();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
