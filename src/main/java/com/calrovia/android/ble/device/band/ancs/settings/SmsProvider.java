/*
 * Collects incoming SMS from two sources, a broadcast receiver for SMS_RECEIVED and a content
 * observer on the SMS provider, and is also handed to DefaultNotificationListenerService as its
 * provider. Every source calls publish, which drops null and passes the message to dispatch.
 * dispatch stores the message by id in a pending queue and pushes it to the callback only when
 * nothing else is pending or the queue has grown past 30. The consumer then walks the queue with
 * getAppMessage and getNextAppMessage, which removes each id as it advances.
 */
package com.calrovia.android.ble.device.band.ancs.settings;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.SparseArray;

import com.calrovia.android.ble.core.helper.PermissionUtils;
import com.calrovia.android.ble.device.band.ancs.app.NotificationApp;
import com.calrovia.android.ble.device.band.ancs.model.AppMessage;
import com.calrovia.android.ble.device.band.ancs.service.DefaultNotificationListenerService;
import com.calrovia.android.ble.device.band.ancs.telephony.SmsUriChecker;

import io.reactivex.functions.Consumer;

public class SmsProvider implements MessageProvider<AppMessage> {

    private Consumer<AppMessage> callback;

    /**
     * Holds pending messages keyed by AppMessage id. Entries leave only through getNextAppMessage,
     * and unsubscribe leaves them in place.
     */
    private SparseArray<AppMessage> messages = new SparseArray<>();
    private SmsObserver smsObserver;

    private SmsReceiver receiver = new SmsReceiver();
    private Context context;

    @Override
    public void subscribe(Context context, Consumer<AppMessage> callback) {
        this.callback = callback;
        this.context = context.getApplicationContext();
        DefaultNotificationListenerService.setProvider(this);
        enableNotificationListener(this.context);

        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        this.context.registerReceiver(receiver, filter);

        if (null == smsObserver) {
            // The observer's Handler is built on the calling thread's Looper, so subscribe must
            // run on a thread that has one, and onChange is delivered on that thread. The observer
            // is created once and reused on later subscribes.
            smsObserver = new SmsObserver(this.context);
        }

        try {
            // Without READ_SMS the observer is not registered, and only the broadcast receiver
            // delivers messages; registration errors are ignored.
            if (PermissionUtils.checkPermission(context, Manifest.permission.READ_SMS)) {
                this.context.getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, smsObserver);
            }
        } catch (Exception e) {
            // ignore
        }

    }

    @Override
    public void unsubscribe() {
        // Returns early if subscribe never ran. The receiver and the observer are unregistered
        // inside one try block, and any error is ignored.
        if(null == context) return;
        callback = null;
        try {
            context.unregisterReceiver(receiver);
            context.getContentResolver().unregisterContentObserver(smsObserver);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void publish(AppMessage data) {
        if (null != data) {
            dispatch(data);
        }
    }

    private void enableNotificationListener(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName cn = new ComponentName(context.getPackageName(), DefaultNotificationListenerService.class.getName());
            // The listener service component is switched off and then on again, with DONT_KILL_APP
            // so the app process is not stopped by the change.
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatch(AppMessage data) {
        // Worked case: with an empty queue, message 5 is stored and delivered because the size is
        // 1, while messages 6 and 7 are only stored until the consumer asks for them. Once 31 or
        // more are pending, every new message is delivered at once. Putting an id that is already
        // stored replaces it without changing the size.
        messages.put(data.getId(), data);

        // 如果messages中只有一个待处理消息或积压超过30条，直接派发
        if (messages.size() == 1 || messages.size() > 30) {
            if (null != callback) {
                try {
                    callback.accept(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public AppMessage getAppMessage(int messageId) {
        return messages.get(messageId);
    }

    public AppMessage getNextAppMessage(int messageId) {
        // Removes the finished message and returns the entry at messageId + 1, so the walk relies
        // on consecutive ids. After 5, 6 and 7 are queued, getNextAppMessage(5) removes 5 and
        // returns 6, and a gap in the ids yields null.
        messages.remove(messageId);
        return messages.get(messageId + 1);
    }

    public class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppMessage appMessage = parseMessage(intent);
            publish(appMessage);
        }

        private AppMessage parseMessage(Intent intent) {
            Bundle extras = intent.getExtras();
            Object[] smses = (Object[]) extras.get("pdus");
            String sender = null;
            String msublock = "";
            AppMessage msg = null;
            // The PDUs of one broadcast are joined: bodies whose address equals the first PDU's
            // sender are appended in order. A message is rebuilt on each pass, so the one returned
            // carries the last PDU's address and the joined body. An empty array returns null,
            // which publish drops.
            for (Object aSms : smses) {
                byte[] pdu = (byte[]) aSms;
                SmsMessage sms = SmsMessage.createFromPdu(pdu);
                String address = sms.getOriginatingAddress();
                if (null != sender) {
                    if (sender.equals(address)) {
                        msublock = msublock + sms.getMessageBody();
                    }
                } else {
                    sender = address;
                    msublock = sms.getMessageBody();
                }
                msg = NotificationApp.SMS.createAppMessage(address, msublock, 0);
            }
            return msg;
        }
    }

    public class SmsObserver extends ContentObserver {
        public SmsObserver(Context context) {
            super(new Handler());
            mcontext = context;
        }

        private Context mcontext = null;
        private String lastBody = "";
        private String lastAddress = "";
        private long lastDate = 0;
        public boolean isEnableSmsObserver = false;

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            AppMessage msg = makeMessage(this.mcontext, uri);
            publish(msg);
        }

        public AppMessage makeMessage(Context context, Uri uri) {
            if (!SmsUriChecker.checkSmsUriFormat(uri)) {
                return null;
            }
            try {
                String[] projection = new String[]{"type", "body", "address", "person", "date", "read"};
                String selection = null;
                String[] selectargs = null;
                String sortOrder = "date DESC";
                String address = "";
                String body = "";
                int type = 1;
                long date = 0;
                int isread = 0;
                Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectargs, sortOrder);
                if (null == cursor) {
                    return null;
                }
                // Only a URI that resolves to exactly one row is handled; zero rows or several
                // rows return null.
                if (cursor.getCount() > 1) {
                    cursor.close();
                    return null;
                } else if (0 >= cursor.getCount()) {
                    cursor.close();
                    return null;
                }
                if (cursor.moveToFirst()) {
                    address = cursor.getString(cursor.getColumnIndex("address"));
                    cursor.getString(cursor.getColumnIndex("person"));
                    body = cursor.getString(cursor.getColumnIndex("body"));
                    type = cursor.getInt(cursor.getColumnIndex("type"));
                    date = cursor.getLong(cursor.getColumnIndex("date"));
                    isread = cursor.getInt(cursor.getColumnIndex("read"));
                } else {
                    cursor.close();
                    return null;
                }
                // Type 1 is Telephony.Sms.MESSAGE_TYPE_INBOX, so sent rows and rows already read
                // are skipped.
                if (type != 1 || isread != 0) {
                    cursor.close();
                    return null;
                }

                // A row that matches the last built message on body, address and date returns
                // null, so repeated changes to one row publish it only once; any other row becomes
                // the new reference.
                if (lastBody != null && lastBody.equals(body) && lastAddress != null && lastAddress.equals(address) && lastDate == date) {
                    cursor.close();
                    return null;
                } else {
                    lastBody = body;
                    lastAddress = address;
                    lastDate = date;
                }

                int unreadCount = countUnreadSms(context);
                isEnableSmsObserver = true;
                cursor.close();
                return NotificationApp.SMS.createAppMessage(address, body, unreadCount);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        private int countUnreadSms(Context context) {
            Cursor query = context.getContentResolver().query(Uri.parse("content://sms"), null, "type = 1 and read = 0", null, null);
            // Counts received, unread messages across the SMS table. If the query returns no
            // cursor, the count falls back to 1, which covers the message being reported.
            int count = 1;
            if (null != query) {
                count = query.getCount();
                query.close();
            }
            return count;
        }
    }
}
