package com.iflytek.uvoice.create;

/**
 * Removes from a text what speech synthesis cannot read: emoji and other characters outside the
 * basic multilingual plane, and control characters other than line breaks and tabs.
 */
public class TextFilter {

    public static String filter(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.isSupplementaryCodePoint(cp) || cp == 0xFE0F || cp == 0x200D) {
                continue;
            }
            if (Character.isISOControl(cp) && cp != '\n' && cp != '\r' && cp != '\t') {
                continue;
            }
            sb.appendCodePoint(cp);
        }
        return sb.toString();
    }
}
