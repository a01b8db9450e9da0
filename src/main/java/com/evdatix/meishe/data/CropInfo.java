/*
 * Holds one clip's crop state as plain fields: the clip transform, the crop transform, the mask
 * region, the sizes of the views the values were measured in, the chosen ratio and the colour
 * adjustments. Each field is read and written through its own getter and setter with no checks or
 * conversions, so any range or unit rule lives with the callers. copy() is the only method that
 * does more than move a value: it returns an independent instance whose region array is not shared
 * with this one.
 */
package com.evdatix.meishe.data;

/**
 * The crop and transform of one clip: the live window and crop rectangle sizes it was made in,
 * the clip transform (scale, translation, rotation), the crop transform (cut*), the mask region in
 * normalized -1..1 coordinates, the chosen ratio, and the clip's colour adjustments.
 */
public class CropInfo {
    private int ratio;
    /**
     * Unlike the other numeric fields, this starts at -1 rather than 0 in an instance made with
     * the no-argument constructor; the full constructor overwrites it with whatever it is given.
     */
    private float ratioValue = -1f;
    private boolean oldDataFlag;
    private int liveWindowWidth;
    private int liveWindowHeight;
    /**
     * The five scale fields start at 1 rather than 0, so a fresh instance carries an unscaled
     * transform; the translations and rotation keep Java's default of 0.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float cutScaleX = 1f;
    private float cutScaleY = 1f;
    private float realScale = 1f;
    private float transX;
    private float transY;
    private float rotationZ;
    /**
     * Null until set; the getter and setter hand over the same array reference, so a caller that
     * changes the array it passed in or got back changes this instance too.
     */
    private float[] regionData;
    /**
     * Height is declared before width, here and in the full constructor's parameters, the reverse
     * of the live window and timeline pairs.
     */
    private int cutViewHeight;
    private int cutViewWidth;
    private int timelineWidth;
    private int timelineHeight;
    private float cutTransX;
    private float cutTransY;
    private int brightness;
    private int contrast;
    private int saturation;
    private int degree;
    private int amount;

    /**
     * Leaves the declared defaults: scales 1, ratioValue -1, region null, every other value 0 or
     * false.
     */
    public CropInfo() {
    }

    /**
     * Takes every field by position; with twenty-five parameters, many of the same type, a swapped
     * pair such as cutViewHeight and cutViewWidth or cutTransX and cutTransY still compiles, so
     * callers must follow this exact order.
     */
    public CropInfo(int ratio, float ratioValue, boolean oldDataFlag, int liveWindowWidth, int
            liveWindowHeight, float scaleX, float scaleY, float cutScaleX, float cutScaleY, float
            realScale, float transX, float transY, float rotationZ, float[] regionData, int
            cutViewHeight, int cutViewWidth, int timelineWidth, int timelineHeight, float cutTransX,
            float cutTransY, int brightness, int contrast, int saturation, int degree, int amount) {
        this.ratio = ratio;
        this.ratioValue = ratioValue;
        this.oldDataFlag = oldDataFlag;
        this.liveWindowWidth = liveWindowWidth;
        this.liveWindowHeight = liveWindowHeight;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.cutScaleX = cutScaleX;
        this.cutScaleY = cutScaleY;
        this.realScale = realScale;
        this.transX = transX;
        this.transY = transY;
        this.rotationZ = rotationZ;
        this.regionData = regionData;
        this.cutViewHeight = cutViewHeight;
        this.cutViewWidth = cutViewWidth;
        this.timelineWidth = timelineWidth;
        this.timelineHeight = timelineHeight;
        this.cutTransX = cutTransX;
        this.cutTransY = cutTransY;
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.degree = degree;
        this.amount = amount;
    }

    /** A field-by-field copy with its own copy of the region data. */
    public CropInfo copy() {
        // Every other field is a primitive and is copied by value, so the region array is the only
        // state a plain copy could share; it is cloned here, and a null region stays null.
        return new CropInfo(ratio, ratioValue, oldDataFlag, liveWindowWidth, liveWindowHeight,
                scaleX, scaleY, cutScaleX, cutScaleY, realScale, transX, transY, rotationZ, regionData
                == null ? null : regionData.clone(), cutViewHeight, cutViewWidth, timelineWidth,
                timelineHeight, cutTransX, cutTransY, brightness, contrast, saturation, degree, amount);
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public float getRatioValue() {
        return ratioValue;
    }

    public void setRatioValue(float ratioValue) {
        this.ratioValue = ratioValue;
    }

    public boolean getOldDataFlag() {
        return oldDataFlag;
    }

    public void setOldDataFlag(boolean oldDataFlag) {
        this.oldDataFlag = oldDataFlag;
    }

    public int getLiveWindowWidth() {
        return liveWindowWidth;
    }

    public void setLiveWindowWidth(int liveWindowWidth) {
        this.liveWindowWidth = liveWindowWidth;
    }

    public int getLiveWindowHeight() {
        return liveWindowHeight;
    }

    public void setLiveWindowHeight(int liveWindowHeight) {
        this.liveWindowHeight = liveWindowHeight;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getCutScaleX() {
        return cutScaleX;
    }

    public void setCutScaleX(float cutScaleX) {
        this.cutScaleX = cutScaleX;
    }

    public float getCutScaleY() {
        return cutScaleY;
    }

    public void setCutScaleY(float cutScaleY) {
        this.cutScaleY = cutScaleY;
    }

    public float getRealScale() {
        return realScale;
    }

    public void setRealScale(float realScale) {
        this.realScale = realScale;
    }

    public float getTransX() {
        return transX;
    }

    public void setTransX(float transX) {
        this.transX = transX;
    }

    public float getTransY() {
        return transY;
    }

    public void setTransY(float transY) {
        this.transY = transY;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public void setRotationZ(float rotationZ) {
        this.rotationZ = rotationZ;
    }

    /**
     * Returns the stored array itself, not a copy; copy() is the way to get an instance whose
     * region can be edited on its own.
     */
    public float[] getRegionData() {
        return regionData;
    }

    public void setRegionData(float[] regionData) {
        this.regionData = regionData;
    }

    public int getCutViewHeight() {
        return cutViewHeight;
    }

    public void setCutViewHeight(int cutViewHeight) {
        this.cutViewHeight = cutViewHeight;
    }

    public int getCutViewWidth() {
        return cutViewWidth;
    }

    public void setCutViewWidth(int cutViewWidth) {
        this.cutViewWidth = cutViewWidth;
    }

    public int getTimelineWidth() {
        return timelineWidth;
    }

    public void setTimelineWidth(int timelineWidth) {
        this.timelineWidth = timelineWidth;
    }

    public int getTimelineHeight() {
        return timelineHeight;
    }

    public void setTimelineHeight(int timelineHeight) {
        this.timelineHeight = timelineHeight;
    }

    public float getCutTransX() {
        return cutTransX;
    }

    public void setCutTransX(float cutTransX) {
        this.cutTransX = cutTransX;
    }

    public float getCutTransY() {
        return cutTransY;
    }

    public void setCutTransY(float cutTransY) {
        this.cutTransY = cutTransY;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
