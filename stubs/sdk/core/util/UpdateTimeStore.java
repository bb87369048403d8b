// Stand-in for the QN SDK's store of last licence-refresh times, kept in SharedPreferences.
package sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateTimeStore {
    private static UpdateTimeStore instance;
    private final SharedPreferences preferences;

    private UpdateTimeStore(Context context) {
        preferences = context.getSharedPreferences("qn_sdk_update_time", Context.MODE_PRIVATE);
    }

    public static synchronized UpdateTimeStore getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateTimeStore(context.getApplicationContext());
        }
        return instance;
    }

    public long getTime(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putTime(String key, long time) {
        preferences.edit().putLong(key, time).apply();
    }
}
