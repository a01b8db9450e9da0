/*
 * Formats durations as clock strings. Micro- and millisecond inputs are truncated to whole seconds
 * and passed to formatSeconds, which pads each field.
 */
package app.media;

public class TimeFormat {
    public static String padTwoDigits(int value)
    {
        String padded;
        // Only 0–9 get a leading zero, so 7 gives "07" while -3 and 42 stay as they are.
        if ((value >= 0) && (value < 10))
            padded = "0" + value;
        else
            padded = Integer.toString(value);
        return padded;
    }

    public static String formatMicros(long micros)
    {
        return formatSeconds((int)(micros / 1000000L));
    }

    public static String formatMillis(long millis)
    {
        return formatSeconds((int)(millis / 1000L));
    }

    public static String formatSeconds(int totalSeconds)
    {
        String formatted;
        // 3725 gives 1 h 2 m 5 s, shown as "01:02:05"; 125 gives "02:05"; 100 hours or more is
        // capped at "99:59:59"; zero or a negative value gives "00:00".
        if (totalSeconds > 0)
        {
            int hours = totalSeconds / 3600;
            int minutes = (totalSeconds % 3600) / 60;
            int seconds = totalSeconds % 60;
            formatted = padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            if ((hours < 100) && (hours > 0))
                formatted = padTwoDigits(hours) + ":" + formatted;
            else if (hours >= 100)
                formatted = "99:59:59";
        }
        else
        {
            formatted = "00:00";
        }
        return formatted;
    }
}
