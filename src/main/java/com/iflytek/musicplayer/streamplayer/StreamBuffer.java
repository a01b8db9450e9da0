/*
 * Holds a private copy of audio bytes with a count of valid bytes and a timestamp. The constructor
 * and setData copy the source into a new array sized to the length. copyInto overwrites the front
 * of the existing array, and discardFirst shifts the remaining bytes to the front. data.length is
 * the capacity and length the number of valid bytes, which may be smaller.
 */
package com.iflytek.musicplayer.streamplayer;

public class StreamBuffer {
	public byte[] data = null;
	public int length;
	public long timestamp;

	public StreamBuffer(byte[] buffer, int length) {
		this.setData(
				buffer,
				0,
				length > buffer.length ? buffer.length
						: length);
	}

	public boolean copyInto(byte[] buffer, int bufferSize) {
		if (data != null) {
			// Copies the first bufferSize bytes of the argument into data, and only when both
			// arrays hold that many; otherwise nothing changes and false is returned.
			if (data.length >= bufferSize && buffer.length >= bufferSize) {
				System.arraycopy(buffer, 0, data, 0, bufferSize);
				length = bufferSize;
				return true;
			}
		}
		return false;
	}

	public void setData(byte[] buffer, int offset, int length) {
		try {
			if (buffer == null) {
				throw new StreamBufferException("buffer cannot be null");
			}
			data = new byte[length];
			System.arraycopy(buffer, offset, data, 0, length);
			this.length = length;
		} catch (OutOfMemoryError e) {
			// allocation failed: the buffer keeps its previous contents
		}
	}

	public int getCapacity() {
		return data == null ? 0 : data.length;
	}

	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return length;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void discardFirst(int size) {
		// With length 10 and size 4, bytes 4 to 9 move to 0 to 5 and length becomes 6; a size at
		// or above length changes nothing.
		if (size < length && size < data.length) {
			int lenNew = length - size;
			System.arraycopy(data, size, data, 0, lenNew);
			length = lenNew;
		}
	}
}
