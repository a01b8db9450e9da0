// Stand-in for ExoPlayer's video.VideoSize under its obfuscated name k.g.a.a.y3.y
// (a = width, b = height, in pixels).
package k.g.a.a.y3;

public class y {
    public final int a;
    public final int b;

    public y(int width, int height) {
        a = width;
        b = height;
    }
}
