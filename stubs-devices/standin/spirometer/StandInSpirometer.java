// Stand-in device (the spirometer is not rebuilt): a lung-function meter on Robolectric's Bluetooth shadows that sends
// its comma-separated GBK messages on FFE1 and collects the app's replies written there.
package standin.spirometer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.ble.StandInPeripheral;

/** The app's replies arrive in 20-byte writes; each ends with ",da". */
public class StandInSpirometer extends StandInPeripheral {
    public static final UUID SERVICE = uuid16(0xFFE0);
    public static final UUID DATA = uuid16(0xFFE1);
    private static final Charset GBK = Charset.forName("GBK");

    /** Whole replies the app wrote, in order. */
    public final List<String> replies = new ArrayList<>();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

    public StandInSpirometer(String name, String address) {
        super(name, address);
        service(SERVICE, DATA);
    }

    @Override
    public BluetoothGatt accept() {
        hearWrites();
        return super.accept();
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] written) {
        incoming.write(written, 0, written.length);
        String text = new String(incoming.toByteArray(), GBK);
        if (text.endsWith(",da")) {
            replies.add(text);
            incoming.reset();
        }
    }

    /** Sends one message, its fields joined with commas. */
    public void send(String... fields) {
        notify(DATA, String.join(",", fields).getBytes(GBK));
    }
}
