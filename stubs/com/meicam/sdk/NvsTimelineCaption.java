// Stand-in for the video engine SDK's timeline caption (com.meicam.sdk.NvsTimelineCaption): a text shown from its
// in point to its out point, with its style, its caption animations and its place in canonical coordinates
// (origin at the frame centre, y up); its bounds are a plain rectangle sized from the text.
package com.meicam.sdk;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class NvsTimelineCaption {
    /** Text alignment: 0 left, 1 centre, 2 right. */
    public static final int TEXT_ALIGNMENT_CENTER = 1;

    private static final float FONT_SIZE = 72f;

    private String text;
    private long inPoint;
    private long outPoint;
    private boolean clipAffinityEnabled = true;
    private float zValue;
    private String fontFamily = "";
    private NvsColor textColor = new NvsColor(1f, 1f, 1f, 1f);
    private boolean drawOutline;
    private NvsColor outlineColor = new NvsColor(0f, 0f, 0f, 1f);
    private float outlineWidth;
    private float lineSpacing = 100f;
    private float letterSpacing = 100f;
    private boolean verticalLayout;
    private int textAlignment = TEXT_ALIGNMENT_CENTER;
    private final PointF translation = new PointF();
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float rotationZ;
    private String animationPackageId = "";
    private String inAnimationPackageId = "";
    private String outAnimationPackageId = "";
    private int animationPeriod;
    private int inAnimationDuration;
    private int outAnimationDuration;

    NvsTimelineCaption(String text, long inPoint, long outPoint) {
        this.text = text;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    /** Moves the in point (kept before the out point) and returns the in point now set. */
    public long changeInPoint(long newInPoint) {
        if (newInPoint >= 0 && newInPoint < outPoint) {
            inPoint = newInPoint;
        }
        return inPoint;
    }

    /** Moves the out point (kept after the in point) and returns the out point now set. */
    public long changeOutPoint(long newOutPoint) {
        if (newOutPoint > inPoint) {
            outPoint = newOutPoint;
        }
        return outPoint;
    }

    /** Moves the caption along the timeline by offset microseconds, keeping its length. */
    public void movePosition(long offset) {
        if (inPoint + offset >= 0) {
            inPoint += offset;
            outPoint += offset;
        }
    }

    /** Whether the caption moves with the video clip under its in point when that clip moves. */
    public boolean getClipAffinityEnabled() {
        return clipAffinityEnabled;
    }

    public void setClipAffinityEnabled(boolean enabled) {
        clipAffinityEnabled = enabled;
    }

    public float getZValue() {
        return zValue;
    }

    public void setZValue(float zValue) {
        this.zValue = zValue;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public NvsColor getTextColor() {
        return textColor;
    }

    public void setTextColor(NvsColor textColor) {
        this.textColor = textColor;
    }

    public void setDrawOutline(boolean drawOutline) {
        this.drawOutline = drawOutline;
    }

    public NvsColor getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(NvsColor outlineColor) {
        this.outlineColor = outlineColor;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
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

    public boolean getVerticalLayout() {
        return verticalLayout;
    }

    public void setVerticalLayout(boolean verticalLayout) {
        this.verticalLayout = verticalLayout;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public PointF getCaptionTranslation() {
        return new PointF(translation.x, translation.y);
    }

    public void setCaptionTranslation(PointF translation) {
        this.translation.set(translation.x, translation.y);
    }

    public void translateCaption(PointF offset) {
        translation.offset(offset.x, offset.y);
    }

    /** Scales the caption by factor about anchor (canonical coordinates). */
    public void scaleCaption(float factor, PointF anchor) {
        float ax = anchor == null ? translation.x : anchor.x;
        float ay = anchor == null ? translation.y : anchor.y;
        translation.set(ax + (translation.x - ax) * factor, ay + (translation.y - ay) * factor);
        scaleX *= factor;
        scaleY *= factor;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /** Turns the caption about its centre by angle degrees. */
    public void rotateCaption(float angle) {
        rotationZ += angle;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public void setRotationZ(float rotationZ) {
        this.rotationZ = rotationZ;
    }

    /**
     * The four corners, top left, bottom left, bottom right, top right, of the text's box: a character
     * of the font size per letter, a line of it per line (swapped for vertical layout), scaled and turned
     * about the caption's centre.
     */
    public List<PointF> getBoundingRectangleVertices() {
        String[] lines = (text == null ? "" : text).split("\n", -1);
        int longest = 0;
        for (String line : lines) {
            longest = Math.max(longest, line.length());
        }
        float along = Math.max(longest, 1) * FONT_SIZE * letterSpacing / 100f;
        float across = lines.length * FONT_SIZE * lineSpacing / 100f;
        float halfW = (verticalLayout ? across : along) * scaleX / 2;
        float halfH = (verticalLayout ? along : across) * scaleY / 2;
        double angle = Math.toRadians(rotationZ);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        List<PointF> vertices = new ArrayList<>();
        float[][] corners = {{-halfW, halfH}, {-halfW, -halfH}, {halfW, -halfH}, {halfW, halfH}};
        for (float[] c : corners) {
            vertices.add(new PointF(translation.x + c[0] * cos - c[1] * sin,
                    translation.y + c[0] * sin + c[1] * cos));
        }
        return vertices;
    }

    /** Applies a caption animation package; an empty id removes the animation. */
    public boolean applyModularCaptionAnimation(String packageId) {
        animationPackageId = packageId == null ? "" : packageId;
        return true;
    }

    public boolean applyModularCaptionInAnimation(String packageId) {
        inAnimationPackageId = packageId == null ? "" : packageId;
        return true;
    }

    public boolean applyModularCaptionOutAnimation(String packageId) {
        outAnimationPackageId = packageId == null ? "" : packageId;
        return true;
    }

    public String getModularCaptionAnimationPackageId() {
        return animationPackageId;
    }

    public String getModularCaptionInAnimationPackageId() {
        return inAnimationPackageId;
    }

    public String getModularCaptionOutAnimationPackageId() {
        return outAnimationPackageId;
    }

    public int getModularCaptionAnimationPeroid() {
        return animationPeriod;
    }

    public void setModularCaptionAnimationPeroid(int period) {
        animationPeriod = period;
    }

    public int getModularCaptionInAnimationDuration() {
        return inAnimationDuration;
    }

    public void setModularCaptionInAnimationDuration(int duration) {
        inAnimationDuration = duration;
    }

    public int getModularCaptionOutAnimationDuration() {
        return outAnimationDuration;
    }

    public void setModularCaptionOutAnimationDuration(int duration) {
        outAnimationDuration = duration;
    }
}
