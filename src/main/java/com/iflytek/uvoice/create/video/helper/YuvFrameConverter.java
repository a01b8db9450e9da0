/*
 * Rearranges a frame stored as a Y plane followed by interleaved chroma pairs into the layout an
 * encoder expects. That layout is either interleaved with the pairs optionally swapped, or split
 * into two chroma planes, with an optional padding gap after Y. The setters fix the layout and
 * sizes before convertFrame runs. Conversion happens only when the output size equals the source
 * size; otherwise the input comes back untouched. The returned array is either the input modified
 * in place or the shared buffer, which the next call overwrites.
 */
package com.iflytek.uvoice.create.video.helper;

import android.media.MediaCodecInfo;

/**
 * 把yuv文件的像素数据转换或者裁剪成想要的输出格式<br>
 * <li>分辨率格式，例如I420-I420，可设置padding<br>
 * <li>颜色格式，例如NV21-I420<br>
 * <br>
 * <p>
 * yuv像素存储方式有以下两种，YUV分别代表：<br>
 * Y - 像素点的灰阶值,称为亮度(luminance, luma)<br>
 * U和V - 像素点的色度(chrominance,chroma)<br>
 * WxH - 表示宽度乘以高度<br>
 * <p>
 * <b>planar</b>：对于planar的YUV格式，先连续存储所有像素点的Y，紧接着存储所有像素点的U，随后是所有像素点的V。<br>
 * YUV420P：是3个plane， 一个Y、一个U、一个V且 Y、U、V都排在一起。 <br>
 * <b>package</b>：对于package的YUV格式，每个像素点的Y,U,V是连续交替存储的。<br>
 * YUV444：Y、U、V紧挨着每连续的3个字节。YUV420SP：也是2个plane，连续的Y，NV12是UV相邻，NV21 是VU相邻。<br>
 * <br>
 * YUV420P is planar formats for yuv420p pixel formats. <br>
 */
public class YuvFrameConverter {

	public int frameSize;
	public boolean planar;
	public int padding;

	public int srcHeight;
	public int srcWidth;
	public int outWidth;
	public int outHeight;

	public boolean swapUv = false;
	public byte[] buffer;

	/**
	 * 转换一帧数据，输出尺寸与源尺寸不一致时原样返回
	 */
	public byte[] convertFrame(byte[] data) {
		// buffer is reallocated only when the expected output length changes: 640x480 with no
		// padding needs 640*3*480/2 = 460800 bytes.
		if (buffer == null || buffer.length != (outWidth * 3 * outHeight / 2 + padding)) {
			buffer = new byte[outWidth * 3 * outHeight / 2 + padding];
		}

		if (!planar) {
			if (outWidth == srcWidth && outHeight == srcHeight) {
				if (!swapUv) {
					// Swaps each chroma byte pair in place, using buffer[0] as scratch, so VU VU
					// becomes UV UV; with swapUv set, the pairs keep their order.
					for (int i = frameSize; i < frameSize + frameSize / 2; i += 2) {
						buffer[0] = data[i + 1];
						data[i + 1] = data[i];
						data[i] = buffer[0];
					}
				}

				// Y goes to the front of buffer and the chroma starts after the padding bytes.
				if (padding > 0) {
					System.arraycopy(data, 0, buffer, 0, frameSize);
					System.arraycopy(data, frameSize, buffer, frameSize + padding, frameSize / 2);
					return buffer;
				}

				return data;
			}
		} else {
			if (outWidth == srcWidth && outHeight == srcHeight) {
				// 先把交错的UV拆成U、V两个平面暂存到buffer开头
				if (!swapUv) {
					// Without swapUv, the second byte of each pair becomes U and the first becomes
					// V; each plane is frameSize/4 bytes (76800 for 640x480).
					for (int i = 0; i < frameSize / 4; i++) {
						buffer[i] = data[frameSize + 2 * i + 1];
						buffer[frameSize / 4 + i] = data[frameSize + 2 * i];
					}
				} else {
					for (int i = 0; i < frameSize / 4; i++) {
						buffer[i] = data[frameSize + 2 * i];
						buffer[frameSize / 4 + i] = data[frameSize + 2 * i + 1];
					}
				}
				// The chroma planes must leave buffer's start before Y is copied there, or the Y
				// copy would overwrite them; arraycopy handles the overlapping move.
				if (padding != 0) {
					System.arraycopy(buffer, 0, buffer, frameSize + padding, frameSize / 2);
					System.arraycopy(data, 0, buffer, 0, frameSize);
					return buffer;
				}
				// Without padding, the split planes are written back after Y in data itself.
				System.arraycopy(buffer, 0, data, frameSize, frameSize / 2);
				return data;
			}

		}
		return data;

	}

	public boolean isPlanar() {
		return planar;
	}

	public int getOutWidth() {
		return outWidth;
	}

	public int getOutHeight() {
		return outHeight;
	}
	

	public boolean isSwapUv() {
		return swapUv;
	}

	public int getPadding() {
		return padding;
	}

	public void setSwapUv(boolean isSwapUv) {
		this.swapUv = isSwapUv;
	}

	/**
	 * 根据编码器颜色格式设置是否为planar，其他格式不改变
	 */
	public void setColorFormat(int colorFormat) {
		// Formats not listed leave planar unchanged.
		switch (colorFormat) {
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
				setPlanar(true);
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
				setPlanar(false);
				break;
			default:
				break;
		}
	}

	public void setPlanar(boolean isPlanar) {
		this.planar = isPlanar;
	}

	public void setSize(int srcWidth, int srcHeight) {

		this.srcWidth = srcHeight;
		this.srcHeight = srcWidth;

		// Output size is reset to the source size here, so setOutWidth and setOutHeight must be
		// called after setSize.
		this.outWidth = this.srcWidth;
		this.outHeight = this.srcHeight;

		// Byte count of the Y plane; chroma then spans frameSize/2 more bytes.
		this.frameSize = srcHeight * srcWidth;
	}
	

	public void setOutWidth(int outWidth) {
		this.outWidth = outWidth;
	}

	public void setOutHeight(int outHeight) {
		this.outHeight = outHeight;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}
}
