/*
 * Fixes the app id and package name for each built-in notification source, and lets some sources
 * rewrite a notification before it becomes an AppMessage. Each constant overrides getAppId, and
 * all but SMS override getPackageName; the enum-level methods give 0 and null to any constant that
 * does not. MessageRegistry registers every constant at class load, so package lookups and the
 * enable switches match against these ids and package names.
 */
package com.calrovia.android.ble.device.band.ancs.app;

import com.calrovia.android.ble.device.band.ancs.model.AppMessage;
import com.calrovia.android.ble.device.band.ancs.model.MessageType;
import com.calrovia.android.ble.device.band.ancs.telephony.ContactUtils;
import com.calrovia.android.ble.device.band.ancs.telephony.WechatUtils;

public enum NotificationApp implements MessageType {

    /**
     * SMS keeps the null package name, so MessageRegistry.queryMessageType(String) never matches
     * it and it is found only by id 0.
     */
    SMS {
        @Override
        public int getAppId() {
            return 0;
        }

        @Override
        public AppMessage createAppMessage(String sender, String title, int messageCount) {
            // The phone number is swapped for a contact name from ContactUtils before the
            // inherited createAppMessage builds the message.
            sender = ContactUtils.getContactNameByNumber(sender);
            return super.createAppMessage(sender, title, messageCount);
        }
    },
    WECHAT {
        @Override
        public int getAppId() {
            return 1;
        }

        @Override
        public String getPackageName() {
            return "com.tencent.mm";
        }

        @Override
        public AppMessage createAppMessage(String sender, String title, int messageCount) {
            // Sender and count are both recomputed from the notification: the passed messageCount
            // is discarded and replaced by the count derived from the title.
            sender = WechatUtils.getWechatContentTitle(sender, title);
            messageCount = WechatUtils.getNewWechatCount(title);
            return super.createAppMessage(sender, title, messageCount);
        }
    },

    QQ {
        @Override
        public int getAppId() {
            return 2;
        }

        @Override
        public String getPackageName() {
            return "com.tencent.mobileqq";
        }
    },

    FACEBOOK {
        @Override
        public int getAppId() {
            return 7;
        }

        @Override
        public String getPackageName() {
            return "com.facebook.katana";
        }
    },

    TWITTER {
        @Override
        public int getAppId() {
            return 8;
        }

        @Override
        public String getPackageName() {
            return "com.twitter.android";
        }
    },

    LINE {
        @Override
        public int getAppId() {
            return 9;
        }

        @Override
        public String getPackageName() {
            return "jp.naver.line.android";
        }
    },

    GMAIL {
        @Override
        public int getAppId() {
            return 10;
        }

        @Override
        public String getPackageName() {
            return "com.google.android.gm";
        }
    },

    WHATSAPP {
        @Override
        public int getAppId() {
            return 11;
        }

        @Override
        public String getPackageName() {
            return "com.whatsapp";
        }
    },

    SE_WELLNESS {
        @Override
        public int getAppId() {
            // The top three ids sit at the end of the 16-bit range (0xffff - 2 = 65533 up to
            // 65535). MessageRegistry.nextFreeAppId stops below 0xffff - 3, so custom types never
            // take them.
            return 0xffff - 2;
        }

        @Override
        public String getPackageName() {
            return "com.sewellness.android";
        }
    },

    KAKAO {
        @Override
        public int getAppId() {
            return 0xffff - 1;
        }

        @Override
        public String getPackageName() {
            return "com.kakao.talk";
        }
    },

    CALROVIA_APP {
        @Override
        public int getAppId() {
            return 0xffff;
        }

        @Override
        public String getPackageName() {
            return "gz.calrovia.weidong";
        }
    };

    @Override
    public int getAppId() {
        return 0;
    }

    @Override
    public String getPackageName() {
        return null;
    }
}
