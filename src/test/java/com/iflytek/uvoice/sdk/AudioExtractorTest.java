/*
 * Runs AudioExtractor.extractAudio on videos that the machine's ffmpeg makes in a temporary
 * folder. The first video has a 440 Hz tone. The test waits for the empty-result toast, then finds
 * the single file ending in audio.wav beside the external cache directory. It probes that file
 * with ffprobe for 16-bit little-endian PCM, 16 kHz, mono and a length of about 1 s. The second
 * video has no audio track and must end in the same toast. run executes each tool, fails the test
 * on a nonzero exit code and returns the tool's output.
 */
package com.iflytek.uvoice.sdk;

import android.app.Activity;

import app.audio.ffmpeg.AudioExtractor;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The clip editor's audio extraction runs the machine's ffmpeg on a small video made for the run. */
@RunWith(RobolectricTestRunner.class)
public class AudioExtractorTest {
    /**
     * TemporaryFolder makes a fresh directory before each test and deletes it afterwards, so the
     * two tests' videos never meet.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    @Test
    public void cutsMono16kPcmOutOfAVideo() throws Exception {
        File video = new File(tmp.getRoot(), "clip.mp4");
        // Two lavfi inputs: a 2 s 64x48 test pattern at 10 fps and a 2 s 440 Hz sine; -shortest
        // ends the file at the shorter stream.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=64x48:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-c:v", "mpeg4", "-c:a", "aac",
                "-shortest", video.getPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The result callback only returns null; the outcome is checked through the toast and the
        // written file instead.
        new AudioExtractor().extractAudio(activity, "0", "1", video.getPath(), "", "wav", result -> null);

        // ffmpeg runs, then the recogniser hears the tone and finds no words: the app says so.
        host.MainLooper.runUntil(() -> "识别内容为空".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(30));
        // The wait above does not assert; this line fails if the toast never appeared within 30 s.
        assertEquals("识别内容为空", ShadowToast.getTextOfLatestToast());
        List<File> wavs = new ArrayList<>();
        // The wav is searched for in the parent of the external cache directory, by any name
        // ending in audio.wav.
        for (File f : activity.getExternalCacheDir().getParentFile().listFiles()) {
            if (f.getName().endsWith("audio.wav")) wavs.add(f);
        }
        // Exactly one match, so a run that left several outputs fails here.
        assertEquals(1, wavs.size());
        // -of default=nw=1 prints plain key=value lines with no section wrappers, so each line can
        // be compared directly.
        String[] probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,sample_rate,channels",
                "-show_entries", "format=duration", "-of", "default=nw=1", wavs.get(0).getPath()).split("\n");
        List<String> lines = Arrays.asList(probe);
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList("codec_name=pcm_s16le", "sample_rate=16000", "channels=1")));
        for (String line : lines) {
            if (line.startsWith("duration=")) {
                // substring(9) drops the 9 characters of "duration=", so "duration=1.000000"
                // parses to 1.0, which passes within 0.05.
                assertEquals(1.0, Double.parseDouble(line.substring(9)), 0.05);
            }
        }
    }

    @Test
    public void aVideoWithoutSoundEndsWithTheEmptyResultMessage() throws Exception {
        File video = new File(tmp.getRoot(), "silent.mp4");
        // Only the video source is given, so the file has no audio stream for the extractor to
        // take.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=64x48:rate=10", "-c:v", "mpeg4",
                video.getPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new AudioExtractor().extractAudio(activity, "0", "1", video.getPath(), "", "wav", result -> null);

        // ffmpeg finds no sound track to cut and fails: the app still says that nothing was heard.
        host.MainLooper.runUntil(() -> "识别内容为空".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(30));
        assertEquals("识别内容为空", ShadowToast.getTextOfLatestToast());
    }

    private static String run(String... command) throws Exception {
        // redirectErrorStream merges stderr into stdout, so a failure message includes the tool's
        // errors.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            // The output is read to the end before waitFor, so a full pipe cannot stall the child
            // process.
            in.transferTo(out);
        }
        // The collected output is the assertion message, shown when the exit code is not 0.
        assertEquals(out.toString(StandardCharsets.UTF_8.name()), 0, process.waitFor());
        // Trimmed so the trailing newline does not become an empty last element when callers split
        // the output.
        return out.toString(StandardCharsets.UTF_8.name()).trim();
    }
}
