package app.download;

public class TimeUtils {

    /**
     * 格式化时间显示
     */
    public static String formatDuration(long l) {

        int min = (int) (l / 1000 / 60);

        int totle = min * 60 * 1000;
        l = l - totle;
        int second = (int) l / 1000;

        return (min < 10 ? "0" + min : min) + ":" + (second < 10 ? "0" + second : second);
    }
}
