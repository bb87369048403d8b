/*
 * Lists the user's shop orders, filtered by a state taken from the "id" argument, and offers the
 * actions each state allows. onNewCreate reads kind, initView registers for EventBus and sets up
 * the list, and initData maps kind to a state filter and replaces mData with the server's orders.
 * Each order row binds its goods in a nested adapter and wires buttons for cancel, confirm
 * receipt, change address, pay again, review, refund, copying the tracking number and customer
 * service. Cancel removes the order locally, while confirm, address change, review and a pay event
 * with code 0 reload the whole list through initData.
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
import com.hx.health.bean.AddressBean;
import com.hx.health.bean.GoodsOrderBean;
import com.hx.health.bean.OrderBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.event.PayResultEvent;
import com.hx.health.fragment.BaseFragment;
import com.hx.health.mode.AppModel;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderGoodsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private List<OrderBean> mData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;
    /**
     * Tab id from the "id" argument, which initData turns into a state filter. It must be non-null
     * by the time initData runs, because equals is called on it.
     */
    String kind = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_order, null);

    }

    @Override
    protected void onNewCreate() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            kind = bundle.getString("id");
        }
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // Registers this fragment so that getPayResult receives PayResultEvent posts.
        registerEventBus();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Every order row uses item_orders. The adapter reads mData directly, so changing mData
        // and then calling notifyDataSetChanged updates the list.
        myQuickAdapter = new MyQuickAdapter(R.layout.item_orders, mData);
        AppUtils.setEmptyView(myQuickAdapter, mActivity);
        recyclerView.setAdapter(myQuickAdapter);

    }

    @Override
    protected void initData() {
        // The empty filter is sent for "0" and for any kind outside "0" to "4"; "3", for example,
        // sends "shipped".
        String types = "";
        if (kind.equals("0")) {
            // all orders, no state filter
        } else if (kind.equals("1")) {
            types = "new";
        } else if (kind.equals("2")) {
            types = "paied";
        } else if (kind.equals("3")) {
            types = "shipped";
        } else if (kind.equals("4")) {
            types = "completed";
        }

        new InterfaceMode(mActivity).shoporderList(types, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty response empties the list (the last order left this state).
                if (CommonUtils.isEmpty(resultMsg)) {
                    mData.clear();
                    myQuickAdapter.notifyDataSetChanged();
                    return;
                }

                List<OrderBean> temp = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<OrderBean>>() {
                }.getType());
                // The list is replaced rather than appended to, so reloads after each action do
                // not duplicate orders.
                mData.clear();
                mData.addAll(temp);
                myQuickAdapter.notifyDataSetChanged();


            }
        });

    }


    public class MyQuickAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

        public MyQuickAdapter(int lay, List<OrderBean> datas) {
            super(lay, datas);
        }


        @Override
        public void convert(BaseViewHolder holder1, OrderBean data) {

            // The row's index in mData is captured at bind time. The cancel callback removes the
            // order by its id, not by this index.
            int position = getItemPosition(data);
            TextView orderNumTxt = holder1.getView(R.id.orderNumTxt);

            TextView styleTxt = holder1.getView(R.id.styleTxt);
            TextView nameTxt = holder1.getView(R.id.nameTxt);
            TextView phoneTxt = holder1.getView(R.id.phoneTxt);
            TextView addressTxt = holder1.getView(R.id.addressTxt);
            View kefuView = holder1.getView(R.id.kefuView);
            View wuliuView = holder1.getView(R.id.wuliuView);
            TextView wuliuDataTxt = holder1.getView(R.id.wuliuDataTxt);
            TextView copyTxt = holder1.getView(R.id.copyTxt);

            TextView cancelOrderTxt = holder1.getView(R.id.cancelOrderTxt);
            TextView tuikuanTxt = holder1.getView(R.id.tuikuanTxt);
            TextView changeAddressTxt = holder1.getView(R.id.changeAddressTxt);
            TextView pingjiaTxt = holder1.getView(R.id.pingjiaTxt);
            TextView payAgainTxt = holder1.getView(R.id.payAgainTxt);
            TextView shouhuoTxt = holder1.getView(R.id.shouhuoTxt);

            // Each bind builds a fresh inner adapter over this order's items, so a recycled row
            // never shows another order's goods.
            RecyclerView goodsRecyclerView = holder1.getView(R.id.recyclerView);
            goodsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            MyQuickAdapterGoods myQuickAdapter = new MyQuickAdapterGoods(data.getItems());
            goodsRecyclerView.setAdapter(myQuickAdapter);
            nameTxt.setText(data.getReceiver());
            phoneTxt.setText(data.getMobile());
            addressTxt.setText(data.getAddress());
            orderNumTxt.setText("订单号："+data.getCode());
            // Every action button and the logistics block are hidden first and then shown
            // according to the state, because a recycled row keeps the visibility left by the
            // order it showed before.
            cancelOrderTxt.setVisibility(View.GONE);
            tuikuanTxt.setVisibility(View.GONE);
            changeAddressTxt.setVisibility(View.GONE);
            pingjiaTxt.setVisibility(View.GONE);
            payAgainTxt.setVisibility(View.GONE);
            shouhuoTxt.setVisibility(View.GONE);
            wuliuView.setVisibility(View.GONE);
            // The logistics company and tracking number are set for every order, but the block is
            // visible only for shipped and completed ones; copy puts just the tracking number on
            // the clipboard.
            wuliuDataTxt.setText(data.getLogcompany() + "   " + data.getLogno());
            copyTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.copyContentToClipboard(data.getLogno(), mActivity);
                }
            });
            // getState() must hold at least one element, and its first element is the state code
            // compared below.
            String tstype = data.getState().get(0);
            // Unpaid orders can be cancelled, readdressed or paid; paid ones can be refunded or
            // readdressed; shipped ones can be refunded, confirmed or tracked; completed ones can
            // be refunded, reviewed or tracked. Refunded ones only get their label, and a state
            // not listed here shows no action.
            if (tstype.equals("new")) {
                styleTxt.setText("等待买家付款");
                cancelOrderTxt.setVisibility(View.VISIBLE);
                changeAddressTxt.setVisibility(View.VISIBLE);
                payAgainTxt.setVisibility(View.VISIBLE);

            } else if (tstype.equals("paied")) {
                styleTxt.setText("商品待发货");
                tuikuanTxt.setVisibility(View.VISIBLE);
                changeAddressTxt.setVisibility(View.VISIBLE);
            } else if (tstype.equals("shipped")) {
                styleTxt.setText("商品待收货");
                tuikuanTxt.setVisibility(View.VISIBLE);
                shouhuoTxt.setVisibility(View.VISIBLE);
                wuliuView.setVisibility(View.VISIBLE);
            } else if (tstype.equals("completed")) {
                styleTxt.setText("商品待评价");
                tuikuanTxt.setVisibility(View.VISIBLE);
                pingjiaTxt.setVisibility(View.VISIBLE);
                wuliuView.setVisibility(View.VISIBLE);
            } else if (tstype.equals("refunded")) {
                styleTxt.setText("已退款");

            }
            kefuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TUIUtils.gotoKefu(mActivity);
                }
            });
            cancelOrderTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On success, the order is dropped from mData locally rather than refetched.
                    new InterfaceMode(mActivity).shoporderRemove(data.getId(), new StringCallback() {
                        @Override
                        protected void onSuccess(String resultMsg) {
                            ToastUtils.s("订单取消成功");
                            for (int i = 0; i < mData.size(); i++) {
                                // Both ids pass through String.valueOf, so the comparison is by
                                // text whatever type getId returns; break stops at the first
                                // match.
                                if (String.valueOf(mData.get(i).getId()).equals(String.valueOf(data.getId()))) {
                                    mData.remove(i);
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            shouhuoTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new InterfaceMode(mActivity).shoporderConfirm(data.getId(), new StringCallback() {
                        @Override
                        protected void onSuccess(String resultMsg) {
                            // Reloads so the row shows the order's new state, or drops out of a
                            // tab filtered by the old one.
                            initData();
                        }
                    });
                }
            });
            changeAddressTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogUtils().showDialogAddress(mActivity, null, new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object object) {
                            // The address dialog hands back the chosen address as an AddressBean,
                            // which is sent together with this order's id.
                            AddressBean addressBean = (AddressBean) object;
                            new InterfaceMode(mActivity).shoporderChangeaddr(addressBean, data.getId(), new StringCallback() {
                                @Override
                                protected void onSuccess(String resultMsg) {
                                    ToastUtils.s("修改成功");
                                    initData();
                                }
                            });
                        }
                    });
                }
            });

            payAgainTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog shows the order total from getSums() and returns an int: 1 calls
                    // AppModel.WxPay, and any other value calls AppModel.ZfbPay, each with this
                    // order's id.
                    new DialogUtils().showDialogPayType(mActivity, data.getSums(), new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object object) {
                            int typep = (int) object;
                            if (typep == 1) {
                                AppModel.WxPay(mActivity, data.getId());
                            } else {
                                AppModel.ZfbPay(mActivity, data.getId());
                            }
                        }
                    });
                }
            });


            List<GoodsOrderBean> goodsOrderBeanList = new ArrayList<>();

            // Collects only the items whose evaluatestars is the empty string, meaning those still
            // open for review. The name is the second entry of getGoodsid(), and the image is the
            // first of getGoodsimages(), if there is one.
            for (OrderBean.ItemsBean itemsBean : data.getItems()) {
                if (itemsBean.getEvaluatestars().equals("")) {
                    GoodsOrderBean bean = new GoodsOrderBean();
                    bean.setSum(itemsBean.getSums());
                    bean.setName(itemsBean.getGoodsid().get(1));
                    bean.setNumber(itemsBean.getGoodsamount());
                    bean.setPrice(itemsBean.getGoodsprice());
                    bean.setId(itemsBean.getId());
                    bean.setFreight(itemsBean.getFreight());
                    if (itemsBean.getGoodsimages().length > 0)
                        bean.setImgurl(itemsBean.getGoodsimages()[0]);
                    goodsOrderBeanList.add(bean);
                }

            }
            // With nothing left to review, the review button stays hidden even for a completed
            // order.
            if (goodsOrderBeanList.size() == 0) {
                pingjiaTxt.setVisibility(View.GONE);
            }
            pingjiaTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The review list is built at bind time, so it reflects the items as they were
                    // when the row was last bound; the dialog's result reloads everything.
                    new DialogUtils().showDialogpinglun(mActivity, data.getCode(), goodsOrderBeanList, new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object object) {
                            initData();
                        }
                    });
                }
            });
            tuikuanTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unlike the review list, every item is offered for refund, and the list is
                    // rebuilt on each click; it shadows the bind-time list of the same name.
                    List<GoodsOrderBean> goodsOrderBeanList = new ArrayList<>();
                    for (OrderBean.ItemsBean itemsBean : data.getItems()) {
                        GoodsOrderBean bean = new GoodsOrderBean();
                        bean.setId(itemsBean.getId());
                        bean.setFreight(itemsBean.getFreight());
                        bean.setName(itemsBean.getGoodsid().get(1));
                        bean.setNumber(itemsBean.getGoodsamount());
                        bean.setPrice(itemsBean.getGoodsprice());
                        if (itemsBean.getGoodsimages().length > 0)
                            bean.setImgurl(itemsBean.getGoodsimages()[0]);
                        bean.setSum(itemsBean.getSums());
                        goodsOrderBeanList.add(bean);

                    }

                    new DialogUtils().showDialogTuikuan(mActivity, goodsOrderBeanList);
                }
            });

        }
    }

    public class MyQuickAdapterGoods extends QuickAdapter<OrderBean.ItemsBean> {

        public MyQuickAdapterGoods(List<OrderBean.ItemsBean> datas) {
            super(datas);
        }

        @Override
        public int getLayoutId(int layoutId) {
            // All goods rows share a single layout, whatever the view type.
            return R.layout.item_goods2;

        }

        @Override
        public void convert(VH holder, final OrderBean.ItemsBean data, final int position) {

            ImageView picImg = holder.getView(R.id.picImg);
            TextView contentTxt = holder.getView(R.id.contentTxt);
            TextView priceTxt = holder.getView(R.id.priceTxt);
            // Shows the unit price and the quantity on two lines: a price of 9.9 and an amount of
            // 2 give "￥9.9" and then "x2".
            priceTxt.setText("￥" + data.getGoodsprice() + "\n" + "x" + data.getGoodsamount());
            contentTxt.setText(data.getGoodsid().get(1));
            // Without an image the drawable is cleared, so a recycled row does not keep the
            // previous item's picture.
            if (data.getGoodsimages().length > 0)
                ImgLoad.LoadImgCornerRadius(data.getGoodsimages()[0], picImg, 12);
            else
                picImg.setImageDrawable(null);

        }
    }

    /**
     * A pay code of 0 reloads the list so the paid order leaves the unpaid state. The message is
     * shown whatever the code, by the page on show only (every tab is registered).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPayResult(PayResultEvent payResultEvent) {
        if (payResultEvent.getPayCode() == 0) {
            initData();
        }
        if (getUserVisibleHint())
            ToastUtils.s(payResultEvent.getMsg());
    }
}
