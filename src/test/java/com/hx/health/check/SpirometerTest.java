/*
 * Checks the lung-function screen HuXijiaCheckupActivity with values typed into its entry dialog
 * and with a report from a StandInSpirometer speaking the meter's comma-separated text messages.
 * Each test stores a man of 160 cm in the profile before launching, then asserts the conclusion in
 * jielunTxt, which depends on predicted values from the profile's sex, height and age. Saved
 * readings are awaited in the last-value panel and, in the first test, followed into the history
 * list and the detail screen. The report helper builds the 22-field message that the Bluetooth
 * test sends.
 */
package com.hx.health.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.activity.check.HuXijiaCheckupActivity;
import com.hx.health.bean.DeviceBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.utils.MMKUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.spirometer.StandInSpirometer;

/** Lung function entered by hand or read from the spirometer, graded against the profile's predicted values; history and detail. */
public class SpirometerTest extends CheckEntryAndChart {
    /**
     * Bluetooth address shared by the bound DeviceBean and the StandInSpirometer, so the device
     * the screen looks for and the meter that answers carry the same address.
     */
    private static final String METER = "C1:00:00:00:00:23";

    @Test
    public void enteredLungFunctionIsGradedForTheProfileAndComesBackInHistoryAndDetail() {
        // No other test here uses this mobile number, and the history check further down counts
        // exactly this test's two entries.
        signInAsMan160("13800000023");
        HuXijiaCheckupActivity activity = launch(HuXijiaCheckupActivity.class, new Intent());
        activity.findViewById(R.id.luruTxt).performClick();
        // Only five of the six fields are filled, so the dialog refuses with a toast; the two
        // history rows counted later show that nothing was saved here.
        enter("6.1", "3.0", "4.0", "5.2", "3.3");
        assertEquals("请输入完整", ShadowToast.getTextOfLatestToast());
        // The six values go in the same order as report's fields: PEF 6.1, FEV1 3.0, FVC 4.0,
        // MEF75 5.2, MEF50 3.3, MEF25 1.4.
        enter("6.1", "3.0", "4.0", "5.2", "3.3", "1.4");
        // predicted for a man of 160 cm, 25: FEV1 3.66, FVC 4.22 -> 82% (mild), ratio 0.86 and FVC 95% (obstructive)
        TextView conclusion = activity.findViewById(R.id.jielunTxt);
        // The 0.86 above is FEV1/FVC 3.0 / 4.0 = 0.75 set against the predicted 3.66 / 4.22 ≈
        // 0.867; a low ratio with a near-normal FVC gives the obstructive type, and 82% of
        // predicted FEV1 gives the mild grade.
        assertEquals("疑似轻度阻塞型肺通气功能障碍", conclusion.getText().toString());
        TextView lastFev1 = activity.findViewById(R.id.huxi2Txt);
        // The last-value panel fills only after the save completes, hence the wait; it shows two
        // decimals, so FEV1 3.0 appears as 3.00.
        waitUntil(() -> lastFev1.getText().toString().equals("3.00"));

        activity.findViewById(R.id.luruTxt).performClick();
        // The second entry's FEV1 1.5 replaces 3.00 in the panel, which shows the newest saved
        // reading.
        enter("5.0", "1.5", "3.0", "4.0", "2.0", "1.0");
        waitUntil(() -> lastFev1.getText().toString().equals("1.50"));

        activity.findViewById(R.id.historyTxt).performClick();
        Activity history = next(activity);
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() == 2);
        // Rows are newest first, so row 1 is the first entry, the one with FEV1 3.0 and FVC 4.0.
        rows.getChildAt(1).findViewById(R.id.itemView).performClick();
        Activity detail = next(history);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("3.0", "4.0", "疑似轻度阻塞型肺通气功能障碍")));
    }

    @Test
    public void fev1JustBelowSixtyPercentOfPredictedIsModeratelySevere() {
        signInAsMan160("13800000223");
        HuXijiaCheckupActivity activity = launch(HuXijiaCheckupActivity.class, new Intent());
        activity.findViewById(R.id.luruTxt).performClick();
        // predicted FEV1 3.66: 2.18 is 59.5%, between the 50% and 60% thresholds
        enter("6.1", "2.18", "4.0", "5.2", "3.3", "1.4");
        TextView conclusion = activity.findViewById(R.id.jielunTxt);
        // At 59.5% of predicted, FEV1 falls below 60%, and the grade moves from mild to moderately
        // severe.
        assertEquals("疑似中重度阻塞型肺通气功能障碍", conclusion.getText().toString());
    }

    @Test
    public void predictedValuesAreForTheAgeFromTheBirthday() {
        signInAsMan160("13800000224");
        UserDataBean user = MMKUtils.getUserdata();
        // Going back 45 years and one more day makes the profile exactly 45 whatever today's date
        // is, with the birthday already passed this year.
        java.util.Calendar born = java.util.Calendar.getInstance();
        born.add(java.util.Calendar.YEAR, -45);
        born.add(java.util.Calendar.DAY_OF_MONTH, -1);
        user.setBirthday(new java.text.SimpleDateFormat("yyyy-MM-dd").format(born.getTime()));
        MMKUtils.setUserData(user);
        HuXijiaCheckupActivity activity = launch(HuXijiaCheckupActivity.class, new Intent());
        activity.findViewById(R.id.luruTxt).performClick();
        // predicted FEV1 at 45: 3.08, so 2.18 is 71% (at 25 it would be 59.5%)
        enter("6.1", "2.18", "4.0", "5.2", "3.3", "1.4");
        // At 45 the prediction drops to 3.08, and 2.18 / 3.08 ≈ 71% lands back in the mild band.
        assertEquals("疑似轻度阻塞型肺通气功能障碍", ((TextView) activity.findViewById(R.id.jielunTxt)).getText().toString());
    }

    @Test
    public void spirometerReportIsGradedForTheProfileAndUploadedWithItsCurve() {
        signInAsMan160("13800000024");
        UserDataBean user = MMKUtils.getUserdata();
        // The weight goes into the profile that the screen sends back in its handshake reply,
        // checked as the 60 in ",0,25,160,60,0,".
        user.setWeight("60");
        DeviceBean bound = new DeviceBean();
        bound.setMac(METER);
        bound.setName("B123456789");
        user.setHuxijiaDevice(bound);
        MMKUtils.setUserData(user);
        // Scan, connect and advertise permissions plus an enabled adapter let the screen open its
        // Bluetooth link under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StandInSpirometer meter = new StandInSpirometer("B123456789", METER);
        HuXijiaCheckupActivity activity = launch(HuXijiaCheckupActivity.class, new Intent());
        // The screen's connection is accepted only after launch, once the activity has started
        // reaching for the bound address.
        meter.accept();
        // A handshake from the meter carrying its name, an identifier and a version; the screen's
        // first answer lands in replies.get(0).
        meter.send("#db_sk_b1_ip", "B123456789", "IMEI0001", "V1", "1");
        // the reply carries the profile: sex 0 (man), age 25, 160 cm, 60 kg
        assertTrue(meter.replies.get(0).startsWith("#db_sk_b1_ip,B123456789,"));
        // The gender "1" stored by signInAsMan160 goes out as sex 0, next to height 160 and weight
        // 60.
        assertTrue(meter.replies.get(0).contains(",0,25,160,60,0,"));
        TextView nowFev1 = activity.findViewById(R.id.huxi2NowTxt);
        // a report older than ten minutes is dropped without an answer
        meter.send(report(System.currentTimeMillis() - 11 * 60000, "9.9"));
        assertEquals("-", nowFev1.getText().toString());
        assertEquals(1, meter.replies.size());
        // A current report is shown at once as sent, "3.0" with no reformatting, and is answered
        // with the same message header.
        meter.send(report(System.currentTimeMillis(), "3.0"));
        assertEquals("3.0", nowFev1.getText().toString());
        assertTrue(meter.replies.get(1).startsWith("#db_sk_report_info_b1,B123456789,"));
        // Once this message has followed the report, the conclusion is in place; FEV1 3.0 and FVC
        // 4.0 get the same mild grade as the manual entry in the first test.
        meter.send("0A0B0C0D,");
        assertEquals("疑似轻度阻塞型肺通气功能障碍", ((TextView) activity.findViewById(R.id.jielunTxt)).getText().toString());
        TextView lastFev1 = activity.findViewById(R.id.huxi2Txt);
        // The saved report then comes back as the last value, formatted to two decimals like a
        // typed one.
        waitUntil(() -> lastFev1.getText().toString().equals("3.00"));
    }

    /** Signs in as a man of 160 cm. */
    private void signInAsMan160(String mobile) {
        // Writes gender "1" and height "160" over the profile that signIn stored.
        signIn(mobile);
        UserDataBean user = MMKUtils.getUserdata();
        user.setGender("1");
        user.setHeight("160");
        MMKUtils.setUserData(user);
    }

    /** A report message: its time in field 8 and PEF, FEV1, FVC, MEF75, MEF50, MEF25 in fields 13 to 18. */
    private static String[] report(long time, String fev1) {
        // All 22 fields start as "0", so fields the screen reads but the test does not set are
        // still present and numeric.
        String[] fields = new String[22];
        java.util.Arrays.fill(fields, "0");
        fields[0] = "#db_sk_report_info_b1";
        fields[1] = "B123456789";
        fields[2] = "IMEI0001";
        fields[3] = "V1";
        // Field 8 holds the report time in yyyy-MM-dd HH:mm:ss; the eleven-minute-old timestamp in
        // the Bluetooth test is written here.
        fields[8] = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(time));
        String[] values = {"6.1", fev1, "4.0", "5.2", "3.3", "1.4"};
        // Copies the six values into indexes 13 to 18, with only FEV1 varying between calls.
        System.arraycopy(values, 0, fields, 13, 6);
        return fields;
    }
}
