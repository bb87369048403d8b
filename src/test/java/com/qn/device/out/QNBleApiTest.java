/*
 * Uses QNBleApi the way the height/weight screen does, starting from the licence file passed to
 * initSdk. When initSdk refuses the licence, the SDK stays uninitialised. Each later call then
 * reports ERROR_NOT_INIT_SDK through its callback, and buildUser and buildDevice return null.
 * codes collects the callback codes in call order, so the asserts check both how many codes came
 * back and in what order.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The QN scale SDK as the height/weight screen uses it; its licence check stays in force. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QNBleApiTest {
    private static final int NOT_INITIALISED = CheckStatus.ERROR_NOT_INIT_SDK.getCode();
    private Application app;
    private QNBleApi api;
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The package manager reports BLE support, so the checks that follow concern the licence.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        api = QNBleApi.getInstance(app);
    }

    /** QNManager's call: the placeholder app id and .qn asset, which the build does not ship. */
    @Test
    public void placeholderLicenceIsRefusedAndSoAreTheCallsBehindIt() throws Exception {
        // The asset URI form is refused with its own code, ERROR_FIRST_DATA_FILE_URI.
        assertEquals(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(), initSdk("file:///android_asset/YOUR_QN_APP_ID.qn"));

        assertNull(api.buildUser("1", 170, "male", new Date(0), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0,
                (code, msg) -> codes.add(code)));
        assertNull(api.buildDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C1:00:00:00:00:01"), -50,
                new byte[]{2, 1, 6}, (code, msg) -> codes.add(code)));
        api.connectDevice(null, null, (code, msg) -> codes.add(code));
        // Each of the three calls reports exactly once, in the order made.
        assertEquals(Arrays.asList(NOT_INITIALISED, NOT_INITIALISED, NOT_INITIALISED), codes);
    }

    @Test
    public void licenceFileThatCannotBeUnpackedIsRefused() throws Exception {
        // A real file holding unpackable text reaches the unpacking step, which fails with
        // ERROR_INIT_FILE rather than the URI error.
        File file = new File(app.getFilesDir(), "YOUR_QN_APP_ID.qn");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a packed licence".getBytes());
        }
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), initSdk(file.getPath()));
        assertNull(api.buildUser("1", 170, "male", new Date(0), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0,
                (code, msg) -> codes.add(code)));
        assertEquals(Collections.singletonList(NOT_INITIALISED), codes);
    }

    /** initSdk reads the licence file on a worker thread and answers from there. */
    private int initSdk(String licenceFile) throws InterruptedException {
        BlockingQueue<Integer> result = new LinkedBlockingQueue<>();
        api.initSdk("YOUR_QN_APP_ID", licenceFile, (code, msg) -> result.add(code));
        // With no answer within 5 s the helper returns −1, which fails the caller's assert.
        Integer code = result.poll(5, TimeUnit.SECONDS);
        // Runs anything the SDK posted to the main looper before the test calls it again.
        ShadowLooper.idleMainLooper();
        return code == null ? -1 : code;
    }
}
