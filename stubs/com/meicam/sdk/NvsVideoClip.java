// Stand-in for the video engine SDK's video clip (com.meicam.sdk.NvsVideoClip): a video or image on a video track,
// with its effects (the ordinary list and the raw list applied first) and its image motion settings.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NvsVideoClip extends NvsClip {
    public static final int VIDEO_CLIP_TYPE_AV = 0;
    public static final int VIDEO_CLIP_TYPE_IMAGE = 1;

    private final List<NvsVideoFx> fxs = new ArrayList<>();
    private final List<NvsVideoFx> rawFxs = new ArrayList<>();
    private boolean imageMotionAnimationEnabled = true;
    private int imageMotionMode;
    private float panValue;
    private float scanValue;

    NvsVideoClip(NvsTrack track, String filePath, long inPoint, long trimIn, long trimOut) {
        super(track, filePath, inPoint, trimIn, trimOut);
    }

    /** An image file (by its extension) makes an image clip, anything else an audio/video clip. */
    public int getVideoType() {
        String name = filePath.toLowerCase(Locale.ROOT);
        for (String ext : new String[] {".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif", ".heic"}) {
            if (name.endsWith(ext)) {
                return VIDEO_CLIP_TYPE_IMAGE;
            }
        }
        return VIDEO_CLIP_TYPE_AV;
    }

    public NvsVideoFx appendBuiltinFx(String name) {
        return add(fxs, NvsVideoFx.VIDEO_FX_TYPE_BUILTIN, name);
    }

    public NvsVideoFx appendPackagedFx(String packageId) {
        return add(fxs, NvsVideoFx.VIDEO_FX_TYPE_PACKAGE, packageId);
    }

    public NvsVideoFx appendRawBuiltinFx(String name) {
        return add(rawFxs, NvsVideoFx.VIDEO_FX_TYPE_BUILTIN, name);
    }

    public int getFxCount() {
        return fxs.size();
    }

    public int getRawFxCount() {
        return rawFxs.size();
    }

    public NvsVideoFx getFxByIndex(int index) {
        return index >= 0 && index < fxs.size() ? fxs.get(index) : null;
    }

    public NvsVideoFx getRawFxByIndex(int index) {
        return index >= 0 && index < rawFxs.size() ? rawFxs.get(index) : null;
    }

    public boolean removeFx(int index) {
        if (index < 0 || index >= fxs.size()) {
            return false;
        }
        fxs.remove(index);
        return true;
    }

    /**
     * In this stub the image motion switch, mode and pan and scan values are only stored and
     * nothing reads them back, unlike the SDK, where these settings change how an image clip's
     * picture is shown.
     */
    public void setImageMotionAnimationEnabled(boolean enabled) {
        imageMotionAnimationEnabled = enabled;
    }

    public void setImageMotionMode(int mode) {
        imageMotionMode = mode;
    }

    public void setPanAndScan(float pan, float scan) {
        panValue = pan;
        scanValue = scan;
    }

    private static NvsVideoFx add(List<NvsVideoFx> list, int type, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        NvsVideoFx fx = new NvsVideoFx(type, id);
        list.add(fx);
        return fx;
    }
}
