// Stand-in for ExoPlayer's DefaultRenderersFactory under its obfuscated name k.g.a.a.r1
// (i = setEnableDecoderFallback). The player stand-in decodes through MediaPlayer, which picks
// its decoders itself, so the setting is only kept.
package k.g.a.a;

import android.content.Context;

public class r1 {
    final Context context;
    boolean decoderFallback;

    public r1(Context context) {
        this.context = context;
    }

    public r1 i(boolean enable) {
        decoderFallback = enable;
        return this;
    }
}
