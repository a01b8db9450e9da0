/*
 * Maps each AnimationFactory.FlipDirection ordinal to a branch number, LEFT_RIGHT to 1 and
 * RIGHT_LEFT to 2; other ordinals stay 0.
 */
package com.iflytek.controlview;

/**
 * 翻转方向到分支编号的映射表
 */
public class FlipDirectionSwitchMap {

	public static final int[] FLIP_DIRECTION = new int[AnimationFactory.FlipDirection.values().length];

	static {
		try {
			FLIP_DIRECTION[AnimationFactory.FlipDirection.LEFT_RIGHT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			FLIP_DIRECTION[AnimationFactory.FlipDirection.RIGHT_LEFT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}

}
