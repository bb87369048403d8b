/*
 * Tests the ECG screen's sync from a bound recorder. The set-up stores the recorder's mac in the
 * user's Xindian device slot and builds a StandInEcgRecorder holding an index of two recordings
 * and the data file of the newer one. sync opens the screen, lets the recorder accept and advances
 * the main looper through two 12.5 s waits; the result, the upload toast and the history are
 * checked after that. The second test runs sync twice to show that an already stored recording is
 * not uploaded again.
 */
package com.hx.health.check;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.activity.check.EcgCheckupActivity;
import com.hx.health.bean.DeviceBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.utils.MMKUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.ecg.StandInEcgRecorder;

/** The last ECG synced from the recorder, its result and upload; its history and detail. */
public class EcgTest extends CheckEntryAndChart {
    private static final String MAC = "C1:00:00:00:00:21";
    private StandInEcgRecorder recorder;

    @Before
    public void bindRecorder() {
        signIn("13800000021");
        UserDataBean user = MMKUtils.getUserdata();
        DeviceBean bound = new DeviceBean();
        bound.setMac(MAC);
        bound.setName("Checkme");
        user.setXindianDevice(bound);
        MMKUtils.setUserData(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // 120 samples: each multiple of 40 (0, 40, 80) is 900, and the rest run from -20 to -14 by
        // i % 7, e.g. i = 9 gives -18.
        int[] samples = new int[120];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = i % 40 == 0 ? 900 : -20 + i % 7;
        }
        // two recordings on the device: only the newer one (fast heart, code 1) is read
        recorder = new StandInEcgRecorder("Checkme", MAC)
                .file("ecg.dat", StandInEcgRecorder.index(new int[]{2026, 3, 1, 8, 0, 0}, new int[]{2026, 3, 2, 9, 30, 15}))
                .file("20260302093015", StandInEcgRecorder.recording(112, 1, samples));
    }

    @Test
    public void lastRecordingIsSyncedGradedUploadedAndListed() {
        recorder.noise();
        EcgCheckupActivity activity = sync(false);
        assertEquals("结果：高心率", ((TextView) activity.findViewById(R.id.resultNowTxt)).getText().toString());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.dataView2)).getChildCount());
        // the synced wave sits under 本次测量, straight after the heading
        View wave = activity.findViewById(R.id.dataView2);
        assertEquals(1, ((ViewGroup) wave.getParent()).indexOfChild(wave));
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.historyTxt).performClick();
        Activity history = next(activity);
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.itemView) != null);
        rows.getChildAt(0).findViewById(R.id.itemView).performClick();
        Activity detail = next(history);
        assertEquals("高心率", ((TextView) detail.findViewById(R.id.resultNowTxt)).getText().toString());
    }

    @Test
    public void recordingAlreadyStoredIsNotUploadedAgain() {
        sync(false);
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the recorded toasts makes the later zero count cover only the second sync.
        ShadowToast.reset();
        EcgCheckupActivity again = sync(true);
        assertEquals("结果：高心率", ((TextView) again.findViewById(R.id.resultNowTxt)).getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Opens the screen (with a stored record: once it shows), lets the recorder connect, waits out the two 12.5 s reads. */
    private EcgCheckupActivity sync(boolean stored) {
        EcgCheckupActivity activity = launch(EcgCheckupActivity.class, new Intent());
        TextView last = activity.findViewById(R.id.resultTxt);
        // With stored true the wait ends only once the earlier result shows, so the second sync
        // starts on a screen that already has the record; with false it ends at once.
        waitUntil(() -> !stored || last.getText().toString().equals("高心率"));
        recorder.accept();
        assertEquals("连接成功，数据同步中...", ((TextView) activity.findViewById(R.id.stateTxt)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12500));
        return activity;
    }
}
