// Stand-in for the QN SDK's adapter-state receiver: system Bluetooth on/off to QNBleStateListener.
package sdk.core.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleStateListener;

public class BleStateReceiver extends BroadcastReceiver {
    private QNBleStateListener listener;

    public void setListener(QNBleStateListener listener) {
        this.listener = listener;
    }

    /** Only the settled states are reported, not turning on/off. */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            listener.onBleSystemState(QNBLEState.PoweredOn);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            listener.onBleSystemState(QNBLEState.PoweredOff);
        }
    }
}
