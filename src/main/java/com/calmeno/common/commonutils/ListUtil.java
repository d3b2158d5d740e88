package com.calmeno.common.commonutils;

import java.util.Collection;

public class ListUtil {

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
