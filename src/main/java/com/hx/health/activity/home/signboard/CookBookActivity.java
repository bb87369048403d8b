/*
 * Searches a server food list and lets the user collect foods with amounts, then saves them for
 * one meal slot and date. mData holds the current search results shown by MyQuickAdapter. SaveData
 * holds the chosen foods, one per name, added through the add-food dialog and shown through the
 * cookbook dialog. Each text change or clear calls getData, which empties the list and tags a new
 * request with requestSeq so only the latest reply is shown. Saving turns each chosen FoodBean
 * into a FoodRequestBean carrying the intent's date and type, sends the list through dictSave and
 * closes the screen on success.
 */
package com.hx.health.activity.home.signboard;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.FoodBean;
import com.hx.health.bean.FoodRequestBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 添加食物
 */
public class CookBookActivity extends BaseActivity {
    private View lineView, detailsView;
    private EditText searchEdit;
    private TextView numTxt, totalKcalTxt, saveTxt;
    private ImageView clearImg;
    /**
     * Search results backing the adapter; getData clears and refills this same list object, so the
     * adapter never needs a new list.
     */
    private List<FoodBean> mData = new ArrayList<>();
    /**
     * Foods the user has chosen; a dialog result replaces any entry with the same name, so names
     * stay unique.
     */
    private List<FoodBean> SaveData = new ArrayList<>();
    private RecyclerView recyclerView;
    private MyQuickAdapter myQuickAdapter;
    /**
     * Meal slot from the "type" intent extra, -1 when absent; sent as the time field of each saved
     * item.
     */
    private int type;
    private String date;
    private static final int MIN_CLICK_DELAY_TIME = 500; // 最小点击间隔时间，单位毫秒
    private long lastClickTime = 0; // 上一次点击时间
    private int requestSeq = 0; // 最近一次列表请求的序号

    @Override
    protected void initView() {
        lineView = findViewById(R.id.lineView);
        totalKcalTxt = findViewById(R.id.totalKcalTxt);
        detailsView = findViewById(R.id.detailsView);
        saveTxt = findViewById(R.id.saveTxt);
        numTxt = findViewById(R.id.numTxt);
        searchEdit = findViewById(R.id.searchEdit);
        clearImg = findViewById(R.id.clearImg);
        setTitleStr("添加食物");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter = new MyQuickAdapter(mData);
        recyclerView.setAdapter(myQuickAdapter);

        detailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils dialogUtils = new DialogUtils();
                // The listener ignores its argument and rebuilds the total kcal and the count
                // badge from SaveData, so both reflect the list as it stands after the dialog.
                dialogUtils.showDialogCookbook(CookBookActivity.this, lineView, SaveData, new DialogUtils.OnDialogResultListener() {
                    @Override
                    public void onResult(Object object) {
                        double total = 0;
                        for (FoodBean foodBean : SaveData) {
                            // Total kcal is stored as a string per food and parsed before summing,
                            // e.g. "120.5" and "80" give 200.5, shown as "200.5".
                            total += Double.parseDouble(foodBean.getTotalKcal());
                        }
                        totalKcalTxt.setText(total + "");
                        if (SaveData.size() > 0) {
                            numTxt.setVisibility(View.VISIBLE);
                        } else {
                            numTxt.setVisibility(View.GONE);
                        }
                        numTxt.setText(SaveData.size() + "");
                    }
                });
            }
        });

        saveTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing chosen no request is sent and the screen stays open.
                if (SaveData.size() <= 0) {
                    return;
                }
                List<FoodRequestBean> mlist = new ArrayList<>();
                for (FoodBean foodBean : SaveData) {
                    FoodRequestBean foodRequestBean = new FoodRequestBean();
                    foodRequestBean.setDate(date);
                    foodRequestBean.setFoodimage(foodBean.getImage());//图片
                    foodRequestBean.setInputamount(foodBean.getInputamount());//输入的重量
                    foodRequestBean.setFood(foodBean.getId());//食物id
                    foodRequestBean.setInputunit(foodBean.getInputunit());//输入的单位100g等
                    foodRequestBean.setKcal(foodBean.getTotalKcal());//千卡
                    // The amount is parsed as a double and cast to int, which drops the fraction,
                    // e.g. "150.7" is sent as "150".
                    int b = (int) Double.parseDouble(foodBean.getSandamount());
                    foodRequestBean.setSandamount(b + "");//食材输入得单位
                    foodRequestBean.setTime(type + "");
                    mlist.add(foodRequestBean);
                }

                InterfaceMode interfaceMode = new InterfaceMode(CookBookActivity.this.mContext);
                interfaceMode.dictSave(mlist, new StringCallback() {
                    @Override
                    protected void onSuccess(String resultMsg) {
                        ToastUtils.s("保存成功");
                        // The screen closes only from onSuccess, so the chosen list stays on
                        // screen in any other outcome.
                        finish();
                    }
                });
            }
        });

        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText also fires afterTextChanged, which already calls getData(""), so this
                // path starts two requests; the sequence check keeps only the reply to the second
                // one.
                searchEdit.setText("");
                mData.clear();
                myQuickAdapter.notifyDataSetChanged();
                getData("");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (searchEdit.getText().toString().length() > 0) {
                    clearImg.setVisibility(View.VISIBLE);
                } else {
                    clearImg.setVisibility(View.GONE);
                }
                // Every edit starts a new request with the full current text; replies to earlier
                // edits are dropped by the sequence check in getData.
                getData(searchEdit.getText().toString());
            }
        });
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", -1);
        date = getIntent().getStringExtra("date");
        getData("");
    }

    private void getData(String name) {
        // The list is emptied before the request, so it stays empty while waiting and also when
        // the reply is outdated or empty.
        mData.clear();
        myQuickAdapter.notifyDataSetChanged();
        // Pre-increment gives each call a new number, e.g. two quick edits get 2 and 3; if the
        // reply for 2 arrives after call 3 has started, requestSeq is 3 and that reply is ignored.
        final int seq = ++requestSeq;
        InterfaceMode interfaceMode = new InterfaceMode(null);
        interfaceMode.dictList(name, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // Only the reply to the latest request is shown.
                if (seq != requestSeq) {
                    return;
                }
                if (CommonUtils.isEmpty(resultMsg)) {
                    return;
                }
                List<FoodBean> list = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<FoodBean>>() {
                }.getType());
                // Results are appended to the cleared list, and since the adapter holds this same
                // list, notifyDataSetChanged is enough to show them.
                mData.addAll(list);
                myQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_cookbook;
    }

    /**
     * Renders one search result row; tapping a row opens the add-food dialog and merges its result
     * into SaveData.
     */
    public class MyQuickAdapter extends QuickAdapter<FoodBean> {
        public MyQuickAdapter(List<FoodBean> datas) {
            super(datas);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_meals2;
        }

        @Override
        public void convert(VH vh, FoodBean model, int pos) {
            TextView contentTxt = (TextView) vh.getView(R.id.contentTxt);
            ImageView picImg = (ImageView) vh.getView(R.id.picImg);
            ImageView addImg = (ImageView) vh.getView(R.id.addImg);
            TextView nameTxt = (TextView) vh.getView(R.id.nameTxt);
            nameTxt.setText(model.getName());
            // The kcal value is shown as a per-100-gram figure.
            contentTxt.setText(model.getKcal() + "千卡/100克");
            ImgLoad.LoadImgCornerRadius(model.getImage(), picImg, 10);

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long currentTime = System.currentTimeMillis();
                    // Taps within 500 ms of the last accepted tap are ignored, and lastClickTime
                    // is shared by all rows, e.g. after a tap at 1000 a tap at 1300 on any row is
                    // dropped and a tap at 1600 goes through.
                    if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                        return; // 如果两次点击间隔太短，直接返回
                    }
                    lastClickTime = currentTime;

                    // If a food with the same name is already chosen, the dialog opens on that
                    // saved entry, so its earlier amount is edited instead of the plain search
                    // result.
                    FoodBean foodBean1 = model;
                    for (FoodBean foodBean2 : SaveData) {
                        if (foodBean2.getName().equals(model.getName())) {
                            foodBean1 = foodBean2;
                            break;
                        }
                    }

                    DialogUtils dialogUtils = new DialogUtils();
                    dialogUtils.showDialogAddFood(CookBookActivity.this, foodBean1, new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object object) {
                            FoodBean foodBean = (FoodBean) object;
                            Log.e("akuy_ssf", foodBean.toString());
                            boolean ish = false;
                            for (FoodBean foodBean2 : SaveData) {
                                if (foodBean2.getName().equals(foodBean.getName())) {
                                    ish = true;
                                    // Remove then add moves the updated entry to the end; the
                                    // break right after keeps the loop from going on over the
                                    // changed list.
                                    SaveData.remove(foodBean2);
                                    SaveData.add(foodBean);
                                    break;
                                }
                            }

                            if (!ish) {
                                SaveData.add(foodBean);
                            }

                            Log.e("akuy_size", SaveData.size() + "");
                            // The total and badge are recomputed the same way as after the
                            // cookbook dialog, so both paths show matching figures.
                            double total = 0;
                            for (FoodBean foodBean1 : SaveData) {
                                total += Double.parseDouble(foodBean1.getTotalKcal());
                            }
                            totalKcalTxt.setText(total + "");
                            if (SaveData.size() > 0) {
                                numTxt.setVisibility(View.VISIBLE);
                            } else {
                                numTxt.setVisibility(View.GONE);
                            }
                            numTxt.setText(SaveData.size() + "");
                        }
                    });
                }
            });
        }
    }
}
