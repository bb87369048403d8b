/*
 * Searches goods by keyword and keeps a search history, stored through MMKUtils and shown as
 * tappable labels. Tapping the search button or a history label runs goodsListSearch. The search
 * button also adds a new term to the history first. Results fill a two-column staggered grid, and
 * a tap on an item opens ProductDetailsActivity. mFoodNoteList is the in-memory history shared by
 * getHistory, the search button, the label clicks and the clear-history button. initData calls
 * getHistory after setting the search listener, so the list is non-null before any tap can reach
 * it.
 */
package com.hx.health.activity.mall;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.donkingliang.labels.LabelsView;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.GoodsBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.MMKUtils;
import com.luck.picture.lib.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

//商品搜索
public class GoodsSearchActivity extends BaseActivity {

    private View serachView;
    private ImageView fanhuiImg;
    private ImageView clearImg;
    private TextView searchTxt;
    private ImageView clearHistoryTxt;
    private EditText searchEdit;
    private LabelsView labelsView;
    private View historyView;
    private RecyclerView recyclerView;
    private List<GoodsBean> mData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;
    /**
     * Null until getHistory runs. After that it is never null, because a missing cache becomes an
     * empty list.
     */
    private List<String> mFoodNoteList = null;

    @Override
    public int getContentView() {
        return R.layout.activity_goods_search;
    }

    @Override
    protected void initView() {
        // The base title bar is hidden because this layout has its own back button and search
        // field.
        setTitleVisible(View.GONE);

        serachView = findViewById(R.id.serachView);
        fanhuiImg = findViewById(R.id.fanhuiImg);
        fanhuiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearImg = findViewById(R.id.clearImg);

        searchTxt = findViewById(R.id.searchTxt);
        clearHistoryTxt = findViewById(R.id.clearHistoryTxt);
        searchEdit = findViewById(R.id.searchEdit);
        labelsView = findViewById(R.id.labels);
        historyView = findViewById(R.id.historyView);
        recyclerView = findViewById(R.id.recyclerView);

        // Two columns that scroll vertically. Staggered rows let items of different heights pack
        // together.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        myQuickAdapter = new MyQuickAdapter(mData);
        recyclerView.setAdapter(myQuickAdapter);

        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets the field, empties the results and reloads the history, so the
                // label area shows again if any terms are stored.
                searchEdit.setText("");
                mData.clear();
                myQuickAdapter.notifyDataSetChanged();
                getHistory();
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
                // The length is checked untrimmed, so a field holding only spaces still shows the
                // clear button.
                if (searchEdit.getText().toString().length() > 0) {
                    clearImg.setVisibility(View.VISIBLE);
                } else {
                    clearImg.setVisibility(View.GONE);
                }
            }
        });

        clearHistoryTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored history is replaced with an empty list. The in-memory list is cleared
                // in place, so the search loop and the label listener keep using the same, now
                // empty, object.
                MMKUtils.setGoodsNotes(new ArrayList<>());
                if (mFoodNoteList != null) {
                    mFoodNoteList.clear();
                }
                historyView.setVisibility(View.GONE);
            }
        });
    }

    private void getHistory() {
        //拿到之前缓存
        mFoodNoteList = MMKUtils.getGoodsNotes();
        if (mFoodNoteList == null) {
            mFoodNoteList = new ArrayList<>();
        }
        if (mFoodNoteList.size() > 0) {
            labelsView.setLabels(mFoodNoteList);
            historyView.setVisibility(View.VISIBLE);
            labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(TextView label, Object data, int position) {
                    // The position indexes mFoodNoteList, the same list the labels were built
                    // from. The term is searched again but not re-added, since it is already in
                    // the history.
                    String content = mFoodNoteList.get(position);
                    searchEdit.setText(content);
                    getFoodList(content);
                }
            });
        }
    }

    @Override
    protected void initData() {
        searchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so a field of only spaces is rejected.
                String searchStr = searchEdit.getText().toString().trim();
                if (searchStr.equals("")) {
                    ToastUtils.s(mContext, "请输入内容");
                    return;
                }

                //搜索内容缓存
                boolean isSame = false;
                // The match is exact and case-sensitive. With a history of [a, b], searching "c"
                // stores [a, b, c], while searching "a" leaves the history as it is. The labels
                // are not rebuilt here.
                for (String key : mFoodNoteList) {
                    if (key.equals(searchStr)) {
                        isSame = true;
                    }
                }
                if (!isSame) {
                    mFoodNoteList.add(searchStr);
                    MMKUtils.setGoodsNotes(mFoodNoteList);
                }

                getFoodList(searchStr);
            }
        });

        // Called after the search listener is set, so the history list exists before any search
        // tap.
        getHistory();
    }


    private void getFoodList(String searchStr) {
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.goodsListSearch(searchStr, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty response clears the grid but leaves the history area as it was.
                if (CommonUtils.isEmpty(resultMsg)) {
                    mData.clear();
                    myQuickAdapter.notifyDataSetChanged();
                    return;
                }
                List<GoodsBean> tempData = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<GoodsBean>>() {
                }.getType());
                mData.clear();
                mData.addAll(tempData);
                myQuickAdapter.notifyDataSetChanged();
                // The history area is hidden only when results were parsed and shown.
                historyView.setVisibility(View.GONE);
            }
        });
    }

    public class MyQuickAdapter extends QuickAdapter<GoodsBean> {

        public MyQuickAdapter(List<GoodsBean> datas) {
            super(datas);
        }

        @Override
        public int getLayoutId(int type) {
            // Every item uses the same layout, whatever the view type.
            return R.layout.item_mallchild;
        }

        @Override
        public void convert(VH holder, GoodsBean data, int position) {
            TextView contentTxt = holder.getView(R.id.contentTxt);
            ImageView picImg = holder.getView(R.id.picImg);
            TextView moneyTxt = holder.getView(R.id.moneyTxt);

            contentTxt.setText(data.getName());
            moneyTxt.setText("￥" + data.getPrice());

            // Only the first image is used. An empty array passes an empty string to the loader
            // with the same 12 radius.
            if (data.getImages().length >= 1) {
                ImgLoad.LoadImgCornerRadius(data.getImages()[0], picImg, 12);
            } else {
                ImgLoad.LoadImgCornerRadius("", picImg, 12);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    // The detail screen receives only the goods id, under "id".
                    intent.putExtra("id", data.getId());
                    startActivity(intent);
                }
            });
        }
    }

}
