// Stand-in for the QN SDK's VA scale settings (buzzer).
package com.qingniu.scale.model.vaconfig;

public class VaScaleConfig {
    private Buzzer buzzerSetting;

    public void setBuzzerSetting(Buzzer buzzerSetting) {
        this.buzzerSetting = buzzerSetting;
    }
}
