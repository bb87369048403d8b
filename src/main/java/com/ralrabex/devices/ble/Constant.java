/*
 * Central store of shared values: external-storage paths built when the class initializes, string
 * identifiers for actions, keys and activity class names, integer codes grouped by feature, fixed
 * lists of reply strings, and per-region geometry given as position fractions, radii, pixel counts
 * and lower/upper limits. It has no methods and no mutable fields, and other classes read the
 * fields directly. Literal primitive and String fields are compile-time constants copied into each
 * reader when it compiles, so changing one means recompiling its readers. The path fields and the
 * lists are resolved at run time instead.
 */
package com.ralrabex.devices.ble;

import android.os.Environment;

import java.util.Arrays;
import java.util.List;

/**
 * Every member is static and read through the class name. A literal-valued field such as
 * SYDNERQIDebug is inlined where it is read, so an if guarded only by that false flag is compiled
 * out, and flipping it needs the readers rebuilt.
 */
public class Constant {
    //debug
    public static final boolean SYDNERQIDebug=false;

    public static final String PREFERENCE_FILE_NAME =  "";
    /**
     * Read from Environment once, when Constant is initialized, and never refreshed. Being a
     * method result, it is not a compile-time constant, so reading it, unlike reading a literal
     * field, triggers that initialization.
     */
    public static final String REYUAN_STORAGE_ROOT = Environment.getExternalStorageDirectory().getPath() + "/Reyuan";
    public static final String TONGUE_STORAGE_ROOT = Environment.getExternalStorageDirectory().getPath() + "/TongueStorage";
    public static final String DEEPLEARNING_STORAGE_ROOT = Environment.getExternalStorageDirectory().getPath() + "/DeepLearningModel";
    public static final String FACE_LOGIN_ROOT = Environment.getExternalStorageDirectory().getPath() + "/facelogin";
    public static final String SZY_STORAGE_ROOT = Environment.getExternalStorageDirectory().getPath() + "/szy";
    /**
     * Except FaceLoginPicPath, every path from here to VOICEPHOTO_FOLDER is built on
     * TONGUE_STORAGE_ROOT, so moving that root moves all of them. Nothing in this class creates
     * the directories.
     */
    public static final String LOCAL_DOWNLOAD_FOLDER = TONGUE_STORAGE_ROOT + "/download";
    public static final String LOG_FOLDER = TONGUE_STORAGE_ROOT + "/Log";
    public static final String LOCAL_TEMP_FOLDER = TONGUE_STORAGE_ROOT + "/temp";
    public static final String SHARE_CACHE_FOLDER = TONGUE_STORAGE_ROOT + "/share_cache";
    public static final String PHOTO_FOLDER = TONGUE_STORAGE_ROOT + "/Photo";
    public static final String FOLDER_LIFE_PHOTO = TONGUE_STORAGE_ROOT + "/LifePhoto";
    /**
     * A file path rather than a folder; its parent FACE_LOGIN_ROOT has to exist before a file can
     * be written there.
     */
    public static final String FaceLoginPicPath = FACE_LOGIN_ROOT +"/faceLogin.jpeg";
    public static final String VOICE_FOLDER = TONGUE_STORAGE_ROOT + "/voice";
    /**
     * SOUND_FOLDER and PICTURE_FOLDER end in a slash and the other folders do not. A file name is
     * therefore appended directly here (SOUND_FOLDER + "a.wav") but after an added slash elsewhere
     * (VOICE_FOLDER + "/a.wav").
     */
    public static final String SOUND_FOLDER = TONGUE_STORAGE_ROOT + "/Sound/";
    public static final String PICTURE_FOLDER = TONGUE_STORAGE_ROOT + "/Picture/";
    public static final String VOICEPHOTO_FOLDER = TONGUE_STORAGE_ROOT + "/voicefolder";
    /**
     * Plain keys rather than dotted identifiers, matched by exact string, so every writer and
     * reader has to use the same constant.
     */
    public static final String RECONNECT_BLE = "reconnect_ble";
    public static final String REMOVE_BLE_ACT_CONNECTING_IV = "remove_ble_activity_connecting_imageview";
    /**
     * Fully qualified class names, the same form FunctionUtil.getRunningActivityName returns, so
     * they can be compared to its result with equals.
     */
    public static final String ACTIVITY_HEALTHMIRROR_MAIN = "com.solvelor.healthmirror.HealthMirrorMainHomeActivity";
    public static final String RADIOTHERAPY_ATC_NAME = "com.solvelor.healthmirror.RadiotherapyActivity";
    public static final String INTELLIGENCE_ATC_NAME = "com.solvelor.healthmirror.IntelligenceTakePhotoActivity";
    /**
     * Holds the same string as INTELLIGENCE_ATC_NAME, so both match one activity, but editing one
     * does not change the other.
     */
    public static final String ACTIVITY_LIFE_TAKE_PIC = "com.solvelor.healthmirror.IntelligenceTakePhotoActivity";
    /**
     * Identifiers from here on are matched by exact string equality, so editing a value silently
     * breaks any match against the old text instead of failing at compile time.
     */
    public static final String BODY_TEMPERATURE_CTION = "com.solvelor.bodyTemperatureReceiver";
    public static final String WEIGHT_CONSTITUTION_ACTION = "com.solvelor.weightConstitutionReceiver";
    public static final String ZIGBEE_SUCCESS_ACTION = "com.solvelor.zigbee.address.receiver";
    public static final String FIND_PASSWORD="com.solvelor.findpassword";
    /**
     * Each of these eight values is ACTION_PHOTO_MODE plus one more dotted segment.
     */
    public static final String PHOTO_MODE_MEIFU = "com.solvelor.photo.mode.meifu";
    public static final String PHOTO_MODE_FUDIAO = "com.solvelor.photo.mode.fudiao";
    public static final String PHOTO_MODE_DIPIAN = "com.solvelor.photo.mode.dipian";
    public static final String PHOTO_MODE_BAIMIAO = "com.solvelor.photo.mode.baimiao";
    public static final String PHOTO_MODE_HUAIJIU = "com.solvelor.photo.mode.huaijiu";
    public static final String PHOTO_MODE_HEIBAI = "com.solvelor.photo.mode.heibai";
    public static final String PHOTO_MODE_SUMIAO = "com.solvelor.photo.mode.sumiao";
    public static final String PHOTO_MODE_SUXIE = "com.solvelor.photo.mode.suxie";
    /**
     * These three values carry no package prefix, unlike most identifiers in this class.
     */
    public static final String MESSAGE_AI_UI_START = "message.ai.ui.start";
    public static final String MESSAGE_AI_UI_STOP = "message.ai.ui.stop";
    public static final String ACTION_AI_UI_SWITCH = "action.ai.ui.switch";
    public static final String ACTION_DISCONNECT_ECG = "com.solvelor.disconnect.ecg";
    public static final String ACTION_DISCONNECT_BG = "com.solvelor.disconnect.bg";
    public static final String ACTION_CONNECT_ECG = "com.solvelor.connect.ecg";
    public static final String ACTION_CONNECT_BG = "com.solvelor.connect.bg";
    public static final String ACTION_FINISH_ACTIVITY = "com.solvelor.finish.activity";
    public static final String ACTION_BLOOD_GLU_DATA = "com.solvelor.bloodglu.data";
    public static final String ACTION_ECG_DATA = "com.solvelor.ecg.data";
    public static final String ACTION_BLUETOOTH_DEVICE_NO_DATA = "com.solvelor.bloodglu.no.data";
    public static final String ACTION_EXAMINATION_START_ACT = "com.solvelor.examination.start.activity";
    public static final String ACTION_LOGIN_BY_PASSWORD = "com.solvelor.login.by.password";
    public static final String ACTION_BLE_CHANGE = "com.solvelor.change.ble";
    public static final String ACTION_BLE_DISCONNECT_TO_ENV = "com.solvelor.ble.disconnect.toenv";
    public static final String ACTION_BLUETOOTH_UPDATE_SUCCESS = "com.solvelor.bluetooth.update.success";
    public static final String ACTION_DISCONNECT_BLE = "com.solvelor.disconnect.ble";
    public static final String ACTION_FACE_LOGIN_ASR_STATE = "com.solvelor.facelogin.asr.state";
    public static final String ACTION_FROM_OPENIM = "com.solvelor.openim.flag";
    public static final String ACTION_IVW_START = "com.solvelor.start.ivw";
    public static final String ACTION_OFF_SCREEN = "com.solvelor.off.screen";
    public static final String ACTION_ON_SCREEN = "com.solvelor.on.screen";
    public static final String ACTION_PARSE_ONTOUCH = "com.solvelor.action.parse.ontouch";
    public static final String ACTION_PHOTO_MODE = "com.solvelor.photo.mode";
    public static final String ACTION_READY_TAKE_PHOTO = "com.solvelor.ready.take.photo";
    public static final String ACTION_SCREEN_OFF = "com.solvelor.action.screen.off";
    public static final String ACTION_STOP_TAKE_PHOTO_VOICE = "com.solvelor.stop.take.photo.voice";
    public static final String ACTION_TO_DOCTOR = "com.solvelor.action.to.doctor";
    public static final String ACTION_TO_SERVICE_SPEECH_REC_STATE = "com.solvelor.notify.service.speech.recognize.state";

    /**
     * The four GATT-named actions and EXTRA_DATA share one prefix, but EXTRA_DATA is a key name
     * and the other four are action strings.
     */
    public static final String ACTION_GATT_CONNECTED = "com.solvelor.eboxble.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.solvelor.eboxble.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.solvelor.eboxble.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.solvelor.eboxble.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.solvelor.eboxble.EXTRA_DATA";

    /**
     * Four consecutive codes, 0x4240 to 0x4243 (16960 to 16963), higher than every other int in
     * this class, so they cannot collide with the screen or ASR codes.
     */
    public static final int START_IVW_IN_THREAD = 0x4241; //唤醒
    public static final int STOP_IVW_IN_THREAD = 0x4240; //停止唤醒
    public static final int STOP_ASR_IN_THREAD = 0x4242; //停止识别
    public static final int START_ASR_IN_THREAD = 0x4243; //开始识别
    //语音唤醒关键词
    public static final int ASR_BACK = 1; //返回
    /**
     * ASR_BACK through ASR_WITHOUT run from 1 to 28 with no gap, in alphabetical order of name. A
     * new keyword needs a fresh value such as 29. These values overlap REQUEST_CODE_* and STATE_*,
     * so they are unique only within this group.
     */
    public static final int ASR_BLOOD_PRESSURE = 2; //血压
    public static final int ASR_BODY = 3; //体检
    public static final int ASR_BYEBYE = 4; //再见
    public static final int ASR_DIAGNOSIS_ANALYZE = 5; //诊断分析
    public static final int ASR_DIAGNOSIS_RESULT = 6; //诊断结论
    public static final int ASR_ENVIRONMENT = 7; //环境监测
    public static final int ASR_EXIT = 8; //退出
    public static final int ASR_FACE_COLOUR = 9; //脸色
    public static final int ASR_FACE_DIAGNOSE = 10; //脸色诊断
    public static final int ASR_HOME_PAGE = 11; //主页
    public static final int ASR_LIFE_PHOTOS = 12; //生活照
    public static final int ASR_MAIN_INTERFACE = 13; //主界面
    public static final int ASR_MAP = 14; //地图
    public static final int ASR_NO = 15; //不
    public static final int ASR_OBSERVATION = 16; //观察
    public static final int ASR_PARDON = 17; //没听清
    public static final int ASR_ROAD_CONDITION = 18; //路况
    public static final int ASR_SECOND_TIME_NO_HEAR = 19;
    public static final int ASR_SPO2H = 20; //spo2h
    public static final int ASR_TAKE_PHOTO = 21; //拍照
    public static final int ASR_TEMPERATURE = 22; //体温
    public static final int ASR_TEMPERATURE_ENV = 23; //环境温度
    public static final int ASR_TONGUE_COLOUR = 24; //舌色
    public static final int ASR_TONGUE_DIAGNOSE = 25; //舌色诊断
    public static final int ASR_WEATHER = 26; //天气
    public static final int ASR_WEIGHT = 27; //体重
    public static final int ASR_WITHOUT = 28; //没有
    public static final String ASR_RESOURCE = "asr_resource_path"; //资源路径

    /**
     * These decimal codes fill gaps in the hex codes. 161–164 are 0xa1–0xa4, just after
     * MAP_ACTIVITY 0xa0, and 172 is 0xac, just after COLOR_BLINDNESS_TEST 0xab. 190 sits one below
     * SMALL_APP 0xbf (191).
     */
    public static final int ASR_FACE_LOGIN = 172;
    public static final int LIGHT_UP = 161; //开灯
    public static final int LIGHT_OFF = 162; //关灯
    public static final int SCREEN_OFF = 163; //屏幕关闭
    public static final int SCREEN_UP = 164; //屏幕打开
    public static final int ASR_LIGHT_MODEL =190; //灯光模式
    //information
    public static final int JKSH = 0x70;
    /**
     * With ENVIRONMENT, this block covers 0x6e to 0x76 (110 to 118) with no gap, and the mirror
     * block resumes at DOCTOR 0x77.
     */
    public static final int YSTJ = 0x6f;
    public static final int WDJK = 0x71;
    public static final int JKYD = 0x72;
    public static final int JKZJ = 0x73;
    public static final int JKJH = 0x74;
    public static final int ZBFW = 0x75;
    public static final int ZNJKS = 0x76;
    public static final int ENVIRONMENT = 0x6e;
    //map
    public static final int ZIGBEE_CONNECT = 0x2248;
    /**
     * Apart from ZIGBEE_CONNECT (0x2248, which is 8776), this group spans 0x96 to 0xb5 (150 to
     * 181).
     */
    public static final int BLE_SEARCHED = 0x96;
    public static final int WIFI_SEAECH = 0xb4;
    public static final int WIFI_CONNECT = 0xb5;
    public static final int FUN_TEST = 0xaa;
    public static final int AMUSING_LIFE = 0xa7;
    public static final int RALRABEX_NEWS = 0xa6;
    public static final int TAKE_PHOTO = 0xa5;
    public static final int EYESIGHT_TEST = 0xa8;
    public static final int PRESSURE_TEST = 0xa9;
    //face tongue
    public static final int COLOR_BLINDNESS_TEST = 0xab;
    /**
     * These three are the strings "0", "1" and "2", not ints, so they are compared with equals and
     * never match the int codes around them.
     */
    public static final String FACE_LOGIN = "0"; //face:0 face login
    public static final String FACE_REGISTER = "1"; //face:1  face register
    public static final String FACE_LOGIN_ASR = "2"; //face: 2  face login voice
    //mirror
    public static final int MAIN_ACTIVITY = 0x64; //主页
    public static final int BCG = 0x78; //bcg
    public static final int DOCTOR = 0x77; //医生
    public static final int FACE = 0x79; //脸部
    public static final int TONGUE = 0x7a;  //舌苔
    public static final int FACE_TONGUE_RESULT = 0x7b; //舌脸结果
    public static final int TURNOFFSCREEN = 0x7c; //关闭屏幕
    public static final int SCREENSAVER = 0x7d; //屏保
    public static final int OPENLAMP = 0x7e; //打开灯
    public static final int CLOSELAMP = 0x7f; //关灯
    public static final int SETTINVG = 0x80; //设置页面
    public static final int CLOSESTOOL = 0x81; //关闭马桶
    public static final int PHOTO = 0x82; //拍照
    public static final int PHOTOALBUM=0x8c;
    public static final int SKINDIAGNOSIS=0x88; //皮肤诊断
    public static final int PULSEDIAGNOSIS=0x89; //脉相诊断
    public static final int BALANCE=0x8a; //身体平衡
    public static final int BLOOD_PRESSURE=0x8d; //血压
    public static final int BLOOD_OXYGEN=0x8e; //血氧
    public static final int BODY_TMP=0x8f; //体温
    public static final int BODY_WEIGHT=0x90; //体重
    public static final int BLOOD_SUGAR=0x8b; //血糖
    /**
     * 蓝牙状态
     */
    public static final int STATE_DISCONNECTED = 0;
    /**
     * The three states rise 0, 1, 2, so a test such as state >= STATE_CONNECTING covers both
     * connecting and connected.
     */
    public static final int STATE_CONNECTING   = 1;
    public static final int STATE_CONNECTED    = 2;
    /**
     * blutooth broadcast
     */
    public static final String BLOOD_PRESSURE_ACTION="com.solvelor.bloodpressure"; //血压
    public static final String BLOOD_O_TWO_ACTION="com.solvelor.bloodo2Receiver"; //血氧
    public static final String URANACTION="com.solvelor.uran";
    public static final String BLOOD_SUGAR_ACTION="com.solvelor.sugarReceiver";
    /**
     * Unlike its neighbours, this value uses the android.intent.action namespace, as do
     * BALANCE_TIME_ACTION, PHOTO_UPLOAD_TIME_ACTION and DIALOG_DISMISS_ACTION below.
     */
    public static final String BODY_INDUCTIOIN_ACTION = "android.intent.action.HOOK_EVENT"; // 人体接近广播
    public static final String CONSTITUTION_ACTION = "com.solvelor.constitution.receiver"; // 中医体质
    public static final String ENV_SENSOR_CTION = "com.solvelor.env.sensor.receiver"; //环境检测
    // 蓝牙连接，下线
    public static final String BLE_MSG_ACTION = "com.solvelor.healthmirror.bluetooth";
    public static final String BLE_DISCONNECT_ACTION = "com.solvelor.ble.disconnect";
    public static final String TAKE_PIC_ACTION = "com.solvelor.takePic";

    //radio therapy
    public static final String BALANCE_RISK_TAKING_ACTION = "com.solvelor.balanceRiskTaking";
    public static final String GET_ONLINE_USERS_ACTION = "com.solvelor.getOnlineUsers.receiver";
    public static final String START_TTS = "com.solvelor.start.tts"; //开始语音播报
    public static final String STOP_TTS = "com.solvelor.stop.tts";
    public static final String PULSE_TAKING_ACTION = "com.solvelor.PulseTaking";
    public static final String BALANCE_TIME_ACTION = "android.intent.action.balance.time";
    public static final String PHOTO_UPLOAD_TIME_ACTION = "android.intent.action.photo.upload.time";
    public static final String DIALOG_DISMISS_ACTION = "android.intent.action.dialog.dismiss";

    public static final String START_SPEECH_RECOGNIZE = "com.solvelor.start.speechRecognize";
    public static final String STOP_SPEECH_RECOGNIZE = "com.solvelor.stop.speechRecognize";
    public static final String FINISH_ACTION = "com.solvelor.finish";
    public static final String RADIOTHERAPY_ACTION = "com.solvelor.radiotherapy";

    //health mirror
    public static final String RADIOTHERAPY_PLAY_MUSIC = "radiotherapy.playMusic";
    /**
     * Plain words rather than dotted identifiers; TAKE_PIC_STR contains a space, so it has to be
     * matched whole.
     */
    public static final String FINISH_STR = "finish";
    public static final String TAKE_PIC_STR = "take pic";

    /**
     * ui切换
     */
    public static final String INTENT_MSG_LIVER = "msg_liver";
    /**
     * All of these keys except INTENT_MSG_PHOTO_PATH start with "msg_". Matching is
     * case-sensitive, so the mixed-case ones must be used exactly as written.
     */
    public static final String INTENT_MSG_HEART = "msg_heart";
    public static final String INTENT_MSG_LUNG = "msg_lung";
    public static final String INTENT_MSG_KIDNEY = "msg_kidney";
    public static final String INTENT_MSG_SPLEEN = "msg_spleen";
    public static final String INTENT_MSG_FACE = "msg_face";
    public static final String INTENT_MSG_userId = "msg_userId";
    public static final String INTENT_MSG_JSESSIONID = "msg_JSESSIONID";
    public static final String INTENT_MSG_CtGuiD = "msg_CtGuiD";
    public static final String INTENT_MSG_PHOTO_PATH = "photo_path";
    //show connecting imageview
    public static final String MSG_CONNECT_AIRBOX = "msg_connect_airbox";
    public static final String MSG_CONNECT_HTZ = "msg_connect_htz";
    public static final String MSG_CONNECT_EWJ = "msg_connect_ewj";
    public static final String MSG_CONNECT_ISLEEP = "msg_connect_isleep";

    //语音应答文本
    public static final List<String> ANSWER_STR_LIST = Arrays.asList("你好，有什么可以帮您？", "有何吩咐？", "什么事？", "你好，有什么事吗", "你好，什么事？");
    /**
     * ANSWER_STR_LIST above, this list and BYE_STR_LIST each hold five entries from Arrays.asList.
     * The lists are fixed size, so add or remove throws UnsupportedOperationException, while set
     * changes the one shared list for every reader. The indices 0–4 from FunctionUtil.getRandomNum
     * fit all three.
     */
    public static final List<String> NO_VOICE_STR_LIST = Arrays.asList("你说什么，我没听清!", "你刚才说了什么？", "对不起，我没听清", "请再说一遍", "再说一遍呗");
    public static final List<String> BYE_STR_LIST = Arrays.asList("再见！", "掰掰！", "回见！", "再见了！", "掰掰了！");

    //deep
    public static final String MSG_FACE_ACTIVITY = "com.solvelor.msg.face.activity";
    public static final String MSG_TONGUE_ACTIVITY = "com.solvelor.msg.tongue.activity";

    public static final String FIRST_LOGIN = "first_login";

    /**
     * Position fractions are in 0..1 despite the PERCENTAGE name: 0.38 of a 240-pixel height is
     * 91.2. TOTAL_PIXEL_HEART is the literal 2401 and is not derived from RADIUS_HEART, so
     * changing the radius leaves it unchanged.
     */
    public static final double PERCENTAGE_W_HEART = 0.5;
    public static final double PERCENTAGE_H_HEART = 0.38;
    public static final int RADIUS_HEART = 10;
    public static final int TOTAL_PIXEL_HEART = 2401;

    /**
     * Limits here and for liver and lung are symmetric at ±0.8; spleen and kidney use other ranges
     * further down.
     */
    public static final double NORMAL_LOWER_LIMIT_HEART = -0.8;

    public static final double NORMAL_UPPER_LIMIT_HEART = 0.8;


    public static final double PERCENTAGE_W_LIVER1 = 0.5;
    public static final double PERCENTAGE_H_LIVER1 = 0.49;
    public static final int RADIUS_LIVER1 = 8;
    /**
     * The count is the side 2r+1 squared: radius 8 gives 17 × 17 = 289. It is evaluated at compile
     * time and follows RADIUS_LIVER1 automatically.
     */
    public static final int TOTAL_PIXEL_LIVER1 = (RADIUS_LIVER1*2+1)*(RADIUS_LIVER1*2+1);
    public static final double NORMAL_LOWER_LIMIT_LIVER = -0.8;
    public static final double NORMAL_UPPER_LIMIT_LIVER = 0.8;

    public static final double PERCENTAGE_W_LIVER2 = 0.114;
    public static final double PERCENTAGE_H_LIVER2 = 0.32;
    public static final int RADIUS_LIVER2 = 10;
    /**
     * Radius 10 gives 21 × 21 = 441, the same as LIVER3 below.
     */
    public static final int TOTAL_PIXEL_LIVER2 = (RADIUS_LIVER2*2+1)*(RADIUS_LIVER2*2+1);

    public static final double PERCENTAGE_W_LIVER3 = 0.87;
    public static final double PERCENTAGE_H_LIVER3 = 0.32;
    public static final int RADIUS_LIVER3 = 10;
    public static final int TOTAL_PIXEL_LIVER3 = (RADIUS_LIVER3*2+1)*(RADIUS_LIVER3*2+1);

    /**
     * A fixed literal, independent of RADIUS_LIVER1–3, so editing those radii does not update it.
     */
    public static final int TOTAL_PIXEL_LIVER = 6171;


    public static final double PERCENTAGE_W_KIDNEY1 = 0.5;
    public static final double PERCENTAGE_H_KIDNEY1 = 0.85;
    public static final int RADIUS_KIDNEY1 = 15;
    /**
     * Radius 15 gives 31 × 31 = 961, and KIDNEY2 and KIDNEY3 at radius 10 give 441 each.
     * TOTAL_PIXEL_KIDNEY is a separate literal.
     */
    public static final int TOTAL_PIXEL_KIDNEY1 = (RADIUS_KIDNEY1*2+1)*(RADIUS_KIDNEY1*2+1);

    public static final double PERCENTAGE_W_KIDNEY2 = 0.127;
    public static final double PERCENTAGE_H_KIDNEY2 = 0.57;
    public static final int RADIUS_KIDNEY2 = 10;
    public static final int TOTAL_PIXEL_KIDNEY2 = (RADIUS_KIDNEY2*2+1)*(RADIUS_KIDNEY2*2+1);

    public static final double PERCENTAGE_W_KIDNEY3 = 0.815;
    public static final double PERCENTAGE_H_KIDNEY3 = 0.57;
    public static final int RADIUS_KIDNEY3 = 10;
    public static final int TOTAL_PIXEL_KIDNEY3 = (RADIUS_KIDNEY3*2+1)*(RADIUS_KIDNEY3*2+1);

    public static final int TOTAL_PIXEL_KIDNEY = 10131;

    public static final double PERCENTAGE_W_LUNG = 0.5;
    public static final double PERCENTAGE_H_LUNG = 0.27;
    public static final int RADIUS_LUNG = 15;
    /**
     * Like the heart and spleen totals, this is a literal and is not computed from RADIUS_LUNG.
     */
    public static final int TOTAL_PIXEL_LUNG = 5329;


    public static final double NORMAL_LOWER_LIMIT_LUNG = -0.8;

    public static final double NORMAL_UPPER_LIMIT_LUNG = 0.8;


    public static final double PERCENTAGE_W_SPLEEN = 0.5;
    public static final double PERCENTAGE_H_SPLEEN = 0.525;
    public static final int RADIUS_SPLEEN = 10;
    public static final int TOTAL_PIXEL_SPLEEN = 2401;

    /**
     * The spleen range is asymmetric, −2.6 to 2. The kidney limits below are both positive, 1 to
     * 1.5, and are declared apart from the other kidney constants.
     */
    public static final double NORMAL_LOWER_LIMIT_SPLEEN = -2.6;

    public static final double NORMAL_UPPER_LIMIT_SPLEEN = 2;

    public static final double NORMAL_LOWER_LIMIT_KIDNEY = 1;

    public static final double NORMAL_UPPER_LIMIT_KIDNEY = 1.5;

    /**
     * 0x457 is 1111 in decimal.
     */
    public static final int TOOTH = 0x457;

    /**
     * LEFT_MOST and RIGHT_MOST are fractions bracketing the centre 0.5 with a span of 0.2.
     */
    public static final double FIX_AUTO_LEFT_MOST = 0.4;
    public static final double FIX_AUTO_RIGHT_MOST = 0.6;
    /**
     * The 2. literal makes this double division, giving 40.5; writing 81/2 would give the int 40.
     */
    public static final double FIX_AUTO_MIN_WIDTH = 81/2.;
    public static final double FIX_AUTO_TONGUE_MIN_WIDTH=81/2.;

    /**
     * Width 320 and height 240 give a 4:3 aspect.
     */
    public static final int BITMAP_HEITH = 240;
    public static final int BITMAP_WIDTH = 320;

    public static final int ACCOUNT_PASSWORD_MIN_LENGTH = 5;
    public static final String ADMIN = "admin";
    public static final int MAP_ACTIVITY = 0xa0;
    public static final int SETTING_CITY_NAME = 0xc9;
    /**
     * Request codes 1–4 are distinct only among themselves, since they reuse the values of
     * ASR_BACK–ASR_BYEBYE and of STATE_*.
     */
    public static final int REQUEST_CODE_SETTING_USER_LOGIN = 0x01; //setting user login
    public static final int REQUEST_CODE_SET_BODY_INFO = 0x02; //set body info
    public static final int REQUEST_CODE_REGISTER_PHOTOT = 0x03; //register photo
    public static final int REQUEST_CODE_LOGINT_PHOTO = 0x04;
    public static final int SMALL_APP=0xbf;
    //log define
    public static final int LOG_WRITE_TYPE_DEBUG = 0;
    public static final int LOG_WRITE_TYPE_FILE = 1;

    public static final int PAGE_SIZE = 50;

//    线程池大小
    public static final int THREADPOOL_SIZE = 5;
}
