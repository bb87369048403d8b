// Stand-in for the iComon device SDK ICDeviceManagerConfig: the context the manager runs in.
package cn.icomon.icdevicemanager.model.other;

import android.content.Context;

public class ICDeviceManagerConfig {
    public Context context;
}
