/*
 * Formats milliseconds as minutes and seconds, each padded to two digits.
 */
package app.download;

public class TimeUtils {

    /**
     * 格式化时间显示
     */
    public static String formatDuration(long millis) {

        int min = (int) (millis / 1000 / 60);

        // Example: 125000 ms gives min 2, a 5000 ms remainder and "02:05".
        int totle = min * 60 * 1000;
        millis = millis - totle;
        int second = (int) millis / 1000;

        return (min < 10 ? "0" + min : min) + ":" + (second < 10 ? "0" + second : second);
    }
}
