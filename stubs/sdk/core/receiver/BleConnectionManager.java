// Stand-in for the QN SDK's connection receiver: maps the services' connection broadcasts to QNBleConnectionChangeListener calls.
package sdk.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.QNBleBroadcast;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

public class BleConnectionManager extends BroadcastReceiver {
    private QNBleDevice device;
    private QNBleConnectionChangeListener listener;
    private QNWiFiConfig wiFiConfig;

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setConnectionChangeListener(QNBleConnectionChangeListener listener) {
        this.listener = listener;
    }

    public QNWiFiConfig getWiFiConfig() {
        return wiFiConfig;
    }

    public void setWiFiConfig(QNWiFiConfig wiFiConfig) {
        this.wiFiConfig = wiFiConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (listener == null || action == null) {
            return;
        }
        int error = intent.getIntExtra(QNBleBroadcast.EXTRA_ERROR, -1);
        switch (action) {
            case QNBleBroadcast.ACTION_CONNECTION_STATE:
                int state = intent.getIntExtra(QNBleBroadcast.EXTRA_STATE, 0);
                if (state == QNBleBroadcast.STATE_CONNECTING) {
                    listener.onConnecting(device);
                } else if (state == QNBleBroadcast.STATE_CONNECTED) {
                    listener.onConnected(device);
                } else if (state == QNBleBroadcast.STATE_DISCONNECTING) {
                    listener.onDisconnecting(device);
                } else if (state == QNBleBroadcast.STATE_DISCONNECTED) {
                    listener.onDisconnected(device);
                }
                break;
            case "com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED":
                listener.onServiceSearchComplete(device);
                break;
            case "com.qingniu.ble.BROADCAST_ON_START_INTERACTING":
            case "com.qingniu.ble.DEVICE_READY":
                listener.onStartInteracting(device);
                break;
            case QNBleBroadcast.ACTION_ERROR:
            case "com.qingniu.ble.BROADCAST_CONNECT_OUTTIME":
                listener.onConnectError(device, error);
                break;
            default:
                break;
        }
    }
}
