// Stand-in device (the band is not rebuilt): an A5-protocol wristband on Robolectric's Bluetooth shadows that advertises
// A500, logs in, pairs and uploads its records; packets the app writes are joined from their frames and CRC32-checked.
package standin.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

import standin.ble.StandInPeripheral;

/**
 * Asks for the login once the app subscribes to A501, answers the 0x50 device-info and pairing steps, and uploads its
 * records on a sync request (0xF0). Packets the app writes on A502 are kept only when their CRC32 is right.
 */
public class StandInBand extends StandInPeripheral {
    public static final UUID SERVICE = uuid16(0xA500);
    public static final UUID LOGIN = uuid16(0xA501);
    public static final UUID WRITE = uuid16(0xA502);
    public static final UUID NOTIFY = uuid16(0xA503);

    /** Packets the app wrote, without their CRC, in order. */
    public final List<byte[]> received = new ArrayList<>();
    private final List<byte[]> records = new ArrayList<>();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private int incomingLength;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean loggedIn;
    private boolean binding;
    private int pairingState = -1;
    private boolean loseFrame;
    private final Map<UUID, byte[]> values = new HashMap<>();

    public StandInBand(String name, String address) {
        super(name, address);
        service(SERVICE, LOGIN, WRITE, NOTIFY);
    }

    /** A record the band uploads on a sync request: a whole packet, AA 01 cmd body. */
    public StandInBand record(byte[] packet) {
        records.add(packet);
        return this;
    }

    /** Answers the pairing with this 0xE3 state (1 = cancelled on the band) instead of the random number. */
    public StandInBand pairingState(int code) {
        pairingState = code;
        return this;
    }

    /** The last frame of the next packet of several frames is lost on the air. */
    public StandInBand loseFrame() {
        loseFrame = true;
        return this;
    }

    /** Adds device information (model 2A24, firmware 2A26) and the ANCS service, whose FCC8 reads [MAC 6][state][mV 2]. */
    public StandInBand battery(String model, String firmware, int state, int millivolts) {
        service(uuid16(0x180A), uuid16(0x2A24), uuid16(0x2A26));
        service(uuid16(0xFCC0), uuid16(0xFCC6), uuid16(0xFCC7), uuid16(0xFCC8));
        values.put(uuid16(0x2A24), model.getBytes(StandardCharsets.US_ASCII));
        values.put(uuid16(0x2A26), firmware.getBytes(StandardCharsets.US_ASCII));
        values.put(uuid16(0xFCC8), ByteBuffer.allocate(9).put(new byte[6]).put((byte) state).putShort((short) millivolts).array());
        return this;
    }

    /** Accepts the app's connection (each link logs in anew) and from then on hears every GATT request it makes. */
    @Override
    public BluetoothGatt accept() {
        loggedIn = false;
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (!gatts.isEmpty()) {
            gatt = gatts.get(gatts.size() - 1);
            app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new BandSide());
        }
        return super.accept();
    }

    private void onPacket(byte[] packet) {
        received.add(packet);
        int command = packet[2] & 0xFF;
        if (!loggedIn) {
            // a bind answers the login with the 3-byte bind code, a known phone with its clock
            loggedIn = true;
            binding = packet.length == 3;
            send(NOTIFY, new byte[]{(byte) 0xAA, 0x01, 0x50});
        } else if (command == 0x50 && binding) {
            send(NOTIFY, pairingState < 0
                    ? ByteBuffer.allocate(9).put(new byte[]{(byte) 0xAA, 0x01, 0x7B}).put("123456".getBytes(StandardCharsets.US_ASCII)).array()
                    : new byte[]{(byte) 0xAA, 0x01, (byte) 0xE3, (byte) pairingState});
        } else if (command == 0xF0) {
            for (byte[] record : records) {
                send(NOTIFY, record);
            }
            send(NOTIFY, new byte[]{(byte) 0xAA, 0x01, (byte) 0x8B, packet[3]});
        }
    }

    /** Frame 1 = [serial 2][length][1][16 bytes], frame k = [k][19 bytes]; over 16 bytes the CRC32 goes last. */
    private void send(UUID characteristic, byte[] packet) {
        byte[] value = packet.length <= 16 ? packet : concat(packet, crc(packet));
        List<byte[]> frames = new ArrayList<>();
        frames.add(concat(new byte[]{(byte) 0x80, 0x05, (byte) value.length, 1}, Arrays.copyOfRange(value, 0, Math.min(16, value.length))));
        for (int offset = 16, k = 2; offset < value.length; offset += 19, k++) {
            frames.add(concat(new byte[]{(byte) k}, Arrays.copyOfRange(value, offset, Math.min(value.length, offset + 19))));
        }
        if (loseFrame && frames.size() > 1) {
            loseFrame = false;
            frames.remove(frames.size() - 1);
        }
        BluetoothGattCharacteristic ch = gatt.getService(SERVICE).getCharacteristic(characteristic);
        for (byte[] frame : frames) {
            ch.setValue(frame);
            app.onCharacteristicChanged(gatt, ch, frame);
        }
    }

    private void onFrame(byte[] frame) {
        if ((frame[0] & 0x80) != 0) {
            incoming.reset();
            incomingLength = frame[2] & 0xFF;
            incoming.write(frame, 4, frame.length - 4);
        } else {
            incoming.write(frame, 1, frame.length - 1);
        }
        if (incoming.size() >= incomingLength) {
            byte[] value = incoming.toByteArray();
            byte[] packet = Arrays.copyOf(value, incomingLength - 4);
            if (Arrays.equals(crc(packet), Arrays.copyOfRange(value, incomingLength - 4, incomingLength))) {
                onPacket(packet);
            }
        }
    }

    private static byte[] crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return ByteBuffer.allocate(4).putInt((int) crc.getValue()).array();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** Passes every callback on to the app, hearing its writes and subscriptions on the way. */
    private class BandSide extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            for (BluetoothGattService s : g.getServices()) {
                for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                    shadowOf(g).allowCharacteristicNotification(c);
                    if (values.containsKey(c.getUuid())) {
                        c.setValue(values.get(c.getUuid()));
                    }
                }
            }
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            app.onCharacteristicChanged(g, c, value);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] frame = c.getValue().clone();
            app.onCharacteristicWrite(g, c, status);
            if (WRITE.equals(c.getUuid())) {
                onFrame(frame);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
            if (LOGIN.equals(d.getCharacteristic().getUuid())) {
                // the login request the band indicates on A501 once the app listens there
                send(LOGIN, new byte[]{(byte) 0xAA, 0x01, 0x62, 0, 0, 0});
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }
}
