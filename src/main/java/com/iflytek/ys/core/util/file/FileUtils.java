/*
 * Copies, deletes and writes local files, and copies bundled assets out to storage. Copy paths
 * recurse through directories and end in copyFile or an asset stream, both of which pass their
 * input stream to writeStreamToPath and on to writeStreamToFile, the one place bytes are written
 * and overwrite rules are applied. Deletion goes bottom-up through deleteDirectory, which removes
 * files with deleteFileByPath and then the emptied directory. Failures are mostly reported by a
 * false return rather than an exception.
 */
package com.iflytek.ys.core.util.file;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.ys.core.log.SdkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;

/**
 * 文件处理相关工具类
 */
public final class FileUtils {

    /**
     * 拷贝文件目录，若源文件为目录，则递归拷贝目录下所有内容
     *
     * @param sourcePath      源路径
     * @param targetPath      目标路径
     * @param overwriteTarget 是否覆盖已有目标文件
     * @return 返回是否成功
     */
    public static boolean copyPath(String sourcePath, String targetPath, boolean overwriteTarget) {
        // Empty or null paths, and a source that does not exist, return false before anything is
        // touched.
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath))
            return false;

        File file = new File(sourcePath);
        if (!file.exists())
            return false;

        // 目录，递归拷贝目录下所有文件
        if (file.isDirectory()) {
            // Trailing separators let child names be appended directly: source /a with child b
            // becomes /a/b.
            if (!sourcePath.endsWith(File.separator)) {
                sourcePath += File.separator;
            }
            if (!targetPath.endsWith(File.separator)) {
                targetPath += File.separator;
            }
            String[] list = file.list();

            boolean result = true;
            for (String item : list) {
                // After the first failed child the remaining children are skipped and the result
                // stays false; an empty source directory returns true without creating the target
                // directory.
                if (result) {
                    result = copyPath(sourcePath + item, targetPath + item, overwriteTarget);
                } else {
                    result = false;
                }
            }
            return result;
        } else {
            // 文件，直接拷贝
            return copyFile(sourcePath, targetPath, overwriteTarget);
        }
    }

    /**
     * 拷贝assets文件到本地
     *
     * @param context         Context
     * @param assetsPath      assets资源路径
     * @param saveTo          保存路径
     * @param filePath        文件路径
     * @param overwriteTarget 是否覆盖已有目标文件
     * @return 返回是否成功，目录时总是返回true
     */
    public static boolean copyAssetEntry(Context context, String assetsPath, String saveTo, String filePath, boolean overwriteTarget) {
        // filePath is relative to assetsPath and is either empty or starts with a separator, so
        // the same suffix rebuilds both the asset name and the local path: assetsPath "data" and
        // item "a.txt" give filePath "/a.txt", asset "data/a.txt" and local saveTo + "/a.txt".
        String newPath = assetsPath + filePath;
        boolean result = true;

        try {
            String[] list = context.getAssets().list(newPath);
            // AssetManager.list gives the children of a directory and an empty array for a file,
            // which is how the two cases are told apart; an empty asset directory therefore takes
            // the file branch.
            if (list.length > 0) { // 目录

                for (String item : list) {
                    // Child results are ignored, so a directory entry returns true even when one
                    // of its children fails.
                    copyAssetEntry(context, assetsPath, saveTo, filePath + File.separator + item, overwriteTarget);
                }

            } else { // 文件

                result = false;
                InputStream is = null;
                try {
                    is = context.getAssets().open(newPath);
                    String savePath = saveTo.concat(filePath);
                    // bAutoClose is false because the finally block below closes the stream; an
                    // existing local file is kept unless overwriteTarget is set.
                    result = writeStreamToPath(savePath, is, false, overwriteTarget);
                } catch (IOException e) {
                } finally {
                    if (is != null) try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * 拷贝assets目录到本地
     *
     * @param context         Context
     * @param assetsPath      assets资源路径
     * @param saveTo          保存路径
     * @param overwriteTarget 是否覆盖已有目标文件
     * @return 返回是否成功
     */
    public static boolean copyAssetDir(Context context, String assetsPath, String saveTo, boolean overwriteTarget) {

        if (assetsPath == null || saveTo == null)
            return false;

        String separator = File.separator;
        // Leading and trailing separators are stripped so the asset path is relative, and saveTo
        // loses its trailing one, leaving copyAssetEntry to insert exactly one separator between
        // parts.
        if (assetsPath.startsWith(separator)) {
            assetsPath = assetsPath.substring(1);
        }
        assetsPath = assetsPath.endsWith(separator) ? assetsPath.substring(0, assetsPath.length() - 1) : assetsPath;

        if (saveTo != null && saveTo.endsWith(separator)) {
            saveTo = saveTo.substring(0, saveTo.length() - 1);
        }

        // Starts the recursion at the asset root with an empty relative path.
        return copyAssetEntry(context, assetsPath, saveTo, "", overwriteTarget);
    }

    /**
     * 拷贝文件
     *
     * @param sourcePath      源路径
     * @param targetPath      目标路径
     * @param overwriteTarget 是否覆盖已有目标文件
     * @return 返回是否成功
     */
    public static boolean copyFile(String sourcePath, String targetPath, boolean overwriteTarget) {
        if (sourcePath == null || targetPath == null)
            return false;
        File sFile = new File(sourcePath);
        if (!sFile.exists())
            return false;
        // Only an existing regular file is copied here; a directory source returns false, unlike
        // copyPath.
        if (!sFile.isFile())
            return false;

        try {
            File tFile = new File(targetPath);
            // Copying a file onto itself counts as success without opening it, since with
            // overwriteTarget set, opening the target for writing would truncate the source first;
            // an IOException while resolving paths falls through to a normal copy.
            if (sFile.getCanonicalPath().equals(tFile.getCanonicalPath())) {
                return true;
            }
        } catch (IOException e) {
        } catch (NoSuchElementException e) {
            return true;
        }


        InputStream is = null;
        try {
            is = new FileInputStream(sFile);
            // writeStreamToFile closes the stream it is given; the close in finally repeats it,
            // which has no effect on an already closed FileInputStream.
            return writeStreamToPath(targetPath, is, true, overwriteTarget);
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            if (is != null) try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 根据路径删除目录
     *
     * @param path
     * @return
     */
    public static boolean deleteDirectory(String path) {
        // A null path throws NullPointerException here rather than returning false.
        String separator = File.separator;
        if (!path.endsWith(separator)) {
            path += separator;
        }
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        boolean flag = true;
        // Children go first, files through deleteFileByPath and subdirectories recursively,
        // stopping at the first failure so the directory itself is left in place.
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {

            if (files[i].isFile()) {
                flag = deleteFileByPath(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
            //删除子目录
            else {
                flag = deleteDirectory(files[i]
                        .getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        // File.delete succeeds only on an empty directory, which is why the loop above must empty
        // it first.
        if (!flag)
            return false;
        //删除当前空目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true whenever the file existed, whatever the deletions did; for a directory,
     * deleteDirectory already removes it and the following delete call finds nothing left.
     */
    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            if (file.isDirectory()) {
                deleteDirectory(file.getPath());
            }
            file.delete();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据路径删除文件
     *
     * @param filePath
     * @return
     */
    public static boolean deleteFileByPath(String filePath) {
        if (filePath == null) {
            SdkLog.debug("FileUtils", "filePath is null");
            return false;
        }

        try {
            File fileToDelete = new File(filePath);
            // Only regular files are deleted; a directory or a missing path gives false.
            return fileToDelete.exists() && fileToDelete.isFile() && fileToDelete.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 根据路径删除文件或者目录
     *
     * @param sourceFilePath
     */
    public static void deletePath(String sourceFilePath) {

        // Dispatches to deleteDirectory or deleteFileByPath and discards their results, so callers
        // cannot tell whether anything was removed.
        if (sourceFilePath == null) {
            SdkLog.debug("FileUtils", "sourceFilePath is null");
            return;
        }
        try {
            File file = new File(sourceFilePath);
            if (!file.exists()) {
                return;
            }
            if (file.isDirectory() == true) {
                deleteDirectory(sourceFilePath);
            } else {
                deleteFileByPath(sourceFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据文件路径获取文件名称
     */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            return null;
        }
        int separator = filePath.lastIndexOf(File.separator);
        // A trailing separator or no separator at all yields null: "/a/b.txt" gives "b.txt", while
        // "/a/" and "b.txt" both give null.
        if (separator > -1 && separator < filePath.length() - 1) {
            return filePath.substring(separator + 1);
        }
        return null;
    }

    /**
     * 判断指定路径文件是否存在
     *
     * @param path 文件路径
     * @return
     */
    public static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Directories count as existing too.
        File f = new File(path);
        return f.exists();
    }

    /**
     * 将输入流数据写入到指定文件路径
     *
     * @param localFile       文件路径
     * @param is              输入流
     * @param bAutoClose      是否自动关闭输入流
     * @param overwriteTarget 是否覆盖已有文件
     * @param append          是否追加到原有文件
     * @return
     */
    public static boolean writeStreamToFile(File localFile, InputStream is, boolean bAutoClose, boolean overwriteTarget, boolean append) {
        // 参数有效性检查
        if (localFile == null || is == null) {
            // With bAutoClose set, the input stream is closed on every way out, the early returns
            // included.
            if (is != null && bAutoClose) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            return false;
        }

        if (localFile.exists() == true) {

            // An existing file is written only when it may be overwritten or appended to;
            // otherwise false is returned and the file is left untouched.
            if (overwriteTarget == false && append == false) {
                if (is != null && bAutoClose) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                return false;
            }

        } else {
            // Missing parent directories are created first; a failed mkdirs is not checked and
            // shows up as a failed open below, which returns false.
            String parentDir = localFile.getParent();
            if (parentDir != null) {
                File folder = new File(parentDir);
                if (!folder.exists())
                    //noinspection ResultOfMethodCallIgnored
                    folder.mkdirs();
            }
        }

        FileOutputStream fos = null;
        try {
            // With append false the file is truncated on open, so overwriting replaces its whole
            // content.
            fos = new FileOutputStream(localFile, append);
            // Copies in 8 KB chunks until read returns -1; an empty stream produces an empty file
            // and returns true.
            byte[] buffer = new byte[1024 * 8];
            int readCount = 0;
            while ((readCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, readCount);
            }
            fos.flush();
            return true;
        } catch (Exception e) {
            // After a failed overwrite the partial file is deleted so no half-written target
            // remains; in append mode the earlier content stays, along with any bytes already
            // appended.
            if (!append) {
                deleteFile(localFile);
            }
            return false;
        } finally {
            if (fos != null) try {
                fos.close();
            } catch (Exception e) {
            }
            if (is != null && bAutoClose) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 将输入流数据写入到指定文件路径
     *
     * @param sSaveFileName  文件路径
     * @param is
     * @param bAutoClose     是否自动关闭输入流
     * @param bOverwriteFlag 是否覆盖已有文件
     * @return
     */
    public static boolean writeStreamToPath(String sSaveFileName, InputStream is, boolean bAutoClose, boolean bOverwriteFlag) {
        if (sSaveFileName == null || is == null)
            return false;

        File file = new File(sSaveFileName);
        // Never appends: an existing file is either replaced or left alone, depending on
        // bOverwriteFlag.
        return writeStreamToFile(file, is, bAutoClose, bOverwriteFlag, false);
    }


}
