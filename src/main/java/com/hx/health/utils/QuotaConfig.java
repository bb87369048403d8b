/*
 * Turns device readings into ExamUpload requests. Each public send method pairs reading strings
 * with item code constants and a Type device kind. It lets initExamUpload store the wrapped
 * payload in the examUpload field, then reads that field right away for the request, so the field
 * holds only the most recent payload. The fat-meter senders post through examsSavewlfat and the
 * rest through examsSave. Senders that return early on empty input never call their Callback.
 */
package com.hx.health.utils;

import android.content.Context;

import com.hx.health.bean.AppDevice;
import com.hx.health.bean.ExamUpload;
import com.hx.health.bean.HuXiJiaBean;
import com.hx.health.bean.QuotaItem;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one measurement payload per send call and posts it through InterfaceMode. Each payload is
 * an ExamUpload with a single AppDevice holding QuotaItems, and results come back only through the
 * supplied callback.
 */
public class QuotaConfig {

    /**
     * Item codes passed as the code argument of each QuotaItem. The same code can appear under
     * different device kinds: XUETANG is used by both the glucose and the three-in-one senders,
     * and XINLV by both the blood-oxygen and the blood-pressure senders.
     */
    public static final String BMI = "XYZBXY001001";

    public static final String GUGE = "XYZBXY001033";
    public static final String KCAL = "XYZBQT02";
    public static final String STEP = "lk1591234989246";

    public static final String SHENGAO = "XYZBXY001013"; //身高
    public static final String TIZHONG = "XYZBXY001007";
    public static final String XUETANG = "XYZBXY001008";
    public static final String XUEYA_GAO = "XYZBXY001003";
    public static final String XUEYA_DI = "XYZBXY001002";
    public static final String XUEYANG = "XYZBXY001004"; //血氧
    public static final String XINLV = "XYZBXY001005"; //心率

    //呼吸机指标
    public static final String hxj_fhlyml2 = "lk1681869139070";//FEV1
    public static final String hxj_fzls = "lk1681869139067";//峰值流速 PEF
    public static final String hxj_hxyl25 = "lk1681869139073";//MEF25
    public static final String hxj_hxyl50 = "lk1681869139076";//MEF50
    public static final String hxj_hxyl75 = "lk1681869139081";//MEF75
    public static final String hxj_ylfhl = "lk1681869139062";//用力肺活量(L)

    //三合一指标
    public static final String shy_xuetong = "lk1681869139105";//血酮
    public static final String shy_niaosuan = "lk1681869139108";//尿酸

    public static final String NZZF = "XYZBXY001035"; // 内脏脂肪 （等级）
    public static final String SHUIFEN = "XYZBXY001029";// 水分
    public static final String JIROU = "XYZBXY001032";// 肌肉
    public static final String GUGEJI = "HXJK00000011";// 骨骼肌
    public static final String JRL = "HXJK00000009";// 肌肉量
    public static final String TIZHI = "lk1590141731679";// 体脂率
    public static final String DBL = "lk1636612991835";// 蛋白率
    public static final String DBLIANG = "HXJK00000010";// 蛋白量
    public static final String JICHUDAIXIE = "XYZBXY001031";// 基础代谢
    public static final String JCDXL = "lk1590141731918";// 基础代谢率
    public static final String QZTZ = "HXJK00000006";// 去脂体重
    public static final String PXZF = "HXJK00000001";// 皮下脂肪
    public static final String GGJL = "HXJK00000002";// 骨骼肌率
    public static final String STNL = "HXJK00000003"; // 身体年龄
    public static final String TZKZ = "HXJK00000005";// 体重控制
    public static final String ZFKZ = "HXJK00000013";// 脂肪控制
    public static final String JRKZ = "HXJK00000012";// 肌肉控制
    public static final String SCROE = "HXJK00000016";// 得分
    public static final String TIXING = "HXJK00000014";// 体型
    public static final String TIXING_BIshangci = "HXJK00000015";// 体型相比上次
    public static final String ZFL = "HXJK00000008";// 脂肪量
    public static final String FPDJ = "HXJK00000007";// 肥胖等级
    public static final String SleepScore = "XYZBXY001041";// 睡眠得分

    /**
     * Handed to each InterfaceMode this class creates, except in sendSport, which passes null.
     */
    private Context mContext;

    /**
     * Written only by initExamUpload and read on the very next step by the sender that called it.
     * A sender that returns early leaves the previous payload in place.
     */
    private ExamUpload examUpload;

    public QuotaConfig(Context context) {
        mContext = context;
    }

    /**
     * Wraps the items in one AppDevice and stores the result in examUpload, replacing any earlier
     * payload. typename fills both name fields and the device name. typecode fills the payload
     * typecode and the device kind, and the timestamp is taken at call time.
     */
    private void initExamUpload(String typename, String typecode, List<QuotaItem> items) {
        ExamUpload examUpload = new ExamUpload();
        examUpload.setTypecode(typecode);
        examUpload.setName(typename);
        examUpload.setTypename(typename);
        examUpload.setTime(TimeUtils.getNowTimeString());

        AppDevice appDevice = new AppDevice();
        appDevice.setName(typename);
        appDevice.setKind(typecode);
        appDevice.setItems(items);
        List<AppDevice> appDevices = new ArrayList<>();
        appDevices.add(appDevice);

        examUpload.setDevices(appDevices);

        this.examUpload = examUpload;

    }

    /**
     * Overload for callers that build their own AppDevice. Unlike the list overload it does not
     * set the device's name, kind or items, so sendEcg and sendHuxi fill those in themselves
     * before calling it.
     */
    private void initExamUpload(String typename, String typecode, AppDevice appDevice) {
        ExamUpload examUpload = new ExamUpload();
        examUpload.setTypecode(typecode);
        examUpload.setName(typename);
        examUpload.setTypename(typename);
        examUpload.setTime(TimeUtils.getNowTimeString());


        List<AppDevice> appDevices = new ArrayList<>();
        appDevices.add(appDevice);

        examUpload.setDevices(appDevices);

        this.examUpload = examUpload;

    }

    /**
     * There is no emptiness check here, so both readings are added even when null or empty, under
     * the blood-oxygen kind.
     */
    public void sendXueYang(String xueyang, String xinlv, Callback callback) {
        List<QuotaItem> items = new ArrayList<>();
        items.add(new QuotaItem(Type.BLOOD_OXYGEN, XUEYANG, xueyang));
        items.add(new QuotaItem(Type.BLOOD_OXYGEN, XINLV, xinlv));
        initExamUpload("血氧监测", Type.BLOOD_OXYGEN, items);

        // examUpload is read only after initExamUpload has replaced it, and each send builds a
        // fresh InterfaceMode.
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.examsSave(examUpload, callback);
    }

    /**
     * 睡眠
     *
     * @param xuetang  睡眠得分
     * @param callback
     */
    public void sendShuimian(String xuetang, Callback callback) {
        // The single value is uploaded under the SleepScore code and the sleep-meter kind, without
        // any emptiness check.
        List<QuotaItem> items = new ArrayList<>();
        items.add(new QuotaItem(Type.SLEEP_METER, SleepScore, xuetang));
        initExamUpload("睡眠监测", Type.SLEEP_METER, items);

        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.examsSave(examUpload, callback);
    }

    public void sendXueTang(String xuetang, Callback callback) {
        // Adds one glucose item and sends empty values unchanged.
        List<QuotaItem> items = new ArrayList<>();
        items.add(new QuotaItem(Type.GLUCOSE_METER, XUETANG, xuetang));
        initExamUpload("血糖监测", Type.GLUCOSE_METER, items);

        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.examsSave(examUpload, callback);
    }

    public void sendXueYa(String gaoya, String diya, String xinlv, Callback callback) {
        // Skips the upload, and the callback, only when all three values are empty. If just one is
        // present, for example gaoya "130" with diya and xinlv empty, all three items are still
        // sent and two of them are empty.
        if (CommonUtils.isEmpty(gaoya) && CommonUtils.isEmpty(diya) && CommonUtils.isEmpty(xinlv)) {
            return;
        }
        List<QuotaItem> items = new ArrayList<>();
        items.add(new QuotaItem(Type.BLOOD_PRES_METER, XUEYA_GAO, gaoya));
        items.add(new QuotaItem(Type.BLOOD_PRES_METER, XUEYA_DI, diya));
        items.add(new QuotaItem(Type.BLOOD_PRES_METER, XINLV, xinlv));
        initExamUpload("血压监测", Type.BLOOD_PRES_METER, items);

        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.examsSave(examUpload, callback);
    }

    /**
     * 三合一，空值不上传
     *
     * @param xuetang
     * @param niaosuan
     * @param xuetong
     * @param callback
     */
    public void sendThreeinone(String xuetang, String niaosuan, String xuetong, Callback callback) {
        // When all three are empty nothing is posted and callback is not called, so code waiting
        // on the callback gets no answer in that case.
        if (CommonUtils.isEmpty(xuetang) && CommonUtils.isEmpty(niaosuan) && CommonUtils.isEmpty(xuetong)) {
            return;
        }

        // Unlike sendXueYa, each value is checked again, so only present readings become items:
        // xuetang "5.6" with the other two empty yields a single XUETANG item.
        List<QuotaItem> items = new ArrayList<>();
        if(!CommonUtils.isEmpty(xuetang))
            items.add(new QuotaItem(Type.THREEINONE, XUETANG, xuetang));
        if(!CommonUtils.isEmpty(niaosuan))
            items.add(new QuotaItem(Type.THREEINONE, shy_niaosuan, niaosuan));
        if(!CommonUtils.isEmpty(xuetong))
            items.add(new QuotaItem(Type.THREEINONE, shy_xuetong, xuetong));
        initExamUpload("三合一监测", Type.THREEINONE, items);

        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.examsSave(examUpload, callback);
    }

    public void sendSport(String step, String ck, Callback callback) {
        // Steps and calories are added unchecked under the wrist-strap kind.
        List<QuotaItem> items = new ArrayList<>();
        items.add(new QuotaItem(Type.WRIST_STRAP, STEP, step));
        items.add(new QuotaItem(Type.WRIST_STRAP, KCAL, ck));
        initExamUpload("运动监测", Type.WRIST_STRAP, items);

        InterfaceMode interfaceMode = new InterfaceMode(null);
        interfaceMode.examsSave(examUpload, callback);
    }

    /**
     * 心电监测
     *
     * @param result   心电结果，作为附件上传
     * @param callback
     */
    public void sendEcg(String result, Callback callback) {
        // The item list stays empty and the ECG result travels only as the device appendix. The
        // device is built here because the list overload of initExamUpload cannot set an appendix.
        List<QuotaItem> items = new ArrayList<>();
        AppDevice appDevice = new AppDevice();
        appDevice.setAppendix(result);
        appDevice.setName("心电监测");
        appDevice.setKind(Type.ECG);
        appDevice.setItems(items);

        initExamUpload("心电监测", Type.ECG, appDevice);

        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.examsSave(examUpload, callback);
    }

    /**
     * 呼吸机
     */

    public void sendHuxi(HuXiJiaBean bean, Callback callback) {
        // Concatenating with "" turns each getter value into its string form whatever its type. A
        // null bean throws NullPointerException at the first getter.
        List<QuotaItem> items = new ArrayList<>();
        items.add(new QuotaItem(Type.HUXIJIA, hxj_fhlyml2, "" + bean.getFEV1()));
        items.add(new QuotaItem(Type.HUXIJIA, hxj_ylfhl, "" + bean.getFVC()));
        items.add(new QuotaItem(Type.HUXIJIA, hxj_fzls, "" + bean.getPEF()));
        items.add(new QuotaItem(Type.HUXIJIA, hxj_hxyl25, "" + bean.getMEF25()));
        items.add(new QuotaItem(Type.HUXIJIA, hxj_hxyl50, "" + bean.getMEF50()));
        items.add(new QuotaItem(Type.HUXIJIA, hxj_hxyl75, "" + bean.getMEF75()));

        AppDevice appDevice = new AppDevice();
        // Besides the six items, the whole bean is serialized to JSON through GsonUtil and
        // attached as the appendix, so bean fields without an item code still travel in the
        // payload.
        appDevice.setAppendix(GsonUtil.getJson(bean));
        appDevice.setName("呼吸监测");
        appDevice.setKind(Type.HUXIJIA);
        appDevice.setItems(items);

        initExamUpload("呼吸监测", Type.HUXIJIA, appDevice);

        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.examsSave(examUpload, callback);
    }

    public void sendHeightAndWeight(String height, String weight, String bmi, Callback callback) {
        // Skips empty and "-" values, but calls equals on each argument directly, so a null
        // argument throws NullPointerException. If all three are skipped, a payload with an empty
        // item list is still posted.
        List<QuotaItem> items = new ArrayList<>();
        if (!height.equals("") && !height.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, SHENGAO, height));
        if (!weight.equals("") && !weight.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, TIZHONG, weight));
        if (!bmi.equals("") && !bmi.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, BMI, bmi));
        initExamUpload("身高体重监测", Type.SURVEYING, items);

        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.examsSave(examUpload, callback);
    }

    /**
     * 上传身高体重及体成分指标，null、空串和"-"不上传
     */
    public void sendHeightAndWeight(String tzkz, String jrkz, String zfkz, String scroe, String height, String weight, String bmi, String tizhilv, String tishiufen, String gugejilv,
                                    String jirouliang, String guliang, String quzhitizhong, String danbaizhi, String pixiazhifang, String neizangzhifang,
                                    String nianling, String tixing, String jichudaixie, Callback callback) {
        // Arguments map to codes as follows: tishiufen goes to SHUIFEN, guliang to GUGE, gugejilv
        // to GGJL, danbaizhi to DBL and jichudaixie to JCDXL.
        List<QuotaItem> items = new ArrayList<>();
        if (tzkz != null && !tzkz.equals("") && !tzkz.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, TZKZ, tzkz));
        if (jrkz != null && !jrkz.equals("") && !jrkz.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, JRKZ, jrkz));
        if (zfkz != null && !zfkz.equals("") && !zfkz.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, ZFKZ, zfkz));
        if (scroe != null && !scroe.equals("") && !scroe.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, SCROE, scroe));
        if (height != null && !height.equals("") && !height.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, SHENGAO, height));
        if (weight != null && !weight.equals("") && !weight.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, TIZHONG, weight));
        if (bmi != null && !bmi.equals("") && !bmi.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, BMI, bmi));
        if (tizhilv != null && !tizhilv.equals("") && !tizhilv.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, TIZHI, tizhilv));
        if (tishiufen != null && !tishiufen.equals("") && !tishiufen.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, SHUIFEN, tishiufen));
        if (gugejilv != null && !gugejilv.equals("") && !gugejilv.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, GGJL, gugejilv));
        if (jirouliang != null && !jirouliang.equals("") && !jirouliang.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, JRL, jirouliang));
        if (guliang != null && !guliang.equals("") && !guliang.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, GUGE, guliang));
        if (quzhitizhong != null && !quzhitizhong.equals("") && !quzhitizhong.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, QZTZ, quzhitizhong));
        if (danbaizhi != null && !danbaizhi.equals("") && !danbaizhi.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, DBL, danbaizhi));
        if (pixiazhifang != null && !pixiazhifang.equals("") && !pixiazhifang.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, PXZF, pixiazhifang));
        if (neizangzhifang != null && !neizangzhifang.equals("") && !neizangzhifang.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, NZZF, neizangzhifang));
        if (nianling != null && !nianling.equals("") && !nianling.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, STNL, nianling));
        if (tixing != null && !tixing.equals("") && !tixing.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, TIXING, tixing));
        if (jichudaixie != null && !jichudaixie.equals("") && !jichudaixie.equals("-"))
            items.add(new QuotaItem(Type.SURVEYING, JCDXL, jichudaixie));
        // There is no early return: if every value was null, empty or "-", the payload is posted
        // with no items.
        initExamUpload("身高体重监测", Type.SURVEYING, items);

        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.examsSave(examUpload, callback);
    }

    public void sendTiZhi(String tizhong, String bmi, String tizhilv, String jirouliang, String jcdxl, String nianling, String neizangzf, String jiroulv, String shuifen,
                          String danbailv, String gugeji, String jiroukongzhi, String zhifangkongzhi, String fpdj, String tixing, Callback callback) {

        // Adds the readings in a fixed order with no emptiness checks, so null or empty strings
        // are uploaded as they are. Posts through examsSavewlfat rather than examsSave.
        List<QuotaItem> items = new ArrayList<>();

        items.add(new QuotaItem(Type.FAT_METER, TIZHONG, tizhong));
        items.add(new QuotaItem(Type.FAT_METER, BMI, bmi));
        items.add(new QuotaItem(Type.FAT_METER, TIZHI,  tizhilv));
        items.add(new QuotaItem(Type.FAT_METER, JRL, jirouliang));
        items.add(new QuotaItem(Type.FAT_METER, JCDXL,  jcdxl));
        items.add(new QuotaItem(Type.FAT_METER, STNL, nianling));
        items.add(new QuotaItem(Type.FAT_METER, NZZF, neizangzf));
        items.add(new QuotaItem(Type.FAT_METER, JIROU, jiroulv));
        items.add(new QuotaItem(Type.FAT_METER, SHUIFEN,  shuifen));
        items.add(new QuotaItem(Type.FAT_METER, DBL,  danbailv));
        items.add(new QuotaItem(Type.FAT_METER, GGJL, gugeji));
        items.add(new QuotaItem(Type.FAT_METER, JRKZ, jiroukongzhi));

        items.add(new QuotaItem(Type.FAT_METER, ZFKZ, zhifangkongzhi));

        items.add(new QuotaItem(Type.FAT_METER, TIXING, tixing));
        initExamUpload("体脂监测", Type.FAT_METER, items);

        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.examsSavewlfat(examUpload, callback);
    }

    /**
     * 体重更新
     * @param tizhong
     * @param callback
     */
    public void sendTiZhong(String tizhong,Callback callback){
        // Uses the same typename, kind and endpoint as sendTiZhi but carries only the weight item.
        List<QuotaItem> items = new ArrayList<>();

        items.add(new QuotaItem(Type.FAT_METER, TIZHONG, tizhong));
        initExamUpload("体脂监测", Type.FAT_METER, items);

        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.examsSavewlfat(examUpload, callback);
    }

    /**
     * A non-static inner class, but its fields are compile-time constants, so callers read them as
     * QuotaConfig.Type.X without any instance. The value becomes the payload typecode, the device
     * kind and each item's first argument.
     */
    public class Type {
        /**
         * 测量项目的类型
         */
        //问卷
        public static final String QUESTIONNAIRE = "question";
        //体温
        public static final String TEMPERATURE = "temperature";
        //血氧
        public static final String BLOOD_OXYGEN = "bloodoxygen";
        //血压
        public static final String BLOOD_PRES_METER = "bloodpmeter";
        //血糖
        public static final String GLUCOSE_METER = "glucosemeter";
        //体脂
        public static final String FAT_METER = "hxfatmeter";
        //手环
        public static final String WRIST_STRAP = "wriststrap";
        //睡眠仪
        public static final String SLEEP_METER = "laikangwriststrap";
        //三合一
        public static final String THREEINONE = "threeinoneequip";

        //呼吸机
        public static final String HUXIJIA = "huxijia";

        //额温枪
        public static final String THERMOMETER = "thermometer";

        //体征 身 高，体重，指数，坐高，胸围，腰围，上臂围，小腿围 等
        public static final String SURVEYING = "surveyinginstrument";
        //舌头
        public static final String TONGUE_DIAGNOSTIC = "tonguediag";
        //舌头结果
        public static final String TONGUE_RESULT = "tongueresult";
        //面部
        public static final String FACE_DIAGNOSTIC = "facediag";
        //面部结果
        public static final String FACE_RESULT = "faceresult";
        //皮肤
        public static final String SKIN = "skin";
        //皮肤结果
        public static final String SKIN_RESULT = "skinresult";
        //面舌综合结果
        public static final String FACE_TONGUE_RESULT = "facetongueresult";
        //身体困阻结果
        public static final String BODY_RESULT = "bodyresult";

        //体脂测量仪(地秤)
        public static final String BALANCE_STEELYARD = "balancestee";

        public static final String ECG = "ecg";
    }
}
