/*
 * True only for a non-null list holding at least one element.
 */
package app.download;

import java.util.List;

public class ListUtils {

    public static boolean isNotEmpty(List<?> cs) {
        return !((cs == null) || (cs.isEmpty()));
    }

}
