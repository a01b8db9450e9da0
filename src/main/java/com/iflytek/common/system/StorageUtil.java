/*
 * Reports whether shared storage is mounted read-write and has at least FolderMgr.MIN_FREE_SPACE,
 * 10 MiB, usable; a read-only mount fails the first check.
 */
package com.iflytek.common.system;

import android.os.Environment;

/**
 * 外部存储状态
 */
public class StorageUtil {

    /** 外部存储已挂载且可用空间不少于 FolderMgr.MIN_FREE_SPACE */
    public static boolean hasExternalStorageSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        return Environment.getExternalStorageDirectory().getUsableSpace() >= FolderMgr.MIN_FREE_SPACE;
    }
}
