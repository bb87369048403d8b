/*
 * Key-value persistence on MMKV: typed put and get wrappers for strings, booleans, ints and beans,
 * plus per-account storage. The current account name, saved under the key held in account, is also
 * the key for that account's UserDataBean, and getUserdata and setUserData copy it into
 * userdata_key. getGoodsNotes and setGoodsNotes reuse that cached key, so they act only after one
 * of those two has run while an account was saved.
 */
package com.hx.health.utils;

import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.hx.health.bean.UserDataBean;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class MMKUtils {
    public static String AGREEWITH = "agreewith";
    public static String usertype = "uset_type";
    public static String ISGUIDE = "isguide";
    public static String SERVICE_TYPE = "service_type";

    public static String COOKIE="cookie";

    public static String VERSION_NAME="VERSION_NAME";


    public static String account = "current_account";
    /**
     * Empty until getUserdata or setUserData reads the account; both notes methods treat empty as
     * no user.
     */
    private static String userdata_key = "";
    private static MMKV mmkv;

    public MMKUtils() {
    }

    private static MMKV getInstance() {
        // Uses MMKV.defaultMMKV() whenever mmkv is null.
        return mmkv == null ? MMKV.defaultMMKV() : mmkv;
    }

    /**
     * Returns null when no account is stored, and an empty UserDataBean when an account exists but
     * nothing was saved for it.
     */
    public static UserDataBean getUserdata() {
        // Re-read each time, so after logout and another login the new account's data are used.
        userdata_key = getString(account);

        if (userdata_key.equals("")) {
            Log.e("akuy_mmk", "本地数据获取异常");
            return null;
        }

        UserDataBean user = getBean(userdata_key, UserDataBean.class);
        return user == null ? new UserDataBean() : getBean(userdata_key, UserDataBean.class);
    }

    public static void setUserData(UserDataBean userData) {
        userdata_key = getString(account);

        if (userdata_key.equals("")) {
            Log.e("akuy_mmk", "本地数据存储异常");
        } else {
            putBean(userdata_key, userData);
        }
    }

    public static void putString(String key, String value) {
        getInstance().encode(key, value);
    }

    public static String getString(String key) {
        // A missing key comes back as "" instead of null; the account checks compare against "".
        return getInstance().decodeString(key) == null ? "" : getInstance().decodeString(key);
    }

    public static void putBoolean(String key, boolean value) {
        getInstance().encode(key, value);
    }

    public static Boolean getBoolean(String key) {
        return getInstance().decodeBool(key);
    }

    /**
     * Parcelable beans are stored natively and all others as JSON from GsonUtil; getBean picks the
     * same branch from the class it is given, so a bean must be read back with a matching class.
     */
    public static boolean putBean(String s, Object bean) {
        return bean instanceof Parcelable ? getInstance().encode(s, (Parcelable)bean) : getInstance().encode(s, GsonUtil.getJson(bean));
    }

    private static <T> T getBean(String s, Class<T> serializable) {
        if (Parcelable.class.isAssignableFrom(serializable)) {
            return getInstance().decodeParcelable(s, serializable);
        } else {
            String json = getInstance().decodeString(s);
            return !TextUtils.isEmpty(json) ? GsonUtil.getModel(json, serializable) : null;
        }
    }

    public static void putInt(String key, int value) {
        getInstance().encode(key, value);
    }

    public static int getInt(String key) {
        return getInstance().decodeInt(key);
    }

    public static List<String> getGoodsNotes() {
        if (userdata_key.equals("")) {
            return null;
        } else {
            // Notes are stored under the account key plus "food", e.g. account "u1" uses "u1food";
            // a missing entry yields null.
            String nodes = getString(userdata_key + "food");
            return !nodes.equals("") && nodes != null ? GsonUtil.jsonToArrayList(nodes, (new TypeToken<List<String>>() {
            }).getType()) : null;
        }
    }

    public static void setGoodsNotes(List<String> lsit) {
        if (!userdata_key.equals("")) {
            putString(userdata_key + "food", GsonUtil.getJson(lsit));
        }
    }
}
