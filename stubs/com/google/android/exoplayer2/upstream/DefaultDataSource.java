// Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.DefaultDataSource, with its
// Factory. The player stand-in reads media through MediaPlayer, which opens files, content and
// http(s) URIs itself, so the factory only carries the context.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSource {
    private DefaultDataSource() {
    }

    public static class Factory {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }
    }
}
