/*
 * Checks one permission against both the app's manifest-requested list and the PackageManager
 * grant state, and returns true only when both hold.
 */
package com.calrovia.android.ble.core.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.annimon.stream.Optional;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;

public class PermissionUtils {

    /**
     * 检查权限是否已在清单中声明且已被授予
     */
    public static boolean checkPermission(Context context, String permissionName) {
        try {
            // A missing context, package manager, package name or permission name all count as not
            // granted.
            if (context == null || context.getPackageManager() == null || context.getPackageName() == null || permissionName == null) {
                return false;
            }
            PackageInfo localPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String localStringArray[] = localPackageInfo.requestedPermissions;
            if ((localStringArray != null) && (localStringArray.length != 0)) {
                for (String aLocalStringArray : localStringArray) {
                    // The name match ignores case, but the grant check uses the manifest's
                    // spelling; a null or empty requested list falls through to false.
                    if (permissionName.equalsIgnoreCase(aLocalStringArray) && (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(aLocalStringArray, context.getPackageName()))) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to find the app's own package is logged and treated as not granted.
            Logger.e(LogTag.NOR, Optional.ofNullable(e.getMessage()).orElse("NPE"));
        }
        return false;
    }

}
