/*
 * Shows one stored weight and body-composition record, given by the "type" and "id" arguments, as
 * a fixed grid of text views. onNewCreate reads the arguments, binds every view in initView and
 * then calls initData, which starts the request only for type "1". The response callback walks a
 * nested JSON structure down to a list of items and routes each item by its code to one value view
 * and, where one exists, a matching mark view. The mark view shows the item's level and a
 * background chosen from that level.
 */
package com.hx.health.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.bean.MarkBean;
import com.hx.health.fragment.BaseFragment;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史详情-体重
 */
public class WeightData1Fragment extends BaseFragment {
    /**
     * Only the value "1" makes initData start the request; id is the key passed to examsDetails.
     */
    private String type;
    private String id;
    /**
     * Most measurements use a value view plus a "Mark" view for its level. duoshaoTxt and
     * bishangciTxt together show the change since the last record, tixingTxt and weightTxt take
     * single items, and timeTxt takes the record's createtime.
     */
    private TextView duoshaoTxt, timeTxt, tixingTxt, weightTxt, bishangciTxt, bmiTxt, bmiMarkTxt,
            tzlTxt, tzlMarkTxt, pxzfTxt, pxzfMarkTxt, jrliangTxt, jrliangMarkTxt, zflTxt, zflMarkTxt,
            dblTxt, dblMarkTxt, jcdxTxt, jcdxMarkTxt, stnlTxt, stnlMarkTxt, nzzfTxt, nzzfMarkTxt,
            jrlvTxt, jrlvMarkTxt, sflTxt, sflMarkTxt, dbzlTxt, dbzlMarkTxt,
            glTxt, glMarkTxt, fpdjTxt, fpdjMarkTxt;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the container; the base class is expected to attach the returned view.
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_data1, null);
    }

    @Override
    protected void onNewCreate() {
        // Without arguments, type and id stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            id = bundle.getString("id");
        }
        // initView must run before initData, because the request callback writes straight into the
        // fields it assigns.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        duoshaoTxt = findViewById(R.id.duoshaoTxt);
        timeTxt = findViewById(R.id.timeTxt);
        tixingTxt = findViewById(R.id.tixingTxt);
        weightTxt = findViewById(R.id.weightTxt);
        bishangciTxt = findViewById(R.id.bishangciTxt);
        bmiTxt = findViewById(R.id.bmiTxt);
        bmiMarkTxt = findViewById(R.id.bmiMarkTxt);
        tzlTxt = findViewById(R.id.tzlTxt);
        tzlMarkTxt = findViewById(R.id.tzlMarkTxt);
        pxzfTxt = findViewById(R.id.pxzfTxt);
        pxzfMarkTxt = findViewById(R.id.pxzfMarkTxt);
        jrliangTxt = findViewById(R.id.jrliangTxt);
        jrliangMarkTxt = findViewById(R.id.jrliangMarkTxt);
        zflTxt = findViewById(R.id.zflTxt);
        zflMarkTxt = findViewById(R.id.zflMarkTxt);
        dblTxt = findViewById(R.id.dblTxt);
        dblMarkTxt = findViewById(R.id.dblMarkTxt);
        jcdxTxt = findViewById(R.id.jcdxTxt);
        jcdxMarkTxt = findViewById(R.id.jcdxMarkTxt);
        stnlTxt = findViewById(R.id.stnlTxt);
        stnlMarkTxt = findViewById(R.id.stnlMarkTxt);
        nzzfTxt = findViewById(R.id.nzzfTxt);
        nzzfMarkTxt = findViewById(R.id.nzzfMarkTxt);
        jrlvTxt = findViewById(R.id.jrlvTxt);
        jrlvMarkTxt = findViewById(R.id.jrlvMarkTxt);
        sflTxt = findViewById(R.id.sflTxt);
        sflMarkTxt = findViewById(R.id.sflMarkTxt);
        dbzlTxt = findViewById(R.id.dbzlTxt);
        dbzlMarkTxt = findViewById(R.id.dbzlMarkTxt);
        glTxt = findViewById(R.id.glTxt);
        glMarkTxt = findViewById(R.id.glMarkTxt);
        fpdjTxt = findViewById(R.id.fpdjTxt);
        fpdjMarkTxt = findViewById(R.id.fpdjMarkTxt);
    }

    @Override
    protected void initData() {
        // Any type other than "1" sends no request, so the layout's own texts stay visible.
        if (type.equals("1")) {
            getExamDetalis();
        }
    }

    public void getExamDetalis() {
        // The request is asynchronous, so the views are filled later inside onSuccess, not before
        // this method returns.
        new InterfaceMode(mActivity).examsDetails(id, new StringCallback() {
            @Override
            protected void onSuccess(String msg) {
                // An empty body returns before parsing and leaves every view unchanged.
                if (msg.equals("")) {
                    return;
                }
                try {
                    // Only the first record is used. Its "devices" value is read as text and
                    // parsed again as an array, and the first device's "items" value is parsed the
                    // same way.
                    JSONArray jsonArray = new JSONArray(msg);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String items = jsonObject.getString("devices");
                    timeTxt.setText(jsonObject.getString("createtime"));
                    JSONArray jsonArray1 = new JSONArray(items);
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                    String str = jsonObject1.getString("items");
                    JSONArray jsonArray2 = new JSONArray(str);
                    // Items are matched by exact code. Codes not listed below are skipped, and if
                    // a code appears twice the later item overwrites the earlier one.
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                        String code = jsonObject2.getString("code");
                        String appendix = jsonObject2.getString("appendix");
                        String value = jsonObject2.getString("value");
                        // The appendix is parsed for every item, matched or not. The result may be
                        // null, so each branch checks it before reading the level.
                        MarkBean markBean = GsonUtil.getModel(appendix, MarkBean.class);
                        if (code.equals("XYZBXY001007")) {      //体重
                            weightTxt.setText(value);
                        } else if (code.equals("HXJK00000014")) {   //提醒
                            tixingTxt.setText(value);
                        } else if (code.equals("HXJK00000015")) {   // 比上次
                            String duoshao = "";
                            // The sign decides the word: "-1.2" gives "少" and shows "1.2", while
                            // "0.8" gives "多" and shows "0.8". The minus is stripped next so that
                            // the number stands on its own beside the word.
                            if (value.contains("-")) {
                                duoshao = "少";
                            } else {
                                duoshao = "多";
                            }
                            duoshaoTxt.setText(duoshao);
                            value = value.replace("-", "");
                            bishangciTxt.setText(value);
                        } else if (code.equals("XYZBXY001001")) {   // BMI
                            bmiTxt.setText(value);
                            // The mark view changes only when a level is present; otherwise it
                            // keeps whatever the layout holds. CommonUtils.getDrawable picks the
                            // background from the level together with the metric name given as its
                            // second argument.
                            if (markBean != null && markBean.getLevel() != null) {
                                bmiMarkTxt.setText(markBean.getLevel());
                                bmiMarkTxt.setBackgroundResource(CommonUtils.getDrawable(markBean.getLevel(), "BMI"));
                            }
                        } else if (code.equals("lk1590141731679")) {    //体脂率
                            // A non-numeric value throws NumberFormatException, which the
                            // handler below catches.
                            tzlTxt.setText(CommonUtils.format1(Double.parseDouble(value)) + "%");
                            if (markBean != null && markBean.getLevel() != null) {
                                tzlMarkTxt.setText(markBean.getLevel());
                                tzlMarkTxt.setBackgroundResource(CommonUtils.getDrawable(markBean.getLevel(), "体脂率"));
                            }
                        } else if (code.equals("HXJK00000012")) {   //皮下脂肪
                            pxzfTxt.setText(value + "kg");
                            if (markBean != null && markBean.getLevel() != null) {
                                pxzfMarkTxt.setText(markBean.getLevel());
                                // This metric takes no per-metric lookup: CommonUtils.isMark on
                                // the level chooses between a green and a red background. The same
                                // test is used for the branch on code HXJK00000013.
                                if (CommonUtils.isMark(markBean.getLevel())) {
                                    pxzfMarkTxt.setBackgroundResource(R.drawable.bg_mark_green);
                                } else {
                                    pxzfMarkTxt.setBackgroundResource(R.drawable.bg_mark_red);
                                }
                            }
                        } else if (code.equals("XYZBXY001035")) {   //内脏脂肪
                            nzzfTxt.setText(value);
                            if (markBean != null && markBean.getLevel() != null) {
                                nzzfMarkTxt.setText(markBean.getLevel());
                                nzzfMarkTxt.setBackgroundResource(CommonUtils.getDrawable(markBean.getLevel(), "内脏脂肪等级"));
                            }
                        } else if (code.equals("XYZBXY001032")) {   //肌肉率
                            jrlvTxt.setText(value + "%");
                            if (markBean != null && markBean.getLevel() != null) {
                                jrlvMarkTxt.setText(markBean.getLevel());
                                jrlvMarkTxt.setBackgroundResource(CommonUtils.getDrawable(markBean.getLevel(), "肌肉率"));
                            }
                        } else if (code.equals("lk1590141731918")) {    //基础代谢
                            // Parsed and formatted like the branch above; a non-numeric value ends
                            // the loop through the same catch.
                            jcdxTxt.setText(CommonUtils.format1(Double.parseDouble(value)) + "kcal");
                            if (markBean != null && markBean.getLevel() != null) {
                                jcdxMarkTxt.setText(markBean.getLevel());
                                jcdxMarkTxt.setBackgroundResource(CommonUtils.getDrawable(markBean.getLevel(), "基础代谢率"));
                            }
                        } else if (code.equals("HXJK00000011")) {   //骨骼肌
                            glTxt.setText(value + "kg");
                            if (markBean != null && markBean.getLevel() != null) {
                                glMarkTxt.setText(markBean.getLevel());
                                glMarkTxt.setBackgroundResource(CommonUtils.getDrawable(markBean.getLevel(), "骨骼肌"));
                            }
                        } else if (code.equals("XYZBXY001029")) {   //水分率
                            sflTxt.setText(value + "%");
                            if (markBean != null && markBean.getLevel() != null) {
                                sflMarkTxt.setText(markBean.getLevel());
                                sflMarkTxt.setBackgroundResource(CommonUtils.getDrawable(markBean.getLevel(), "水分率"));
                            }
                        } else if (code.equals("HXJK00000003")) {   //身体年龄
                            // The unit suffix is appended to the raw value text without any
                            // formatting.
                            stnlTxt.setText(value + "岁");
                            if (markBean != null && markBean.getLevel() != null) {
                                stnlMarkTxt.setText(markBean.getLevel());
                                stnlMarkTxt.setBackgroundResource(CommonUtils.getDrawable(markBean.getLevel(), "身体年龄"));
                            }
                        } else if (code.equals("lk1636612991835")) {    // 蛋白质率
                            dbzlTxt.setText(value + "%");
                            if (markBean != null && markBean.getLevel() != null) {
                                dbzlMarkTxt.setText(markBean.getLevel());
                                dbzlMarkTxt.setBackgroundResource(CommonUtils.getDrawable(markBean.getLevel(), "蛋白率"));
                            }
                        } else if (code.equals("HXJK00000009")) {   //肌肉量
                            jrliangTxt.setText(value + "kg");
                            if (markBean != null && markBean.getLevel() != null) {
                                jrliangMarkTxt.setText(markBean.getLevel());
                                jrliangMarkTxt.setBackgroundResource(CommonUtils.getDrawable(markBean.getLevel(), "肌肉量"));
                            }
                        } else if (code.equals("HXJK00000013")) {   //蛋白质
                            dblTxt.setText(value + "kg");
                            if (markBean != null && markBean.getLevel() != null) {
                                dblMarkTxt.setText(markBean.getLevel());
                                if (CommonUtils.isMark(markBean.getLevel())) {
                                    dblMarkTxt.setBackgroundResource(R.drawable.bg_mark_green);
                                } else {
                                    dblMarkTxt.setBackgroundResource(R.drawable.bg_mark_red);
                                }
                            }
                        } else if (code.equals("HXJK00000008")) {   //脂肪量
                            zflTxt.setText(value + "kg");
                            if (markBean != null && markBean.getLevel() != null) {
                                zflMarkTxt.setText(markBean.getLevel());
                                zflMarkTxt.setBackgroundResource(CommonUtils.getDrawable(markBean.getLevel(), "脂肪量"));
                            }
                        } else if (code.equals("HXJK00000007")) {   //肥胖等级
                            // Shown as the raw value with no unit.
                            fpdjTxt.setText(value);
                            if (markBean != null && markBean.getLevel() != null) {
                                fpdjMarkTxt.setText(markBean.getLevel());
                                fpdjMarkTxt.setBackgroundResource(CommonUtils.getDrawable(markBean.getLevel(), "肥胖等级"));
                            }
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    // A malformed response, a missing key or a non-numeric value stops filling
                    // the views; what was set so far stays.
                    e.printStackTrace();
                }
            }
        });
    }


}
