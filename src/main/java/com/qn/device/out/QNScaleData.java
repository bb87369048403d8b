package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A finished measurement. Only weight, height and BMI are known without the vendor's
 * body-composition formulas, so those are the items produced (BMI only with a height).
 */
public class QNScaleData {
    public static final int TYPE_WEIGHT = 1;
    public static final int TYPE_BMI = 2;

    private double weight;
    private double height;
    private Date measureTime;
    private String mac;
    private String cur_origin_resistances;
    private final List<QNScaleItemData> items = new ArrayList<>();

    public double getWeight() {
        return weight;
    }

    public double getHeight() {
        return height;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    /** Returns null when the measurement has no item of this type. */
    public QNScaleItemData getItem(int type) {
        for (QNScaleItemData item : items) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    public List<QNScaleItemData> getAllItem() {
        return items;
    }

    void setCur_origin_resistances(String resistances) {
        this.cur_origin_resistances = resistances;
    }

    void convertData(QNBleDevice device, BleScaleData data, QNUser user) {
        this.mac = device == null ? data.getMac() : device.getMac();
        this.weight = data.getWeight();
        this.height = data.getHeight();
        this.measureTime = data.getMeasureTime();
        items.clear();
        items.add(new QNScaleItemData(TYPE_WEIGHT, "weight", weight));
        if (data.getBmi() > 0) {
            items.add(new QNScaleItemData(TYPE_BMI, "BMI", data.getBmi()));
        }
    }

    QNScaleData convertDataWithPhysiqueCalculation(BleScaleData data) {
        convertData(null, data, null);
        return this;
    }
}
