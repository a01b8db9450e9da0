package host;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' wait: runs the paused main looper over clock time, in steps of 100 ms with a short
 * real wait each, so the app's background threads can post their answers, until the condition
 * holds or the clock limit passes. Returns whether the condition holds.
 */
public final class MainLooper {
    private MainLooper() {
    }

    public static boolean runUntil(BooleanSupplier condition, Duration clockLimit) throws InterruptedException {
        for (long ms = 0; ms < clockLimit.toMillis() && !condition.getAsBoolean(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
