/*
 * Describes one body measurement entry, holding its name, value, bounds, unit and explanatory text
 * as strings, plus two int fields used for display. Two getters derive their result from name
 * instead of only returning a field: getIcon picks a drawable resource, and getUnit may replace
 * the stored unit. The appendix field holds JSON text that getAppendix parses into a MarkBean
 * through GsonUtil on every call. The name field therefore has to be set before getIcon or getUnit
 * is called.
 */
package com.hx.health.bean;

import com.hx.health.R;
import com.hx.health.utils.GsonUtil;

import java.io.Serializable;

public class TzNewBean implements Serializable {

    private String type;
    private String normal;
    private String code;
    private String maxvalue;
    private String appendix;
    private String causedesc;
    private String normvalue;
    private String scale;
    private String minvalue;
    private String unit;
    private String name;
    private String options;
    private String value;
    private String desc;
    /**
     * Fallback icon resource; it stays 0 until setIcon is called, and getIcon returns it only for
     * names that match none of its branches.
     */
    private int icon = 0;
    private int open;

    public int getIcon() {
        // Branches are tested top to bottom and the first match wins. Most use exact equals, but
        // the 内脏脂肪 and 骨骼肌 checks use contains, so a name holding those characters with extra text
        // around them still gets that icon.
        if (name.equals("BMI")) {
            return R.mipmap.icon_b_lan;
        } else if (name.equals("体脂率")) {
            return R.mipmap.icon_tizhilv_lan;
        } else if (name.equals("肌肉量")) {
            return R.mipmap.icon_jitouliang_lan;
        } else if (name.equals("基础代谢率")) {
            return R.mipmap.icon_jichudaixie_lan;
        } else if (name.equals("身体年龄")) {
            return R.mipmap.icon_nianling_lan;
        } else if (name.contains("内脏脂肪")) {
            return R.mipmap.icon_neizangzhifang_lan;
        } else if (name.equals("肌肉率")) {
            return R.mipmap.icon_jiroullv_lan;
        } else if (name.equals("水分率")) {
            return R.mipmap.icon_shuifen_lan;
        } else if (name.equals("蛋白率")) {
            return R.mipmap.icon_danbaizhilv_lan;
        } else if (name.contains("骨骼肌")) {
            return R.mipmap.icon_gugeji_lan;
        } else if (name.equals("肌肉控制")) {
            return R.mipmap.icon_jiroukongzhi_lan;
        } else if (name.equals("脂肪控制")) {
            return R.mipmap.icon_zhifangkongzhi_lan;
        } else if (name.equals("脂肪量")) {
            return R.mipmap.icon_zhifangliang_lan;
        } else if (name.equals("肥胖等级")) {
            return R.mipmap.icon_feipangdengji_lan;
        }
        // Reached only when no branch matched, so a value given to setIcon has an effect only for
        // such names.
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMaxvalue() {
        return maxvalue;
    }

    public void setMaxvalue(String maxvalue) {
        this.maxvalue = maxvalue;
    }

    /**
     * The raw text stays in the field and is parsed again through GsonUtil on each call, so
     * editing the returned MarkBean does not change the stored text.
     */
    public MarkBean getAppendix() {
        return GsonUtil.getModel(appendix, MarkBean.class);
    }

    public void setAppendix(String appendix) {
        this.appendix = appendix;
    }

    public String getCausedesc() {
        return causedesc;
    }

    public void setCausedesc(String causedesc) {
        this.causedesc = causedesc;
    }

    public String getNormvalue() {
        return normvalue;
    }

    public void setNormvalue(String normvalue) {
        this.normvalue = normvalue;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getMinvalue() {
        return minvalue;
    }

    public void setMinvalue(String minvalue) {
        this.minvalue = minvalue;
    }

    public String getUnit() {
        // Four names get a fixed unit regardless of the stored one; for example, a name of 体脂率
        // returns "%" even when unit holds something else. The 骨骼肌 check here is an exact match,
        // unlike the contains test in getIcon, so a longer name holding those characters returns
        // the stored unit.
        if (name.equals("身体年龄")) {
            return "岁";
        } else if (name.equals("体脂率")) {
            return "%";
        } else if (name.equals("蛋白率")) {
            return "%";
        } else if (name.equals("骨骼肌")) {
            return "kg";
        }
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
