/*
 * Serves PCM audio from a file as a StreamPlayItem through a RandomAccessFile. openFile releases
 * any earlier file and opens the new one at once, marking the item as file-backed. Otherwise read
 * opens the path lazily through open, which opens it only once until release resets opened. seek
 * needs the file already open. Read, write and seek positions live in one Offsets object that
 * players reach through getOffsets.
 */
package com.iflytek.musicplayer.playitem;

import com.iflytek.musicplayer.constants.PlayerType;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PcmPlayItem extends StreamPlayItem {
	
	public Offsets offsets = new Offsets();
	public int length = 0;
	public RandomAccessFile file;
	public boolean fromFile;
	public boolean opened = false;
	
	public String path = null;
	public String key = null;
	
	public void setSeekOffset(int offset) {
        this.offsets.seekOffset = offset;
    }
	
	public void setWriteOffset(int mWriteOffset) {
        this.offsets.writeOffset = mWriteOffset;
    }
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * With a null path, opened is still set but no file is opened.
	 */
	public final synchronized void open() throws FileNotFoundException {
        if (!opened) {
            opened = true;
            if(path != null){
            	File audioFile = new File(path);
                length = (int) audioFile.length();
                file = new RandomAccessFile(audioFile, "r");
            }
        }
    }
	public void openFile(String path) {
		try {
			release();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		fromFile = true;
		try {
			this.path = path;
			opened = true;
			File audioFile = new File(path);
            length = (int) audioFile.length();
			file = new RandomAccessFile(audioFile, "r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	public void setReadOffset(int offset) {
        offsets.readOffset = offset;
    }
	@Override
	public void release() throws IOException {
        synchronized (this) {
            opened = false;
            if (file != null) {
                file.close();
            }
        }
        // -1 marks the item released; the next open with a path or openFile recomputes it from the
        // file size.
        length = -1;
	}
	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_PCM;
	}
	@Override
	public String getName() {
		return null;
	}
	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypePCM;
	}

	/**
	 * True only for items opened through openFile.
	 */
	@Override
	public boolean isLive() {
		return fromFile;
	}

	@Override
	public boolean isSameItem(PlayableItem item) {
		// Matches on the key set through setKey, and a null key never matches.
		PcmPlayItem other = (PcmPlayItem) item;
		return key != null && key.equals(other.getKey());
	}
	@Override
	public int getLength() {
		return length;
	}
	@Override
	public Offsets getOffsets() {
		return offsets;
	}
	/**
	 * Returns the bytes read, or -1 at end of file or on an IOException, which is logged instead
	 * of thrown.
	 */
	@Override
	public int read(byte[] buffer) throws IOException {
		try {
			open();
			return file.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}
	@Override
	public void seek(long position) {
		try {
			file.seek(position);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public String getKey() {
		return key;
	}

}
