/*
 * One shared, stateless parser; each parse call builds a fresh list, so calls share no data.
 */
package lyric.lrc.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LRC 歌词解析：每行以一个或多个 [mm:ss]、[mm:ss.xx] 或 [mm:ss.xxx] 时间标签开头，
 * 每个标签得到一行，结果按时间排序。没有时间标签的行（如 [ar:...] 信息行）不计入。
 */
public class LrcParser {

    /**
     * Minutes of any length, one or two second digits, and an optional fraction of up to three
     * digits after a dot or colon, e.g. [01:02.5].
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    private static final LrcParser INSTANCE = new LrcParser();

    public static LrcParser getInstance() {
        return INSTANCE;
    }

    public List<LrcLine> parse(String lrc) {
        List<LrcLine> lines = new ArrayList<LrcLine>();
        // Null gives an empty list, and so does text with no tagged lines.
        if (lrc == null) {
            return lines;
        }
        // Splits on \n or \r\n, so Windows line endings leave no stray \r in the text.
        for (String raw : lrc.split("\\r?\\n")) {
            Matcher matcher = TIME_TAG.matcher(raw);
            List<Long> times = new ArrayList<Long>();
            int textStart = 0;
            // Tags are read only while they follow one another from the start of the line.
            while (matcher.find() && matcher.start() == textStart) {
                times.add(toMillis(matcher.group(1), matcher.group(2), matcher.group(3)));
                textStart = matcher.end();
            }
            // [00:10][00:20]Hello gives two lines, at 10000 and 20000 ms, both with the trimmed
            // text Hello.
            String text = raw.substring(textStart).trim();
            for (Long time : times) {
                lines.add(new LrcLine(time, text));
            }
        }
        // The sort is stable, so lines with the same time keep their order in the file.
        Collections.sort(lines, new Comparator<LrcLine>() {
            @Override
            public int compare(LrcLine a, LrcLine b) {
                return Long.compare(a.time, b.time);
            }
        });
        return lines;
    }

    private static long toMillis(String min, String sec, String fraction) {
        // [01:02.5] gives (1*60+2)*1000 = 62000 ms, and the fraction adds 500.
        long millis = (Long.parseLong(min) * 60 + Long.parseLong(sec)) * 1000;
        if (fraction != null) {
            // ".5" is 500 ms, ".05" 50 ms and ".005" 5 ms.
            int value = Integer.parseInt(fraction);
            for (int i = fraction.length(); i < 3; i++) {
                value *= 10;
            }
            millis += value;
        }
        return millis;
    }
}
