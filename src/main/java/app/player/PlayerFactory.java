/*
 * Returns a new MediaPlayerImpl typed as Player, so callers depend only on the interface.
 */
package app.player;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class PlayerFactory {

    public static Player createPlayer(Context context, SurfaceHolder holder, SurfaceView surfaceView) {
        Player player = new MediaPlayerImpl(context, holder, surfaceView);
        return player;
    }


}
