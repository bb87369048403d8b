/*
 * Uploads wristband readings (daily steps, exercise sessions, heart-rate series and sleep
 * analyses) to a remote health service, and reports each upload's outcome on the default EventBus
 * as a SportEvent. Every request URL ends with a signed query tail kept in static fields, so all
 * instances share one signature. Each set*Data method uploads when a tail is cached and passes the
 * time check. Otherwise it clears the tail and calls getSign with a type code, and that callback
 * stores a new signature and calls the same set*Data method again. getUserToken follows the same
 * pattern through the getSign overload that takes a callback, and each reading is copied into an
 * inner bean before being serialised with GsonUtil and posted.
 */
package com.hx.health.mode;

import android.util.Log;

import com.hx.health.bean.UserDataBean;
import com.hx.health.event.SportEvent;
import com.hx.health.okhttp.OkHttpUtils;
import com.hx.health.okhttp.callback.StringAllCallback;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.TimeUtils;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.device.band.model.DailyMeasureData;
import com.calrovia.android.ble.device.band.model.HeartRates;
import com.calrovia.android.ble.device.band.model.SleepAnalysisResult;
import com.calrovia.android.ble.device.band.model.SportReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SportModel {
    /**
     * Parts of the last signature response. Both getSign overloads overwrite these together and
     * combine them into url_tail.
     */
    private static String appKey = "";
    private static String sign = "";
    private static String version = "";
    private static String timestamp = "";
    public static String sghealth_userid="";
    public static String sghealth_accessToken="";
    public static String sghealth_expireAt="";
    public static String sghealth_step_url="";
    public static String sghealth_xinlv_url="";
    public static String sghealth_sport_url="";
    public static String sghealth_sleep_url="";
    /**
     * Signed query string appended to every request URL. Empty means no signature is cached, which
     * sends every upload and getUserToken through getSign first; the upload methods also reset it
     * to empty when their time check fails.
     */
    public static String url_tail="";
    /**
     * Local clock time in milliseconds at which url_tail was last built. It is set only after the
     * response passed the emptiness checks, and it is the only stored input to the time check in
     * the upload methods.
     */
    private static long signLocalTime = 0L;

    /**
     * Fetches a signature and then logs in through getUserToken, passing getBackHeth along so the
     * login response reaches it. Failures here are silent: an empty response, an empty field or a
     * parse exception all end without calling getBackHeth.
     */
    private void getSign(StringAllCallback getBackHeth) {
        //1.获取签名等信息
        StringCallback callback = new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // With an empty response nothing is stored, url_tail keeps its old value and the
                // login is never attempted.
                if (CommonUtils.isEmpty(resultMsg)){
                    return;
                }
                try {
                    // The response must be a JSON array whose first element holds sign, appKey,
                    // version and timestamp. A missing key makes getString throw, and the empty
                    // catch below discards it.
                    JSONArray jsonArray =new JSONArray(resultMsg);
                    JSONObject jsobj = jsonArray.getJSONObject(0);
                    sign=jsobj.getString("sign");
                    appKey=jsobj.getString("appKey");
                    version=jsobj.getString("version");
                    timestamp=jsobj.getString("timestamp");
                    // version is not checked, so an empty version still produces a tail with
                    // "api_version=" and no value.
                    if (CommonUtils.isEmpty(sign)||CommonUtils.isEmpty(appKey)||CommonUtils.isEmpty(timestamp)){
                        return;
                    }
                    signLocalTime = System.currentTimeMillis();
                    // For example, sign "s", appKey "k", version "v" and timestamp "t" give
                    // "?api_sign=s&api_appKey=k&api_version=v&api_timestamp=t". Because url_tail
                    // is now non-empty, the following getUserToken call goes straight to the login
                    // request instead of returning here.
                    url_tail = "?api_sign="+sign+"&api_appKey="+appKey+"&api_version="+version+"&api_timestamp="+timestamp;
                    //2.登录
                     getUserToken(getBackHeth);
                } catch (Exception e) {
                }
            }
        };
        // All further work happens in the callback's onSuccess once getSghealthSign hands it a
        // response; this method itself returns right away.
        InterfaceMode interfaceMode=new InterfaceMode(null);
        interfaceMode.getSghealthSign(callback);
    }

    /**
     * Fetches a signature and then retries the upload named by type, with dataobj as the reading
     * to send. It is called only by the set*Data methods after they clear url_tail.
     */
    private void getSign(int type,AbstractMeasureData dataobj) {
        //1.获取签名
        StringCallback callback = new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (CommonUtils.isEmpty(resultMsg)){
                    return;
                }
                try {
                    JSONArray jsonArray =new JSONArray(resultMsg);
                    JSONObject jsobj = jsonArray.getJSONObject(0);
                    sign=jsobj.getString("sign");
                    appKey=jsobj.getString("appKey");
                    version=jsobj.getString("version");
                    timestamp=jsobj.getString("timestamp");
                    // If any of these is empty the method returns without uploading and without
                    // posting a SportEvent, so a listener waiting on this upload hears nothing.
                    if (CommonUtils.isEmpty(sign)||CommonUtils.isEmpty(appKey)||CommonUtils.isEmpty(timestamp)){
                        return;
                    }
                    signLocalTime = System.currentTimeMillis();
                    url_tail = "?api_sign="+sign+"&api_appKey="+appKey+"&api_version="+version+"&api_timestamp="+timestamp;
                    //2.调用上传健康数据的业务
                    if (type==1){
                        // Type codes are 1 step, 2 sport, 3 heart rate and 4 sleep; any other
                        // value stores the signature and uploads nothing. The re-entered method
                        // now sees a non-empty url_tail and a signLocalTime just set, so it takes
                        // the upload branch rather than calling getSign again.
                        setStepData((DailyMeasureData) dataobj);
                    }else if (type==2){
                        setSportData((SportReport)dataobj);
                    }else if (type==3){
                        setHeartRateData((HeartRates) dataobj);
                    }else if (type==4){
                        setSleepData((SleepAnalysisResult)dataobj);
                    }

                } catch (Exception e) {
                    // Reports a failed upload for this type with an empty message. This covers a
                    // malformed signature response as well as any exception thrown synchronously
                    // by the re-entered upload method, such as a bad cast or a
                    // NumberFormatException in setSleepData.
                    EventBus.getDefault().post(new SportEvent(false, type, ""));
                }
            }
        };
        InterfaceMode interfaceMode=new InterfaceMode(null);
        interfaceMode.getSghealthSign(callback);
    }




    /**
     * Logs the current user in with the signed tail, fetching a signature first when none is
     * cached. In that case the login request is sent later from getSign's callback, not from this
     * call. The raw response goes to getBackHeth unexamined.
     */
    public void getUserToken(StringAllCallback getBackHeth){
        if (CommonUtils.isEmpty(url_tail)){
            getSign(getBackHeth);
        }else {
            String url="https://api.leshiguang.com/api/sessions/v1.0/associatedBusiness/loginTenant"+url_tail;
            // The stored user data and its gender must be non-null: getGender().equals is called
            // directly, so a null there throws NullPointerException before any request is made.
            UserDataBean dataBean =MMKUtils.getUserdata();
            Map<String, Object> param = new HashMap<>();
            param.put("associatedId", dataBean.getId());
            param.put("notCreate", "false");
            param.put("softLogin", "false");
            param.put("userName", dataBean.getNickname());
            param.put("headImg", dataBean.getWechatimg());
            // Gender "1" is sent as "1" and every other value, including "0" or "", is sent as
            // "2".
            param.put("sex", (dataBean.getGender().equals("1") ? dataBean.getGender() : "2"));
            // The birthday string is parsed with the pattern yyyy-MM-dd and sent as the decimal
            // string of the resulting millisecond value.
            param.put("birthday", TimeUtils.string2Millis(dataBean.getBirthday(), "yyyy-MM-dd")+"");
            param.put("height", dataBean.getHeight());
            param.put("waist", "");
            String jsonString = GsonUtil.getJson(param);
            OkHttpUtils.postStringRequestThrid(url,jsonString,getBackHeth);
        }


    }

    /**
     * Uploads one sleep analysis; the body is a JSON array holding a single SleepBean, not the
     * {"list", "associatedId"} map used by the other three uploads. Outcomes are posted as
     * SportEvent type 4.
     */
    public void setSleepData(SleepAnalysisResult dataobj){
        // Uploads only when a signed tail is cached and the local time at which it was signed is
        // at most 1000 ms ahead of the local clock. For example, a signing time of 5000 with now
        // at 4500 gives 500, so the upload proceeds. Otherwise the tail is cleared and
        // getSign(4, ...) fetches a new signature and calls this method again. Both times come
        // from the local clock.
        if (!CommonUtils.isEmpty(url_tail)&&signLocalTime-System.currentTimeMillis()<=1000){
            String url="https://api.leshiguang.com/api/sleep/v1.0/sleep/analysis/result/upload"+url_tail;
            List<SleepBean> list_sleep=new ArrayList<>();
            SleepBean bean=new SleepBean();
            bean.setDeviceId(dataobj.getDeviceInfo().getDeviceId());
            List<SleepStateDetail> sleepDetailList=new ArrayList<>();
            // Each device sleep status becomes one detail entry with its start and end scaled from
            // seconds to milliseconds; a start of 10 becomes 10000. The depth goes into
            // sleepStatus unchanged, and an empty status list yields an empty sleepDetailList.
            for (SleepAnalysisResult.SleepStatus sleepStatus1:dataobj.getSleepStatuses()){
                SleepStateDetail sleepStateDetail=new SleepStateDetail();
                sleepStateDetail.setStartTime(sleepStatus1.getStartTime()*1000L);
                sleepStateDetail.setEndTime(sleepStatus1.getEndTime()*1000L);
                sleepStateDetail.setSleepStatus(sleepStatus1.getDepth());
                sleepStateDetail.setDuration(sleepStatus1.getDuration());
                sleepDetailList.add(sleepStateDetail);
            }
            bean.setSleepDetailList(sleepDetailList);
            // The user id must be numeric here, since the bean stores an int. A non-numeric id
            // throws NumberFormatException before anything is sent.
            bean.setUserId(Integer.parseInt(MMKUtils.getUserdata().getId()));
            // Sleep time and wake time are device seconds scaled to milliseconds, as with the
            // detail entries.
            bean.setSleepTime(dataobj.getSleepTime()*1000L);
            bean.setAwakeningTime(dataobj.getGetUpTime()*1000L);
            bean.setLightSleepDuration(dataobj.getLightDuration());
            bean.setDeepSleepDuration(dataobj.getDeepDuration());
            // The REM field is filled from getRemTimes, while the other durations come from the
            // matching *Duration getters.
            bean.setRemDuration(dataobj.getRemTimes());
            bean.setAwakeDuration(dataobj.getAwakeDuration());
            bean.setSleepScore(dataobj.getSleepScore());
            // The measurement time equals the wake time, so a sleep analysis is dated by when the
            // user got up.
            bean.setMeasurementTime(dataobj.getGetUpTime()*1000L);
            // The upload time is the local clock in milliseconds at the moment the body is built.
            bean.setUploadTime(System.currentTimeMillis());
            list_sleep.add(bean);
            String jsonString = GsonUtil.getJson(list_sleep);
            StringAllCallback callback = new StringAllCallback() {
                @Override
                protected void onSuccess(String resultMsg) {
                    Log.e("sportmodel_setSleepData",resultMsg);
                    try {
                        JSONObject json_ob=new JSONObject(resultMsg);
                        // A SportEvent is posted only when the response has both code and msg; a
                        // valid JSON object lacking either ends the callback silently.
                        if (json_ob.has("code")&&json_ob.has("msg")){
                            EventBus.getDefault().post(new SportEvent(json_ob.getInt("code")==200, 4,json_ob.getString("msg")));
                        }

                    } catch (Exception e) {
                        // An unparsable response is rethrown as a RuntimeException from inside the
                        // callback, so no failure event is posted for it.
                        throw new RuntimeException(e);
                    }
                }
            };
            OkHttpUtils.postStringRequestThrid(url,jsonString,callback);
        }else {
            // Clearing the tail first means that until getSign's callback stores a new one, a
            // concurrent upload also finds url_tail empty and starts its own signature request.
            url_tail="";
            getSign(4,dataobj);
        }
    }

    //每日的步行信息
    public void setStepData(DailyMeasureData dataobj){
        if (!CommonUtils.isEmpty(url_tail)&&signLocalTime-System.currentTimeMillis()<=1000){
            String url="https://api.leshiguang.com/api/step/v2.0/upload/uploadBandDeviceStep"+url_tail;
            Map<String,Object> param=new HashMap<>();
            List<StepBean> list=new ArrayList<>();
            StepBean bean=new StepBean();
            bean.setDeviceId(dataobj.getDeviceInfo().getDeviceId());
            bean.setCalories(dataobj.getCalories());
            bean.setDistance(dataobj.getDistance());
            bean.setStep(dataobj.getStep());
            // A positive device UTC in seconds is scaled to milliseconds, so 120 becomes 120000. A
            // zero or negative UTC is replaced by the local clock, so the reading is dated at
            // upload time.
            if (dataobj.getUtc()>0){
                bean.setMeasurementTime(dataobj.getUtc()*1000L);
            }else {
                bean.setMeasurementTime(System.currentTimeMillis());
            }
            list.add(bean);
            param.put("list",list);
            // Here the user id is sent as the stored string, unlike setSleepData, which parses it
            // to an int.
            String userid= MMKUtils.getUserdata().getId();
            param.put("associatedId",userid);
            String jsonString = GsonUtil.getJson(param);
            StringAllCallback callback = new StringAllCallback() {
                @Override
                protected void onSuccess(String resultMsg) {
                    Log.e("sportmodel_setStepData",resultMsg);
                    try {
                        JSONObject json_ob=new JSONObject(resultMsg);
                        if (json_ob.has("code")&&json_ob.has("msg")){
                            // Success is exactly code 200; a response without code or msg posts
                            // nothing.
                            EventBus.getDefault().post(new SportEvent(json_ob.getInt("code")==200, 1,json_ob.getString("msg")));
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            OkHttpUtils.postStringRequestThrid(url,jsonString,callback);
        }else {
            // Retries through getSign with type 1 and the same reading.
            url_tail="";
            getSign(1,dataobj);
        }
    }

    //心率信息
    public void setHeartRateData( HeartRates dataobj){
        if (!CommonUtils.isEmpty(url_tail)&&signLocalTime-System.currentTimeMillis()<=1000){
            String url="https://api.leshiguang.com/api/heartrate/v2.0/upload/uploadHeartRate"+url_tail;
            Map<String,Object> param=new HashMap<>();
            List<XinlvBean> list=new ArrayList<>();
            XinlvBean bean = new XinlvBean();
            bean.setDeviceId(dataobj.getDeviceInfo().getDeviceId());
            // The same UTC rule as setStepData applies: seconds are scaled to milliseconds when
            // positive, and the local clock is used otherwise.
            if (dataobj.getUtc()>0){
                bean.setMeasurementDate(dataobj.getUtc()*1000L);
            }else {
                bean.setMeasurementDate(System.currentTimeMillis());
            }
            String hzAll = "";
            // Each rate is appended as two-digit lowercase hex with no separator, so [72, 9, 200]
            // gives "4809c8"; quantityOfHeartRate carries the count.
            for (Integer hz:dataobj.getHeartRates()){
                hzAll = hzAll + String.format("%02x", hz);
            }
            bean.setHeartRates(hzAll);
            // An empty rate list gives an empty hex string and a count of 0, and the upload is
            // still sent.
            bean.setQuantityOfHeartRate(dataobj.getHeartRates().size());
            list.add(bean);
            param.put("list",list);
            String userid= MMKUtils.getUserdata().getId();
            param.put("associatedId",userid);
            String jsonString = GsonUtil.getJson(param);
            StringAllCallback callback = new StringAllCallback() {
                @Override
                protected void onSuccess(String resultMsg) {
                    Log.e("sportmodel_setxinlvData",resultMsg);
                    try {
                        JSONObject json_ob=new JSONObject(resultMsg);
                        if (json_ob.has("code")&&json_ob.has("msg")){
                            // Success is exactly code 200; a response without code or msg posts
                            // nothing.
                            EventBus.getDefault().post(new SportEvent(json_ob.getInt("code")==200, 3,json_ob.getString("msg")));
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            OkHttpUtils.postStringRequestThrid(url,jsonString,callback);
        }else {
            // Retries through getSign with type 3 and the same reading.
            url_tail="";
            getSign(3,dataobj);
        }
    }

    //锻炼信息
    public void setSportData( SportReport dataobj){
        if (!CommonUtils.isEmpty(url_tail)&&signLocalTime-System.currentTimeMillis()<=1000){
            String url="https://api.leshiguang.com/api/exercise/v2.0/upload/uploadDeviceExerciseRecord"+url_tail;
            Map<String,Object> param=new HashMap<>();
            List<SportBean> list=new ArrayList<>();
            SportBean bean=new SportBean();
            bean.setDeviceId(dataobj.getDeviceInfo().getDeviceId());
            bean.setStep(dataobj.getStep());
            bean.setCalories(dataobj.getCalories());
            bean.setDistance(dataobj.getDistance());
            bean.setExerciseTime(dataobj.getSportTime());
            bean.setBestSpeed(dataobj.getMaxSpeed());
            bean.setAvgSpeed(dataobj.getAvgSpeed());
            // Every exercise record is sent with dataType 3.
            bean.setDataType(3);
            // Unmapped device sport types are passed through unchanged
            int newtype = dataobj.getSportMode().getType();
            // Every case breaks, so a translated value is never translated again. For example, 14
            // becomes 10 and stays 10 even though 10 is itself a case key. Both 6 and 9 become 1,
            // so the server cannot tell those two device types apart.
            switch (newtype){
                case 10:
                    newtype = 6;
                    break;
                case 11:
                    newtype = 7;
                    break;
                case 12:
                    newtype = 8;
                    break;
                case 13:
                    newtype = 9;
                    break;
                case 14:
                    newtype = 10;
                    break;
                case 15:
                    newtype = 11;
                    break;
                case 16:
                    newtype = 12;
                    break;
                case 21:
                    newtype = 28;
                    break;
                case 22:
                    newtype = 23;
                    break;
                case 23:
                    newtype = 94;
                    break;
                case 24:
                    newtype = 22;
                    break;
                case 25:
                    newtype = 24;
                    break;
                case 27:
                    newtype = 25;
                    break;
                case 28:
                    newtype = 83;
                    break;
                case 30:
                    newtype = 69;
                    break;
                case 32:
                    newtype = 26;
                    break;
                case 37:
                    newtype = 27;
                    break;
                case 42:
                    newtype = 29;
                    break;
                case 64:
                    newtype = 89;
                    break;
                case 75:
                    newtype = 90;
                    break;
                case 99:
                    newtype = 95;
                    break;
                case 101:
                    newtype = 93;
                    break;
                case 102:
                    newtype = 92;
                    break;
                case 5:
                    newtype = 21;
                    break;
                case 6:
                    newtype = 1;
                    break;
                case 7:
                    newtype = 15;
                    break;
                case 8:
                    newtype = 16;
                    break;
                case 9:
                    newtype = 1;
                    break;
            }
            bean.setExerciseType(newtype);
            bean.setMaxStepRate(dataobj.getMaxStepFreq());
            bean.setAvgStepRate(dataobj.getAvgStepFreq());
            bean.setAvgHeartRate(dataobj.getAvgHr());
            bean.setMaxHeartRate(dataobj.getMaxHr());
            // For example, a UTC of 100 and a sport time of 30 give a start of 100000 and an end
            // of 130000. Both values scale by 1000, so the end lies sportTime seconds after the
            // start.
            bean.setStartTime(dataobj.getUtc()*1000L);
            // Because 1000L is long, both products are computed in long, so large second counts do
            // not overflow int before the addition.
            bean.setEndTime(dataobj.getUtc()*1000L+dataobj.getSportTime()*1000L);
            list.add(bean);
            param.put("list",list);
            String userid= MMKUtils.getUserdata().getId();
            param.put("associatedId",userid);
            String jsonString = GsonUtil.getJson(param);
            StringAllCallback callback = new StringAllCallback() {
                @Override
                protected void onSuccess(String resultMsg) {
                    Log.e("sportmodel_setSportData",resultMsg);
                    try {
                        // Success means code 200 or no code, and 2 marks a sport upload.
                        JSONObject json_ob=new JSONObject(resultMsg);
                        EventBus.getDefault().post(new SportEvent(json_ob.optInt("code",200)==200, 2,json_ob.optString("msg")));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            OkHttpUtils.postStringRequestThrid(url,jsonString,callback);
        }else {
            // Retries through getSign with type 2 and the same report.
            url_tail="";
            getSign(2,dataobj);
        }

    }

    /**
     * Holds one daily step reading for setStepData. The measurement time is in milliseconds, while
     * calories, distance and step are copied from the device unchanged.
     */
    class StepBean{
        String deviceId ;
        long measurementTime;
        int step;
        double calories ;
        double distance ;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public long getMeasurementTime() {
            return measurementTime;
        }

        public void setMeasurementTime(long measurementTime) {
            this.measurementTime = measurementTime;
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public double getCalories() {
            return calories;
        }

        public void setCalories(double calories) {
            this.calories = calories;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }
    }

    /**
     * Holds one exercise record for setSportData. Times are in milliseconds and exerciseType holds
     * the translated code; setSportData never sets avgPace or dataSource, so those fields stay at
     * 0.
     */
    class SportBean{
        String deviceId ;
        long startTime;
        long endTime;
        int step;
        float  calories ;
        float  distance ;
        int exerciseTime;
        int  exerciseType ;
        int maxHeartRate ;
        int maxStepRate ;
        int avgHeartRate ;
        int avgStepRate ;
        int dataType ;
        int dataSource ;
        int avgPace ;
        float avgSpeed ;
        float bestSpeed ;

        public int getDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public float getCalories() {
            return calories;
        }

        public void setCalories(float calories) {
            this.calories = calories;
        }

        public float getDistance() {
            return distance;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }

        public int getExerciseTime() {
            return exerciseTime;
        }

        public void setExerciseTime(int exerciseTime) {
            this.exerciseTime = exerciseTime;
        }

        public int getMaxHeartRate() {
            return maxHeartRate;
        }

        public void setMaxHeartRate(int maxHeartRate) {
            this.maxHeartRate = maxHeartRate;
        }

        public int getMaxStepRate() {
            return maxStepRate;
        }

        public void setMaxStepRate(int maxStepRate) {
            this.maxStepRate = maxStepRate;
        }

        public int getAvgHeartRate() {
            return avgHeartRate;
        }

        public void setAvgHeartRate(int avgHeartRate) {
            this.avgHeartRate = avgHeartRate;
        }

        public int getAvgStepRate() {
            return avgStepRate;
        }

        public void setAvgStepRate(int avgStepRate) {
            this.avgStepRate = avgStepRate;
        }

        public int getDataSource() {
            // Always returns 2, whatever setDataSource stored in the field.
            return 2;
        }

        public void setDataSource(int dataSource) {
            this.dataSource = dataSource;
        }

        public int getAvgPace() {
            return avgPace;
        }

        public void setAvgPace(int avgPace) {
            this.avgPace = avgPace;
        }

        public float getAvgSpeed() {
            return avgSpeed;
        }

        public void setAvgSpeed(float avgSpeed) {
            this.avgSpeed = avgSpeed;
        }

        public int getExerciseType() {
            return exerciseType;
        }

        public void setExerciseType(int exerciseType) {
            this.exerciseType = exerciseType;
        }

        public float getBestSpeed() {
            return bestSpeed;
        }

        public void setBestSpeed(float bestSpeed) {
            this.bestSpeed = bestSpeed;
        }
    }
    /**
     * Holds one heart-rate series for setHeartRateData, with the readings packed into one hex
     * string.
     */
    class XinlvBean{
        String deviceId ;
        /**
         * The concatenated hex string built in setHeartRateData; it has no separators, so
         * quantityOfHeartRate is the only stored count of readings.
         */
        String heartRates;
        int quantityOfHeartRate ;
        /**
         * Milliseconds, taken from the device UTC or from the local clock when that UTC is not
         * positive.
         */
        long measurementDate ;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getHeartRates() {
            return heartRates;
        }

        public void setHeartRates(String heartRates) {
            this.heartRates = heartRates;
        }

        public long getMeasurementDate() {
            return measurementDate;
        }

        public void setMeasurementDate(long measurementDate) {
            this.measurementDate = measurementDate;
        }

        public int getQuantityOfHeartRate() {
            return quantityOfHeartRate;
        }

        public void setQuantityOfHeartRate(int quantityOfHeartRate) {
            this.quantityOfHeartRate = quantityOfHeartRate;
        }
    }
    /**
     * Holds one sleep stage for SleepBean. Start and end are milliseconds, and duration and
     * sleepStatus are copied from the device's duration and depth without conversion.
     */
    class SleepStateDetail{
        long startTime;
        long endTime;
        int duration;
        int sleepStatus;

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getSleepStatus() {
            return sleepStatus;
        }

        public void setSleepStatus(int sleepStatus) {
            this.sleepStatus = sleepStatus;
        }
    }
    /**
     * Holds one sleep analysis for setSleepData, serialised as the only element of the JSON array
     * body.
     */
    class SleepBean{


        String deviceId ;
        /**
         * Filled from the stored user id by Integer.parseInt, so only numeric ids can reach this
         * field.
         */
        int userId;
        long sleepTime ;
        long awakeningTime ;
        int lightSleepDuration ;
        int deepSleepDuration ;
        int remDuration ;
        int awakeDuration ;
        int sleepScore ;
        int startSleepDuration;
        /**
         * Set to the wake time in milliseconds, the same value as awakeningTime.
         */
        long measurementTime;
        long uploadTime ;
        /**
         * One entry per device sleep status, in the order the device returned them.
         */
        List<SleepStateDetail> sleepDetailList;

        public long getUploadTime() {
            return uploadTime;
        }

        public void setUploadTime(long uploadTime) {
            this.uploadTime = uploadTime;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public long getSleepTime() {
            return sleepTime;
        }

        public void setSleepTime(long sleepTime) {
            this.sleepTime = sleepTime;
        }

        public long getAwakeningTime() {
            return awakeningTime;
        }

        public void setAwakeningTime(long awakeningTime) {
            this.awakeningTime = awakeningTime;
        }

        public int getLightSleepDuration() {
            return lightSleepDuration;
        }

        public void setLightSleepDuration(int lightSleepDuration) {
            this.lightSleepDuration = lightSleepDuration;
        }

        public int getDeepSleepDuration() {
            return deepSleepDuration;
        }

        public void setDeepSleepDuration(int deepSleepDuration) {
            this.deepSleepDuration = deepSleepDuration;
        }

        public int getRemDuration() {
            return remDuration;
        }

        public void setRemDuration(int remDuration) {
            this.remDuration = remDuration;
        }

        public int getAwakeDuration() {
            return awakeDuration;
        }

        public void setAwakeDuration(int awakeDuration) {
            this.awakeDuration = awakeDuration;
        }

        public int getSleepScore() {
            return sleepScore;
        }

        public void setSleepScore(int sleepScore) {
            this.sleepScore = sleepScore;
        }

        public int getStartSleepDuration() {
            return startSleepDuration;
        }

        public void setStartSleepDuration(int startSleepDuration) {
            this.startSleepDuration = startSleepDuration;
        }

        public long getMeasurementTime() {
            return measurementTime;
        }

        public void setMeasurementTime(long measurementTime) {
            this.measurementTime = measurementTime;
        }

        public List<SleepStateDetail> getSleepDetailList() {
            return sleepDetailList;
        }

        public void setSleepDetailList(List<SleepStateDetail> sleepDetailList) {
            this.sleepDetailList = sleepDetailList;
        }
    }
}
