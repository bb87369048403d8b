package com.qn.device.out;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanConfigManager;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.decoder.utils.UnitTransform;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.QNAdvertiseManager;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.tape.ble.TapeBleService;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.yl.pack.YLPacker;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import sdk.core.config.SdkSettings;
import sdk.core.receiver.BleConnectionManager;
import sdk.core.receiver.BleStateReceiver;
import com.qn.device.out.OtaReceiver;
import sdk.core.receiver.VaDiscoveryReceiver;
import sdk.core.util.FileDataParser;
import sdk.core.util.FileUtils;
import sdk.core.util.HttpUtils;
import sdk.core.util.Logger;
import sdk.core.util.ModelConfig;
import sdk.core.util.UpdateTimeStore;

/**
 * Entry point of the SDK. There is one instance per process, created through getInstance. It keeps
 * only the application context, so receivers and posted callbacks do not hold on to an Activity.
 */
public class QNBleApi implements QNUnit {

    public static final String SCAN_ID = "qn-sdk-scan";
    /**
     * Static and overwritten by each check and by every disconnect result, so it reflects only the
     * latest call. Calls made before any check see ERROR_NOT_INIT_SDK.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    /**
     * Cleared at the start of every checkAppId and set true only in verifyPackageName when the
     * check ends in OK.
     */
    static boolean sdkInitialized;
    private final Context context;
    private QNBleDevice bleDevice;
    private QNUser user;
    private String appId;
    private QNResultCallback dataCallback;
    private QNBleRulerDevice rulerDevice;

    private ScaleEventReceiver scaleEventReceiver;
    private DataEventReceiver dataEventReceiver;
    private RulerEventReceiver heightDataReceiver;
    private DiscoveryReceiver discoveryReceiver;
    private VaDiscoveryReceiver vaEventReceiver;

    private QNBleKitchenDevice kitchenDevice;


    private OtaReceiver otaEventReceiver;

    /**
     * Packages allowed for this appId, rebuilt from decoded file data. An empty list lets any
     * package pass checkAppId.
     */
    private final List<String> packageNames = new ArrayList<>();
    private String filePath = "";
    private String fileData = "";

    private final ContextHandler callbackHandler;
    private final UpdateTimeStore updateTimeStore;

    private final List<String> pendingPackages = new ArrayList<>();
    private QNBleDeviceDiscoveryListener discoveryListener;
    private WSPWiFIInfo wifiInfo;
    private BleStateReceiver adapterStateReceiver;
    private BleConnectionManager bleConnectionManager;


    private QNBleApi(Context context) {
        this.context = context.getApplicationContext();
        callbackHandler = new ContextHandler(context.getApplicationContext());
        updateTimeStore = UpdateTimeStore.getInstance(context.getApplicationContext());
        SdkSettings.getInstance().apply(new QNConfig());
    }

    /**
     * Connection events arrive as in-process broadcasts through LocalBroadcastManager. Adapter
     * on/off is a system broadcast, so it has to be registered on the Context.
     */
    private void registerDeviceReceivers() {
        this.bleConnectionManager = new BleConnectionManager();
        IntentFilter bleFilter = new IntentFilter();
        bleFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        bleFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        bleFilter.addAction("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED");
        bleFilter.addAction("com.qingniu.ble.BROADCAST_ON_START_INTERACTING");
        bleFilter.addAction("com.qingniu.ble.DEVICE_READY");
        bleFilter.addAction("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME");
        LocalBroadcastManager.getInstance(context).registerReceiver(this.bleConnectionManager, bleFilter);

        this.adapterStateReceiver = new BleStateReceiver();
        IntentFilter adapterFilter = new IntentFilter();
        adapterFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.context.registerReceiver(this.adapterStateReceiver, adapterFilter);
    }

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

        // Registers whatever scaleEventReceiver holds at this moment, so the field has to be
        // assigned before this runs.
        LocalBroadcastManager.getInstance(context).registerReceiver(this.scaleEventReceiver, filter);
    }

    /**
     * A missing or empty first-data file sets ERROR_FIRST_DATA_FILE_URI and reports it, so
     * callback must not be null here.
     */
    private void initSdk2(String firstDataFilePath, boolean isLocal, QNResultCallback callback) {
        if (FileUtils.exists(context, firstDataFilePath)) {
            // Newlines are stripped so the packed content reaches loadConfig as a single line.
            String localData = FileUtils.readFile(context, firstDataFilePath).replaceAll("\\n", "").trim();
            Logger.warn("QNBleApi-qnsdkX-2.20.1","initSdk--初始化文件读取数据:"+localData+"；isLocal："+isLocal);
            if (localData != null) {
                if (!localData.isEmpty()) {
                    loadConfig(localData, isLocal, callback);
                } else {
                    Logger.warn("QNBleApi-qnsdkX-2.20.1","initSdk--初始化文件读取数据异常,数据为空");
                    lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
                    callback.onResult(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(),CheckStatus.ERROR_FIRST_DATA_FILE_URI.getMsg());
                }
            } else {
                Logger.warn("QNBleApi-qnsdkX-2.20.1","initSdk--初始化文件地址错误");
                lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
                callback.onResult(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(),CheckStatus.ERROR_FIRST_DATA_FILE_URI.getMsg());
            }
        } else {
            Logger.warn("QNBleApi-qnsdkX-2.20.1","initSdk--初始化文件地址错误,firstDataFilePath:"+firstDataFilePath);
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(),CheckStatus.ERROR_FIRST_DATA_FILE_URI.getMsg());
        }
    }

    /**
     * Returns silently when the file is absent or empty. In that case packageNames and lastStatus
     * keep their previous values.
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
     * On OK, a default scan config is installed before the SDK is marked initialized. callback may
     * be null, as it is when called from decodeFileData.
     */
    private void verifyPackageName(QNResultCallback callback) {
        checkAppId(appId);
        if (lastStatus.equals(CheckStatus.OK)) {
            ScanConfigManager.getInstance().setConfig(ScanConfig.builder().build());
            sdkInitialized = true;
            if (callback != null) {
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            Logger.info("QNBleApi-qnsdkX-2.20.1","包名校验成功");
        } else {
            sdkInitialized = false;
            if (callback != null) {
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            Logger.warn("QNBleApi-qnsdkX-2.20.1","包名校验失败："+lastStatus.getMsg());
        }
    }

    /**
     * Applies the parsed data only when its appId matches ignoring case and, if it lists packages,
     * when the raw comma-separated string contains this app's package name. checkAppId later
     * demands an exact per-name match.
     */
    private void decodeFileData(String encodeData) {
        Logger.debug("QNBleApi-qnsdkX-2.20.1","decodeFileDataNet");
        String unpacked = YLPacker.unpack(encodeData);
        FileData fileData = FileDataParser.parse(unpacked);
        if (null == fileData) {
            Logger.warn("QNBleApi-qnsdkX-2.20.1","decodeFileData--解析出来的数据异常："+unpacked);
            return;
        }
        Logger.debug("QNBleApi-qnsdkX-2.20.1","decodeFileData--fileData："+fileData);
        // This comparison ignores case, while checkAppId compares appId with ModelConfig.appId
        // exactly.
        if (!appId.equalsIgnoreCase(fileData.getAppId())) {
            return;
        }
        if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
            if (!fileData.getPackageNameArray().contains(context.getPackageName())) {
                return;
            }
        }
        ModelConfig.save(fileData);
        // Cleared first so that a file without package names leaves an empty list, which allows
        // any package.
        packageNames.clear();
        if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
            // Names are split on commas without trimming. For example, "a.b, c.d" yields " c.d"
            // with a leading space, which then has to match exactly.
            String[] packageArray = fileData.getPackageNameArray().split(",");
            packageNames.addAll(Arrays.asList(packageArray));
        }
        verifyPackageName(null);
    }



    /**
     * Hits the network at most once per 30 minutes per URL. Otherwise, and on any exception, it
     * loads the locally stored copy.
     */
    private void fetchFileData(String url) {
        long current = System.currentTimeMillis();
        long time = updateTimeStore.getTime(url, 0L);
        long lt = current - time;
        // 30 * 60 * 1000 = 1,800,000 ms. A URL with no stored time reads as 0, so its first call
        // always goes to the network.
        if (lt < 30 * 60 * 1000) {
            Logger.warn("QNBleApi-qnsdkX-2.20.1","距离上次更新不足 30min");
            loadLocalFileData(FileUtils.localFilePath(context));
            return;
        }
        try {
            String data = HttpUtils.request(url);
            String unpackedData = YLPacker.unpack(data);
            Logger.debug("QNBleApi-qnsdkX-2.20.1","请求结果:", unpackedData);
            JSONObject object = new JSONObject(unpackedData);
            String code = object.getString("code");
            // Both server codes return before the timestamp is stored, so the next call tries the
            // network again. Neither path loads the local copy.
            if (code.equalsIgnoreCase("50000")) {//无效的appId
                lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                return;
            } else if (code.equalsIgnoreCase("20001")) {//请求频繁
                Logger.warn("QNBleApi-qnsdkX-2.20.1","请求服务器数据时，服务器提示频繁");
                return;
            }
            // The timestamp is stored before the file is written. A failed write therefore still
            // suppresses network refresh for the next 30 minutes.
            updateTimeStore.putTime(url, System.currentTimeMillis());
            boolean isWriteSuccess = FileUtils.writeFile(context, data);
            if (!isWriteSuccess) {
                Logger.warn("QNBleApi-qnsdkX-2.20.1","写文件到本地时出错");
                // Thrown only to reach the catch block, which falls back to the previously written
                // local file.
                throw new Exception("写文件到本地时出错");
            }
            loadLocalFileData(FileUtils.localFilePath(context));
        } catch (Exception e) {
            loadLocalFileData(FileUtils.localFilePath(context));
        }
    }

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
     * Always clears sdkInitialized first. OK requires appId to equal ModelConfig.appId exactly
     * and, when packageNames is non-empty, this app's package name to appear in it exactly.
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
     * Holds the context weakly so queued messages do not keep it alive. The no-argument Handler
     * binds to the looper of the thread that first calls getInstance, and delayed disconnect
     * callbacks run there.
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
        // Not synchronized. Only the first call creates the instance, and the contexts passed in
        // later calls are ignored.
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

    private void startAdvertise(QNConfig config) {
        // BLE advertising needs API 21 (Lollipop). On older versions nothing is sent and no error
        // is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.info("QNBleApi-qnsdkX-2.20.1","发送增强广播");
            QNAdvertiseManager mAdvertiseManager = QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFailure() {
                }
            });
            // The unit is converted from the BLE encoding to the broadcast encoding before
            // advertising.
            mAdvertiseManager.advertise(context, "00:00:00:00:00:00", "0000", UnitTransform.bleToBroadcast(config.getUnit()));
        }
    }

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

    private static void notifyLog(QNLogListener listener, String log) {
        if (listener != null) {
            listener.onLog(log);
        }
    }

    /**
     * Checks the kitchen device first, then the ruler, then the main device, so a mac matching an
     * earlier one never reaches the later checks. mac and callback must not be null.
     */
    private void disconnectDevice2(String mac, QNResultCallback callback) {
        if (this.kitchenDevice != null &&mac.equals(this.kitchenDevice.getMac())) {
            Logger.info("QNBleApi-qnsdkX-2.20.1","disconnectDevice--断开蓝牙厨房秤的连接");
            ScaleFoodietManager.getInstance(context).stopConnect();
            // The field is cleared and OK reported 200 ms later on callbackHandler, never
            // synchronously inside this call.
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
            Logger.info("QNBleApi-qnsdkX-2.20.1","disconnectDevice--断开围度尺的连接");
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

        // With no device set this still reports OK, so repeated disconnects succeed.
        if (this.bleDevice == null) {
            Logger.warn("QNBleApi-qnsdkX-2.20.1","disconnectDevice--还没有设置连接设备就调用断开连接");
            CheckStatus status = CheckStatus.OK;
            lastStatus = status;
            callback.onResult(status.getCode(), lastStatus.getMsg());
            return;
        }
        // A different mac reports ERROR_ILLEGAL_ARGUMENT and stops nothing.
        if (!mac.equals(this.bleDevice.getMac())) {
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            lastStatus = status;
            callback.onResult(status.getCode(), lastStatus.getMsg());
            Logger.warn("QNBleApi-qnsdkX-2.20.1","disconnectDevice--设置断开的设备不是当前连接的设备");
            return;
        }
        // Type 120 uses only the broadcast service when not one-to-one. A one-to-one type 120
        // falls through to the general branch.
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
            // For all other types, all three connection paths are stopped.
            ScaleBleService.stop(context);
            ScaleBroadcastService.stop(context);
            ScaleFoodietManager.getInstance(context).stopConnect();
        }
        Logger.info("QNBleApi-qnsdkX-2.20.1","disconnectDevice方法调用");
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

}
