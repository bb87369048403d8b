/*
 * Plugs the band device type into the BLE core and forwards app requests to connected bands. init
 * must run first: it stores the shared device manager, subscribes this object to ANCS
 * notifications, maps band command codes to the model classes that parse their payloads, registers
 * BandDevice as the peripheral class for this type, and lists characteristic UUIDs that the
 * serializer skips. The per-device methods then look up a peripheral by MAC in the manager's map
 * and delegate to BandDevice. syncData and inputRandomNumber report problems by throwing, while
 * readBatteryInfo and setDialPlate report them through their callbacks. getWeathers fetches
 * weather over HTTPS, independent of any device.
 */
package com.calrovia.android.ble.device.band;

import com.annimon.stream.Optional;
import com.calrovia.android.ble.core.aggregate.DeviceEntry;
import com.calrovia.android.ble.core.aggregate.Peripheral;
import com.calrovia.android.ble.core.application.ApplicationContext;
import com.calrovia.android.ble.core.application.BleDeviceManager;
import com.calrovia.android.ble.core.application.model.enums.ConfigStatus;
import com.calrovia.android.ble.core.application.model.enums.ConnectionState;
import com.calrovia.android.ble.core.helper.DeviceFactory;
import com.calrovia.android.ble.core.helper.HttpUtils;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.core.serializer.SerializerConfig;
import com.calrovia.android.ble.core.serializer.SerializerRegistry;
import com.calrovia.android.ble.device.band.ancs.AncsManager;
import com.calrovia.android.ble.device.band.ancs.model.ByteSerializable;
import com.calrovia.android.ble.device.band.model.BatteryInfo;
import com.calrovia.android.ble.device.band.model.BloodOxygen;
import com.calrovia.android.ble.device.band.model.Calories;
import com.calrovia.android.ble.device.band.model.ControlCommand;
import com.calrovia.android.ble.device.band.model.DailyMeasureData;
import com.calrovia.android.ble.device.band.model.HeartRateStatistic;
import com.calrovia.android.ble.device.band.model.HeartRates;
import com.calrovia.android.ble.device.band.model.Meditation;
import com.calrovia.android.ble.device.band.model.Pace;
import com.calrovia.android.ble.device.band.model.Pitch;
import com.calrovia.android.ble.device.band.model.Pressure;
import com.calrovia.android.ble.device.band.model.RestingHeartRate;
import com.calrovia.android.ble.device.band.model.Sleep;
import com.calrovia.android.ble.device.band.model.SleepAnalysisResult;
import com.calrovia.android.ble.device.band.model.SleepBloodOxygen;
import com.calrovia.android.ble.device.band.model.SportApplyResult;
import com.calrovia.android.ble.device.band.model.SportNotify;
import com.calrovia.android.ble.device.band.model.SportReport;
import com.calrovia.android.ble.device.band.model.Step;
import com.calrovia.android.ble.device.band.model.config.FileDialPlate;
import com.calrovia.android.ble.device.band.model.config.SynchronizeData;
import com.calrovia.android.ble.device.band.model.config.Weathers;
import com.calrovia.android.ble.device.band.protocol.BandCommand;
import com.calrovia.android.ble.device.band.protocol.BandDevice;
import com.calrovia.android.ble.device.band.protocol.GattService;
import com.calrovia.android.ble.device.band.uuid.BandUuid;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * 手环类实现
 */

public class Band implements DeviceEntry, Consumer<ByteSerializable> {
    //设备管理器
    private BleDeviceManager deviceManager;

    /**
     * 初始化
     */
    @Override
    public void init(BleDeviceManager deviceManager) {
        // The manager is stored before the ANCS subscription so that a notification arriving right
        // after subscribing finds it set in accept.
        this.deviceManager = deviceManager;
        //ANCS 注册监听
        AncsManager.getInstance().subscribe(ApplicationContext.context, this);
        //自定义序列化注册解析
        SerializerRegistry.getInstance().register(BandCommand.SPORTS_CALORIE_DATA,Calories.class);
        //自定义序列化注册解析
        SerializerRegistry.getInstance().register(BandCommand.RUNNING_CALORIE_DATA,Calories.class);
        //自定义序列化注册解析
        SerializerRegistry.getInstance().register(BandCommand.DAILY_MEASUREMENT_DATA,DailyMeasureData.class);
        //自定义序列化注册解析
        SerializerRegistry.getInstance().register(BandCommand.PER_HOUR_MEASUREMENT_DATA,DailyMeasureData.class);
        //自定义序列化注册解析
        SerializerRegistry.getInstance().register(BandCommand.HEART_RATE_DATA,HeartRates.class);
        //自定义序列化注册解析
        SerializerRegistry.getInstance().register(BandCommand.RUNNING_HEART_RATE_DATA,HeartRates.class);
        //自定义序列化注册解析
        SerializerRegistry.getInstance().register(BandCommand.SPORTS_HEART_RATE_DATA,HeartRates.class);
        // Each register call ties one BandCommand code to the class that parses payloads carrying
        // that code, and several codes share a class, such as the three heart-rate streams mapped
        // to HeartRates.
        SerializerRegistry.getInstance().register(BandCommand.HEART_RATE_STATISTICS, HeartRateStatistic.class);
        SerializerRegistry.getInstance().register(BandCommand.PEDOMETER_CONTROL, ControlCommand.class);
        //自定义序列化注册解析
        SerializerRegistry.getInstance().register(BandCommand.RUNNING_STATUS_DATA,SportReport.class);
        //自定义序列化注册解析
        SerializerRegistry.getInstance().register(BandCommand.SLEEP_DATA,Sleep.class);
        //自定义序列化注册解析
        SerializerRegistry.getInstance().register(BandCommand.SPORTS_PACE_DATA,Pace.class);
        SerializerRegistry.getInstance().register(BandCommand.SPORTS_MODE_NOTIFY,SportNotify.class);
        SerializerRegistry.getInstance().register(BandCommand.PEDOMETER_REPORT_APPLY_SPORT_STATUS, SportApplyResult.class);
        //自定义序列化注册解析
        SerializerRegistry.getInstance().register(BandCommand.SPORTS_STATUS_DATA,SportReport.class);
        //自定义序列化注册解析
        SerializerRegistry.getInstance().register(BandCommand.PEDOMETER_REPORT_APPLY_SPORT_STATUS, SportApplyResult.class);
        //自定义序列化注册解析
        SerializerRegistry.getInstance().register(BandCommand.SLEEP_ANALYSIS_RESULT,SleepAnalysisResult.class);
        SerializerRegistry.getInstance().register(BandCommand.BLOOD_OXYGEN,BloodOxygen.class);
        SerializerRegistry.getInstance().register(BandCommand.MEDITATION,Meditation.class);
        SerializerRegistry.getInstance().register(BandCommand.RESTING_HEART_RATE,RestingHeartRate.class);

        SerializerRegistry.getInstance().register(BandCommand.SLEEP_BLOOD_OXYGEN,SleepBloodOxygen.class);
        SerializerRegistry.getInstance().register(BandCommand.PITCH_DATA,Pitch.class);
        SerializerRegistry.getInstance().register(BandCommand.SPORT_REPORT_NEW,SportReport.class);
        SerializerRegistry.getInstance().register(BandCommand.PRESSURE_DATA,Pressure.class);
        SerializerRegistry.getInstance().register(BandCommand.PEDOMETER_CONTROL, ControlCommand.class);
        SerializerRegistry.getInstance().register(BandCommand.NEW_DAILY_MEASURE_DATA,DailyMeasureData.class);
        SerializerRegistry.getInstance().register(BandCommand.STEP_HISTORY, Step.class);
        SerializerRegistry.getInstance().register(BandCommand.STEP_TODAY, Step.class);
        SerializerRegistry.getInstance().register(BandCommand.HEARTRATE_TODAY, HeartRates.class);
        SerializerRegistry.getInstance().register(BandCommand.HEART_RATE_ALL, HeartRates.class);
        SerializerRegistry.getInstance().register(BandCommand.SPORTS_PACE_DATA, Pace.class);
        //注册设备
        DeviceFactory.register(getDeviceType(), BandDevice.class);
        //自定义无需解析服务特征值
        SerializerConfig.addIgnore(BandUuid.STANDARD_HEART_RATE_MEASUREMENT_UUID.getUuid());
        // Values from these characteristics, such as the standard heart-rate measurement and the
        // OTA and product-testing channels, are left out of the registry-based parsing set up
        // above.
        SerializerConfig.addIgnore(BandUuid.PEDOMETER_A5_PRODUCT_TESTING_UUID.getUuid());
        SerializerConfig.addIgnore(BandUuid.PEDOMETER_A5_OTA_UUID.getUuid());
        SerializerConfig.addIgnore(BandUuid.PEDOMETER_A5_504.getUuid());
        SerializerConfig.addIgnore(BandUuid.PEDOMETER_A5_505.getUuid());
        SerializerConfig.addIgnore(BandUuid.PEDOMETER_A5_506.getUuid());
        SerializerConfig.addIgnore(BandUuid.PEDOMETER_A5_507.getUuid());
        SerializerConfig.addIgnore(BandUuid.PEDOMETER_A5_508.getUuid());
        Logger.i(LogTag.NOR, "band module initialized");
    }

    /**
     * ANCS 消息回调
     */
    @Override
    public void accept(ByteSerializable byteSerializable) throws Exception {
        // Every band of this device type gets the same serialized bytes, and if no peripheral
        // matches, nothing is sent.
        if (byteSerializable == null) return;
        // A null map means no peripherals are tracked, so the message is dropped rather than
        // failing with a NullPointerException.
        if (deviceManager.getPeripheral() == null) return;
        for (Peripheral peripheral : deviceManager.getPeripheral().values()) {
            // The cast below relies on peripherals of this type being created as BandDevice,
            // through the DeviceFactory registration in init.
            if (getDeviceType().equals(peripheral.getDeviceInfo().getDeviceType())) {
                ((BandDevice) peripheral).sendANCSMessage(byteSerializable.serialize());
            }
        }
    }

    /**
     * 同步数据
     */
    public void syncData(String mac, SynchronizeData synchronizeData) {
        // synchronizeData is dereferenced here before any check, so a null argument fails at this
        // line.
        Logger.i(LogTag.NOR, mac, "start sync data,type = " + synchronizeData.getType());
        Map<String, Peripheral> peripherals = deviceManager.getPeripheral();
        // The map is fetched before this check, so an uninitialized manager must still return a
        // usable map for the check to be reached.
        if (!deviceManager.isInitialized()) {
            throw new IllegalStateException("unInitialized");
        }
        if (!peripherals.containsKey(mac)) {
            throw new IllegalStateException("illegal mac address");
        }
        Peripheral peripheral = peripherals.get(mac);
        if (peripheral instanceof BandDevice) {
            BandDevice band = (BandDevice) peripheral;
            // The second argument to updateConfig is null, so no completion callback is passed
            // along.
            band.updateConfig(synchronizeData, null);
        } else {
            throw new IllegalArgumentException("当前设备无需随机数配对");
        }
    }

    /**
     * 读取电量信息
     */
    public void readBatteryInfo(String mac, Consumer<BatteryInfo> consumer) {
        // Apart from the uninitialized case, failures never throw to the caller: the consumer
        // receives null for an unknown MAC, a peripheral that is not a BandDevice, or any
        // exception raised along the way.
        Logger.i(LogTag.NOR, mac, "read battery info");
        Map<String, Peripheral> peripherals = deviceManager.getPeripheral();
        if (!deviceManager.isInitialized()) {
            throw new IllegalStateException("unInitialized");
        }
        // A null consumer makes the call a no-op, because there would be nowhere to deliver the
        // result.
        if (consumer == null) {
            return;
        }
        try {
            if (!peripherals.containsKey(mac)) {
                consumer.accept(null);
                return;
            }
            Peripheral peripheral = peripherals.get(mac);
            if (peripheral instanceof BandDevice) {
                BandDevice band = (BandDevice) peripheral;
                band.readBatteryInfo(consumer);
            } else {
                consumer.accept(null);
            }
        } catch (Exception e) {
            // A null exception message, such as from a bare NullPointerException, is logged as
            // "NPE".
            Logger.e(LogTag.NOR, mac, Optional.ofNullable(e.getMessage()).orElse("NPE"));
            try {
                // The consumer itself may throw, so the fallback call is guarded and only logged.
                consumer.accept(null);
            } catch (Exception e1) {
                Logger.e(LogTag.NOR, mac, Optional.ofNullable(e1.getMessage()).orElse("NPE"));
            }
        }
    }

    /**
     * 输入随机数
     */
    public void inputRandomNumber(String mac, String random) {
        // Unlike readBatteryInfo, an unknown MAC or a device that is not a BandDevice throws
        // instead of being reported through a callback.
        Logger.i(LogTag.NOR, mac, "input random number");
        Map<String, Peripheral> peripherals = deviceManager.getPeripheral();
        if (!deviceManager.isInitialized()) {
            throw new IllegalStateException("unInitialized");
        }
        if (!peripherals.containsKey(mac)) {
            throw new IllegalStateException("illegal mac address");
        }
        Peripheral peripheral = peripherals.get(mac);
        if (peripheral instanceof BandDevice) {
            BandDevice band = (BandDevice) peripheral;
            band.writeRandomNumber(random);
        } else {
            throw new IllegalArgumentException("当前设备无需随机数配对");
        }
    }


    /**
     * 设置表盘
     */
    public void setDialPlate(String mac, FileDialPlate dialPlate, Consumer<ConfigStatus> successed) {
        Logger.i(LogTag.NOR, mac, "set dialPlate, fileDialPlate = " + dialPlate);
        Map<String, Peripheral> peripherals = deviceManager.getPeripheral();
        if (!deviceManager.isInitialized()) {
            throw new IllegalStateException("unInitialized");
        }
        // This log line handles a null dialPlate so that it cannot throw before the callback path
        // begins.
        Logger.i(LogTag.NOR, mac, "update config " + (dialPlate == null ? null : dialPlate.getCommand()));
        try {
            // The checks run in a fixed order, and the first one that fails gives its status. For
            // example, a known MAC whose band is disconnected yields DEVICE_NOT_CONNECTED, and the
            // connection state is never checked for an unknown MAC.
            if (dialPlate == null) {
                successed.accept(ConfigStatus.UN_SUPPORT_CONFIG_ITEM);
                return;
            }
            if (!peripherals.containsKey(mac)) {
                successed.accept(ConfigStatus.DEVICE_NOT_FOUND);
                return;
            }
            // Unlike readBatteryInfo, the cast is unchecked, so a peripheral of another class
            // throws ClassCastException, which the catch below turns into ConfigStatus.FAILED.
            BandDevice peripheral = (BandDevice) peripherals.get(mac);
            if (peripheral.getConnectionState() != ConnectionState.CONNECTED) {
                successed.accept(ConfigStatus.DEVICE_NOT_CONNECTED);
                return;
            }
            // On success, the final status is delivered by BandDevice.setDialPlate through the
            // same callback.
            peripheral.setDialPlate(dialPlate, successed);
        } catch (Exception e) {
            Logger.e(LogTag.NOR, mac, Optional.ofNullable(e.getMessage()).orElse("NPE"));
            try {
                successed.accept(ConfigStatus.FAILED);
            } catch (Exception e1) {
                Logger.e(LogTag.NOR, mac, Optional.ofNullable(e1.getMessage()).orElse("NPE"));
            }
        }
    }

    /**
     * 获取天气信息
     */
    public void getWeathers(double lon, double lat, String adCode, Consumer<Weathers> consumer) {
        // Observable.create defers the network call until subscription, so the request runs on the
        // io scheduler chosen below and not on the calling thread.
        Observable<Weathers> observable = Observable.create((ObservableEmitter<Weathers> emitter) -> {
            HttpsURLConnection connection = HttpUtils.createPostConnection("https://api-r1.example/device-rest/api/weather/v1.0/local/weather/get");
            try {
                JSONObject object = new JSONObject();
                object.put("lng", lon);
                object.put("lat", lat);
                object.put("adCode", adCode);
                HttpUtils.setRequestBody(connection, object);
                // getResponseCode sends the request written by setRequestBody and blocks until the
                // status line arrives, and only HTTP 200 counts as success.
                int responseCode = connection.getResponseCode();
                if (responseCode != 200) {
                    Logger.e(LogTag.NET, "Could not retrieve response code from HttpUrlConnection." + responseCode);
                    // RxJava 2 does not accept a null onNext value and signals a
                    // NullPointerException to onError instead, so a non-200 response ends in the
                    // error handler below, which passes null to the consumer.
                    emitter.onNext(null);
                    return;
                }
                String body = HttpUtils.getResponseBody(connection);
                JSONObject json = new JSONObject(body);
                // Only the "data" object of the response is parsed, and optJSONObject returns null
                // when that key is missing instead of throwing.
                Weathers weathers = Weathers.fromJSONObject(json.optJSONObject("data"));
                emitter.onNext(weathers);
            } finally {
                // The connection is closed on every path out of the emitter, including the early
                // return and any thrown exception.
                connection.disconnect();
            }
        });
        // Subscribing on Schedulers.io keeps the blocking HTTP work off the main thread, and
        // observeOn delivers the result on the Android main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // If this logging or the consumer throws, RxJava routes the error to the
                    // throwable handler, so the consumer can be called a second time with null.
                    Logger.i(LogTag.NOR, "get weather response:" + resp.toString());
                    if (consumer != null) {
                        consumer.accept(resp);
                    }
                }, throwable -> {
                    if (consumer != null) {
                        consumer.accept(null);
                    }
                });
    }

    @Override
    public UUID getService() {
        // This is the GATT service UUID of the band protocol, returned to the core through the
        // DeviceEntry interface.
        return GattService.PROTOCOL.getUuid();
    }

    @Override
    public String getDeviceType() {
        // For this class the result is "Band", and a subclass would return its own simple name,
        // which would change both the factory key and the matching in accept.
        return this.getClass().getSimpleName();
    }

    @Override
    public void destroy() {
        // Unsubscribe errors are swallowed so that teardown always completes, and the serializer
        // and factory registrations made in init are left in place.
        Logger.i(LogTag.NOR, "band module destroy");
        try {
            AncsManager.getInstance().unsubscribe();
        } catch (Exception ignored) {

        }
    }
}
