/*
 * Maps each band protocol command byte to an enum constant and, for some constants, to a reply the
 * phone writes back. fromCommand turns a received command value into a constant. getAction gives a
 * handler that builds a CommandFrame and writes it through device.getLayer(). nextCommand names
 * what should follow, so pairing state or pairing random leads to PEDOMETER_PAIRING_CONFIRM and
 * then to PUSH_CONTROL_STATUS. decode turns a frame payload into measurement objects from
 * SerializerRegistry. The handlers share state kept on BandDevice: the binding, recovery and
 * confirm-bind flags, the bind code and the random number.
 */
package com.calrovia.android.ble.device.band.protocol;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.calrovia.android.ble.core.application.BleDeviceManager;
import com.calrovia.android.ble.core.application.model.enums.BindState;
import com.calrovia.android.ble.core.application.model.enums.ConnectionState;
import com.calrovia.android.ble.core.helper.ByteUtils;
import com.calrovia.android.ble.core.helper.ConvertUtils;
import com.calrovia.android.ble.core.helper.TimeUtils;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.serializer.AbstractMutiMeasureData;
import com.calrovia.android.ble.core.serializer.Command;
import com.calrovia.android.ble.core.serializer.SerializerRegistry;
import com.calrovia.android.ble.core.serializer.action.CommandAction;
import com.calrovia.android.ble.core.serializer.frame.Response;
import com.calrovia.android.ble.device.band.model.config.SynchronizeData;

import io.reactivex.Observable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Constants without a body keep the defaults declared below the list: no action, no wait command
 * and no next command.
 */
public enum BandCommand implements Command<BandDevice, CommandFrame> {

    // 异常返回
    EXCEPTION(0xFF),
    // 未知
    UNKNOWN(0xFE),
    // 脉冲
    REALTIME_HR(0x00),
    HEART_RATE_ALL(0x10),
    PITCH_DATA(0x13),
    SPORT_REPORT_NEW(0x14),
    NEW_DAILY_MEASURE_DATA(0x1B),
    PRESSURE_DATA(0x1D),
    /**
     * Answers the band's login frame, picking one of three payloads from the binding flag, the
     * reported model and the recovery flag.
     */
    LOGIN(0x62) {
        @Override
        public CommandAction<BandDevice> getAction() {
            return (response, device) -> {
                sendLogin(response, device);
            };
        }

        private void sendLogin(Response response, BandDevice device) {

            // byte 18 of the request carries the device model, 3 when absent
            int model = response.getPayload().length >= 19 ? ByteUtils.toInt(response.getPayload()[18]) : 0x03;
            byte[] payload;
            // While binding, or for model 4, the reply is short: in recovery it is the two prefix
            // bytes plus the ASCII text "check mode", otherwise the prefix plus the low byte of
            // the bind code.
            if (device.isBinding() || model == 0x04) {
                if (device.getRecovery()) {
                    // The capacity is the text length plus 2, so the prefix and the text fill the
                    // buffer exactly and array() returns no spare bytes.
                    payload = ByteBuffer.allocate("check mode".getBytes().length + 2)
                            .put(ConvertUtils.hexStringToBytes("AA01"))
                            .put("check mode".getBytes())
                            .array();
                } else {
                    payload = ByteBuffer.allocate(3).order(ByteOrder.BIG_ENDIAN)
                            .put(ConvertUtils.hexStringToBytes("AA01"))
                            .put((byte) device.getDeviceInfo().getBindCode())
                            .array();
                }

            } else {
                // Four of the nine bytes are fixed: two prefix bytes, 0x01 and the closing 2. That
                // leaves 5 bytes for the UTC bytes and the time zone, and anything longer makes
                // put throw BufferOverflowException.
                payload = ByteBuffer.allocate(9).order(ByteOrder.BIG_ENDIAN)
                        .put(ConvertUtils.hexStringToBytes("AA01"))
                        .put((byte) 0x01)
                        .put(TimeUtils.getUtcBytes())
                        .put(TimeUtils.getTimeZone())
                        .put((byte) 2)
                        .array();
            }
            CommandFrame frame = new CommandFrame();
            // -128 is 0x80, the same high bit that FramedPacket.fromBytes tests to recognise the
            // first frame of a packet.
            frame.setPacketSerialNumber(new byte[]{-128, 1});
            frame.setPayload(payload);
            // The payload is the same either way, but in recovery it is sent under RECOVERY (0xFD)
            // rather than LOGIN.
            if (device.getRecovery()) {
                frame.setCommand(BandCommand.RECOVERY);
            } else {
                frame.setCommand(LOGIN);
            }
            frame.setAckFrame(false);
            // The recovery flag is cleared before the write, so the next login frame takes the
            // normal path.
            device.setRecovery(false);
            device.getLayer().writeValue(frame, null);
        }
    },
    TLV_SETTINGS(0xFB),

    /**
     * When RECOVERY is the current command, this clears the recovery flag and drops the link with
     * tempDisconnect, then returns the default null, so nothing follows.
     */
    RECOVERY(0xFD) {
        @Override
        public Command<BandDevice, CommandFrame> nextCommand(BandDevice target) {
            target.setRecovery(false);
            target.tempDisconnect();
            return super.nextCommand(target);
        }
    },

    PACKET_RESPONSE_COMMAND(0x01),
    PUSH_CALL_MESSAGE(0x02),
    PUSH_ANCS_MESSAGE(0x03),

    /**
     * -----------------Pedometer config start ------------------------------
     */

    PUSH_USER_INFO_TO_PEDOMETER(0x68),
    PUSH_ALARM_CLOCK_TO_PEDOMETER(0x69),  // 同步闹钟
    PUSH_CALLS_TO_REMIND_TO_PEDOMETER(0x6A),
    PUSH_HEART_RATE_DETECTION_PEDOMETER(0x6D),
    PUSH_SEDENTARY_TO_PEDOMETER(0x6E), // 设置久坐时间及久坐灵敏度 0 off 1 on
    PUSH_ANTI_LOST(0x6F),
    PUSH_HEART_DETECTION(0x76),  // 开/关手动测心率 0 off 1 on
    PUSH_ATNIGHT(0x77),  // 开/关夜间模式 0 off 1 on
    PUSH_DISTURB(0xB3),  // 开启／关闭勿扰 0 off 1 on
    PUSH_MESSAGE_REMINDER_APP_ID_ENABLE(0xB6),  // 单品消息应用开关列表
    NEW_EVENT_REMINDER(0xB8),  // 事件提醒 （多事件 ）
    PUSH_WEARING_WAY(0x7A),
    PUSH_SCREEN_MODE(0x7D), // 开/关接近亮屏 0 off 1 on
    PUSH_PAGE_CUSTOM(0x7E), // 页面管理 0 off 1 on
    SLEEP_ANALYSIS_RESULT(0x82),
    BLOOD_OXYGEN(0x83),
    MEDITATION(0x84),
    RESTING_HEART_RATE(0x85),
    STEP_HISTORY(0x86),
    STEP_TODAY(0x88),
    HEARTRATE_TODAY(0x89),
    /**
     * Acknowledges the end of a synchronisation. The ack echoes the packet serial number and the
     * command byte and adds a status byte of 1.
     */
    DATA_RECEIVE_END(0x8B) {
        @Override
        public CommandAction<BandDevice> getAction() {
            return (response, device) -> acknowledgeDataEnd(response, device);
        }

        private void acknowledgeDataEnd(Response response, BandDevice device) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(response.getPayload()).order(ByteOrder.BIG_ENDIAN);
            ((Buffer) byteBuffer).position(3);
            // The data type is the byte at position 3, the fourth payload byte. The null check
            // covers codes that SynchronizeData.Type.valueOf does not map, so those are only
            // logged.
            SynchronizeData.Type type = SynchronizeData.Type.valueOf(ByteUtils.toInt(byteBuffer.get()));
            Logger.i(LogTag.NOR, device.getId(),
                    "synchronize data finish: " + (type != null ? type.name() : "unregonized data type"));
            CommandFrame frame = new CommandFrame();
            frame.setPacketSerialNumber(response.getPacketSerialNumber());
            frame.setAckFrame(false);
            frame.setPayload(ByteBuffer.allocate(4)
                    .put(ConvertUtils.hexStringToBytes("AA01"))
                    .put((byte) response.getBasicCommand().getCommandValue())
                    .put((byte) 1)
                    .array());
            // Reuses the response's own command, so the frame's command matches the byte written
            // at index 2 of the payload.
            frame.setCommand((BandCommand) response.getBasicCommand());
            device.getLayer().writeValue(frame, null);
        }
    },
    SLEEP_BLOOD_OXYGEN(0x8E),
    PUSH_CLOCK_DIA_STYLE(0xA1),
    PUSH_AUTO_RECOGNITION(0xA2),
    PUSH_EVENT_REMINDER(0xA3),
    PUSH_ENCOURAGE_MULTI(0xA5),
    PUSH_WEATHER(0xA6),
    PUSH_UNIT(0x78),
    PUSH_TIME_FORMAT(0x79),
    PUSH_HEART_RATE_ALERT(0xA8),
    PUSH_GPS_STATE(0xA7),
    /**
     * Replies with 8 bytes: the prefix, 0xA9, a zero int and a zero byte, under the fixed serial
     * 0x80 0x03. It is also reached as the next command after PEDOMETER_PAIRING_CONFIRM.
     */
    PUSH_CONTROL_STATUS(0xA9) {
        @Override
        public CommandAction<BandDevice> getAction() {
            return (response, device) -> sendControlStatus(response, device);
        }

        private void sendControlStatus(Response response, BandDevice device) {
            byte[] controlStatusPayload = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN)
                    .put(ConvertUtils.hexStringToBytes("AA01"))
                    .put((byte) PUSH_CONTROL_STATUS.getCommandValue())
                    .putInt(0)
                    .put((byte) 0)
                    .array();
            CommandFrame frame = new CommandFrame();
            frame.setAckFrame(false);
            frame.setCommand(PUSH_CONTROL_STATUS);
            frame.setPayload(controlStatusPayload);
            frame.setPacketSerialNumber(new byte[]{-128, 3});
            device.getLayer().writeValue(frame, null);
        }
    },
    PUSH_SPORTS_INFO(0xAB),
    PUSH_SWIMMING_INFO(0xAC),
    PUSH_LANGUAGE(0xAA),
    PUSH_FUNCTION_SWITCH(0xAD),

    /**
     * -----------------Momo plus config star ------------------------------
     */
    PUSH_MOMBO_PLUS_ENCOURAGE_INFO(0x70), // 鼓励信息
    PUSH_MOMBO_PLUS_HEART_RATE_RANGE(0x71), // 动态心率区间
    PUSH_MOMBO_PLUS_HEART_RATE_RANGE_FOR_AGE(0x74),//多个心率区间

    /**
     * -----------------Momo plus config end ------------------------------
     */

    QUERY_DEVICE_CONFIG_INFO(0x66) {
    },

    /**
     * Answers a device-info request with a 30-byte payload echoed under the request's serial
     * number.
     */
    PEDOMETER_DEVICE_INFO(0x50) {
        @Override
        public CommandAction<BandDevice> getAction() {
            return (response, device) -> sendDeviceInfo(response, device);
        }

        private void sendDeviceInfo(Response response, BandDevice device) {

            // Fixed fields take 26 bytes: prefix 2, command 1, two floats 8, one byte 1, two ints
            // 8, six bytes 6. That leaves exactly 4 bytes for the UTC bytes, and a longer array
            // throws BufferOverflowException.
            byte[] deviceInfoPayload = ByteBuffer.allocate(30).order(ByteOrder.BIG_ENDIAN)
                    .put(ConvertUtils.hexStringToBytes("AA01"))
                    .put((byte) BandCommand.PEDOMETER_DEVICE_INFO.getCommandValue())
                    .put(TimeUtils.getUtcBytes())
                    .putFloat(75.00f)
                    .putFloat(1.80f)
                    .put((byte) 1)
                    .putInt(7000)
                    .putInt(0)
                    .put((byte) 0)
                    .put((byte) 1)
                    .put((byte) 8)
                    .put((byte) 0)
                    .put((byte) 22)
                    .put((byte) 0)
                    .array();

            // The connection state becomes CONNECTED before the reply is written.
            device.updateConnectStatus(ConnectionState.CONNECTED);
            CommandFrame frame = new CommandFrame();
            frame.setAckFrame(false);
            frame.setCommand(BandCommand.PEDOMETER_DEVICE_INFO);
            frame.setPayload(deviceInfoPayload);
            frame.setPacketSerialNumber(response.getPacketSerialNumber());
            device.getLayer().writeValue(frame, null);
        }
    },
    DAILY_MEASUREMENT_DATA(0x51),
    SLEEP_DATA(0x52),
    HEART_RATE_DATA(0x53),
    PER_HOUR_MEASUREMENT_DATA(0x57),
    SWIMMING_LAPS(0x64),

    UPLOAD_DEVICE_CONFIG_INFO(0x67),
    RUNNING_STATUS_DATA(0x72),
    RUNNING_HEART_RATE_DATA(0x73),
    HEART_RATE_STATISTICS(0x75),
    RUNNING_CALORIE_DATA(0x7F),

    SPORT_CONTROL(0xAF),

    PEDOMETER_CONTROL(0xC0),
    PEDOMETER_REPORT_APPLY_SPORT_STATUS(0xEB),
    SPORTS_MODE_NOTIFY(0xE1),
    SPORTS_STATUS_DATA(0xE2),
    /**
     * Handles the band's pairing result. Code 1 reports CANCELED_BY_DEVICE and code 2 reports
     * UNBIND_SUCCESS, and both disconnect. Any other code sets confirmBind, so nextCommand returns
     * PEDOMETER_PAIRING_CONFIRM. This constant shares 0xE3 with PEDOMETER_PAIRING_CONFIRM and is
     * declared first, so fromCommand(0xE3) returns it.
     */
    PEDOMETER_PARING_STATE(0xE3) {
        @Override
        public CommandAction<BandDevice> getAction() {
            return (response, device) -> handleBindState(response, device);
        }

        private void handleBindState(Response response, BandDevice device) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(response.getPayload()).order(ByteOrder.BIG_ENDIAN);
            ((Buffer) byteBuffer).position(3);
            // The result code is the byte at position 3; a payload shorter than 4 bytes makes get
            // throw BufferUnderflowException.
            int code = ByteUtils.toInt(byteBuffer.get());
            if (code == 1) {
                // bind failed
                device.getBindReceiver().onReceiveBindState(BindState.CANCELED_BY_DEVICE);
                device.disconnect();
            } else if (code == 2) {
                // Device unbound
                device.getBindReceiver().onReceiveBindState(BindState.UNBIND_SUCCESS);
                device.disconnect();
            } else {
                device.setConfirmBind(true);
            }
        }

        @Override
        public Command<BandDevice, CommandFrame> nextCommand(BandDevice device) {
            // A null here ends the chain, which happens after a failure or unbind code because
            // confirmBind is then not set by this handler.
            return device.isConfirmBind() ? PEDOMETER_PAIRING_CONFIRM : null;
        }
    },
    SPORTS_PACE_DATA(0xE4),
    SPORTS_HEART_RATE_DATA(0xE5),
    SPORTS_CALORIE_DATA(0xE6),
    HEART_BEAT_DATA(0xE8),
    DEVICE_LOG_INFO(0xEA),
    NEW_MEASURE_DATA(0xE9),

    /**
     * Receives a six-byte random value and stores it as a string on the device info. With bind
     * code 5 no user prompt is raised and nextCommand moves straight to confirmation.
     */
    PEDOMETER_PAIRING_RANDOM(0x7B) {
        @Override
        public CommandAction<BandDevice> getAction() {
            return (response, device) -> handlePairingRandom(response, device);
        }

        private void handlePairingRandom(Response response, BandDevice device) {
            ByteBuffer payloadBuffer = ByteBuffer.wrap(response.getPayload()).order(ByteOrder.BIG_ENDIAN);
            ((Buffer) payloadBuffer).position(3);
            byte[] asciiCodes = new byte[6];
            // It reads positions 3 to 8, so the payload must hold at least 9 bytes or
            // BufferUnderflowException is thrown.
            payloadBuffer.get(asciiCodes);
            Logger.i(LogTag.APP, device.getId(), new String(asciiCodes));
            device.getDeviceInfo().setRandomNumber(ConvertUtils.asciiCodeBytes2String(asciiCodes));
            // The bind receiver is asked for the random number only when one is set and the bind
            // code is not 5.
            if (device.getBindReceiver() != null && device.getDeviceInfo().getBindCode() != 5) {
                device.getBindReceiver().onReceiveRandomNumberRequest();
            }
        }

        @Override
        public Command<BandDevice, CommandFrame> nextCommand(BandDevice device) {
            return device.getDeviceInfo().getBindCode() == 5 ? PEDOMETER_PAIRING_CONFIRM : null;
        }
    },
    /**
     * Sends the pairing confirmation, then clears the binding flag, records the MAC as bonded and
     * reports BIND_SUCCESS. PUSH_CONTROL_STATUS always follows.
     */
    PEDOMETER_PAIRING_CONFIRM(0xE3) {
        @Override
        public CommandAction<BandDevice> getAction() {
            return (response, device) -> sendPairingConfirm(response, device);
        }

        private void sendPairingConfirm(Response response, BandDevice device) {

            // Fixed fields take 13 bytes: prefix 2, command 1, 0x00, the byte 2 and two floats 8.
            // That leaves 5 bytes for the UTC bytes and the time zone, matching LOGIN's layout.
            byte[] payload = ByteBuffer.allocate(18).order(ByteOrder.BIG_ENDIAN)
                    .put(ConvertUtils.hexStringToBytes("AA01"))
                    .put((byte) PEDOMETER_PAIRING_CONFIRM.getCommandValue())
                    .put((byte) 0x00)
                    .put(TimeUtils.getUtcBytes())
                    .put(TimeUtils.getTimeZone())
                    .put((byte) 2)
                    .putFloat(75.00f)
                    .putFloat(1.80f)
                    .array();
            CommandFrame frame = new CommandFrame();
            frame.setAckFrame(false);
            frame.setPayload(payload);
            frame.setPacketSerialNumber(response.getPacketSerialNumber());
            frame.setCommand(BandCommand.PEDOMETER_PAIRING_CONFIRM);
            device.getLayer().writeValue(frame, null);
            // Clearing binding after the write means a later LOGIN takes the nine-byte path,
            // unless the band reports model 4.
            device.setBinding(false);
            BleDeviceManager.getDefaultManager().addBondedMac(device.getId());
            device.getBindReceiver().onReceiveBindState(BindState.BIND_SUCCESS);
        }

        @Override
        public Command<BandDevice, CommandFrame> nextCommand(BandDevice device) {
            return PUSH_CONTROL_STATUS;
        }
    },
    REQUEST_DATA(0xF0),
    MUSIC_CONTROL(0xF2),
    DRINK_WATER_REMINDER(0xF4),
    HEART_PERIOD(0xF6),
    /**
     * Waits one second and then writes the dial header file; a failure from the write is logged,
     * not rethrown.
     */
    FILE_DIAL_PUSH(0xF9) {
        @Override
        public CommandAction<BandDevice> getAction() {
            return (response, device) -> scheduleDialPush(response, device);
        }

        private void scheduleDialPush(Response response, BandDevice device) {
            // Observable.timer emits on RxJava's computation scheduler by default, so
            // writeHeaderFile runs off the thread that delivered the response.
            Observable.timer(1, TimeUnit.SECONDS)
                    .subscribe(t -> writeDialHeader(device, t),
                            e -> Logger.e(LogTag.NOR, device.getId(), "dial header write failed: " + e.getMessage()));
        }

        private void writeDialHeader(BandDevice device, Long t) throws Exception {
            device.getLayer().writeHeaderFile();
        }
    },
    FILE_DIAL_CONFIRM(0xFA) {
        @Override
        public CommandAction<BandDevice> getAction() {
            return (response, device) -> handleDialConfirm(response, device);
        }

        private void handleDialConfirm(Response response, BandDevice device) {

        }
    },
    ;

    /**
     * Holds the one-byte command value; values need not be unique, as 0xE3 shows.
     */
    int commandValue;

    BandCommand(int commandValue) {
        this.commandValue = commandValue;
    }

    @Override
    public int getCommandValue() {
        return commandValue;
    }

    @Override
    public int getCommandId() {
        return 0;
    }

    @Override
    public Command getWaitCommand(BandDevice target) {
        return null;
    }

    @Override
    public CommandAction<BandDevice> getAction() {
        return null;
    }

    @Override
    public Command<BandDevice, CommandFrame> nextCommand(BandDevice target) {
        return null;
    }

    @Override
    public List<AbstractMeasureData> decode(CommandFrame frame, BandDevice device) {
        try {
            AbstractMeasureData measureData = SerializerRegistry.getInstance().create(this);
            // A null from the registry means this command has no decoded data, and an empty list
            // is returned.
            if (measureData == null) {
                return Collections.emptyList();
            }
            List<AbstractMeasureData> dataList;
            if (measureData instanceof AbstractMutiMeasureData) {
                dataList = ((AbstractMutiMeasureData) measureData).decodeList(frame.getPayload());
            } else {
                measureData.decode(frame.getPayload());
                dataList = Collections.singletonList(measureData);
            }
            // The Optional lets a null list from decodeList pass through without throwing while
            // stamping.
            Stream.of(Optional.ofNullable(dataList).orElse(Collections.emptyList()))
                    .forEach(data -> attachMeasureInfo(device, data));
            return dataList;
        } catch (Exception e) {
            Logger.e(LogTag.NOR, device.getId(), e.getMessage() + " for data: " + Arrays.toString(frame.getPayload()));
            return Collections.emptyList();
        }
    }

    /**
     * Gives each decoded item a fresh random UUID and the device info of the band it came from.
     */
    private static void attachMeasureInfo(BandDevice target, AbstractMeasureData data) {
        data.setId(UUID.randomUUID().toString());
        data.setDeviceInfo(target.getDeviceInfo());
    }

    /**
     * Scans in declaration order and returns the first match, so a shared value resolves to the
     * earlier constant. An unknown value yields UNKNOWN rather than null.
     */
    public static BandCommand fromCommand(int command) {
        for (BandCommand band : values()) {
            if (band.getCommandValue() == command) {
                return band;
            }
        }
        return UNKNOWN;
    }
}
