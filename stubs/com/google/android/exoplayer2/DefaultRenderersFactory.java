// Stand-in for ExoPlayer's com.google.android.exoplayer2.DefaultRenderersFactory. The player
// stand-in decodes through MediaPlayer, which picks its decoders itself, so
// setEnableDecoderFallback's setting is only kept.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    final Context context;
    boolean decoderFallback;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    public DefaultRenderersFactory setEnableDecoderFallback(boolean enable) {
        decoderFallback = enable;
        return this;
    }
}
