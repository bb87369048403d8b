/*
 * Serves as the single entry point through which an app sets up the SDK, finds scales, rulers and
 * kitchen scales, connects to them, and turns raw or hmac-signed readings into QNScaleData. Setup
 * unpacks an authorisation file, checks its appId and package list, saves it into ModelConfig and
 * sets the static sdkInitialized flag, which most public methods check first. Listeners are
 * wrapped in receivers registered with LocalBroadcastManager. Each connect method stores the
 * chosen device and user in shared fields, passes them to those receivers, picks an algorithm and
 * starts the matching connection service. Outcomes reach the app through QNResultCallback, and the
 * static lastStatus keeps the latest one.
 */
package com.qn.device.out;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanConfigManager;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNExternalLogManager;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.decoder.utils.UnitTransform;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.QNAdvertiseManager;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.EightResistanceData;
import com.qingniu.scale.model.VaCustomConfig;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.model.WspCustomConfig;
import com.qingniu.scale.model.WspOTAInfo;
import com.qingniu.scale.model.vaconfig.Buzzer;
import com.qingniu.scale.model.vaconfig.VaScaleConfig;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qingniu.tape.ble.TapeBleService;
import com.qingniu.tape.model.TapeUser;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNBuzzerMode;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;
import com.yl.pack.YLPacker;
import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import sdk.core.config.ConfigManager;
import sdk.core.config.UnitConverter;
import sdk.core.receiver.BleConnectionManager;
import sdk.core.receiver.BleStateReceiver;
import sdk.core.receiver.DiscoveryReceiver;
import sdk.core.receiver.RulerEventReceiver;
import sdk.core.receiver.VaDiscoveryReceiver;
import sdk.core.util.AlgorithmMapper;
import sdk.core.util.AsyncTaskBase;
import sdk.core.util.CoordinateUtils;
import sdk.core.util.DateUtils;
import sdk.core.util.FileDataParser;
import sdk.core.util.FileUtils;
import sdk.core.util.HttpUtils;
import sdk.core.util.ModelConfig;
import sdk.core.util.ScaleScanChecker;
import sdk.core.util.SdkLogger;
import sdk.core.util.UpdateTimeStore;
import sdk.core.util.WeightConverter;

/**
 * One shared instance is created through SingletonHolder. bleDevice, currentUser, the receivers
 * and wifiInfo are instance state shared by every call, so each connect or buildProtocolHandler
 * call replaces the device and user left by an earlier one. Methods that act on "the current
 * scale", such as deleteScaleUsers or setFatMeasurementSwitch, always work on whatever the last of
 * those calls stored.
 */
public class QNBleApi implements QNUnit {

    /**
     * Holds the same text that startBleDeviceDiscovery passes literally to
     * BleScanService.startScan, so the two must be changed together or they will no longer match.
     */
    public static final String SCAN_ID = "qn-sdk-scan";
    private static final String TAG = "QNBleApi-qnsdkX-2.20.1";
    /**
     * Static and shared across calls. Every check writes it before reporting.
     * stopBleDeviceDiscovery and the uninitialised branch of setNotificationInfo report it without
     * setting it first, so their result reflects whatever call ran before them. It starts as
     * ERROR_NOT_INIT_SDK, so a call made before any setup reports that status.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    /**
     * Set true only by verifyPackageName when checkAppId returns OK. checkAppId clears it first,
     * so any re-verification that fails, including the silent one after a server fetch, switches
     * the SDK back to uninitialised.
     */
    static boolean sdkInitialized;
    private final Context context;
    /**
     * Set by connectDevice, connectUserScaleDevice, connectWspDevice and buildProtocolHandler.
     * disconnectByMac clears it 200 ms after stopping the services.
     */
    private QNBleDevice bleDevice;
    private QNUser currentUser;
    private String appId;
    private QNResultCallback dataCallback;
    private QNBleRulerDevice rulerDevice;

    /**
     * setDataListener creates scaleEventReceiver and dataEventReceiver together. Every connect
     * method and buildProtocolHandler refuses with ERROR_MISS_DATA_LISTENER while either one is
     * null, so the data listener must be set before connecting.
     */
    private ScaleEventReceiver scaleEventReceiver;
    private DataEventReceiver dataEventReceiver;
    private RulerEventReceiver heightDataReceiver;
    private DiscoveryReceiver discoveryReceiver;
    private VaDiscoveryReceiver vaEventReceiver;
    private KitchenDataReceiver kitchenDataReceiver;

    private QNBleKitchenDevice kitchenDevice;


    private OtaReceiver otaEventReceiver;

    /**
     * Filled from the authorisation file's comma-separated package list by decodeFileData and
     * loadConfig, and read by checkAppId.
     */
    private final List<String> packageNames = new ArrayList<>();
    private String filePath = "";
    private String fileData = "";

    /**
     * Runs the 200 ms delayed disconnect callbacks and is also handed to each DiscoveryReceiver.
     */
    private final ContextHandler callbackHandler;
    /**
     * Keeps, for each key, the time of the last accepted server response. fetchFileData uses it to
     * skip network requests made within 30 minutes of that time.
     */
    private final UpdateTimeStore updateTimeStore;

    private final List<String> pendingPackages = new ArrayList<>();
    private QNBleDeviceDiscoveryListener discoveryListener;
    private String notificationTitle = "";
    private String notificationContent = "";
    /**
     * Wi-Fi信息
     */
    private WSPWiFIInfo wifiInfo;
    /**
     * Registered on the real Context, because ACTION_STATE_CHANGED is a system broadcast and not a
     * local one. It therefore has to be removed with context.unregisterReceiver, as
     * setBleStateListener does, and not through LocalBroadcastManager.
     */
    private BleStateReceiver adapterStateReceiver;
    /**
     * Receives connection broadcasts and also carries the Wi-Fi config that connectDeviceSetWiFi
     * stores and that the type-140 branch of connectDevice reads back.
     */
    private BleConnectionManager bleConnectionManager;

    /**
     * MACs that registerWiFiBleDevice treats as already registered; the list itself is passed to
     * WifiRegisterTask.
     */
    private final List<String> registeredMacs = new ArrayList<>();


    /**
     * Keeps only the application context, so the singleton never pins an Activity. A default
     * QNConfig is installed right away, so ConfigManager returns a non-null config until someone
     * replaces it.
     */
    private QNBleApi(Context context) {
        this.context = context.getApplicationContext();
        callbackHandler = new ContextHandler(context.getApplicationContext());
        updateTimeStore = UpdateTimeStore.getInstance(context.getApplicationContext());
        ConfigManager.getInstance().setConfig(new QNConfig());
    }

    /**
     * The null checks make this safe to run on every initSdk call: each receiver is created and
     * registered once. The first receiver listens to local connection broadcasts; the second
     * listens to the system adapter-state broadcast.
     */
    private void registerDeviceReceivers() {
        if (this.bleConnectionManager == null) {
            this.bleConnectionManager = new BleConnectionManager();
            IntentFilter bleFilter = new IntentFilter();
            bleFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
            bleFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
            bleFilter.addAction("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED");
            bleFilter.addAction("com.qingniu.ble.BROADCAST_ON_START_INTERACTING");
            bleFilter.addAction("com.qingniu.ble.DEVICE_READY");
            bleFilter.addAction("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME");
            LocalBroadcastManager.getInstance(context).registerReceiver(this.bleConnectionManager, bleFilter);
        }

        if (this.adapterStateReceiver == null) {
            this.adapterStateReceiver = new BleStateReceiver();
            IntentFilter adapterFilter = new IntentFilter();
            adapterFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            this.context.registerReceiver(this.adapterStateReceiver, adapterFilter);
        }
    }

    /**
     * Registers the object currently held in scaleEventReceiver, so setDataListener must assign
     * that field before calling this. CONNECTION_STATE is also in the data filter, so both
     * receivers get connection changes.
     */
    private void registerUserReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_SN");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_DELETE_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_VISIT_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");

        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_RESET_RESULT");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_SET_NORMAL_SCALE_MEASURE_FAT_RESULT");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_DEVICE_SUPPORT_FUNCTION");

        LocalBroadcastManager.getInstance(context).registerReceiver(this.scaleEventReceiver, filter);
    }

    /**
     * Reads the file, removes newlines and trims it. A missing file or empty content reports
     * ERROR_FIRST_DATA_FILE_URI through the callback. Otherwise loadConfig continues, with isLocal
     * passed as its isReload flag; ResultTask always passes false, so the reload checks in
     * loadConfig are skipped on first setup.
     */
    private void initSdk2(String firstDataFilePath, boolean isLocal, QNResultCallback callback) {
        if (FileUtils.exists(context, firstDataFilePath)) {
            String localData = FileUtils.readFile(context, firstDataFilePath).replaceAll("\\n", "").trim();
            SdkLogger.warn("QNBleApi-qnsdkX-2.20.1","initSdk--初始化文件读取数据:"+localData+"；isLocal："+isLocal);
            if (localData != null) {
                if (!localData.isEmpty()) {
                    loadConfig(localData, isLocal, callback);
                } else {
                    SdkLogger.warn("QNBleApi-qnsdkX-2.20.1","initSdk--初始化文件读取数据异常,数据为空");
                    lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
                    callback.onResult(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(),CheckStatus.ERROR_FIRST_DATA_FILE_URI.getMsg());
                }
            } else {
                SdkLogger.warn("QNBleApi-qnsdkX-2.20.1","initSdk--初始化文件地址错误");
                lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
                callback.onResult(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(),CheckStatus.ERROR_FIRST_DATA_FILE_URI.getMsg());
            }
        } else {
            SdkLogger.warn("QNBleApi-qnsdkX-2.20.1","initSdk--初始化文件地址错误,firstDataFilePath:"+firstDataFilePath);
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(),CheckStatus.ERROR_FIRST_DATA_FILE_URI.getMsg());
        }
    }

    /**
     * Fails silently on a missing or empty file, with no status change and no callback. It only
     * backs up fetchFileData, after the first setup has already reported its result.
     */
    private void loadLocalFileData(String filePath) {
        if (!FileUtils.exists(context, filePath)) {
            return;
        }
        String localData = FileUtils.readFile(context, filePath).replaceAll("\\n", "").trim();
        if (localData == null) {
            return;
        }
        if (localData.isEmpty()) {
            return;
        }
        decodeFileData(localData);
    }

    /**
     * Checks appId against the ModelConfig saved just before and against packageNames. On OK it
     * installs a default scan config and sets sdkInitialized; otherwise it clears the flag.
     * decodeFileData passes a null callback, so that re-verification changes state without telling
     * the app.
     */
    private void verifyPackageName(QNResultCallback callback) {
        checkAppId(appId);
        if (lastStatus.equals(CheckStatus.OK)) {
            ScanConfigManager.getInstance().setConfig(ScanConfig.builder().build());
            sdkInitialized = true;
            if (callback != null) {
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1","包名校验成功");
        } else {
            sdkInitialized = false;
            if (callback != null) {
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            SdkLogger.warn("QNBleApi-qnsdkX-2.20.1","包名校验失败："+lastStatus.getMsg());
        }
    }

    /**
     * Re-verifies using a downloaded or cached file. A parse failure, an appId mismatch (compared
     * ignoring case) or a package missing from a non-empty list makes it return early, leaving the
     * earlier ModelConfig and sdkInitialized untouched. Otherwise it saves the new file, rebuilds
     * packageNames and re-verifies without a callback.
     */
    private void decodeFileData(String encodeData) {
        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1","decodeFileDataNet");
        String unpacked = YLPacker.unpack(encodeData);
        FileData fileData = FileDataParser.parse(unpacked);
        if (null == fileData) {
            SdkLogger.warn("QNBleApi-qnsdkX-2.20.1","decodeFileData--解析出来的数据异常："+unpacked);
            return;
        }
        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1","decodeFileData--fileData："+fileData);
        if (!appId.equalsIgnoreCase(fileData.getAppId())) {
            return;
        }
        if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
            if (!fileData.getPackageNameArray().contains(context.getPackageName())) {
                return;
            }
        }
        ModelConfig.save(fileData);
        packageNames.clear();
        if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
            // Splits on a bare comma with no trimming. For example "com.a.app, com.b.app" gives "
            // com.b.app" with a leading space, which never equals a package name in checkAppId's
            // exact comparison.
            String[] packageArray = fileData.getPackageNameArray().split(",");
            packageNames.addAll(Arrays.asList(packageArray));
        }
        verifyPackageName(null);
    }



    /**
     * Throttles to one network fetch per 1,800,000 ms (30 × 60 × 1000). For example, a fetch 10
     * minutes after the last accepted one skips the network and reloads the cached file. The
     * argument is both the request target and the timestamp key; loadConfig passes the appId.
     */
    private void fetchFileData(String url) {
        long current = System.currentTimeMillis();
        long time = updateTimeStore.getTime(url, 0L);
        long lt = current - time;
        if (lt < 30 * 60 * 1000) {
            SdkLogger.warn("QNBleApi-qnsdkX-2.20.1","距离上次更新不足 30min");
            loadLocalFileData(FileUtils.localFilePath(context));
            return;
        }
        try {
            String data = HttpUtils.request(url);
            String unpackedData = YLPacker.unpack(data);
            SdkLogger.debug("QNBleApi-qnsdkX-2.20.1","请求结果:", unpackedData);
            JSONObject object = new JSONObject(unpackedData);
            // For code 50000 only lastStatus changes; the cached file is not reloaded and no
            // callback runs. For 20001 nothing changes at all. Neither case stores a timestamp, so
            // the next call tries the network again.
            String code = object.getString("code");
            if (code.equalsIgnoreCase("50000")) {//无效的appId
                lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                return;
            } else if (code.equalsIgnoreCase("20001")) {//请求频繁
                SdkLogger.warn("QNBleApi-qnsdkX-2.20.1","请求服务器数据时，服务器提示频繁");
                return;
            }
            // The timestamp is stored only after an accepted response, before the write. A failed
            // write throws into the catch below, which, like any network or JSON error, falls back
            // to the cached file.
            updateTimeStore.putTime(url, System.currentTimeMillis());
            boolean isWriteSuccess = FileUtils.writeFile(context, data);
            if (!isWriteSuccess) {
                SdkLogger.warn("QNBleApi-qnsdkX-2.20.1","写文件到本地时出错");
                throw new Exception("写文件到本地时出错");
            }
            loadLocalFileData(FileUtils.localFilePath(context));
        } catch (Exception e) {
            loadLocalFileData(FileUtils.localFilePath(context));
        }
    }

    /**
     * Sends real-time weight, measurement, stored-record, battery and height-failure broadcasts,
     * plus connection state, to dataEventReceiver. Like registerUserReceiver, it registers
     * whatever the field holds, so the receiver must be assigned first.
     */
    private void registerDataReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA");
        filter.addAction("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL");
        LocalBroadcastManager.getInstance(context).registerReceiver(this.dataEventReceiver, filter);
    }

    /**
     * The appId must equal ModelConfig.appId exactly, with case counted, although decodeFileData
     * and loadConfig compare ignoring case. With packageNames ["com.x.app"], a context package
     * "com.x.app" gives OK while "com.x.app2" gives ERROR_PACKAGE_NAME. A null appId gives
     * ERROR_INVALIDATE_APP_ID.
     */
    private void checkAppId(String appId) {
        sdkInitialized = false;
        if (appId != null && appId.equals(ModelConfig.appId)) {
            // an empty package list allows any package
            if (!packageNames.isEmpty()) {
                boolean isMatch = false;
                String packageName = context.getPackageName();
                for (String name : packageNames) {
                    if (name.equals(packageName)) {
                        isMatch = true;
                        break;
                    }
                }
                lastStatus = isMatch ? CheckStatus.OK : CheckStatus.ERROR_PACKAGE_NAME;
            } else {
                lastStatus = CheckStatus.OK;
            }
        } else {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
        }
    }


    /**
     * Built with the no-argument Handler constructor, so it runs posted Runnables on the Looper of
     * the thread that first creates the singleton. It holds the context only through a
     * WeakReference.
     */
    private static class ContextHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public ContextHandler(Context c) {
            super();
            contextRef = new WeakReference<>(c);
        }

        @Override
        public void handleMessage(Message msg) {
            Context c = contextRef.get();
        }
    }

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return SDK实例
     */
    public static QNBleApi getInstance(Context context) {
        // The context matters only on the first call. Later calls return the existing instance and
        // only use the argument to get its application context.
        SingletonHolder.createInstance(context.getApplicationContext());
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {

        private static QNBleApi instance;

        private static void createInstance(Context context) {
            if (instance == null) {
                instance = new QNBleApi(context);
            }
        }
    }

    /**
     * Runs only on API 21 and above, since the advertiser needs it. Start results are ignored. The
     * configured unit is converted with UnitTransform.bleToBroadcast before it is sent.
     * startBleDeviceDiscovery and connectDevice call this when enhanced broadcasting is on.
     */
    private void startAdvertise(QNConfig config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1","发送增强广播");
            QNAdvertiseManager mAdvertiseManager = QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFailure() {
                }
            });
            mAdvertiseManager.advertise(context, "00:00:00:00:00:00", "0000", UnitTransform.bleToBroadcast(config.getUnit()));
        }
    }

    /**
     * Applies the same API-level check as startAdvertise. getInstance takes a callback object, so
     * an empty one is supplied here only so that the manager can be fetched and stopped.
     */
    private void stopAdvertise() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNAdvertiseManager mAdvertiseManager = QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFailure() {
                }
            });
            mAdvertiseManager.stop(context);
        }
    }

    /**
     * Drops the line when the listener is null, so setLogListener(null) turns external logging
     * into a no-op without any extra check.
     */
    private static void notifyLog(QNLogListener listener, String log) {
        if (listener != null) {
            listener.onLog(log);
        }
    }

    /**
     * Matches the MAC first against the kitchen scale, then the ruler, then the main device; the
     * first match wins. Each match stops the service and, 200 ms later, clears the field and
     * reports OK. With no main device set, the call still reports OK. A MAC that matches nothing
     * reports ERROR_ILLEGAL_ARGUMENT.
     */
    private void disconnectByMac(String mac, QNResultCallback callback) {
        if (this.kitchenDevice != null &&mac.equals(this.kitchenDevice.getMac())) {
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1","disconnectDevice--断开蓝牙厨房秤的连接");
            ScaleFoodietManager.getInstance(context).stopConnect();
            callbackHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    kitchenDevice = null;
                    CheckStatus status = CheckStatus.OK;
                    lastStatus = status;
                    callback.onResult(status.getCode(), lastStatus.getMsg());
                }
            }, 200);
            return;
        }

        if (this.rulerDevice != null && mac.equals(this.rulerDevice.getMac())) {
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1","disconnectDevice--断开围度尺的连接");
            TapeBleService.stop(context);
            callbackHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rulerDevice = null;
                    CheckStatus status = CheckStatus.OK;
                    lastStatus = status;
                    callback.onResult(status.getCode(), lastStatus.getMsg());
                }
            }, 200);
            return;
        }

        if (this.bleDevice == null) {
            SdkLogger.warn("QNBleApi-qnsdkX-2.20.1","disconnectDevice--还没有设置连接设备就调用断开连接");
            CheckStatus status = CheckStatus.OK;
            lastStatus = status;
            callback.onResult(status.getCode(), lastStatus.getMsg());
            return;
        }
        if (!mac.equals(this.bleDevice.getMac())) {
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            lastStatus = status;
            callback.onResult(status.getCode(), lastStatus.getMsg());
            SdkLogger.warn("QNBleApi-qnsdkX-2.20.1","disconnectDevice--设置断开的设备不是当前连接的设备");
            return;
        }
        // Chooses the service to stop in the same way connectDevice chose which to start:
        // broadcast service for type 120 without one-to-one, VA, old or new WSP service for 140,
        // the height service for 160. The fallback stops the BLE service, the broadcast service
        // and the kitchen manager together.
        if (this.bleDevice.getDeviceType() == 120 && !this.bleDevice.getOneToOne()) {
            ScaleBroadcastService.stop(context);
        } else if (this.bleDevice.getDeviceType() == 140) {
            if (this.bleDevice.isVaScale()) {
                ScaleVAManagerService.getInstance(context).stopConnect();
            } else if (this.bleDevice.isOldWspScale()) {
                ScaleWspBleService.stop(context);
            } else if (this.bleDevice.isNewWspScale()) {
                ScaleNewWspService.stop(context);
            }
        } else if (this.bleDevice.getDeviceType() == 160) {
            HeightScaleBleService.stop(context);
        } else {
            ScaleBleService.stop(context);
            ScaleBroadcastService.stop(context);
            ScaleFoodietManager.getInstance(context).stopConnect();
        }
        SdkLogger.info("QNBleApi-qnsdkX-2.20.1","disconnectDevice方法调用");
        // When the Runnable fires it sets bleDevice to null, whatever device the field holds at
        // that moment. The OK callback is therefore the point after which a new connect will not
        // be undone.
        callbackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleDevice = null;
                CheckStatus status = CheckStatus.OK;
                lastStatus = status;
                callback.onResult(status.getCode(), lastStatus.getMsg());
            }
        }, 200);
    }

    /**
     * Checks run in order: a null callback returns silently, then appId, then the path, then BLE
     * support. The appId is stored, also in BleScaleData.NOW_APP_ID, before ResultTask does the
     * read and verification and reports through the stored dataCallback. registerDeviceReceivers
     * runs even when starting the task threw.
     */
    public void initSdk(String appId, String firstDataFile, QNResultCallback dataCallback) {
        if (dataCallback == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (firstDataFile == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--firstDataFile为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;
        BleScaleData.NOW_APP_ID = appId;

        try {
            this.dataCallback = dataCallback;
            new ResultTask(this).execute(firstDataFile);
        }catch (Exception e){
            e.printStackTrace();
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "读取文件数据异常：" + e);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        registerDeviceReceivers();
    }

    /**
     * Works synchronously on the file content itself, with no file access or server fetch. The
     * package check here is a substring test on the raw list. packageNames is not rebuilt, so
     * verifyPackageName sees whatever list an earlier setup left, which is empty on first use.
     */
    public void initSdk(String appId, String qnAuthFileContent, boolean uploadConfig, QNResultCallback dataCallback) {
        if (dataCallback == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (TextUtils.isEmpty(qnAuthFileContent)) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--fileContent为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;
        this.dataCallback = dataCallback;

        //解码文件数据
        String decodeString = YLPacker.unpack(qnAuthFileContent.replaceAll("\\n", "").trim());
        SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "decodeFileData：" + decodeString);
        FileData fileData = FileDataParser.parse(decodeString);
        if (fileData == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "decodeFileData--解析出来的数据异常：" + decodeString);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!this.appId.equalsIgnoreCase(fileData.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "decodeFileData--APPID异常：" + fileData.getAppId());
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!TextUtils.isEmpty(fileData.getPackageNameArray()) && !fileData.getPackageNameArray().contains(context.getPackageName())) {
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "decodeFileData--包名异常：");
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        //文件数据处理
        ModelConfig.save(fileData);
        //校验包名
        verifyPackageName(dataCallback);
        registerDeviceReceivers();
    }

    /**
     * new File(URI) throws IllegalArgumentException for any URI that is not an absolute file: URI,
     * such as content: or http:. The catch turns that into ERROR_ILLEGAL_ARGUMENT. Unlike the path
     * overload, this one does not set BleScaleData.NOW_APP_ID.
     */
    public void initSdk(String appId, URI firstDataFileUri, QNResultCallback dataCallback) {
        if (dataCallback == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (firstDataFileUri == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--uri为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;

        try {
            File file = new File(firstDataFileUri);
            String filePath = file.getAbsolutePath();
            this.dataCallback = dataCallback;
            new ResultTask(QNBleApi.this).execute(filePath);
        }catch (Exception e){
            e.printStackTrace();
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "uri异常：" + e);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        registerDeviceReceivers();
    }

    /**
     * 断开设备
     */
    public void disconnectDevice(QNBleDevice device, QNResultCallback dataCallback) {
        // Both disconnect overloads check the callback, then setup, then the argument, and only
        // then hand the MAC to disconnectByMac. A null callback returns silently, because there is
        // nothing to report to.
        if (dataCallback == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "disconnectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "disconnectDevice--未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (device != null) {
            disconnectByMac(device.getMac(), dataCallback);
        }else {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "disconnectDevice--设置断开的设备为Null");
        }
    }

    public void disconnectDevice(String mac, QNResultCallback dataCallback) {
        if (dataCallback == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "disconnectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "disconnectDevice--还未初始化就调用了此方法");
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so both are rejected here before any MAC
        // comparison.
        if (!TextUtils.isEmpty(mac)) {
            disconnectByMac(mac, dataCallback);
        } else {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            dataCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "设置断开的设备mac为Null");
        }
    }

    /**
     * 断开通信
     */
    public void disconnectRulerDevice(QNBleRulerDevice device, QNResultCallback dataCallback) {
        // Goes through the MAC overload, so the ruler match in disconnectByMac applies, along with
        // the same setup check. A null device fails on getMac before any check.
        disconnectDevice(device.getMac(), dataCallback);
    }

    /**
     * 删除用户
     */
    public void deleteScaleUsers(List<Integer> users, QNResultCallback dataCallback) {
        // flag stays false when no device is stored, when the decoder type is not listed, or when
        // the service call returns false; all three report ERROR_DEVICE_TYPE. There is no setup
        // check and lastStatus is left unchanged.
        boolean flag = false;
        if (bleDevice !=null) {
            // Decoder types 128, 129, 134 and 143 go to the VA manager, 131 to the old WSP service
            // and 132 to the new one.
            switch (bleDevice.getDecoderDeviceType()) {
                case 128:
                case 129:
                    flag = ScaleVAManagerService.getInstance(context).deleteUser(users);
                    break;
                case 134:
                case 143:
                    flag = ScaleVAManagerService.getInstance(context).deleteUser(users);
                    break;
                case 131:
                    flag = ScaleWspBleService.deleteUser(context, users);
                    break;
                case 132:
                    flag = ScaleNewWspService.deleteUser(context, users);
                    break;
            }
        }
        CheckStatus checkStatus = flag ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        dataCallback.onResult(checkStatus.getCode(), checkStatus.getMsg());
    }

    /**
     * Returns the ordinal of QNBLEState, so reordering that enum changes the integers callers
     * receive. Checks run in order: support, then permission, then whether the adapter is on. Any
     * exception from the adapter gives Unknown.
     */
    public int getCurSystemBleState() {
        QNBLEState bleState;
        if (!BleUtils.isSupportBLE(context)) {
            bleState = QNBLEState.Unsupported;
        } else if (!BleUtils.hasBlePermission(context)) {
            bleState = QNBLEState.Unauthiorized;
        } else {
            try {
                if (BleUtils.getBluetoothAdapter(context).isEnabled()) {
                    bleState = QNBLEState.PoweredOn;
                } else {
                    bleState = QNBLEState.PoweredOff;
                }
            } catch (Exception e) {
                bleState = QNBLEState.Unknown;
            }
        }
        return bleState.ordinal();
    }

    /**
     * 为某个用户和测量的体重数据生成绑定的数据
     */
    public QNScaleData generateScaleData(QNUser user, String modeId, double weight, int resistance, int secResistance, int heartRate, String hmac, Date measureTime) {
        // Refused when resistance encryption is on; recalculateScaleData covers that case.
        // Otherwise each argument must match the field unpacked from hmac, or null is returned.
        // Only after all checks pass is a record built from the arguments.
        if (ModelConfig.isResEncryptEnabled()) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "启用阻抗加密时不能使用此方法!");
            return null;
        }
        QNScaleStoreData scaleStoreData = new QNScaleStoreData();
        String decodeData = YLPacker.unpack(hmac);
        if (decodeData == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "hmac 不合法，无法进行解析");
            return null;
        }
        String hmodeId, measureTimeDateFormat;
        double hWeight;
        Object hMeasureTime;
        int hResistance, hResistance_500, hHeartRate, category = 0;
        String mac = "";
        int userScaleFlag = 0;
        try {
            JSONObject jsonObject = new JSONObject(decodeData);
            hmodeId = jsonObject.getString("model_id");
            hWeight = jsonObject.getDouble("weight");
            hMeasureTime = jsonObject.get("measure_time");
            hResistance = jsonObject.getInt("resistance_50");
            hResistance_500 = jsonObject.getInt("resistance_500");
            hHeartRate = jsonObject.optInt("heart_rate");
            if (jsonObject.has("mac")) {
                mac = jsonObject.getString("mac");
            }
            if (jsonObject.has("category")) {
                category = jsonObject.getInt("category");
            }
            if (jsonObject.has("user_scale_flag")) {
                userScaleFlag = QNUtils.getIntMaybeBoolean(jsonObject, "user_scale_flag");
            }
            // For example, hWeight 70.3 against weight 70.9 differ by 0.6, which is more than 0.5,
            // so the call returns null; 70.3 against 70.7 passes.
            if (Math.abs(hWeight - weight) > 0.5) {
                SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "体重不一致,weight=" + weight + "," + "hWeight=" + hWeight);
                return null;
            }
            // The format follows the type stored in the hmac. A string is matched with "yyyy-MM-dd
            // HH:mm:ss". A number is matched against whole seconds, so 1234567 ms becomes "1234"
            // and the milliseconds are dropped before the comparison below.
            if (hMeasureTime instanceof String) {
                measureTimeDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(measureTime);
            } else {
                measureTimeDateFormat = String.valueOf(measureTime.getTime() / 1000);
            }

            if (!String.valueOf(hMeasureTime).equalsIgnoreCase(measureTimeDateFormat)) {
                SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "上传时间不一致,measureTime=" + measureTimeDateFormat + "," + "hMeaureTime=" + hMeasureTime);
                return null;
            }
            if (TextUtils.isEmpty(hmodeId) || !hmodeId.equals(modeId)) {
                SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "服务器返回设备型号为空或者与modelId不一致,hModel_id=" + hmodeId + "modeId： " + modeId);
                return null;
            }
            // optInt gives 0 when heart_rate is absent, so callers must pass 0 for readings
            // without heart rate.
            if (hHeartRate != heartRate) {
                SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "心率不一致,heartRate=" + heartRate + "," + "hHeartRate=" + hHeartRate);
                return null;
            }
            // All four values are ints, so the 0.5 tolerance means any difference of 1 or more
            // fails.
            if (Math.abs(resistance - hResistance) > 0.5 || Math.abs(secResistance - hResistance_500) > 0.5) {
                SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "阻抗不一致,resistance=" + resistance + "," + "hResistance_50=" + hResistance);
                SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "阻抗不一致,secResistance=" + secResistance + "," + "hResistance_500=" + hResistance_500);
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "generateScaleData 加密字符串解析错误:" + e.getMessage());
            return null;
        }
        // The device is rebuilt from the modeId argument, already checked equal to model_id, and
        // the MAC from the hmac, which is "" when absent.
        QNBleDevice bleDevice = new QNBleDevice().withModelAndMac(modeId, mac);
        scaleStoreData.setUser(user);
        scaleStoreData.setWeight(weight);
        //由两路阻抗推算内阻，四舍五入取整
        int newResistant_500 = new BigDecimal(String.valueOf(secResistance * 3 - resistance * 1.5)).setScale(0, RoundingMode.HALF_UP).intValue();
        int newResistant_5 = new BigDecimal(String.valueOf(resistance * 1.5 - secResistance)).setScale(0, RoundingMode.HALF_UP).intValue();
        scaleStoreData.setInnerResistance50(newResistant_500);
        scaleStoreData.setInnerResistance500(newResistant_5);
        scaleStoreData.setHeartRate(heartRate);
        scaleStoreData.setCategory(category);
        scaleStoreData.setMeasureTime(measureTime);
        scaleStoreData.setUserScaleFlag(userScaleFlag);
        scaleStoreData.setBleDevice(bleDevice);
        return scaleStoreData.generateScaleData();
    }

    /**
     * 获取体质数据
     *
     * @param user        用户信息
     * @param areaType    地区类型
     * @param scale       体重
     * @param measureTime 测试时间
     * @return 体质数据
     */
    public QNScaleData physiqueCalculation(QNUser user, int areaType, double scale, Date measureTime) {
        // Gated by the authorisation file. The first argument to initWithSecAthlete is 8 for the
        // Asia area code and 1 for any other value. Height, age, gender and athlete type come from
        // the user converted to a BleUser.
        if (!ModelConfig.isPhysiqueEnabled()) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "当前配置不支持体质推算");
            return null;
        }
        BleUser bleUser = user.toBleUser(user, false);
        BleScaleData scaleDataBean = new BleScaleData();
        scaleDataBean.setWeight(scale);
        scaleDataBean.setMeasureTime(measureTime);
        scaleDataBean.initWithSecAthlete(areaType == QNAreaType.AreaTypeAsia.getCode() ? 8 : 1, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(), bleUser.getAthleteType(), BleScaleData.getAdjustProtein());
        return new QNScaleData().convertDataWithPhysiqueCalculation(scaleDataBean);
    }

    public QNConfig getConfig() {
        // When no config is stored, the fresh QNConfig returned here is not saved back, so changes
        // to it do not reach ConfigManager.
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        return qnConfig == null ? new QNConfig() : qnConfig;
    }

    public void setKitchenDataListener(QNBleKitchenDataListener listener) {
        // A null listener unregisters and drops the receiver. A non-null one gets a new receiver
        // that listens for kitchen-scale data, connection state and errors.
        // connectBleKitchenDevice refuses to run until this receiver exists.
        if (!BleUtils.isSupportBLE(context)) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","setKitchenDataListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1","setKitchenDataListener--listener==null");
            if (kitchenDataReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(kitchenDataReceiver);
                kitchenDataReceiver = null;
            }
            return;
        }
        SdkLogger.info("QNBleApi-qnsdkX-2.20.1","setKitchenDataListener--设置蓝牙数据监听");
        this.kitchenDataReceiver = new KitchenDataReceiver(listener);
        IntentFilter kitchenFilter = new IntentFilter("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        kitchenFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        kitchenFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(context).registerReceiver(kitchenDataReceiver,kitchenFilter);
    }

    public void setLogListener(QNLogListener listener) {
        // Routes every external log line through notifyLog, which ignores a null listener.
        QNExternalLogManager.getInstance().setQnExternalLogListener((log -> QNBleApi.this.notifyLog(listener,log)));
    }

    public void setNotificationInfo(String title, String content,QNResultCallback callback) {
        // Before setup, reports the current lastStatus unchanged. After setup, stores title and
        // content and reports OK.
        if (callback == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","setNotificationInfo--callback==null");
            return;
        }
        if (!sdkInitialized) {
            callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","setNotificationInfo--"+lastStatus.getMsg());
            return;
        }
        this.notificationTitle = title;
        this.notificationContent = content;
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
    }

    public void setQNBleOTAListener(QNBleOTAListener listener) {
        // A null listener unregisters. A non-null one gets a receiver for OTA start, upgrading,
        // completed, failed, progress and error broadcasts. connectUserScaleDevice and
        // connectWspDevice require this receiver whenever their config carries OTA data.
        if (!BleUtils.isSupportBLE(context)) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","setQNBleOTAListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1","setQNBleOTAListener--listener==null");
            if (otaEventReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(otaEventReceiver);
                otaEventReceiver = null;
            }
            return;
        }
        SdkLogger.info("QNBleApi-qnsdkX-2.20.1","setQNBleOTAListener--设置蓝牙数据监听");
        this.otaEventReceiver = new OtaReceiver(listener);
        IntentFilter otaFilter = new IntentFilter("action_ota_start");
        otaFilter.addAction("action_ota_upgrading");
        otaFilter.addAction("action_ota_completed");
        otaFilter.addAction("action_ota_failed");
        otaFilter.addAction("action_ota_progress");
        otaFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(context).registerReceiver(otaEventReceiver,otaFilter);
    }

    public void startBleDeviceDiscovery(QNResultCallback callback) {
        // Checks run in order: callback, setup, discovery listener and receiver (both needed),
        // then checkBle, which reports its own error. Only then does scanning start and OK get
        // reported.
        if (callback == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "startBleDeviceDiscovery--callback为null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "startBleDeviceDiscovery还未初始化就调用了此方法");
            callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
            return;
        }
        if (discoveryListener == null || discoveryReceiver == null) {
            lastStatus = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "startBleDeviceDiscovery--但是没有设置扫描监听");
            return;
        }
        if (!checkBle(callback)) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描");
            return;
        }
        // notCheckGPS comes from the config and is forced true when BleUtils reports Android 12
        // mode, which matches how checkBle skips location checks in that mode.
        boolean notCheckGPS = false;
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        if (qnConfig != null) {
            notCheckGPS = qnConfig.isNotCheckGPS();
            if (qnConfig.isEnhanceBleBroadcast()) { //增强蓝牙广播
                startAdvertise(qnConfig);  //蓝牙外设广播
            }
        }
        if (BleUtils.isRunOnAndroid12Mode(context)) {
            notCheckGPS = true;
        }
        BleScanService.startScan(context, "qn-sdk-scan",notCheckGPS);
        SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "startBleDeviceDiscovery--开始蓝牙扫描");
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
    }

    public void stopBleDeviceDiscovery(QNResultCallback callback) {
        SdkLogger.info("QNBleApi-qnsdkX-2.20.1","进入stopBleDeviceDiscovery");
        // Enhanced advertising is stopped whenever it is configured, even if no scan is running.
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        if (qnConfig != null && qnConfig.isEnhanceBleBroadcast()) {
            stopAdvertise();  //需要停止蓝牙广播
        }
        // For the four device types listed, the scan is stopped here (its receiver then reports
        // onStopScan; without a receiver the listener is told directly). The reported status is
        // whatever lastStatus holds from an earlier call, not a new one.
        if (bleDevice != null && discoveryListener != null) {
            if (bleDevice.getDeviceType() == 124
                    || bleDevice.getDeviceType() == 121
                    || bleDevice.getDeviceType() == 120
                    || bleDevice.getDeviceType() == 123
            ) {// 广播秤需要在此处停止蓝牙扫描
                if (discoveryReceiver != null) {
                    discoveryReceiver.stopScan();
                } else {
                    discoveryListener.onStopScan();
                }
                if (callback != null) {
                    callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
                }
                SdkLogger.info("QNBleApi-qnsdkX-2.20.1","是广播秤 return");
                return;
            }
        }
        // For other devices the scan is stopped only through the receiver. A null callback is
        // allowed here, unlike in startBleDeviceDiscovery.
        if (discoveryReceiver != null) {
            discoveryReceiver.stopScan();
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1","stopBleDeviceDiscovery--停止蓝牙扫描");
        }
        if (callback == null) {
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1","stopBleDeviceDiscovery--callback==null");
            return;
        }
        callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
    }

    /**
     * Picks the algorithm the same way connectDevice does. For example, a shape/goal match of 10
     * with device default 3 and no valid selfhood gives 3; with device default 1 the result is 1
     * whatever the selfhood. The result is then converted to the user-scale form using the athlete
     * type.
     */
    public void switchUserScaleUser(QNUser user, QNResultCallback callback) {
        if (bleDevice != null) {
            BleUser bleUser = user.toBleUser(user,bleDevice.isUserScale());
            int useAlgorithm = AlgorithmMapper.matchAlgorithm(user.getUserShape(), user.getUserGoal());
            if (useAlgorithm != -1) {
                if (useAlgorithm == 0 || useAlgorithm == 10) {
                    useAlgorithm = bleDevice.getDefaultAlgorithm();
                }
                if (user.isSelfhoodValid()) {
                    useAlgorithm = user.getSelfhood();
                }
                if (bleDevice.getDefaultAlgorithm() == 1) {
                    useAlgorithm = 1;
                }
                SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "切换到用户 " + user);
                SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "fmf: " + ModelConfig.fmf);
                SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "switchUserScaleUser--秤类型:" + bleDevice.getDeviceType());
                SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "switchUserScaleUser--DecoderDeviceType:" + bleDevice.getDecoderDeviceType());
                bleUser.setAlgorithm(AlgorithmMapper.toUserScaleAlgorithm(bleUser.getAthleteType(), useAlgorithm));
                SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "switchUserScaleUser--使用算法:"+useAlgorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());
                // Set after the conversion, so eight-electrode devices always send 7, no matter
                // what the earlier steps chose.
                if (bleDevice.isSupportEightElectrodes())    //  支持八电极
                {
                    bleUser.setAlgorithm(7);
                }
                // Always goes to the VA manager, whatever platform the stored device is on. A
                // false return reports ERROR_DEVICE_TYPE, and lastStatus is not updated on this
                // path.
                boolean ret = ScaleVAManagerService.getInstance(context).switchUser(bleUser);
                callback.onResult((ret ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE).getCode(),(ret ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE).getMsg());
            } else {
                lastStatus =  CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
                callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--匹配算法失败:" + lastStatus.getMsg());
            }
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(),status.getMsg());
        }
    }

    public void updateUserScaleIdentifyWeight(double weight, QNResultCallback callback) {
        // Needs both a stored user and a device. Each platform's service reports whether it
        // accepted the weight. For any other device type, or a refusal, the call reports
        // ERROR_DEVICE_TYPE.
        boolean identifyStatus = false;
        if (currentUser != null && bleDevice != null) {
            if (bleDevice.isVaScale()) {  //VA平台蓝牙秤
                identifyStatus = ScaleVAManagerService.getInstance(context).identifyWeight(weight);
            } else if (bleDevice.isOldWspScale()) {  //wsp老平台蓝牙秤
                identifyStatus = ScaleWspBleService.identifyWeight(context,weight);
            } else if (bleDevice.isNewWspScale()) {  //wsp新平台蓝牙秤
                identifyStatus = ScaleNewWspService.identifyWeight(context,weight);
            }
        }
        CheckStatus status = identifyStatus ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(),status.getMsg());
    }

    /**
     * Unpacks and parses the file. A parse failure, an appId mismatch or a package missing from a
     * non-empty list sets the error and falls through to the single callback at the end. Success
     * saves the file, rebuilds packageNames and reports through verifyPackageName.
     */
    private void loadConfig(String result, boolean isReload, QNResultCallback callback) {
        result = YLPacker.unpack(result);
        FileData fileData = FileDataParser.parse(result);
        if (fileData == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "decodeFileData--解析出来的数据异常：" + result);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
        } else {
            SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "decodeFileData--fileData：" + fileData);
            // On reload, an older or foreign config file is skipped
            if (isReload && (ModelConfig.updateTimeStamp > fileData.getUpdateTimeStamp()
                    || !ModelConfig.appId.equals(fileData.getAppId()))) {
                verifyPackageName(callback);
                return;
            }
            if (!appId.equalsIgnoreCase(fileData.getAppId())) {
                lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            } else if (!TextUtils.isEmpty(fileData.getPackageNameArray())
                    && !fileData.getPackageNameArray().contains(context.getPackageName())) {
                lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            } else {
                ModelConfig.save(fileData);
                // Only serverType 0 on a first load goes to the network. The callback has already
                // been called by verifyPackageName before fetchFileData runs, so the fetch result
                // reaches the app only through the silent re-verification in decodeFileData, which
                // can still change sdkInitialized.
                boolean needRequest = fileData.getServerType() == 0 && !isReload;
                packageNames.clear();
                if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
                    packageNames.addAll(Arrays.asList(fileData.getPackageNameArray().split(",")));
                }
                if (needRequest) {
                    SdkLogger.info("decodeFileData--联网检查配置文件合法性");
                    verifyPackageName(callback);
                    fetchFileData(appId);
                } else {
                    verifyPackageName(callback);
                    SdkLogger.info("decodeFileData--离线检查配置文件合法性");
                }
                return;
            }
        }
        // Reached only from the three failure cases above, because every success path returns
        // inside the else.
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * Checks run in order: BLE support, then adapter on. The location permission check is skipped
     * in Android 12 mode or when notCheckGPS is set. Location being switched off is only logged,
     * not treated as failure, so the method can still return true.
     */
    private boolean checkBle(QNResultCallback callback) {
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "checkBle--不支持蓝牙BLE");
            return false;
        }
        if (!BleUtils.isEnable(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "checkBle--没有开启蓝牙");
            return false;
        }

        QNConfig config = ConfigManager.getInstance().getConfig();
        boolean skipLocationCheck = config != null && config.isNotCheckGPS();
        if (!BleUtils.isRunOnAndroid12Mode(context)) {
            if (!skipLocationCheck) {
                if (!BleUtils.hasLocationPermission(context)) {
                    lastStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "checkBle--没有定位权限");
                    return false;
                }
                if (!BleUtils.isLocationOpen(context)) {
                    SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "checkBle--没有开启定位功能，可能导致扫描不到设备");
                }
            }
        }
        return true;
    }

    /**
     * Accepts only scale types 120 and 121 from a parsed scan record that passes both validity
     * checks. Each path calls the callback exactly once. There is no null check on the callback or
     * on the scan arguments.
     */
    public QNBleBroadcastDevice buildBroadcastDevice(BluetoothDevice scanDevice, int rssi, byte[] scanRecord, QNResultCallback callback) {
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildDevice--还未初始化就调用了此方法");
        } else {
            ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
            ScanResult scanResult = new ScanResult(scanDevice, record, rssi, null);
            int scaleType = ScaleBleUtils.checkScaleType(scanResult);
            if (!ScaleBleUtils.isQNScale(scanResult) || !ScaleScanChecker.isValidScan(scanResult)) {
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildBroadcastDevice--参数异常");
            } else {
                if (scaleType == 121 || scaleType == 120) {
                    QNBleBroadcastDevice device = new QNBleBroadcastDevice();
                    device.buildData(context, scanResult);
                    lastStatus = CheckStatus.OK;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return device;
                }
                lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildBroadcastDevice--不是广播秤");
            }
        }
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return null;
    }

    /**
     * On success the device is returned without calling the callback; only failures are reported,
     * through the single call at the end.
     */
    public QNBleDevice buildDevice(BluetoothDevice scanDevice, int rssi, byte[] scanRecord, QNResultCallback callback) {
        if (callback == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildDevice--callback==null");
            return null;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildDevice--还未初始化就调用了此方法");
        } else if (scanDevice == null || scanRecord == null) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildDevice--参数为null");
        } else {
            QNBleDevice device = new QNBleDevice().initFromScan(scanDevice, rssi, scanRecord);
            if (device != null) {
                return device;
            }
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildDevice--广播数据异常");
        }
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return null;
    }

    /**
     * Builds a device from a MAC and model id alone, with no setup check and no callback.
     */
    @Deprecated
    public QNBleDevice buildFlutterDevice(String scanDeviceMac, String scaleModelId) {
        return new QNBleDevice().initFlutterDevice(scanDeviceMac, scaleModelId);
    }

    /**
     * Type 123 and type 101 both produce a QNBleKitchenDevice. Only 101 is built with the extra
     * flag passed to buildData. Any other type reports ERROR_DEVICE_TYPE.
     */
    public QNBleKitchenDevice buildKitchenDevice(BluetoothDevice scanDevice, int rssi, byte[] scanRecord, QNResultCallback callback) {
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildKitchenDevice--还未初始化就调用了此方法");
            return null;
        }
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult scanResult = new ScanResult(scanDevice, record, rssi, null);
        int scaleType = ScaleBleUtils.checkScaleType(scanResult);
        if (!ScaleBleUtils.isQNScale(scanResult) || !ScaleScanChecker.isValidScan(scanResult)) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildKitchenDevice--参数异常");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        QNBleKitchenDevice device;
        boolean isBle51KitchenScale = false;
        if (scaleType == 123) {
            device = new QNBleKitchenDevice();
        } else if (scaleType == 101) {
            device = new QNBleKitchenDevice();
            isBle51KitchenScale = true;
        } else {
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildKitchenDevice--不是厨房秤");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        device.buildData(scanResult, isBle51KitchenScale);
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return device;
    }

    /**
     * Checks run in order: setup, device with MAC, user, delegate, both data receivers, then user
     * gender. Each failure reports its own status and returns null.
     */
    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice device, QNUser user, QNBleProtocolDelegate delegate, QNResultCallback callback) {
        SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler---------------");
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler------还未初始化就调用了此方法");
            return null;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler--device==null");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (user == null) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler--user==null");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (delegate == null) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler--delegate==null");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (dataEventReceiver == null) {
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler--dataEventReceiver==null");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (scaleEventReceiver == null) {
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler--scaleEventReceiver==null");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        BleUser bleUser = user.toBleUser(user, device.isUserScale());
        if (bleUser == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler--qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Device and user are stored and passed to the receivers before the algorithm check below,
        // so a later ERROR_USER_SHAPE_GOAL_TYPE still leaves them in place.
        this.bleDevice = device;
        this.currentUser = user;
        if (this.dataEventReceiver != null) {
            this.dataEventReceiver.setDevice(device);
            this.dataEventReceiver.setUser(user);
        }

        if (this.scaleEventReceiver != null) {
            this.scaleEventReceiver.setDevice(device);
            this.scaleEventReceiver.setUser(user);
        }

        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        // A null config falls back to unit 0. Height unit 0 maps to 1 and 1 maps to 2; any other
        // value leaves the stored height unit as it was.
        int unit = UnitConverter.toScaleUnit(qnConfig == null ? 0 : qnConfig.getUnit());
        BleScaleConfig config = ScaleConfigManager.getInstance().getScaleConfig();
        config.setScaleUnit(unit);
        if (qnConfig != null) {
            if (qnConfig.getHeightUnit() == 0) {
                config.setHeightUnit(1);
            } else if (1 == qnConfig.getHeightUnit()) {
                config.setHeightUnit(2);
            }
        }
        ScaleConfigManager.getInstance().setScaleConfig(config);


        BleScale scale = new BleScale();
        int algorithm = AlgorithmMapper.matchAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "buildProtocolHandler--匹配算法失败:" + lastStatus.getMsg());
            return null;
        }
        // 0 and 10 fall back to the device's own algorithm
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }

        // A valid selfhood replaces the matched algorithm. Unlike connectDevice, there is no step
        // that forces 1 for devices whose default is 1.
        scale.setAlgorithm(user.isSelfhoodValid() ? user.getSelfhood() : algorithm);
        scale.setMac(device.getMac());
        scale.setScaleCategory(device.getDecoderDeviceType());
        scale.setModelId(device.getModeId());
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return new QNBleProtocolHandler(scale, bleUser, device, delegate, context);
    }

    public QNUser buildUser(String userId, int clientId, String gender, Date birthDay, int method, UserShape userShape, UserGoal userGoal, double clothesWeight, int index, int secret, QNResultCallback callback) {
        // Same as the full overload with no indicator config.
        return buildUser(userId, clientId, gender, birthDay, method, userShape, userGoal, clothesWeight, index, secret, null, callback);
    }

    /**
     * Validation runs in a fixed order and stops at the first failure, each with its own status.
     * The user is built only after every check passes, and the callback then gets OK.
     */
    public QNUser buildUser(String userId, int clientId, String gender, Date birthDay, int method,
                            UserShape userShape, UserGoal userGoal, double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig, QNResultCallback resultCallback) {
        if (resultCallback == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--callback==null");
            return null;
        }

        if (!sdkInitialized) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--还未初始化SDK就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (userShape == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--userShape==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (userGoal == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--userGoal==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // Matching counts case: only the exact strings "male" and "female" pass; "Male" or "M"
        // gives ERROR_USER_GENDER.
        if (gender == null || (!gender.equals("male") && (!gender.equals("female")))) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--设置gender异常;gender:" + gender);
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (userId == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--userId==null");
            lastStatus = CheckStatus.ERROR_USER_ID_EMPTY;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (birthDay == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--birthDay==null");
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // A birthday in the future gives a negative age and is rejected. This check follows the
        // null check, which uses the same status.
        if (DateUtils.getAge(birthDay) < 0) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--设置birthDay异常;birthDay:" + DateUtils.formatDate(birthDay));
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // Only 0 and 1 are accepted; anything else reports ERROR_USER_ATHLETE_TYPE.
        if (method != 0 && method != 1) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--模式设置参数异常");
            lastStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        int algorithmEquipment = AlgorithmMapper.matchAlgorithm(userShape, userGoal);
        if (algorithmEquipment == -1) { // 匹配不到算法会返回-1
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--算法匹配失败:userShape:" + userShape.getCode() + ";userGoal:" + userGoal.getCode());
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (clothesWeight < 0) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--clothesWeight小于0:" + clothesWeight);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (index < 0) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--index:" + index);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (secret < 0) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "buildUser--secret:" + secret);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        QNUser qnUser = new QNUser().setUserInfo(userId, clientId, gender, birthDay, method, userShape, userGoal, clothesWeight, index, secret, indicateConfig);
        resultCallback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        return qnUser;
    }

    public QNUser buildUser(String userId, int clientId, String gender, Date birthDay, int method,
                            UserShape userShape, UserGoal userGoal, double clothesWeight, QNResultCallback resultCallback) {

        // Index and secret default to 0, which passes the non-negative checks.
        return buildUser(userId, clientId, gender, birthDay, method, userShape, userGoal, clothesWeight, 0, 0, resultCallback);
    }

    public QNUser buildUser(String userId, int clientId, String gender, Date birthDay, int method,
                            UserShape shape, UserGoal userGoal, QNResultCallback resultCallback) {
        // Clothes weight, index and secret all default to zero.
        return buildUser(userId, clientId, gender, birthDay, method, shape, userGoal, 0.0, 0, 0, resultCallback);
    }

    public QNUser buildUser(String userId, int clientId, String gender, Date birthDay, int method,
                            QNResultCallback resultCallback) {
        // No shape and no goal, with zero clothes weight, index and secret.
        return buildUser(userId, clientId, gender, birthDay, method, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, resultCallback);
    }

    public QNUser buildUser(String userId, int clientId, String gender, Date birthDay,
                            UserShape shape, UserGoal userGoal, QNResultCallback resultCallback) {
        // The method defaults to 0; the other numbers are zero.
        return buildUser(userId, clientId, gender, birthDay, 0, shape, userGoal, 0.0, 0, 0, resultCallback);
    }

    public QNUser buildUser(String userId, int clientId, String gender, Date birthDay,
                            QNResultCallback resultCallback) {
        // Builds the most basic user: method 0, no shape or goal, and zero for every number.
        return buildUser(userId, clientId, gender, birthDay, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, resultCallback);
    }


    /**
     * Rebuilds a full measurement from an hmac alone. eight_flag chooses the eight-electrode or
     * four-electrode path, and each path puts its own rules on lastEightHmac. Any exception
     * anywhere, such as a missing key or a bad date, gives null.
     */
    public QNScaleData calculateScaleDataByHmac(QNUser user, String hmac, String lastEightHmac) {
        try {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "culateScaleDataByHmac   传入user " + user);
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "culateScaleDataByHmac   传入hmac " + hmac);
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "culateScaleDataByHmac   传入lastHmac " + lastEightHmac);

            QNBleDevice device = HmacDataParser.parseDevice(hmac);
            BleUser bleUser = HmacDataParser.buildBleUser(user, device.isUserScale());
            int methodQn = HmacDataParser.getMeasureMethod(user, device);
            JSONObject jsonObject = new JSONObject(YLPacker.unpack(hmac));
            boolean echtFlag = jsonObject.getInt("eight_flag") == 1;
            double weight = jsonObject.getDouble("weight");
            Object measureTime = jsonObject.get("measure_time");
            Date date;
            // A string time is parsed as "yyyy-MM-dd HH:mm:ss". A numeric value is read as
            // seconds, so 1234 becomes 1,234,000 ms.
            if (measureTime instanceof String) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = sdf.parse((String) measureTime);
            } else {
                // 秒转毫秒
                date = new Date(Long.valueOf(measureTime.toString()) * 1000L);
            }
            int resistance50 = jsonObject.getInt("resistance_50");
            int resistance500 = jsonObject.getInt("resistance_500");
            int heartRate = jsonObject.optInt("heart_rate");
            // optDouble returns NaN when stature is missing. NaN > 0 is false, so the
            // recalculation below uses the user's height in that case.
            double height = jsonObject.optDouble("stature");

            BleScaleData trueData = new BleScaleData();
            trueData.setWeight(weight);
            trueData.setResistance50(resistance50);
            trueData.setResistance500(resistance500);
            // The "true" resistances are set to the same values as the raw ones taken from the
            // hmac.
            trueData.setTrueResistance50(resistance50);
            trueData.setTrueResistance500(resistance500);
            trueData.setHeartRate(heartRate);
            trueData.setMethod(methodQn);
            trueData.setHeight(height);
            trueData.setMac(device.getMac());
            trueData.setMeasureTime(date);


            if (echtFlag) {
                // An empty or null lastEightHmac is allowed. A non-empty one must itself be
                // eight-electrode and carry a method key, or the call returns null.
                if (!TextUtils.isEmpty(lastEightHmac)) {
                    JSONObject lastEightHmacJson = new JSONObject(YLPacker.unpack(lastEightHmac));
                    boolean lastTimeEchtFlag = lastEightHmacJson.optInt("eight_flag") == 1;
                    if (!lastTimeEchtFlag) {
                        SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "culateScaleDataByHmac 八电极数据计算 lastEightHmac必须也是八电极的!");
                        return null;
                    } else {
                        if (!lastEightHmacJson.has("method")) {
                            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "culateScaleDataByHmac 八电极数据计算 lastEightHmac必须是测量数据!");
                            return null;
                        }
                    }
                }

                // 八电极测量
                trueData.setMethod(7);
                // The first argument to calcSpecialtyBodyDataFit is 0 for Wi-Fi-capable devices
                // and 1 otherwise.
                int num4 = device.isSupportWifi() ? 0 : 1;
                // data1 and data2 come from hmac and lastEightHmac; both feed the fit together
                // with their timestamps.
                Pair<EightResistanceData, EightResistanceData> pair = HmacDataParser.parseEightResistance(hmac, lastEightHmac);
                EightResistanceData data1 = pair.first;
                EightResistanceData data2 = pair.second;

                trueData.calcSpecialtyBodyDataFit(num4, bleUser.getHeight(), bleUser.getGender(), bleUser.calcAge(),
                        data1.getWeight(), data1.getResistanceRH20(), data1.getResistanceLH20(), data1.getResistanceT20(),
                        data1.getResistanceRF20(), data1.getResistanceLF20(), data1.getResistanceRH100(), data1.getResistanceLH100(),
                        data1.getResistanceT100(), data1.getResistanceRF100(), data1.getResistanceLF100(), data2.getWeight(),
                        data2.getResistanceRH20(), data2.getResistanceLH20(), data2.getResistanceT20(), data2.getResistanceRF20(),
                        data2.getResistanceLF20(), data2.getResistanceRH100(), data2.getResistanceLH100(), data2.getResistanceT100(),
                        data2.getResistanceRF100(), data2.getResistanceLF100(), 0.0, data1.getTimestamp(), data2.getTimestamp());

                QNScaleData scaleData = new QNScaleData();
                // When the hmac has no origin_resistances, an 11-value comma list is built from
                // data1 in the order LH20, RH20, LF20, RF20, T20, LH100, RH100, LF100, RF100,
                // T100, then weight.
                String origin_resistances = jsonObject.has("origin_resistances") ? jsonObject.getString("origin_resistances") :
                        data1.getResistanceLH20() + "" + "," + data1.getResistanceRH20() + "," + data1.getResistanceLF20() + "," + data1.getResistanceRF20() + "," + data1.getResistanceT20() + ","
                                + data1.getResistanceLH100() + "," + data1.getResistanceRH100() + "," + data1.getResistanceLF100() + "," + data1.getResistanceRF100() + "," + data1.getResistanceT100() + "," +
                                data1.getWeight();
                scaleData.setCur_origin_resistances(origin_resistances);
                scaleData.convertData(device, trueData, user);
                return scaleData;
            } else {
                // The test is for null and not for emptiness, so passing "" on the four-electrode
                // path is rejected as well.
                if (lastEightHmac != null) {
                    SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "culateScaleDataByHmac 四电极数据计算 不允许传入lastEightHmac !");
                    return null;
                }

                // The hmac stature is used only for this calculation. The user's own height is put
                // back on bleUser straight after, so later use of bleUser sees the original value.
                if (height > 0) { // 身高大于0,就以hmac中的为准,重新测算一遍
                    int userHeight = bleUser.getHeight();
                    bleUser.setHeight((int) height);
                    trueData.init(methodQn, bleUser, 0);
                    bleUser.setHeight(userHeight);

                    if (jsonObject.has("bmi")) { // hmac中带有bmi时以其为准
                        trueData.setBmi(jsonObject.optDouble("bmi"));
                    }
                } else {
                    trueData.init(methodQn, bleUser, 0);
                }

                QNScaleData scaleData = new QNScaleData();
                scaleData.convertData(device, trueData, user);
                return scaleData;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "culateScaleDataByHmac" + "出错" + e);
            return null;
        }

    }

    /**
     * Checks run in order: callback, setup, device with MAC, kitchen receiver, then checkBle. The
     * receiver gets the device before the connection starts, so data arriving early is tied to it.
     */
    public void connectBleKitchenDevice(QNBleKitchenDevice device, QNResultCallback resultCallback) {
        if (resultCallback == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "connectBleKitchenDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "connectBleKitchenDevice");
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "connectBleKitchenDevice--" + lastStatus.getMsg());
            return;
        }

        if (device == null || TextUtils.isEmpty(device.getMac())) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "connectBleKitchenDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (kitchenDataReceiver == null) {
            SdkLogger.log("QNBleApi-qnsdkX-2.20.1", "connectBleKitchenDevice--mKitchenEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (!checkBle(resultCallback)) {
            return;
        }

        this.kitchenDevice = device;
        // 先保存当前设备,再交给接收器
        kitchenDataReceiver.setKitchenDevice(device);

        BleScale bleScale = new BleScale();
        bleScale.setMac(device.getMac());
        // Category 101 is used for every kitchen device, including those built from scan type 123.
        bleScale.setScaleCategory(101);
        ScaleFoodietManager.getInstance(context).startConnect(bleScale);

        lastStatus = CheckStatus.OK;
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectBleKitchenDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * Validates, stores device and user, sets units, chooses the algorithm and category, then
     * starts exactly one service by device type: broadcast, VA or WSP (140), height (160), or
     * plain BLE. OK means a service was started; the connection itself is reported later through
     * the receivers.
     */
    public void connectDevice(QNBleDevice device, QNUser qnUser, QNResultCallback callback) {
        if (callback == null) {
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice还未初始化就调用了此方法");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--" + lastStatus.getMsg());
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (qnUser == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--qnUser==null,构建默认user");
            // 默认用户年龄30岁
            Calendar birthday = Calendar.getInstance();
            birthday.add(Calendar.YEAR, -30);
            qnUser = new QNUser().setUserInfo("123456789", 170, "male", birthday.getTime(), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, null);
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "构建用户:" + qnUser);
        }
        if (dataEventReceiver == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--dataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleEventReceiver == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--scaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // Runs after the receiver checks, so a missing listener is reported before any Bluetooth
        // state problem.
        if (!checkBle(callback)) return;

        BleUser bleUser = qnUser.toBleUser(qnUser, device.isUserScale());
        if (bleUser == null) {
            SdkLogger.error("QNUser", "connectDevice--qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // Stored before the gender and algorithm steps finish their reporting, so a failure after
        // this point still leaves the new device and user in place.
        this.bleDevice = device;
        this.currentUser = qnUser;
        if (bleConnectionManager != null) {
            bleConnectionManager.setDevice(device);
        }
        if (dataEventReceiver != null) {
            dataEventReceiver.setDevice(device);
            dataEventReceiver.setUser(qnUser);
        }
        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(device);
            scaleEventReceiver.setUser(qnUser);
        }

        QNConfig config = ConfigManager.getInstance().getConfig();
        int scaleConfig = UnitConverter.toScaleUnit(config == null ? 0 : config.getUnit());
        BleScaleConfig scaleConfig2 = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig2.setScaleUnit(scaleConfig);
        if (config != null) {
            if (config.getHeightUnit() == 0) {
                scaleConfig2.setHeightUnit(1);
            } else if (1 == config.getHeightUnit()) {
                scaleConfig2.setHeightUnit(2);
            }
        }
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig2);

        int category;
        BleScale bleScale = new BleScale();
        int algorithm = AlgorithmMapper.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            //不存在的算法
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        // Precedence is: shape/goal match, then device default for 0 or 10, then a valid selfhood,
        // then a forced 1 when the device default is 1. For example, match 0 with default 4 and
        // selfhood 6 gives 6; with default 1 it gives 1.
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        if (device.getDefaultAlgorithm() == 1) {
            algorithm = 1;
        }
        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "传入的用户信息 " + qnUser);
        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "fmf: " + ModelConfig.fmf);
        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "connectDevice--使用算法:" + algorithm);
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "connectDevice--秤类型:" + device.getDeviceType());
        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "connectDevice--DecoderDeviceType:" + device.getDecoderDeviceType());
        // Type 120 without one-to-one gives 120, or 121 for extended broadcast. Otherwise
        // one-to-one gives 124, Wi-Fi gives 130 and anything else 100. Only the broadcast branch
        // below keeps this value; every other branch that starts a service overwrites it with the
        // decoder type.
        if (device.getDeviceType() == 120 && !device.getOneToOne()) {
            category = !device.isExtendedBroadcast() ? 120 : 121;
        } else {
            category = device.getOneToOne() ? 124 : (device.isSupportWifi() ? 130 : 100);
        }
        bleScale.setScaleCategory(category);
        if (device.getDeviceType() == 120 || device.getOneToOne()) {
            boolean needCheckGps = false;
            QNConfig config2 = ConfigManager.getInstance().getConfig();
            if (config2 != null) {
                //低于安卓12的设备此配置项才有用，传true代表不能校验，false代表需要校验
                needCheckGps = config2.isNotCheckGPS();
                //判断有没有开启支持广播秤的增强模式
                if (config2.isEnhanceBleBroadcast()) startAdvertise(config2);
                //广播秤模式固定0时间不限制
                config2.setDuration(0);
            }
            // setDuration(0) is written into the shared QNConfig itself, so it stays in effect for
            // later scans and connects, not only this one.
            if (BleUtils.isRunOnAndroid12Mode(context)) needCheckGps = true;
            ScaleBroadcastService.start(context, bleScale, bleUser, needCheckGps);
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--开启蓝牙广播秤连接服务");
        } else if (device.getDeviceType() == 140) {
            //wsp双模秤
            if (bleConnectionManager != null) {
                // SSID, password and server URL come from connectDeviceSetWiFi. The OTA URL and
                // encryption key come from a newly built QNUserScaleConfig, so they are that
                // class's defaults and not caller values.
                QNWiFiConfig config1 = bleConnectionManager.getWiFiConfig();
                if (config1 != null) {
                    QNUserScaleConfig qNUserScaleConfig = new QNUserScaleConfig();
                    WSPWiFIInfo wspWiFIInfo = new WSPWiFIInfo();
                    wspWiFIInfo.setWifiName(config1.getSsid());
                    wspWiFIInfo.setWifiPassword(config1.getPwd());
                    wspWiFIInfo.setServerUrl(config1.getServeUrl());
                    wspWiFIInfo.setFotaUrl(qNUserScaleConfig.getOtaUrl());
                    wspWiFIInfo.setEncryptionKey(qNUserScaleConfig.getEncryption());
                    bleScale.setWspWiFIInfo(wspWiFIInfo);
                }
            }

            bleScale.setScaleCategory(device.getDecoderDeviceType());
            bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
            // The algorithm is converted to the user-scale form. Eight-electrode support then
            // overrides it with 7, and the service is told to expect eight-electrode data.
            bleUser.setAlgorithm(AlgorithmMapper.toUserScaleAlgorithm(bleUser.getAthleteType(), algorithm));
            bleUser.setNeedSyncUserInfo(true);
            bleUser.setVisitorMode(true);

            bleScale.setUseResistanceEncrypt(device.isSupportEncryptRes());
            //8电极电阻支持
            if (device.isSupportEightElectrodes()) {
                bleScale.setSupportWSPEight(true);
                bleUser.setAlgorithm(7);
            }

            // VA scales always allow visitor resistance adjustment. The WSP variants take that
            // flag, and identify-weight support, from the device. A device that is none of the
            // three starts nothing.
            if (device.isVaScale()) {
                bleScale.setSupportVisitorResistanceAdjust(true);
                bleUser.setChangeScaleBodyAge(qnUser.isAdjustBodyAge());
                bleScale.setSupportChangeScaleBodyAge(device.isSupportAdjustBodyAge());
                bleScale.setVaSupportBabyMeasure(device.isSupportBabyCarryingModel());
                bleScale.setVaSupportBuzzer(device.isSupportBuzzer());
                ScaleVAManagerService.getInstance(context).startConnect(context, bleScale, bleUser);
                SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--开启va蓝牙体脂秤连接服务");
            } else if (device.isOldWspScale()) {
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                ScaleWspBleService.start(context, bleScale, bleUser);
                SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--开启wsp蓝牙体脂秤连接服务");
            } else if (device.isNewWspScale()) {
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                ScaleNewWspService.start(context, bleScale, bleUser);
                SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--开启新版wsp蓝牙体脂秤连接服务");
            } else {
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--连接不支持的设备!");
                return;
            }
        } else if (device.isLefuScale()) {
            // This device family is refused: nothing is started and ERROR_DEVICE_TYPE is reported.
            try {
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能");
            } catch (Exception e) {
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDevice--乐福秤连接服务不存在");
            }
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        } else if (device.getDeviceType() == 160) {
            bleScale.setScaleCategory(device.getDecoderDeviceType());
            HeightScaleBleService.start(context, bleScale, bleUser);
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--开启身高一体机连接服务");
        } else {
            bleScale.setScaleCategory(device.getDecoderDeviceType());
            // Decoder type 127 forces algorithm 7 on both the scale and the user, whatever was
            // chosen above.
            if (device.getDecoderDeviceType() == 127) {
                bleScale.setAlgorithm(7);
                bleUser.setAlgorithm(7);
            }
            ScaleBleService.start(context, bleScale, bleUser);
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--开启蓝牙体脂秤连接服务");
        }
        callback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
        SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * Checks run in order: for type 140 the server URL must be valid, then Wi-Fi support, then
     * password and SSID. The config is stored on bleConnectionManager, where the type-140 branch
     * of connectDevice reads it, and then connectDevice runs its own checks.
     */
    public void connectDeviceSetWiFi(QNBleDevice device, QNUser qnUser, QNWiFiConfig qnwiFiConfig, QNResultCallback callback) {
        if (device.getDeviceType() == 140 && !qnwiFiConfig.checkServerVail()) {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            callback.onResult(status.getCode(), status.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg() + "  serveUrl：" + qnwiFiConfig.getServeUrl());
            return;
        }

        if (!device.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDeviceSetWiFi--设备异常，非双模称：" + status.getMsg());
            return;
        }
        if (qnwiFiConfig.checkPWDVail() && qnwiFiConfig.checkSSIDVail()) {
            bleConnectionManager.setWiFiConfig(qnwiFiConfig);
            connectDevice(device, qnUser, callback);
        } else {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            callback.onResult(status.getCode(), status.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectDeviceSetWiFi--参数错误：" + status.getMsg());
        }
    }

    /**
     * No setup check. The ruler receiver must exist, so setBleRulerListener comes first. The tape
     * user is built with an empty user id plus the device's MAC, model id and Bluetooth name.
     */
    public void connectRulerDevice(QNBleRulerDevice device, QNResultCallback callback) {
        RulerEventReceiver heightDataReceiver = this.heightDataReceiver;
        if (heightDataReceiver == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectRulerDevice--BleRulerListener==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        this.rulerDevice = device;
        heightDataReceiver.setDevice(device);
        TapeUser tapeUser = new TapeUser();
        tapeUser.setUserId("");
        tapeUser.setMac(device.getMac());
        tapeUser.setInternalModel(device.getModeId());
        tapeUser.setBluetoothName(device.getBluetoothName());
        TapeBleService.start(context, tapeUser);
        callback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
        SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectRulerDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 用户秤连接
     *
     * @param device       传入扫描到的蓝牙device
     * @param scaleConfig  用户秤连接的配置
     * @param callback     回调返回结果
     */
    public void connectUserScaleDevice(QNBleDevice device, QNUserScaleConfig scaleConfig, QNResultCallback callback) {
        // Accepts type-140 devices only. Checks run in order: callback, setup, device, config,
        // type, mode flags, receivers (OTA only when OTA data is given), then checkBle. It then
        // builds the scale and user settings and starts the VA service or a WSP service by
        // platform.
        if (callback == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectWspDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            CheckStatus checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            lastStatus = checkStatus;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectWspDevice--还未初始化就调用了此方法");
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectWspDevice--device==null");
            CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            lastStatus = checkStatus;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (scaleConfig == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "QNWspConfig--config==null");
            CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            lastStatus = checkStatus;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (device.getDeviceType() != 140) {
            CheckStatus checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--设备异常，该方法只支持用户管理秤：" + checkStatus.getMsg());
            return;
        }

        // Change and register cannot both be true unless visitor mode is set; in visitor mode both
        // flags are ignored.
        if (!scaleConfig.isVisitor() && scaleConfig.isChange() && scaleConfig.isRegist()) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (dataEventReceiver == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--dataEventReceiver==null");
            CheckStatus checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            lastStatus = checkStatus;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (scaleEventReceiver == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--scaleEventReceiver==null");
            CheckStatus errorMissDataListener = CheckStatus.ERROR_MISS_DATA_LISTENER;
            lastStatus = errorMissDataListener;
            callback.onResult(errorMissDataListener.getCode(), errorMissDataListener.getMsg());
            return;
        }

        QNBleOTAConfig otaConfig = scaleConfig.getOtaConfig();
        if (otaConfig != null && otaEventReceiver == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--mQNBleOTAEventReceiver==null");
            CheckStatus errorMissDataListener = CheckStatus.ERROR_MISS_DATA_LISTENER;
            lastStatus = errorMissDataListener;
            callback.onResult(errorMissDataListener.getCode(), errorMissDataListener.getMsg());
            return;
        }

        if (!checkBle(callback)) {
            return;
        }

        // Without a current user, a placeholder with index and key -1 and no visitor or sync flag
        // is used, so the connection carries only the Wi-Fi setup below.
        QNUser qnUser = scaleConfig.getCurUser();
        BleUser bleUser;
        if (qnUser == null) {
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            qnUser = new QNUser();
            qnUser.applyBleUser(bleUser);
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--未设置用户信息直接进行配网");
        } else {
            bleUser = qnUser.toBleUser(qnUser, device.isUserScale());
        }

        bleDevice = device;
        currentUser = qnUser;

        if (bleConnectionManager != null) {
            bleConnectionManager.setDevice(bleDevice);
        }

        if (dataEventReceiver != null) {
            dataEventReceiver.setDevice(bleDevice);
            dataEventReceiver.setUser(qnUser);
        }
        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(bleDevice);
            scaleEventReceiver.setUser(qnUser);
        }
        if (otaEventReceiver != null) {
            otaEventReceiver.setDevice(bleDevice);
        }

        QNConfig config = ConfigManager.getInstance().getConfig();
        int tempUnit = config == null ? 0 : config.getUnit();
        int unitType = UnitConverter.toScaleUnit(tempUnit);
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(unitType);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);

        BleScale bleScale = new BleScale();

        int algorithm = AlgorithmMapper.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            CheckStatus checkStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            lastStatus = checkStatus;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--匹配算法失败:" + checkStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }

        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }

        if (device.getDefaultAlgorithm() == 1) {
            algorithm = 1;
        }

        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "传入的用户信息 " + qnUser);
        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "fmf: " + ModelConfig.fmf);
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        bleScale.setSupportBow(device.isSupportBow());
        if (TextUtils.equals("QardioBase X", device.getBluetoothName())) {
            bleScale.setQardioScale(true);
        }
        bleScale.setDelayScreenOff(scaleConfig.isDelayScreenOff());
        bleScale.setReadSN(scaleConfig.isReadSN());
        bleScale.setSupportWSPReadSN(device.isSupportReadSN());
        if (otaConfig != null) {
            WspOTAInfo wspOTAInfo = new WspOTAInfo();
            wspOTAInfo.setOTAData(otaConfig.getOTAData());
            wspOTAInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(wspOTAInfo);
        }
        bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--秤类型:" + device.getDeviceType());
        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--DecoderDeviceType:" + device.getDecoderDeviceType());
        bleScale.setScaleCategory(device.getDecoderDeviceType());

        bleUser.setAlgorithm(AlgorithmMapper.toUserScaleAlgorithm(bleUser.getAthleteType(), algorithm));

        SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());

        if (device.isSupportEightElectrodes()) {
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }

        // For example, registered indexes 2 and 5 give a delete list of 1, 3, 4, 6, 7 and 8. Any
        // index outside 1..8 is simply never matched.
        if (scaleConfig.getUserlist() != null) {
            // Every slot 1..8 not held by a registered user is marked for deletion
            List<Integer> hasPerson = new ArrayList<>();
            for (QNUser user : scaleConfig.getUserlist()) {
                hasPerson.add(user.getIndex());
                SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "传入当前已注册用户坑位" + user.getIndex());
            }
            List<Integer> delList = new ArrayList<>();
            List<Integer> checkList = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);
            for (Integer i : checkList) {
                if (!hasPerson.contains(i)) {
                    delList.add(i);
                }
            }
            List<VisitUser> visitUserList = new ArrayList<>();
            for (Integer i : delList) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(i);
                visitUserList.add(visitUser);
                SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "传入当前需删除的用户坑位" + i);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUserList);
        }

        // A non-empty explicit list is set after the one derived from userlist, so it is the last
        // value handed to WspUserDeleteConfig.
        if (!scaleConfig.getDeleteUsers().isEmpty()) {
            List<VisitUser> visitUserList = new ArrayList<>();
            for (Integer i : scaleConfig.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(i);
                visitUserList.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUserList);
        }


        if (scaleConfig.getCurUser() != null) {
            if (scaleConfig.isVisitor()) {
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else if (scaleConfig.isRegist()) {
                bleUser.setUserIndex(-1);
                // The secret must be between 1 and 9999 inclusive; 0 or 10000 gives
                // ERROR_USER_SECRET. Setting the index to -1 marks this as a new registration
                // rather than an existing slot.
                if (scaleConfig.getCurUser().getSecret() < 1 || scaleConfig.getCurUser().getSecret() > 9999) {
                    SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--传入的用户secret错误：" + scaleConfig.getCurUser().getSecret());
                    CheckStatus checkStatus = CheckStatus.ERROR_USER_SECRET;
                    callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                    return;
                }
            } else {
                if (!bleUser.isVisitorMode()) {
                    // An existing user must sit in slot 1 to 8. Info is synced only when the
                    // change flag is set.
                    if (scaleConfig.getCurUser().getIndex() < 1 || scaleConfig.getCurUser().getIndex() > 8) {
                        SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--QNWspConfig中传入的用户index错误：" + scaleConfig.getCurUser().getIndex());
                        CheckStatus checkStatus = CheckStatus.ERROR_USER_INDEX;
                        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                        return;
                    }
                    if (scaleConfig.isChange()) {
                        bleUser.setNeedSyncUserInfo(true);
                    }
                }
            }
        }

        // A Wi-Fi config needs an SSID, a server URL, an OTA URL and an encryption key of exactly
        // 16 characters. Each missing part reports ERROR_ILLEGAL_ARGUMENT before anything is
        // started. Without a Wi-Fi config the scale is told to skip Wi-Fi setup.
        if (scaleConfig.getWifiConfig() != null) {
            if (TextUtils.isEmpty(scaleConfig.getWifiConfig().getSsid())) {
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-wifi 配置名称为null");
                CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            }

            if (TextUtils.isEmpty(scaleConfig.getWifiConfig().getServeUrl())) {
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-dataUrl 为空");
                CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            }
            if (TextUtils.isEmpty(scaleConfig.getOtaUrl())) {
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-otaUrl 为空");
                CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            }
            if (TextUtils.isEmpty(scaleConfig.getEncryption())) {
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-encryption 为空");
                CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            }

            if (scaleConfig.getEncryption().length() != 16) {
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-encryption密钥长度错误，长度应该为16");
                CheckStatus checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            }

            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(scaleConfig.getEncryption());
            wifiInfo.setFotaUrl(scaleConfig.getOtaUrl());
            wifiInfo.setServerUrl(scaleConfig.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(scaleConfig.getWifiConfig().getPwd());
            wifiInfo.setWifiName(scaleConfig.getWifiConfig().getSsid());
            SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-设置的WiFi信息为：" + wifiInfo);
            bleScale.setWspWiFIInfo(wifiInfo);
        } else {
            bleScale.setWspWiFIInfo(null);
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-配网信息为空");
        }

        bleScale.setUseResistanceEncrypt(device.isSupportEncryptRes());

        // Mode DEFAULT sends no buzzer setting. CLOSE sends DISABLE, OPEN sends ENABLE, and any
        // other mode sends NO_SET.
        if (device.isSupportBuzzer()) {
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice-秤端支持蜂鸣器 " + scaleConfig.getBuzzerMode());
            if (scaleConfig.getBuzzerMode() != QNBuzzerMode.DEFAULT) {
                VaScaleConfig vaCustomConfig = new VaScaleConfig();
                Buzzer buzzer = scaleConfig.getBuzzerMode() == QNBuzzerMode.CLOSE ? Buzzer.DISABLE :
                        scaleConfig.getBuzzerMode() == QNBuzzerMode.OPEN ? Buzzer.ENABLE : Buzzer.NO_SET;
                vaCustomConfig.setBuzzerSetting(buzzer);
                bleUser.setVaScaleConfig(vaCustomConfig);
            }
        }

        if (device.isVaScale()) {
            // The Asia area code gives fat grade 1; any other area gives 2. Baby-carrying and
            // buzzer support are read from the device, not from the config.
            VaCustomConfig customConfig = new VaCustomConfig();
            customConfig.setCloseMeasureFat(scaleConfig.isCloseMeasureFat());
            customConfig.setEffectDurable(scaleConfig.isLongTimeValid());
            customConfig.setBabyMeasure(scaleConfig.isBabyCarryingModel());
            bleUser.setVaCustomConfig(customConfig);
            if (scaleConfig.getQnAreaType() != QNAreaType.AreaTypeAsia.getCode()) {
                bleUser.setFatGrade(2);
            } else {
                bleUser.setFatGrade(1);
            }
            bleUser.setChangeScaleBodyAge(qnUser.isAdjustBodyAge());
            bleScale.setSupportChangeScaleBodyAge(device.isSupportAdjustBodyAge());
            bleScale.setVaSupportBabyMeasure(device.isSupportBabyCarryingModel());
            bleScale.setVaSupportBuzzer(device.isSupportBuzzer());
            bleScale.setSupportVisitorResistanceAdjust(true);
            ScaleVAManagerService.getInstance(context).startConnect(context, bleScale, bleUser);
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--开启va蓝牙体脂秤连接服务");
        } else {
            // WSP scales get only the close-fat and long-validity options. A device on neither WSP
            // platform starts nothing.
            WspCustomConfig wspCustomConfig = new WspCustomConfig();
            wspCustomConfig.setCloseMeasureFat(scaleConfig.isCloseMeasureFat());
            wspCustomConfig.setEffectDurable(scaleConfig.isLongTimeValid());
            bleUser.setWspCustomConfig(wspCustomConfig);
            if (device.isOldWspScale()) {
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                ScaleWspBleService.start(context, bleScale, bleUser);
                SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--开启wsp蓝牙体脂秤连接服务");
            } else if (device.isNewWspScale()) {
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                ScaleNewWspService.start(context, bleScale, bleUser);
                SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--开启新版wsp蓝牙体脂秤连接服务");
            } else {
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--连接不支持的设备!");
                return;
            }
        }
        CheckStatus checkStatus = CheckStatus.OK;
        lastStatus = checkStatus;
        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        SdkLogger.info("QNBleApi-qnsdkX-2.20.1", "connectUserScaleDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 连接wsp双模秤。
     *
     * @param device      蓝牙搜索结果返回device。
     * @param config      连接参数
     * @param qnScanEvent 连接结果回调。
     */
    public void connectWspDevice(QNBleDevice device, QNWspConfig config, QNResultCallback qnScanEvent) {
        // Works like connectUserScaleDevice but for WSP only. It adds weight hiding, heart-rate
        // and BLE-transfer flags and scale coordinates, and uses WSP-specific secret and index
        // errors. It does not derive a delete list from registered users, and it lets a data URL
        // stand in for a missing server URL.
        if (qnScanEvent == null) {
            SdkLogger.error(TAG, "connectWspDevice--callback==null");
            return;
        }
        //检查SDK初始化状态
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.error(TAG, "connectWspDevice--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
            return;
        }
        //参数检查
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            SdkLogger.error(TAG, "connectWspDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (config == null) {
            SdkLogger.error(TAG, "QNWspConfig--config==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        //设备类型检查
        if (device.getDeviceType() != 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnScanEvent.onResult(status.getCode(), status.getMsg());
            SdkLogger.error(TAG, "connectWspDevice--\u8bbe\u5907\u5f02\u5e38\uff0c\u8be5\u65b9\u6cd5\u53ea\u652f\u6301wsp\u53cc\u6a21\u79e4\uff1a" + status.getMsg());
            return;
        }

        BleUser bleUser;
        if (!config.isVisitor() && config.isChange() && config.isRegist()) {
            SdkLogger.error(TAG, "connectWspDevice-isChange\u5c5e\u6027\u548cisRegist\u5c5e\u6027\uff0c\u53ea\u5141\u8bb8\u5176\u4e2d\u4e00\u4e2a\u4e3atrue");
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnScanEvent.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (dataEventReceiver == null) {
            SdkLogger.error(TAG, "connectWspDevice--dataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleEventReceiver == null) {
            SdkLogger.error(TAG, "connectWspDevice--scaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        //Ota设备参数检查
        QNBleOTAConfig otaConfig = config.getOtaConfig();
        if (otaConfig != null && otaEventReceiver == null) {
            SdkLogger.error(TAG, "connectWspDevice--mQNBleOTAEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        //CheckStatus状态返回
        if (!checkBle(qnScanEvent)) {
            return;
        }
        //获取User信息
        QNUser qnUser = config.getCurUser();

        if (qnUser == null) {
            //未设置用户信息时直接进行配网
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            qnUser = new QNUser();
            qnUser.applyBleUser(bleUser);
            SdkLogger.info(TAG, "connectWspDevice--\u672a\u8bbe\u7f6e\u7528\u6237\u4fe1\u606f\u76f4\u63a5\u8fdb\u884c\u914d\u7f51");
        } else {
            bleUser = qnUser.toBleUser(qnUser, device.isUserScale());
        }
        //设置测脂、指示与体重显示
        bleUser.setCloseMeasureBodyFat(!qnUser.isMeasureFat());
        bleUser.setHideIndicator(!qnUser.isIndicateDis());
        bleUser.setHideWeight(config.isHideWeight());
        //设置是否返回心率数据
        bleUser.setCloseHeartRate(config.isCloseHeartRate());
        //是否是纯蓝牙传输
        bleUser.setBleTransfer(config.isBleTransfer());
        //获取经纬度数据，并且检查经纬度的合法性。
        if (device.isSupportBow()) {
            // Coordinates are optional. When both are given they must pass
            // CoordinateUtils.isValid, and the formatted values are written back into the caller's
            // config before being copied onto the scale.
            String latitude = config.getLatitude();
            String longitude = config.getLongitude();
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                SdkLogger.info(TAG, "connectWspDevice--bow\u79e4QNWspConfig\u6ca1\u6709\u540c\u65f6\u8bbe\u7f6e\u7ecf\u7eac\u5ea6");
            } else {
                if (CoordinateUtils.isValid(longitude) && CoordinateUtils.isValid(latitude)) {
                    config.setLongitude(CoordinateUtils.format(longitude));
                    config.setLatitude(CoordinateUtils.format(latitude));
                } else {
                    SdkLogger.error(TAG, "connectWspDevice--bow\u79e4QNWspConfig\u8bbe\u7f6e\u7684\u7ecf\u7eac\u5ea6\u683c\u5f0f\u4e0d\u5339\u914d");
                    lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return;
                }
            }
        }

        //开始连接蓝牙之前要设置的参数
        this.bleDevice = device;
        this.currentUser = qnUser;
        if (bleConnectionManager != null) {
            bleConnectionManager.setDevice(device);
        }
        //设置data分发监听
        if (dataEventReceiver != null) {
            dataEventReceiver.setDevice(device);
            dataEventReceiver.setUser(qnUser);
        }
        //设置scale分发监听
        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(device);
            scaleEventReceiver.setUser(qnUser);
        }

        if (otaEventReceiver != null) {
            otaEventReceiver.setDevice(device);
        }
        QNConfig configTempUtil = ConfigManager.getInstance().getConfig();
        int unit = configTempUtil == null ? 0 : configTempUtil.getUnit();
        int scaleUnit = UnitConverter.toScaleUnit(unit);
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(scaleUnit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);
        BleScale scale = new BleScale();
        //根据身材类型和目标类型获取算法值
        int algorithm = AlgorithmMapper.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
            SdkLogger.error(TAG, "connectWspDevice--\u5339\u914d\u7b97\u6cd5\u5931\u8d25:" + lastStatus.getMsg());
            return;
        }
        //算法值为0或10时使用设备默认算法
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        if (device.getDefaultAlgorithm() == 1) {
            //设备默认算法为1时固定使用算法1
            algorithm = 1;
        }
        SdkLogger.debug(TAG, "selfhood:" + qnUser.getSelfhood() + " fmf: " + ModelConfig.fmf);
        scale.setAlgorithm(algorithm);

        scale.setMac(device.getMac());
        scale.setModelId(device.getModeId());
        scale.setSupportBow(device.isSupportBow());
        if ("QardioBase X".equals(device.getBluetoothName())) {
            scale.setQardioScale(true);
        }
        scale.setLongitude(config.getLongitude());
        scale.setLatitude(config.getLatitude());
        scale.setReadSN(config.isReadSN());
        scale.setDelayScreenOff(config.isDelayScreenOff());
        scale.setSupportWSPReadSN(device.isSupportReadSN());
        //wsp体脂称设置OTA升级信息。
        if (otaConfig != null) {
            WspOTAInfo wspOTAInfo = new WspOTAInfo();
            wspOTAInfo.setOTAData(otaConfig.getOTAData());
            wspOTAInfo.setOTAVer(otaConfig.getOTAVer());
            scale.setWspOTAInfo(wspOTAInfo);
        }
        scale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
        SdkLogger.debug(TAG, "connectWspDevice--\u79e4\u7c7b\u578b:" + device.getDeviceType());
        SdkLogger.debug(TAG, "connectWspDevice--DecoderDeviceType:" + device.getDecoderDeviceType());
        scale.setScaleCategory(device.getDecoderDeviceType());
        bleUser.setAlgorithm(AlgorithmMapper.toUserScaleAlgorithm(bleUser.getAthleteType(), algorithm));
        SdkLogger.debug(TAG, "connectWspDevice--\u4f7f\u7528\u7b97\u6cd5:" + algorithm + ", \u8f6c\u5316\u540e\u7684wsp\u7b97\u6cd5\uff1a" + bleUser.getAlgorithm());
        if (device.isSupportEightElectrodes()) {
            scale.setSupportWSPEight(true);
            //使用8电极算法
            bleUser.setAlgorithm(7);
        }
        // Only the explicit delete list is used here; this method has no userlist-based slot
        // cleanup.
        if (!config.getDeleteUsers().isEmpty()) {
            List<VisitUser> deleteUsers = new ArrayList<>();
            for (Integer i : config.getDeleteUsers()) {
                VisitUser user = new VisitUser();
                user.setUserIndex(i);
                deleteUsers.add(user);
            }
            //批量删除用户
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteUsers);
        }
        if (config.getCurUser() != null) {
            if (config.isVisitor()) {
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else {
                if (config.isRegist()) {
                    //注册模式
                    bleUser.setUserIndex(-1);
                    // The secret must be between 1 and 9999 inclusive, and the error here is
                    // ERROR_WSP_USER_SECRET.
                    if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                        SdkLogger.error(TAG, "connectWspDevice--\u4f20\u5165\u7684\u7528\u6237secret\u9519\u8bef\uff1a" + config.getCurUser().getSecret());
                        CheckStatus status = CheckStatus.ERROR_WSP_USER_SECRET;
                        qnScanEvent.onResult(status.getCode(), status.getMsg());
                        return;
                    }
                } else if (!bleUser.isVisitorMode()) {
                    // An existing user must be in slot 1 to 8; the error here is
                    // ERROR_WSP_USER_INDEX.
                    if (config.getCurUser().getIndex() < 1 || config.getCurUser().getIndex() > 8) {
                        SdkLogger.error(TAG, "connectWspDevice--QNWspConfig\u4e2d\u4f20\u5165\u7684\u7528\u6237index\u9519\u8bef\uff1a" + config.getCurUser().getIndex());
                        CheckStatus status = CheckStatus.ERROR_WSP_USER_INDEX;
                        qnScanEvent.onResult(status.getCode(), status.getMsg());
                        return;
                    }
                    //修改用户信息时进行同步
                    if (config.isChange()) bleUser.setNeedSyncUserInfo(true);
                }
            }
        }
        //Wi-Fi信息设置与检查
        if (config.getWifiConfig() != null) {
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                SdkLogger.error(TAG, "connectWspDevice-wifi \u914d\u7f6e\u540d\u79f0\u4e3anull");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnScanEvent.onResult(status.getCode(), status.getMsg());
                return;
            }
            // 数据url和serverurl至少需设置一个，serverurl为空时使用数据url
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && TextUtils.isEmpty(config.getDataUrl())) {
                SdkLogger.error(TAG, "connectWspDevice-dataUrl\u548cServeUrl \u5747\u4e3a\u7a7a");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnScanEvent.onResult(status.getCode(), status.getMsg());
                return;
            }
            // The data URL is written into the caller's Wi-Fi config itself, so the config object
            // keeps this server URL after the call.
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && !TextUtils.isEmpty(config.getDataUrl())) {
                SdkLogger.info(TAG, "connectWspDevice-\u5c06dataUrl\u8d4b\u503c\u7ed9ServeUrl");
                config.getWifiConfig().setServeUrl(config.getDataUrl());
            }
            if (TextUtils.isEmpty(config.getOtaUrl())) {
                SdkLogger.error(TAG, "connectWspDevice-otaUrl \u4e3a\u7a7a");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnScanEvent.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getEncryption())) {
                SdkLogger.error(TAG, "connectWspDevice-encryption \u4e3a\u7a7a");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnScanEvent.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (config.getEncryption().length() != 16) {
                SdkLogger.error(TAG, "connectWspDevice-encryption\u5bc6\u94a5\u957f\u5ea6\u9519\u8bef\uff0c\u957f\u5ea6\u5e94\u8be5\u4e3a16");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnScanEvent.onResult(status.getCode(), status.getMsg());
                return;
            }

            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(config.getEncryption());
            wifiInfo.setFotaUrl(config.getOtaUrl());
            wifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
            wifiInfo.setWifiName(config.getWifiConfig().getSsid());
            SdkLogger.debug(TAG, "connectWspDevice-\u8bbe\u7f6e\u7684WiFi\u4fe1\u606f\u4e3a\uff1a" + wifiInfo);
            scale.setWspWiFIInfo(wifiInfo);
        } else {
            scale.setWspWiFIInfo(null);
            SdkLogger.debug(TAG, "connectWspDevice-\u914d\u7f51\u4fe1\u606f\u4e3a\u7a7a");
        }
        //开启wsp蓝牙体脂秤连接服务
        if (device.isOldWspScale()) {
            // 老版wsp秤
            scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
            // Both WSP platforms read identify-weight and visitor-adjust support from the device.
            // Any other type-140 device starts nothing.
            scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
            ScaleWspBleService.start(context, scale, bleUser);
            SdkLogger.info(TAG, "connectWspDevice--\u5f00\u542fwsp\u84dd\u7259\u4f53\u8102\u79e4\u8fde\u63a5\u670d\u52a1");
        } else if (device.isNewWspScale()) {
            // 新版wsp秤
            scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
            scale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
            ScaleNewWspService.start(context, scale, bleUser);
            SdkLogger.info(TAG, "connectWspDevice--\u5f00\u542f\u65b0\u7248wsp\u84dd\u7259\u4f53\u8102\u79e4\u8fde\u63a5\u670d\u52a1");
        } else {
            SdkLogger.error(TAG, "connectWspDevice--\u8fde\u63a5\u4e0d\u652f\u6301\u7684\u8bbe\u5907!");
            return;
        }
        // OK means the WSP service was started; connection progress comes later through the
        // receivers.
        lastStatus = CheckStatus.OK;
        qnScanEvent.onResult(lastStatus.getCode(), lastStatus.getMsg());
        SdkLogger.info(TAG, "connectWspDevice--\u84dd\u7259\u8fde\u63a5\u670d\u52a1\u5f00\u542f\u6210\u529f,\u5f00\u59cb\u8fde\u63a5");
    }

    /**
     * 将秤回传的体重数据转化为目标单位的体重。
     *
     * @param weight     原体重数据
     * @param targetUnit 转化的目标单位
     * @return 转化后的体重数据。
     */
    public double convertWeight(double weight, int targetUnit) {
        // targetUnit uses the SDK's unit codes and is mapped to the scale's unit codes before
        // conversion.
        return WeightConverter.convert(weight, UnitConverter.toScaleUnit(targetUnit));
    }

    /**
     * 将秤回传的体重数据转化为目标单位的体重字符串。
     *
     * @param weight     原体重数据
     * @param targetUnit 转化的目标单位
     * @return 转化后的体重数据。
     */
    @Deprecated
    public String convertWeightWithTargetUnit(double weight, int targetUnit) {
        // Same mapping as convertWeight, but returns WeightConverter's string form.
        return WeightConverter.convertToString(weight, UnitConverter.toScaleUnit(targetUnit));
    }

    /**
     * 功能：设置是否忽略广播过滤
     *
     * @param ignoreAdvertise 传给 BleUtils 的 ignoreAdvertise 开关
     */
    public void setIgnoreAdvertise(boolean ignoreAdvertise) {
        // Passes the flag straight to BleUtils, with no setup check.
        BleUtils.setIgnoreAdvertise(ignoreAdvertise);
    }

    /**
     * 功能：设置体脂测量开关
     *
     * @param isOpen              体脂测量开关
     * @param isWWFOpen          第二个体脂测量开关，仅部分秤使用
     * @param checkStatusCallback 结果回调
     */
    public void setFatMeasurementSwitch(boolean isOpen, boolean isWWFOpen, QNResultCallback checkStatusCallback) {
        // Needs a stored user and device. VA and old WSP scales take both switches. New WSP scales
        // always fail. Any other scale supports only the first switch, and only when it is a
        // normal pregnant scale. A refusal from a service also reports ERROR_DEVICE_TYPE.
        CheckStatus checkStatus;
        if(currentUser != null && bleDevice != null) {
            boolean isSetSuccess = false;
            if (bleDevice.isVaScale()) {
                isSetSuccess = ScaleVAManagerService.getInstance(context).setFatMeasurementSwitch(isOpen, isWWFOpen);
            } else if (bleDevice.isOldWspScale()) {
                isSetSuccess = ScaleWspBleService.setFatMeasurementSwitch(context, isOpen, isWWFOpen);
            } else if (!bleDevice.isNewWspScale()) {
                if (bleDevice.isNormalPregnantScale()) {
                    isSetSuccess = ScaleBleService.setMeasureFatMode(context, isOpen);
                }
            }
            if (isSetSuccess) {
                checkStatus = CheckStatus.OK;
            } else {
                checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
            }
        }else {
            checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
        }
        checkStatusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());

    }

    /**
     * 功能：读取算法模型列表信息
     * <p>返回内部型号到型号的映射，另含 update_time_stamp 项</p>
     *
     * @param statusCallback 结果回调
     * @return 模型列表，未初始化时为null
     */
    public Map<String, String> readAuthDeviceInfoList(QNResultCallback statusCallback) {
        // Returns a new map each call. When two models share an internal model, the later one
        // overwrites the earlier. The callback gets OK only after the map is built.
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","readAuthDeviceInfoList \u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
            statusCallback.onResult(lastStatus.getCode(),lastStatus.getMsg());
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("update_time_stamp",
                String.valueOf(ModelConfig.updateTimeStamp));
        int size = ModelConfig.models.size();
        for (int i = 0; i < size; i++) {
            FileData.ModelsBean models = ModelConfig.models.get(i);
            map.put(models.getInternalModel(), models.getModel());
        }
        CheckStatus checkStatus = CheckStatus.OK;
        statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
        return map;
    }

    /**
     * 功能：重算称的原始数据和固件阻抗值，开发者可使用此方法进行独立第三方的算法对接
     * <br/>开启了阻抗加密后，需使用此方法进行第三方独立算法重算体重和阻抗等信息
     *
     * @param user 当前测量用户
     *
     * @param res50 通过蓝牙接收到的50k原始值
     *
     * @param res500 通过蓝牙接收到的500k原始值
     *
     * @param hmacStr 通过蓝牙接收到的hmac加密验证串
     *
     */
    public QNScaleData recalculateScaleData(QNUser user,int res50, int res500, String hmacStr, QNResultCallback statusCallback) {
        // Only for resistance-encryption mode. Both supplied resistances must calibrate to a
        // non-zero value and decrypt to within 0.5 of the hmac values before a record is built.
        // Parse errors, a missing model id and an hmac that will not unpack all report
        // INVALIDATE_HMAC.
        if (!ModelConfig.isResEncryptEnabled()) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","\u672a\u542f\u7528\u963b\u6297\u52a0\u5bc6\u65f6\u4e0d\u80fd\u4f7f\u7528\u6b64\u65b9\u6cd5!");
            CheckStatus checkStatus = CheckStatus.SHOULD_ENABLE_RES_ENCRYPT;
            statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
            return null;
        }
        QNScaleStoreData storeData = new QNScaleStoreData();
        String jsonStr = YLPacker.unpack(hmacStr);
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String modeId = jsonObject.getString("model_id");
                double weight = jsonObject.getDouble("weight");
                Object measureTimeObj = jsonObject.get("measure_time");
                int resistance50FromHmac = jsonObject.getInt("resistance_50");
                int resistance500FromHmac = jsonObject.getInt("resistance_500");
                int heartRate = jsonObject.optInt("heart_rate");
                String mac = jsonObject.has("mac") ? jsonObject.getString("mac") : "";
                int category = jsonObject.has("category") ? jsonObject.getInt("category") : 0;
                int userScaleFlag = 0;
                if (jsonObject.has("user_scale_flag")) {
                    userScaleFlag = QNUtils.getIntMaybeBoolean(jsonObject,"user_scale_flag");
                }

                Date date;
                if (measureTimeObj instanceof String) {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) measureTimeObj);
                } else {
                    date = new Date(Long.valueOf(measureTimeObj.toString()) * 1000L);
                }
                if (TextUtils.isEmpty(modeId)) {
                    SdkLogger.error("QNBleApi-qnsdkX-2.20.1","\u8bbe\u5907\u578b\u53f7\u4e3a\u7a7a");
                    CheckStatus checkStatus = CheckStatus.INVALIDATE_HMAC;
                    statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
                    return null;
                }

                //先校验传入的50k和500k两个阻抗值
                BleScaleData bleScaleData = new BleScaleData();
                // A result of 0 from calcCalibrationPublicResistance for either value is treated
                // as failed validation.
                if (bleScaleData.calcCalibrationPublicResistance(weight, res50) == 0
                        || bleScaleData.calcCalibrationPublicResistance(weight, res500) == 0) {
                    SdkLogger.error("QNBleApi-qnsdkX-2.20.1","\u6821\u9a8c\u5931\u8d25");
                    CheckStatus checkStatus = CheckStatus.DATA_VALIDATION_FAILED;
                    statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
                    return null;
                }
                //解密出的阻抗值
                double calcWeight50 = bleScaleData.calcDecryptPublicResistance(weight, res50);
                double calcWeight500 = bleScaleData.calcDecryptPublicResistance(weight, res500);
                //与hmac中的阻抗值比对，误差超过0.5即不一致
                if (Math.abs(calcWeight50 - resistance50FromHmac) > 0.5 ||
                        Math.abs(calcWeight500 - resistance500FromHmac) > 0.5) {
                    SdkLogger.error("QNBleApi-qnsdkX-2.20.1","\u963b\u6297\u4e0d\u4e00\u81f4");
                    CheckStatus checkStatus = CheckStatus.DATA_VALIDATION_FAILED;
                    statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
                    return null;
                }

                QNBleDevice device = new QNBleDevice().withModelAndMac(modeId, mac);

                storeData.setUser(user);
                storeData.setWeight(weight);
                // The stored inner resistances are the values from the hmac, not the encrypted
                // arguments, which serve only for validation.
                storeData.setInnerResistance50(resistance50FromHmac);
                storeData.setInnerResistance500(resistance500FromHmac);
                storeData.setHeartRate(heartRate);
                storeData.setCategory(category);
                storeData.setMeasureTime(date);
                storeData.setUserScaleFlag(userScaleFlag);
                storeData.setBleDevice(device);
                //数据校验成功，返回回去
                CheckStatus checkStatus = CheckStatus.OK;
                statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
                return storeData.generateScaleData();
            } catch (Exception e) {
                e.printStackTrace();
                SdkLogger.error("QNBleApi-qnsdkX-2.20.1","\u89e3\u6790hmac\u51fa\u9519");
                CheckStatus checkStatus = CheckStatus.INVALIDATE_HMAC;
                statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
                return null;
            }
        } else {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","hmac \u4e0d\u5408\u6cd5\uff0c\u65e0\u6cd5\u8fdb\u884c\u89e3\u6790");
            CheckStatus checkStatus = CheckStatus.INVALIDATE_HMAC;
            statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
            return null;
        }

    }


    /**
     * 功能：注册支持WiFi的双模秤
     *
     * @param device 要注册的设备
     * @param statusCallback 结果回调
     */
    public void registerWiFiBleDevice(final QNBleDevice device, QNResultCallback statusCallback) {
        // Type 140 is refused first with its own message. Otherwise the device must be type 100
        // and support Wi-Fi.
        if (device.getDeviceType() == 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            statusCallback.onResult(status.getCode(), status.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","connectDeviceSetWiFi--\u8bbe\u5907\u5f02\u5e38\uff0c\u8be5\u65b9\u6cd5\u4e0d\u652f\u6301\u7528\u6237\u7ba1\u7406\u79e4\uff1a" + status.getMsg());
            return;
        }

        if (device.getDeviceType() != 100 || !device.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            statusCallback.onResult(status.getCode(), status.getMsg());
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","registerWiFiBleDevice--\u8bbe\u5907\u5f02\u5e38\uff0c\u975e\u53cc\u6a21\u79e4\uff1a" + status.getMsg());
            return;
        }

        // A MAC already in the list reports OK at once with no network request. The list is also
        // handed to the task for its own use.
        if (registeredMacs.size() > 0 && registeredMacs.contains(device.getMac())) {
            lastStatus = CheckStatus.OK;
            statusCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        try {
            new WifiRegisterTask(this, statusCallback,registeredMacs).execute(appId, device.getMac(),
                    device.getModeId());
        } catch (Exception exception) {
            exception.printStackTrace();
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","registerWiFiBleDevice--\u6ce8\u518c\u8bf7\u6c42\u5f02\u5e38\uff1a" + exception);
            lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
            statusCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }

    }

    /**
     * 功能：恢复出厂设置的秤
     *
     * @param statusCallback 结果回调
     */
    public void restoreFactorySettingsCallback(QNResultCallback statusCallback){
        // Always asks the old WSP service to reset, whatever device is stored. A false return
        // reports ERROR_DEVICE_TYPE.
        CheckStatus checkStatus;
        if (ScaleWspBleService.reset(context)){
            checkStatus = CheckStatus.OK;
        }else {
            checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
        }
        statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
    }

    /**
     * 功能：开启/关闭抱婴模式开关，仅VA秤支持
     *
     * @param isOpen 开关状态
     * @param statusCallback 结果回调
     *
     */
    public void setBabyCarryingModelSwitch(final boolean isOpen,QNResultCallback statusCallback) {
        // Only a stored VA scale with a current user is accepted. A refusal from the manager also
        // reports ERROR_DEVICE_TYPE.
        CheckStatus checkStatus;
        if(currentUser != null && bleDevice != null && bleDevice.isVaScale()){
            boolean isSetSuccess = ScaleVAManagerService.getInstance(context).setBabyCarryingModelSwitch(isOpen);
            if (isSetSuccess) {
                checkStatus = CheckStatus.OK;
            } else {
                checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
            }
        }else {
            checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
        }
        statusCallback.onResult(checkStatus.getCode(),checkStatus.getMsg());
    }


    /**
     * 功能：设置蓝牙连接状态变化的监听
     *
     * @param changeListener 连接状态监听
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener changeListener) {
        // Silently ignored without BLE support, before setup, or with a null listener; there is no
        // callback. On success the current device is also handed over, so events from an already
        // stored device are matched.
        if (!BleUtils.isSupportBLE(context)) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","setBleConnectionChangeListener--\u624b\u673a\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259BLE");
            return;
        }
        if (!sdkInitialized) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","setBleConnectionChangeListener--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5");
            return;
        }
        if (changeListener == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","setBleConnectionChangeListener--listener==null");

            return;
        }

        SdkLogger.info("QNBleApi-qnsdkX-2.20.1","setBleConnectionChangeListener--\u8bbe\u7f6e\u8fde\u63a5\u72b6\u6001\u76d1\u542c");
        if (bleConnectionManager != null) {
            bleConnectionManager.setConnectionChangeListener(changeListener);
            bleConnectionManager.setDevice(bleDevice);
        }

    }

    /**
     * 功能：监听蓝牙扫描状态、发现器具、扫描异常的回调
     *
     * @param discoveryListener 扫描监听，为null时注销监听
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener discoveryListener) {
        // A null listener releases and unregisters only the receiver. The discoveryListener field
        // keeps its old value, but startBleDeviceDiscovery still refuses because it needs both.
        if (discoveryListener == null) {
            if (this.discoveryReceiver != null) {
                this.discoveryReceiver.release();
                try {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this.discoveryReceiver);
                } catch (Exception e0) {
                    e0.printStackTrace();
                }
                this.discoveryReceiver = null;
            }
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1","setBleDeviceDiscoveryListener--\u8bbe\u7f6e\u626b\u63cf\u76d1\u542cQNBleDeviceDiscoveryListener\u4e3anull");
            return;
        }
        // A previous receiver is unregistered before the replacement, so only one
        // DiscoveryReceiver listens at a time. Unregister failures are swallowed.
        if (this.discoveryReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this.discoveryReceiver);
            } catch (Exception e0) {
                e0.printStackTrace();
            }
        }
        this.discoveryListener = discoveryListener;
        this.discoveryReceiver = new DiscoveryReceiver(discoveryListener,callbackHandler,context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_device_appear");
        intentFilter.addAction("action_start_scan");
        intentFilter.addAction("action_stop_scan");
        intentFilter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(context).registerReceiver(this.discoveryReceiver, intentFilter);
        SdkLogger.info("QNBleApi-qnsdkX-2.20.1",("setBleDeviceDiscoveryListener--\u8bbe\u7f6e\u626b\u63cf\u76d1\u542cQNBleDeviceDiscoveryListener\u6210\u529f"));
    }

    /**
     * 功能：监听蓝牙系统状态变化
     *
     * @param stateListener <p>监听类，为null时注销监听</p>
     */
    public void setBleStateListener(QNBleStateListener stateListener) {
        // BLE support and permission are checked before the null test. In those cases the
        // listener, when non-null, gets Unsupported or Unauthiorized straight away instead of
        // being registered.
        if (!BleUtils.isSupportBLE(context)) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","setBleStateListener--\u624b\u673a\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259BLE");
            if (stateListener != null) {
                stateListener.onBleSystemState(QNBLEState.Unsupported);
            }
            return;
        }

        if (!BleUtils.hasBlePermission(context)) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","setBleStateListener--\u624b\u673a\u672a\u6253\u5f00\u84dd\u7259\u6743\u9650");
            if (stateListener != null) {
                stateListener.onBleSystemState(QNBLEState.Unauthiorized);
            }
            return;
        }

        if (stateListener == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","setBleStateListener--listener==null");

            if (adapterStateReceiver != null) {
                context.unregisterReceiver(adapterStateReceiver);
                adapterStateReceiver = null;

            }
            return;
        }

        // Registered with the system Context, as in registerDeviceReceivers. When that already
        // ran, the existing receiver is reused and only its listener changes.
        if (adapterStateReceiver == null) {
            adapterStateReceiver = new BleStateReceiver();
            context.registerReceiver(adapterStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        adapterStateReceiver.setListener(stateListener);
    }

    /**
     * 功能：监听器具返回的测量数据与秤事件
     *
     * @param dataListener <p>数据监听类，为null时注销监听</p>
     */
    public void setDataListener(QNScaleDataListener dataListener) {
        // Always unregisters and drops both existing receivers first, so passing null turns data
        // delivery off. A non-null listener gets two new receivers sharing it.
        if (!BleUtils.isSupportBLE(context)) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","setDataListener--\u624b\u673a\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259BLE");
            return;
        }

        if (dataEventReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(dataEventReceiver);
            dataEventReceiver = null;
        }

        if (scaleEventReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(scaleEventReceiver);
            scaleEventReceiver = null;
        }

        if (dataListener == null) {
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1","setDataListener--listener==null");
            return;
        }

        SdkLogger.info("QNBleApi-qnsdkX-2.20.1","setDataListener--\u8bbe\u7f6e\u84dd\u7259\u6570\u636e\u76d1\u542c");
        // The new receivers start with whatever device and user are stored now. Connect methods
        // and buildProtocolHandler later set both on them, so this can be called before any device
        // is chosen.
        dataEventReceiver = new DataEventReceiver(bleDevice, currentUser, dataListener);
        registerDataReceiver();
        SdkLogger.info("QNBleApi-qnsdkX-2.20.1","setDataListener--\u8bbe\u7f6e\u79e4\u4e8b\u4ef6\u76d1\u542c");
        scaleEventReceiver = new ScaleEventReceiver(bleDevice, currentUser, dataListener);
        registerUserReceiver();
    }

    /**
     * 功能：监听尺子返回的数据
     *
     * @param listener <p>监听接口，为null时注销监听</p>
     */
    public void setBleRulerListener(QNBleRulerListener listener) {
        // A null listener unregisters and drops the receiver. A non-null one is taken only when no
        // receiver exists, so replacing a listener needs a null call first.
        if (listener == null) {
            if (heightDataReceiver != null) {
                heightDataReceiver.setListener((QNBleRulerListener) null);
                heightDataReceiver.unregister(context);
                heightDataReceiver = null;
            }
        } else {
            if (heightDataReceiver == null) {
                heightDataReceiver = new RulerEventReceiver();
                heightDataReceiver.setListener(listener);
                heightDataReceiver.register(context);
            }
        }
    }

    /**
     * 设置厨房秤设备配置信息
     * @param config 设备配置
     */
    public void setBleKitchenDeviceConfig(QNBleKitchenConfig config) {
        // Stored through KitchenDeviceManager, with no setup or argument checks here.
        KitchenDeviceManager.getInstance().setKitchenConfig(config);
    }

    /**
     * 异步读取文件数据同时SDK初始化了
     */
    private static class ResultTask extends AsyncTaskBase<String, Integer, Void, QNBleApi> {

        /**
         * Carries the path given to initSdk into initSdk2, so reading and verification happen
         * inside the task. The outcome is reported through the target's dataCallback.
         */
        public ResultTask(QNBleApi target) {
            super(target);
        }


        @Override
        protected void onPreExecute(QNBleApi target) {}

        @Override
        protected Void doInBackground(QNBleApi target, String... filePaths) {
            String filePath = filePaths[0];
            // With an empty path, or a callback already cleared, the task logs and ends without
            // calling any callback.
            if (TextUtils.isEmpty(filePath) || target.dataCallback == null) {
                SdkLogger.log("QNAsyncTask", "doInBackground中数据异常:" + filePath);
                return null;
            }
            target.initSdk2(filePaths[0], false, target.dataCallback);

            return null;
        }

        @Override
        protected void onPostExecute(QNBleApi target, Void result) {
            // Clearing dataCallback after the run means each callback serves one setup attempt
            // only.
            target.dataCallback = null;
        }

    }
}
