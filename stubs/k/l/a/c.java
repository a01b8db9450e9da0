// Stand-in for the LrcView library's display helper under its other short name k.l.a.c (not
// served here): the same class as com.lg.lrcview_master.c, so a(dp, context) = dip to pixels.
package k.l.a;

public class c extends com.lg.lrcview_master.c {
}
