/*
 * Lists the device's media codecs for a MIME type and keeps, for each codec, its name plus the YUV
 * 420 color formats it shares with SUPPORTED_COLOR_FORMATS. getEncoders and getDecoders each scan
 * MediaCodecList once and store the result in a static field. Every later call returns that stored
 * array, whatever MIME type it passes. Both methods are synchronized on the class, so concurrent
 * first calls produce a single scan.
 */
package com.iflytek.uvoice.create.video.helper;

import android.annotation.SuppressLint;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

@SuppressLint("InlinedApi")
public class CodecManager {

	/**
	 * Filter applied to each codec's reported color formats; a format outside this list is dropped
	 * even when the codec supports it.
	 */
	public static final int[] SUPPORTED_COLOR_FORMATS = {
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar,
		MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar
	};

	/**
	 * Filled lazily by getEncoders; null means no scan has run yet.
	 */
	public static CodecInfo[] encoders = null;

	public static CodecInfo[] decoders = null;

	
	@SuppressLint("NewApi")
	public static synchronized CodecInfo[] getEncoders(String mimeType) {
		if(encoders != null)
			return encoders;
		ArrayList<CodecInfo> infos = new ArrayList<CodecInfo>();

		// Indices run from last to first, so codecs the platform lists later appear earlier in the
		// result.
		for (int i = MediaCodecList.getCodecCount() - 1; i >= 0; i--) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (!info.isEncoder())
				continue;
			else {
				String[] types = info.getSupportedTypes();
				for (int j = 0; j < types.length; j++){
					if (types[j].equalsIgnoreCase(mimeType)) {
						try {
							MediaCodecInfo.CodecCapabilities cap = info
									.getCapabilitiesForType(mimeType);
							// The set keeps each matching format once even if reported twice, but
							// it defines no order, so the resulting array does not follow the
							// codec's preference order.
							HashSet<Integer> colors = new HashSet<Integer>();
							for (int index = 0; index < cap.colorFormats.length; index++)
								for (int supported = 0; supported < SUPPORTED_COLOR_FORMATS.length; supported++)
									if (cap.colorFormats[index] == SUPPORTED_COLOR_FORMATS[supported])
										colors.add(cap.colorFormats[index]);
							infos.add(new CodecInfo(info.getName(), colors.toArray(new Integer[colors.size()])));
						} catch (Exception e) {
							Log.wtf("CodecManager", e);
						}
					}
				}
			}
		}

		encoders = infos.toArray(new CodecInfo[infos.size()]);
		// With no matching encoder, callers still get one entry with a null name and color format
		// 0, so code reading encoders[0] must handle a null name.
		if (encoders.length == 0)
			encoders = new CodecInfo[] {new CodecInfo(null, new Integer[]{0})};
		
		return encoders;
	}

	
	@SuppressLint("NewApi")
	public static synchronized CodecInfo[] getDecoders(String mimeType) {
		if(decoders != null)
			return decoders;
		ArrayList<CodecInfo> infos = new ArrayList<CodecInfo>();


		for (int i = MediaCodecList.getCodecCount() - 1; i >= 0; i--) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (info.isEncoder())
				continue;
			else {
				String[] types = info.getSupportedTypes();
				for (int j = 0; j < types.length; j++)
					if (types[j].equalsIgnoreCase(mimeType)) {
						try {
							MediaCodecInfo.CodecCapabilities cap = info
									.getCapabilitiesForType(mimeType);
							HashSet<Integer> colors = new HashSet<Integer>();
							for (int index = 0; index < cap.colorFormats.length; index++)
								for (int supported = 0; supported < SUPPORTED_COLOR_FORMATS.length; supported++)
									if (cap.colorFormats[index] == SUPPORTED_COLOR_FORMATS[supported])
										colors.add(cap.colorFormats[index]);
							infos.add(new CodecInfo(info.getName(), colors.toArray(new Integer[colors.size()])));
						} catch (Exception e) {
							Log.wtf("CodecManager", e);
						}
					}
			}
		}
		
		// An empty result is cached as well, so later calls return an empty array without scanning
		// again.
		decoders = infos.toArray(new CodecInfo[infos.size()]);
		// Move the software H.264 decoder to the front
		for(int i = 0; i < decoders.length; i++){
			if(decoders[i].name.equalsIgnoreCase("omx.google.h264.decoder")){
				CodecInfo tmp = decoders[0];
				decoders[0] = decoders[i];
				decoders[i] = tmp;
			}
		}
		return decoders;
	}
	

	
	/**
	 * Pairs a codec name with the whitelisted color formats it accepts for the requested MIME
	 * type.
	 */
	public static class CodecInfo {
		public String name;

		public Integer[] colorFormats;

		public CodecInfo(String name, Integer[] colorFormats) {
			this.name = name;
			this.colorFormats = colorFormats;
		}
	}
}
