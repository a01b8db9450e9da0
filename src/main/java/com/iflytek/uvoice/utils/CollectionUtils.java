package com.iflytek.uvoice.utils;

import java.util.Collection;

public abstract class CollectionUtils {

    public static boolean isEmpty(Collection collection) {
        return null == collection || collection.isEmpty();
    }
}
