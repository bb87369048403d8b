package com.qn.device.out;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNExternalLogManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import java.lang.ref.WeakReference;
import lib.sdk.core.config.ConfigManager;
import lib.sdk.core.scan.DiscoveryReceiver;
import lib.sdk.core.util.AlgorithmMapper;
import lib.sdk.core.util.SdkLogger;
import lib.sdk.core.util.SdkState;
import lib.sdk.core.util.WeakAsyncTask;

public class QNBleApi implements QNUnit {

    private final Context context;

    private QNBleDeviceDiscoveryListener discoveryListener;

    private String notificationTitle = "";
    private String notificationContent = "";

    private QNBleDevice bleDevice;
    private QNBleRulerDevice rulerDevice;

    private QNUser currentUser;

    private KitchenDataReceiver kitchenDataReceiver;

    private QNResultCallback dataCallback;

    private DiscoveryReceiver discoveryReceiver;

    private OtaReceiver otaReceiver;

    /**
     * Static, so every instance shares them. lastStatus starts as not-initialised, so calls made
     * before init report that.
     */
    static boolean sdkInitialized = false;

    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;

    public void setKitchenDataListener(QNBleKitchenDataListener listener) {
        // Without BLE support this returns without any callback, so the caller gets no signal. A
        // null listener unregisters the current receiver.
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
        // Connection-state and error broadcasts also reach the kitchen listener, not only food
        // scale data.
        IntentFilter kitchenFilter = new IntentFilter("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        kitchenFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        kitchenFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(context).registerReceiver(kitchenDataReceiver,kitchenFilter);
    }

    public void setLogListener(QNLogListener listener) {
        // Each call replaces the single external log listener.
        QNExternalLogManager.getInstance().setQnExternalLogListener((log -> QNBleApi.this.notifyLog(listener,log)));
    }

    public void setNotificationInfo(String title, String content,QNResultCallback callback) {
        if (callback == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","setNotificationInfo--callback==null");
            return;
        }
        // Before init, the stored status is reported without being reset. Only success writes OK.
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
        // Same pattern as the kitchen listener. A null listener unregisters. Error broadcasts are
        // delivered alongside the OTA actions.
        if (!BleUtils.isSupportBLE(context)) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1","setQNBleOTAListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            SdkLogger.info("QNBleApi-qnsdkX-2.20.1","setQNBleOTAListener--listener==null");
            if (otaReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(otaReceiver);
                otaReceiver = null;
            }
            return;
        }
        SdkLogger.info("QNBleApi-qnsdkX-2.20.1","setQNBleOTAListener--设置蓝牙数据监听");
        this.otaReceiver = new OtaReceiver(listener);
        IntentFilter otaFilter = new IntentFilter("action_ota_start");
        otaFilter.addAction("action_ota_upgrading");
        otaFilter.addAction("action_ota_completed");
        otaFilter.addAction("action_ota_failed");
        otaFilter.addAction("action_ota_progress");
        otaFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(context).registerReceiver(otaReceiver,otaFilter);
    }

    public void startBleDeviceDiscovery(QNResultCallback callback) {
        if (callback == null) {
            SdkLogger.error("QNBleApi-qnsdkX-2.20.1", "startBleDeviceDiscovery--callback为null");
            return;
        }
        // The checks run in order: init, listener and receiver, then BLE. The first failure
        // returns, so lastStatus holds only that failure.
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
        boolean notCheckGPS = false;
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        // A missing config leaves the GPS check on and skips advertising. Advertising starts
        // before the scan is requested.
        if (qnConfig != null) {
            notCheckGPS = qnConfig.isNotCheckGPS();
            if (qnConfig.isEnhanceBleBroadcast()) { //增强蓝牙广播
                startAdvertise(qnConfig);  //蓝牙外设广播
            }
        }
        // Android 12 mode always skips the GPS check, whatever the config says.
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
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        // Advertising is stopped before the device-type check, so it stops on every path when
        // enhanced broadcast is on.
        if (qnConfig != null && qnConfig.isEnhanceBleBroadcast()) {
            stopAdvertise();  //需要停止蓝牙广播
        }
        // For the four device types listed, only the listener is told the scan stopped. The
        // discoveryReceiver scan is not stopped on this path. The reported status is whatever
        // lastStatus holds from an earlier call, not a new one.
        if (bleDevice != null && discoveryListener != null) {
            if (bleDevice.getDeviceType() == 124
                    || bleDevice.getDeviceType() == 121
                    || bleDevice.getDeviceType() == 120
                    || bleDevice.getDeviceType() == 123
            ) {// 广播秤需要在此处停止蓝牙扫描
                discoveryListener.onStopScan();
                if (callback != null) {
                    callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
                }
                SdkLogger.info("QNBleApi-qnsdkX-2.20.1","是广播秤 return");
                return;
            }
        }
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
     * The algorithm is picked in a fixed order, and each later step overrides the earlier ones.
     * The shape and goal mapping comes first, and its 0 or 10 is replaced by the device default. A
     * valid selfhood then replaces that result. A device default of 1 forces 1 even over selfhood.
     * Reordering these changes which one wins.
     */
    public void switchUserScaleUser(QNUser user, QNResultCallback callback) {
        if (bleDevice != null) {
            BleUser bleUser = user.toBleUser(user,bleDevice.isUserScale());
            int useAlgorithm = AlgorithmMapper.fromShapeAndGoal(user.getUserShape(), user.getUserGoal());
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
                SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "fmf: " + SdkState.fmf);
                SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "switchUserScaleUser--秤类型:" + bleDevice.getDeviceType());
                SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "switchUserScaleUser--DecoderDeviceType:" + bleDevice.getDecoderDeviceType());
                // The athlete type is applied only here. An eight-electrode device then discards
                // this converted value and uses 7.
                bleUser.setAlgorithm(AlgorithmMapper.toUserScaleAlgorithm(bleUser.getAthleteType(), useAlgorithm));
                SdkLogger.debug("QNBleApi-qnsdkX-2.20.1", "switchUserScaleUser--使用算法:"+useAlgorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());
                if (bleDevice.isSupportEightElectrodes())    //  支持八电极
                {
                    bleUser.setAlgorithm(7);
                }
                boolean ret = ScaleVAManagerService.getInstance(context).switchUser(bleUser);
                // The outcome of switchUser is reported, but lastStatus is left unchanged. Only
                // the mapping failure below stores its status.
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
        boolean identifyStatus = false;
        // Both a current user and a device are needed. The platform is tried as VA, old WSP, then
        // new WSP. Any other device, or a missing user, reports ERROR_DEVICE_TYPE, and lastStatus
        // is not updated.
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

    private static class InstanceHolder {
        private static QNBleApi instance;

        /**
         * Only the first context creates the instance. Later contexts are ignored.
         */
        private static void createInstance(Context context) {
            if (null == instance) {
                instance = new QNBleApi(context);
            }
        }
    }

    private static class ResultTask extends WeakAsyncTask<String, Integer, Void, QNBleApi> {

        public ResultTask(QNBleApi api) {
            super(api);
        }

        @Override
        protected Void doInBackground(QNBleApi api, String... strings) {
            // Only the first string is used. Empty data or a missing callback skips init and is
            // only logged.
            String data = strings[0];
            if (!TextUtils.isEmpty(data) && api.dataCallback != null) {
                api.initSdkInternal(strings[0], false,api.dataCallback);
            } else {
                SdkLogger.error("QNAsyncTask", "doInBackground中数据异常:" + data);
            }
            return null;
        }

        @Override
        protected void onPreExecute(QNBleApi api) { }
        @Override
        protected void onPostExecute(QNBleApi api, Void result) {
            // The callback is cleared after each run, so one callback serves one run. A later run
            // needs it set again.
            api.dataCallback = null;
        }
    }

    private static class ContextHandler extends Handler {
        /**
         * Held weakly so a pending message does not keep the context alive.
         */
        private final WeakReference<Context> contextRef;

        public ContextHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();


        }
    }

}
