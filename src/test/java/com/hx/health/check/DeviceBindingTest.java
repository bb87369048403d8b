/*
 * Drives device binding end to end: the health menu's tiles, the binding screen's Bluetooth enable
 * request and scan, the device list in my devices, and the dialog shown when a connection drops.
 * StandInPeripheral advertises to a screen and hands back a GATT from accept. drop feeds that GATT
 * a disconnected state and idles the main looper, so the screen's reaction can be asserted at
 * once. started pops one queued intent per call, so each click is paired with exactly one call.
 */
package com.hx.health.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.activity.WebActivity;
import com.hx.health.activity.check.BloodOxygenCheckupActivity;
import com.hx.health.activity.check.BloodPressureCheckupActivity;
import com.hx.health.activity.check.HealthMonitorActivity;
import com.hx.health.activity.mine.MyDeviceActivity;
import com.hx.health.activity.mine.MyDeviceBindActivity;
import com.hx.health.bean.UserDataBean;
import com.hx.health.okhttp.http_config.Urls;
import com.hx.health.utils.MMKUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.ble.StandInPeripheral;

/** Menu, Bluetooth start-up, binding, my devices, connection failure. */
public class DeviceBindingTest extends CheckScreenTest {

    /**
     * Cuts the popped intent's class name down to what follows its last dot and appends ":type"
     * when an int type extra is present, e.g. the binding screen with type 6 gives
     * "MyDeviceBindActivity:6". If nothing was started, the intent is null and the call throws.
     */
    static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + (intent.hasExtra("type") ? ":" + intent.getIntExtra("type", 0) : "");
    }

    /** Each of the eleven tiles opens its screen; the all-in-one report opens the web page with the user's ticket. */
    @Test
    public void menuTilesOpenTheirScreensAndTheReportPage() {
        HealthMonitorActivity menu = launch(HealthMonitorActivity.class, null);
        // The order must match the expected class-name list below, tile for tile.
        int[] tiles = {R.id.tzjcView, R.id.xyjcView, R.id.xueyangView, R.id.xtjcView, R.id.xdjcView, R.id.hxjcView,
                R.id.shyView, R.id.sgtzView, R.id.smjcView, R.id.ydjcView, R.id.msjcView};
        List<String> opened = new ArrayList<>();
        for (int tile : tiles) {
            menu.findViewById(tile).performClick();
            opened.add(started(menu));
        }
        assertEquals("[WeightCheckupNewActivity, BloodPressureCheckupActivity, BloodOxygenCheckupActivity, BloodSugarCheckupActivity, "
                + "EcgCheckupActivity, HuXijiaCheckupActivity, ThreeinoneCheckupActivity, HandWCheckupActivity, SleepCheckupActivity, "
                + "SportCheckupNewActivity, DiagnosisHistoryActivity]", opened.toString());

        // nextStarted yields the launched activity itself, so its intent extras can be read.
        menu.findViewById(R.id.ytjView).performClick();
        Activity report = nextStarted(menu);
        assertTrue(report instanceof WebActivity);
        assertEquals("一体机报告", report.getIntent().getStringExtra("title"));
        // The url must be Urls.ytjList taken literally, followed by two digit runs joined by a
        // hyphen; quoting keeps any regex characters in the base url from acting as a pattern.
        assertTrue(report.getIntent().getStringExtra("url").matches(java.util.regex.Pattern.quote(Urls.ytjList) + "\\d+-\\d+"));
    }

    /** With Bluetooth off the screen asks to switch it on; declined, nothing scans; accepted, it scans. */
    @Test
    public void bluetoothOffIsSwitchedOnBeforeScanning() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        Intent intent = new Intent().putExtra("type", 6);
        MyDeviceBindActivity screen = Robolectric.buildActivity(MyDeviceBindActivity.class, intent.setClassName("com.hx.health", MyDeviceBindActivity.class.getName())).setup().get();
        screen.findViewById(R.id.bindTxt).performClick();
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // Declining comes back as RESULT_CANCELED, and no LE scan callback may be registered
        // afterwards.
        shadowOf(screen).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        screen.findViewById(R.id.bindTxt).performClick();
        ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The adapter is enabled before the OK result arrives, so the screen finds it on and
        // registers exactly one scan callback.
        shadowOf(adapter).setEnabled(true);
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
    }

    /** The scan lists only meters of the kind, the one picked is stored; deleting clears it. */
    @Test
    public void scanListsMatchingMetersAndBindsThePickedOne() {
        Intent intent = new Intent().setClassName("com.hx.health", MyDeviceBindActivity.class.getName()).putExtra("type", 6);
        MyDeviceBindActivity screen = Robolectric.buildActivity(MyDeviceBindActivity.class, intent).setup().get();
        screen.findViewById(R.id.bindTxt).performClick();
        // Of the three advertisements only the first and third are expected in the list, so the
        // ChoiceMMed name is filtered out for type 6; listed rows show the name, then the mac.
        new StandInPeripheral("Bluetooth BP", "00:11:22:33:44:55").advertise(screen);
        new StandInPeripheral("ChoiceMMed_C208S", "00:11:22:33:44:66").advertise(screen);
        new StandInPeripheral("Belter_BT01", "00:11:22:33:44:77").advertise(screen);
        // The scan results sit in the latest dialog, whose list is measured and laid out here so
        // that its rows exist as children.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("[Bluetooth BP, 00:11:22:33:44:55, Belter_BT01, 00:11:22:33:44:77]", texts(list).toString());
        // Child 1 is the second listed device, Belter_BT01, whose mac must then be stored as the
        // Xueya device.
        list.getChildAt(1).performClick();
        assertEquals("设备绑定成功", toast());
        assertTrue(screen.isFinishing());
        assertEquals("00:11:22:33:44:77", MMKUtils.getUserdata().getXueyaDevice().getMac());

        // A new screen built with the same intent reads the stored binding; pressing bindTxt there
        // unbinds, which resets the button text and sets the stored device to null.
        MyDeviceBindActivity again = Robolectric.buildActivity(MyDeviceBindActivity.class, intent).setup().get();
        assertEquals("名称：Belter_BT01", text(again, R.id.nameTxt));
        again.findViewById(R.id.bindTxt).performClick();
        assertEquals("绑定设备", text(again, R.id.bindTxt));
        assertNull(MMKUtils.getUserdata().getXueyaDevice());
    }

    /** My devices marks the bound kinds; a row opens the binding screen of its kind. */
    @Test
    public void myDevicesMarksTheBoundKinds() {
        bind(UserDataBean::setXueyaDevice, "Bluetooth BP", "00:11:22:33:44:55");
        bind(UserDataBean::setXueyangDevice, "ChoiceMMed_C208S", "00:11:22:33:44:66");
        MyDeviceActivity screen = launch(MyDeviceActivity.class, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.xueyajiTxt).getVisibility());
        assertEquals("已绑定", text(screen, R.id.xueyajiTxt));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.xueyangyiTxt).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tizhichengTxt).getVisibility());
        screen.findViewById(R.id.xueyajiView).performClick();
        // Each row's click carries its own type extra: 6 for the Xueya row and 10 for the Xueyang
        // row.
        assertEquals("MyDeviceBindActivity:6", started(screen));
        screen.findViewById(R.id.xueyangyiView).performClick();
        assertEquals("MyDeviceBindActivity:10", started(screen));
    }

    /** A lost connection offers rebinding or retrying on the screen it happened on, also after another screen had it. */
    @Test
    public void failedConnectionOffersRebindOrRetryOnItsOwnScreen() {
        bind(UserDataBean::setXueyangDevice, "ChoiceMMed_C208S", "00:11:22:33:44:66");
        bind(UserDataBean::setXueyaDevice, "Bluetooth BP", "00:11:22:33:44:55");
        StandInPeripheral oximeter = new StandInPeripheral("ChoiceMMed_C208S", "00:11:22:33:44:66")
                .service(StandInPeripheral.uuid16(0x1822), StandInPeripheral.uuid16(0x2A5F));
        ActivityController<BloodOxygenCheckupActivity> first = Robolectric.buildActivity(BloodOxygenCheckupActivity.class).setup();
        // accept yields the GATT the screen opened; dropping it at once must show the failure
        // state and the dialog with the rebind button.
        drop(oximeter.accept());
        assertEquals("设备连接失败", text(first.get(), R.id.stateTxt));
        ShadowDialog.getLatestDialog().findViewById(R.id.bangdingTxt).performClick();
        assertEquals("MyDeviceBindActivity:10", started(first.get()));
        // The first screen is destroyed before the second starts, so the rest checks that the
        // failure dialog belongs to the screen where the failure happened.
        first.pause().stop().destroy();

        StandInPeripheral meter = new StandInPeripheral("Bluetooth BP", "00:11:22:33:44:55")
                .service(StandInPeripheral.uuid16(0xFFF0), StandInPeripheral.uuid16(0xFFF1), StandInPeripheral.uuid16(0xFFF2));
        BloodPressureCheckupActivity second = launch(BloodPressureCheckupActivity.class, null);
        meter.advertise(second);
        drop(meter.accept());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bangdingTxt).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("MyDeviceBindActivity:6", started(second));
        // The GATT count is taken before the retry, so the later check proves that a new
        // connection was opened.
        int connections = shadowOf(meter.device).getBluetoothGatts().size();
        drop(meter.accept());
        // The retry button sets the state back to connecting, and the next advertisement must
        // raise the GATT count.
        ShadowDialog.getLatestDialog().findViewById(R.id.againTxt).performClick();
        assertEquals("设备连接中...", text(second, R.id.stateTxt));
        meter.advertise(second);
        assertTrue(shadowOf(meter.device).getBluetoothGatts().size() > connections);
    }

    /** The device drops the connection. */
    static void drop(BluetoothGatt gatt) {
        // Reports a disconnect with status 133 through the GATT's own callback, then runs pending
        // main-thread work so the UI changes land before asserting.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
