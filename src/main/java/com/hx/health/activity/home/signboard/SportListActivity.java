/*
 * Lets the user search a sport catalogue and gather the sports to record for one date. Typing in
 * the search box or clearing it calls getData, which empties the shown list, sends a sportList
 * request and applies only the newest response, using a sequence counter. Tapping a row opens an
 * add dialog, pre-filled with the saved entry of the same name if one exists; its result replaces
 * or appends to SaveData, and the total-kcal and count labels are recomputed from SaveData. The
 * save button turns SaveData into request beans for the intent's date, posts them, and closes the
 * screen on success.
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
import com.hx.health.bean.SportBean;
import com.hx.health.bean.SportRequestBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SportListActivity extends BaseActivity {
    private View lineView, detailsView;
    private TextView totalKcalTxt, saveTxt, numTxt;
    private RecyclerView recyclerView;
    /**
     * Search results shown by the adapter. The adapter holds this same list instance, so it is
     * always cleared and refilled in place, never reassigned.
     */
    private List<SportBean> mData = new ArrayList<>();
    /**
     * Sports picked for saving. The row handler replaces an entry with the same name instead of
     * adding a second one, so names act as the key here.
     */
    private List<SportBean> SaveData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;
    private EditText searchEdit;
    private ImageView clearImg;
    private String date;
    private int type;
    /**
     * Incremented on each getData call. Each request captures its own number so that a late
     * response for an older keyword can be recognised and dropped.
     */
    private int requestSeq;

    @Override
    protected void initView() {
        lineView = findViewById(R.id.lineView);
        totalKcalTxt = findViewById(R.id.totalKcalTxt);
        detailsView = findViewById(R.id.detailsView);
        saveTxt = findViewById(R.id.saveTxt);
        numTxt = findViewById(R.id.numTxt);
        searchEdit = findViewById(R.id.searchEdit);
        clearImg = findViewById(R.id.clearImg);
        setTitleStr("添加运动");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter = new MyQuickAdapter(mData);
        recyclerView.setAdapter(myQuickAdapter);
        detailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is given SaveData itself. The callback then rebuilds the total and
                // the count from whatever SaveData holds afterwards.
                new DialogUtils().showDialogSports(SportListActivity.this, lineView, SaveData, new DialogUtils.OnDialogResultListener() {
                    @Override
                    public void onResult(Object object) {
                        double totalKcal = 0;
                        for (SportBean item : SaveData) {
                            // getTotalKcal is a string, and parseDouble throws on null or
                            // non-numeric text, so every saved entry needs a numeric total. For
                            // example, "120.5" and "30" sum to 150.5.
                            totalKcal += Double.parseDouble(item.getTotalKcal());
                        }
                        totalKcalTxt.setText("" + CommonUtils.format1(totalKcal));
                        // The count badge is hidden when nothing is selected and shown otherwise.
                        if (SaveData.size() > 0) {
                            numTxt.setVisibility(View.VISIBLE);
                        } else {
                            numTxt.setVisibility(View.GONE);
                        }
                        numTxt.setText("" + SaveData.size());
                    }
                });
            }
        });
        saveTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when no sport is selected.
                if (SaveData.size() <= 0) {
                    return;
                }
                List<SportRequestBean> list = new ArrayList<>();
                for (SportBean data : SaveData) {
                    SportRequestBean bean = new SportRequestBean();
                    bean.setDate(date);
                    bean.setSportimage(data.getImage());
                    // The duration string may carry a decimal. Parsing it to double and then
                    // casting to int truncates toward zero, so "30.7" is sent as "30".
                    bean.setDuration(((int) Double.parseDouble(data.getDuration())) + "");
                    bean.setSport(data.getId());
                    bean.setKcal(data.getTotalKcal());
                    list.add(bean);
                }
                // The screen closes only after the save call reports success.
                new InterfaceMode(mContext).sportSave(list, new StringCallback() {
                    @Override
                    protected void onSuccess(String msg) {
                        ToastUtils.s("保存成功");
                        finish();
                    }
                });
            }
        });
        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which already calls getData(""). The
                // explicit call below therefore starts a second request, and the sequence check
                // lets only that later one fill the list.
                searchEdit.setText("");
                mData.clear();
                myQuickAdapter.notifyDataSetChanged();
                getData("");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, so each keystroke starts a new request. The clear icon
                // is visible only while there is text.
                if (searchEdit.getText().toString().length() > 0) {
                    clearImg.setVisibility(View.VISIBLE);
                } else {
                    clearImg.setVisibility(View.GONE);
                }
                getData(searchEdit.getText().toString());
            }
        });
    }

    @Override
    protected void initData() {
        // type falls back to -1 when the extra is absent. date stays null if the caller passed
        // none, and it is copied into every saved request bean.
        type = getIntent().getIntExtra("type", -1);
        date = getIntent().getStringExtra("date");
        getData("");
    }

    private void getData(String keyWord) {
        // Old results disappear at once, before the new response arrives.
        mData.clear();
        myQuickAdapter.notifyDataSetChanged();
        // Example: typing "r" and then "ru" sends requests 1 and 2. If response 1 arrives after
        // response 2, seq 1 differs from requestSeq 2, so response 1 is ignored.
        final int seq = ++requestSeq;
        new InterfaceMode(null).sportList(keyWord, new StringCallback() {
            @Override
            protected void onSuccess(String msg) {
                // An empty or outdated response leaves the list as it was cleared at the start of
                // this call.
                if (seq != requestSeq || CommonUtils.isEmpty(msg)) {
                    return;
                }
                List<SportBean> list = GsonUtil.jsonToArrayList(msg, new TypeToken<List<SportBean>>() {
                }.getType());
                // The contents are replaced in place so the adapter, which shares this list, sees
                // the new rows.
                mData.clear();
                mData.addAll(list);
                myQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Renders each search result with its name, kcal per time unit and image. A row tap opens the
     * add dialog and merges the result into SaveData.
     */
    public class MyQuickAdapter extends QuickAdapter<SportBean> {

        public MyQuickAdapter(List<SportBean> mData) {
            super(mData);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_meals2;
        }

        @Override
        public void convert(VH holder, final SportBean data, int position) {
            TextView contentTxt = holder.getView(R.id.contentTxt);
            ImageView picImg = holder.getView(R.id.picImg);
            ImageView addImg = holder.getView(R.id.addImg);
            TextView nameTxt = holder.getView(R.id.nameTxt);
            nameTxt.setText(data.getName());
            contentTxt.setText(data.getKcal() + "千卡/" + data.getTime());
            ImgLoad.LoadImgCornerRadius(data.getImage(), picImg, 10);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the sport was already picked, the dialog starts from the saved entry, so
                    // the user edits the earlier choice instead of starting from the catalogue
                    // values.
                    SportBean bean = data;
                    for (SportBean item : SaveData) {
                        if (item.getName().equals(data.getName())) {
                            bean = item;
                            break;
                        }
                    }

                    new DialogUtils().showDialogAddSport(SportListActivity.this, bean, new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object object) {
                            SportBean bean = (SportBean) object;
                            Log.e("akuy_ssf", bean.toString());
                            // The match is by name. The old entry is removed and the dialog result
                            // is appended, so an edited sport moves to the end of SaveData. The
                            // loop breaks right after the removal, so iteration never continues
                            // over the modified list.
                            boolean ispanduan = false;
                            for (SportBean item : SaveData) {
                                if (item.getName().equals(bean.getName())) {
                                    ispanduan = true;
                                    SaveData.remove(item);
                                    SaveData.add(bean);
                                    break;
                                }
                            }
                            if (!ispanduan) {
                                SaveData.add(bean);
                            }
                            Log.e("akuy_size", SaveData.size() + "");
                            // Same recomputation as in the details dialog: sum each entry's
                            // numeric total, format it, and update the count badge.
                            double totalKcal = 0;
                            for (SportBean item : SaveData) {
                                totalKcal += Double.parseDouble(item.getTotalKcal());
                            }
                            totalKcalTxt.setText("" + CommonUtils.format1(totalKcal));
                            if (SaveData.size() > 0) {
                                numTxt.setVisibility(View.VISIBLE);
                            } else {
                                numTxt.setVisibility(View.GONE);
                            }
                            numTxt.setText("" + SaveData.size());
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_sportlist;
    }
}
