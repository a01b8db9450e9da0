package com.iflytek.controlview;

/**
 * Animation helpers of the control views.
 */
public class AnimationFactory {

    /**
     * The way a view flips over to show its other face.
     */
    public enum FlipDirection {
        LEFT_RIGHT,
        RIGHT_LEFT
    }
}
