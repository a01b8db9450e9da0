/*
 * Common base for the concrete players; it adds nothing to MusicPlayerBase.
 */
package com.iflytek.musicplayer.impl;

import com.iflytek.musicplayer.base.MusicPlayerBase;

public abstract class AbstractPlayer extends MusicPlayerBase {
}
