/*
 * Shows one day's diet analysis: total kcal, each meal's share and nutrient items split into three
 * lists. initView binds the views, shows AppModel.totalkcal as the reference value and gives each
 * list its own MyQuickAdapter. initData then calls dictDatecal for the date from the intent and
 * fills everything from the first element of the returned JSON array. Items are sorted by name:
 * three macronutrients go to the first list, six minerals to the second and all others to the
 * third.
 */
package com.hx.health.activity.home.signboard;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.FoodFenxiBean;
import com.hx.health.mode.AppModel;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.GsonUtil;
import com.hx.health.widget.FoodIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 饮食分析
 */
public class FoodAnalysisActivity extends BaseActivity {
    private TextView zaoTxt, wuTxt, wanTxt, biaozhunTxt, totalTxt;
    private RecyclerView recyclerView1, recyclerView2, recyclerView3;
    private MyQuickAdapter myQuickAdapter1, myQuickAdapter2, myQuickAdapter3;
    private List<FoodFenxiBean.ItemsBean> mData1 = new ArrayList<>();
    private List<FoodFenxiBean.ItemsBean> mData2 = new ArrayList<>();
    private List<FoodFenxiBean.ItemsBean> mData3 = new ArrayList<>();
    private FoodIndicatorView indicateView;
    private String date;

    @Override
    protected void initView() {
        setTitleStr("饮食分析");
        date = getIntent().getStringExtra("date");
        zaoTxt = findViewById(R.id.zaoTxt);
        wuTxt = findViewById(R.id.wuTxt);
        wanTxt = findViewById(R.id.wanTxt);
        indicateView = findViewById(R.id.indicateView);
        totalTxt = findViewById(R.id.totalTxt);
        biaozhunTxt = findViewById(R.id.biaozhunTxt);
        // The reference kcal is read from a static field once, when the view is built, not from
        // the daily reply.
        biaozhunTxt.setText(AppModel.totalkcal);

        recyclerView1 = findViewById(R.id.recyclerView);
        recyclerView1.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter1 = new MyQuickAdapter(mData1);
        recyclerView1.setAdapter(myQuickAdapter1);
        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter2 = new MyQuickAdapter(mData2);
        recyclerView2.setAdapter(myQuickAdapter2);
        recyclerView3 = findViewById(R.id.recyclerView3);
        recyclerView3.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter3 = new MyQuickAdapter(mData3);
        recyclerView3.setAdapter(myQuickAdapter3);
    }

    @Override
    protected void initData() {
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.dictDatecal(date, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                try {
                    // The reply must be a JSON array; only its first element is parsed into
                    // FoodFenxiBean through Gson.
                    JSONArray jsonArray = new JSONArray(resultMsg);
                    FoodFenxiBean foodFenxiBean = GsonUtil.getModel(jsonArray.get(0).toString(), FoodFenxiBean.class);
                    totalTxt.setText(foodFenxiBean.getTotal());
                    // All four kcal figures arrive as strings and are parsed to doubles for the
                    // indicator: the day total, then breakfast, lunch and dinner.
                    indicateView.setData(Double.parseDouble(foodFenxiBean.getTotal()), Double.parseDouble(foodFenxiBean.getDine1()), Double.parseDouble(foodFenxiBean.getDine2()), Double.parseDouble(foodFenxiBean.getDine3()));
                    // Each share is meal * 100 / total, rounded, e.g. dine1 "450" with total
                    // "1800" gives 25.0, shown as "早餐 25%"; each share is rounded on its own, so
                    // three equal meals show 33% each and the sum is 99.
                    zaoTxt.setText("早餐 " + (int) Math.round(Double.parseDouble(foodFenxiBean.getDine1()) * 100.0 / Double.parseDouble(foodFenxiBean.getTotal())) + "%");
                    wuTxt.setText("午餐 " + (int) Math.round(Double.parseDouble(foodFenxiBean.getDine2()) * 100.0 / Double.parseDouble(foodFenxiBean.getTotal())) + "%");
                    wanTxt.setText("晚餐 " + (int) Math.round(Double.parseDouble(foodFenxiBean.getDine3()) * 100.0 / Double.parseDouble(foodFenxiBean.getTotal())) + "%");
                    // Names are matched exactly, so any item whose name is not one of the nine
                    // listed falls through to the third list.
                    for (FoodFenxiBean.ItemsBean itemsBean : foodFenxiBean.getItems()) {
                        if (itemsBean.getName().equals("蛋白质")) {
                            mData1.add(itemsBean);
                        } else if (itemsBean.getName().equals("碳水化合物")) {
                            mData1.add(itemsBean);
                        } else if (itemsBean.getName().equals("脂肪")) {
                            mData1.add(itemsBean);
                        } else if (itemsBean.getName().equals("铁")) {
                            mData2.add(itemsBean);
                        } else if (itemsBean.getName().equals("碘")) {
                            mData2.add(itemsBean);
                        } else if (itemsBean.getName().equals("锌")) {
                            mData2.add(itemsBean);
                        } else if (itemsBean.getName().equals("钙")) {
                            mData2.add(itemsBean);
                        } else if (itemsBean.getName().equals("钠")) {
                            mData2.add(itemsBean);
                        } else if (itemsBean.getName().equals("镁")) {
                            mData2.add(itemsBean);
                        } else {
                            mData3.add(itemsBean);
                        }
                        // The three adapters are refreshed after each item, so all lists end up
                        // current once the loop finishes.
                        myQuickAdapter1.notifyDataSetChanged();
                        myQuickAdapter2.notifyDataSetChanged();
                        myQuickAdapter3.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A malformed or empty response leaves the screen without data.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_foodfenxi;
    }

    /**
     * Renders one nutrient row with the amount eaten and the advised amount.
     */
    public class MyQuickAdapter extends QuickAdapter<FoodFenxiBean.ItemsBean> {
        public MyQuickAdapter(List<FoodFenxiBean.ItemsBean> datas) {
            super(datas);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_yuansu2;
        }

        @Override
        public void convert(VH vh, FoodFenxiBean.ItemsBean model, int pos) {
            TextView nameTxt = (TextView) vh.getView(R.id.nameTxt);
            TextView contentTxt = (TextView) vh.getView(R.id.contentTxt);
            TextView content2Txt = (TextView) vh.getView(R.id.content2Txt);
            nameTxt.setText(model.getName());
            // The amount eaten and the advised amount share one unit, e.g. content "12", advice
            // "60" and unit "mg" show "12 mg" and "60 mg".
            contentTxt.setText(model.getContent() + " " + model.getUnit());
            content2Txt.setText(model.getAdvice() + " " + model.getUnit());
        }
    }
}
