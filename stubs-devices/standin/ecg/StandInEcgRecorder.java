// Stand-in device (the ECG recorder is not rebuilt): a Checkme-style recorder on Robolectric's Bluetooth shadows that
// serves the files it is given through the read commands the app writes (start 0x03, package 0x04, end 0x05).
package standin.ecg;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.ble.StandInPeripheral;

/**
 * Frames both ways: head (0xAA from the app, 0x55 back), code, its complement, package number (2, LE), data length
 * (2, LE), data, CRC-8 (polynomial 0x07) of all before it. Files go out in packages of 64 bytes; an unknown file is
 * refused with code 0x01. Replies are cut into 20-byte notifications.
 */
public class StandInEcgRecorder extends StandInPeripheral {
    public static final UUID SERVICE = UUID.fromString("14839ac4-7d7e-415c-9a42-167340cf2339");
    public static final UUID NOTIFY = UUID.fromString("0734594a-a8e7-4b1a-a6b1-cd5243059a57");
    public static final UUID WRITE = UUID.fromString("8b00ace7-eb0b-49b0-bbe9-9aee0a26e1a3");
    private static final int PACKAGE = 64;

    private final Map<String, byte[]> files = new HashMap<>();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private byte[] reading;
    private boolean noise;

    public StandInEcgRecorder(String name, String address) {
        super(name, address);
        service(SERVICE, NOTIFY, WRITE);
    }

    public StandInEcgRecorder file(String name, byte[] content) {
        files.put(name, content);
        return this;
    }

    /** The next reply is preceded by a broken frame (bad CRC), as a garbled notification would be. */
    public StandInEcgRecorder noise() {
        noise = true;
        return this;
    }

    /** The index file: one 10-byte record per recording (year 2 LE, month, day, hour, minute, second, way, face, voice). */
    public static byte[] index(int[]... times) {
        ByteBuffer out = ByteBuffer.allocate(10 * times.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int[] t : times) {
            out.putShort((short) t[0]).put(new byte[]{(byte) t[1], (byte) t[2], (byte) t[3], (byte) t[4], (byte) t[5], 1, 0, 0});
        }
        return out.array();
    }

    /** A recording: heart rate, QRS, ST, QTc (2 bytes LE each), the result code, 11 reserved bytes, then the samples. */
    public static byte[] recording(int heartRate, int result, int... samples) {
        ByteBuffer out = ByteBuffer.allocate(20 + 2 * samples.length).order(ByteOrder.LITTLE_ENDIAN);
        out.putShort((short) heartRate).putShort((short) 90).putShort((short) 0).putShort((short) 400).put((byte) result);
        out.position(20);
        for (int s : samples) {
            out.putShort((short) s);
        }
        return out.array();
    }

    @Override
    public BluetoothGatt accept() {
        hearWrites();
        return super.accept();
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] bytes) {
        if (!WRITE.equals(characteristic)) {
            return;
        }
        incoming.write(bytes, 0, bytes.length);
        byte[] in = incoming.toByteArray();
        if (in.length < 8 || in.length < 8 + ((in[5] & 0xFF) | (in[6] & 0xFF) << 8)) {
            return;
        }
        incoming.reset();
        if (in[0] != (byte) 0xAA || crc(in) != in[in.length - 1]) {
            return;
        }
        int number = (in[3] & 0xFF) | (in[4] & 0xFF) << 8;
        switch (in[1]) {
            case 0x03:
                String name = new String(in, 7, in.length - 9, StandardCharsets.US_ASCII);
                reading = files.get(name);
                reply(reading == null ? 1 : 0, number, reading == null ? new byte[0]
                        : ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(reading.length).array());
                break;
            case 0x04:
                int from = Math.min(reading.length, number * PACKAGE);
                reply(0, number, Arrays.copyOfRange(reading, from, Math.min(reading.length, from + PACKAGE)));
                break;
            default:
                reading = null;
                reply(0, number, new byte[0]);
        }
    }

    private void reply(int code, int number, byte[] data) {
        byte[] frame = new byte[8 + data.length];
        frame[0] = 0x55;
        frame[1] = (byte) code;
        frame[2] = (byte) ~code;
        frame[3] = (byte) number;
        frame[4] = (byte) (number >> 8);
        frame[5] = (byte) data.length;
        frame[6] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, frame, 7, data.length);
        frame[frame.length - 1] = crc(frame);
        if (noise) {
            noise = false;
            byte[] broken = frame.clone();
            broken[broken.length - 1] ^= 0x5A;
            notifyApp(broken);
        }
        notifyApp(frame);
    }

    private void notifyApp(byte[] frame) {
        BluetoothGattCharacteristic ch = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
        for (int i = 0; i < frame.length; i += 20) {
            byte[] part = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20));
            ch.setValue(part);
            app.onCharacteristicChanged(gatt, ch);
        }
    }

    /** CRC-8, polynomial 0x07, initial 0, over all bytes but the last. */
    private static byte crc(byte[] frame) {
        int crc = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            crc ^= frame[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? (crc << 1 ^ 0x07) & 0xFF : crc << 1 & 0xFF;
            }
        }
        return (byte) crc;
    }
}
