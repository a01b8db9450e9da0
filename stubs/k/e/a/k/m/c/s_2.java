// Stand-in for Glide 4's RoundedCorners under its obfuscated name k.e.a.k.m.c.s_2; the work is done
// by the real-named twin it extends.
package k.e.a.k.m.c;

public class s_2 extends com.bumptech.glide.load.resource.bitmap.s {
    public s_2(int radius) {
        super(radius);
    }
}
