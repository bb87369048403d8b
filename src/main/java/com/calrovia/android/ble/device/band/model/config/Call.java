/*
 * Describes one notification reminder the phone pushes to the band: a built-in reminder kind with
 * vibration settings, or a custom app identified by its registered id. createBuffer picks one of
 * two payload layouts from reminderType, getCommand picks the matching command, and both must
 * agree. Building the payload also records the enabled state in AncsManager through
 * ReminderType.enable. defaultValue produces one enabled Call for each built-in app-style reminder
 * kind.
 */
package com.calrovia.android.ble.device.band.model.config;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.calrovia.android.ble.core.serializer.AbstractConfig;
import com.calrovia.android.ble.core.serializer.Command;
import com.calrovia.android.ble.core.serializer.DataType;
import com.calrovia.android.ble.device.band.ancs.AncsManager;
import com.calrovia.android.ble.device.band.ancs.app.NotificationApp;
import com.calrovia.android.ble.device.band.model.enums.VibrationMode;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

@DataType(1)
public class Call extends AbstractConfig {
    /**
     * Must be set before createBuffer; a null value throws when the 7-byte layout reads its value.
     */
    private ReminderType reminderType;
    private boolean enable = true;
    private short delay;
    private VibrationMode vibrationMode = VibrationMode.CONTINUOUS_VIBRATION;
    private short vibrationTime = 60;
    private int vibrationLevel = 9;
    private int vibrationLevel1 = 9;

    /**
     * -1 means no id yet; createBuffer then registers appPackageName and keeps the returned id, so
     * later payloads reuse it.
     */
    private int appId = -1;
    private String appPackageName;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setDelay(short delay) {
        this.delay = delay;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setReminderType(ReminderType reminderType) {
        this.reminderType = reminderType;
    }

    public void setVibrationLevel(int vibrationLevel) {
        this.vibrationLevel = vibrationLevel;
    }

    public void setVibrationLevel1(int vibrationLevel1) {
        this.vibrationLevel1 = vibrationLevel1;
    }

    public void setVibrationMode(VibrationMode vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    public void setVibrationTime(short vibrationTime) {
        this.vibrationTime = vibrationTime;
    }

    /**
     * Checked from the other side in equals, so a subclass that overrides it can refuse equality
     * with a plain Call.
     */
    protected boolean canEqual(Object o) {
        return o instanceof Call;
    }

    // Equality only considers the reminder type and the package name
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Call)) return false;
        Call other = (Call) o;
        if (!other.canEqual(this)) return false;
        ReminderType thisReminderType = getReminderType();
        ReminderType otherReminderType = other.getReminderType();
        if (thisReminderType == null ? otherReminderType != null : !thisReminderType.equals(otherReminderType)) {
            return false;
        }
        String thisPackageName = getAppPackageName();
        String otherPackageName = other.getAppPackageName();
        if (thisPackageName == null ? otherPackageName != null : !thisPackageName.equals(otherPackageName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        ReminderType reminderType = getReminderType();
        // Uses the same two fields as equals, with 43 standing in for null, so equal Calls hash
        // alike.
        result = result * 59 + (reminderType == null ? 43 : reminderType.hashCode());
        String appPackageName = getAppPackageName();
        result = result * 59 + (appPackageName == null ? 43 : appPackageName.hashCode());
        return result;
    }

    public ReminderType getReminderType() {
        return reminderType;
    }

    public boolean isEnable() {
        return enable;
    }

    public short getDelay() {
        return delay;
    }

    public VibrationMode getVibrationMode() {
        return vibrationMode;
    }

    public short getVibrationTime() {
        return vibrationTime;
    }

    public int getVibrationLevel() {
        return vibrationLevel;
    }

    public int getVibrationLevel1() {
        return vibrationLevel1;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public int getAppId() {
        return appId;
    }

    @Override
    public ByteBuffer createBuffer() {
        // Registration happens here, on first serialization, not when the package name is set.
        if (appId == -1) {
            appId = AncsManager.getInstance().registerMessageType(appPackageName);
        }
        // The custom layout carries no vibration fields, hence 5 bytes against 7.
        ByteBuffer buffer = ByteBuffer.allocate(reminderType == ReminderType.CUSTOM
                ? 5
                : 7).order(ByteOrder.BIG_ENDIAN);
        if (reminderType != ReminderType.CUSTOM) {
            // Each field is cast to one byte, so only its low 8 bits are sent; the defaults send
            // vibration time 60 and both levels 9.
            buffer.put((byte) reminderType.value)
                    .put((byte) (enable ? 1 : 0))
                    .put((byte) delay)
                    .put((byte) vibrationMode.getValue())
                    .put((byte) vibrationTime)
                    .put((byte) vibrationLevel)
                    .put((byte) vibrationLevel1);
        } else {
            // Custom layout: enable flag, the fixed bytes 0xFF and 0x02, then appId as a
            // big-endian short; appId 300 becomes 0x01 0x2C.
            buffer.put((byte) (enable ? 1 : 0))
                    .put((byte) -1)
                    .put((byte) 2)
                    .putShort((short) appId);
        }
        // Runs after the payload is built, so the local enabled state tracks what was just
        // serialized.
        reminderType.enable(enable);
        return buffer;
    }

    @Override
    public Command getCommand() {
        // A custom reminder goes out on the app-id enable command; every other kind uses the call
        // reminder command.
        return reminderType == ReminderType.CUSTOM
                ? BandCommand.PUSH_MESSAGE_REMINDER_APP_ID_ENABLE
                : BandCommand.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
    }

    @Override
    public List<? extends AbstractConfig> defaultValue() {
        // Of the 15 reminder kinds, UNKNOWN, MESSAGE, DISCONNECT and CUSTOM are skipped, leaving
        // 11 defaults.
        return Stream.of(ReminderType.values())
                .filter(reminderType -> reminderType != ReminderType.DISCONNECT
                        && reminderType != ReminderType.CUSTOM
                        && reminderType != ReminderType.UNKNOWN
                        && reminderType != ReminderType.MESSAGE)
                .map(reminderType -> {
                    // A fresh Call carries the field defaults: enabled, continuous vibration, time
                    // 60, both levels 9.
                    Call call = new Call();
                    call.setReminderType(reminderType);
                    // Marks each default kind enabled in AncsManager while the list is built,
                    // before anything is sent.
                    reminderType.enable(true);
                    return call;
                })
                .collect(Collectors.toList());
    }

    /**
     * value is the byte sent as the reminder type. Constants with a body map to a NotificationApp
     * id; the rest keep the base getAppId.
     */
    public enum ReminderType {
        UNKNOWN(0),
        CALL(1),
        MESSAGE(2),
        DISCONNECT(3),
        SMS(4) {
            @Override
            int getAppId() {
                return NotificationApp.SMS.getAppId();
            }
        },
        WECHAT(5) {
            @Override
            int getAppId() {
                return NotificationApp.WECHAT.getAppId();
            }
        },
        QQ(6) {
            @Override
            int getAppId() {
                return NotificationApp.QQ.getAppId();
            }
        },
        FACEBOOK(7) {
            @Override
            int getAppId() {
                return NotificationApp.FACEBOOK.getAppId();
            }
        },
        TWITTER(8) {
            @Override
            int getAppId() {
                return NotificationApp.TWITTER.getAppId();
            }
        },
        LINE(9) {
            @Override
            int getAppId() {
                return NotificationApp.LINE.getAppId();
            }
        },
        GMAIL(10) {
            @Override
            int getAppId() {
                return NotificationApp.GMAIL.getAppId();
            }
        },
        KAKAOTALK(11) {
            @Override
            int getAppId() {
                return NotificationApp.KAKAO.getAppId();
            }
        },
        WHATSAPP(12) {
            @Override
            int getAppId() {
                return NotificationApp.WHATSAPP.getAppId();
            }
        },
        SEWELLNESS(254) {
            @Override
            int getAppId() {
                return NotificationApp.SE_WELLNESS.getAppId();
            }
        },
        CUSTOM(255);

        private int value;

        ReminderType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * For kinds without an override this passes -1 to AncsManager.
         */
        public void enable(boolean enable) {
            AncsManager.getInstance().setAppMessageEnable(getAppId(), enable);
        }

        int getAppId() {
            return -1;
        }
    }
}
