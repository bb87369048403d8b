/*
 * Shows the detail screen for one body composition measurement. initData takes the readings either
 * from a serialized Tz2NewBean list ("t_data") or from a JSON string ("data"). It keeps height and
 * weight in static fields, writes a score and three kg figures into header text views, and fills
 * mData1 for the list. The adapter's convert does more than draw rows: as each row binds, it also
 * fills the analysis panel (sdfxView) from that row's value and from static grades held in
 * Tz2NewBean. The radio group switches the screen between the list and that panel.
 */
package com.hx.health.activity.check;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.Tz2NewBean;
import com.hx.health.utils.CommonUtils;
import com.hx.health.widget.IndicateView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandWCheckupDetalisActivity extends BaseActivity {
    private TextView jcdxTxt, wujiyanTxt, dbzTxt, ttzhiTxt, jirousTxt, tixingTxt, tixing2Txt, fenTxt;
    private TextView gugejilvTxt, gugejilv2Txt, jirouTxt, zhifanglvTxt, tizhongTxt, tizhong2Txt, zhifangzlTxt,
            tzkzTxt, zfkzTxt, jrkzTxt;
    private RadioGroup rgroup;
    private RecyclerView recyclerView1;
    private MyQuickAdapter myQuickAdapter1;
    /**
     * Backing list shared with myQuickAdapter1, so every change here must be followed by a notify
     * call on the adapter before it shows.
     */
    private List<Tz2NewBean> mData1 = new ArrayList<>();
    private View sdfxView, zf1View, zf2View, zf3View, zf4View, bmi1View, bmi2View, bmi3View;
    /**
     * Set by the adapter's convert as the matching rows bind, not by initData.
     */
    private String tizhilv, gugejilv, jirouliang;
    /**
     * These are static; initData resets them before reading the current extras, so a code missing
     * from the extras leaves them at 0.
     */
    public static  double tizhong, shengao;
    private String data;
    /**
     * Replaced wholesale by the serialized list when the "t_data" extra is present.
     */
    private List<Tz2NewBean> t_data=new ArrayList<>();
    @Override
    protected void initView() {
        setTitleStr("数据详情");
        jcdxTxt = findViewById(R.id.jcdxTxt);
        wujiyanTxt = findViewById(R.id.wujiyanTxt);
        ttzhiTxt = findViewById(R.id.ttzhiTxt);
        dbzTxt = findViewById(R.id.dbzTxt);
        jirousTxt = findViewById(R.id.jirousTxt);
        tixingTxt = findViewById(R.id.tixingTxt);
        tixing2Txt = findViewById(R.id.tixing2Txt);
        fenTxt = findViewById(R.id.fenTxt);
        tzkzTxt = findViewById(R.id.tzkzTxt);
        zfkzTxt = findViewById(R.id.zfkzTxt);
        jrkzTxt = findViewById(R.id.jrkzTxt);
        zhifangzlTxt = findViewById(R.id.zhifangzlTxt);
        zf1View = findViewById(R.id.zf1View);
        zf2View = findViewById(R.id.zf2View);
        zf3View = findViewById(R.id.zf3View);
        zf4View = findViewById(R.id.zf4View);
        bmi1View = findViewById(R.id.bmi1View);
        bmi2View = findViewById(R.id.bmi2View);
        bmi3View = findViewById(R.id.bmi3View);
        gugejilv2Txt = findViewById(R.id.gugejilv2Txt);
        jirouTxt = findViewById(R.id.jirouTxt);
        tizhong2Txt = findViewById(R.id.tizhong2Txt);
        zhifanglvTxt = findViewById(R.id.zhifanglvTxt);

        gugejilvTxt = findViewById(R.id.gugejilvTxt);
        tizhongTxt = findViewById(R.id.tizhongTxt);
        rgroup = findViewById(R.id.rgroup);
        sdfxView = findViewById(R.id.sdfxView);

        recyclerView1 = findViewById(R.id.recyclerView1);
        // Rows stack vertically; the adapter is attached once here and later fed through mData1 in
        // initData.
        recyclerView1.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter1 = new MyQuickAdapter(mData1);
        recyclerView1.setAdapter(myQuickAdapter1);

        // Only radio1 shows the row list; any other checked id hides the list and shows the
        // analysis panel instead.
        rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio1) {
                    recyclerView1.setVisibility(View.VISIBLE);
                    sdfxView.setVisibility(View.GONE);
                } else {
                    recyclerView1.setVisibility(View.GONE);
                    sdfxView.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    @Override
    protected void initData() {
        tizhong = 0;
        shengao = 0;
        // List path: each bean is scanned for the codes that feed the header views, then the whole
        // list, including those codes, is handed to the adapter.
        if (getIntent().hasExtra("t_data")){
            t_data= (List<Tz2NewBean>) getIntent().getSerializableExtra("t_data");
            for (Tz2NewBean bean:t_data){
                // Height and weight are parsed only when the value is non-null, non-empty and not
                // "-", so a placeholder leaves the reset value of 0.
                if (bean.getCode().equals("XYZBXY001013") && bean.getValue()!=null&&!bean.getValue().equals("")&&!bean.getValue().equals("-")) {
                    shengao = Double.parseDouble(bean.getValue());
                }
                if (bean.getCode().equals("XYZBXY001007") && bean.getValue()!=null&&!bean.getValue().equals("")&&!bean.getValue().equals("-")) {
                    tizhong = Double.parseDouble(bean.getValue());
                }

                // The score is shown as received, with no parsing or null check.
                if (bean.getCode().equals("HXJK00000016")) {
                    fenTxt.setText(bean.getValue() + "分");
                }

                // A numeric value goes through CommonUtils.format2; an empty or "-" value is shown
                // as it stands, followed by "kg".
                if (bean.getCode().equals("HXJK00000012")) {
                    if (bean.getValue()==null||bean.getValue().equals("")||bean.getValue().equals("-")){
                        jrkzTxt.setText(bean.getValue() + "kg");
                    }else {
                        jrkzTxt.setText(CommonUtils.format2(Double.parseDouble(bean.getValue())) + "kg");
                    }

                }

                if (bean.getCode().equals("HXJK00000005")) {
                    if (bean.getValue()==null||bean.getValue().equals("")||bean.getValue().equals("-")){
                        tzkzTxt.setText(bean.getValue() + "kg");
                    }else {
                        tzkzTxt.setText(CommonUtils.format2(Double.parseDouble(bean.getValue())) + "kg");
                    }

                }
                if (bean.getCode().equals("HXJK00000013")) {
                    if (bean.getValue()==null||bean.getValue().equals("")||bean.getValue().equals("-")){
                        zfkzTxt.setText(bean.getValue() + "kg");
                    }else {
                        zfkzTxt.setText(CommonUtils.format2(Double.parseDouble(bean.getValue())) + "kg");
                    }

                }

            }
            // All beans are appended, including the four header codes; convert collapses those
            // rows so they do not appear twice.
            mData1.addAll(t_data);
            myQuickAdapter1.notifyDataSetChanged();
        }
        // JSON path: only devices[0].items is read. If both extras are present, it runs after the
        // list path, so its height and weight win and its items are appended after the list's.
        if (getIntent().hasExtra("data")) {
            data = getIntent().getStringExtra("data");
            try {
                // Any exception, such as a missing key or a non-numeric value, ends this block
                // silently and leaves the views as they were last set.
                JSONObject jsonObject = new JSONObject(data);
                JSONArray array = new JSONArray(jsonObject.getString("devices"));
                JSONObject object = array.getJSONObject(0);
                JSONArray array1 = new JSONArray(object.getString("items"));

                for (int i = 0; i < array1.length(); i++) {
                    JSONObject object1 = array1.getJSONObject(i);
                    String code = object1.getString("code");
                    String value = object1.getString("value");
                    if (code.equals("XYZBXY001013")) {
                        shengao = Double.parseDouble(value);
                    }
                    if (code.equals("XYZBXY001007")) {
                        tizhong = Double.parseDouble(value);
                    }
                    if (code.equals("XYZBXY001007")) {
                        tizhong = Double.parseDouble(value);
                    }

                    if (code.equals("HXJK00000016")) {
                        fenTxt.setText(value + "分");
                    }

                    if (code.equals("HXJK00000012")) {
                        if (value==null||value.equals("")||value.equals("-")){
                            jrkzTxt.setText(value + "kg");
                        }else {
                            jrkzTxt.setText(CommonUtils.format2(Double.parseDouble(value)) + "kg");
                        }

                    }

                    if (code.equals("HXJK00000005")) {
                        if (value==null||value.equals("")||value.equals("-")){
                            tzkzTxt.setText(value + "kg");
                        }else {
                            tzkzTxt.setText(CommonUtils.format2(Double.parseDouble(value)) + "kg");
                        }

                    }
                    if (code.equals("HXJK00000013")) {
                        if (value==null||value.equals("")||value.equals("-")){
                            zfkzTxt.setText(value + "kg");
                        }else {
                            zfkzTxt.setText(CommonUtils.format2(Double.parseDouble(value)) + "kg");
                        }

                    }

                    // Every item, whatever its code, becomes a row; the adapter decides which ones
                    // to hide.
                    Tz2NewBean bean = new Tz2NewBean(code, value);
                    mData1.add(bean);
                }
                myQuickAdapter1.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }

        // This runs whatever the extras held, so tizhong is 0.0 if no weight code arrived. Java
        // prints a double such as 60 as "60.0kg".
        tizhongTxt.setText(tizhong + "kg");
        tizhong2Txt.setText(tizhong + "kg");


    }

    @Override
    public int getContentView() {
        return R.layout.activity_handw_details;
    }

    /**
     * Inner (non-static) so convert can write straight into the activity's views and fields.
     */
    public class MyQuickAdapter extends QuickAdapter<Tz2NewBean> {

        public MyQuickAdapter(List<Tz2NewBean> paramList) {
            super(paramList);
        }

        @Override
        public int getLayoutId(int type) {
            return R.layout.item_tz_details2;
        }

        @Override
        public void convert(final VH helper, final Tz2NewBean data, final int position) {
            // Holders are never recycled, so each row keeps its own click listener and expanded
            // state and never shows another row's data.
            helper.setIsRecyclable(false);
            ImageView picImg = (ImageView) helper.getView(R.id.picImg);
            IndicateView indicateView = (IndicateView) helper.getView(R.id.indicateView);
            TextView titleTxt = (TextView) helper.getView(R.id.titleTxt);
            TextView detailsTxt = (TextView) helper.getView(R.id.detailsTxt);
            TextView markTxt = (TextView) helper.getView(R.id.markTxt);
            TextView contentTxt = (TextView) helper.getView(R.id.contentTxt);
            final ImageView moreImg = (ImageView) helper.getView(R.id.moreImg);
            View itemView = helper.getView(R.id.itemView);
            final View moreView = helper.getView(R.id.moreView);

            picImg.setImageResource(data.getIcon(data.getName()));


            // These four codes are already shown in the header views, so their rows are collapsed
            // to zero height. Every other row gets fresh params of match_parent width (-1) and
            // wrap_content height (-2).
            if (data.getCode().equals("HXJK00000013") || data.getCode().equals("HXJK00000012") ||
                    data.getCode().equals("HXJK00000005")|| data.getCode().equals("HXJK00000016")) {
                itemView.setVisibility(View.GONE);
                itemView.getLayoutParams().height = 0;
                itemView.requestLayout();
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                itemView.requestLayout();
                itemView.setVisibility(View.VISIBLE);
            }


            // A value with a decimal point is passed through format1; a whole number such as "72"
            // is printed unchanged. A non-numeric value that contains a dot would throw here.
            if (!CommonUtils.isEmpty(data.getValue()) && data.getValue().contains(".")) {
                titleTxt.setText(data.getName() + "    " + CommonUtils.format1(Double.parseDouble(data.getValue())) + "  " + data.getUnit(data.getName()));
            } else {
                titleTxt.setText(data.getName() + "    " + data.getValue() + "  " + data.getUnit(data.getName()));
            }


            detailsTxt.setText(data.getDetails(data.getName()));

            // The arrow and mark start hidden on every bind. The height row ("身高") keeps them
            // hidden and gets no indicator; the fat-free mass row ("去脂体重") gets the indicator from
            // setView but stays without the arrow.
            moreImg.setVisibility(View.GONE);
            markTxt.setVisibility(View.GONE);
            if (!data.getName().equals("身高")) {
                moreImg.setVisibility(View.VISIBLE);
                markTxt.setVisibility(View.VISIBLE);
                data.setView(data.getName(), data.getValue(), indicateView, markTxt, contentTxt);
                if (data.getName().equals("去脂体重")) {
                    moreImg.setVisibility(View.GONE);
                    markTxt.setVisibility(View.GONE);
                }
                // The expanded flag lives on the bean (getOpen 0 or 1), and each tap flips it and
                // swaps the arrow icon.
                moreImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.getOpen() == 0) {
                            data.setOpen(1);
                            moreImg.setImageResource(R.mipmap.icon_shang);
                            moreView.setVisibility(View.VISIBLE);
                        } else {
                            data.setOpen(0);
                            moreImg.setImageResource(R.mipmap.icon_xia);
                            moreView.setVisibility(View.GONE);
                        }
                    }
                });
            }


            // Fat mass is derived from the static weight set in initData. For example, tizhong 60
            // and a body fat rate of "25.0" give 60 × 25.0 / 100 = 15.0, which goes to format1.
            if (data.getName().equals("体脂率")) {
                tizhilv = data.getValue();
                zhifanglvTxt.setText(tizhilv + "%");
                if (tizhilv == null || tizhilv.equals("") || tizhilv.equals("-")) {
                    zhifangzlTxt.setText(tizhilv + "kg");
                } else {
                    zhifangzlTxt.setText(CommonUtils.format1((tizhong * Double.parseDouble(tizhilv)) / 100) + "kg");
                }

                // Grades 1 to 4 (low, standard, high, very high) each set a label and reveal one
                // zone marker. Any other grade leaves both untouched, and markers are only ever
                // made visible here, never hidden again.
                if (Tz2NewBean.stizhi == 1) {
                    zf1View.setVisibility(View.VISIBLE);
                    ttzhiTxt.setText("偏低");
                } else if (Tz2NewBean.stizhi == 2) {
                    ttzhiTxt.setText("标准");
                    zf2View.setVisibility(View.VISIBLE);
                } else if (Tz2NewBean.stizhi == 3) {
                    ttzhiTxt.setText("偏高");
                    zf3View.setVisibility(View.VISIBLE);
                } else if (Tz2NewBean.stizhi == 4) {
                    ttzhiTxt.setText("严重偏高");
                    zf4View.setVisibility(View.VISIBLE);
                }
            }


            if (data.getName().equals("骨骼肌率")) {
                gugejilv = data.getValue();
                gugejilvTxt.setText(gugejilv + "%");
                gugejilv2Txt.setText(gugejilv + "%");
            }

            if (data.getName().equals("肌肉量")) {
                jirouliang = data.getValue();
                jirouTxt.setText(jirouliang + "kg");
                // The text is the muscle-ratio prefix followed by the static sjirou value from
                // Tz2NewBean.
                jirousTxt.setText("肌肉比率" + Tz2NewBean.sjirou);
            }
            if (data.getName().equals("体型")) {
                tixingTxt.setText(data.getValue());
                tixing2Txt.setText("你的体型属于" + data.getValue() + "。");
            }

            if (data.getName().equals("蛋白质")) {
                // Protein, bone mass and basal metabolism text come from static fields on
                // Tz2NewBean, not from the row's own value.
                dbzTxt.setText(Tz2NewBean.sdbz);
            }
            if (data.getName().equals("骨量")) {
                wujiyanTxt.setText(Tz2NewBean.guliang);
            }
            if (data.getName().equals("基础代谢")) {
                jcdxTxt.setText(Tz2NewBean.jcdx);
            }
            // BMI grades 1 to 3 each reveal one marker; any other value reveals none.
            if (data.getName().equals("BMI")) {
                if (Tz2NewBean.sBmi == 1) {
                    bmi1View.setVisibility(View.VISIBLE);
                } else if (Tz2NewBean.sBmi == 2) {
                    bmi2View.setVisibility(View.VISIBLE);
                } else if (Tz2NewBean.sBmi == 3) {
                    bmi3View.setVisibility(View.VISIBLE);
                }

            }

        }

    }

}
