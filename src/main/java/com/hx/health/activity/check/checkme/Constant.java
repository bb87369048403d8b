/*
 * A process-wide static map from string keys to byte arrays, shared by all callers.
 */
package com.hx.health.activity.check.checkme;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    public static Map<String, byte[]> bytesList = new HashMap<String, byte[]>();
}
