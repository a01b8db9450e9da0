/*
 * Keeps the fixed table of audio formats the stream player can decode. Each entry ties a numeric
 * type and a set of name aliases to a decoder factory and a frame parser. Callers get the shared
 * registry through getInstance, then look up a format by type or by an alias such as a MIME
 * string. Both lookups skip disabled formats and return null when nothing matches.
 */
package com.iflytek.musicplayer.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;

/**
 * 此类主要管理所有解码器相关项，通过该类可方便的扩展新的解码格式。
 */
public class CodecRegistry {
	public static CodecRegistry instance = null;

	/**
	 * Lookups return the first matching entry, so mp3 (type 1) is tried before wav (type 5).
	 */
	public CodecFormat[] formats = {
		new CodecFormat(1, true, new String[] { "mp3", "audio/mpeg", "audio/mp3" }, new Mp3DecoderFactory(), new Mp3AudioParser()),
		new CodecFormat(5, true, new String[] { "wav" }, new WavDecoderFactory(), new WavAudioParser()),

			};

	public static final class CodecFormat {
		public final int type;// 编码格式类型
		public final boolean enabled;
		public final String[] aliases;
		public final DecoderFactory decoderFactory;// 解码器工厂.
		public final AudioFrameParser frameParser;// 帧解析器.

		public CodecFormat(int type, boolean enabled, String[] aliases,
				DecoderFactory decoderFactory, AudioFrameParser frameParser) {
			super();
			this.type = type;
			this.enabled = enabled;
			this.aliases = aliases;
			this.decoderFactory = decoderFactory;
			this.frameParser = frameParser;
		}

		public BaseAudioDecoder createDecoder() {
			return decoderFactory.createDecoder();
		}

		public int getType() {
			return type;
		}

		public AudioFrameParser getFrameParser() {
			return frameParser;
		}

		public final boolean matches(String alias) {
			if (!isEnabled())
				return false;
			if (alias == null)
				return false;
			if (aliases == null)
				return false;

			for (int i = 0; i < aliases.length; i++) {
				// Comparison ignores case, so "Audio/MPEG" finds the mp3 entry.
				if (aliases[i].equalsIgnoreCase(alias))
					return true;
			}

			return false;
		}

		/**
		 * The enable.
		 * 
		 * @return the enabled
		 */
		public boolean isEnabled() {
			return enabled;
		}

	}

	public static final CodecRegistry getInstance() {
		// The registry is created on the first call and reused by every later call.
		if (instance == null)
			instance = new CodecRegistry();
		return instance;
	}

	public final CodecFormat findByType(int type) {
		for (CodecFormat cf : this.formats) {
			if (cf.isEnabled() && cf.getType() == type)
				return cf;
		}
		return null;
	}

	public final CodecFormat findByMime(String mime) {
		for (int i = 0; i < this.formats.length; i++) {
			if (this.formats[i].matches(mime))
				return this.formats[i];
		}
		return null;
	}

}
