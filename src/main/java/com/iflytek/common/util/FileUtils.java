/*
 * Static helpers for file I/O and Android media: reading, writing, copying, deleting and renaming
 * files and directories, registering a video with MediaStore and the media scanner, reading video
 * metadata, and opening a file in a viewer activity. Most methods catch exceptions and print them
 * rather than throwing, so a caller learns of failure only through a false, null or zero return,
 * or not at all. notifyMediaScanner goes through insertVideoToMediaStore, which builds on
 * buildVideoContentValues, getValidTimeMillis and getVideoMimeType. deleteDir and
 * deleteDirContents call each other to recurse into subdirectories.
 */
package com.iflytek.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileUtils {

    /**
     * Writes count bytes of buffer, starting at offset, to path, appending or truncating according
     * to append. Open and write errors are printed and swallowed, and the stream is flushed and
     * closed only if it was opened.
     */
    public static void writeBytesToFile(byte[] buffer, int offset, int count, String path, boolean append) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path, append);
            outputStream.write(buffer, offset, count);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void notifyMediaScanner(Context mContext, String mFilePath){
        try{
            // The video is inserted with zero width, height and duration, so
            // insertVideoToMediaStore leaves those columns out, and the current time is used as
            // the capture time.
            FileUtils.insertVideoToMediaStore(mContext, mFilePath, System.currentTimeMillis(), 0, 0, 0L); //插入相册
            MediaScannerConnection.scanFile(mContext, new String[]{mFilePath}, null, null);
            // On SDK 19 and above a scan-file broadcast for this one path is sent; below that a
            // media-mounted broadcast carrying the file URI is sent instead. Any exception
            // anywhere in the sequence is discarded silently.
            if (IflyEnvironment.getOsSdkVersion() >= 19) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri_scanVideo = Uri.fromFile(new File(mFilePath));
                intent.setData(uri_scanVideo);
                mContext.sendBroadcast(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                intent.setData(Uri.fromFile(new File(mFilePath)));
                mContext.sendBroadcast(intent);
            }
        }catch (Exception e){

        }
    }



    /**
     * Returns null when the file does not exist or a read fails. The output buffer is pre-sized
     * from file.length() cast to int and is filled in 1024-byte chunks until read returns -1.
     */
    public static byte[] readFileBytes(String path) {
        File file = new File(path);
        if (!file.exists()) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int buf_size = 1024;
            byte[] buffer = new byte[buf_size];
            int len = 0;
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                baos.close();
            }catch(IOException e){
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A null stream is ignored. Write exceptions are printed, not rethrown, and the stream stays
     * open for the caller to close.
     */
    public static void writeToStream(OutputStream outputStream, byte[] data) {
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null stream does nothing; close errors are printed, not thrown.
     */
    public static void closeInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 静默关闭
     */
    public static void closeQuietly(Closeable closeable) {
        // Exceptions of any kind from close are dropped without logging, unlike closeInputStream
        // and closeOutputStream, which print them.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception exception) {
        }
    }


    public static void closeOutputStream(OutputStream outputStream) {
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * targetDir is opened with FileOutputStream, so it names the destination file itself and any
     * existing content there is replaced. The copy runs in 5120-byte chunks, and the method
     * returns false only when an IOException occurs.
     */
    public final static boolean copyFile(File sourceF, File targetDir) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(sourceF));
            out = new BufferedOutputStream(new FileOutputStream(targetDir));
            byte[] flush = new byte[5120];
            int ava = 0;
            while (-1 != (ava = in.read(flush))) {
                out.write(flush, 0, ava);
            }
            out.flush();
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return true;
    }

    /**
     * Blank paths return false without touching the file system; otherwise the work is delegated
     * to copyFile, which catches its own I/O errors and reports them as false.
     */
    public final static boolean copyFileByPath(String sourceFilePath, String targetFilePath) throws IOException {
        if (StringUtils2.isBlank(sourceFilePath) || StringUtils2.isBlank(targetFilePath)) {
            return false;
        }
        return copyFile(new File(sourceFilePath), new File(targetFilePath));
    }

    /**
     * 拷贝文件内容从{源文件}到{目标文件}
     */
    public static void copyFileContent(File srcFile, File destFile, Boolean isOverwrite, Boolean deleteSrcFileOnFinished) {
        // Returns without doing anything when the source is missing, is not a regular file, or
        // cannot be read.
        if (!srcFile.exists()) return;
        if (!srcFile.isFile()) return;
        if (!srcFile.canRead()) return;
        // Missing parent directories of the destination are created before it is opened.
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        // With isOverwrite true the old destination is deleted, so the copy starts from an empty
        // file. With false, the seek below moves to the end so the source is appended: a 100-byte
        // destination plus a 50-byte source gives 150 bytes.
        if (destFile.exists() && isOverwrite) {
            destFile.delete();
        }
        FileInputStream fis = null;
        RandomAccessFile fos = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new RandomAccessFile(destFile, "rw");
            if (!isOverwrite) {
                fos.seek(destFile.length());
            }
            byte[] buffer = new byte[1024 * 8];
            int byteCount;
            while ((byteCount = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);
            }
            fis.close();
            fos.close();
            // The source is deleted only after both streams have closed without error; any
            // exception skips the deletion.
            if (deleteSrcFileOnFinished) {
                srcFile.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
    }

    /**
     * Returns false for a blank path or one that is not an existing directory, and true for an
     * empty directory. Otherwise the result is true only if at least one subdirectory was met,
     * regardless of whether the deletions succeeded: a directory holding only files returns false
     * even after every file is removed.
     */
    public static boolean deleteDirContents(String dir) {
        if (StringUtils2.isBlank(dir)) {
            return false;
        }
        File dirFile = new File(dir);
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }

        String[] fileNames = dirFile.list();
        if (fileNames == null || fileNames.length == 0) {
            return true;
        }
        boolean flag = false;
        File temp = null;
        try {
            for (int i = 0; i < fileNames.length; i++) {
                if (dir.endsWith(File.separator)) {
                    temp = new File(dir + fileNames[i]);
                } else {
                    temp = new File(dir + File.separator + fileNames[i]);
                }
                if (temp.isFile()) {
                    temp.delete();
                }
                // A subdirectory is emptied recursively and then removed through deleteDir, which
                // runs deleteDirContents once more on the now-empty directory before deleting it.
                if (temp.isDirectory()) {
                    deleteDirContents(dir + "/" + fileNames[i]);
                    deleteDir(dir + "/" + fileNames[i]);
                    flag = true;
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, leaving the remaining entries untouched, and reports
            // false.
            flag = false;
        }
        return flag;
    }

    /**
     * For an existing path, returns the result of File.delete; blank or missing paths give false.
     */
    public static boolean deleteFile(String path) {
        if (StringUtils2.isNotBlank(path)) {
            File f = new File(path);
            if (f.exists()) {
                return f.delete();
            }
        }
        return false;
    }

    /**
     * The contents are removed first because File.delete only succeeds on an empty directory;
     * whether deletion worked is not reported.
     */
    public static void deleteDir(String dir) {
        try {
            deleteDirContents(dir);
            File f = new File(dir);
            f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定路径中的文件
     */
    public final static void deleteIfExist(String path) {
        // The path is logged before deletion, and the delete result is ignored.
        if (StringUtils2.isNotBlank(path)) {
            File file = new File(path);
            if (file.exists()) {
                LogUtil.info("FileHelper", "deleteIfExist path=" + path);
                file.delete();
            }
        }
    }

    public final static boolean isFileExist(String path) {
        if (StringUtils2.isBlank(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * True only for a non-blank path that exists with a length greater than zero.
     */
    public static boolean isFileNotEmpty(String path) {
        if (StringUtils2.isBlank(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /**
     * 获取文件后缀名(不带小数点)
     */
    public static String getFileExtension(String filename) {
        // The last dot decides the extension, so "a.tar.gz" gives "gz". Null, a name without a
        // dot, or a trailing dot all give "".
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf(".");
        if (dot == -1) {
            return "";
        }
        return filename.substring(dot + 1);
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(String path) {
        // A missing file reports size 0, the same as an existing empty file.
        long result = 0;
        File file = new File(path);
        if (file.exists()) {
            result = file.length();
        }
        return result;
    }

    /**
     * Estimates duration from the file size and the container's reported bitrate rather than from
     * a duration field. Returns 0 for a blank, missing or empty path and for an absent or
     * non-positive bitrate. A non-numeric bitrate string throws NumberFormatException to the
     * caller after the retriever is released.
     */
    public static long getVideoDuration(Context context, String path){
        if (StringUtils2.isBlank(path) || !isFileNotEmpty(path))
            return 0L;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            File videoFile = new File(path);
            mmr.setDataSource(videoFile.getAbsolutePath());
            String bitRate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (TextUtils.isEmpty(bitRate))
                return 0L;
            long bps = Long.parseLong(bitRate);
            if (bps <= 0)
                return 0L;
            long fileSize = videoFile.length();
            // The division to whole seconds happens before scaling to milliseconds, so fractions
            // of a second are dropped. For example, 2,600,000 bytes at 1,000,000 bps gives
            // 20,800,000 / 1,000,000 = 20, then 20000 ms.
            long duration = fileSize * 8 / bps * 1000;
            return duration;
        } finally {
            releaseRetriever(mmr);
        }
    }

    /**
     * Release errors are printed, not thrown, so this can sit in a finally block without replacing
     * an exception already in flight.
     */
    public static void releaseRetriever(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getMimeType(File file) {
        String fileName = file.getName();
        return getMimeTypeByName(fileName);
    }

    /**
     * The lookup is by extension alone; MimeTypeMap returns null for an unknown extension, and ""
     * is what a name without a dot passes in.
     */
    public static String getMimeTypeByName(String fileName) {
        String extension = getFileExtension(fileName);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getMimeTypeFromExtension(extension);
    }

    /**
     * A zero or negative time is replaced by the current time; a positive value is returned
     * unchanged.
     */
    public static long getValidTimeMillis(long captureTimeMillis) {
        if (captureTimeMillis <= 0) {
            captureTimeMillis = System.currentTimeMillis();
        }
        return captureTimeMillis;
    }

    /**
     * getFrameAtTime takes microseconds, so 0 asks for a frame at the very start. A setDataSource
     * failure propagates after the retriever is released.
     */
    public static Bitmap getVideoFrame(Context context, String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(context, Uri.fromFile(new File(path)));
            return mmr.getFrameAtTime(0);
        } finally {
            releaseRetriever(mmr);
        }
    }

    /**
     * Matches the lowercased path's suffix, so "clip.MP4" gives video/mp4 and "a.3gp" gives
     * video/3gp. Every other ending, including none, falls back to video/mp4.
     */
    public static String getVideoMimeType(String filePath) {
        String lowerFilePath = filePath.toLowerCase();
        if (lowerFilePath.endsWith("mp4") ||
                lowerFilePath.endsWith("mpeg4")) {
            return "video/mp4";
        } else if (lowerFilePath.endsWith("3gp")) {
            return "video/3gp";
        }
        return "video/mp4";
    }

    /**
     * The MediaStore date columns here are in seconds, hence the division by 1000. SIZE is read
     * from disk at build time and is 0 if the file is missing.
     */
    public static ContentValues buildVideoContentValues(String filePath, long captureTimeMillis) {
        ContentValues values = new ContentValues();
        File f = new File(filePath);
        captureTimeMillis = getValidTimeMillis(captureTimeMillis);
        values.put(MediaStore.Video.Media.TITLE, f.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, f.getName());
        values.put(MediaStore.Video.Media.DATE_MODIFIED, captureTimeMillis / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, captureTimeMillis / 1000);
        values.put(MediaStore.Video.Media.DATA, f.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, f.length());

        return values;
    }

    /**
     * DATE_TAKEN is stored in milliseconds, unlike the second-based columns from
     * buildVideoContentValues. Duration, width and height are written only when positive, and
     * width and height only above SDK 16. Insert failures are printed and swallowed.
     */
    public static void insertVideoToMediaStore(Context context, String filePath, long captureTimeMillis, int width, int height, long duration) {
        try {
            captureTimeMillis = getValidTimeMillis(captureTimeMillis);
            ContentValues values = buildVideoContentValues(filePath, captureTimeMillis);
            values.put(MediaStore.Video.Media.DATE_TAKEN, captureTimeMillis);
            if (duration > 0)
                values.put(MediaStore.Video.Media.DURATION, duration);
            if (IflyEnvironment.getOsSdkVersion() > 16) {
                if (width > 0)
                    values.put(MediaStore.Video.Media.WIDTH, width);
                if (height > 0)
                    values.put(MediaStore.Video.Media.HEIGHT, height);
            }
            values.put(MediaStore.Video.Media.MIME_TYPE, getVideoMimeType(filePath));
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the file is missing. FLAG_ACTIVITY_NEW_TASK lets the activity start from a
     * non-Activity context, and the MIME type may be null for unknown extensions.
     */
    public static void openFile(Context context, File file) {
        if (isFileExist(file.getAbsolutePath())) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = getMimeType(file);
            intent.setDataAndType(FileUriUtils.getFileUri(context, file), type);
            context.startActivity(intent);
        }
    }

    /**
     * Returns the text after the last "/", so "/a/b.mp4" gives "b.mp4". A blank path or one ending
     * in "/" gives null, and a path with no "/" is returned as is.
     */
    public final static String getFileName(String filePath) {
        if (StringUtils2.isBlank(filePath)) return null;
        int index = filePath.lastIndexOf("/");
        if (index >= 0) {
            if (index == filePath.length() - 1) {
                return null;
            }
            filePath = filePath.substring(index + 1);
        }
        return filePath;
    }

    /**
     * 重命名文件，如果目标文件已存在，那么文件名前加上当前时间
     *
     * @param file     需要重命名的 文件
     * @param filePath 文件夹路径
     * @param fileName 新的文件名
     */
    public static File renameFileIfNotExist(File file, String filePath, String fileName) {
        String newPath = filePath + File.separator + fileName;
        if (!file.exists() || TextUtils.isEmpty(newPath)) {
            return file;
        }
        // Plain string comparison with the absolute path, so a target written relatively or with
        // redundant separators is not recognised as the same file.
        if (newPath.equals(file.getAbsolutePath())) {
            return file;
        }
        File newFile = new File(newPath);
        // While the target exists, the current millisecond count is prepended directly to fileName
        // with no separator, until a free name is found.
        while (newFile.exists()) {  // 如果目标路径中存在该文件,则重新设置名称
            newFile = new File(filePath, System.currentTimeMillis() + fileName);
        }
        // If the rename fails, the original File is returned unchanged, which is the only sign of
        // failure.
        if (file.renameTo(newFile)) {
            file = newFile;
        }
        return file;
    }

    /**
     * 重命名文件
     *
     * @param newFilePath 新的文件路径
     */
    public static boolean renameFile(File file, String newFilePath) {
        // Returns false for a missing source or an empty target, and true without doing anything
        // when the target equals the absolute path. An existing target is deleted before renaming,
        // so it is gone even if renameTo then fails.
        if (!file.exists() || TextUtils.isEmpty(newFilePath)) {
            return false;
        }
        if (newFilePath.equals(file.getAbsolutePath())) {
            return true;
        }
        File newFile = new File(newFilePath);
        if (newFile.exists()) { // 如果新文件存在，先删除
            newFile.delete();
        }
        return file.renameTo(newFile);
    }
}
