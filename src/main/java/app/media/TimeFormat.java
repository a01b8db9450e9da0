package app.media;

public class TimeFormat {
    public static String padTwoDigits(int paramInt)
    {
        String str;
        // Only 0 to 9 get a leading zero, so negative values keep their sign unpadded.
        if ((paramInt >= 0) && (paramInt < 10))
            str = "0" + paramInt;
        else
            str = Integer.toString(paramInt);
        return str;
    }

    public static String formatMicros(long paramLong)
    {
        return formatSeconds((int)(paramLong / 1000000L));
    }

    public static String formatMillis(long paramLong)
    {
        return formatSeconds((int)(paramLong / 1000L));
    }

    /**
     * Zero or negative gives "00:00"; hours appear only for 1 to 99, and 100 or more clamps to
     * "99:59:59". For example, 3725 gives "01:02:05".
     */
    public static String formatSeconds(int paramInt)
    {
        String str1;
        if (paramInt > 0)
        {
            int i = paramInt / 3600;
            int j = (paramInt % 3600) / 60;
            int k = paramInt % 60;
            str1 = padTwoDigits(j) + ":" + padTwoDigits(k);
            if ((i < 100) && (i > 0))
                str1 = padTwoDigits(i) + ":" + str1;
            else if (i >= 100)
                str1 = "99:59:59";
        }
        else
        {
            str1 = "00:00";
        }
        return str1;
    }
}
