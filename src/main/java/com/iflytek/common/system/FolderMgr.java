/*
 * Builds the app's directory paths as strings ending in a separator and creates each directory
 * when its path is requested. Most paths sit under getRootDir, the external files directory, or
 * the internal files directory when that is missing. Cache-like folders sit under getBaseDir, so
 * deleting that one folder clears them all. The singleton needs init before any path is requested,
 * because getRootDir and getVideoZipDir read the stored context. Recursive helpers measure and
 * delete file trees.
 */
package com.iflytek.common.system;

import android.content.Context;
import android.os.Environment;

import com.iflytek.ys.core.util.alc.Md5Utils2;

import java.io.File;

/**
 * 应用目录管理。各目录路径均以分隔符结尾，取用时目录不存在则创建。
 * 应用专属根目录（外部应用目录，不可用时为内部目录）下：cache/ 为可清理的缓存（getBaseDir），
 * log/、config/、works/、ring/、videozip/ 不随清除缓存删除；导出的作品与图片放到公共的音乐与相册目录。
 */
public class FolderMgr {

    /** 可用空间低于该值（字节）时视为存储不足 */
    public static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

    public static FolderMgr instance;

    /**
     * Null until init runs; getRootDir and getVideoZipDir dereference it.
     */
    public Context context;
    /** 本次进程的标识，用作临时目录的子目录名 */
    public String userId = "";

    public static synchronized FolderMgr getInstance() {
        if (instance == null) {
            instance = new FolderMgr();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept so the long-lived singleton does not hold an Activity;
        // the given context is used if getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    /** 目录不存在时创建，返回目录是否可用 */
    public static boolean ensureDir(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        // An existing directory counts as available without calling mkdirs; if a regular file sits
        // at the path, both checks fail and false is returned.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache is used instead.
        return dir != null ? dir : context.getCacheDir();
    }

    /** 外部缓存目录路径（以分隔符结尾） */
    public static String getCachePath(Context context) {
        return getExternalCacheDir(context).getAbsolutePath() + File.separator;
    }

    public static File getCacheFile(Context context, String name) {
        // Uses the internal cache directory directly, unlike getExternalCacheDir above.
        return new File(context.getCacheDir(), name);
    }

    /** 应用专属根目录 */
    public String getRootDir() {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath() + File.separator;
    }

    public String dir(String parent, String name) {
        // The path is returned whatever ensureDir reports.
        String path = parent + name + File.separator;
        ensureDir(path);
        return path;
    }

    /** 缓存根目录，清除缓存时整体删除 */
    public String getBaseDir() {
        return dir(getRootDir(), "cache");
    }

    public String getCacheDir() {
        return getBaseDir();
    }

    public String getLogDir() {
        return dir(getRootDir(), "log");
    }

    public String getConfigDir() {
        return dir(getRootDir(), "config");
    }

    public String getWorksDir() {
        return dir(getRootDir(), "works");
    }

    public String getRingDir() {
        return dir(getRootDir(), "ring");
    }

    public boolean ensureRingDir() {
        return ensureDir(getRingDir());
    }

    public String getExternalVideoZipDir() {
        return dir(getRootDir(), "videozip");
    }

    /** 内部缓存中的视频素材包目录 */
    public String getVideoZipDir() {
        // Lives in the internal cache, apart from getExternalVideoZipDir under the root.
        return dir(context.getCacheDir().getAbsolutePath() + File.separator, "videozip");
    }

    public String getAudioDir() {
        return dir(getBaseDir(), "audio");
    }

    public String getAudioCacheDir() {
        return dir(getBaseDir(), "audiocache");
    }

    /** 背景音乐目录相对于缓存根目录的路径 */
    public String getBgMusicRelativePath() {
        return "bgmusic" + File.separator;
    }

    public String getBgMusicDir() {
        String path = getBaseDir() + getBgMusicRelativePath();
        ensureDir(path);
        return path;
    }

    public String getWorksCacheBaseDir() {
        return dir(getBaseDir(), "workscache");
    }

    public String getWorksCacheDir() {
        return dir(getWorksCacheBaseDir(), "mix");
    }

    public String getCacheWorksInfoDir() {
        return dir(getWorksCacheBaseDir(), "info");
    }

    public String getCacheWorksAudioDir() {
        return dir(getWorksCacheBaseDir(), "audio");
    }

    public String getOutputCacheDir() {
        return dir(getBaseDir(), "output");
    }

    public String getCropImgDir() {
        return dir(getBaseDir(), "cropimg");
    }

    public File createCropImgFile() {
        // Named by the current millisecond, so two calls within the same millisecond return the
        // same file.
        return new File(getCropImgDir(), "crop_" + System.currentTimeMillis() + ".jpg");
    }

    public String getImageDir() {
        return dir(getBaseDir(), "image");
    }

    public String getPortraitDir() {
        return dir(getBaseDir(), "portrait");
    }

    public String getDiyH5Dir() {
        return dir(getBaseDir(), "diyh5");
    }

    public File getDiyH5File(String key) {
        return new File(getDiyH5Dir(), key);
    }

    /** 本次进程的临时目录 */
    public String getTempDir() {
        // With userId u1 this is root/cache/temp/u1/; with an empty id the shared root/cache/temp/
        // is used, and each level is created on the way.
        return userId.length() == 0 ? dir(getBaseDir(), "temp") : dir(dir(getBaseDir(), "temp"), userId);
    }

    public String getCropImgTempDir() {
        return dir(getTempDir(), "cropimg");
    }

    public String getVideoTempDir() {
        return dir(getTempDir(), "video");
    }

    /** 合成音频的缓存文件路径：由文本与合成参数决定 */
    public String getCachedAudioPath(String text, String speakerNo, String speakingRate, int pitch,
                                     int audioFormat, boolean mp3) {
        // mp3 is not part of the key, so the same text and settings give one name with either
        // extension; the separators keep speaker 1 with rate 23 apart from speaker 12 with rate 3.
        String key = Md5Utils2.md5HexOfString(text + "|" + speakerNo + "|" + speakingRate + "|" + pitch + "|" + audioFormat);
        return getAudioCacheDir() + key + (mp3 ? ".mp3" : ".pcm");
    }

    /** 导出作品的公共目录 */
    public String getOutputWorksDir() {
        // Exports go to the shared Music directory rather than the app's own root.
        return dir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()
                + File.separator, "works");
    }

    public String getPublicOutputWorksDir() {
        return getOutputWorksDir();
    }

    /** 相册目录 */
    public String getAlbumDir() {
        return dir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator, "Camera");
    }

    public String getAlbumDir2() {
        return getAlbumDir();
    }

    public boolean hasEnoughStorage() {
        // MIN_FREE_SPACE is 10 * 1024 * 1024 = 10485760 bytes, measured on the volume that holds
        // the root directory.
        return new File(getRootDir()).getUsableSpace() >= MIN_FREE_SPACE;
    }

    /** 文件或目录（递归）的大小，单位字节 */
    public float getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        float size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A directory whose listFiles returns null adds nothing to the total.
                size += getSize(child);
            }
        }
        return size;
    }

    public float getFileSize(File file) {
        return getSize(file);
    }

    /** 删除文件或目录（连同其中内容） */
    public void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete removes a directory only once it is empty; a
        // failed delete is not reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public void deleteFile(File file) {
        deleteRecursively(file);
    }
}
