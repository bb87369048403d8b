// Stand-in for the QN SDK's VA scale buzzer setting.
package com.qingniu.scale.model.vaconfig;

public enum Buzzer {
    DISABLE, ENABLE, NO_SET
}
