// Stand-in for the QN SDK's tape-ruler receiver: the ruler service's broadcasts to QNBleRulerListener.
package sdk.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.utils.QNBleBroadcast;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.out.QNBleRulerDevice;

public class RulerEventReceiver extends BroadcastReceiver {
    private QNBleRulerListener listener;
    private QNBleRulerDevice device;

    public void setListener(QNBleRulerListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleRulerDevice device) {
        this.device = device;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(QNBleBroadcast.ACTION_TAPE_DATA);
        filter.addAction(QNBleBroadcast.ACTION_TAPE_STATE);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        if (QNBleBroadcast.ACTION_TAPE_DATA.equals(intent.getAction())) {
            listener.onGetReceiveRealTimeData(device, intent.getDoubleExtra(QNBleBroadcast.EXTRA_LENGTH, 0));
        } else if (QNBleBroadcast.ACTION_TAPE_STATE.equals(intent.getAction())) {
            listener.onRulerConnectState(device, intent.getIntExtra(QNBleBroadcast.EXTRA_STATE, 0));
        }
    }
}
