/*
 * Defines the contract for byte-stream play items: total length, an Offsets holder for read, write
 * and seek positions that each start at -1 until set, reads into a buffer, and seeking.
 */
package com.iflytek.musicplayer.playitem;

import com.iflytek.musicplayer.playitem.abs.PlayableItem;

import java.io.IOException;

public abstract class StreamPlayItem extends PlayableItem {
	
	public static class Offsets {
        public int readOffset = -1;
        public int writeOffset = -1;
        public int seekOffset = -1;
    }

    public abstract Offsets getOffsets();

    public abstract int getLength();

    public int getBufferedBytes() {
        return 0;
    }

    public abstract int read(byte[] buffer) throws IOException;

    public abstract void seek(long position);
}
