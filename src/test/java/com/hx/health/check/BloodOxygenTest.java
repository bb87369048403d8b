package com.hx.health.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hx.health.R;
import com.hx.health.activity.check.BloodOxygenCheckupActivity;
import com.hx.health.activity.check.history.BloodOxygenHistoryActivity;
import com.hx.health.bean.UserDataBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.ble.StandInPeripheral;

/** Blood oxygen. */
public class BloodOxygenTest extends CheckScreenTest {

    /** A reading of the bound oximeter is shown, uploaded on leaving and comes back as last values and in both charts. */
    @Test
    public void oximeterReadingIsShownUploadedAndComesBack() {
        bind(UserDataBean::setXueyangDevice, "ChoiceMMed_C208S", "00:11:22:33:44:66");
        StandInPeripheral oximeter = new StandInPeripheral("ChoiceMMed_C208S", "00:11:22:33:44:66")
                .service(StandInPeripheral.uuid16(0x1822), StandInPeripheral.uuid16(0x2A5F));
        ActivityController<BloodOxygenCheckupActivity> controller = Robolectric.buildActivity(BloodOxygenCheckupActivity.class).setup();
        BloodOxygenCheckupActivity screen = controller.get();
        oximeter.accept();
        oximeter.discovered();
        // flags 0x1c: measurement status and device status present; SpO2 97 %, pulse 64 /min
        oximeter.notify(StandInPeripheral.uuid16(0x2A5F), new byte[]{0x1c, 97, 0, 64, 0});
        // Checked with no wait: the values must reach the text views by the time notify returns.
        assertEquals("97", text(screen, R.id.xueyangNowTxt));
        assertEquals("64", text(screen, R.id.xinlvNowTxt));

        // Leaving the screen is what uploads the reading; the success toast marks the server's
        // answer.
        controller.pause().stop().destroy();
        waitUntil(() -> "保存成功".equals(toast()));
        BloodOxygenCheckupActivity again = launch(BloodOxygenCheckupActivity.class, null);
        // On the second launch the last values come from the server, so the test waits for them
        // rather than reading them at once.
        waitUntil(() -> text(again, R.id.xueyangTxt).equals("97"));
        assertEquals("64", text(again, R.id.xinlvTxt));
        // A one-element list means each chart holds just this reading, as series 0 of its own
        // chart view.
        assertEquals(Arrays.asList(97f), series(again, R.id.chartView, 0));
        assertEquals(Arrays.asList(64f), series(again, R.id.chartView2, 0));
    }

    /** Readings entered by hand are all listed in the history, newest first. */
    @Test
    public void historyListsEveryReading() {
        BloodOxygenCheckupActivity screen = launch(BloodOxygenCheckupActivity.class, null);
        for (String[] reading : new String[][]{{"95", "72"}, {"98", "66"}}) {
            screen.findViewById(R.id.luruTxt).performClick();
            confirm(reading);
            // Waiting for each value to show before entering the next keeps the two uploads in
            // order, which gives the newest-first check below a defined order.
            waitUntil(() -> text(screen, R.id.xueyangTxt).equals(reading[0]));
        }
        screen.findViewById(R.id.historyTxt).performClick();
        Activity history = next(screen);
        assertTrue(history instanceof BloodOxygenHistoryActivity);
        String shown = rows(history, 2);
        // The pattern needs 98 66 before 95 72, so the second entry must be listed first.
        assertTrue(shown, shown.matches(".*98 66.*95 72.*"));
    }
}
