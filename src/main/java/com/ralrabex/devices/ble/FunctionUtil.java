/*
 * Static helpers that read an asset file into a string, report the top activity's class name, and
 * produce random bucket numbers or a quotient/remainder split. No state is kept between calls.
 */
package com.ralrabex.devices.ble;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.io.InputStream;

public class FunctionUtil {
    /**
     * FACE, TONGUE and BLOOD_PRESSURE equal Constant's values (121, 122, 141), but ENVIRONMENT 111
     * and PHOTO 131 differ from Constant's 110 and 130.
     */
    public static final int BLOOD_PRESSURE = 141;
    public static final int ENVIRONMENT = 111;
    public static final int FACE = 121;
    public static final int PHOTO = 131;
    public static final int TONGUE = 122;

    public static String getRunningActivityName(Context context) {
        String runningActivity;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Throws IndexOutOfBoundsException if no task is returned.
        ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;
        runningActivity = componentName.getClassName();
        return runningActivity;
    }

    public static String readFile(Context context, String fileName, String charsetName) {
        String res = "";
        try (InputStream in = context.getAssets().open(fileName)) {
            // The buffer is sized from available() and filled by one read. Any exception,
            // including an unknown charset, leaves the result as "".
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer, 0, size);
            res = new String(buffer, charsetName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static int getRandomNum() {
        int result = 0;
        float rand = (float) Math.random();
        // Gives 0 to 4, one fifth of the range each; the <= 1.0 branch catches a double near 1
        // that rounds to 1.0f.
        if (rand >= 0.0f && rand < 0.2) {
            result = 0;
        } else if (rand >= 0.2 && rand < 0.4) {
            result = 1;
        } else if (rand >= 0.4 && rand < 0.6) {
            result = 2;
        } else if (rand >= 0.6 && rand < 0.8) {
            result = 3;
        } else if (rand >= 0.8 && rand <= 1.0) {
            result = 4;
        }
        return result;
    }

    public static int[] dataSeparate(int data) {
        int quotient = data / 20;
        // 47 gives {2, 7}. Division truncates toward zero, so -25 gives {-1, -5}.
        int modulus = data - (20 * quotient);
        return new int[]{quotient, modulus};
    }

    public static float getRandomNumRange(float range) {
        float rand = (float) Math.random();
        float section = 1.0f / range;
        float defaultVal = 1.0f;
        // Returns bucket i+1 of width 1/range: range 5 with rand 0.53 gives 3. If no bucket
        // matches, for example when range is 0, it returns 1.
        for (float i = 0f; i < range; i++) {
            if ((rand >= (section * i)) && rand < (section * (i + 1f))) {
                defaultVal = i + 1f;
                break;
            }
        }
        return defaultVal;
    }
}
