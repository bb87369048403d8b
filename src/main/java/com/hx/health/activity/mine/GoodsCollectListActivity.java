/*
 * Lists the user's collected goods and lets each be un-collected or opened. initData fetches the
 * list once through goodsCollectlist; the parsed items replace the contents of mData, the same
 * list instance the quick adapter renders, which is then refreshed with notifyDataSetChanged. The
 * cancel button calls goodsCollect with false and, only after the server reports success, drops
 * the entry with that id from mData. Tapping a row opens ProductDetailsActivity with the item's
 * id.
 */
package com.hx.health.activity.mine;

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
import com.hx.health.activity.mall.ProductDetailsActivity;
import com.hx.health.bean.GoodsBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GoodsCollectListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MyQuickAdapter myQuickAdapter;
    /**
     * The adapter renders this very list, so it must be changed in place and never reassigned.
     */
    private List<GoodsBean> mData = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_videolist;
    }

    @Override
    protected void initView() {
        setTitleStr("商品收藏");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter = new MyQuickAdapter(R.layout.item_goods, mData);
        // The empty view is set up before any data arrives, so an empty collection shows it
        // instead of a blank list.
        AppUtils.setEmptyView(myQuickAdapter, mContext);
        recyclerView.setAdapter(myQuickAdapter);
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.goodsCollectlist(new StringCallback() {
            @Override
            protected void onSuccess(String resultStr) {
                // An empty response leaves the current list and view unchanged.
                if (CommonUtils.isEmpty(resultStr)) return;

                Type type = new TypeToken<List<GoodsBean>>() {
                }.getType();
                // The TypeToken supplies the generic element type, so Gson builds GoodsBean
                // objects rather than plain maps.
                List<GoodsBean> list = GsonUtil.jsonToArrayList(resultStr, type);


                // Clearing and adding keeps the adapter's list reference while replacing every
                // entry.
                mData.clear();
                mData.addAll(list);
                myQuickAdapter.notifyDataSetChanged();

            }
        });
    }

    private void UnCollect(String id, int position) {
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.goodsCollect(false, id, new StringCallback() {
            @Override
            protected void onSuccess(String resultStr) {
                // The server's reply text is shown as the toast.
                ToastUtils.s(resultStr);
                // The item is removed locally only after the server confirms, found by its id at
                // that moment.
                for (int i = 0; i < mData.size(); i++) {
                    // Only the first entry with a matching id is removed; if none matches, the
                    // list stays as it is and the refresh changes nothing.
                    if (id.equals(mData.get(i).getId())) {
                        mData.remove(i);
                        break;
                    }
                }
                myQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    public class MyQuickAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

        public MyQuickAdapter(int layoutResId, List<GoodsBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, GoodsBean item) {
            ImageView picImg = helper.getView(R.id.picImg);
            TextView contentTxt = helper.getView(R.id.contentTxt);
            TextView priceTxt = helper.getView(R.id.priceTxt);
            TextView cancelTxt = helper.getView(R.id.cancelTxt);

            contentTxt.setText(item.getName());
            priceTxt.setText("￥" + item.getPrice());

            // The first image becomes the thumbnail with a corner radius of 12; an empty image
            // array passes an empty path to the loader instead.
            if (item.getImages().length >= 1) {
                ImgLoad.LoadImgCornerRadius(item.getImages()[0], picImg, 12);
            } else {
                ImgLoad.LoadImgCornerRadius("", picImg, 12);
            }


            cancelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is captured when the row is bound, so the click acts on the goods
                    // shown in that row at that time.
                    UnCollect(item.getId(), getItemPosition(item));
                }
            });

            helper.getView(R.id.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    // The details screen receives only the goods id under the key "id".
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                }
            });
        }
    }
}
