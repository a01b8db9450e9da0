/*
 * Compresses and decompresses whole byte arrays in memory with the GZIP format. Each method wraps
 * the input in a JDK gzip stream over an in-memory buffer and returns the full result. It returns
 * null for null input or for any exception. Both streams are closed in finally and close errors
 * are ignored.
 */
package com.iflytek.assistsdk.utils.io;

import android.os.Build;

import com.iflytek.assistsdk.utils.AssistLog;

import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip压缩和解压缩工具类。
 *
 */
public final class GzipUtils {

	/**
	 * Gzip压缩。
	 *
	 * @param buff 数据。
	 * @return 压缩后的数据。
	 */
	public static byte[] compress(byte[] buff) {
		// A null input gives null, not an empty gzip member.
		if (buff == null) {
			return null;
		}
		java.io.ByteArrayOutputStream bytes = null;
		GZIPOutputStream gzip = null;
		try {
			int size = buff.length;
			// Sizing the buffer to the input length is only a starting capacity; the output can be
			// larger for small or incompressible data.
			bytes = new java.io.ByteArrayOutputStream(size);
			gzip = new GZIPOutputStream(bytes);
			gzip.write(buff, 0, size);
			gzip.finish();
			// finish() has already written all compressed data to bytes, so the extra flush is
			// skipped only on API 19.
			if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
				gzip.flush();
			}
			// The finally block still runs and closes both streams after this value is taken.
			return bytes.toByteArray();
		} catch (Exception e) {
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException e) {
				}
			}
			if (bytes != null) {
				try {
					bytes.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached only when compression threw; the exception is dropped without logging.
		return null;
	}

	/**
	 * Gzip解压缩。
	 *
	 * @param buff 数据。
	 * @return 解压缩后的数据。
	 */
	public static byte[] decompress(byte[] buff) {
		if (buff == null) {
			return null;
		}
		GZIPInputStream gzip = null;
		java.io.ByteArrayOutputStream bytes = null;
		try {
			// Input that is not valid gzip throws here or while reading, and ends in the null
			// return below.
			gzip = new GZIPInputStream(new java.io.ByteArrayInputStream(buff));
			bytes = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 8];
			int len;
			// The loop reads in 8 KB chunks until end of stream (-1), so the output size has no
			// fixed bound.
			while ((len = gzip.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			bytes.flush();
			return bytes.toByteArray();
		} catch (Exception e) {
			// The stack trace is printed only while AssistLog is enabled; the caller still just
			// gets null.
			if (AssistLog.isEnabled()) {
				e.printStackTrace();
			}
		} finally {
			if (bytes != null) {
				try {
					bytes.close();
				} catch (IOException e) {
				}
			}
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

}
