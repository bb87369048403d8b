// Stand-in body-fat scale (devices are not rebuilt): advertises its name, and once added to the iComon stand-in manager sends the weighings its caller gives.
package cn.icomon.icdevicemanager;

import android.content.Context;

import org.robolectric.shadows.ShadowLooper;

import cn.icomon.icdevicemanager.model.data.ICWeightData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import standin.ble.StandInPeripheral;

public class StandInScale {
    private final StandInPeripheral peripheral;
    private final ICDevice device = new ICDevice();

    public StandInScale(String name, String mac) {
        peripheral = new StandInPeripheral(name, mac);
        device.setMacAddr(mac);
    }

    /** Delivers this scale to every LE scan that runs now. */
    public void advertise(Context context) {
        peripheral.advertise(context);
    }

    /** A frame while the weight still settles. */
    public void settling(double weightKg) {
        ICWeightData data = new ICWeightData();
        data.weight_kg = weightKg;
        send(data);
    }

    /** The settled frame with the body composition measured through the feet (impedance in ohm). */
    public void settled(double weightKg, double imp, double fatPercent, double musclePercent, double waterPercent, double boneKg, int bmr) {
        ICWeightData data = new ICWeightData();
        data.isStabilized = true;
        data.weight_kg = weightKg;
        data.imp = imp;
        data.bodyFatPercent = fatPercent;
        data.musclePercent = musclePercent;
        data.moisturePercent = waterPercent;
        data.boneMass = boneKg;
        data.bmr = bmr;
        send(data);
    }

    private void send(ICWeightData data) {
        ICDeviceManager.shared().deliverWeight(device, data);
        ShadowLooper.idleMainLooper();
    }
}
