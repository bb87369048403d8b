// Stand-in for AndroidAutoSize AutoSize: rescales each activity's density so the design size in dp fills the screen.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public final class AutoSize {
    private static boolean initialized;

    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
        checkAndInit((Application) context.getApplicationContext());
    }

    /** Registers once; each activity is adapted when its onCreate calls super, before its layout is inflated. */
    public static synchronized void checkAndInit(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every activity is adapted here. AndroidAutoSize skips activities that implement
                // CancelAdapt and lets CustomAdapt activities set their own design size.
                adapt(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void adapt(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        // When the manifest meta-data is missing, this stub falls back to 360 by 640 dp.
        // AndroidAutoSize instead fails its start-up check, because both design sizes must be set
        // in the manifest.
        int designWidth = 360;
        int designHeight = 640;
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                designWidth = info.metaData.getInt("design_width_in_dp", designWidth);
                designHeight = info.metaData.getInt("design_height_in_dp", designHeight);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // keep the defaults
        }
        DisplayMetrics screen = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (config.useDeviceSize) {
            windowManager.getDefaultDisplay().getRealMetrics(screen);
        } else {
            windowManager.getDefaultDisplay().getMetrics(screen);
        }
        Resources system = Resources.getSystem();
        float density = config.baseOnWidth ? (float) screen.widthPixels / designWidth : (float) screen.heightPixels / designHeight;
        float fontScale = config.excludeFontScale ? config.privateFontScale : system.getConfiguration().fontScale;
        for (DisplayMetrics metrics : new DisplayMetrics[]{activity.getResources().getDisplayMetrics(), activity.getApplication().getResources().getDisplayMetrics()}) {
            metrics.density = density;
            metrics.densityDpi = (int) (density * 160);
            metrics.scaledDensity = density * fontScale;
        }
        if (config.log) {
            Log.d("AutoSize", activity.getClass().getSimpleName() + " density=" + density + " fontScale=" + fontScale);
        }
    }
}
