// Stand-in for Glide 4's CircleCrop under its obfuscated name k.e.a.k.m.c.i_2; the work is done by
// the real-named twin it extends.
package k.e.a.k.m.c;

public class i_2 extends com.bumptech.glide.load.resource.bitmap.i {
}
