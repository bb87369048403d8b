// Stand-in for Tencent MMKV (native key-value store): a properties file per store id under the app's files dir.
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    private static File rootDir;
    private static final Map<String, MMKV> stores = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("MMKV: cannot read " + file, e);
            }
        }
    }

    public static synchronized String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        if (!dir.equals(rootDir)) stores.clear(); // another app data directory: its own stores
        rootDir = dir;
        rootDir.mkdirs();
        return rootDir.getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV store = stores.get("mmkv.default");
        if (store == null) {
            store = new MMKV(new File(rootDir, "mmkv.default"));
            stores.put("mmkv.default", store);
        }
        return store;
    }

    /**
     * Each write stores the whole property set back to its file in one go, so the cost grows with
     * the size of the store. Real MMKV instead appends the change to a memory-mapped file.
     */
    private synchronized boolean put(String key, String value) {
        values.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            return removeValueForKey(key);
        }
        return put(key, "s" + value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, "b" + value);
    }

    public boolean encode(String key, int value) {
        return put(key, "i" + value);
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return removeValueForKey(key);
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return put(key, "p" + Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            parcel.recycle();
        }
    }

    public synchronized boolean removeValueForKey(String key) {
        values.remove(key);
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private synchronized String get(String key, char type) {
        String raw = values.getProperty(key);
        return raw != null && !raw.isEmpty() && raw.charAt(0) == type ? raw.substring(1) : null;
    }

    public String decodeString(String key) {
        return get(key, 's');
    }

    public boolean decodeBool(String key) {
        String value = get(key, 'b');
        return value != null && Boolean.parseBoolean(value);
    }

    public int decodeInt(String key) {
        String value = get(key, 'i');
        return value == null ? 0 : Integer.parseInt(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T decodeParcelable(String key, Class<T> tClass) {
        String value = get(key, 'p');
        if (value == null) {
            return null;
        }
        byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("MMKV: " + tClass + " has no CREATOR", e);
        } finally {
            parcel.recycle();
        }
    }
}
