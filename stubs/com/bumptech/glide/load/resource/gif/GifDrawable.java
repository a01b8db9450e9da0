// Stand-in for Glide 4's com.bumptech.glide.load.resource.gif.GifDrawable, used only as the type
// of a GIF request; this stand-in shows a GIF's first frame.
package com.bumptech.glide.load.resource.gif;

public class GifDrawable {
    private GifDrawable() {
    }
}
