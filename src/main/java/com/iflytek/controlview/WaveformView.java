/*
 * Draws an audio waveform as one-pixel bar columns and lets the user drag it to pick a start time.
 * setSoundFile reads rate and frame size, and computeGains smooths and normalizes frame gains;
 * onDraw lazily builds mWaveHeights, one bar per three gains, highlighting bars up to mPosition.
 * Drags move mWaveOffset, reported in milliseconds and committed to mOffset on release;
 * setWaveProgress scrolls to keep the playhead visible while no drag is active.
 */
package com.iflytek.controlview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.controlview.bean.CheapSoundFile;

/**
 * WaveformView is an Android view that displays a visual representation
 * of an audio waveform.  It retrieves the frame gains from a CheapSoundFile
 * object and computes the heights of the contour from them.
 *
 * Dragging the waveform is reported through a listener interface.
 */
public class WaveformView extends View {
	
	public CheapSoundFile mSoundFile;
	public float mSampleRate;
	public float mSamplesPerFrame;
	public double mScale = 1.0f;
	public int mNumFrames;
	public double[] mGains;
	public int mPlayback;
	public int mStart;
	public int mEnd;
	public int mPaddingTop;
	public int mSelectLineWidth;
	public int[] mWaveHeights;
	public float mFramesPerPixel = 1f;
	public float mLastTouchX = -1;
	/**
	 * Live shift in bars, normally zero or negative; screen column i shows bar i - mWaveOffset.
	 */
	public int mWaveOffset;
	public int mRepeatCount = 1;
	public long mDuration;
	public long mMinDuration;
	public Paint mSelectedPaint;
	public Paint mUnselectedPaint;
	public Paint mOverlayPaint;
	public Paint mBorderPaint;
	public Paint mPlaybackPaint;
	public DragListener mDragListener;
	public int mPosition;
	/**
	 * Shift committed when the last drag ended; bar -mOffset is the chosen start.
	 */
	public int mOffset;


	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFocusable(false);

		this.mSelectLineWidth = DensityUtils.dpToPx(1.0f, context);
		this.mPaddingTop = 0;
		DensityUtils.dpToPx(15.0f, context);
		DensityUtils.dpToPx(4.0f, context);
		this.mWaveOffset = DensityUtils.dpToPx(0.0f, context);

		/** 画笔 */
		mSelectedPaint = new Paint();
		mSelectedPaint.setAntiAlias(true);
		mSelectedPaint.setColor(this.getResources().getColor(
				R.drawable.waveform_selected));
		mSelectedPaint.setStrokeWidth(this.mSelectLineWidth);

		/** 画笔 */
		mUnselectedPaint = new Paint();
		mUnselectedPaint.setAntiAlias(true);
		mUnselectedPaint.setColor(this.getResources().getColor(
				R.drawable.waveform_unselected));
		mUnselectedPaint.setStrokeWidth(this.mSelectLineWidth);

		/** 画笔 */
		mOverlayPaint = new Paint();
		mOverlayPaint.setAntiAlias(true);
		mOverlayPaint.setColor(this.getResources().getColor(
				R.drawable.waveform_selected_bkgnd_overlay));

		/** 画笔 */
		mBorderPaint = new Paint();
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setColor(this.getResources().getColor(
				R.drawable.selection_border));
		mBorderPaint.setStrokeWidth(DensityUtils.dpToPx(0.5F, context));

		/** 播放指示画笔 */
		mPlaybackPaint = new Paint();
		mPlaybackPaint.setAntiAlias(true);
		mPlaybackPaint.setColor(this.getResources().getColor(
				R.drawable.playback_indicator));
		mPlaybackPaint.setStrokeWidth(DensityUtils.dpToPx(0.5F, context));

		mSoundFile = null;
		mNumFrames = 0;
		mGains = null;
		mWaveHeights = null;
		mPlayback = -1;
		mStart = 0;
		mEnd = 0;
	}

	// Called once when a new sound file is set
	public final void computeGains() {
		int i;
		int numFrames = mSoundFile.getNumFrames();
		int[] frameGains = mSoundFile.getFrameGains();
		double[] smoothedGains = new double[numFrames];
		// Three-point moving average, two-point at the ends: raw 3, 6, 9 become 4.5, 6, 7.5; one
		// or two frames are copied as they are.
		if (numFrames == 1) {
			smoothedGains[0] = frameGains[0];
		} else if (numFrames == 2) {
			smoothedGains[0] = frameGains[0];
			smoothedGains[1] = frameGains[1];
		} else if (numFrames > 2) {
			smoothedGains[0] = (double) frameGains[0] / 2.0
					+ (double) frameGains[1] / 2.0;
			for (i = 1; i < numFrames - 1; i++) {
				smoothedGains[i] = (double) frameGains[i - 1] / 3.0
						+ (double) frameGains[i] / 3.0
						+ (double) frameGains[i + 1] / 3.0;
			}
			smoothedGains[numFrames - 1] = (double) frameGains[numFrames - 2]
					/ 2.0 + (double) frameGains[numFrames - 1] / 2.0;
		}

		// Make sure the range is no more than 0 - 255
		double maxGain = 1.0;
		for (i = 0; i < numFrames; i++) {
			if (smoothedGains[i] > maxGain) {
				maxGain = smoothedGains[i];
			}
		}
		// Scales only above 255 because maxGain starts at 1.0: a peak of 510 gives 0.5, putting it
		// in bin 255.
		double scaleFactor = 1.0;
		if (maxGain > 255.0) {
			scaleFactor = 255 / maxGain;
		}

		// Build histogram of 256 bins and figure out the new scaled max
		maxGain = 0;
		int gainHist[] = new int[256];
		for (i = 0; i < numFrames; i++) {
			int smoothedGain = (int) (smoothedGains[i] * scaleFactor);
			if (smoothedGain < 0)
				smoothedGain = 0;
			if (smoothedGain > 255)
				smoothedGain = 255;

			if (smoothedGain > maxGain)
				maxGain = smoothedGain;

			gainHist[smoothedGain]++;
		}

		// Re-calibrate the min to be 5%
		double minGain = 0;
		int sum = 0;
		// Floor rises until numFrames / 20 frames (about 5%) lie below it; under 20 frames the
		// quota is 0 and the floor stays 0.
		while (minGain < 255 && sum < numFrames / 20) {
			sum += gainHist[(int) minGain];
			minGain++;
		}

		// Re-calibrate the max to be 99%
		sum = 0;
		// Ceiling drops past the top numFrames / 100 frames the same way, never below 2.
		while (maxGain > 2 && sum < numFrames / 100) {
			sum += gainHist[(int) maxGain];
			maxGain--;
		}

		// Compute the heights
		double[] heights = new double[numFrames];
		// Gains are placed between floor and ceiling, clipped to 0..1 and squared, so 0.5 becomes
		// 0.25.
		double range = maxGain - minGain;
		for (i = 0; i < numFrames; i++) {
			double value = (smoothedGains[i] * scaleFactor - minGain) / range;
			if (value < 0.0)
				value = 0.0;
			if (value > 1.0)
				value = 1.0;
			heights[i] = value * value;
		}

		mNumFrames = numFrames;
		mGains = new double[mNumFrames];
		for (i = 0; i < mNumFrames; i++) {
			mGains[i] = heights[i];
		}
		mScale = 1.0;

		// Uses the width measured at this moment; timeToPixel relies on the resulting ratio.
		int measuredWidth = this.getMeasuredWidth();

		mFramesPerPixel = mNumFrames / (float) measuredWidth;
	}

	// Called from onDraw while the heights are not computed yet
	public final void computeHeights() {
		int measuredHeight = this.getMeasuredHeight();
		int height = (measuredHeight - this.mPaddingTop) / 2 - 1;
		// One bar per three gains, lengthened by the repeat count; indices wrap with % mNumFrames,
		// but neighbours count only while their unwrapped index is below mGains.length, so
		// repeated passes use one gain per bar.
		this.mWaveHeights = new int[this.mNumFrames * this.mRepeatCount / 3];
		for (int pos = 0; pos < this.mWaveHeights.length * 3; pos += 3) {
			double other1 = (pos + 1 < this.mGains.length) ? this.mGains[(pos + 1)
					% this.mNumFrames] : 0.0D;
			double other2 = (pos + 2 < this.mGains.length) ? this.mGains[(pos + 2)
					% this.mNumFrames] : 0.0D;
			// Three gains of 1.0 with a half-height of 100 give 90 pixels, i.e. 90% of the
			// half-height.
			this.mWaveHeights[pos / 3] = ((int) ((this.mGains[(pos % this.mNumFrames)]
					+ other1 + other2) * height * 0.3D));
		}
	}

	public int timeToPixel(int time) {
		// Milliseconds to frames, then to pixels: 1000 ms at 44100 Hz and 1152 samples per frame
		// is 38.28 frames, which at one frame per pixel gives round(38.78) = 39.
		return (int) Math.round(0.5 + time * 1.0 * this.mSampleRate * mScale
				/ (this.mSamplesPerFrame * 1000.0 * mFramesPerPixel));
	}

	/**
	 * 使用采样序列计算波形
	 * 
	 * @param soundFile
	 */
	public void setSoundFile(CheapSoundFile soundFile, long duration,
			long minduration) {
		mSoundFile = soundFile;
		mSampleRate = mSoundFile.getSampleRate();
		mSamplesPerFrame = mSoundFile.getSamplesPerFrame();
		this.mDuration = duration;
		this.mMinDuration = minduration;
		computeGains();
		// Clearing the bars makes the next onDraw rebuild them from the new gains.
		this.mWaveHeights = null;
		this.mWaveOffset = 0;
		this.mPosition = 0;
		this.mOffset = 0;
		postInvalidate();
	}

	public int getEnd() {
		return this.mEnd;
	}

	public int getPlayback() {
		return this.mPlayback;
	}

	public int getSelectLineWidth() {
		return this.mSelectLineWidth;
	}

	public int getStart() {
		return this.mStart;
	}

	public int getWaveEnd() {
		return this.getWidth() - this.mWaveOffset;
	}

	public int getWaveStartTime() {
		if (this.mWaveHeights == null)
			return 0;
		// With 300 bars, mOffset -60 and a 30000 ms duration this gives 6000 ms.
		return (int) (-(this.mOffset * 1.0f / this.mWaveHeights.length) * this.mDuration);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.mSoundFile == null)
			return;
		if (this.mWaveHeights == null)
			computeHeights();
		if (this.mWaveHeights == null)
			return;
		int measuredWidth = this.getMeasuredWidth();
		int measuredHeight = this.getMeasuredHeight();
		// Centre of the area below the top padding; a bar spans centreY - h to centreY + 1 + h.
		int centerY = this.mPaddingTop
				+ (measuredHeight - this.mPaddingTop) / 2;
		int remaining = this.mWaveHeights.length + this.mOffset;
		// Position 10000 ms of 30000 with 300 bars gives 100 played bars, wrapped modulo the bars
		// after the start; with mOffset -60 bars 60 to 160 are highlighted.
		int playedcount = remaining == 0 ? 0 : (int) (this.mPosition * this.mWaveHeights.length / this.mDuration)
				% remaining;
		for (int i = 0; i < measuredWidth; i++) {
			Paint paint = this.mSelectedPaint;
			int pos = i - this.mWaveOffset;
			if ((pos < 0) || (this.mWaveHeights == null)
					|| (pos >= this.mWaveHeights.length))
				continue;
			int minus = centerY - this.mWaveHeights[pos];
			int plus = centerY + 1 + this.mWaveHeights[pos];
			if ((pos >= -this.mOffset)
					&& (pos <= -this.mOffset + playedcount))
				canvas.drawLine(i, minus, i, plus, this.mOverlayPaint);
			else
				canvas.drawLine(i, minus, i, plus, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true after ACTION_DOWN keeps the rest of the gesture coming; without bars it
		// is not consumed.
		if (this.mWaveHeights == null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.mLastTouchX = event.getX();
			if (this.mDragListener != null) {
				this.mDragListener.onStart();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (this.mDragListener != null) {
				this.mDragListener
						.onDragEnd((long) (-(this.mWaveOffset * 1.0f / this.mWaveHeights.length) * this.mDuration));
			}
			// Release commits the live shift as the start, and -1 tells setWaveProgress that no
			// drag is running.
			this.mOffset = this.mWaveOffset;
			this.mPosition = 0;
			this.mLastTouchX = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			int waveOffset = this.mWaveOffset;
			// Moving the finger right by d pixels raises the offset by d; the result is then
			// clamped to between minus the bar count and 0.
			int offset = (int) (waveOffset - (this.mLastTouchX - event.getX()));
			this.mLastTouchX = event.getX();
			if (offset > 0) {
				waveOffset = 0;
			} else if (-offset >= this.mWaveHeights.length) {
				waveOffset = -this.mWaveHeights.length;
			} else {
				waveOffset = offset;
			}
			// ceil is the bar count of the minimum duration; moves leaving fewer bars after the
			// start are dropped: 300 bars, 30000 ms and a 5000 ms minimum give 50, so -250 passes
			// and -260 does not.
			int ceil = (int) Math.ceil(1.0F * this.mMinDuration / this.mDuration
					* this.mWaveHeights.length);
			if ((waveOffset == this.mWaveOffset)
					|| (ceil - waveOffset > this.mWaveHeights.length))
				break;
			this.mWaveOffset = waveOffset;
			if (this.mDragListener != null) {
				this.mDragListener
						.onDrag((long) (-(this.mWaveOffset * 1.0f / this.mWaveHeights.length) * this.mDuration));
			}
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * 设置滑动监听器
	 * 
	 * @param dragListener
	 *            -- 监听器
	 */
	public void setDragListener(DragListener dragListener) {
		this.mDragListener = dragListener;
	}

	public void setMinDuration(long duration) {
		this.mMinDuration = duration;
	}

	public void setPlayback(int playback) {
		if (mPlayback != playback) {
			mPlayback = playback;
			postInvalidate();
		}
	}

	public void setRepeateCount(int count) {
		// Applies when computeHeights next runs, after setSoundFile clears the bars.
		this.mRepeatCount = count;
	}

	public void setWaveProgress(int progress) {
		if (this.mDuration != 0) {
			this.mPosition = (int) (progress % this.mDuration);
		}
		// While dragging only the position is stored, so scrolling does not fight the finger.
		if (this.mLastTouchX != -1) {
			return;
		}
		int width = getWidth() / 2;
		int wavepos = 0;
		if (this.mWaveHeights != null)
			wavepos = (int) (this.mPosition * this.mWaveHeights.length / this.mDuration);
		// distance is the playhead's screen column.
		int distance = wavepos - this.mOffset + this.mWaveOffset;

		// Past the right edge it scrolls left by whole half-widths: width 400 and distance 450
		// give (450/200 - 1) × 200 = 200, leaving the playhead at 250; left of the view it is
		// centred.
		if (distance > getWidth()) {
			this.mWaveOffset -= (distance / width - 1) * width;
		} else if (distance < 0) {
			this.mWaveOffset = (this.mOffset + width - wavepos);
		}

		// Snaps back to the committed start at a cycle start, past the last bar, or before the
		// start; wavepos is 0 without bars, so the length is not read then.
		if ((wavepos == 0)
				|| (wavepos - this.mOffset >= this.mWaveHeights.length)
				|| (this.mWaveOffset > this.mOffset)) {
			this.mWaveOffset = this.mOffset;
		}

		postInvalidate();
	}

	public void setWaveStartTime(int offset) {
		if (this.mWaveHeights == null)
			return;
		// Inverse of getWaveStartTime on the live shift: 6000 ms of 30000 with 300 bars gives -60.
		this.mWaveOffset = ((int) (-(offset * 1.0f / this.mDuration) * this.mWaveHeights.length));
		postInvalidate();
	}

	public interface DragListener {
		/**
		 * 拖拽
		 * 
		 * @param offset
		 *            -- 时长，毫秒
		 */
		void onDrag(long offset);

		/**
		 * 结束
		 * 
		 * @param offset
		 *            -- 时长，毫秒
		 */
		void onDragEnd(long offset);

		/** 开始 */
		void onStart();
	}

}
