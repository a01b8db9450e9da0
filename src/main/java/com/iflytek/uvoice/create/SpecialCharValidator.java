package com.iflytek.uvoice.create;

import com.iflytek.collector.common.util.CollectUtil;

/**
 * Checks a name for the punctuation that CollectUtil.patternFilter strips.
 */
public class SpecialCharValidator {

    public static boolean containsSpecialChar(String text) {
        return text != null && !text.equals(CollectUtil.patternFilter(text));
    }
}
