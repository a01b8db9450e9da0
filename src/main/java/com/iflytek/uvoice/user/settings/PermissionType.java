/*
 * Lists the permissions the app explains to users, each with a display name, a description of why
 * it is needed, and one or more Android permission strings passed as varargs. SD_CARD uses a
 * storage group constant from the permission library; the other entries use single manifest
 * permissions. Setters can change these values at runtime, and since each enum constant is a
 * single shared instance, such a change is seen everywhere.
 */
package com.iflytek.uvoice.user.settings;

import android.Manifest;

import permission.support.constant.PermissionGroups;

public enum PermissionType {
    PHONE_STATE("手机状态权限"
            , "主要功能模块初始化，保障功能使用；版本及设备校验，防止恶意破解"
            , Manifest.permission.READ_PHONE_STATE)
    , SD_CARD("读取或写入SD卡"
            , "缓存首次启动标记，进行产品初始化；加载产品功能所需资源；读取本地素材制作作品及导出作品"
            , PermissionGroups.Group.STORAGE)
    , EXTERNAL_STORAGE("外部存储管理权限"
            , "缓存首次启动标记，进行产品初始化；加载产品功能所需资源；读取本地素材制作作品及导出作品"
            , Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    , CAMERA("使用相机", "扫描浏览器上的二维码，将用户作品下载至电脑，私人形象定制使用摄像头录像",
     Manifest.permission.CAMERA)
    , MIC("使用麦克风", "用于私人声音定制录取声音", Manifest.permission.RECORD_AUDIO)
    ;


    private String mName;
    private String mDesc;
    private String[] mPermission;


    /**
     * Varargs let one entry carry several permission strings; the array is stored as passed in.
     */
    PermissionType(String name, String desc, String... permissions) {
        this.mName = name;
        this.mDesc = desc;
        this.mPermission = permissions;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the stored array itself, so a caller that modifies it changes the enum's data.
     */
    public String[] getPermission() {
        return mPermission;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPermission(String[] mPermission) {
        this.mPermission = mPermission;
    }

    @Override
    public String toString() {
        // The text leaves out the permission strings.
        return "PermissionType{" +
                "mName='" + mName + '\'' +
                ", mDesc='" + mDesc + '\'' +
                '}';
    }
}
