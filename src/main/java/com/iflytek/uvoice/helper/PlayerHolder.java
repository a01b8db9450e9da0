/*
 * Static shortcut returning the PlayerService held by the UVoiceApplication singleton.
 */
package com.iflytek.uvoice.helper;

import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.UVoiceApplication;

public class PlayerHolder {
    public final static PlayerService getPlayerService() {
        return UVoiceApplication.getInstance().getPlayerService();
    }
}
