// Stand-in for Glide 4's GifDrawable under its obfuscated name k.e.a.k.m.g.c, used only as the
// type of a GIF request; this stand-in shows a GIF's first frame.
package k.e.a.k.m.g;

public class c {
    private c() {
    }
}
