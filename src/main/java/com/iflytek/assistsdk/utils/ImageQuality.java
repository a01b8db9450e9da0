package com.iflytek.assistsdk.utils;

/**
 * 对应的图片质量的字节
 */
public enum ImageQuality {
    /**
     * 50K 图片质量
     */
    IMAGE_50K((byte) 0),
    /**
     * 100K 图片质量
     */
    IMAGE_100K((byte) 1),
    /**
     * 150K 图片
     */
    IMAGE_150K((byte) 2),
    /**
     * 200K 图片
     */
    IMAGE_200K((byte) 3);

    /**
     * Wire byte for each level, 0 to 3 in declaration order, so it always equals ordinal().
     */
    private byte qualtiy;

    private ImageQuality(byte intValue) {
        this.qualtiy = intValue;
    }

    /**
     * 获取上传图片质量
     *
     * @return
     */
    public byte getImageQuality() {
        // Returns the byte code, not a size in bytes.
        return this.qualtiy;
    }
}
