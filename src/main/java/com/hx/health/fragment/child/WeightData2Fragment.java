/*
 * Lists the measurements of one stored record in two lists, split by whether each item counts as
 * reaching its mark. onNewCreate reads "type" and "id", binds both lists to adapters over mData1
 * and mData2, then requests the record. The callback takes the first device's items as TzNewBean
 * objects and keeps those whose names isData accepts. It sorts them into the two lists by
 * CommonUtils.isMark on the appendix level, then updates both counts and both adapters.
 * MyQuickAdapter draws each item with a level indicator, a coloured mark and an expandable
 * description whose open state is stored on the bean.
 */
package com.hx.health.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.bean.TzNewBean;
import com.hx.health.fragment.BaseFragment;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.widget.IndicateView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史详情-标题
 */
public class WeightData2Fragment extends BaseFragment {
    private String type;
    /**
     * Key passed to examsDetails.
     */
    private String id;
    private RecyclerView recyclerView1, recyclerView2;
    private TextView content1Txt, content2Txt;
    private MyQuickAdapter myQuickAdapter1, myQuickAdapter2;
    /**
     * mData1 feeds the "未达标" list and mData2 the "已达标" list. Responses append to them and nothing
     * here clears them, so a second response would add its items again.
     */
    private List<TzNewBean> mData1 = new ArrayList<>();
    private List<TzNewBean> mData2 = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_data2, null);
    }

    @Override
    protected void onNewCreate() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            id = bundle.getString("id");
        }
        // Views and adapters must exist before the request callback fills the lists and calls
        // notifyDataSetChanged.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        content1Txt = findViewById(R.id.content1Txt);
        content2Txt = findViewById(R.id.content2Txt);

        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(mActivity));
        // Both lists use the same row layout and adapter class; only the data list differs.
        myQuickAdapter1 = new MyQuickAdapter(R.layout.item_tz_details, mData1);
        recyclerView1.setAdapter(myQuickAdapter1);

        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(mActivity));
        myQuickAdapter2 = new MyQuickAdapter(R.layout.item_tz_details, mData2);
        recyclerView2.setAdapter(myQuickAdapter2);
    }

    @Override
    protected void initData() {
        // This class requests the record whatever the type argument holds.
        getExamDetalis();
    }

    public void getExamDetalis() {
        new InterfaceMode(mActivity).examsDetails(id, new StringCallback() {
            @Override
            protected void onSuccess(String msg) {
                if (msg.equals("")) {
                    return;
                }
                try {
                    // Same path as the weight view: first record, its "devices" text parsed as an
                    // array, then the first device's "items" text, which Gson turns into a list.
                    JSONArray jsonArray = new JSONArray(msg);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String items = jsonObject.getString("devices");
                    JSONArray jsonArray1 = new JSONArray(items);
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                    String str = jsonObject1.getString("items");

                    List<TzNewBean> mList = GsonUtil.jsonToArrayList(str, new TypeToken<List<TzNewBean>>() {
                    }.getType());
                    for (int i = 0; i < mList.size(); i++) {
                        TzNewBean bean = mList.get(i);
                        // Only the names accepted by isData are shown; other items are dropped
                        // from both lists.
                        if (isData(bean.getName())) {
                            // An item without an appendix cannot be judged, so it falls into
                            // mData1 together with the items whose level fails CommonUtils.isMark.
                            if (bean.getAppendix() != null && CommonUtils.isMark(bean.getAppendix().getLevel())) {
                                mData2.add(bean);
                            } else {
                                mData1.add(bean);
                            }
                        }
                    }
                    // The counts are taken after the loop, so they match the list sizes. For
                    // example, 8 kept items with 5 passing give "未达标3项" and "已达标5项".
                    content1Txt.setText("未达标" + mData1.size() + "项");
                    content2Txt.setText("已达标" + mData2.size() + "项");
                    // The adapters were built on these two lists in initView, and both must be
                    // told the data changed before the rows appear.
                    myQuickAdapter1.notifyDataSetChanged();
                    myQuickAdapter2.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every test is an exact match except "内脏脂肪", which uses contains, so any name that includes
     * it passes as well.
     */
    public boolean isData(String name) {
        if (name.equals("BMI") || name.equals("体脂率") || name.equals("肌肉量") || name.equals("基础代谢率") ||
                name.equals("身体年龄") || name.contains("内脏脂肪") || name.equals("肌肉率") ||
                name.equals("水分率") || name.equals("蛋白率") || name.equals("骨骼肌") ||
                name.equals("脂肪量") || name.equals("肥胖等级")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Binds one TzNewBean to a row of item_tz_details.
     */
    public class MyQuickAdapter extends BaseQuickAdapter<TzNewBean, BaseViewHolder> {
        public MyQuickAdapter(int layoutResId, @Nullable List<TzNewBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, TzNewBean data) {
            ImageView picImg = helper.getView(R.id.picImg);
            IndicateView indicateView = helper.getView(R.id.indicateView);
            TextView titleTxt = helper.getView(R.id.titleTxt);
            TextView markTxt = helper.getView(R.id.markTxt);
            TextView describeTxt = helper.getView(R.id.describeTxt);
            TextView contentTxt = helper.getView(R.id.contentTxt);
            ImageView moreImg = helper.getView(R.id.moreImg);
            View moreView = helper.getView(R.id.moreView);

            picImg.setImageResource(data.getIcon());
            // Values with a decimal point go through Double.parseDouble and CommonUtils.format1;
            // others are shown as received. The title is the name, four spaces, the value, two
            // spaces and the unit, so "65" in kg becomes "name    65  kg".
            if (!CommonUtils.isEmpty(data.getValue()) && data.getValue().contains(".")) {
                titleTxt.setText(data.getName() + "    " + CommonUtils.format1(Double.parseDouble(data.getValue())) + "  " + data.getUnit());
            } else {
                titleTxt.setText(data.getName() + "    " + data.getValue() + "  " + data.getUnit());
            }
            // Items without an appendix show only the icon and title. The indicator is hidden and the
            // mark, texts and expand toggle are cleared.
            if (data.getAppendix() != null) {
                indicateView.setVisibility(View.VISIBLE);
                // CommonUtils.getColors returns a colour string for the level and name. The
                // indicator uses that string, and the checks below use it to pick the mark
                // background.
                String isMark = CommonUtils.getColors(data.getAppendix().getLevel(), data.getName());
                indicateView.setData(data.getAppendix().getLevel(), data.getAppendix().getLevels(), data.getAppendix().getTicks(), isMark);
                markTxt.setText(data.getAppendix().getLevel());
                // The first colour found in the string wins. If none match, the value stays 0 and
                // setBackgroundResource(0) removes the background.
                int markDrawable = 0;
                if (isMark.contains("00CC00")) {
                    markDrawable = R.drawable.bg_mark_00cc00;
                } else if (isMark.contains("FF0033")) {
                    markDrawable = R.drawable.bg_mark_ff0033;
                } else if (isMark.contains("FF3300")) {
                    markDrawable = R.drawable.bg_mark_ff3300;
                } else if (isMark.contains("FF6600")) {
                    markDrawable = R.drawable.bg_mark_ff6600;
                } else if (isMark.contains("FF9900")) {
                    markDrawable = R.drawable.bg_mark_ff9900;
                } else if (isMark.contains("FFCC00")) {
                    markDrawable = R.drawable.bg_mark_ffcc00;
                }
                markTxt.setBackgroundResource(markDrawable);
                describeTxt.setText(data.getAppendix().getDescription());
                contentTxt.setText(data.getAppendix().getAdvice());
                // The open flag lives on the bean, so a recycled row shows the right expanded or
                // collapsed state when it is bound again.
                moreImg.setImageResource(data.getOpen() == 0 ? R.mipmap.icon_xia : R.mipmap.icon_shang);
                moreView.setVisibility(data.getOpen() == 0 ? View.GONE : View.VISIBLE);
                // The listener is set again on every bind and flips the bean's flag, so the state
                // follows the item rather than the reused view.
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
            } else {
                // Rows are reused, so every field that the appendix branch sets is reset here.
                // This stops an earlier item's mark, texts or click listener from appearing on
                // this one.
                indicateView.setVisibility(View.GONE);
                markTxt.setText("");
                markTxt.setBackgroundResource(0);
                describeTxt.setText("");
                contentTxt.setText("");
                moreImg.setOnClickListener(null);
                moreImg.setImageResource(R.mipmap.icon_xia);
                moreView.setVisibility(View.GONE);
            }

        }
    }

}
