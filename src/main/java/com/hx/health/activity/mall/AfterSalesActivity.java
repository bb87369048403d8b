/*
 * Shows the user's refund and after-sales requests. initData loads them once through
 * shoporderRefundList and parses them into AftersaleBean rows. Each row shows the goods, order
 * number, reason, amount, refund type and a state line built from the refund state. A row can be
 * deleted, on the server first and then locally, or can open the customer-service chat. The
 * loader, the adapter and the delete callback all share mData.
 */
package com.hx.health.activity.mall;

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
import com.hx.health.bean.AftersaleBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.TUIUtils;
import com.hx.health.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

//售后
public class AfterSalesActivity extends BaseActivity {

    private RecyclerView mRecycleView;
    /**
     * Backs the adapter. The load replaces its contents, and a delete removes one entry, each
     * followed by notifyDataSetChanged.
     */
    private List<AftersaleBean> mData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_aftersales;
    }

    @Override
    protected void initView() {
        setTitleStr("退换/售后");
        mRecycleView = findViewById(R.id.recyclerView);
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter = new MyQuickAdapter(R.layout.item_aftersales, mData);
        AppUtils.setEmptyView(myQuickAdapter,mContext);
        mRecycleView.setAdapter(myQuickAdapter);
    }

    @Override
    protected void initData() {
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.shoporderRefundList(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty response keeps whatever rows are already shown.
                if (CommonUtils.isEmpty(resultMsg)) {
                    return;
                }
                // Rows keep the server's order. Unlike the address list, they are not reversed.
                List<AftersaleBean> tempData = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<AftersaleBean>>() {
                }.getType());
                mData.clear();
                mData.addAll(tempData);
                myQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    public class MyQuickAdapter extends BaseQuickAdapter<AftersaleBean,BaseViewHolder>{

        public MyQuickAdapter(int layoutResId, List<AftersaleBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder holder, AftersaleBean data) {
            // Captured when the row is bound. The delete callback removes the entry itself, not
            // this index.
            int position = getItemPosition(data);
            View kefuView = holder.getView(R.id.kefuView);
            TextView styleTxt = holder.getView(R.id.styleTxt);
            TextView orderNumTxt = holder.getView(R.id.orderNumTxt);
            TextView yuanyinTxt = holder.getView(R.id.yuanyinTxt);
            TextView timeTxt = holder.getView(R.id.timeTxt);
            TextView jineTxt = holder.getView(R.id.jineTxt);
            TextView jine2Txt = holder.getView(R.id.jine2Txt);
            TextView stateTxt = holder.getView(R.id.stateTxt);
            TextView deleteTxt = holder.getView(R.id.deleteTxt);
            ImageView picImg = holder.getView(R.id.picImg);
            TextView contentTxt = holder.getView(R.id.contentTxt);
            TextView priceTxt = holder.getView(R.id.priceTxt);

            // The price and the quantity are split over two lines. For example, price 59.9 and
            // amount 2 give "￥59.9" and then "  x2".
            priceTxt.setText("￥" + data.getGoodsprice() + "\n  x" + data.getGoodsamount());

            contentTxt.setText(data.getGoodsname());
            // Only the first image is shown, with a corner radius of 12. An empty array clears
            // the image view.
            if (data.getGoodsimages().length > 0) {
                ImgLoad.LoadImgCornerRadius(data.getGoodsimages()[0], picImg, 12);
            } else {
                picImg.setImageDrawable(null);
            }
            orderNumTxt.setText("订单号：" + data.getOrdercode());
            timeTxt.setText(data.getRefundapply());
            yuanyinTxt.setText(data.getRefundreason());
            // Both amount views get the same sum. The second one is then hidden.
            jineTxt.setText("￥" + data.getSums());
            jine2Txt.setText("￥" + data.getSums());
            jine2Txt.setVisibility(View.GONE);

            // Any refund type containing "RO" anywhere counts as refund only. Every other value
            // counts as return and refund.
            if (data.getRefundtype().contains("RO")) {
                styleTxt.setText("仅退款");
            } else {
                styleTxt.setText("退货退款");
            }
            //rejected	拒绝退款
            //paied	退款成功
            String refundstate = data.getRefundstate();
            // The state is matched exactly and is case-sensitive. Any value other than "rejected"
            // or "paied" shows the pending-review text.
            if (refundstate.equals("rejected")) {
                stateTxt.setText("退款失败     商家拒绝了您的退款申请");

            } else if (refundstate.equals("paied")) {
                // For a sum of 100 this reads "退款成功     成功退款￥100".
                stateTxt.setText("退款成功     成功退款￥" + data.getSums());
            } else {
                stateTxt.setText("等待审核     审核中，请耐心等待");
            }

            deleteTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InterfaceMode interfaceMode = new InterfaceMode(mContext);
                    // The request goes out with no confirmation. On success a fixed message is
                    // shown, and the bound entry is removed from mData.
                    interfaceMode.shoporderRefundrem(data.getId(), new StringCallback() {
                        @Override
                        protected void onSuccess(String resultMsg) {
                            ToastUtils.s("删除成功");
                            mData.remove(data);
                            myQuickAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            //跳转客服聊天
            kefuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row opens the same customer-service chat. No order data is passed
                    // along.
                    TUIUtils.gotoKefu(mContext);
                }
            });
        }
    }
}
