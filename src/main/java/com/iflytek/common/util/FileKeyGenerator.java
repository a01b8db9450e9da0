/*
 * Cleans up URL text: generate cuts off the query and fragment, and format percent-encodes, as
 * UTF-8, every character outside letters, digits and URL_SAFE_CHARS.
 */
package com.iflytek.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 由URL得到文件KEY，以及整理URL文本
 */
public class FileKeyGenerator {

    /** URL中可以原样保留的字符（其余字符按UTF-8做百分号编码） */
    public static final String URL_SAFE_CHARS = "-._~:/?#[]@!$&'()*+,;=%";

    /**
     * 去掉URL（或其最后一段）中的查询串与片段，得到文件名部分
     */
    public static String generate(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        // Whichever of ? and # comes first ends the result: a/b.mp3?x=1#t and a/b.mp3#t?x both
        // give a/b.mp3.
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /**
     * 对URL中的空格、中文等非法字符做百分号编码，合法字符保持不变
     */
    public static String format(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // The percent sign is in the safe set, so text that is already percent-encoded passes
            // through and is not encoded twice.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || URL_SAFE_CHARS.indexOf(c) >= 0) {
                sb.append(c);
            } else {
                // A surrogate pair is encoded as one code point, so an emoji becomes four %XX
                // bytes rather than two separate halves.
                int next = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                try {
                    // URLEncoder writes a space as a plus sign, so it is replaced with %20 and a b
                    // becomes a%20b; a literal plus sign never reaches here because it is in the
                    // safe set.
                    sb.append(URLEncoder.encode(url.substring(i, next), "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(url, i, next);
                }
                // The loop's own i++ then steps past the pair.
                i = next - 1;
            }
        }
        return sb.toString();
    }
}
