package com.hx.health.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.hx.health.R;
import com.hx.health.activity.check.BloodPressureCheckupActivity;
import com.hx.health.activity.check.history.BloodPressureHistoryActivity;
import com.hx.health.bean.UserDataBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.ble.StandInPeripheral;

/** Blood pressure, with the manual entry, chart and upload it uses. */
public class BloodPressureTest extends CheckScreenTest {

    /** A reading of the bound meter is shown, uploaded on leaving and comes back as last values and in the chart. */
    @Test
    public void meterReadingIsShownUploadedAndComesBack() {
        bind(UserDataBean::setXueyaDevice, "Bluetooth BP", "00:11:22:33:44:55");
        StandInPeripheral meter = new StandInPeripheral("Bluetooth BP", "00:11:22:33:44:55")
                .service(StandInPeripheral.uuid16(0xFFF0), StandInPeripheral.uuid16(0xFFF1), StandInPeripheral.uuid16(0xFFF2));
        ActivityController<BloodPressureCheckupActivity> controller = Robolectric.buildActivity(BloodPressureCheckupActivity.class).setup();
        BloodPressureCheckupActivity screen = controller.get();
        meter.advertise(screen);
        meter.accept();
        meter.discovered();
        // In Java (byte) 128 wraps to -128, yet the screen must show "128", so the meter's bytes
        // are read as unsigned; the last three bytes are the high, low and pulse values asserted
        // below, in that order.
        meter.notify(StandInPeripheral.uuid16(0xFFF1), new byte[]{(byte) 0xFD, (byte) 0xFD, (byte) 0xFC, (byte) 128, 82, 71});
        assertEquals("128", text(screen, R.id.gaoyaNowTxt));
        assertEquals("82", text(screen, R.id.diyaNowTxt));
        assertEquals("71", text(screen, R.id.xinlvNowTxt));

        // Destroying the screen triggers the upload; the "保存成功" toast shows the server accepted
        // it.
        controller.pause().stop().destroy();
        waitUntil(() -> "保存成功".equals(toast()));
        BloodPressureCheckupActivity again = launch(BloodPressureCheckupActivity.class, null);
        // "-" is what the field shows until the server's last values arrive, so the test waits for
        // it to change.
        waitUntil(() -> !text(again, R.id.gaoyaTxt).equals("-"));
        assertEquals("128", text(again, R.id.gaoyaTxt));
        assertEquals("82", text(again, R.id.diyaTxt));
        assertEquals("71", text(again, R.id.xinlvTxt));
        assertEquals(Arrays.asList(128f), series(again, R.id.chartView, 0));
        // Both values come from one chart view: series 0 holds the 128 shown as gaoyaTxt, series 2
        // the 71 shown as xinlvTxt.
        assertEquals(Arrays.asList(71f), series(again, R.id.chartView, 2));
    }

    /** An empty field is refused; a full entry is uploaded and comes back as the last values. */
    @Test
    public void manualEntryRefusesAnEmptyFieldThenUploads() {
        BloodPressureCheckupActivity screen = launch(BloodPressureCheckupActivity.class, null);
        screen.findViewById(R.id.luruTxt).performClick();
        // The middle of three fields is left empty; the refusal must leave the dialog open so it
        // can be filled again.
        Dialog dialog = confirm("135", "", "66");
        assertEquals("请输入", toast());
        assertTrue(dialog.isShowing());
        // confirm returns the same dialog instance, so the corrected entry goes into the dialog
        // that refused the first one, and a full entry closes it.
        assertEquals(dialog, confirm("135", "88", "66"));
        assertFalse(dialog.isShowing());
        waitUntil(() -> text(screen, R.id.gaoyaTxt).equals("135"));
        assertEquals("88", text(screen, R.id.diyaTxt));
        assertEquals("66", text(screen, R.id.xinlvTxt));
    }

    /** Every reading is listed in the history, newest first, in mmHg. */
    @Test
    public void historyListsEveryReadingInMmHg() {
        BloodPressureCheckupActivity screen = launch(BloodPressureCheckupActivity.class, null);
        for (String[] reading : new String[][]{{"121", "79", "70"}, {"142", "95", "80"}}) {
            screen.findViewById(R.id.luruTxt).performClick();
            confirm(reading);
            // Waiting until each value shows before entering the next keeps the uploads in order,
            // so the history's order below is defined.
            waitUntil(() -> text(screen, R.id.gaoyaTxt).equals(reading[0]));
        }
        screen.findViewById(R.id.historyTxt).performClick();
        Activity history = next(screen);
        assertTrue(history instanceof BloodPressureHistoryActivity);
        String shown = rows(history, 2);
        // The pattern needs 142 95 80 before 121 79 70, so the later entry must come first.
        assertTrue(shown, shown.matches(".*142 95 80.*121 79 70.*"));
        assertEquals("高压(收缩压)\nmmHg", text(history, R.id.text1));
        assertEquals("低压(舒张压)\nmmHg", text(history, R.id.text2));
    }
}
