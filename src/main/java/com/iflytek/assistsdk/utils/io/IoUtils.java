/*
 * Reads whole streams or files into memory and closes streams while ignoring errors. The file
 * readers chain: readStringFromPath builds a File for readString. readString calls readBytes,
 * which opens the file and reads it through readStream. Every reader returns null on missing input
 * or any exception rather than throwing, so callers cannot tell an absent file from a failed read.
 */
package com.iflytek.assistsdk.utils.io;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * IO读写工具类。
 *
 */
public final class IoUtils {
	/**
	 * 读取流中的全部字节数据。
	 *
	 * @param stream
	 * 		流，为null时返回null。
	 * @param closeFlag
	 * 		读取完数据后是否关闭流。
	 * @return 读取到的字节数据，或null。
	 */
	public static byte[] readStream(InputStream stream, boolean closeFlag) {
		// Null gives null without touching closeFlag.
		if (stream == null) {
			return null;
		}
		java.io.ByteArrayOutputStream out = null;
		byte[] data = null;
		try {
			out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[1024 * 8];
			int len;
			// Reads 8 KB at a time until -1. If read throws midway, data stays null and the
			// partial bytes are discarded.
			while ((len = stream.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			data = out.toByteArray();
		} catch (Exception e) {
		} finally {
			close(out);
			// When closeFlag is false the caller keeps ownership of the stream and must close it.
			if (closeFlag) {
				close(stream);
			}
		}
		return data;
	}
	
	
	/**
	 * 读取指定文件中的全部数据，并关闭输入流。
	 *
	 * @param source 文件。
	 * @return 读取到的字节数据，或null。
	 */
	public static byte[] readBytes(File source) {
		byte[] data = null;
		// A missing file yields null. For a directory, the FileInputStream constructor throws and
		// the result is also null.
		if (source != null && source.exists()) {
			FileInputStream stream = null;
			try {
				stream = new FileInputStream(source);
				// Passes false so that this method, the stream's owner, closes it in finally
				// exactly once.
				data = readStream(stream, false);
			} catch (Exception e) {
			} finally {
				close(stream);
			}
		}
		return data;
	}	

	/**
	 * 从指定文件读取字符串数据。
	 *
	 * @param source 文件。
	 * @return 读取到的字符串，或null。
	 */
	public static String readString(File source) {
		String data = null;
		if (source != null && source.exists() && !source.isDirectory()) {
			byte[] bytes = readBytes(source);
			if (bytes == null) {
				return null;
			}
			// Decodes with the platform default charset, so non-ASCII content depends on the
			// device setting.
			data = new String(bytes);
		}
		return data;
	}
	
	/**
	 * 从指定文件路径读取字符串数据。
	 *
	 * @param path 文件路径。
	 * @return 读取到的字符串，或null。
	 */
	public static String readStringFromPath(String path) {
		String data = null;
		// TextUtils.isEmpty treats both null and "" as empty, so each yields null.
		if (!TextUtils.isEmpty(path)) {
			data = readString(new File(path));
		}
		return data;
	}

	/**
	 * 关闭流，忽略null与关闭时的异常。
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 依次关闭各个流，忽略null与关闭时的异常。
	 */
	public static void closeQuietly(Closeable... closeables) {
		// Each element is closed independently, so one failing close does not stop the rest.
		for (Closeable closeable : closeables) {
			close(closeable);
		}
	}
}
