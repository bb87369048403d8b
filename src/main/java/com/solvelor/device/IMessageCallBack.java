/*
 * Callback interface that this listener passes to data handlers and uses for scan and connection
 * events.
 */
package com.solvelor.device;

public interface IMessageCallBack {

    void onReceiveMessage(Object d);

    int onDisConnected();
    
    // 连接是否成功
    void onConnectState(boolean isConnected);
    
    void writeData(byte[] val);
    
    // 扫描设备是否成功
    void onScanResult(boolean isSucceed);
}
