// Stand-in device (the meter is not rebuilt): a glucose / uric-acid / ketone meter on Robolectric's Bluetooth shadows
// that lets the app subscribe and sends each reading in a 16-byte notification.
package standin.threeinone;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;

import standin.ble.StandInPeripheral;

/** A reading: 6 header bytes, the raw value (2, BE), the item key (2: 0x0050 glucose, 0x0040 uric acid, 0x0030 ketone), 6 spare. */
public class StandInThreeInOneMeter extends StandInPeripheral {
    public static final UUID SERVICE = UUID.fromString("0000e0ff-3c17-d293-8e48-14fe2e4da212");
    public static final UUID WRITE = uuid16(0xFFE1);
    public static final UUID NOTIFY = uuid16(0xFFE2);

    public StandInThreeInOneMeter(String name, String address) {
        super(name, address);
        service(SERVICE, WRITE, NOTIFY);
    }

    @Override
    public BluetoothGatt accept() {
        hearWrites();
        return super.accept();
    }

    /** Sends one reading of the item with this key. */
    public void reading(int raw, int key) {
        notify(NOTIFY, ByteBuffer.allocate(16).put(new byte[]{0x7E, 0x51, 0x10, 0, 0, 0}).putShort((short) raw).putShort((short) key).array());
    }
}
