/*
 * Answers and ends phone calls through static helpers. Answering goes through the hidden
 * ITelephony binder, which getTelephony looks up by reflection on ServiceManager. Ending uses
 * TelecomManager on API 28 and later, and the same binder below that. Failures are logged with the
 * exception message, or "NPE" when it has none, and reported as false.
 */
package com.calrovia.android.ble.device.band.ancs.telephony;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.telecom.TelecomManager;

import com.android.internal.telephony.ITelephony;
import com.annimon.stream.Optional;
import com.calrovia.android.ble.core.helper.PermissionUtils;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;

import java.lang.reflect.Method;

/**
 * 来电控制器: 实现接听和挂断电话
 */
public class CallController {

    /**
     * 接听电话
     *
     * @return true if success
     */
    public static boolean receiveCall() {
        try {
            ITelephony telephony = getTelephony();
            // getTelephony yields null when the reflective lookup fails, so the call is reported
            // as not answered.
            if (telephony == null) {
                return false;
            }
            telephony.answerRingingCall();
            return true;
        }
        catch (RemoteException | SecurityException e) {
            // Only RemoteException and SecurityException are logged and turned into false; other
            // runtime exceptions propagate to the caller.
            Logger.e(LogTag.NOR, Optional.ofNullable(e.getMessage()).orElse("NPE"));
        }
        return false;
    }

    /**
     * 停止电话
     */
    public static boolean stopCall(Context context) {
        if (context == null) {
            return false;
        }

        // From API 28 TelecomManager.endCall is used; any exception there, including a missing
        // permission, returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                return ((TelecomManager)context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            }
            catch (Exception e) {
                Logger.e(LogTag.NOR,
                    Optional.ofNullable(e.getMessage())
                        .orElse("NPE"));
                return false;
            }
        }

        boolean endCall;
        try {
            ITelephony telephony = getTelephony();
            if (telephony == null) {
                return false;
            }
            endCall = telephony.endCall();
        }
        catch (Exception e) {
            Logger.e(LogTag.NOR, Optional.ofNullable(e.getMessage()).orElse("NPE"));
            // When the binder call throws, the result is whether PermissionUtils reports
            // CALL_PHONE as granted, not the outcome of the call.
            endCall = PermissionUtils.checkPermission(context, Manifest.permission.CALL_PHONE);
        }
        return endCall;
    }

    /**
     * 获取电话接口
     */
    private static ITelephony getTelephony() {

        Class localClass;
        ITelephony telephony = null;
        try {
            localClass = Class.forName("android.os.ServiceManager");
            // Context.TELEPHONY_SERVICE is a String, so this resolves
            // ServiceManager.getService(String); the method is static, hence the null receiver on
            // the next line.
            Method phoneMethod = localClass.getMethod("getService", Context.TELEPHONY_SERVICE.getClass());
            IBinder phoneBinder = (IBinder)phoneMethod.invoke(null, Context.TELEPHONY_SERVICE);
            // For a null binder, asInterface returns null, which the callers treat as no telephony
            // service.
            telephony = ITelephony.Stub.asInterface(phoneBinder);
        }
        catch (Exception e) {
            Logger.e(LogTag.NOR, Optional.ofNullable(e.getMessage()).orElse("NPE"));
        }
        return telephony;
    }

}
