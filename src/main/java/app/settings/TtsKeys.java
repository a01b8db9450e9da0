/*
 * Key prefixes that AppSettings joins with a caller key for TTS tag, speed and tone settings.
 */
package app.settings;

public class TtsKeys {

    public static final String TTS_SPEED_PREFIX = "tts_speed_";
    public static final String TTS_TONE_PREFIX = "tts_tone_";
    public static final String TTS_TAG_PREFIX = "tts_tag";
}
