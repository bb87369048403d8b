/*
 * Lists the shop orders that still await a review and draws each one as an order card. onNewCreate
 * reads the "id" argument, then calls initView before initData, because the fetch callback calls
 * notifyDataSetChanged on the adapter that initView creates. Both methods share mData: initView
 * hands it to MyQuickAdapter, and each fetch from InterfaceMode.shoporderUnevaluate clears and
 * refills it in place. Each card nests a one-row MyQuickAdapterGoods list built from the same
 * order bean. The card's review and refund buttons open DialogUtils dialogs, and a finished review
 * calls initData again to refetch the list.
 */
package com.hx.health.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.GoodsOrderBean;
import com.hx.health.bean.OrderToPlBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.fragment.BaseFragment;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.TUIUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsPingLunFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private MyQuickAdapter myQuickAdapter;
    /**
     * Backing list for the outer adapter; it is only cleared and refilled, never reassigned, so it
     * stays the list handed over in initView.
     */
    private List<OrderToPlBean> mData = new ArrayList<>();
    /**
     * Set from the "id" argument in onNewCreate; stays the empty string when no arguments bundle
     * exists.
     */
    String kind = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_order, null);
        return view;
    }

    @Override
    protected void onNewCreate() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            kind = arguments.getString("id");
        }
        initView();
        initData();
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        myQuickAdapter = new MyQuickAdapter(R.layout.item_orders, mData);
        AppUtils.setEmptyView(myQuickAdapter, mActivity);
        recyclerView.setAdapter(myQuickAdapter);
    }

    @Override
    protected void initData() {
        InterfaceMode interfaceMode = new InterfaceMode(mActivity);
        interfaceMode.shoporderUnevaluate(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty response empties the list (the last order was reviewed).
                if (CommonUtils.isEmpty(resultMsg)) {
                    mData.clear();
                    myQuickAdapter.notifyDataSetChanged();
                    return;
                }
                // Parses the response as a JSON array of OrderToPlBean.
                List<OrderToPlBean> beans = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<OrderToPlBean>>() {
                }.getType());
                // Clearing before addAll makes a repeat load, such as the one after a review,
                // replace the rows instead of appending duplicates.
                mData.clear();
                mData.addAll(beans);
                myQuickAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Binds one order card per OrderToPlBean: receiver, phone, address, order number, logistics
     * row and the action buttons.
     */
    public class MyQuickAdapter extends BaseQuickAdapter<OrderToPlBean, BaseViewHolder> {
        public MyQuickAdapter(int layoutResId, List<OrderToPlBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder holder, OrderToPlBean data) {
            getItemPosition(data);
            TextView orderNumTxt = holder.getView(R.id.orderNumTxt);
            TextView styleTxt = holder.getView(R.id.styleTxt);
            TextView nameTxt = holder.getView(R.id.nameTxt);
            TextView phoneTxt = holder.getView(R.id.phoneTxt);
            TextView addressTxt = holder.getView(R.id.addressTxt);
            View kefuView = holder.getView(R.id.kefuView);
            View wuliuView = holder.getView(R.id.wuliuView);
            TextView wuliuDataTxt = holder.getView(R.id.wuliuDataTxt);
            TextView copyTxt = holder.getView(R.id.copyTxt);

            TextView cancelOrderTxt = holder.getView(R.id.cancelOrderTxt);
            TextView tuikuanTxt = holder.getView(R.id.tuikuanTxt);
            TextView changeAddressTxt = holder.getView(R.id.changeAddressTxt);
            TextView pingjiaTxt = holder.getView(R.id.pingjiaTxt);
            TextView payAgainTxt = holder.getView(R.id.payAgainTxt);
            TextView shouhuoTxt = holder.getView(R.id.shouhuoTxt);

            // Gives the nested list a new single-item adapter on every bind, so a recycled card
            // shows only the current order's goods row.
            RecyclerView recyclerView = holder.getView(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            List<OrderToPlBean> goodsOrderBeans = new ArrayList<>();
            goodsOrderBeans.add(data);
            MyQuickAdapterGoods recycleAdapter = new MyQuickAdapterGoods(goodsOrderBeans);
            recyclerView.setAdapter(recycleAdapter);
            nameTxt.setText(data.getReceiver());
            phoneTxt.setText(data.getMobile());
            addressTxt.setText(data.getAddress());
            orderNumTxt.setText("订单号：" + data.getOrdercode());


            // Hides every action and the logistics row first; the block below then shows refund,
            // review and logistics, so each card ends with those three visible and the rest
            // hidden.
            cancelOrderTxt.setVisibility(View.GONE);
            tuikuanTxt.setVisibility(View.GONE);
            changeAddressTxt.setVisibility(View.GONE);
            pingjiaTxt.setVisibility(View.GONE);
            payAgainTxt.setVisibility(View.GONE);
            shouhuoTxt.setVisibility(View.GONE);
            wuliuView.setVisibility(View.GONE);

            // Company and tracking number are joined by three spaces, e.g. logcompany "Express"
            // and logno "12345" give "Express   12345".
            wuliuDataTxt.setText(data.getLogcompany() + "   " + data.getLogno());

            copyTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tracking number goes to the clipboard, not the company name.
                    AppUtils.copyContentToClipboard(data.getLogno(), mActivity);
                }
            });


            styleTxt.setText("商品待评价");
            tuikuanTxt.setVisibility(View.VISIBLE);
            pingjiaTxt.setVisibility(View.VISIBLE);
            wuliuView.setVisibility(View.VISIBLE);
            kefuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TUIUtils.gotoKefu(mActivity);
                }
            });


            // Packs this order's fields into a one-element GoodsOrderBean list for the review
            // dialog; the local mData here shadows the fragment's list. When the dialog reports a
            // result, initData refetches the whole list.
            pingjiaTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<GoodsOrderBean> mData = new ArrayList<>();
                    GoodsOrderBean bean = new GoodsOrderBean();
                    bean.setSum(data.getItemsums());
                    bean.setName(data.getGoodsname());
                    bean.setNumber(data.getGoodsamount());
                    bean.setPrice(data.getGoodsprice());
                    bean.setId(data.getId());
                    bean.setFreight(data.getItemfreight());
                    // With an empty image array the bean's image URL is left unset rather than
                    // indexing element 0.
                    if (data.getGoodsimages().length > 0) {
                        bean.setImgurl(data.getGoodsimages()[0]);
                    }
                    mData.add(bean);
                    DialogUtils dialogUtils = new DialogUtils();
                    dialogUtils.showDialogpinglun(mActivity, data.getOrdercode(), mData, new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object s) {
                            initData();
                        }
                    });
                }
            });
            // The refund dialog receives the same goods fields as the review dialog but no order
            // code and no result listener, so the list is not refetched afterwards.
            tuikuanTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<GoodsOrderBean> mData = new ArrayList<>();
                    GoodsOrderBean bean = new GoodsOrderBean();
                    bean.setId(data.getId());
                    bean.setFreight(data.getItemfreight());
                    bean.setName(data.getGoodsname());
                    bean.setNumber(data.getGoodsamount());
                    bean.setPrice(data.getGoodsprice());
                    if (data.getGoodsimages().length > 0) {
                        bean.setImgurl(data.getGoodsimages()[0]);
                    }
                    bean.setSum(data.getItemsums());
                    mData.add(bean);
                    DialogUtils dialogUtils = new DialogUtils();
                    dialogUtils.showDialogTuikuan(mActivity, mData);
                }
            });
        }

    }

    /**
     * Draws the goods row inside a card from a single OrderToPlBean, using item_goods2 for every
     * view type.
     */
    public class MyQuickAdapterGoods extends QuickAdapter<OrderToPlBean> {
        public MyQuickAdapterGoods(List<OrderToPlBean> datas) {
            super(datas);

        }


        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_goods2;
        }

        @Override
        public void convert(VH holder, OrderToPlBean data, int position) {
            ImageView picImg = holder.getView(R.id.picImg);
            TextView contentTxt = holder.getView(R.id.contentTxt);
            TextView priceTxt = holder.getView(R.id.priceTxt);
            // Price and quantity go on two lines, e.g. goodsprice 9.9 and goodsamount 2 show
            // "￥9.9", a line break, then "x2".
            priceTxt.setText("￥" + data.getGoodsprice() + "\n" + "x" + data.getGoodsamount());
            contentTxt.setText(data.getGoodsname());
            // With an empty image array picImg is cleared.
            if (data.getGoodsimages().length > 0) {
                ImgLoad.LoadImgCornerRadius(data.getGoodsimages()[0], picImg, 12);
            } else {
                picImg.setImageDrawable(null);
            }


        }
    }
}
