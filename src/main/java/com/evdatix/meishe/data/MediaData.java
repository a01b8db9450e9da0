/*
 * Holds one media item's source details (id, type, file path, thumbnail, duration, date, name,
 * resolution) together with its edit settings for colour, rotation, scale, translation and crop
 * regions, and passes them between Android components as a Parcelable. Every setter returns the
 * same instance so calls can be chained, and copy() relies on that to build a duplicate in one
 * expression. writeToParcel and the Parcel constructor must list the same fields in the same
 * order, because a parcel is read back by position with no field names. The parcel carries only a
 * subset of the fields, so the others come back holding their declared initial values.
 */
package com.evdatix.meishe.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MediaData implements Parcelable {

    /**
     * Candidate values for the type field; setType accepts any int and does not check against
     * these.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_PHOTO = 2;
    public static final long DEFAULT_PHOTO_DURATION = 3000;
    private int id;
    private int type;
    private boolean state;
    /**
     * Starts as an empty string rather than null, so getThumbPath returns "" instead of null for a
     * fresh object unless setPath(null) is called.
     */
    private String path = "";
    private String thumbPath = "";
    private long duration;
    private long date;
    private String displayName = "";
    /**
     * A value of -1 is the initial value until setPosition is called; copy() and the parcel both
     * carry it over.
     */
    private int position = -1;
    private String resolution;
    private Object tag;
    private int brightness = 0;
    private int contrast = 0;
    private int saturation = 0;
    private int degree = 0;
    private int amount = 0;
    /**
     * Scale factors start at 1 and translations at 0, so a fresh object holds no scaling or
     * offset.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    private float cutScaleX = 1;
    private float cutScaleY = 1;
    private float  transX;
    private float  transY;
    private float  cutTransX;
    private float  cutTransY;
    private float  rotationZ;

    /**
     * realScale, regionData, cutView and liveView are not written by writeToParcel, so an object
     * rebuilt from a parcel gets 1, null, {0, 0} and {0, 0} here.
     */
    private float realScale = 1;
    /**
     * Null until setRegionData is called; callers reading it must handle null.
     */
    private float[] regionData = null;
    /**
     * Two-element arrays by default; the setters store whatever array is passed, of any length.
     */
    private float[] cutView = {0, 0};
    private float[] liveView = {0, 0};
    public MediaData() {
    }

    /**
     * Builds the duplicate through the chained setters. The three arrays are passed by reference,
     * so the copy and this object share them and a change to an element shows in both. The tag
     * field is not copied and stays null in the copy.
     */
    public MediaData copy() {
        return new MediaData().setId(id).setPath(path).setState(state).setDate(date).setDisplayName(displayName)
                .setDuration(duration).setPosition(position).setThumbPath(thumbPath).setType(type).setResolution(resolution)
                .setBrightness(brightness).setContrast(contrast).setSaturation(saturation).setAmount(amount).setDegree(degree)
                .setScaleX(scaleX).setScaleY(scaleY).setCutScaleX(cutScaleX).setCutScaleY(cutScaleY)
                .setTransX(transX).setTransY(transY).setCutTransX(cutTransX).setCutTransY(cutTransY).setRotationZ(rotationZ)
                .setRegionData(regionData).setCutView(cutView).setLiveView(liveView).setRealScale(realScale);
    }

    public int getAmount() {
        return amount;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public float getCutScaleX() {
        return cutScaleX;
    }

    public float getCutScaleY() {
        return cutScaleY;
    }

    public float getCutTransX() {
        return cutTransX;
    }

    public float getCutTransY() {
        return cutTransY;
    }

    public float[] getCutView() {
        return cutView;
    }

    public long getDate() {
        return date;
    }

    public int getDegree() {
        return degree;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public float[] getLiveView() {
        return liveView;
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public float getRealScale() {
        return realScale;
    }

    public float[] getRegionData() {
        return regionData;
    }

    public String getResolution() {
        return resolution;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public int getSaturation() {
        return saturation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public Object getTag() {
        return tag;
    }

    public String getThumbPath() {
        // TextUtils.isEmpty is true for both null and "", so with thumbPath "" and path "/a.mp4"
        // the result is "/a.mp4".
        if (TextUtils.isEmpty(thumbPath)) return path;
        return thumbPath;
    }

    public float getTransX() {
        return transX;
    }

    public float getTransY() {
        return transY;
    }

    public int getType() {
        return type;
    }

    public boolean isState() {
        return state;
    }

    public MediaData setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public MediaData setBrightness(int brightness) {
        this.brightness = brightness;
        return this;
    }

    public MediaData setContrast(int contrast) {
        this.contrast = contrast;
        return this;
    }

    public MediaData setCutScaleX(float cutScaleX) {
        this.cutScaleX = cutScaleX;
        return this;
    }

    public MediaData setCutScaleY(float cutScaleY) {
        this.cutScaleY = cutScaleY;
        return this;
    }

    public MediaData setCutTransX(float cutTransX) {
        this.cutTransX = cutTransX;
        return this;
    }

    public MediaData setCutTransY(float cutTransY) {
        this.cutTransY = cutTransY;
        return this;
    }

    /**
     * Stores the caller's array itself, so later changes the caller makes to that array also
     * change this object.
     */
    public MediaData setCutView(float[] cutView) {
        this.cutView = cutView;
        return this;
    }

    public MediaData setDate(long date) {
        this.date = date;
        return this;
    }

    public MediaData setDegree(int degree) {
        this.degree = degree;
        return this;
    }

    public MediaData setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public MediaData setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public MediaData setId(int id) {
        this.id = id;
        return this;
    }

    public MediaData setLiveView(float[] liveView) {
        this.liveView = liveView;
        return this;
    }

    public MediaData setPath(String path) {
        this.path = path;
        return this;
    }

    public MediaData setPosition(int position) {
        this.position = position;
        return this;
    }

    public MediaData setRealScale(float realScale) {
        this.realScale = realScale;
        return this;
    }

    public MediaData setRegionData(float[] regionData) {
        this.regionData = regionData;
        return this;
    }

    public MediaData setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public MediaData setRotationZ(float rotationZ) {
        this.rotationZ = rotationZ;
        return this;
    }

    public MediaData setSaturation(int saturation) {
        this.saturation = saturation;
        return this;
    }

    public MediaData setScaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public MediaData setScaleY(float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    public MediaData setState(boolean state) {
        this.state = state;
        return this;
    }

    public MediaData setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public MediaData setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
        return this;
    }

    public MediaData setTransX(float transX) {
        this.transX = transX;
        return this;
    }

    public MediaData setTransY(float transY) {
        this.transY = transY;
        return this;
    }

    public MediaData setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the contract with MediaData(Parcel); adding, removing or
        // reordering a field here needs the same change there, or every value after it is read
        // into the wrong field.
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.path);
        dest.writeString(this.thumbPath);
        dest.writeLong(this.duration);
        dest.writeLong(this.date);
        dest.writeString(this.displayName);
        // Parcel has no boolean write here, so state goes out as one byte, 1 for true and 0 for
        // false.
        dest.writeByte((byte) (this.state ? 1 : 0));
        dest.writeInt(this.position);
        dest.writeString(this.resolution);
        dest.writeInt(this.brightness);
        dest.writeInt(this.contrast);
        dest.writeInt(this.saturation);
        dest.writeInt(this.degree);
        dest.writeInt(this.amount);
        dest.writeFloat(this.scaleX);
        dest.writeFloat(this.scaleY);
        dest.writeFloat(this.cutScaleX);
        dest.writeFloat(this.cutScaleY);
        dest.writeFloat(this.transX);
        dest.writeFloat(this.transY);
        dest.writeFloat(this.cutTransX);
        dest.writeFloat(this.cutTransY);
        dest.writeFloat(this.rotationZ);
    }

    /**
     * Java runs the field initialisers before this body, so fields not read below keep their
     * declared values: tag null, realScale 1, regionData null, cutView and liveView {0, 0}.
     */
    public MediaData(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.path = in.readString();
        this.thumbPath = in.readString();
        this.duration = in.readLong();
        this.date = in.readLong();
        this.displayName = in.readString();
        // Any non-zero byte reads back as true, matching the 1 written for true.
        this.state = in.readByte() != 0;
        this.position = in.readInt();
        this.resolution = in.readString();
        this.brightness = in.readInt();
        this.contrast = in.readInt();
        this.saturation = in.readInt();
        this.degree = in.readInt();
        this.amount = in.readInt();
        this.scaleX = in.readFloat();
        this.scaleY = in.readFloat();
        this.cutScaleX = in.readFloat();
        this.cutScaleY = in.readFloat();
        this.transX = in.readFloat();
        this.transY = in.readFloat();
        this.cutTransX = in.readFloat();
        this.cutTransY = in.readFloat();
        this.rotationZ = in.readFloat();
    }

    /**
     * Used by the Android framework to rebuild MediaData objects and arrays of them when a parcel
     * is unpacked.
     */
    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel source) {
            return new MediaData(source);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

}
