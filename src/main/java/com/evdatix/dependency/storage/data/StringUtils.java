/*
 * Splits a string on a single delimiter. A piece that is just a backslash, when it is last or
 * followed by an empty piece, is read as an escaped delimiter and turns into the delimiter itself.
 */
package com.evdatix.dependency.storage.data;

import java.util.ArrayList;

/** 字符串工具类
 *
 */
public final class StringUtils {
    public static String[] splitEscaped(String stringToSplit, String delimiter) {
        if (stringToSplit != null && stringToSplit.length() > 0) {
            String literalDelimiter = delimiter;
            // These characters mean something in a regex, so they are escaped before String.split.
            // literalDelimiter keeps the plain form for output.
            if (delimiter.equals(".") || delimiter.equals("|") || delimiter.equals("*") || delimiter.equals("+")
                    || delimiter.equals("\\")) {
                delimiter = "\\" + delimiter;
            }
            // String.split drops trailing empty strings, so "a,\," on "," gives [a, \], and the
            // backslash, being last, still becomes ",".
            String[] splitResult = stringToSplit.split(delimiter);
            ArrayList arrayList = new ArrayList();
            int length = splitResult.length;
            for (int index = 0; index < length; ++index) {
                // Example: "a,\,,b" on "," splits into [a, \, "", b]. At index 1 the next piece is
                // empty, so "," is added and the empty piece is skipped, giving [a, ",", b].
                if (!splitResult[index].equals("\\") || index != length - 1 && splitResult[index + 1].length() != 0) {
                    arrayList.add(splitResult[index]);
                } else {
                    arrayList.add(literalDelimiter);
                    ++index;
                }
            }

            return (String[]) arrayList.toArray(new String[0]);
        } else {
            // Null or empty input gives an empty array, not an array holding one empty string.
            return new String[0];
        }
    }

    public enum SegStatus {
        Normal,
        Escape;
    }
}
