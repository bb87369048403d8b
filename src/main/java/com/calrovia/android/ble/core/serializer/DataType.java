package com.calrovia.android.ble.core.serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a config class by how it is sent: 1 for one record per list element, 0 (default) for one
 * record for the whole config.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DataType {
    int value() default 0;
}
