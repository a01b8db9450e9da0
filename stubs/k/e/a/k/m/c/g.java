// Stand-in for Glide 4's CenterCrop under its obfuscated name k.e.a.k.m.c.g; the work is done by
// the real-named twin it extends.
package k.e.a.k.m.c;

public class g extends com.bumptech.glide.load.resource.bitmap.g {
}
