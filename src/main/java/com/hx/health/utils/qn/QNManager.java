/*
 * Wraps the QNBleApi scale SDK behind one shared object. The constructor registers log listeners
 * and starts the SDK, setQNConfig adjusts scanning and connection settings, and startScan/stopScan
 * and doConnect/doDisconnect drive the device. Callers register initBleConnectStatus and
 * initUserData to get connection states and weight readings through the two nested interfaces.
 * createUser builds an app-side QnUser, and createQNUser turns it into the SDK user needed both
 * for connecting and for converting stored records into results.
 */
package com.hx.health.utils.qn;

import android.content.Context;
import android.util.Log;

import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.StringUtils;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNConfig;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleItemData;
import com.qn.device.out.QNScaleStoreData;
import com.qn.device.out.QNUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QNManager {

    /**
     * Created lazily by getInstance, and the Context from that first call is kept for every later
     * SDK lookup.
     */
    private static QNManager yolandaManager;
    /**
     * Cleared at each new scan, and nothing in this class adds to it, so callers fill it through
     * getDevices or setDevices.
     */
    private List<QNBleDevice> devices = new ArrayList<>();
    /**
     * Set before the SDK answers a scan request, and reset when a start fails or a stop reports
     * OK.
     */
    private boolean isScanning;
    /**
     * True after a connect request returns code 0, and false after any disconnect callback,
     * whatever its result.
     */
    private boolean isConnected;
    private Context context;

    public QNManager(Context context){
        this.context = context;
        QNBleApi.getInstance(context).setLogListener(new QNLogListener() {
            @Override
            public void onLog(String s) {
                Log.e("akuy_onLog",s);
            }
        });
        // The callback result is only logged, so a failed SDK start is not reported to callers of
        // this class.
        QNBleApi.getInstance(context).initSdk("YOUR_QN_APP_ID",
                "file:///android_asset/YOUR_QN_APP_ID.qn",
                new QNResultCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        Log.d("BaseApplication", "初始化文件" + msg);
                    }
                });
        QNBleApi.getInstance(context).setLogListener(new QNLogListener() {
            @Override
            public void onLog(String paramString) {
                Log.e("TTTTTT",paramString);
            }
        });
    }

    /**
     * Later calls ignore their context argument and return the instance built by the first call.
     */
    public static QNManager getInstance(Context context){
        if(yolandaManager==null){
            yolandaManager = new QNManager(context);
        }
        return yolandaManager;
    }

    /**
     * Changes the SDK's config object in place and passes it to save, whose result is only logged.
     * The scan duration is 10000 ms and the connect timeout is 120*1000L = 120000 ms.
     */
    public void setQNConfig(){
        QNConfig config = QNBleApi.getInstance(context).getConfig();
        config.setAllowDuplicates(false);
        config.setDuration(10000);
        config.setConnectOutTime(120*1000L);
        config.setUnit(0);
        config.setOnlyScreenOn(false);
        config.setNotCheckGPS(true);
        config.save(new QNResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                Log.d("轻牛", "setQNConfig:" + msg);
            }
        });
    }

    public void startScan(){
        // A second call while the flag is set does nothing, and the device list is cleared only
        // when a new scan actually begins.
        if(!isScanning) {
            isScanning = true;
            devices.clear();
            QNBleApi.getInstance(context).startBleDeviceDiscovery(new QNResultCallback() {
                @Override
                public void onResult(int code, String msg) {
                    Log.d("ScanActivity", "code:" + code + ";msg:" + msg);
                    // A failed start clears the flag so that a later startScan call can retry.
                    if (code != CheckStatus.OK.getCode())
                        isScanning = false;
                }
            });
        }
    }

    /**
     * Calls the SDK even when no scan is flagged, and the flag is cleared only when the stop
     * reports OK.
     */
    public void stopScan(){
        QNBleApi.getInstance(context).stopBleDeviceDiscovery(new QNResultCallback() {
            @Override
            public void onResult(int i, String s) {
                if (i == CheckStatus.OK.getCode())
                    isScanning = false;

            }
        });
    }

    /**
     * Returns silently on a null device or user, and the QnUser is converted to an SDK user again
     * on each call.
     */
    public void doConnect(QNBleDevice mBleDevice , QnUser user ){
        if(mBleDevice==null||user==null)
            return;
        QNBleApi.getInstance(context).connectDevice(mBleDevice, createQNUser(user),new QNResultCallback(){
                    @Override
                    public void onResult(int i, String s) {
                        Log.d("轻牛","连接设备返回:" +s);
                        // Code 0 reflects only the result of the request, while later connection
                        // changes arrive through initBleConnectStatus.
                        if (i == 0){
                            isConnected =true;
                        }
                    }
                }
        );
    }

    public void doDisconnect(QNBleDevice mBleDevice)
    {
        if(mBleDevice ==null)
            return;

        QNBleApi.getInstance(context).disconnectDevice(mBleDevice, new QNResultCallback() {
            @Override
            public void onResult(int i, String s) {
                // Cleared on every disconnect result, including errors.
                isConnected =false;
                Log.d("轻牛","断开连接设备返回:" +s);
            }
        });
    }

    /**
     * Maps SDK connection events to the integer codes of QNScaleStatusInterface: connecting is 2,
     * connected is 1, disconnecting is 3 and disconnected is 0. A connect error also reports 3,
     * and service-search and interaction events report nothing.
     */
    public void initBleConnectStatus(QNScaleStatusInterface qnScaleStatusInterface){
        QNBleApi.getInstance(context).setBleConnectionChangeListener(new QNBleConnectionChangeListener() {
            @Override
            public void onConnecting(QNBleDevice qnBleDevice) {
                setBleStatus(qnScaleStatusInterface,2);
            }

            @Override
            public void onServiceSearchComplete(QNBleDevice qnBleDevice) {

            }

            @Override
            public void onConnected(QNBleDevice qnBleDevice) {
                setBleStatus(qnScaleStatusInterface,1);
            }

            @Override
            public void onStartInteracting(QNBleDevice qnBleDevice) {

            }

            @Override
            public void onDisconnecting(QNBleDevice qnBleDevice) {
                setBleStatus(qnScaleStatusInterface,3);
            }

            @Override
            public void onDisconnected(QNBleDevice qnBleDevice) {
                setBleStatus(qnScaleStatusInterface,0);
            }

            @Override
            public void onConnectError(QNBleDevice qnBleDevice, int i) {
                setBleStatus(qnScaleStatusInterface,3);
            }
        });
    }

    /**
     * An empty birthday becomes 1990-09-01, and one that fails to parse becomes the current date.
     * Sex "2" maps to female and any other value to male, while the id, height 177, goal 0 and
     * shape 0 are fixed. For example, createUser("1", "") gives a male born 1990-09-01.
     */
    public static QnUser createUser (String sex, String birthday) {

        if (StringUtils.isEmpty(birthday)){
            birthday = "1990-09-01";
        }
        Date date;
        try {
            date = TimeUtils.parseDateNoTime(birthday,"yyyy-MM-dd");
        }catch (Exception e){
            date = new Date();
            e.printStackTrace();
        }

        String qnSex = StringUtils.equals(sex,"2")?"female":"male";
        QnUser user = new QnUser();
        user.setUserId("123456789");
        user.setHeight(177);
        user.setGender(qnSex);
        user.setBirthDay(date);
        user.setChoseGoal(0);
        user.setChoseShape(0);

        return user;
    }

    /**
     * Turns QnUser's integer shape and goal codes into SDK enums, and any code outside the cases
     * falls back to SHAPE_NONE or GOAL_NONE. For example, shape 3 and goal 5 give SHAPE_STRONG and
     * POWER_LITTLE_EXERCISE. The buildUser result is only logged, and the returned user goes to
     * connectDevice or to stored-data conversion.
     */
    private QNUser createQNUser(QnUser mUser) {
        //健身目标,体型
        UserShape shape;
        switch (mUser.getChoseShape()) {
            case 0:
                shape = UserShape.SHAPE_NONE;
                break;
            case 1:
                shape = UserShape.SHAPE_SLIM;
                break;
            case 2:
                shape = UserShape.SHAPE_NORMAL;
                break;
            case 3:
                shape = UserShape.SHAPE_STRONG;
                break;
            case 4:
                shape = UserShape.SHAPE_PLIM;
                break;
            default:
                shape = UserShape.SHAPE_NONE;
                break;
        }
        UserGoal goal;
        switch (mUser.getChoseGoal()) {
            case 0:
                goal = UserGoal.GOAL_NONE;
                break;
            case 1:
                goal = UserGoal.GOAL_LOSE_FAT;
                break;
            case 2:
                goal = UserGoal.GOAL_STAY_HEALTH;
                break;
            case 3:
                goal = UserGoal.GOAL_GAIN_MUSCLE;
                break;
            case 4://经常锻炼
                goal = UserGoal.POWER_OFTEN_EXERCISE;
                break;
            case 5://很少锻炼
                goal = UserGoal.POWER_LITTLE_EXERCISE;
                break;
            case 6:
                goal = UserGoal.POWER_OFTEN_RUN;
                break;
            default:
                goal = UserGoal.GOAL_NONE;
                break;
        }

        return QNBleApi.getInstance(context).buildUser(mUser.getUserId(), mUser.getHeight(), mUser.getGender(), mUser.getBirthDay(), mUser.getAthleteType(), shape, goal, mUser.getClothesWeight(),
                new QNResultCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        Log.d("ConnectActivity","创建用户信息返回:"+msg);
                    }
                });
    }

    /**
     * Registers the SDK data listener, and the returnDevice argument is never read. Live weights
     * go to onWeight, finished measurements go to onReceiveScaleData with false, and stored
     * records go to it with true.
     */
    public void initUserData(QNBleDevice returnDevice,QnUser user,QNScaleStatusInterface qnScaleStatusInterface,ReceiveScaleInterface receiveScaleInterface) {

        QNBleApi.getInstance(context).setDataListener(new QNScaleDataListener() {
            @Override
            public void onGetUnsteadyWeight(QNBleDevice qnBleDevice, double weight) {
                Log.d("轻牛", "体重是:" +weight);
                // With no receiver, weights are only logged.
                if(receiveScaleInterface!=null)
                    receiveScaleInterface.onWeight(weight);
            }

            @Override
            public void onGetScaleData(QNBleDevice qnBleDevice, QNScaleData data) {
                Log.d("轻牛", "收到测量数据onGetScaleData"+ GsonUtil.getJson(data));
                if(receiveScaleInterface!=null)
                    receiveScaleInterface.onReceiveScaleData(false,data);
                QNScaleItemData item = data.getItem(4);
                if (item != null){
                    item.getValue();
                }
            }

            @Override
            public void onGetStoredScale(QNBleDevice qnBleDevice, List<QNScaleStoreData> list) {
                Log.d("轻牛", "收到测量数据onGetStoredScale");

                // Only list.get(0) is turned into a result, so later records in the same batch are
                // not delivered.
                if(list!=null&&list.size()>0){
                    QNScaleStoreData data = list.get(0);
                    Log.d("轻牛", "收到测量数据onGetStoredScale"+ GsonUtil.getJson(data));
                    // The record gets the SDK user built from the passed QnUser before
                    // generateScaleData derives the result.
                    data.setUser(createQNUser(user));
                    QNScaleData mScaleData = data.generateScaleData();
                    if(receiveScaleInterface!=null)
                        receiveScaleInterface.onReceiveScaleData(true,mScaleData);
                }
            }

            @Override
            public void onGetElectric(QNBleDevice qnBleDevice, int i) {
                String sBattery = "轻牛--收到电池电量百分比:"+ i;
                Log.d("ConnectActivity",sBattery);
                // A level of -1 is only logged, and any other value is also shown as a toast.
                if(i == -1)
                    return;
                ToastUtils.s(sBattery);
            }

            @Override
            public void onScaleStateChange(QNBleDevice qnBleDevice, int i) {
                Log.d("ConnectActivity","秤的连接状态是:"+ i);
                // Scale state codes are passed on unchanged through the same callback that carries
                // the 0–3 codes from initBleConnectStatus, so receivers get both kinds of value
                // there.
                setBleStatus(qnScaleStatusInterface,i);
            }
            @Override
            public void onScaleEventChange(QNBleDevice qnBleDevice, int i) {
                Log.d("ConnectActivity","秤返回的事件是:"+ i);
            }

            @Override
            public void readSnComplete(QNBleDevice qnBleDevice, String s) {
            }
        });
    }

    /**
     * All status delivery goes through here, so a null listener just skips the callback.
     */
    private void setBleStatus(QNScaleStatusInterface qnScaleStatusInterface,int bleStatus){
        if(qnScaleStatusInterface!=null){
            qnScaleStatusInterface.onBleStatus(bleStatus);
        }
    }

    /**
     * Returns the field itself, so a caller's changes to the list and startScan's clear affect the
     * same list.
     */
    public List<QNBleDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<QNBleDevice> devices) {
        this.devices = devices;
    }

    public boolean isScanning() {
        return isScanning;
    }

    public void setScanning(boolean scanning) {
        isScanning = scanning;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    /**
     * isStored separates records converted from the scale's stored data from live measurements.
     */
    public interface ReceiveScaleInterface{
        void onReceiveScaleData(boolean isStored,QNScaleData data);
        void onWeight(double val);
    }

    public interface QNScaleStatusInterface{
        //2、连接中；1，连接完成；3、断开连接中；0，断开连接
        void onBleStatus(int bleStatus);
    }
}
