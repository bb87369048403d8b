/*
 * Serializable record of six string fields with plain accessors and no logic. In the sample above,
 * only shape carries a value and the rest are empty strings.
 */
package com.hx.health.bean;

import java.io.Serializable;

public class CourseTuiJianBean implements Serializable {

    /**
     * "tags": "",
     * "shape": "1",
     * "injuryillness": "",
     * "mtiontime": "",
     * "motionpart": "",
     * "motionhabit": ""
     */

    private String tags;
    /**
     * shape is a String even for numeric codes such as "1", so comparisons against it must use
     * strings.
     */
    private String shape;
    private String injuryillness;
    /**
     * The field name mtiontime is kept as spelled, so its accessors are getMtiontime and
     * setMtiontime.
     */
    private String mtiontime;
    private String motionpart;
    private String motionhabit;
    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getInjuryillness() {
        return injuryillness;
    }

    public void setInjuryillness(String injuryillness) {
        this.injuryillness = injuryillness;
    }

    public String getMtiontime() {
        return mtiontime;
    }

    public void setMtiontime(String mtiontime) {
        this.mtiontime = mtiontime;
    }

    public String getMotionpart() {
        return motionpart;
    }

    public void setMotionpart(String motionpart) {
        this.motionpart = motionpart;
    }

    public String getMotionhabit() {
        return motionhabit;
    }

    public void setMotionhabit(String motionhabit) {
        this.motionhabit = motionhabit;
    }


}
