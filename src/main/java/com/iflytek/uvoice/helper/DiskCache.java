/*
 * Keeps a per-process cache of byte arrays and serialized objects in one directory, limited in
 * total bytes and file count, and evicts the entries with the oldest access time first. open gives
 * out one DiskCache per absolute directory path and process id. Each is backed by a
 * SizeLimitedStore that maps keys to files, keeps running byte and file totals, and records an
 * access time per file. Writes go through putBytes, which deletes the old file, writes the new one
 * and then lets trackFile evict until the limits hold; reads go through readBytes, which refreshes
 * the access time. TimestampCodec can prefix the payload with a text header holding the write time
 * and a lifetime in seconds, and an expired entry is deleted when it is read.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 特性: 自定义大小的缓存, 支持
 * <ol>
 * <li>当文件总数超过指定总数或者文件总大小超过指定大小, 能够清理最老访问的资源;</li>
 * <li>每个缓存项目可以存储bytes, 或者serialized object;</li>
 * <li>每个缓存目录在每个进程中只有一个实例;</li>
 * </ol>
 *
 */
public class DiskCache {

	/**
	 * Keyed by absolute directory path plus the process-id suffix; a failed construction stores
	 * null, so the next open for that key tries again.
	 */
	public static Map<String, DiskCache> instances = new HashMap<>();

	public SizeLimitedStore store;

	public static DiskCache forContext(Context context, String dirName) {
		// Limits the cache to 50000000 bytes, while Integer.MAX_VALUE leaves the file count limit
		// practically out of reach.
		return open(new File(context.getCacheDir(), dirName), 50000000, Integer.MAX_VALUE);
	}

	/**
	 * 打开或者创建一个缓存空间
	 * @param dir 缓存目录
	 * @param sizeLimit [1,...)
	 * @param countLimit [1,...)
	 * @return 缓存实例, 创建失败时为null
	 */
	public static DiskCache open(File dir, long sizeLimit, int countLimit) {
		DiskCache instance = instances.get(dir.getAbsoluteFile() + pidSuffix());
		if (instance == null) {
			try {
				instance = new DiskCache(dir, sizeLimit, countLimit);
			} catch (Exception e) {
				e.printStackTrace();
			}
			instances.put(dir.getAbsolutePath() + pidSuffix(), instance);
		}
		return instance;
	}

	/**
	 * Adding the pid to the key gives each process its own instance for the same directory.
	 */
	public static String pidSuffix() {
		return "_" + android.os.Process.myPid();
	}

	public DiskCache(File dir, long sizeLimit, int countLimit) {
		// Throws if the directory is missing and cannot be created; open catches this and returns
		// null.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
		}
		store = new SizeLimitedStore(dir, sizeLimit, countLimit);
	}

	public void clear() {
		store.clearAll();
	}

	public byte[] readBytes(String name) {
		byte[] bytes = null;
		boolean expired = false;
		RandomAccessFile in = null;
		try {
			// touch refreshes the access time before the read, so a read counts as a use for
			// eviction even if the entry turns out to be expired.
			File file = store.touch(name);
			if (!file.exists()) {
				return null;
			}

			in = new RandomAccessFile(file, "r");
			bytes = new byte[(int) in.length()];
			in.read(bytes);

			// Data written without a header is never reported as expired, and unwrap returns it
			// unchanged.
			if (TimestampCodec.isExpired(bytes)) {
				expired = true;
				return null;
			} else {
				bytes = TimestampCodec.unwrap(bytes);
				return bytes;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
					in = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Removal runs in finally, after the file is closed, so the expired file is deleted
			// and its size and count are taken off the totals.
			if (expired) {
				remove(name);
			}
		}
		return null;
	}

	/**
	 * Returns null when the entry is missing, expired or fails to deserialize.
	 */
	public Object getObject(String name) {
		Object object = null;
		byte[] data = readBytes(name);
		if (data != null) {
			ByteArrayInputStream bis = null;
			ObjectInputStream ois = null;
			try {
				bis = new ByteArrayInputStream(data);
				ois = new ObjectInputStream(bis);
				object = ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bis != null) {
					try {
						bis.close();
						bis = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (ois != null) {
					try {
						ois.close();
						ois = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return object;
	}

	/**
	 * expires is a lifetime in seconds, and -1 stores the payload without a header so it never
	 * expires. Returns the serialized length without the header, or -1 for a null value or any
	 * failure.
	 */
	public int putObject(String name, Serializable value, int expires) {
		if (value == null) {
			return -1;
		}
		ObjectOutputStream oos = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			byte[] data = bos.toByteArray();
			if (expires != -1) {
				putBytesEncoded(name, data, expires);
			} else {
				putBytes(name, data);
			}
			return data.length;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
					oos = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return -1;
	}

	/**
	 * Deleting first takes the old entry's size and count off the totals before the new file is
	 * counted. trackFile runs in finally, so the file is tracked even when the write failed.
	 */
	public void putBytes(String name, byte[] data) {

		File file = store.fileFor(name);
		store.deleteKey(name);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			store.trackFile(file);
		}
	}

	public void putBytesEncoded(String name, byte[] data, int expires) {
		byte[] wrappedData = TimestampCodec.encode(expires, data);
		putBytes(name, wrappedData);
	}

	public boolean remove(String name) {
		return store.deleteKey(name);
	}

	public static class TimestampCodec {

		public static byte[] encode(int expires, byte[] value) {
			return prependHeader(expires, value);
		}

		public static boolean isExpired(byte[] value) {
			return isHeaderExpired(value);
		}

		public static byte[] unwrap(byte[] value) {
			return stripHeaderIfValid(value);
		}

		public static byte[] stripHeaderIfValid(byte[] value) {
			int valuePosition = 0;
			if (TimestampCodec.hasHeader(value)) {
				// Example: after a 13-digit time, '-', 60 and a space, the payload starts at index
				// 17.
				valuePosition = TimestampCodec.indexOfChar(value, ' ') + 1;
				value = TimestampCodec.copyRange(value, valuePosition, value.length);
			}
			return value;
		}

		/**
		 * If from ends before end, the tail of result stays zero-filled; a start past from.length
		 * makes copyLength negative and arraycopy throws.
		 */
		public static byte[] copyRange(byte[] from, int start, int end) {
			int length = end - start;
			if (length < 0) {
				throw new IllegalArgumentException(start + " > " + end);
			}
			byte[] result = new byte[length];
			int copyLength = Math.min(from.length - start, length);
			System.arraycopy(from, start, result, 0, copyLength);
			return result;
		}

		public static String createHeader(int timeToLive) {
			long timestamp = System.currentTimeMillis();
			String timeStampStr = "" + timestamp;
			while (timeStampStr.length() < 13) {
				timeStampStr = "" + timeStampStr;
			}
			// Header layout: 13 timestamp characters, '-', the lifetime in decimal, then one space
			// that ends the header.
			return timeStampStr + "-" + timeToLive + " ";
		}

		public static String[] parseHeader(byte[] value) {
			if (hasHeader(value)) {
				// Index 13 holds the '-', so the lifetime runs from index 14 up to the first
				// space.
				byte[] time = copyRange(value, 0, 13);
				byte[] expires = copyRange(value, 14, TimestampCodec.indexOfChar(value, ' '));
				return new String[] { new String(time), new String(expires) };
			}
			return null;
		}

		public static boolean hasHeader(byte[] value) {
			// Requires the '-' at index 13 and a first space after index 14, so at least one
			// lifetime digit lies between them.
			return value != null && value.length > 15 && value[13] == '-' && indexOfChar(value, ' ') > 14;
		}

		public static int indexOfChar(byte[] value, char c) {
			for (int i = 0; i < value.length; ++i) {
				if (value[i] == c) {
					return i;
				}
			}
			return -1;
		}

		public static boolean isHeaderExpired(byte[] value) {
			String[] header = parseHeader(value);
			if (header != null && header.length == 2) {
				String start = header[0];
				while (start.startsWith("0")) {
					start = start.substring(1, start.length());
				}
				long startTime = Long.valueOf(start);
				long expires = Long.valueOf(header[1]);
				// The lifetime is in seconds: with 60 the entry is expired once more than 60000 ms
				// have passed since the header's timestamp.
				if (System.currentTimeMillis() > startTime + expires * 1000) {
					return true;
				}
			}
			return false;
		}

		public static byte[] prependHeader(int expires, byte[] value) {
			byte[] header = createHeader(expires).getBytes();
			byte[] result = new byte[header.length + value.length];
			System.arraycopy(header, 0, result, 0, header.length);
			System.arraycopy(value, 0, result, header.length, value.length);
			return result;
		}
	}

	/**
	 * Holds the byte and file totals and an access time per file. The totals are atomic and the
	 * map is synchronized because scanExisting fills them from its own thread.
	 */
	public class SizeLimitedStore {

		public final long maxBytes;
		public final int maxCount;
		public File directory;
		/**
		 * Access time per cache file in milliseconds; evictOldest picks the smallest.
		 */
		public final Map<File, Long> entryTimes = Collections.synchronizedMap(new HashMap<File, Long>());
		public final AtomicLong currentBytes;
		public final AtomicInteger currentCount;

		public SizeLimitedStore(File dir, long maxBytes, int maxCount) {
			this.directory = dir;
			this.maxBytes = maxBytes;
			this.maxCount = maxCount;
			currentBytes = new AtomicLong();
			currentCount = new AtomicInteger();
			scanExisting();
		}

		/**
		 * Counts the files already on disk in a background thread, so the totals are incomplete
		 * until it finishes; each file's last-modified time is used as its access time.
		 */
		public final void scanExisting() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					File[] files = directory.listFiles();
					if (files != null) {
						int totalSize = 0;
						int totalCount = 0;
						for (File file : files) {
							// a file written since the cache opened is counted already
							if (entryTimes.containsKey(file)) {
								continue;
							}
							long size = sizeOf(file);
							totalSize += size;
							totalCount++;
							entryTimes.put(file, file.lastModified());
						}
						// added, not set: writes made while the scan ran keep their share
						currentBytes.addAndGet(totalSize);
						currentCount.addAndGet(totalCount);
					}
				}
			}).start();
		}

		public final long sizeOf(File file) {
			return file.length();
		}

		public final void clearAll() {
			entryTimes.clear();
			currentBytes.set(0);
			File[] files = directory.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}

		/**
		 * Returns the file even when it does not exist and leaves the check to the caller; only an
		 * existing file gets a new modification and access time.
		 */
		public final File touch(String key) {
			File file = fileFor(key);
			if (!file.exists()) {
				return file;
			}
			Long now = System.currentTimeMillis();
			file.setLastModified(now);
			entryTimes.put(file, now);
			return file;
		}

		/**
		 * The file name is the decimal hashCode of the key, so keys with equal hash codes share
		 * one file.
		 */
		public final File fileFor(String key) {
			return new File(directory, "" + key.hashCode());
		}

		public final void trackFile(File file) {
			// Taking the new file out of the map first keeps evictOldest from choosing it while
			// room is made for it.
			entryTimes.remove(file);
			int currentCountValue;
			// Evicts until one more file fits under maxCount; the count drops by one each round
			// even when evictOldest frees nothing, so the loop ends.
			while ((currentCountValue = currentCount.get()) + 1 > maxCount) {
				long freedSize = evictOldest();
				currentBytes.addAndGet(-freedSize);
				currentCount.addAndGet(-1);
			}
			currentCount.addAndGet(1);

			long newEntrySize = sizeOf(file);
			long currentSize;
			// Example: with maxBytes 100, 90 bytes tracked and a new 30-byte file, entries are
			// evicted until at most 70 bytes remain.
			while ((currentSize = currentBytes.get()) + newEntrySize > maxBytes) {
				if (entryTimes.isEmpty()) {
					// nothing tracked is left to free: the count was stale
					currentBytes.set(0);
					break;
				}
				long freedSize = evictOldest();
				currentBytes.addAndGet(-freedSize);
			}
			currentBytes.addAndGet(newEntrySize);

			// The new file gets the newest time, so it is the last choice for eviction.
			Long now = System.currentTimeMillis();
			file.setLastModified(now);
			entryTimes.put(file, now);
		}

		public final boolean deleteKey(String key) {
			File file = fileFor(key);
			// The size is read before the delete because a deleted file reports length 0. A failed
			// delete, including one for a missing file, leaves the totals unchanged and returns
			// false.
			long size = sizeOf(file);
			if (!file.delete()) {
				return false;
			}
			entryTimes.remove(file);
			currentBytes.addAndGet(-size);
			currentCount.addAndGet(-1);
			return true;
		}

		public final long evictOldest() {
			if (entryTimes.isEmpty()) {
				return 0;
			}
			Set<Map.Entry<File, Long>> entries = entryTimes.entrySet();

			File leastRecentlyUsed = null;
			Long oldestTime = null;
			// Iterating a view of a synchronized map requires holding the map's own lock by hand.
			synchronized (entryTimes) {
				// A linear scan for the smallest access time; on a tie the first entry found is
				// kept.
				for (Map.Entry<File, Long> entry : entries) {
					if (leastRecentlyUsed == null) {
						leastRecentlyUsed = entry.getKey();
						oldestTime = entry.getValue();
					} else {
						Long accessTime = entry.getValue();
						if (accessTime < oldestTime) {
							leastRecentlyUsed = entry.getKey();
							oldestTime = accessTime;
						}
					}
				}
			}

			long fileSize = sizeOf(leastRecentlyUsed);
			// The entry stays tracked only when the file could not be deleted and still exists;
			// the size measured before the delete is returned either way.
			if (leastRecentlyUsed.delete() || !leastRecentlyUsed.exists()) {
				entryTimes.remove(leastRecentlyUsed);
			}
			return fileSize;
		}
	}

}
