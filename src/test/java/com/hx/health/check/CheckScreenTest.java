package com.hx.health.check;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.bean.DeviceBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.utils.MMKUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/** Shared setup of the check-screen tests: a signed-in user, Bluetooth LE on and its permissions granted. */
public abstract class CheckScreenTest extends AppTest {

    @Before
    public void signInWithBluetooth() {
        signIn("13800000013");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_ADVERTISE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Stores a bound device in the user data, as the binding screen does. */
    static void bind(BiConsumer<UserDataBean, DeviceBean> slot, String name, String mac) {
        UserDataBean user = MMKUtils.getUserdata();
        DeviceBean device = new DeviceBean();
        device.setName(name);
        device.setMac(mac);
        slot.accept(user, device);
        MMKUtils.setUserData(user);
    }

    /** Shows one weighing record's page, as the record screen does, and returns its view. */
    static View showRecord(Fragment page, String id) {
        Bundle arguments = new Bundle();
        arguments.putString("type", "1");
        arguments.putString("id", id);
        page.setArguments(arguments);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.getView();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the input dialog the screen showed last and confirms it. */
    static Dialog confirm(String... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] edits = {R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4, R.id.edit5, R.id.edit6, R.id.edit7};
        for (int i = 0; i < values.length; i++) {
            ((EditText) dialog.findViewById(edits[i])).setText(values[i]);
        }
        dialog.findViewById(R.id.quedingTxt).performClick();
        return dialog;
    }

    /** The y values of one series of the chart inside a CheckChartView, waiting until it holds real points. */
    static List<Float> series(Activity activity, int chartView, int index) {
        LineChart chart = activity.findViewById(chartView).findViewById(R.id.chart);
        waitUntil(() -> chart.getData() != null && chart.getData().getDataSets().get(index).getEntries().get(0).getY() > 0);
        List<Float> out = new ArrayList<>();
        for (Entry entry : chart.getData().getDataSets().get(index).getEntries()) {
            out.add(entry.getY());
        }
        return out;
    }

    /** The texts of a list once it holds this many rows, laid out. */
    static String rows(Activity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return String.join(" ", texts(list));
    }
}
