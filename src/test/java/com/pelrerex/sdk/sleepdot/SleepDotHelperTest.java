/*
 * Runs SleepDotHelper's public calls against the dot object. Before each test the helper singleton
 * logs in; after it, the helper disconnects. Each SDK call reports through a callback that here
 * pushes into a queue, and answer() drains the queue while running the main looper. The dot
 * records the message types it receives and the collection setting it is sent, and the tests
 * compare these with what the helper should send.
 */
package com.pelrerex.sdk.sleepdot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.sleepdot.domain.HistoryData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.sleep.StandInSleepDot;

/** The sleep-dot SDK's public calls, its packets built and parsed, against a stand-in sleep dot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SleepDotHelperTest {
    private static final String MAC = "C0:11:22:33:44:55";
    /**
     * Epoch seconds ten hours ago, used as the start of the recorded night; the history test
     * expects this start time back.
     */
    private final int night = (int) (System.currentTimeMillis() / 1000) - 10 * 3600;
    private final StandInSleepDot dot = new StandInSleepDot("sleepdot", MAC).night(night, 300);
    private SleepDotHelper helper;

    @Before
    public void logIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow adapter reports Bluetooth as on before login starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        helper = SleepDotHelper.getInstance(app);
        BlockingQueue<CallbackData> login = new LinkedBlockingQueue<>();
        helper.login("sleepdot", MAC, "10-0", 42, 30000, login::add);
        // login is called first and the dot accepts afterwards, so the connection attempt is
        // pending when the dot answers.
        dot.accept();
        assertTrue(answer(login).isSuccess());
    }

    @After
    public void disconnect() {
        helper.disconnect();
    }

    @Test
    public void historyIsDownloadedAndAnalysed() throws Exception {
        BlockingQueue<CallbackData> history = new LinkedBlockingQueue<>();
        // A range from 0 to now covers the recorded night.
        helper.historyDownload(0, (int) (System.currentTimeMillis() / 1000), history::add);
        @SuppressWarnings("unchecked")
        List<HistoryData> nights = (List<HistoryData>) answer(history).getResult();
        assertEquals(1, nights.size());
        assertEquals(night, nights.get(0).getSummary().getStartTime());
        assertEquals(0, nights.get(0).getDataStatus());
        // one curve point a minute: 300 records in pages of 100
        assertEquals(300, nights.get(0).getAnaly().getSleepCurveArray().length);
        // The requests are compared from the first 0x20 onward, so any traffic sent during login
        // is left out.
        assertEquals(List.of(0x20, 0x10, 0x11, 0x50, 0x51, 0x51, 0x51, 0x51), dot.requests.subList(dot.requests.indexOf(0x20), dot.requests.size()));
    }

    @Test
    public void extrasAreReadFromTheDevice() throws Exception {
        BlockingQueue<CallbackData> answers = new LinkedBlockingQueue<>();
        helper.getBattery(3000, answers::add);
        assertEquals((byte) 87, answer(answers).getResult());
        helper.getDeviceVersion(3000, answers::add);
        assertEquals("1.23", answer(answers).getResult());
        // Start 0:10 moved 90 minutes earlier is 10 − 90 = −80 minutes, which wraps to 1440 − 80 =
        // 1360 = 22:40; the length grows by the same 90 minutes, 480 + 90 = 570.
        helper.setAutoCollection(3000, 0, 10, 480, answers::add);
        assertTrue(answer(answers).isSuccess());
        // set 1.5 hours early, wrapped past midnight: 22:40 for 570 minutes
        assertEquals(List.of(22, 40, 570), List.of(dot.collection[0], dot.collection[1], dot.collection[2]));
        helper.getCollectionStatus(3000, answers::add);
        // After the setting, the status reads 1; after stopCollection it reads 0.
        assertEquals((byte) 1, answer(answers).getResult());
        helper.stopCollection(3000, answers::add);
        assertTrue(answer(answers).isSuccess());
        helper.getCollectionStatus(3000, answers::add);
        assertEquals((byte) 0, answer(answers).getResult());
    }

    /** The SDK answers on its own threads, some through the main looper. */
    private static CallbackData answer(BlockingQueue<CallbackData> queue) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s in all; the main looper runs each round so
        // callbacks posted to it can fire.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            CallbackData data = queue.poll(10, TimeUnit.MILLISECONDS);
            if (data != null) {
                return data;
            }
        }
        throw new AssertionError("no answer");
    }
}
