/*
 * Moves a full-size overlay image between the thumbnail's place and the whole container with view
 * translation and scale animations. zoomIn moves the state from IDLE through ANIMATING to
 * ZOOMED_IN, and zoomOut moves it back through ANIMATING to IDLE. Each call acts only in its
 * starting state, so taps during an animation are ignored. The views passed to zoomIn are kept for
 * zoomOut and thumbBounds.
 */
package com.iflytek.commonbiz.fresco;

import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.StringUtils2;

/**
 * 大图预览动画：把大图从小图所在的位置放大到铺满容器，返回（或点击大图）时再缩回小图的位置并隐藏。
 */
public class ImageZoomAnimator {
	/** 大图已铺满显示 **/
	public static final int STATE_ZOOMED_IN = 0;
	/** 正在放大或缩小 **/
	public static final int STATE_ANIMATING = 1;
	/** 大图未显示 **/
	public static final int STATE_IDLE = 2;

	public static final long DURATION = 300;

	public int state = STATE_IDLE;
	public RelativeLayout container;
	public View thumbView;
	public SimpleDraweeView overlayView;

	public int getState() {
		return state;
	}

	/**
	 * @param lowResUrl 小图当前显示的地址，先作为缩略图显示，可为空
	 * @param highResUrl 大图的网络地址
	 */
	public void zoomIn(RelativeLayout container, SimpleDraweeView thumbView, SimpleDraweeView overlayView,
			String lowResUrl, String highResUrl) {
		zoomInWithFlag(container, thumbView, overlayView, lowResUrl, highResUrl, false);
	}

	/**
	 * @param isLocalFile 为true时highResUrl是本地文件路径
	 */
	public void zoomInWithFlag(RelativeLayout container, SimpleDraweeView thumbView, SimpleDraweeView overlayView,
			String lowResUrl, String highResUrl, boolean isLocalFile) {
		// A call while not idle, or with any of the three views missing, changes nothing.
		if (state != STATE_IDLE || container == null || thumbView == null || overlayView == null) {
			return;
		}
		this.container = container;
		this.thumbView = thumbView;
		this.overlayView = overlayView;

		// A local file loads directly; otherwise a non-blank low-res url shows first as a
		// thumbnail while the high-res image loads.
		if (isLocalFile) {
			FrescoHelper.setImageFromFile(overlayView, highResUrl);
		} else if (StringUtils2.isNotBlank(lowResUrl)) {
			FrescoHelper.loadImageWithThumbnail(overlayView, lowResUrl, highResUrl);
		} else {
			FrescoHelper.loadImage(overlayView, highResUrl);
		}
		overlayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomOut();
			}
		});

		state = STATE_ANIMATING;
		float[] bounds = thumbBounds();
		// With the pivot at the top-left, the scaled overlay's corner sits at its translation. A
		// translation equal to the thumbnail's offset and a scale equal to the size ratio
		// therefore cover the thumbnail exactly.
		overlayView.setPivotX(0);
		overlayView.setPivotY(0);
		overlayView.setTranslationX(bounds[0]);
		overlayView.setTranslationY(bounds[1]);
		overlayView.setScaleX(bounds[2]);
		overlayView.setScaleY(bounds[3]);
		overlayView.setVisibility(View.VISIBLE);
		overlayView.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						state = STATE_ZOOMED_IN;
					}
				}).start();
	}

	public void zoomOut() {
		if (state != STATE_ZOOMED_IN) {
			return;
		}
		state = STATE_ANIMATING;
		float[] bounds = thumbBounds();
		overlayView.animate().translationX(bounds[0]).translationY(bounds[1]).scaleX(bounds[2]).scaleY(bounds[3])
				.setDuration(DURATION).withEndAction(new Runnable() {
					@Override
					public void run() {
						// After hiding, the overlay is returned to its untransformed layout before
						// the state goes back to idle.
						overlayView.setVisibility(View.GONE);
						overlayView.setTranslationX(0);
						overlayView.setTranslationY(0);
						overlayView.setScaleX(1);
						overlayView.setScaleY(1);
						state = STATE_IDLE;
					}
				}).start();
	}

	/**
	 * 小图相对容器的位置及其与容器的宽高比：{x, y, scaleX, scaleY}
	 */
	public final float[] thumbBounds() {
		int[] containerPos = new int[2];
		int[] thumbPos = new int[2];
		container.getLocationInWindow(containerPos);
		thumbView.getLocationInWindow(thumbPos);
		// Example: a 1080×1920 container at window (0,100) and a 270×480 thumbnail at (40,300)
		// give {40, 200, 0.25, 0.25}. A container of zero size, not yet laid out, gives a scale of
		// 1.
		float scaleX = container.getWidth() > 0 ? (float) thumbView.getWidth() / container.getWidth() : 1F;
		float scaleY = container.getHeight() > 0 ? (float) thumbView.getHeight() / container.getHeight() : 1F;
		return new float[] { thumbPos[0] - containerPos[0], thumbPos[1] - containerPos[1], scaleX, scaleY };
	}
}
