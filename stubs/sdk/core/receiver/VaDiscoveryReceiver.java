// Stand-in for the QN SDK's VA-scale discovery receiver; the SDK only declares a field of this type, so it handles nothing.
package sdk.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VaDiscoveryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
