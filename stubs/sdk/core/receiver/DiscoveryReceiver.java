// Stand-in for the QN SDK's scan receiver: the scan service's broadcasts to QNBleDeviceDiscoveryListener, on the given handler.
package sdk.core.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.utils.QNBleBroadcast;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;

public class DiscoveryReceiver extends BroadcastReceiver {
    private QNBleDeviceDiscoveryListener listener;
    private final Handler handler;
    private final Context context;

    public DiscoveryReceiver(QNBleDeviceDiscoveryListener listener, Handler handler, Context context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context;
    }

    /** After release nothing more reaches the listener. */
    public void release() {
        listener = null;
    }

    public void stopScan() {
        BleScanService.stopScan(context, QNBleApi.SCAN_ID);
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        handler.post(() -> {
            QNBleDeviceDiscoveryListener current = listener;
            if (current == null) {
                return;
            }
            switch (action) {
                case QNBleBroadcast.ACTION_DEVICE_APPEAR:
                    BluetoothDevice device = intent.getParcelableExtra(QNBleBroadcast.EXTRA_DEVICE);
                    byte[] record = intent.getByteArrayExtra(QNBleBroadcast.EXTRA_SCAN_RECORD);
                    QNBleDevice qnDevice = device == null || record == null ? null
                            : new QNBleDevice().initFromScan(device, intent.getIntExtra(QNBleBroadcast.EXTRA_RSSI, 0), record);
                    if (qnDevice != null) {
                        current.onDeviceDiscover(qnDevice);
                    }
                    break;
                case QNBleBroadcast.ACTION_START_SCAN:
                    current.onStartScan();
                    break;
                case QNBleBroadcast.ACTION_STOP_SCAN:
                    current.onStopScan();
                    break;
                case QNBleBroadcast.ACTION_SCAN_FAIL:
                    current.onScanFail(intent.getIntExtra(QNBleBroadcast.EXTRA_ERROR, -1));
                    break;
                default:
                    break;
            }
        });
    }
}
