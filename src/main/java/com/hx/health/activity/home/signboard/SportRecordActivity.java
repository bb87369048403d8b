/*
 * Shows the sports recorded for one day and the total kcal they burned. date starts as today and
 * changes through a date dialog; initData fetches that day's records with sportGet, refills mData
 * and shows the summed kcal. Because onResume reloads, records added in SportListActivity, which
 * is opened with the current date, appear when the user returns. Each row either opens a details
 * screen by sport name or, after a delete confirmation, removes the record and reloads.
 */
package com.hx.health.activity.home.signboard;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.SportDictBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportRecordActivity extends BaseActivity {
    private TextView todayTxt, kcalTxt, jiluTxt;
    private RecyclerView recyclerView;
    private List<SportDictBean> mData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;
    private View selectDateView;
    /**
     * Kept in yyyy-MM-dd form. It is used both for the query and as the date handed to
     * SportListActivity.
     */
    private String date;

    @Override
    protected void initView() {
        setTitleStr("运动记录");
        // The header below first shows dots (yyyy.MM.dd), while picked dates are shown in this
        // dashed form.
        date = TimeUtils.getNowTimeString("yyyy-MM-dd");
        kcalTxt = findViewById(R.id.kcalTxt);
        jiluTxt = findViewById(R.id.jiluTxt);
        selectDateView = findViewById(R.id.selectDateView);
        selectDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogUtils().showDialogDate(SportRecordActivity.this, new DialogUtils.OnDialogResultListener() {
                    @Override
                    public void onResult(Object object) {
                        // The picked value is parsed as yyyy-MM-dd to get the weekday, and
                        // initData then reloads the records for that day.
                        date = (String) object;
                        String week = TimeUtils.getWeek(date, "yyyy-MM-dd");
                        todayTxt.setText(date + "  " + week);
                        initData();
                    }
                });
            }
        });
        // todayTxt is assigned after the listener above refers to it. This works because that
        // listener runs only on a later click.
        todayTxt = findViewById(R.id.todayTxt);
        todayTxt.setText(TimeUtils.getNowTimeString("yyyy.MM.dd") + "  " + TimeUtils.getWeek(new Date()));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter = new MyQuickAdapter(mData);
        recyclerView.setAdapter(myQuickAdapter);
        onclick();
    }

    private void onclick() {
        jiluTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SportListActivity.class);
                // Passes the shown day, so new sports are saved under the date the user is
                // viewing.
                intent.putExtra("date", date);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up records saved on the list screen once it finishes.
        initData();
    }

    @Override
    protected void initData() {
        new InterfaceMode(null).sportGet(date, new StringCallback() {
            @Override
            protected void onSuccess(String msg) {
                // The list is cleared before the emptiness check, so an empty response empties the
                // list and hides the total.
                mData.clear();
                if (CommonUtils.isEmpty(msg)) {
                    myQuickAdapter.notifyDataSetChanged();
                    kcalTxt.setVisibility(View.GONE);
                    return;
                }
                List<SportDictBean> list = GsonUtil.jsonToArrayList(msg, new TypeToken<List<SportDictBean>>() {
                }.getType());
                mData.addAll(list);
                myQuickAdapter.notifyDataSetChanged();
                if (mData.size() == 0) {
                    kcalTxt.setVisibility(View.GONE);
                } else {
                    kcalTxt.setVisibility(View.VISIBLE);
                    double kcal = 0;
                    for (SportDictBean item : mData) {
                        // Each record's kcal string is parsed and summed; a non-numeric value
                        // makes parseDouble throw. For example, "100" and "50.25" give
                        // format1(150.25).
                        kcal = kcal + Double.parseDouble(item.getKcal());
                    }
                    kcalTxt.setText("已消耗" + CommonUtils.format1(kcal) + "千卡");
                }
            }
        });
    }

    public class MyQuickAdapter extends BaseQuickAdapter<SportDictBean, BaseViewHolder> {

        public MyQuickAdapter(List<SportDictBean> mData) {
            super(R.layout.item_meals, mData);
            // Registers the empty view that the adapter shows when the day has no records.
            AppUtils.setRecordsEmptyView(MyQuickAdapter.this, mContext);
        }

        @Override
        public void convert(BaseViewHolder holder, SportDictBean data) {
            ImageView closeImg = holder.getView(R.id.closeImg);
            ImageView picImg = holder.getView(R.id.picImg);
            TextView nameTxt = holder.getView(R.id.nameTxt);
            TextView contentTxt = holder.getView(R.id.contentTxt);
            TextView content2Txt = holder.getView(R.id.content2Txt);
            View itemView = holder.getView(R.id.itemView);
            getItemPosition(data);

            ImgLoad.LoadImgCornerRadius(data.getSportimage(), picImg, 10);
            // Element 1 of getSport() is shown as the name and is also passed as the name extra
            // below, so that list needs at least two elements.
            nameTxt.setText(data.getSport().get(1));
            contentTxt.setText(data.getDuration() + "分钟");
            content2Txt.setText(CommonUtils.format1(Double.parseDouble(data.getKcal())) + "千卡");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SportDetailsActivity.class);
                    intent.putExtra("name", data.getSport().get(1));
                    startActivity(intent);
                }
            });
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogUtils().showDialogDelete(SportRecordActivity.this, new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object object) {
                            // Deletes by record id once the user confirms. Success triggers
                            // initData, so the list and the total are refetched rather than edited
                            // locally.
                            new InterfaceMode(mContext).sportRemove(data.getId(), new StringCallback() {
                                @Override
                                protected void onSuccess(String msg) {
                                    initData();
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_sports;
    }
}
