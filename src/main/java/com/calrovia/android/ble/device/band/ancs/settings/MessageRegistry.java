/*
 * Keeps the set of known message types and the per-app enable switches, both backed by JSON arrays
 * in PreferenceStore. The static initializer fills the set from the NotificationApp constants and
 * from stored custom types, loads the switches, and only then sets initialized, which the lookup
 * and registration methods check. registerMessageType reuses a type whose package matches,
 * ignoring case, or creates one with the lowest free id and appends it to storage; setEnable
 * updates memory and storage together.
 */
package com.calrovia.android.ble.device.band.ancs.settings;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.annimon.stream.Stream;
import com.calrovia.android.ble.core.helper.PreferenceStore;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.device.band.ancs.app.NotificationApp;
import com.calrovia.android.ble.device.band.ancs.model.AppMessageType;
import com.calrovia.android.ble.device.band.ancs.model.MessageType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageRegistry {
    private static Set<MessageType> registeredTypes = new HashSet<>();
    private static SparseBooleanArray switches;
    private static boolean initialized = false;

    static {
        Stream.of(NotificationApp.values())
                .forEach(app -> registerBuiltinApp(app));

        // Stored custom types are added after the built-ins. A failed parse still keeps whatever
        // records were read before the error, and an empty store adds nothing.
        registeredTypes.addAll(loadRegisteredTypes());
        switches = loadSwitches();
        initialized = true;
    }

    private static void registerBuiltinApp(NotificationApp app) {
        registeredTypes.add(app);
    }

    public static MessageType registerMessageType(String packageName) {
        // A null or empty name returns null, which AncsManager reports as -1.
        if (TextUtils.isEmpty(packageName) || !initialized) return null;

        MessageType type = queryMessageType(packageName);
        if (null == type) {
            type = createCustomType(packageName);
            registeredTypes.add(type);
            persistMessageType(type);
        }
        return type;
    }

    public static MessageType queryMessageType(String packageName) {
        if (TextUtils.isEmpty(packageName) || !initialized) return null;
        // Stream order over the HashSet is unspecified, so if two types share a package name
        // either one may be returned.
        return Stream.of(registeredTypes)
                .filter(type -> packageName.equalsIgnoreCase(type.getPackageName()))
                .findFirst()
                .orElse(null);
    }

    public static MessageType queryMessageType(int appId) {
        if (!initialized) return null;
        return Stream.of(registeredTypes)
                .filter(type -> appId == type.getAppId())
                .findFirst()
                .orElse(null);
    }

    public static void setEnable(int appId, boolean status) {
        switches.put(appId, status);
        persistSwitch(appId, status);
    }

    public static boolean isEnable(int appId) {
        // An id with no stored switch reports false, so a newly registered app stays off until
        // setEnable(appId, true) is called.
        return switches.get(appId, false);
    }

    private static MessageType createCustomType(String packageName) {
        AppMessageType type = new AppMessageType();
        type.setAppId(nextFreeAppId());
        type.setPackageName(packageName);
        return type;
    }


    private static Set<MessageType> loadRegisteredTypes() {
        String json = PreferenceStore.getString("message_types");
        if (TextUtils.isEmpty(json)) return Collections.emptySet();

        Set<MessageType> types = new HashSet<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                AppMessageType type = new AppMessageType();
                // optInt yields 0 for a missing appId, which is the same id as SMS.
                type.setAppId(o.optInt("appId"));
                type.setPackageName(o.optString("packageName"));
                types.add(type);
            }
        } catch (Exception e) {
            Logger.e(LogTag.NOR, "parse json fail:" + e.getMessage());
        }

        return types;
    }

    private static void persistMessageType(MessageType type) {
        if (null == type) return;
        String json = PreferenceStore.getString("message_types", "[]");
        try {
            JSONArray array = new JSONArray(json);
            JSONObject record = new JSONObject();
            record.put("appId", type.getAppId());
            record.put("packageName", type.getPackageName());
            // Each call appends one record to what is stored and does not look for an existing
            // entry for the same id.
            array.put(record);
            PreferenceStore.putString("message_types", array.toString());
        } catch (Exception e) {
            Logger.e(LogTag.NOR, "parse json fail");
        }
    }

    private static boolean isAppIdFree(Integer id) {
        return Stream.of(registeredTypes)
                .filter(t -> id == t.getAppId())
                .findFirst()
                .orElse(null) == null;
    }

    private static int nextFreeAppId() {
        // Candidates run from values().length + 1 up to, but not including, 0xffff - 3. With the
        // 11 constants the scan starts at 12. The built-in ids 0 to 2 and 7 to 11 lie below that
        // start, and 65533 to 65535 lie past the end, so the first custom type gets 12 and the
        // next gets 13; -1 comes back once every id in the range is taken.
        return Stream.range(NotificationApp.values().length + 1, 0xffff - 3)
                .filter(id -> isAppIdFree(id))
                .findFirst().orElse(-1);
    }

    private static SparseBooleanArray loadSwitches() {
        String json = PreferenceStore.getString("message_switches");
        if (TextUtils.isEmpty(json)) return new SparseBooleanArray();
        SparseBooleanArray array = new SparseBooleanArray();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject o = jArray.getJSONObject(i);
                int appId = o.optInt("appId");
                boolean status = o.optBoolean("enable");
                // A later record replaces an earlier one for the same id. Because persistSwitch
                // only appends, setEnable(12, true) followed by setEnable(12, false) stores two
                // records; loading puts true and then false, so the last call wins.
                array.put(appId, status);
            }
        } catch (Exception e) {
            Logger.e(LogTag.NOR, "parse json fail:" + e.getMessage());
        }

        return array;
    }

    private static void persistSwitch(int appId, boolean status) {
        String json = PreferenceStore.getString("message_switches", "[]");
        try {
            JSONArray array = new JSONArray(json);
            JSONObject switchV = new JSONObject();
            switchV.put("appId", appId);
            switchV.put("enable", status);
            array.put(switchV);
            PreferenceStore.putString("message_switches", array.toString());
        } catch (Exception e) {
            Logger.e(LogTag.NOR, "parse json fail");
        }
    }
}
