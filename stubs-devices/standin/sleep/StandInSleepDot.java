// Stand-in device (the sleep dot is not rebuilt): a sleep monitor on Robolectric's Bluetooth shadows that answers the
// app's packets (login, clock, device info, history summary and detail, collection settings) with the nights it is given.
package standin.sleep;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

import standin.ble.StandInPeripheral;

/**
 * Battery 87 %, firmware version code 123. Packets both ways: version, frame type (3 = message), frame count, frame number, sequence, device type (2), message
 * type, content, CRC32 of all before it (4), then "$_@-". Requests with a wrong CRC are not answered. A night's
 * records (one a minute) are awake for the first 20 and last 15 minutes and otherwise alternate deep and light sleep
 * every 90 minutes.
 */
public class StandInSleepDot extends StandInPeripheral {
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final byte[] TAIL = {0x24, 0x5F, 0x40, 0x2D};

    /** Message types the app sent, in order. */
    public final List<Integer> requests = new ArrayList<>();
    /** The last collection setting written: start hour, minute and length in minutes; collecting until stopped. */
    public int[] collection;
    public boolean collecting = true;
    private final List<int[]> nights = new ArrayList<>();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

    public StandInSleepDot(String name, String address) {
        super(name, address);
        service(SERVICE, WRITE, NOTIFY);
    }

    /** A night recorded from start (epoch seconds) for this many minutes. */
    public StandInSleepDot night(int start, int minutes) {
        nights.add(new int[]{start, minutes});
        return this;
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
        if (in.length < 16 || !Arrays.equals(TAIL, Arrays.copyOfRange(in, in.length - 4, in.length))) {
            return;
        }
        incoming.reset();
        CRC32 crc = new CRC32();
        crc.update(in, 0, in.length - 8);
        if ((int) crc.getValue() != ByteBuffer.wrap(in, in.length - 8, 4).getInt()) {
            return;
        }
        int type = in[7] & 0xFF;
        requests.add(type);
        send(in[4], type, answer(type, ByteBuffer.wrap(in, 8, in.length - 16)));
    }

    private byte[] answer(int type, ByteBuffer in) {
        switch (type) {
            case 0x20:
                return new byte[]{0, 1};
            case 0x11: {
                ByteBuffer b = ByteBuffer.allocate(43);
                b.put((byte) 0).put(Arrays.copyOf("sleepdot".getBytes(), 14)).put(Arrays.copyOf("SD0001".getBytes(), 14));
                b.putShort((short) 1).putShort((short) 123).putShort((short) 1).putInt(0).putShort((short) 1).putShort((short) 1);
                return b.array();
            }
            case 0x50: {
                ByteBuffer b = ByteBuffer.allocate(2 + 8 * nights.size());
                b.put((byte) 0).put((byte) nights.size());
                for (int[] night : nights) {
                    b.putInt(night[0]).put((byte) 60).putShort((short) night[1]).put((byte) 0);
                }
                return b.array();
            }
            case 0x51: {
                int start = in.getInt(), offset = in.getShort(), count = in.get() & 0xFF;
                int minutes = 0;
                for (int[] night : nights) {
                    minutes = night[0] == start ? night[1] : minutes;
                }
                count = Math.max(0, Math.min(count, minutes - offset));
                ByteBuffer b = ByteBuffer.allocate(2 + count * 5);
                b.put((byte) 0).put((byte) count);
                for (int i = offset; i < offset + count; i++) {
                    int feature = i < 20 || i >= minutes - 15 ? 60 : (i / 90) % 2 == 0 ? 4 : 12 + i % 7;
                    b.putShort((short) feature).putShort((short) 14).put((byte) 0);
                }
                return b.array();
            }
            case 0x21:
                if (in.get() == 1) {
                    collection = new int[]{in.get(), in.get(), in.getShort()};
                    return new byte[]{0, 1};
                }
                return collection == null ? new byte[]{4} : ByteBuffer.allocate(7).put((byte) 0).put((byte) 0)
                        .put((byte) collection[0]).put((byte) collection[1]).putShort((short) collection[2]).put((byte) 0x7F).array();
            case 0x30:
                collecting = in.hasRemaining() && in.get() == 1;
                return new byte[]{0};
            case 0x40:
                return new byte[]{0, 87};
            case 0x12:
                return new byte[]{0, 0, 123};
            case 0x42:
                return ByteBuffer.allocate(8).put((byte) 0).put((byte) (collecting ? 1 : 0)).putInt(0).putShort((short) 0).array();
            default:
                return new byte[]{0};
        }
    }

    private void send(byte seq, int type, byte[] content) {
        ByteBuffer b = ByteBuffer.allocate(8 + content.length + 8);
        b.put((byte) 0).put((byte) 3).put((byte) 1).put((byte) 1).put(seq).putShort((short) 10).put((byte) type).put(content);
        CRC32 crc = new CRC32();
        crc.update(b.array(), 0, b.position());
        b.putInt((int) crc.getValue()).put(TAIL);
        byte[] frame = b.array();
        BluetoothGattCharacteristic ch = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
        for (int i = 0; i < frame.length; i += 20) {
            ch.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
            app.onCharacteristicChanged(gatt, ch);
        }
    }
}
