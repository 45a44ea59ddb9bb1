/*
 * Treats a null collection the same as an empty one.
 */
package com.obdevel.im.common;

import java.util.Collection;

public class CommonUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
