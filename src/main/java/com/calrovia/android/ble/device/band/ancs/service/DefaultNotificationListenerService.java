/*
 * Receives posted notifications from Android and maps each one to a MessageType, first by the
 * posting package name and then by the notification's group key. It builds an AppMessage from the
 * title and text extras. Only messages whose type is found and enabled are handed to the
 * MessageProvider set through the static setProvider. With no provider set, messages are only
 * logged. Removal and listener connect/disconnect callbacks only log.
 */
package com.calrovia.android.ble.device.band.ancs.service;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.device.band.ancs.model.AppMessage;
import com.calrovia.android.ble.device.band.ancs.model.MessageType;
import com.calrovia.android.ble.device.band.ancs.settings.MessageProvider;
import com.calrovia.android.ble.device.band.ancs.settings.MessageRegistry;

public class DefaultNotificationListenerService extends NotificationListenerService {

    /**
     * Static, so callers can set it without holding the service instance the system creates; one
     * value is shared by every instance and is read on each posted notification.
     */
    private static MessageProvider provider;

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        Logger.i(LogTag.NOR, "notification remove:" + sbn);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Logger.i(LogTag.NOR, "notification listener connected");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Logger.i(LogTag.NOR, "notification listener disconnected");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        if (sbn == null) {
            return;
        }

        AppMessage message = makeMessage(sbn);
        Logger.i(LogTag.APP, "app message:" + message);
        if (message != null && message.getMessageType() != null) {
            // Copied into a local so the null check and the publish call use the same reference,
            // even if setProvider runs in between.
            MessageProvider provider = DefaultNotificationListenerService.provider;
            if (provider != null) {
                provider.publish(message);
            }
        }


    }

    private AppMessage makeMessage(StatusBarNotification notification) {
        MessageType messageType = MessageRegistry.queryMessageType(notification.getPackageName());
        if (messageType == null) {
            // Fallback lookup by group key; for a notification without a group, getGroup returns
            // null and that null is passed to the registry.
            messageType = MessageRegistry.queryMessageType(notification.getNotification().getGroup());
        }

        // A type that is known but disabled drops the notification just like an unknown one, so
        // onNotificationPosted publishes nothing.
        if (messageType == null || !messageType.isEnable()) {
            return null;
        }

        Bundle extras = notification.getNotification().extras;
        // Title and text may each be null when the extra is missing; the third argument is always
        // 0.
        return messageType.createAppMessage(getText(extras, Notification.EXTRA_TITLE),
                getText(extras, Notification.EXTRA_TEXT),
                0);
    }

    private static String getText(Bundle extras, String key) {
        CharSequence value = extras.getCharSequence(key);
        return value == null ? null : value.toString();
    }

    public static void setProvider(MessageProvider provider) {
        DefaultNotificationListenerService.provider = provider;
    }

}
