/*
 * Value object for a Bluetooth connection status that BleBaseManager posts on the EventBus. It
 * carries a status code, the checkup type and a Chinese display message chosen in the constructor
 * from that code.
 */
package com.ralrabex.devices.peripheral;

import com.ralrabex.devices.standard.BleManager;

/**
 * 蓝牙连接状态提示
 *
 * 0 - 无设备
 * 1 - 连接中
 * 2 - 连接成功
 * 3 - 连接失败
 * 4 - 连接中断
 *
 */

public class BleConnectStatusEvent {

    public static final int STATUS_NO_CONNECT = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_BREAK = 4;

    /**
     * Status codes outside 1–4, including STATUS_NO_CONNECT itself, match no case in the
     * constructor's switch, so msg keeps this default "无设备". For example, new
     * BleConnectStatusEvent(type, 7) has status 7 and msg "无设备".
     */
    private int status = 0;
    private String msg = "无设备";
    private BleManager.CheckupType checkupType;

    public BleConnectStatusEvent(BleManager.CheckupType checkupType,int status) {
        this.status = status;
        this.checkupType = checkupType;

        switch (status){
            case STATUS_CONNECTING:
                msg = "连接中";
                break;
            case STATUS_SUCCESS:
                msg = "连接成功";
                break;
            case STATUS_FAILED:
                msg = "连接失败";
                break;
            case STATUS_BREAK:
                msg = "连接中断";
                break;
        }

        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    /**
     * setStatus changes only the code, so msg can disagree with it afterwards unless setMsg is
     * also called.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BleManager.CheckupType getCheckupType() {
        return checkupType;
    }

    public void setCheckupType(BleManager.CheckupType checkupType) {
        this.checkupType = checkupType;
    }
}
