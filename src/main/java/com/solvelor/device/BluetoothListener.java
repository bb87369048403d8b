/*
 * Scans over Bluetooth LE for one configured device, connects to it over GATT, subscribes to its
 * notifications and passes the bytes to a handler chosen by device type. startListenerMessage
 * starts the scan; on a match the scan callback creates mDataHandler, opens the GATT connection
 * and stops the scan. The GATT callback then discovers services and runs a per-type setup that
 * records btService. For type 0, that setup is a chain of descriptor writes driven by
 * deviceReadNotifyUUIDs and deviceReadNotifyIndex. sendCmd and writeLlsAlertLevel depend on
 * btService and mBluetoothGatt, so they only work after service discovery has set btService.
 */
package com.solvelor.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.solvelor.device.handle.BaseDataHandle;
import com.solvelor.device.handle.BloodPreDataHandle;
import com.solvelor.device.handle.ScaleDataHandle;
import com.solvelor.device.handle.TemperatureDataHandle;
import com.solvelor.device.utils.BleUtil;
import com.solvelor.device.utils.StringUtils;

import java.util.List;
import java.util.UUID;

/**
 * Follows one BLE device, which must match both the configured name and address, and builds a data
 * handler for its type. After an unexpected disconnect it rescans after 2 seconds, unless
 * stopListenerMessage has set exit.
 */
public class BluetoothListener {
	private final static String TAG = "bluetooth";
	
	private Activity mActivity;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Volatile because the scan callback, the reconnect thread and the public start and stop
     * methods all read or write it from different threads.
     */
    private volatile boolean mScanning = false;
    /**
     * Replaced on each matching scan result for types 0 to 2; for any other type it keeps its
     * previous value, possibly null. It receives notification bytes and, on the type 0 path,
     * onDeviceConnected.
     */
    private BaseDataHandle mDataHandler;
    private IMessageCallBack mMsgCallBack;
    /**
     * Stays -1 until the first matching scan result. It selects the handler, the service setup
     * path and, in writeLlsAlertLevel, the write UUID.
     */
    private int currDeviceType = -1;// 当前设备类型
	
    /**
     * Filled only by displayTempServices; while it is null, onDescriptorWrite ignores every
     * descriptor write.
     */
    String deviceReadNotifyUUIDs[] = null;
	/**
	 * Position in deviceReadNotifyUUIDs of the characteristic whose descriptor write is currently
	 * outstanding.
	 */
	int deviceReadNotifyIndex = 0;
	/**
	 * Set by the type 0 and type 1 setup paths and not cleared by stop or disconnect; sendCmd and
	 * writeLlsAlertLevel refuse to write while it is null.
	 */
	BluetoothGattService btService = null;// 通用
	
	/**
	 * Set by stopListenerMessage and cleared by startListenerMessage. The scan callback, the
	 * disconnect branch and the reconnect thread check it to decide whether to keep going.
	 */
	private volatile boolean exit = false;
	private String mDeviceName;
	private String mDeviceAddr;
	
	/**
	 * Does no Bluetooth work. deviceAddr must be non-null because startListenerMessage calls
	 * equals on it, and deviceName must be non-null for the scan callback's comparison.
	 */
	public BluetoothListener(Activity context, IMessageCallBack callback, String deviceName, String deviceAddr) {
		mActivity = context;
		mMsgCallBack = callback;
		mDeviceName = deviceName;
		mDeviceAddr = deviceAddr;
		
		Log.e(TAG, "on create " + "name: " + mDeviceName + " addr: " + mDeviceAddr);
	}
	
	/**
	 * Returns 100 for an empty address, -1 without LE support, -2 without an adapter, and
	 * otherwise 0. It returns 0 even when Bluetooth was just switched on and no scan could
	 * actually be started.
	 */
	public int startListenerMessage() {
		if (mDeviceAddr.equals("")) {
			return 100;
		}
		
		// Cleared before scanning so that scan results and disconnects are handled again after an
		// earlier stop.
		exit = false;
		
		Log.e(TAG, "start listener message.");
		if (!mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Log.e(TAG, "start listener message 0.");
			return -1;
		}
		final BluetoothManager bluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
			Log.e(TAG, "start listener message 1.");
            return -2;
        }
        
        if (!mBluetoothAdapter.isEnabled()) {
        	Log.e(TAG, "start listener message 2.");
        	// enable only requests power-on, and the method carries on without waiting for it.
        	mBluetoothAdapter.enable();
        }
        
        scanLeDevice(true);
        
        return 0;
        
	}
	
	public void stopListenerMessage() {
		
		// Set before disconnecting, so that the STATE_DISCONNECTED callback takes the
		// close-via-handler branch instead of rescanning. The GATT object itself is closed there,
		// not here.
		exit = true;
		
        if (mScanning) {
            scanLeDevice(false);
        }
        
        if (mBluetoothGatt != null) {
        	mBluetoothGatt.disconnect();
        }
        
	}
	
	/**
	 * Leaves exit false, so later disconnects trigger the rescan again.
	 */
	private void restartListenerMessage() {
		stopListenerMessage();
		startListenerMessage();
	}
	
	/**
     * Starts or stops the BLE scan.
     *
     * @param enable true to start scanning, false to stop.
     */
    private void scanLeDevice(final boolean enable) {
	        Log.e(TAG, "scan le device.");
        	BluetoothLeScanner btleScaner = mBluetoothAdapter.getBluetoothLeScanner();
 
	         // The scanner is null while Bluetooth is still turning on; mScanning is updated even
	         // when no scan call is made.
	         if (enable) {
	             mScanning = true;
	             if (btleScaner != null && mLeScanCallback != null) {
		             btleScaner.startScan(mLeScanCallback);
	             }
	         } else {
	             mScanning = false;
	             if (btleScaner != null && mLeScanCallback != null) {
		             btleScaner.stopScan(mLeScanCallback);
	             }
	         }
    }
    
    /**
     * Called for each advertisement. Because mDeviceName.equals is used, a device that reports a
     * null name never matches.
     */
    private ScanCallback mLeScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			if (exit) {
				return;
			}
			
			BluetoothDevice device = result.getDevice();
			String name = device.getName();
			String addr = device.getAddress();
			
			if (mDeviceName.equals(name) && mDeviceAddr.equals(addr)) {
				Log.e(TAG, "name: " + name + " addr: " + addr);
				
				currDeviceType = BleUtil.getDeviceTypeByDeviceName(name);
				
				// An unknown type returns before connecting, which leaves the scan running so
				// later results are still checked.
				if (currDeviceType <= -1) {
					return;
				}
				
				switch (currDeviceType) {
                case 0:// 复合体温计设备
                	mDataHandler = new TemperatureDataHandle(mMsgCallBack);
                    break;
                    
                case 1:// 血压计设备
                	mDataHandler = new BloodPreDataHandle(mMsgCallBack);
                    break;

                case 2:// 体脂小秤设备
                	mDataHandler = new ScaleDataHandle(mMsgCallBack);
                	break;
                // A non-negative type other than 0 to 2 still connects, but keeps the previous
                // mDataHandler.
                default:
                	break;
            	}
				
				// Closes any earlier GATT client before a new connection replaces the field, so at
				// most one stays referenced. autoConnect false asks for a direct connection
				// attempt.
				if (mBluetoothGatt != null) mBluetoothGatt.close();
				mBluetoothGatt = device.connectGatt(mActivity, false, mGattCallback);
				
				// Stopping here keeps further matching results from opening a second connection.
				if (mScanning) {
					// 扫描到蓝牙设备之后停止扫描
					scanLeDevice(false);
				}
			}
			
		}

		@Override
		public void onScanFailed(int errorCode) {
			super.onScanFailed(errorCode);
			// Reports the failure once and does not retry the scan.
			mMsgCallBack.onScanResult(false);
			Log.e(TAG, "血压计搜索失败！");
		}
    	
    };
    
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
            	// Uses the field rather than the gatt argument; the outcome arrives in
            	// onServicesDiscovered.
            	mBluetoothGatt.discoverServices();// 蓝牙连接成功后搜索服务
                Log.e(TAG, "蓝牙连接成功。");
                
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            	Log.e(TAG, "蓝牙已断开。");
            	   
                // Close runs on mHandler's thread; otherwise a thread waits 2 seconds and restarts
                // scanning once, unless exit has been set meanwhile.
                if (exit) {
                	// 传到UI线程关闭GATT
                	Message msg = Message.obtain();
                    // 30033 has to match the value mHandler.handleMessage tests for.
                    msg.what = 30033;
                    mHandler.sendMessage(msg);
                } else {
                	new Thread() {

						@Override
						public void run() {
							// Every path through the body ends in break, so the loop runs at most
							// once: one 2-second wait, then at most one rescan.
							while (!exit) {
								Log.e(TAG, "exit 1: " + exit);
			            		try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
			            		Log.e(TAG, "exit 2: " + exit);
			            		if (exit) {
			            			break;
			            		}
			            		// Skipped when a scan is already marked active, so startScan is
			            		// not called twice with the same callback.
			            		if (!mScanning) {
			            			// 断链后重新扫描连接
		                            scanLeDevice(true);
			            		}
			            		break;
			            	}
						}
                		
                	}.start();
					
                }
                
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                
                // 发现新蓝牙数据，服务
                currDeviceType = BleUtil.getDeviceTypeByDeviceName(mDeviceName);

                switch (currDeviceType) {
                    case 0:
                        displayTempServices(gatt);
                        break;
                    case 2:
                        displayScaleServices(gatt);
                        break;
                    case 1:
                    	displayBPServices(gatt);
                        break;
                    default:
                        break;
                }
           } else {
                // A failed discovery is only logged, and no retry follows.
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }
        
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        	if (deviceReadNotifyUUIDs == null) {
        		return;
        	}
        	
        	// Example with three UUIDs: displayTempServices writes for index 0, this callback
        	// moves to 1, then to 2, and the write for index 2 finds length-1 == 2 and reports the
        	// connection. The status argument is not checked.
        	if (deviceReadNotifyUUIDs.length - 1 == deviceReadNotifyIndex) {
        		// 所有规定的特征值都已经监听，连接成功通知。
        		mDataHandler.onDeviceConnected();// 通知连接成功
        	} else {
        		// 继续监听其他特征值
        		deviceReadNotifyIndex++;
    			// The index is advanced first, so the lookup uses the next UUID in the list.
    			BluetoothGattCharacteristic readBgc = btService.getCharacteristic(UUID.fromString(deviceReadNotifyUUIDs[deviceReadNotifyIndex]));
    			
    			// 开启接受通知
    			if (readBgc != null) {
					// 设置当notify值改变时会接受到数据
					mBluetoothGatt.setCharacteristicNotification(readBgc, true);
					// 设置对应特征值的CCC值 UUID
					BluetoothGattDescriptor cccDescriptor = readBgc
							.getDescriptor(UUID.fromString(BleUtil.CLIENT_CHARACTERISTIC_CONFIG));
					if (cccDescriptor != null) {
						cccDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						mBluetoothGatt.writeDescriptor(cccDescriptor);
					}
					mBluetoothGatt.readCharacteristic(readBgc);
				}
        	}
        }
        
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
        	Log.e(TAG, "onCharacteristicRead");
            // Only logs; the value read is not forwarded to mDataHandler.
            if (status == BluetoothGatt.GATT_SUCCESS) {
            	
                Log.e("TAG", characteristic.getValue().toString());
            }
        }
        
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
            byte[] val = characteristic.getValue();
        	// Drops null or empty notifications; every other payload goes to the current
        	// mDataHandler.
        	if(val!=null&&val.length>0){
        		mDataHandler.handlerData(val);
        	}
        }
    };
    
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * this listener, and that thread must have one.
     */
    Handler mHandler = new Handler(){
    	@Override
        public void handleMessage(Message msg) {
            // Afterwards mBluetoothGatt is null, so later calls to stopListenerMessage,
            // wirteCharacteristic and the setup paths skip their GATT work.
            if (msg.what == 30033) {
            	// 关闭GATT
                if (mBluetoothGatt != null) {
                	Log.e(TAG, "mBluetoothGatt != null");
                	mBluetoothGatt.close();
                	mBluetoothGatt = null;
                }
                
                if (mGattCallback != null) {
                    Log.e(TAG, "null != mGattCallback");
                    mGattCallback = null;
                }

            }
        }
    };
    
    /**
     * Returns false for a null gatt, a null characteristic or a failed local enable. It returns
     * true even when the characteristic has no CCC descriptor and no descriptor write is issued.
     */
    protected static boolean setCharacteristicNotification(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic,
            boolean enable) {
        if (gatt == null) {
        	Log.e(TAG, "gatt == null");
            return false;
        }
        if (characteristic == null) {
        	Log.e(TAG, "characteristic == null");
            return false;
        }
        if(!gatt.setCharacteristicNotification(characteristic, enable)){
        	Log.e(TAG, "setCharacteristicNotification false.");
            return false;
        }
        
       // 设置对应特征值的CCC值 UUID  
     BluetoothGattDescriptor descriptor = characteristic  
            .getDescriptor(UUID.fromString(BleUtil.CLIENT_CHARACTERISTIC_CONFIG));  

       if(null != descriptor)  
       {  
          descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);   
          gatt.writeDescriptor(descriptor);  
       }  
       Log.e(TAG, "setCharacteristicNotification true.");
       return true;
    }
    
    /**
     * Takes the first service whose UUID string starts with the type's service prefix, then starts
     * the descriptor-write chain at index 0, which onDescriptorWrite continues.
     */
    private void displayTempServices(BluetoothGatt gatt) {
        if ((mBluetoothAdapter == null) || (mBluetoothGatt == null) || (currDeviceType == -1)) {
        	Log.e(TAG, "temperature BluetoothAdapter not initialized");
            return;
        }
        String mUuid = BleUtil.getDeviceServiceUUID(currDeviceType);
        
        List<BluetoothGattService> bgsList = gatt.getServices();
        for (BluetoothGattService bgs : bgsList) {
			String uuid = bgs.getUuid().toString();
			// UUID.toString produces lowercase hex with dashes, so the prefix must use the same
			// form.
			if (uuid.startsWith(mUuid)) {
				btService = bgs;
				break;
			}
		}
        
        if (btService == null) {
        	Log.e(TAG, "service is null.");
        	return;
        }
        
        deviceReadNotifyUUIDs = BleUtil.getReadUUIDsByDeviceType(currDeviceType);
        deviceReadNotifyIndex = 0;
        // Assumes BleUtil returns at least one UUID for this type.
        BluetoothGattCharacteristic readBgc = btService.getCharacteristic(UUID.fromString(deviceReadNotifyUUIDs[0]));
        if (readBgc != null) {
			// 设置当notify值改变时会接受到数据
			mBluetoothGatt.setCharacteristicNotification(readBgc, true);
			// 设置对应特征值的CCC值 UUID
			BluetoothGattDescriptor descriptor = readBgc
					.getDescriptor(UUID.fromString(BleUtil.CLIENT_CHARACTERISTIC_CONFIG));
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				mBluetoothGatt.writeDescriptor(descriptor);
			}
			mBluetoothGatt.readCharacteristic(readBgc);
		}
        
    }
    
    /**
     * Compares each service UUID with dashes removed. For example,
     * 0000fff0-0000-1000-8000-00805f9b34fb becomes 0000fff000001000800000805f9b34fb. A match
     * enables notifications on FFF1.
     */
    private void displayBPServices(BluetoothGatt gatt) {
        if ((mBluetoothAdapter == null) || (mBluetoothGatt == null) || (currDeviceType == -1)) {
        	Log.e(TAG, "bp BluetoothAdapter not initialized");
            return;
        }
        
        boolean isContainService = false;
        
        List<BluetoothGattService> SerList = gatt.getServices();
        for(BluetoothGattService bgs : SerList)  
        {  
          String serviceUUID = bgs.getUuid().toString().toLowerCase().replace("-", ""); 
          Log.e(TAG, "serviceUUID:" + serviceUUID);
          if(serviceUUID.equalsIgnoreCase("0000fff000001000800000805f9b34fb")) {  
            //通知fff1          
            if (setCharacteristicNotification(gatt, bgs.getCharacteristic(BleUtil.Characteristic_UUID_FFF1), true)) {
			    	// Reports the connection once notification is enabled locally, without waiting
			    	// for the descriptor write to finish.
			    	mMsgCallBack.onConnectState(true);
			    	btService = bgs;
			    	Log.e(TAG, "---------------开始监听notify成功");
            } else {
            	Log.e(TAG, "异常：开始监听Notify失败");
            }
            // Set for any matching service, even when enabling notification failed, so the
            // missing-service log only covers the case where no service matched.
            isContainService = true;
          }
        }
        
        if (!isContainService) {
        	Log.e(TAG, "异常：发现的服务中不包含血压数据服务");
        }
        
    }

    private void displayScaleServices(BluetoothGatt gatt) {
        if ((mBluetoothAdapter == null) || (mBluetoothGatt == null) || (currDeviceType == -1)) {
        	Log.e(TAG, "scale BluetoothAdapter not initialized");
            return;
        }

        List<BluetoothGattService> supportedGattServices = gatt.getServices();

        if (supportedGattServices == null) return;
        for (BluetoothGattService gattService : supportedGattServices) {
            String uuid = gattService.getUuid().toString();
            // For a UUID such as 0000181b-0000-1000-8000-00805f9b34fb, characters 4 to 8 are 181b.
            String name = uuid.substring(4, 8);

            if (name.endsWith("181b")) {
                gattService.getCharacteristic(UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"));
            }

        }

        // The command is sent whatever the loop found.
        String cmd = assemblyAliData("00", "01");
        sendDataToScale(cmd);
    }

    private String assemblyAliData(String data1, String data2) {
        // The command is fd37, then data1 and data2, then twelve zero digits, then the hex form of
        // the XOR of the four values hexToTen returns. Integer.toHexString adds no leading zero,
        // so an XOR below 16 gives a single digit.
        String command = "fd37" + data1 + data2 + "000000000000";
        String lastbuf = Integer.toHexString(StringUtils.hexToTen("fd") ^ StringUtils.hexToTen("37")
                ^ StringUtils.hexToTen(data1) ^ StringUtils.hexToTen(data2));
        command = command + lastbuf;
        return command;
    }

    /**
     * This runs on the thread that called onServicesDiscovered, and the two sleeps block that
     * thread. It enables notification on fff4 of the fff0 service, waits 400 ms, writes the
     * command to fff1, waits 500 ms, then writes the same bytes again.
     */
    private void sendDataToScale(String cmd) {
        if (TextUtils.isEmpty(cmd)) return;

        BluetoothGattCharacteristic gattcharacteristic = getCharacteristic
                (getSupportedGattServices(), "fff4");
        if (gattcharacteristic != null) {
            setCharacteristicNotification(gattcharacteristic, true);
        }

        try {
            Thread.sleep(400);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        gattcharacteristic = getCharacteristic(getSupportedGattServices(), "fff1");


        if (gattcharacteristic != null) {
            gattcharacteristic.setValue(StringUtils.hexStringToByteArray(cmd));// 将16进制的字符串转换成byte类型的数据
            wirteCharacteristic(gattcharacteristic);

            gattcharacteristic.getProperties();
        }

        try {
            Thread.sleep(500);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // Repeats the earlier write with the same bytes.
        if (gattcharacteristic != null) {
            gattcharacteristic.setValue(StringUtils.hexStringToByteArray(cmd));// 将16进制的字符串转换成byte类型的数据
            wirteCharacteristic(gattcharacteristic);
            gattcharacteristic.getProperties();
        }
    }

    /**
     * Silently skips when the adapter or GATT is missing, and discards the boolean from
     * writeCharacteristic.
     */
    private void wirteCharacteristic(BluetoothGattCharacteristic gattcharacteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) return;
        mBluetoothGatt.writeCharacteristic(gattcharacteristic);
    }


    /**
     * Unlike the static helper, it has no null check on the characteristic and reports no result;
     * the caller checks for null first.
     */
    private void setCharacteristicNotification(
            BluetoothGattCharacteristic bluetoothGattCharacteristic, boolean hasRegist) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) return;
        mBluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, hasRegist);

        BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));

        if (null != descriptor) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Only the first service whose short UUID ends in fff0 is searched. For example, charName fff4
     * becomes 0000fff4-0000-1000-8000-00805f9b34fb. It returns null for a null list or when no
     * such service exists.
     */
    private BluetoothGattCharacteristic getCharacteristic(List<BluetoothGattService>
                                                                  supportedGattServices, String charName) {
        if (supportedGattServices == null) return null;
        for (BluetoothGattService service : supportedGattServices) {
            String name = service.getUuid().toString().substring(4, 8);
            if (name.endsWith("fff0")) {
                return service.getCharacteristic(UUID.fromString("0000" + charName + "-0000-1000-8000-00805f9b34fb"));
            }
        }
        return null;
    }


    private List<BluetoothGattService> getSupportedGattServices() {
        // Null before connecting or after mHandler has closed the GATT; getCharacteristic then
        // returns null.
        if (mBluetoothGatt == null) return null;

        return mBluetoothGatt.getServices();
    }

    /**
     * Needs btService from service discovery and an FFF2 characteristic in it. The result is
     * writeCharacteristic's return, which says whether the write was started.
     */
    public boolean sendCmd(String cmd) {
        if (btService == null) {
            Log.e(TAG, "bt service == null");
            return false;
        }
        BluetoothGattCharacteristic write20 = btService.getCharacteristic(BleUtil.Characteristic_UUID_FFF2);
        if (write20 == null) {
            // 没有写20字节包特征值，返回false
            Log.e(TAG, "write20 == null");
            return false;
        }
        write20.setValue(StringUtils.cmdString2Bytes(cmd, true));
        return mBluetoothGatt.writeCharacteristic(write20);
    }
    
    public void writeLlsAlertLevel(byte[] value) {
        // Reuses whichever service discovery stored, and looks up the write characteristic whose
        // UUID the current device type selects.
        BluetoothGattService linkLossService = btService;
        if (linkLossService == null) {
            Log.e(TAG, "link loss Alert service not found!");
            return;
        }
        BluetoothGattCharacteristic alertLevel = linkLossService
                .getCharacteristic(UUID.fromString(BleUtil.getWriteUUIDByDeviceType(currDeviceType)));
        if (alertLevel == null) {
            Log.e(TAG, "link loss Alert Level charateristic not found!");
            return;
        }
        
        // Logs the write type the characteristic had before it is overridden below.
        Log.d(TAG, "storedLevel() - storedLevel=" + alertLevel.getWriteType());

        alertLevel.setValue(value);
        // The write type stays set on this characteristic object for later writes as well.
        alertLevel.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        boolean status = mBluetoothGatt.writeCharacteristic(alertLevel);
        Log.d(TAG, "writeLlsAlertLevel() - status=" + status);
    }
}
