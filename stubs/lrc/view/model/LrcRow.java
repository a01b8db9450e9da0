// Stand-in for the LrcView library's lyric row model (here lrc.view.model.LrcRow, not served):
// one line of lyrics and the time in milliseconds at which it starts.
package lrc.view.model;

public class LrcRow {

    public long time;
    public String content;

    public LrcRow() {
    }

    public LrcRow(long time, String content) {
        this.time = time;
        this.content = content;
    }
}
