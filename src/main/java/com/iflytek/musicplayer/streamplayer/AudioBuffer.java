/*
 * Queues audio as an ordered list of StreamBuffer chunks, first in, first out. Producers append
 * with addChunk, which refuses chunks once the capacity is reached. Consumers drain from the head
 * with takeChunk or discard, and takeChunk adds each chunk it hands out to consumedBytes. Most
 * operations lock on the chunk list itself, so all threads that share a buffer contend on that one
 * lock.
 */
package com.iflytek.musicplayer.streamplayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 音频缓冲区.
 */
public class AudioBuffer {
    public ArrayList<StreamBuffer> chunks = new ArrayList<StreamBuffer>(10);
	public long consumedBytes;
    /**
     * 容量
     */
	public int capacity = -1;// 数据块的容量

	public AudioBuffer() {
	}

	/**
	 * 将音频数据添加到音频缓冲区
	 */
	public boolean addChunk(StreamBuffer block) {
		// A refused chunk is not stored, and the caller sees false.
		if (!isFull()) {
			synchronized (chunks) {
				return chunks.add(block);
			}
		}
		return false;
	}

	/**
	 * 清空并且释放空间
	 */
	public void clear() {// 异步加锁
        synchronized (chunks) {
            chunks.clear();
        }
		// Resetting the count lets a reused buffer measure the next stream from zero.
		consumedBytes = 0;

		System.gc();
	}

	/**
	 * 将数据转化为byte数组
	 */
	public byte[] toByteArray() throws IOException {// 异步加锁
        synchronized (chunks) {
            int count = chunks.size();
            // An empty buffer yields null rather than an empty array, and null chunks are skipped
            // when copying.
            if (count <= 0) {
                return null;
            }

            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            for (int i = 0; i < count; i++) {
                StreamBuffer sb = chunks.get(i);
                if (sb != null)
                    outstream.write(sb.getData());
            }

            // Chunks are concatenated in queue order and stay queued, so this is a snapshot, not a
            // drain.
            byte[] result = outstream.toByteArray();

            outstream.close();
            return result;
        }
	}

	/**
	 * 获取音频数据块
	 */
	public StreamBuffer takeChunk() {

		try {
			synchronized (chunks) {
				if (chunks.size() > 0) {
					// The head's length is counted before removal; taking a 512-byte chunk raises
					// consumedBytes by 512.
					consumedBytes += chunks.get(0).getLength();
					return chunks.remove(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获得音频数据量
	 */
	public int getByteCount() {// 异步加锁
		int total = 0;
        synchronized (chunks) {
            int count = chunks.size();
            StreamBuffer temp;
            try {
                for (int i = 0; i < count; i++) {
                    temp = chunks.get(i);
                    if (temp != null)
                        total += temp.getLength();
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
		return total;
	}

	/**
	 * 获得消耗字节总数
	 */
	public long getConsumedBytes() {
		return consumedBytes;
	}

	/**
	 * 判断缓存数组是否为空
	 */
	public boolean isEmpty() {
		return chunks.isEmpty();
	}

	/**
	 * 缓存数组是否已满
	 */
	public boolean isFull() {
		int size = getChunkCount();
		return (capacity >= 0 && size >= capacity);
	}

	/**
	 * 设置缓存数组的容量
	 */
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * 获取缓存数组的块数
	 */
	public int getChunkCount() {
		return chunks.size();
	}

	/**
	 * 丢弃音频数据
	 */
	public void discard(int bytes) {// 异步加锁
		int counter = bytes;
		StreamBuffer data;
        synchronized (chunks) {
            while (!chunks.isEmpty() && counter > 0) {
                data = chunks.get(0);
                int len = data.getLength();
                // Example: chunks of 300 and 400 bytes with bytes = 500 remove the first chunk
                // (counter 200), then trim 200 bytes from the second, which stays queued holding
                // 200 bytes.
                if (len > counter) {
                    data.discardFirst(counter);
                    return;
                }
                chunks.remove(0);
                counter -= len;
            }
            consumedBytes += counter;
        }
	}
}
