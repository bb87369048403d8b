/*
 * Shows that SDK calls beyond those the app uses are also refused after the licence fails. The
 * licence is refused first, exactly as QNManager's call would be. Then a scan, a kitchen scale
 * build and a user-scale connect are each made once. Each must report ERROR_NOT_INIT_SDK.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import com.qn.device.constant.CheckStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The QN calls the app does not make (scan, kitchen and user-management scales) end in the licence refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QNExtrasRefusedTest {
    @Test
    public void afterTheAppsPlaceholderLicenceEveryExtraIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        QNBleApi api = QNBleApi.getInstance(app);
        // QNManager's call: the placeholder app id and .qn asset; its answer comes from a worker thread
        BlockingQueue<Integer> init = new LinkedBlockingQueue<>();
        api.initSdk("YOUR_QN_APP_ID", "file:///android_asset/YOUR_QN_APP_ID.qn", (code, msg) -> init.add(code));
        // If no answer comes within 5 s, poll returns null and unboxing it throws, which fails the
        // test.
        assertEquals(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(), (int) init.poll(5, TimeUnit.SECONDS));
        // Lets callbacks the SDK posted to the main looper run before the next calls.
        ShadowLooper.idleMainLooper();
        List<Integer> codes = new ArrayList<>();
        api.startBleDeviceDiscovery((code, msg) -> codes.add(code));
        assertNull(api.buildKitchenDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C1:00:00:00:00:10"), -50,
                new byte[]{2, 1, 6}, (code, msg) -> codes.add(code)));
        api.connectUserScaleDevice(null, null, (code, msg) -> codes.add(code));
        // Three calls give exactly three codes; a missing or repeated callback changes the list.
        assertEquals(Collections.nCopies(3, CheckStatus.ERROR_NOT_INIT_SDK.getCode()), codes);
    }
}
