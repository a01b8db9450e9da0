/*
 * Null-tolerant helpers: null counts as empty, size of null is 0, and get returns null instead of
 * throwing for a null list or an out-of-range index.
 */
package com.iflytek.uvoice.utils;

import java.util.Collection;
import java.util.List;

public abstract class CollectionUtils {

    public static boolean isEmpty(Collection collection) {
        return null == collection || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return null == array || array.length == 0;
    }

    public static boolean isNotEmpty(Collection collection) {
        return !isEmpty(collection);
    }

    public static int size(Collection collection) {
        return null == collection ? 0 : collection.size();
    }

    /**
     * 下标越界或列表为空时返回null
     */
    public static <T> T get(List<T> list, int index) {
        // A null result is ambiguous, because it also comes back when a valid index holds a null
        // element.
        return null == list || index < 0 || index >= list.size() ? null : list.get(index);
    }
}
