/*
 * Gives static access to the application's PlayerService.
 */
package com.iflytek.uvoice;

import com.iflytek.musicplayer.PlayerService;

public class PlayerHelper {

    public static final PlayerService getPlayerService() {
        return UVoiceApplication.getInstance().getPlayerService();
    }
}
