/*
 * Shows one food's details. The id from the launching intent is sent through
 * InterfaceMode.dictLoad, and the first object of the returned JSON array becomes a
 * FoodDetailsBean whose image, name and calories fill the header. Each nutrient item is routed by
 * its name to one of nine fixed TextViews. Any item matching none of those names is appended to
 * mData, which MyQuickAdapter renders as rows in the RecyclerView. initView must have run before
 * initData's callback fires, because the callback writes to the views and the adapter that
 * initView creates.
 */
package com.hx.health.activity.home.signboard;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.FoodDetailsBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 食物详情
 */
public class FoodDetailsActivity extends BaseActivity {

    private TextView contentTxt;
    private TextView nameTxt;
    private ImageView picImg;
    private TextView dbzTxt;
    private TextView tieTxt;
    private TextView xinTxt;
    private TextView naTxt;
    private TextView tanshuiTxt;
    private TextView zhifangTxt;
    private TextView meiTxt;
    private TextView gaiTxt;
    private TextView dianTxt;
    private RecyclerView recyclerView;
    /**
     * Leftover nutrients only, filled by the load callback; this is the same list object handed to
     * MyQuickAdapter in initView.
     */
    private List<FoodDetailsBean.ItemsBean> mData=new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;
    private String id;

    @Override
    protected void initView() {
        setTitleStr("食物详情");
        // Lookup key for dictLoad in initData; read once here.
        id = getIntent().getStringExtra("id");
        nameTxt = findViewById(R.id.nameTxt);
        contentTxt = findViewById(R.id.contentTxt);
        dbzTxt = findViewById(R.id.dbzTxt);
        tanshuiTxt = findViewById(R.id.tanshuiTxt);
        zhifangTxt = findViewById(R.id.zhifangTxt);
        picImg = findViewById(R.id.picImg);
        tieTxt = findViewById(R.id.tieTxt);
        xinTxt = findViewById(R.id.xinTxt);
        naTxt = findViewById(R.id.naTxt);
        meiTxt = findViewById(R.id.meiTxt);
        gaiTxt = findViewById(R.id.gaiTxt);
        dianTxt = findViewById(R.id.dianTxt);
        recyclerView=findViewById(R.id.recyclerView);

        // The adapter is attached while mData is still empty, so the list starts blank until the
        // response arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter = new MyQuickAdapter(mData);
        recyclerView.setAdapter(myQuickAdapter);
    }

    @Override
    protected void initData() {
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.dictLoad(id,new StringCallback() {

            @Override
            protected void onSuccess(String resultMsg) {
                try {
                    // The response must be a JSON array and only index 0 is used; an empty array
                    // makes get(0) throw JSONException, which is rethrown unchecked below.
                    JSONArray array=new JSONArray(resultMsg);
                    FoodDetailsBean foodDetailsBean=GsonUtil.getModel(array.get(0).toString(),FoodDetailsBean.class);

                    ImgLoad.LoadImgCornerRadius(foodDetailsBean.getImage(),picImg,10);
                    nameTxt.setText(foodDetailsBean.getName());
                    // The calorie figure is per 100 g, e.g. kcal 52 shows as "52千卡 / 100 g".
                    contentTxt.setText(foodDetailsBean.getKcal() + "千卡 / 100 g");
                    // Names are matched with exact equals, so a name differing in any character
                    // falls through to the list; if two items share a name, the later one
                    // overwrites the earlier one's text. The fixed views show content without a
                    // unit, unlike the list rows.
                    for (int i = 0; i < foodDetailsBean.getItems().size(); i++) {
                        if (foodDetailsBean.getItems().get(i).getName().equals("蛋白质")) {
                            dbzTxt.setText(foodDetailsBean.getItems().get(i).getContent());
                        } else if (foodDetailsBean.getItems().get(i).getName().equals("碳水化合物")) {
                            tanshuiTxt.setText(foodDetailsBean.getItems().get(i).getContent());
                        } else if (foodDetailsBean.getItems().get(i).getName().equals("脂肪")) {
                            zhifangTxt.setText(foodDetailsBean.getItems().get(i).getContent());
                        } else if (foodDetailsBean.getItems().get(i).getName().equals("铁")) {
                            tieTxt.setText(foodDetailsBean.getItems().get(i).getContent());
                        } else if (foodDetailsBean.getItems().get(i).getName().equals("碘")) {
                            dianTxt.setText(foodDetailsBean.getItems().get(i).getContent());
                        } else if (foodDetailsBean.getItems().get(i).getName().equals("锌")) {
                            xinTxt.setText(foodDetailsBean.getItems().get(i).getContent());
                        } else if (foodDetailsBean.getItems().get(i).getName().equals("钙")) {
                            gaiTxt.setText(foodDetailsBean.getItems().get(i).getContent());
                        } else if (foodDetailsBean.getItems().get(i).getName().equals("钠")) {
                            naTxt.setText(foodDetailsBean.getItems().get(i).getContent());
                        } else if (foodDetailsBean.getItems().get(i).getName().equals("镁")) {
                            meiTxt.setText(foodDetailsBean.getItems().get(i).getContent());
                        }else {
                            mData.add(foodDetailsBean.getItems().get(i));
                        }
                        // The notification sits inside the loop, so it fires once per item,
                        // including items that went to a fixed view.
                        myQuickAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_fooddetails;
    }
    /**
     * Binds each leftover item to an item_yuansu row showing its name and its content followed by
     * its unit, e.g. content "12" and unit "mg" give "12 mg".
     */
    public class MyQuickAdapter extends QuickAdapter<FoodDetailsBean.ItemsBean> {

        public MyQuickAdapter(List<FoodDetailsBean.ItemsBean> list) {
            super(list);
        }

        @Override
        public void convert(VH holder, FoodDetailsBean.ItemsBean data, int position) {
            TextView nameTxt = holder.getView(R.id.nameTxt);
            TextView contentTxt = holder.getView(R.id.contentTxt);

            nameTxt.setText(data.getName());
            contentTxt.setText(data.getContent()+" "+ data.getUnit());
        }

        @Override
        public int getLayoutId(int layoutId) {
            // The parameter is ignored, so every row uses the same layout.
            return R.layout.item_yuansu;
        }
    }
}
