package com.iflytek.commonbiz.photosel;

import java.io.Serializable;

/**
 * 相册实体
 */
public class PhotoAlbum implements Serializable {

    /** 相册id */
    public String id;

    /** 相册名称 */
    public String title;

    /** 封面地址 */
    public String thumbPath;

    /** 相册中图片数量 */
    public int count;


}
