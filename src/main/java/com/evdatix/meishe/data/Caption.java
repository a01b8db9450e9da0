/*
 * Holds one caption's text and its style and animation settings as a mutable value, and moves it
 * between Android components through a Parcel. writeToParcel and the Parcel constructor transfer
 * the same fourteen fields in the same order. The id, dubDuration, begin and finish fields are
 * left out, so a received caption carries their defaults. copy and copyTextInfo duplicate those
 * fourteen fields plus id, while equals and hashCode ignore id and the timing fields, so captions
 * match on content and style alone.
 */
package com.evdatix.meishe.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Caption  implements Parcelable {

    /**
     * Defaults to 0L. It is copied by copy and copyTextInfo but is neither parcelled nor part of
     * equals or hashCode, so two captions that differ only in id are equal.
     */
    public Long           id                   = 0L;
    public String         text;
    /**
     * These public fields can be read and written directly, bypassing the accessors. Only
     * getAnimationUuid, getInAnimationUuid, getOutAnimationUuid and getOutline map null to an
     * empty string, so direct field reads may still see null.
     */
    public String         color                = "#FFFFFF";
    public int            alpha                = 0;
    public float          lineSpacing          = 0;
    public float          letterSpacing        = 0;
    public String         array                = "1";
    public String         font                 = "0";
    public String         outline              = "";
    public String         animationUuid        = "";
    public int            animationPeroid      = 600;
    public String         inAnimationUuid      = "";
    public int            inAnimationDuration  = 500;
    public String         outAnimationUuid     = "";
    public int            outAnimationDuration = 500;

    /**
     * These three private fields sit outside parcelling, copying and equality. A parcelled or
     * copied caption gets 0 and 0L here, and copyTextInfo leaves the target's values untouched.
     */
    private int     dubDuration;
    private Long    begin       = 0L;
    private Long    finish      = 0L;

    /**
     * Only text is set; every other field keeps the default declared above.
     */
    public Caption(String text) {
        this.text = text;
    }

    /**
     * Takes every parcelled field plus id, storing each argument as given, including null;
     * dubDuration, begin and finish keep their defaults.
     */
    public Caption(Long id, String text, String color, int alpha, float lineSpacing, float letterSpacing, String array, String font, String outline, String animationUuid, int animationPeroid, String inAnimationUuid, int inAnimationDuration, String outAnimationUuid, int outAnimationDuration) {
        this.id = id;
        this.text = text;
        this.color = color;
        this.alpha = alpha;
        this.lineSpacing = lineSpacing;
        this.letterSpacing = letterSpacing;
        this.array = array;
        this.font = font;
        this.outline = outline;
        this.animationUuid = animationUuid;
        this.animationPeroid = animationPeroid;
        this.inAnimationUuid = inAnimationUuid;
        this.inAnimationDuration = inAnimationDuration;
        this.outAnimationUuid = outAnimationUuid;
        this.outAnimationDuration = outAnimationDuration;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values are positional,
     * so adding, removing or reordering a field on one side but not the other shifts every later
     * read. id is not read and stays 0L.
     */
    public Caption(Parcel in) {
        text = in.readString();
        color = in.readString();
        alpha = in.readInt();
        lineSpacing = in.readFloat();
        letterSpacing = in.readFloat();
        array = in.readString();
        font = in.readString();
        outline = in.readString();
        animationUuid = in.readString();
        animationPeroid = in.readInt();
        inAnimationUuid = in.readString();
        inAnimationDuration = in.readInt();
        outAnimationUuid = in.readString();
        outAnimationDuration = in.readInt();
    }

    /**
     * Required by the Parcelable contract: the framework looks up this static field to rebuild
     * captions, and arrays of them, from a Parcel.
     */
    public static final Creator<Caption> CREATOR = new Creator<Caption>() {
        @Override
        public Caption createFromParcel(Parcel in) {
            return new Caption(in);
        }

        @Override
        public Caption[] newArray(int size) {
            return new Caption[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format read back by Caption(Parcel), so keep both in step. flags
     * is unused because every field written is a primitive or a String.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(color);
        dest.writeInt(alpha);
        dest.writeFloat(lineSpacing);
        dest.writeFloat(letterSpacing);
        dest.writeString(array);
        dest.writeString(font);
        dest.writeString(outline);
        dest.writeString(animationUuid);
        dest.writeInt(animationPeroid);
        dest.writeString(inAnimationUuid);
        dest.writeInt(inAnimationDuration);
        dest.writeString(outAnimationUuid);
        dest.writeInt(outAnimationDuration);
    }

    /**
     * Yields a separate caption with the same id, text and style. String fields share references,
     * which is harmless because strings are immutable. The copy's dubDuration, begin and finish
     * start at their defaults.
     */
    public Caption copy() {
        return new Caption(id, text, color, alpha, lineSpacing, letterSpacing, array, font, outline, animationUuid, animationPeroid, inAnimationUuid, inAnimationDuration, outAnimationUuid, outAnimationDuration);
    }

    /**
     * Overwrites this caption's id, text and style with those of textInfo while keeping this
     * object's dubDuration, begin and finish, so the timing of an existing caption survives
     * restyling.
     */
    public void copyTextInfo(Caption textInfo) {
        this.id = textInfo.id;
        this.text = textInfo.text;
        this.color = textInfo.color;
        this.alpha = textInfo.alpha;
        this.lineSpacing = textInfo.lineSpacing;
        this.letterSpacing = textInfo.letterSpacing;
        this.array = textInfo.array;
        this.font = textInfo.font;
        this.outline = textInfo.outline;
        this.animationUuid = textInfo.animationUuid;
        this.animationPeroid = textInfo.animationPeroid;
        this.inAnimationUuid = textInfo.inAnimationUuid;
        this.inAnimationDuration = textInfo.inAnimationDuration;
        this.outAnimationUuid = textInfo.outAnimationUuid;
        this.outAnimationDuration = textInfo.outAnimationDuration;
    }


    /**
     * Floats go through Float.compare, so NaN equals NaN and 0.0f differs from -0.0f, matching the
     * boxed Float hashing in hashCode. String fields are compared by calling equals on this
     * object's values, so they are expected to be non-null here; the null-to-empty getters are not
     * used.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Caption that = (Caption) o;
        return alpha == that.alpha &&
                Float.compare(that.lineSpacing, lineSpacing) == 0 &&
                Float.compare(that.letterSpacing, letterSpacing) == 0 &&
                text.equals(that.text) &&
                color.equals(that.color) &&
                array.equals(that.array) &&
                font.equals(that.font) &&
                outline.equals(that.outline) &&
                animationUuid.equals(that.animationUuid) &&
                animationPeroid == that.animationPeroid &&
                inAnimationUuid.equals(that.inAnimationUuid) &&
                inAnimationDuration == that.inAnimationDuration &&
                outAnimationUuid.equals(that.outAnimationUuid) &&
                outAnimationDuration == that.outAnimationDuration;
    }

    /**
     * Hashes exactly the fourteen fields compared in equals, so equal captions always produce
     * equal hashes. id and the timing fields are excluded, as they are in equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(text, color, alpha, lineSpacing, letterSpacing, array, font, outline, animationUuid, animationPeroid, inAnimationUuid, inAnimationDuration, outAnimationUuid, outAnimationDuration);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns an empty string instead of null, so callers need no null check. The stored field can
     * still be null through the setter or the full constructor.
     */
    public String getAnimationUuid() {
        return animationUuid == null ? "" : animationUuid;
    }

    public void setAnimationUuid(String animationUuid) {
        this.animationUuid = animationUuid;
    }

    public int getAnimationPeroid() {
        return animationPeroid;
    }

    public void setAnimationPeroid(int animationPeroid) {
        this.animationPeroid = animationPeroid;
    }

    public String getInAnimationUuid() {
        return inAnimationUuid == null ? "" : inAnimationUuid;
    }

    public void setInAnimationUuid(String inAnimationUuid) {
        this.inAnimationUuid = inAnimationUuid;
    }

    public int getInAnimationDuration() {
        return inAnimationDuration;
    }

    public void setInAnimationDuration(int inAnimationDuration) {
        this.inAnimationDuration = inAnimationDuration;
    }

    public String getOutAnimationUuid() {
        return outAnimationUuid == null ? "" : outAnimationUuid;
    }

    public void setOutAnimationUuid(String outAnimationUuid) {
        this.outAnimationUuid = outAnimationUuid;
    }

    public int getOutAnimationDuration() {
        return outAnimationDuration;
    }

    public void setOutAnimationDuration(int outAnimationDuration) {
        this.outAnimationDuration = outAnimationDuration;
    }

    public int getDubDuration() {
        return dubDuration;
    }

    public void setDubDuration(int dubDuration) {
        this.dubDuration = dubDuration;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public String getArray() {
        return array;
    }

    public void setArray(String array) {
        this.array = array;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    /**
     * Applies the same null-to-empty mapping as the animation getters.
     */
    public String getOutline() {
        return outline == null ? "" : outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    /**
     * begin and finish default to 0L, but their setters accept null, so callers that unbox the
     * result must allow for it.
     */
    public Long getBegin() {
        return begin;
    }

    public void setBegin(Long begin) {
        this.begin = begin;
    }

    public Long getFinish() {
        return finish;
    }

    public void setFinish(Long finish) {
        this.finish = finish;
    }
}
