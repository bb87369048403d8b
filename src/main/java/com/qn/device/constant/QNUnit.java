package com.qn.device.constant;

/**
 * Weight units used by QNConfig.setUnit and the convertWeight calls (the app uses kg).
 */
public interface QNUnit {
    int WEIGHT_UNIT_KG = 0;
    int WEIGHT_UNIT_LB = 1;
    int WEIGHT_UNIT_JIN = 2;
    int WEIGHT_UNIT_ST = 3;
}
