package com.calrovia.android.ble.core.helper;

import java.util.ArrayList;
import java.util.Arrays;

public class ListUtils {

    /**
     * A mutable list of the elements.
     */
    @SafeVarargs
    public static <T> ArrayList<T> newArrayList(T... elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }
}
