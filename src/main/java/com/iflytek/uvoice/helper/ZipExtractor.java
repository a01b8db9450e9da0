/*
 * Extracts every entry of a zip archive under a destination directory, creating folders as needed
 * and copying file contents in 1 KB chunks. Each folder it creates and each output file is checked
 * by canonical path to stay inside the destination. Any entry that would land outside stops the
 * whole extraction with an IOException, and files written before the failure stay in place. The
 * archive and each entry's streams are closed in finally blocks.
 */
package com.iflytek.uvoice.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具类
 */
public class ZipExtractor {
	public static void unzip(String zipFile, String destFile) throws IOException {
		ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration entries = zip.entries();
            new File(destFile).mkdirs();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String zipEntryName = entry.getName();
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    if (entry.isDirectory()) {// 为目录
	                    String name = entry.getName();
	                    // Drops the last character, the trailing separator that a directory entry
	                    // name ends with, e.g. "img/" becomes "img".
	                    String folderPath = name.substring(0, name.length() - 1);
	                    File folder = new File(destFile + File.separator + folderPath);
	                    ensureInside(folder, destFile, zipEntryName);
	                    folder.mkdirs();// 创建目录
                    } else {
                        // A folder is made from the part of the name before the last backslash as
                        // well as from the part before the last slash, each checked against the
                        // destination first.
                        int index = zipEntryName.lastIndexOf("\\");
                        if (index != -1) {
                            File folder = new File(destFile + File.separator + zipEntryName.substring(0, index));
                            ensureInside(folder, destFile, zipEntryName);
                            folder.mkdirs();
                        }
                        index = zipEntryName.lastIndexOf("/");
                        if (index != -1) {
                            File folder = new File(destFile + File.separator + zipEntryName.substring(0, index));
                            ensureInside(folder, destFile, zipEntryName);
                            folder.mkdirs();
                        }
	                    File file = new File(destFile + File.separator + entry.getName());
	                    // 条目名称不能把文件写到解压目录之外
	                    if (!file.getCanonicalPath().startsWith(new File(destFile).getCanonicalPath() + File.separator)) {
	                        throw new IOException("Illegal zip entry: " + zipEntryName);
	                    }
	                    in = zip.getInputStream(entry);
	                    out = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
	                    int len;
	                    while ((len = in.read(buf)) != -1) {
	                        out.write(buf, 0, len);
	                    }
	                    out.flush();
                    }
	            } catch (IOException e) {
	                e.printStackTrace();
	                throw new IOException("\u89e3\u538b\u5931\u8d25\uff1a" + e.toString());
	            } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("\u89e3\u538b\u5931\u8d25\uff1a" + e.toString());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
	}

	// 目录不能创建到解压目录之外
	private static void ensureInside(File folder, String destFile, String zipEntryName) throws IOException {
		String dest = new File(destFile).getCanonicalPath();
		String path = folder.getCanonicalPath();
		// Canonical paths resolve ".." and symbolic links first; e.g. with destination
		// "/data/out", "/data/out/../x" becomes "/data/x" and is rejected, while "/data/out"
		// itself or anything under "/data/out/" is accepted.
		if (!path.equals(dest) && !path.startsWith(dest + File.separator)) {
			throw new IOException("Illegal zip entry: " + zipEntryName);
		}
	}
}
