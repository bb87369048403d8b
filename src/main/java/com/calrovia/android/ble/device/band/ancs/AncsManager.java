/*
 * Puts the notification features behind one lazily created instance that owns one SMS provider and
 * one call provider, keyed by their classes. subscribe hands the same consumer to both providers
 * so SMS and call events arrive in one place, and unsubscribe detaches both. Message lookups go to
 * the SMS provider's pending queue, while app registration and per-app enable switches pass
 * straight to the static MessageRegistry.
 */
package com.calrovia.android.ble.device.band.ancs;

import android.content.Context;
import android.util.Log;

import com.calrovia.android.ble.device.band.ancs.model.AppMessage;
import com.calrovia.android.ble.device.band.ancs.model.ByteSerializable;
import com.calrovia.android.ble.device.band.ancs.model.MessageType;
import com.calrovia.android.ble.device.band.ancs.settings.CallProvider;
import com.calrovia.android.ble.device.band.ancs.settings.MessageProvider;
import com.calrovia.android.ble.device.band.ancs.settings.MessageRegistry;
import com.calrovia.android.ble.device.band.ancs.settings.SmsProvider;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class AncsManager {
    private static AncsManager instance;
    private Map<Class<? extends MessageProvider>, MessageProvider> providers = new HashMap<>();

    private AncsManager() {
        providers.put(SmsProvider.class, new SmsProvider());
        providers.put(CallProvider.class, new CallProvider());
    }

    public static AncsManager getInstance() {
        if (null == instance) {
            instance = new AncsManager();
        }
        return instance;
    }

    /**
     * Each provider subscribes inside its own try block, so a failure in one is logged and the
     * other still subscribes; HashMap order decides which goes first.
     */
    public void subscribe(Context context, Consumer<ByteSerializable> callback) {
        for (MessageProvider provider : providers.values()) {
            try {
                provider.subscribe(context, callback);
            } catch (Exception e) {
                Log.w("AncsManager", "subscribe failed for " + provider.getClass().getSimpleName(), e);
            }
        }
    }

    public void unsubscribe() {
        for (MessageProvider provider : providers.values()) {
            provider.unsubscribe();
        }
    }

    public AppMessage queryAppMessage(int messageId) {
        return getInstance().<SmsProvider>findProvider(SmsProvider.class).getAppMessage(messageId);
    }

    /**
     * Removes messageId from the SMS queue and returns the entry stored at messageId + 1, or null.
     */
    public AppMessage queryNextAppMessage(int messageId) {
        return getInstance().<SmsProvider>findProvider(SmsProvider.class).getNextAppMessage(messageId);
    }

    /**
     * Returns the registry's app id for the package, whether it already existed or was just
     * assigned; -1 means the registry returned no type, as it does for an empty name.
     */
    public int registerMessageType(String packageName) {
        MessageType type = MessageRegistry.registerMessageType(packageName);
        if (null != type) {
            return type.getAppId();
        }
        return -1;
    }

    public void setAppMessageEnable(int appId, boolean status) {
        MessageRegistry.setEnable(appId, status);
    }

    /**
     * The cast is unchecked, so the caller's type argument must match the class passed in, or a
     * ClassCastException occurs where the result is used.
     */
    public <T extends MessageProvider> T findProvider(Class<? extends MessageProvider> provider) {
        return (T) providers.get(provider);
    }
}
