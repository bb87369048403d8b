/*
 * Maps a BLE device name, optionally with a checkup type, to the BleInterface instance that serves
 * it. The tests run in a fixed order and the first match wins, so a name that fits several rules
 * goes to the earliest one; a null or unmatched name yields null.
 */
package com.ralrabex.devices.standard;

import android.content.Context;

import com.ralrabex.devices.BleInterface.BleInterface;

public class PeripheralManager {

    /**
     * Returns the corresponding peripheral.
     * @param context   activity context
     * @param bleDevName ble peripheral name
     * @return blePeripheral
     */
    public static BleInterface getBlePeripheral(Context context, String bleDevName) {
        // A null checkup type lets an exact Bluetooth BP name reach the XYJ branch.
        return getBlePeripheral(context, bleDevName, null);
    }

    /**
     * Returns the corresponding peripheral.
     * @param context   activity context
     * @param bleDevName ble peripheral name
     * @param checkupType ble peripheral type
     * @return blePeripheral
     */
    public static BleInterface getBlePeripheral(Context context, String bleDevName, BleManager.CheckupType checkupType) {
        // Order matters: LKHealthScale is caught by the LK branch before the broader
        // case-insensitive health-and-scale test.
        if (bleDevName != null && bleDevName.equals("e-Thermometer")) {
            return StandardManager.getInstance(BleManager.CheckupType.TWJ);
        } else if (bleDevName != null && bleDevName.equals("Bluetooth BP") && checkupType == null) {
            return StandardManager.getInstance(BleManager.CheckupType.XYJ);
        } else if (bleDevName != null && (bleDevName.equals("LKbalance-v1") || bleDevName.equals("LKbalance-v2") || bleDevName.contains("LKHealthScale"))) {
            return LkPhcFatManager.getInstance(context);
        } else if (bleDevName != null && bleDevName.toLowerCase().contains("health") && bleDevName.toLowerCase().contains("scale")) {
            return StandardManager.getInstance(BleManager.CheckupType.TZC);
        } else if (bleDevName != null && (bleDevName.contains("FSRKB-EWQ") || bleDevName.equals("044thermometer01") || bleDevName.contains("FSRKB-EWQ03") || bleDevName.contains("FSRKB-EWQ01"))) {
            return BleEwjManager.getInstance(context);
        } else if (bleDevName != null && bleDevName.contains("Bluetooth BP") && checkupType != null && checkupType == BleManager.CheckupType.TWJ) {
            return BleTwjCSManager.getInstance(context);
        } else if (bleDevName != null && (bleDevName.equals("ChoiceMMed_C208S") || bleDevName.contains("ChoiceMMed") || bleDevName.contains("C208S"))) {
            return BleXyyManager.getInstance(context);
        } else if (bleDevName != null && bleDevName.toLowerCase().contains("belter") && bleDevName.toLowerCase().contains("bt")) {
            return BleXyjBelterManager.getInstance(context);
        } else if (bleDevName != null && bleDevName.toLowerCase().contains("belter") && bleDevName.toLowerCase().contains("tp")) {
            return BleTwjBelterManager.getInstance(context);
        }else if (bleDevName != null && bleDevName.contains("PC-60")) {
            return BleXyyHealForceManager.getInstance(context);
        } else {
            return null;
        }
    }

}
