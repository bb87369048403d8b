/*
 * Adds Bluetooth LE support on top of BaseActivity: runtime permission requests, turning the
 * adapter on, and starting or stopping an LE scan. Each outcome is reported through the single
 * BlueToothOpenCallBack set by the subclass. getPermission reports OnPermission, and
 * getBlueToothOk reports OnSuccessOpen either at once or after the system enable dialog returns
 * OK. Scan results go to bleScanCallback. The adapter is fetched lazily in getBlueToothOk and
 * dropped in onPause, so scanning works only after getBlueToothOk has run since the last pause.
 */
package com.hx.health.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

public abstract class BaseBlueToothActivity extends BaseActivity {


    /**
     * Request code for the enable-Bluetooth dialog, matched in onActivityResult.
     */
    private static int REQUEST_ENABLE_BLUETOOTH = 1;
    private BluetoothAdapter bluetoothAdapter = null;
    private BlueToothOpenCallBack toothOpenCallBack;


    /**
     * Results that arrive while no callback is set are dropped.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (toothOpenCallBack != null) {
                toothOpenCallBack.bleScanCallback(device,rssi,scanRecord);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 判断蓝牙是否开启成功
     */
    public void getBlueToothOk() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (bluetoothAdapter.isEnabled()) {
           if (toothOpenCallBack!=null){
               toothOpenCallBack.OnSuccessOpen();
           }
        } else {
            // When Bluetooth is off the system dialog is shown; OnSuccessOpen then comes from
            // onActivityResult only if the user accepts, and a refusal reports nothing.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
        }
    }

    /**
     * 开始蓝牙扫描设备
     */
    public void BlueScan() {
        // With a null adapter, before getBlueToothOk or after onPause, this does nothing.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

    public void stopScan(){
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode == Activity.RESULT_OK) {
            if (toothOpenCallBack!=null){
                toothOpenCallBack.OnSuccessOpen();
            }
        }

    }


    /**
     * 蓝牙打开的事件监听
     */
    public interface BlueToothOpenCallBack {
        void OnSuccessOpen();

        void OnPermission();

        void bleScanCallback(BluetoothDevice device, int rssi, byte[] scanRecord);
    }

    public void setBlueToothCallBack(BlueToothOpenCallBack callBack) {
        toothOpenCallBack = callBack;
    }


    @Override
    protected void onPause() {
        super.onPause();

        try {
            if (bluetoothAdapter != null) {
                if (mLeScanCallback != null)
                    bluetoothAdapter.stopLeScan(mLeScanCallback);
                // Dropping the adapter makes BlueScan and stopScan no-ops until getBlueToothOk
                // runs again; any exception from stopping the scan is swallowed.
                bluetoothAdapter = null;
            }
        } catch (Exception e) {

        }
    }




    /**
     * 申请否要有关权限，同意了就开启蓝牙
     */
    public void getPermission() {
        // Below API 23 permissions are granted at install, so OnPermission is reported at once.
        // API 31 and up ask for the Bluetooth scan, connect and advertise permissions. API 23 to
        // 30 ask for fine and coarse location, which LE scanning needs on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断安卓版本号是否超过23 ，只要是6.0以上的 都需要动态申请权限
            if (Build.VERSION.SDK_INT >= 31){//安卓12配置权限
                getPermission(Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.BLUETOOTH_ADVERTISE);
            }else {
                getPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }else {
            if (toothOpenCallBack!=null){
                toothOpenCallBack.OnPermission();
            }
        }

    }

    public void getPermission(String... permission){
        PermissionX.init(this)
                .permissions(permission)//需要申请的动态权限
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {

                        // Only a full grant reports OnPermission; a partial or full denial just
                        // shows a toast and the callback hears nothing.
                        if (allGranted) {
                            if (toothOpenCallBack!=null){
                                toothOpenCallBack.OnPermission();
                            }
                        } else {
                            Toast.makeText(mContext, "为了功能正常使用，请打开相关权限", Toast.LENGTH_SHORT).show();

                        }

                    }
                });

    }
}
