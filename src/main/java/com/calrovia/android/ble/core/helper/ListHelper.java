package com.calrovia.android.ble.core.helper;

import java.util.ArrayList;

/**
 * Same as ListUtils.newArrayList.
 */
public class ListHelper {

    @SafeVarargs
    public static <T> ArrayList<T> newArrayList(T... elements) {
        return ListUtils.newArrayList(elements);
    }
}
