// Stand-in for RxFFmpeg's RxFFmpegInvoke: runs the command ("ffmpeg", then its arguments) with the
// system's ffmpeg program (/usr/bin/ffmpeg, Debian's package) in a child process on a worker
// thread. Progress read from ffmpeg's "time=" lines against the input's "Duration:" and the end
// (exit code 0: onFinish, 255: onCancel, other: onError with the last lines of output) are posted
// to the main thread.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxFFmpegInvoke {
    private static final String PROGRAM = "/usr/bin/ffmpeg";
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** Stands where the library returns its progress stream; nothing runs before subscribe(...). */
    public Command runCommandRxJava(String[] command) {
        // The library returns an RxJava Flowable here, on which callers choose threads with
        // subscribeOn and observeOn; this stub's Command offers only subscribe, which always
        // starts a new thread and posts every callback to the main thread.
        return new Command(command);
    }

    public final class Command {
        private final String[] command;

        Command(String[] command) {
            this.command = command.clone();
        }

        /** Subscribes: starts the command, telling the subscriber how it runs. */
        public void subscribe(final RxFFmpegSubscriber subscriber) {
            new Thread("rxffmpeg") {
                @Override
                public void run() {
                    runCommand(command, subscriber);
                }
            }.start();
        }
    }

    private void runCommand(String[] command, final RxFFmpegSubscriber subscriber) {
        List<String> arguments = new ArrayList<>(Arrays.asList(command));
        if (!arguments.isEmpty() && arguments.get(0).equals("ffmpeg")) {
            arguments.remove(0);
        }
        arguments.add(0, PROGRAM);
        Deque<String> lastLines = new ArrayDeque<>();
        int rc;
        try {
            Process process = new ProcessBuilder(arguments).redirectErrorStream(true).start();
            process.getOutputStream().close();
            long durationUs = -1;
            try (Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = in.read()) >= 0) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    String text = line.toString();
                    line.setLength(0);
                    Matcher d = DURATION.matcher(text);
                    if (durationUs < 0 && d.find()) {
                        durationUs = micros(d);
                    }
                    Matcher t = TIME.matcher(text);
                    if (t.find()) {
                        final long timeUs = micros(t);
                        final int percent = durationUs > 0 ? (int) Math.min(100, timeUs * 100 / durationUs) : -1;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.onProgress(percent, timeUs);
                            }
                        });
                    }
                    if (!text.isEmpty()) {
                        lastLines.addLast(text);
                        if (lastLines.size() > 5) {
                            lastLines.removeFirst();
                        }
                    }
                }
            }
            rc = process.waitFor();
        } catch (IOException e) {
            lastLines.addLast(String.valueOf(e));
            rc = 1;
        } catch (InterruptedException e) {
            rc = 255;
        }
        final int exit = rc;
        final String message = String.join("\n", lastLines);
        post(new Runnable() {
            @Override
            public void run() {
                if (exit == 0) {
                    subscriber.onFinish();
                } else if (exit == 255) {
                    subscriber.onCancel();
                } else {
                    subscriber.onError(message);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static long micros(Matcher m) {
        double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + Double.parseDouble(m.group(3));
        return (long) (seconds * 1_000_000);
    }
}
