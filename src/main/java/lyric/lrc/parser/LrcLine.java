/*
 * LrcRow under the parser's name; it adds nothing but its constructor.
 */
package lyric.lrc.parser;

import lrc.view.model.LrcRow;

/**
 * 解析出的一行歌词：开始时间（毫秒）和文字，即歌词控件显示的一行。
 */
public class LrcLine extends LrcRow {

    public LrcLine(long time, String content) {
        super(time, content);
    }
}
