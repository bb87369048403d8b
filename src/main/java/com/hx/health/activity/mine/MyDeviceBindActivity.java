/*
 * Lets the user see, bind or remove one health device, of a kind chosen by the integer intent
 * extra "type" (1 to 10), and stores the binding in the UserDataBean kept by MMKUtils. initView
 * reads the saved data and shows the bound device if that type's slot is set. It also registers a
 * Bluetooth callback whose scan handler filters advertised names by a rule for each type and
 * offers matches to a picker dialog. initData builds that dialog and the button handler: picking a
 * device stops scanning, saves it into the slot for the type and closes the screen, while pressing
 * the button when a device is shown clears the slot and saves. The button's label text serves as
 * the bound-or-unbound state.
 */
package com.hx.health.activity.mine;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseBlueToothActivity;
import com.hx.health.bean.DeviceBean;
import com.hx.health.bean.UserDataBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.utils.BleDeviceNameUtil;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.ToastUtils;

public class MyDeviceBindActivity extends BaseBlueToothActivity {
    private TextView nameTxt, macTxt;
    private View deviceView;
    private View emptyView;
    private TextView bindTxt;
    /**
     * Device kind from the intent. Values 1 to 10 each map to one slot of userDataBean; any other
     * value gets a generic title, offers nothing when scanning and stores nothing on binding.
     */
    private int type = 0;
    /**
     * Copy of the saved user data, loaded once in initView and written back with
     * MMKUtils.setUserData after every bind or unbind. For types 1 to 10 initView reads it without
     * a null check, so it must not be null.
     */
    private UserDataBean userDataBean;

    @Override
    protected void initView() {
        nameTxt = findViewById(R.id.nameTxt);
        macTxt = findViewById(R.id.macTxt);
        deviceView = findViewById(R.id.deviceView);
        emptyView = findViewById(R.id.emptyView);
        bindTxt = findViewById(R.id.bindTxt);

        userDataBean = MMKUtils.getUserdata();
        type = getIntent().getIntExtra("type", 0);
        // Each branch sets the title and, only when that type's slot already holds a device, swaps
        // the empty view for the device view and sets the delete label. With no device the views
        // are not touched here, so the label must read the bind text for the click handler in
        // initData to start a search.
        if (type == 1) {
            setTitleStr("青禾手环");
            if (userDataBean.getShouhuanDevice() != null) {
                emptyView.setVisibility(View.GONE);
                deviceView.setVisibility(View.VISIBLE);
                nameTxt.setText("名称：" + userDataBean.getShouhuanDevice().getName());
                macTxt.setText("mac：" + userDataBean.getShouhuanDevice().getMac());
                bindTxt.setText("删除设备");
            }
        } else if (type == 2) {
            setTitleStr("睡眠纽扣");
            if (userDataBean.getShuimianDevice() != null) {
                emptyView.setVisibility(View.GONE);
                deviceView.setVisibility(View.VISIBLE);
                nameTxt.setText("名称：" + userDataBean.getShuimianDevice().getName());
                macTxt.setText("mac：" + userDataBean.getShuimianDevice().getMac());
                bindTxt.setText("删除设备");
            }
        } else if (type == 3) {
            setTitleStr("体脂秤");
            if (userDataBean.getTizhichengDevice() != null) {
                emptyView.setVisibility(View.GONE);
                deviceView.setVisibility(View.VISIBLE);
                nameTxt.setText("名称：" + userDataBean.getTizhichengDevice().getName());
                macTxt.setText("mac：" + userDataBean.getTizhichengDevice().getMac());
                bindTxt.setText("删除设备");
            }
        } else if (type == 4) {
            setTitleStr("呼吸机");
            if (userDataBean.getHuxijiaDevice() != null) {
                emptyView.setVisibility(View.GONE);
                deviceView.setVisibility(View.VISIBLE);
                nameTxt.setText("名称：" + userDataBean.getHuxijiaDevice().getName());
                macTxt.setText("mac：" + userDataBean.getHuxijiaDevice().getMac());
                bindTxt.setText("删除设备");
            }
        } else if (type == 5) {
            setTitleStr("心电检测仪");
            if (userDataBean.getXindianDevice() != null) {
                emptyView.setVisibility(View.GONE);
                deviceView.setVisibility(View.VISIBLE);
                nameTxt.setText("名称：" + userDataBean.getXindianDevice().getName());
                macTxt.setText("mac：" + userDataBean.getXindianDevice().getMac());
                bindTxt.setText("删除设备");
            }
        } else if (type == 6) {
            setTitleStr("血压计");
            if (userDataBean.getXueyaDevice() != null) {
                emptyView.setVisibility(View.GONE);
                deviceView.setVisibility(View.VISIBLE);
                nameTxt.setText("名称：" + userDataBean.getXueyaDevice().getName());
                macTxt.setText("mac：" + userDataBean.getXueyaDevice().getMac());
                bindTxt.setText("删除设备");
            }
        } else if (type == 7) {
            setTitleStr("血糖仪");
            if (userDataBean.getXuetangDevice() != null) {
                emptyView.setVisibility(View.GONE);
                deviceView.setVisibility(View.VISIBLE);
                nameTxt.setText("名称：" + userDataBean.getXuetangDevice().getName());
                macTxt.setText("mac：" + userDataBean.getXuetangDevice().getMac());
                bindTxt.setText("删除设备");
            }
        } else if (type == 8) {
            setTitleStr("三合一检测仪");
            if (userDataBean.getSanheyiDevice() != null) {
                emptyView.setVisibility(View.GONE);
                deviceView.setVisibility(View.VISIBLE);
                nameTxt.setText("名称：" + userDataBean.getSanheyiDevice().getName());
                macTxt.setText("mac：" + userDataBean.getSanheyiDevice().getMac());
                bindTxt.setText("删除设备");
            }
        } else if (type == 9) {
            setTitleStr("身高体测仪");
            if (userDataBean.getShengaoDevice() != null) {
                emptyView.setVisibility(View.GONE);
                deviceView.setVisibility(View.VISIBLE);
                nameTxt.setText("名称：" + userDataBean.getShengaoDevice().getName());
                macTxt.setText("mac：" + userDataBean.getShengaoDevice().getMac());
                bindTxt.setText("删除设备");
            }
        } else if (type == 10) {
            setTitleStr("血氧仪");
            if (userDataBean.getXueyangDevice() != null) {
                emptyView.setVisibility(View.GONE);
                deviceView.setVisibility(View.VISIBLE);
                nameTxt.setText("名称：" + userDataBean.getXueyangDevice().getName());
                macTxt.setText("mac：" + userDataBean.getXueyangDevice().getMac());
                bindTxt.setText("删除设备");
            }
        } else {
            setTitleStr("我的设备");
        }

        // OnPermission continues with getBlueToothOk and OnSuccessOpen starts BlueScan; found
        // devices then arrive in bleScanCallback.
        setBlueToothCallBack(new BlueToothOpenCallBack() {
                @Override
                public void OnSuccessOpen() {
                    BlueScan();
                }

                @Override
                public void OnPermission() {
                    getBlueToothOk();
                }

                @Override
                public void bleScanCallback(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
                    // Nameless devices are ignored, and the name filters below rely on devicename
                    // being read from a named device.
                    if (CommonUtils.isEmpty(bluetoothDevice.getName())) return;
                    Log.e("akuy_device", bluetoothDevice.getName() + bluetoothDevice.getAddress());
                    String devicename = bluetoothDevice.getName();
                    // Each branch applies one name rule for the current type and hands every
                    // matching report to dialogUtils.AddDevice as a DeviceBean with address and
                    // name. Nothing here filters devices that were already added.
                    if (type == 1) {
                        // Prefix test: a name such as "HR6A" passes, while "XHR6" does not.
                        if (devicename.startsWith("HR6")) {
                            DeviceBean deviceBean = new DeviceBean();
                            deviceBean.setMac(bluetoothDevice.getAddress());
                            deviceBean.setName(bluetoothDevice.getName());
                            dialogUtils.AddDevice(dialog, deviceBean);
                        }
                    } else if (type == 2) {
                        // For this type the displayed name comes from the advertisement bytes,
                        // read by BleDeviceNameUtil with 0xFF, not from the Bluetooth name, and it
                        // may be null.
                        String radioname = BleDeviceNameUtil.getBleDeviceName(0xFF,bytes);
                        if (radioname != null){
                            radioname = radioname.trim();
                            //设置电台最大长度不超过13
                            if (radioname.length() > 13){
                                // Example: a 16-character name keeps its first 13 characters;
                                // shorter names stay unchanged.
                                radioname = radioname.substring(0,13);
                            }
                        }
                        if (!TextUtils.isEmpty(radioname) || !TextUtils.isEmpty(radioname)){
                            // Only names accepted by checkSleepDotB502T are offered to the picker.
                            boolean containB502T = BleDeviceNameUtil.checkSleepDotB502T(radioname);
                            if (containB502T){
                                DeviceBean deviceBean = new DeviceBean();
                                // Here the Bluetooth name goes into extra and the trimmed
                                // advertisement name into name, unlike the other types, which
                                // store the Bluetooth name as name.
                                deviceBean.setExtra(bluetoothDevice.getName());
                                deviceBean.setMac(bluetoothDevice.getAddress());
                                deviceBean.setName(radioname);
                                dialogUtils.AddDevice(dialog, deviceBean);
                            }
                        }
                    } else if (type == 3) {
                        // Case-sensitive substring test, so "HXJK" may appear anywhere in the
                        // name, for example after a prefix.
                        if (bluetoothDevice != null && bluetoothDevice.getName() != null && bluetoothDevice.getName().contains("HXJK")) {
                            DeviceBean deviceBean = new DeviceBean();
                            deviceBean.setMac(bluetoothDevice.getAddress());
                            deviceBean.setName(bluetoothDevice.getName());
                            dialogUtils.AddDevice(dialog, deviceBean);
                        }
                    } else if (type == 4) {
                            // Needs ten characters starting with B, and only digits once every B
                            // is removed. "B123456789" passes and "B12345678X" fails the digit
                            // test. "BB12345678" also passes because replace strips both B
                            // characters.
                            if (devicename.length() == 10 && devicename.startsWith("B") && devicename.replace("B", "").matches("[0-9]+")) {
                            DeviceBean deviceBean = new DeviceBean();
                            deviceBean.setMac(bluetoothDevice.getAddress());
                            deviceBean.setName(bluetoothDevice.getName());
                            dialogUtils.AddDevice(dialog, deviceBean);
                        }
                    } else if (type == 5) {
                        // Case-sensitive substring match on "Checkme" anywhere in the name.
                        if (bluetoothDevice.getName().contains("Checkme")) {
                            DeviceBean deviceBean = new DeviceBean();
                            deviceBean.setMac(bluetoothDevice.getAddress());
                            deviceBean.setName(bluetoothDevice.getName());
                            dialogUtils.AddDevice(dialog, deviceBean);
                        }
                    } else if (type == 6) {
                        // Accepts names containing "Bluetooth BP" in exactly that case, or names
                        // containing both "belter" and "bt" in any letter case, so "Belter_BT"
                        // matches.
                        if (devicename.contains("Bluetooth BP") || (devicename.toLowerCase().contains("belter") && devicename.toLowerCase().contains("bt"))) {
                            DeviceBean deviceBean = new DeviceBean();
                            deviceBean.setMac(bluetoothDevice.getAddress());
                            deviceBean.setName(bluetoothDevice.getName());
                            dialogUtils.AddDevice(dialog, deviceBean);
                        }
                    } else if (type == 7) {
                        // no devices are offered for this type during scanning
                    } else if (type == 8) {
                        // Prefix test on the raw name, so "1311" must be its first four
                        // characters.
                        if (devicename.startsWith("1311")) {
                            DeviceBean deviceBean = new DeviceBean();
                            deviceBean.setMac(bluetoothDevice.getAddress());
                            deviceBean.setName(bluetoothDevice.getName());
                            dialogUtils.AddDevice(dialog, deviceBean);
                        }
                    } else if (type == 9) {
                        if (bluetoothDevice == null || bluetoothDevice.getName() == null) {
                            return;
                        }
                        if (bluetoothDevice.getName().startsWith("QN")) {
                            DeviceBean deviceBean = new DeviceBean();
                            deviceBean.setMac(bluetoothDevice.getAddress());
                            deviceBean.setName(bluetoothDevice.getName());
                            dialogUtils.AddDevice(dialog, deviceBean);
                        }
                    } else if (type == 10) {
                        // In effect, a name matches when it contains "ChoiceMMed", "C208S" or
                        // "PC-60"; "ChoiceMMed_C208S" passes either way.
                        if (devicename.equals("ChoiceMMed_C208S") ||
                                (devicename.contains("ChoiceMMed") || devicename.contains("C208S")) ||
                                devicename.contains("PC-60")) {
                            DeviceBean deviceBean = new DeviceBean();
                            deviceBean.setMac(bluetoothDevice.getAddress());
                            deviceBean.setName(bluetoothDevice.getName());
                            dialogUtils.AddDevice(dialog, deviceBean);
                        }
                    }
                }
            }
        );
    }

    /**
     * Device picker created once in initData and reused for every bind attempt; the scan callback
     * adds found devices to it.
     */
    Dialog dialog;

    /**
     * Builds the picker and is also used to add scanned devices and start its countdown.
     */
    DialogUtils dialogUtils;


    @Override
    protected void initData(){
                             // Uses bindTxt, emptyView, deviceView and the text views assigned in
                             // initView, so initView must have run first.
                             dialogUtils = new DialogUtils();
                             dialog = dialogUtils.showDialogDevice(this, new DialogUtils.OnDialogResultListener() {
                                     @Override
                                     public void onResult(Object object) {
                                             // Scanning is stopped as soon as a device is chosen,
                                             // before the selection is stored.
                                             stopScan();
                                             DeviceBean deviceBean = (DeviceBean) object;
                                             // The chosen device replaces whatever was in this
                                             // type's slot; the other slots keep their values.
                                             if (type == 1) {
                                                     userDataBean.setShouhuanDevice(deviceBean);
                                                 } else if (type == 2) {
                                                     userDataBean.setShuimianDevice(deviceBean);
                                                 } else if (type == 3) {
                                                     userDataBean.setTizhichengDevice(deviceBean);
                                                 } else if (type == 4) {
                                                     userDataBean.setHuxijiaDevice(deviceBean);
                                                 } else if (type == 5) {
                                                     userDataBean.setXindianDevice(deviceBean);
                                                 } else if (type == 6) {
                                                     userDataBean.setXueyaDevice(deviceBean);
                                                 } else if (type == 7) {
                                                     userDataBean.setXuetangDevice(deviceBean);
                                                 } else if (type == 8) {
                                                     userDataBean.setSanheyiDevice(deviceBean);
                                                 } else if (type == 9) {
                                                     userDataBean.setShengaoDevice(deviceBean);
                                                 } else if (type == 10) {
                                                     userDataBean.setXueyangDevice(deviceBean);
                                                 }
                                             // Switches to the same bound-state views and label
                                             // that initView shows for a stored device.
                                             emptyView.setVisibility(View.GONE);
                                             deviceView.setVisibility(View.VISIBLE);
                                             nameTxt.setText("名称：" + deviceBean.getName());
                                             macTxt.setText("mac：" + deviceBean.getMac());
                                             bindTxt.setText("删除设备");
                                             // The whole bean is written back, every slot
                                             // included, so this copy (read once in initView) is
                                             // what ends up saved.
                                             MMKUtils.setUserData(userDataBean);
                                             ToastUtils.s("设备绑定成功");
                                             // The screen closes after a successful bind;
                                             // reopening it shows the saved device through
                                             // initView.
                                             finish();
                                         }
                                 });
                             bindTxt.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                                 // The label is the state: the bind text starts a
                                                 // search, and any other text, such as the delete
                                                 // label, unbinds.
                                                 if (bindTxt.getText().toString().equals("绑定设备")) {
                                                         dialog.show();
                                                         // Opens the picker and starts its countdown before
                                                         // asking for permission, so devices found by the
                                                         // later scan are added to a dialog that is already
                                                         // visible.
                                                         dialogUtils.starDaojishi();
                                                         getPermission();
                                                     } else {
                                                         // Views and label are reset first, so the next press
                                                         // starts a bind instead of unbinding again.
                                                         emptyView.setVisibility(View.VISIBLE);
                                                         deviceView.setVisibility(View.GONE);
                                                         nameTxt.setText("名称：");
                                                         macTxt.setText("mac：");
                                                         bindTxt.setText("绑定设备");
                                                         // Clears only this type's slot. For an unknown type
                                                         // no slot is cleared, but the data is still saved.
                                                         if (type == 1) {
                                                                 userDataBean.setShouhuanDevice(null);
                                                             } else if (type == 2) {
                                                                 userDataBean.setShuimianDevice(null);
                                                             } else if (type == 3) {
                                                                 userDataBean.setTizhichengDevice(null);
                                                             } else if (type == 4) {
                                                                 userDataBean.setHuxijiaDevice(null);
                                                             } else if (type == 5) {
                                                                 userDataBean.setXindianDevice(null);
                                                             } else if (type == 6) {
                                                                 userDataBean.setXueyaDevice(null);
                                                             } else if (type == 7) {
                                                                 userDataBean.setXuetangDevice(null);
                                                             } else if (type == 8) {
                                                                 userDataBean.setSanheyiDevice(null);
                                                             } else if (type == 9) {
                                                                 userDataBean.setShengaoDevice(null);
                                                             } else if (type == 10) {
                                                                 userDataBean.setXueyangDevice(null);
                                                             }
                                                         // Saved at once. Unlike binding, removal leaves the
                                                         // screen open.
                                                         MMKUtils.setUserData(userDataBean);
                                                     }
                                             }
                                     });
                         }

    @Override
    protected void onDestroy(){
                             super.onDestroy();
                             // Stops any scan still running when the screen is destroyed, for
                             // example if the user leaves without picking a device.
                             stopScan();
                         }

    @Override
    public int getContentView(){
                             return R.layout.activity_devicebind;
                         }

}
