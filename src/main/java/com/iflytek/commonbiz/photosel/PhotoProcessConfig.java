/*
 * Holds settings for processing a picked photo. Compression quality and maximum width default to
 * 80 and 1080, and the crop ratio is passed to the constructor, such as 16, 9.
 */
package com.iflytek.commonbiz.photosel;

import java.io.Serializable;

/**
 * 图片处理参数
 */

public class PhotoProcessConfig implements Serializable {

    /** 照片压缩质量 */
    public static final int DEF_QUALITY = 80;
    public int quality = DEF_QUALITY;

    /** 照片最大宽度 */
    public static final int DEF_WIDTH = 1080;
    public int maxWidth = DEF_WIDTH;

    private static final int DEF_SCALE_W = 1;
    private static final int DEF_SCALE_H = 1;

    /** 裁剪比例 */
    public int scaleW;
    public int scaleH;


    public PhotoProcessConfig(int scaleW, int scaleH) {
        this.scaleW = scaleW;
        this.scaleH = scaleH;
    }



}
