/*
 * Builds the app's dialogs and pop-ups for checkout, choosing a payment option, picking an address
 * or a date, confirmations, Bluetooth device scans, food and sport entries, health readings,
 * reviews and refunds. Each show method inflates a layout into a Dialog or a PopupWindow,
 * stretches the window to the screen width, wires its buttons and returns the user's choice
 * through OnDialogResultListener or OnValuesEnteredListener. Checkout, review and refund keep
 * state in fields of one DialogUtils instance, so that instance has to outlive its dialog.
 * Checkout keeps the created order until EventBus delivers a PayResultEvent, and the review and
 * refund dialogs collect uploaded image paths from PicUploadEvent. The instance registers itself
 * on EventBus when one of these dialogs opens and unregisters on dismiss, or once the payment
 * result has been handled.
 */
package com.hx.health.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseBlueToothActivity;
import com.hx.health.activity.WebActivity;
import com.hx.health.activity.comm.SendTrendsActivity;
import com.hx.health.activity.home.signboard.FoodDetailsActivity;
import com.hx.health.activity.home.signboard.SportDetailsActivity;
import com.hx.health.activity.mall.AddressCreateActivity;
import com.hx.health.activity.mall.AfterSalesActivity;
import com.hx.health.activity.mall.OrderListActivity;
import com.hx.health.activity.mall.PaymentResultsActivity;
import com.hx.health.adapter.ItemViewActionListener;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.application.HxHealthApp;
import com.hx.health.bean.AddressBean;
import com.hx.health.bean.DeviceBean;
import com.hx.health.bean.FoodBean;
import com.hx.health.bean.FoodUnitBean;
import com.hx.health.bean.GoodsDetailsBean;
import com.hx.health.bean.GoodsOrderBean;
import com.hx.health.bean.GoodsRequestBean;
import com.hx.health.bean.ImagesBean;
import com.hx.health.bean.OrderBean;
import com.hx.health.bean.PicBean;
import com.hx.health.bean.PingLunRequestBean;
import com.hx.health.bean.SportBean;
import com.hx.health.bean.TuiKuanRequestBean;
import com.hx.health.event.PayResultEvent;
import com.hx.health.event.PicUploadEvent;
import com.hx.health.mode.AppModel;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.okhttp.http_config.Urls;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GlideEngine;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.MyCountDownTimer;
import com.hx.health.utils.ScreenUtil;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;
import com.hx.health.utils.ViewUtils;
import com.hx.health.widget.StarBarView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

import top.defaults.view.DateTimePickerView;

public class DialogUtils {
    /**
     * mContext is the checkout activity, which getPayResult uses to open the result screen.
     * tkcontext is the activity of the latest review or refund dialog; it supplies the layout
     * managers and the gallery context, and getPic1 and getPic2 act only when it is an
     * OrderListActivity.
     */
    private Activity mContext, tkcontext;
    /**
     * mDate holds the date chosen in showDialogDate as yyyy-MM-dd. It is reset to today on every
     * opening, so confirming without touching the picker returns today's date.
     */
    String mDate = "";
    /**
     * payType is 1 or 2 for the two payment options in checkout and is passed on to the result
     * screen. type is 1 while the refund dialog is the latest one opened and 2 for the review
     * dialog, which decides which PicUploadEvent handler acts. uPosition is the highlighted unit
     * row in the food dialog.
     */
    private int payType = 1, type, uPosition = 0;
    /**
     * orderBean is non-null only from a successful create-order response until getPayResult
     * handles the payment result. The checkout dismiss listener and getPayResult both read it to
     * decide whether the EventBus registration must stay.
     */
    private OrderBean orderBean;
    /**
     * rootView is static, so the process holds one device-error dialog for every caller. The local
     * Dialog variables named rootView in the other methods shadow it and do not touch it.
     */
    private static Dialog rootView;
    /**
     * Created by showDialogDevice and started by starDaojishi; it stays null until
     * showDialogDevice has run on this instance.
     */
    private MyCountDownTimer mCountDownTimerUtils;
    /**
     * Device list adapter read by AddDevice, so showDialogDevice must run on this instance before
     * AddDevice is called.
     */
    MyQuickAdapterDevice myQuickAdapter;
    /**
     * Image paths for the refund dialog. showDialogTuikuan clears the list, getPic1 appends
     * uploads to it and imgadapter displays it, and every selected refund item is sent these same
     * paths.
     */
    List<String> stringList = new ArrayList<>();
    /**
     * Paths from the current review image batch. The add button of a review row clears the list,
     * and getPic2 fills it and copies it into that row's images once the batch is complete.
     */
    private List<String> imagelist = new ArrayList<>();
    ImgQuickAdapter imgadapter;
    PingLunQuickAdapter myQuickAdapter_pl;
    /**
     * Row index in the review adapter whose add-image button was tapped last; it stays -1 until
     * such a tap.
     */
    private int mPlPosition = -1;

    //门店购买
    public void showDialogBuy(Activity context, AddressBean addressBean, List<GoodsDetailsBean> datas) {
        // Registration comes before the order can be placed, so the PayResultEvent cannot arrive
        // before this instance listens. The isRegistered check matters because EventBus throws
        // when one subscriber is registered twice, which would happen when this instance opens a
        // second dialog.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // payType is reset on every opening, so a confirm without tapping either option takes the
        // first payment path (WxPay).
        payType = 1;
        this.mContext = context;
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_buy2);
        ImageView closeImg = rootView.findViewById(R.id.closeImg);
        TextView quedingTxt = rootView.findViewById(R.id.quedingTxt);
        TextView totalpriceTxt = rootView.findViewById(R.id.totalpriceTxt);
        TextView addressTxt = rootView.findViewById(R.id.addressTxt);
        View wxView = rootView.findViewById(R.id.wxView);
        View zfbView = rootView.findViewById(R.id.zfbView);
        ImageView wxImg = rootView.findViewById(R.id.wxImg);
        ImageView zfbImg = rootView.findViewById(R.id.zfbImg);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter holds the caller's datas list, so plus and minus taps change goodsamount in
        // the caller's beans directly.
        BuyQuickAdapter myQuickAdapter = new BuyQuickAdapter(R.layout.item_goods3, datas);
        recyclerView.setAdapter(myQuickAdapter);
        wxView.setOnClickListener(view -> {
            payType = 1;
            wxImg.setImageResource(R.mipmap.icon_xz0);
            zfbImg.setImageResource(R.mipmap.icon_xz1);
        });
        zfbView.setOnClickListener(view -> {
            payType = 2;
            zfbImg.setImageResource(R.mipmap.icon_xz0);
            wxImg.setImageResource(R.mipmap.icon_xz1);
        });

        // The adapter calls this after each plus or minus tap. The total is rebuilt from every row
        // instead of being adjusted by a delta. Example: rows of 2 × "9.9" and 1 × "5" give 19.8 +
        // 5 = 24.8, shown as "￥ 24.8".
        myQuickAdapter.setActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int position, Object data) {
                float price1 = 0f;
                for (GoodsDetailsBean detailsBean : myQuickAdapter.getData()) {
                    // goodsamount must parse as an int and price as a float; a value that does not
                    // parse throws NumberFormatException inside this click handler.
                    price1 += (Integer.parseInt(detailsBean.getGoodsamount())) * Float.parseFloat(detailsBean.getPrice());
                }
                totalpriceTxt.setText("￥ " + price1);
            }

            @Override
            public void onItemLongClick(int position, Object data) {

            }
        });


        Window window = rootView.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // lp is the window's own attribute object, and the width is set before show() adds the
        // window, so the dialog is laid out at full screen width. Every dialog in this class
        // repeats this step.
        lp.width = dm.widthPixels;
        rootView.show();
        // Only outside taps are blocked; the back key can still cancel the dialog, and that
        // dismisses it through the listener below.
        rootView.setCanceledOnTouchOutside(false);
        // A placed order keeps this registered until getPayResult has its payment result.
        rootView.setOnDismissListener(dialog -> {
            if (orderBean == null)
                EventBus.getDefault().unregister(this);
        });
        // addressBean must be non-null even when it holds no address. With an empty address the
        // text keeps the layout's own content until one is picked.
        if (!CommonUtils.isEmpty(addressBean.getAddress())) {
            addressTxt.setText(addressBean.getAddress());
        }

        // The opening total uses the same quantity × price sum as the adapter callback, computed
        // over the caller's list.
        float price = 0f;
        for (GoodsDetailsBean detailsBean : datas) {
            price += (Integer.parseInt(detailsBean.getGoodsamount())) * Float.parseFloat(detailsBean.getPrice());
        }
        totalpriceTxt.setText("￥ " + price);


        addressTxt.setOnClickListener(view -> {
            // The picked address is copied field by field into the captured addressBean instead of
            // replacing the reference, because the lambdas in this method hold that object and the
            // confirm handler reads its address.
            showDialogAddress(context, addressBean, new OnDialogResultListener() {
                @Override
                public void onResult(Object o) {
                    AddressBean addressBean1 = (AddressBean) o;
                    addressBean.setAddress(addressBean1.getAddress());
                    addressBean.setAddressregion(addressBean1.getAddressregion());
                    addressBean.setId(addressBean1.getId());
                    addressBean.setMobile(addressBean1.getMobile());
                    addressBean.setReceiver(addressBean1.getReceiver());
                    addressBean.setDefau(addressBean1.getDefau());
                    addressTxt.setText(addressBean.getAddress());

                }
            });
        });
        quedingTxt.setOnClickListener(view -> {
            // Confirming is refused until the bean has an address, from either the caller or the
            // picker.
            if (CommonUtils.isEmpty(addressBean.getAddress())) {
                ToastUtils.s("请选择地址");
                return;
            }

            // The request is rebuilt from the adapter's current rows, so quantity changes made
            // after opening are sent. Each entry pairs the quantity as text with the goods id.
            List<GoodsRequestBean> goodsRequestBeanList = new ArrayList<>();
            for (GoodsDetailsBean detailsBean : myQuickAdapter.getData()) {
                int number = Integer.parseInt(detailsBean.getGoodsamount());
                goodsRequestBeanList.add(new GoodsRequestBean("" + number, detailsBean.getId()));
            }

            new InterfaceMode(context).shoporderCreate(addressBean, goodsRequestBeanList, new StringCallback() {
                @Override
                protected void onSuccess(String resultMsg) {
                    try {
                        JSONArray array = new JSONArray(resultMsg);
                        // The response is a JSON array whose first object is the created order.
                        // Its id is all that is handed to the payment call chosen by payType.
                        orderBean = GsonUtil.getModel(array.getJSONObject(0).toString(), OrderBean.class);
                        if (payType == 1) {//微信支付
                            AppModel.WxPay(context, orderBean.getId());
                        } else {
                            AppModel.ZfbPay(context, orderBean.getId());
                        }
                        // The dismiss follows the assignment of orderBean. In the reverse order
                        // the dismiss listener would see null and unregister, and the payment
                        // result would never reach getPayResult.
                        rootView.dismiss();
                    } catch (JSONException e) {
                        // A malformed response is rethrown as an unchecked exception; nothing in
                        // this method catches it, and the dialog stays open.
                        throw new RuntimeException(e);
                    }
                }
            });


        });

        closeImg.setOnClickListener(view -> rootView.dismiss());


    }

    public void showDialogPayType(Activity context, String sums, OnDialogResultListener onDialogResultListener) {
        // The registration lasts only while this dialog is open. getPayResult returns at once for
        // this dialog because it sets no orderBean.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_paytype);
        ImageView closeImg = rootView.findViewById(R.id.closeImg);
        TextView moneyTxt = rootView.findViewById(R.id.moneyTxt);
        View wxView = rootView.findViewById(R.id.wxView);
        View zfbView = rootView.findViewById(R.id.zfbView);
        ImageView wxImg = rootView.findViewById(R.id.wxImg);
        ImageView zfbImg = rootView.findViewById(R.id.zfbImg);

        // sums is shown as given, with the currency sign after the amount.
        moneyTxt.setText(sums + "￥");
        wxView.setOnClickListener(view -> {
            wxImg.setImageResource(R.mipmap.icon_xz0);
            zfbImg.setImageResource(R.mipmap.icon_xz1);
            // Each option reports its code (1 or 2) and closes the dialog at once, so there is no
            // separate confirm step and the icon change is barely visible.
            if (onDialogResultListener != null)
                onDialogResultListener.onResult(1);
            rootView.dismiss();
        });

        zfbView.setOnClickListener(view -> {
            zfbImg.setImageResource(R.mipmap.icon_xz0);
            wxImg.setImageResource(R.mipmap.icon_xz1);
            if (onDialogResultListener != null)
                onDialogResultListener.onResult(2);

            rootView.dismiss();
        });


        Window window = rootView.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();
        rootView.setCanceledOnTouchOutside(false);
        rootView.setOnDismissListener(dialog -> EventBus.getDefault().unregister(this));
        closeImg.setOnClickListener(view -> rootView.dismiss());
    }

    /**
     * This runs on the main thread for every payment result while this object is registered. It
     * does nothing at all, not even the toast, when OrderListActivity is on top or when this
     * object has no order pending. A handled result ends the registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPayResult(PayResultEvent event) {
        if (HxHealthApp.topActivity instanceof OrderListActivity || orderBean == null)
            return;
        // A code of 0 opens the result screen. orderBean is cleared afterwards so a repeated
        // event cannot open it or toast again.
        if (event.getPayCode() == 0) {//支付成功
            Intent intent = new Intent(mContext, PaymentResultsActivity.class);
            intent.putExtra("data", orderBean);
            intent.putExtra("type", payType);
            mContext.startActivity(intent);
        }
        orderBean = null;
        EventBus.getDefault().unregister(this);

        ToastUtils.s(event.getMsg());

    }

    //地址动作
    int mPosition = -1;

    public void showDialogAddress(Activity context, AddressBean addressBean, OnDialogResultListener onDialogResultListener) {
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_address);
        ImageView closeImg = rootView.findViewById(R.id.closeImg);
        TextView xinzengTxt = rootView.findViewById(R.id.xinzengTxt);
        TextView quedingTxt = rootView.findViewById(R.id.quedingTxt);

        List<AddressBean> mData = new ArrayList<>();
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter shares mData, so the clear and addAll in the callback below change its rows
        // directly.
        MyQuickAdapter myQuickAdapter = new MyQuickAdapter(R.layout.item_address2, mData);
        AppUtils.setEmptyView(myQuickAdapter, context);
        recyclerView.setAdapter(myQuickAdapter);


        Window window = rootView.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();
        rootView.setCanceledOnTouchOutside(false);
        // The list is requested after the dialog is shown, so it first appears with the empty view
        // and fills in when onSuccess runs. An empty response returns early and leaves it empty.
        new InterfaceMode(null).addressList(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (CommonUtils.isEmpty(resultMsg))
                    return;
                List<AddressBean> addressBeans = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<AddressBean>>() {
                }.getType());
                // The server order is reversed before matching, so mPosition indexes the list as
                // displayed. Example: a response [A, B, C] with the current address C is shown as
                // C, B, A, and mPosition becomes 0.
                Collections.reverse(addressBeans);
                if (addressBean != null) {
                    // The loop does not break, so the last row with a matching id wins. Every
                    // row's id must be non-null because equals is called on it.
                    for (int i = 0; i < addressBeans.size(); i++) {
                        if (addressBeans.get(i).getId().equals(addressBean.getId())) {
                            mPosition = i;
                        }
                    }
                }
                mData.clear();
                mData.addAll(addressBeans);
                myQuickAdapter.notifyDataSetChanged();
            }
        });


        quedingTxt.setOnClickListener(view -> {
            // A tap before the list has loaded, or with no row chosen, only shows a toast asking
            // for an address.
            if (mPosition != -1) {
                if (onDialogResultListener != null)
                    onDialogResultListener.onResult(mData.get(mPosition));
                rootView.dismiss();
            } else {
                ToastUtils.s("请选择地址");
            }
        });
        xinzengTxt.setOnClickListener(view -> {
            // The new-address screen is opened and this dialog is closed, so an address created
            // there appears only when the dialog is opened again.
            Intent intent = new Intent(context, AddressCreateActivity.class);
            context.startActivity(intent);
            rootView.dismiss();
        });

        closeImg.setOnClickListener(view -> rootView.dismiss());
    }

    public void showDialogDate(Activity context, OnDialogResultListener onDialogResultListener) {
        // Today's date is stored first because the picker listener below fires only on a change,
        // and the confirm button must still have a value to return.
        mDate = TimeUtils.getNowTimeString("yyyy-MM-dd");
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_date);
        TextView quxiaoTxt = rootView.findViewById(R.id.quxiaoTxt);
        TextView quedingTxt = rootView.findViewById(R.id.quedingTxt);
        DateTimePickerView datePickerView = rootView.findViewById(R.id.datePickerView);

        // The picker's range ends at the current moment, so a future date cannot be chosen.
        datePickerView.setEndDate(new GregorianCalendar());
        datePickerView.setOnSelectedDateChangedListener(new DateTimePickerView.OnSelectedDateChangedListener() {
            @Override
            public void onSelectedDateChanged(Calendar date) {
                int year = date.get(Calendar.YEAR);
                int month = date.get(Calendar.MONTH) + 1; // zero-based
                int day = date.get(Calendar.DATE);
                String monthS = "" + month;
                String dateS = "" + day;
                // Month and day are padded to two digits to match the yyyy-MM-dd form used at
                // opening; for example month 3 and day 7 become "03" and "07".
                if (month < 10)
                    monthS = "0" + month;
                if (day < 10)
                    dateS = "0" + day;
                mDate = year + "-" + monthS + "-" + dateS;
            }
        });

        Window window = rootView.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();
        quedingTxt.setOnClickListener(view -> {
            if (CommonUtils.isEmpty(mDate)) {
                ToastUtils.s("请选择日期");
                return;
            }
            // The callback receives the date string as its Object result.
            if (onDialogResultListener != null)
                onDialogResultListener.onResult(mDate);
            rootView.dismiss();
        });
        quxiaoTxt.setOnClickListener(view -> rootView.dismiss());
    }


    public void showDialogDelete(Activity context, OnDialogResultListener onDialogResultListener) {
        // Confirm reports null, and cancel closes without calling the listener, so a caller acts
        // only when onResult runs.
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_delect);
        TextView quxiaoTxt = rootView.findViewById(R.id.quxiaoTxt);
        TextView quedingTxt = rootView.findViewById(R.id.quedingTxt);

        Window window = rootView.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();
        quedingTxt.setOnClickListener(view -> {
            if (onDialogResultListener != null)
                onDialogResultListener.onResult(null);
            rootView.dismiss();
        });
        quxiaoTxt.setOnClickListener(view -> rootView.dismiss());


    }

    /**
     * The static dialog is shown again while the activity that built it calls; another activity
     * gets a new dialog with its own onDialogResultListener.
     */
    public static void showDialogDeviceError(Activity context, OnDialogResultListener onDialogResultListener) {
        // Any exception while building or showing the dialog is caught and dropped, so this method
        // never throws to its caller.
        try {
            // A visible copy is hidden first, whichever activity owns it, before the method
            // decides whether to rebuild it.
            if (rootView != null && rootView.isShowing())
                rootView.dismiss();
            // Ownership is compared by identity with the calling activity. setOwnerActivity
            // records it, which is what the next call checks.
            if (rootView == null || rootView.getOwnerActivity() != context) {
                rootView = new Dialog(context, R.style.BottomDialog);
                rootView.setOwnerActivity(context);
                rootView.setContentView(R.layout.dialog_deviceerror);

                TextView bangdingTxt = rootView.findViewById(R.id.bangdingTxt);
                TextView againTxt = rootView.findViewById(R.id.againTxt);
                Window window = rootView.getWindow();
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = window.getAttributes();
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                lp.width = dm.widthPixels;
                rootView.dismiss();
                rootView.show();
                againTxt.setOnClickListener(view -> {

                    // againTxt reports 2 and bangdingTxt reports 1, and both close the shared
                    // dialog after the callback.
                    if (onDialogResultListener != null)
                        onDialogResultListener.onResult(2);

                    rootView.dismiss();
                });
                bangdingTxt.setOnClickListener(view -> {
                    if (onDialogResultListener != null)
                        onDialogResultListener.onResult(1);
                    rootView.dismiss();
                });
            } else {
                // In the reuse branch the dialog is only shown again, and the click handlers
                // attached when it was built stay in place.
                rootView.show();
            }
        } catch (Exception e) {
        }
    }

    public void showDialogAddFood(Activity context, FoodBean data, OnDialogResultListener onDialogResultListener) {
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_addfood);
        RecyclerView unitRecyeleView = rootView.findViewById(R.id.unitRecyeleView);
        unitRecyeleView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // units comes from the JSON text in the bean and must hold at least one entry; each entry
        // supplies an amount and a unit label.
        List<FoodUnitBean> units = GsonUtil.jsonToArrayList(data.getUnits(), new TypeToken<List<FoodUnitBean>>() {
        }.getType());
        ImageView picImg = rootView.findViewById(R.id.picImg);
        EditText inputEdit = rootView.findViewById(R.id.inputEdit);
        // Only digits and a point can be typed, and PointLengthFilter below limits the input to
        // one digit after the point.
        inputEdit.setKeyListener(DigitsKeyListener.getInstance("1234567890."));

        TextView quxiaoTxt = rootView.findViewById(R.id.quxiaoTxt);
        TextView deatilsTxt = rootView.findViewById(R.id.deatilsTxt);
        TextView quedingTxt = rootView.findViewById(R.id.quedingTxt);
        TextView nengliangTxt = rootView.findViewById(R.id.nengliangTxt);
        TextView nameTxt = rootView.findViewById(R.id.nameTxt);
        TextView contentTxt = rootView.findViewById(R.id.contentTxt);
        inputEdit.setFilters(new InputFilter[]{new PointLengthFilter()});

        // The adapter gets the same FoodBean and energy label as this dialog, so a unit tap
        // recalculates the same bean and updates the same text.
        UnitMyQuickAdapter unitmyQuickAdapter = new UnitMyQuickAdapter(R.layout.item_unit, context, units, data, nengliangTxt);

        // Each opening starts on the unit stored in the bean, or on the first unit when none
        // matches, so units must hold at least one entry.
        uPosition = 0;
        for (int i = 0; i < units.size(); i++) {
            if ((units.get(i).getUnit() + "").equals(data.getInputunit())) {
                uPosition = i;
                break;
            }
        }
        // The bean's amount and inputunit are overwritten with the chosen unit's values while the
        // dialog opens, so the caller's bean changes even if the dialog is then cancelled.
        data.setAmount(units.get(uPosition).getAmount() + "");
        data.setInputunit(units.get(uPosition).getUnit() + "");

        unitRecyeleView.setAdapter(unitmyQuickAdapter);
        deatilsTxt.setOnClickListener(view -> {
            Intent intent = new Intent(context, FoodDetailsActivity.class);
            intent.putExtra("id", data.getId());
            context.startActivity(intent);
        });
        Window window = rootView.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();
        ImgLoad.LoadImgCornerRadius(data.getImage(), picImg, 10);
        nameTxt.setText(data.getName());
        contentTxt.setText(data.getKcal() + "千卡/100克");
        // The opening label shows the stored total as it is; it is recalculated only when the text
        // or the unit changes.
        nengliangTxt.setText("能量摄入：" + data.getTotalKcal() + " 千卡");
        // Only the exact text "0" blanks the field. A value written back by the watcher has
        // decimal form, such as "2.0", and is shown as it is.
        if (data.getInputamount().equals("0")) {
            inputEdit.setText("");
        } else {
            inputEdit.setText(data.getInputamount());
        }
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as zero so that clearing the field resets the energy to 0.0
                // instead of leaving an old figure.
                double input;
                if (inputEdit.getText().toString().trim().equals("")) {
                    input = 0.0;
                } else {
                    input = Double.parseDouble(inputEdit.getText().toString());
                }

                if (input < 0)
                    return;

                // sandAmount is the unit amount times the quantity, and kcal applies per 100 of
                // that amount. Example: amount "50", input 2 and kcal "120" give sandAmount 100.0
                // and totalKcal 100.0 / 100 × 120 = 120.0.
                double sandAmount = Double.parseDouble(data.getAmount()) * input;
                double totalKcal = (sandAmount * 1.0 / 100) * Double.parseDouble(data.getKcal());
                data.setTotalKcal(totalKcal + "");
                // The quantity is stored back as double text such as "2.0". That is the form the
                // unit adapter parses and the form the field shows on the next opening.
                data.setInputamount(input + "");
                data.setSandamount(sandAmount + "");
                nengliangTxt.setText("能量摄入：" + data.getTotalKcal() + " 千卡");


            }
        });
        quedingTxt.setOnClickListener(view -> {

            String number = inputEdit.getText().toString();

            // Only empty text and the exact text "0" are refused; other zero forms such as "0.0"
            // pass this check.
            if (CommonUtils.isEmpty(number) || number.equals("0")) {
                ToastUtils.s("请输入数量");
                return;
            }

            // onDialogResultListener is called without a null check, so callers must supply one.
            onDialogResultListener.onResult(data);
            rootView.dismiss();
            // The keyboard is hidden after the dismiss, using the activity as context.
            ViewUtils.hideKeyboard(context);
        });
        quxiaoTxt.setOnClickListener(view -> {
            ViewUtils.hideKeyboard(context);
            rootView.dismiss();
        });
    }

    /**
     * Keeps at most DECIMAL_DIGITS (one) digit after the decimal point. Returning null accepts the
     * inserted text, and a shortened subsequence accepts only part of it.
     */
    public class PointLengthFilter implements InputFilter {
        private static final int DECIMAL_DIGITS = 1;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // return null 表示接受输入
            // 不想接收返回 ""
            if ("".equals(source.toString())) {
                // An empty source is a deletion, which is always accepted.
                return null;
            }
            String[] split = dest.toString().split("\\.");
            // The limit applies only when the existing text has digits after a point and the
            // insertion falls after that point. With "2." the split yields one part, so the first
            // decimal digit is accepted.
            if (split.length > 1 && dstart > dest.toString().indexOf('.')) {
                // Example: the existing text is "2.5" and "3" is typed at the end. split[1] is
                // "5", so dotLength = 1 + 1 − 1 = 1, and source.subSequence(0, 0) is empty, which
                // rejects the digit.
                int dotLength = split[1].length() + 1 - DECIMAL_DIGITS;
                if (dotLength > 0) {
                    // 把要插入的字符按照 小数 的有效位数进行截取
                    return source.subSequence(start, end - dotLength);
                }
            }
            // return null 表示接受输入
            // 不想接收返回 ""
            return null;
        }
    }

    /**
     * Highlights the unit row at uPosition, which the outer dialog set from the bean's inputunit,
     * and recalculates the shared FoodBean when another unit is tapped.
     */
    public class UnitMyQuickAdapter extends BaseQuickAdapter<FoodUnitBean, BaseViewHolder> {
        private Activity context;
        private FoodBean foodBean;
        private TextView nengliangTxt;

        public UnitMyQuickAdapter(int layoutResId, Activity context, List<FoodUnitBean> data, FoodBean foodBean, TextView nengliangTxt) {
            super(layoutResId, data);
            this.context = context;
            this.foodBean = foodBean;
            this.nengliangTxt = nengliangTxt;

        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, FoodUnitBean item) {
            // The position comes from the item in the adapter's list and is captured by the click
            // handler below.
            int position = getItemPosition(item);
            TextView checkBox = baseViewHolder.getView(R.id.checkbox);
            if (uPosition == position) {
                checkBox.setTextColor(context.getResources().getColor(R.color.white));
                checkBox.setBackgroundResource(R.drawable.bg_circle1);
            } else {
                checkBox.setTextColor(context.getResources().getColor(R.color.col_353535));
                checkBox.setBackgroundResource(R.drawable.bg_circle);
            }
            checkBox.setText(item.getUnit());


            baseViewHolder.getView(R.id.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The new row is marked and every row is rebound before the bean is switched
                    // to the tapped unit's amount and label. The energy then follows the same
                    // formula as the text watcher. Example: switching to a unit with amount 100
                    // while inputamount is "2.0" and kcal is "120" gives 240.0.
                    uPosition = position;
                    notifyDataSetChanged();
                    foodBean.setAmount(item.getAmount() + "");
                    foodBean.setInputunit(item.getUnit() + "");

                    // inputamount must hold number text at this point; the opening dialog and its
                    // text watcher are what keep it in that form.
                    float input = Float.parseFloat(foodBean.getInputamount());

                    if (input < 0)
                        return;
                    double sandAmount = Double.parseDouble(foodBean.getAmount()) * input;
                    double totalKcal = (sandAmount * 1.0 / 100) * Double.parseDouble(foodBean.getKcal());
                    foodBean.setTotalKcal(totalKcal + "");
                    foodBean.setInputamount(input + "");
                    foodBean.setSandamount(sandAmount + "");
                    nengliangTxt.setText("能量摄入：" + foodBean.getTotalKcal() + " 千卡");


                }
            });
        }
    }

    public void showDialogAddSport(Activity context, SportBean data, OnDialogResultListener onDialogResultListener) {
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_addsport);
        ImageView picImg = rootView.findViewById(R.id.picImg);
        EditText inputEdit = rootView.findViewById(R.id.inputEdit);
        // Only digits can be typed here, so a duration is entered as a whole number.
        inputEdit.setKeyListener(DigitsKeyListener.getInstance("1234567890"));

        TextView quxiaoTxt = rootView.findViewById(R.id.quxiaoTxt);
        TextView deatilsTxt = rootView.findViewById(R.id.deatilsTxt);
        TextView quedingTxt = rootView.findViewById(R.id.quedingTxt);
        TextView nengliangTxt = rootView.findViewById(R.id.nengliangTxt);
        TextView nameTxt = rootView.findViewById(R.id.nameTxt);
        TextView contentTxt = rootView.findViewById(R.id.contentTxt);
        // The decimal filter is attached here too. It matters only when the field holds a point,
        // such as a "30.0" written back by an earlier confirm.
        inputEdit.setFilters(new InputFilter[]{new PointLengthFilter()});


        deatilsTxt.setOnClickListener(view -> {


            // The details screen is opened by the sport's name, not by an id.
            Intent intent = new Intent(context, SportDetailsActivity.class);
            intent.putExtra("name", data.getName());
            context.startActivity(intent);


        });
        Window window = rootView.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();
        ImgLoad.LoadImgCornerRadius(data.getImage(), picImg, 10);
        nameTxt.setText(data.getName());
        contentTxt.setText(data.getKcal() + "千卡/" + data.getTime());
        nengliangTxt.setText("能量摄入：" + data.getTotalKcal() + " 千卡");
        // The stored duration is shown as it is, including the decimal form written by an earlier
        // confirm.
        inputEdit.setText(data.getDuration());
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher only updates the label; the bean is left untouched until confirm.
                // Example: varheat "5.5" and input 30 give 5.5 × 30 = 165.0.
                double input;
                if (inputEdit.getText().toString().trim().equals("")) {
                    input = 0.0;
                } else {
                    input = Double.parseDouble(inputEdit.getText().toString());
                }

                if (input < 0)
                    return;


                double totalKcal = Float.parseFloat(data.getVarheat()) * input;


                nengliangTxt.setText("能量消耗：" + CommonUtils.format1(totalKcal) + " 千卡");


            }
        });
        quedingTxt.setOnClickListener(view -> {

            String number = inputEdit.getText().toString();

            if (CommonUtils.isEmpty(number) || number.equals("0")) {
                ToastUtils.s("请输入数量");
                return;
            }

            // The total is calculated again on confirm from the final text. The duration is stored
            // as double text, so 30 becomes "30.0".
            double input;
            if (inputEdit.getText().toString().trim().equals("")) {
                input = 0.0;
            } else {
                input = Double.parseDouble(inputEdit.getText().toString());
            }
            double totalKcal = Float.parseFloat(data.getVarheat()) * input;
            data.setTotalKcal(totalKcal + "");
            data.setDuration(input + "");
            // There is no null check on this callback, so callers must pass a listener.
            onDialogResultListener.onResult(data);

            rootView.dismiss();
            ViewUtils.hideKeyboard(context);
        });
        quxiaoTxt.setOnClickListener(view -> {
            ViewUtils.hideKeyboard(context);
            rootView.dismiss();
        });

    }

    /**
     * Returns a dialog that is already showing and that neither the back key nor an outside tap
     * can close, so the only ways out are the two buttons, which report 1 (tongyiTxt) or 2
     * (notongyiTxt).
     */
    public Dialog showDialogAgreeWith(Activity context, OnDialogResultListener onDialogResultListener) {
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_agreewith);
        TextView tongyiTxt = rootView.findViewById(R.id.tongyiTxt);
        TextView notongyiTxt = rootView.findViewById(R.id.notongyiTxt);
        TextView contentTxt = rootView.findViewById(R.id.contentTxt);

        Window window = rootView.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();
        rootView.setCancelable(false);
        rootView.setCanceledOnTouchOutside(false);

        // The span offsets below are fixed character positions in this text, so any edit to the
        // text must recalculate them or the links will cover the wrong characters.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("感谢您信任并使用乐活助手！\n我们依据最新法律要求，更新了用户使用协议与隐私政策，特地向您推送本提示。\n我们深知个人信息对您的重要性，并将按照法规要求和业界成熟的安全标准，根据您所用功能的需要来收集使用信息，以便最大程度上保护您的个人信息。\n\n您可以阅读我们完整的《乐活助手隐私政策》与《乐活助手用户使用须知》了解我们的承诺。");
        // the two spans cover the 《…》 document titles at the end of the text
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", Urls.yinsi);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link text takes the app's main text color without an underline, so it
                // differs from the body only by color.
                ds.setColor(context.getResources().getColor(R.color.maintxt));
                ds.setUnderlineText(false);
            }
        }, 131, 141, 0);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "用户须知");
                intent.putExtra("url", Urls.read);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.maintxt));
                ds.setUnderlineText(false);
            }
        }, 142, 154, 0);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
        contentTxt.setText(builder, TextView.BufferType.SPANNABLE);

        tongyiTxt.setOnClickListener(view -> {
            if (onDialogResultListener != null)
                onDialogResultListener.onResult(1);
            rootView.dismiss();
        });
        notongyiTxt.setOnClickListener(view -> {
            if (onDialogResultListener != null)
                onDialogResultListener.onResult(2);
            rootView.dismiss();
        });
        return rootView;
    }

    /**
     * The scan results list belongs to the instance and nothing here clears it, so devices found
     * in earlier scans stay listed when the dialog is built again on the same instance.
     */
    List<DeviceBean> mDataDeviceList = new ArrayList<>();

    /**
     * Builds the scan dialog without showing it. The dialog becomes visible when AddDevice adds
     * the first new device or when the caller shows the returned Dialog.
     */
    public Dialog showDialogDevice(BaseBlueToothActivity context, OnDialogResultListener onDialogResultListener) {
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_devices);
        TextView timeTxt = rootView.findViewById(R.id.timeTxt);
        TextView againTxt = rootView.findViewById(R.id.againTxt);
        TextView backTxt = rootView.findViewById(R.id.backTxt);
        TextView titleTxt = rootView.findViewById(R.id.titleTxt);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        myQuickAdapter = new MyQuickAdapterDevice(mDataDeviceList, rootView, onDialogResultListener);
        recyclerView.setAdapter(myQuickAdapter);
        // The timer gets the title and time views, a total of 16000 ms and a 1000 ms step; it
        // starts only through starDaojishi.
        mCountDownTimerUtils = new MyCountDownTimer(context, titleTxt, timeTxt, 16 * 1000, 1 * 1000);


        backTxt.setOnClickListener(view -> {
            rootView.dismiss();
        });
        againTxt.setOnClickListener(view -> {
            // A rescan calls the activity's BlueScan, restarts the countdown and resets the title
            // text. Devices already in the list stay.
            context.BlueScan();
            starDaojishi();
            titleTxt.setText("蓝牙搜索中...");
        });

        Window window = rootView.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        return rootView;
    }

    public void starDaojishi() {
        // Does nothing until showDialogDevice has created the timer.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.start();
        }
    }


    public void AddDevice(Dialog rootView, DeviceBean device) {
        // Devices are matched by MAC address, and each MAC must be non-null. The loop does not
        // break, so it checks the whole list, and a device already listed is ignored completely.
        Boolean isHave = false;
        for (DeviceBean devicebean : mDataDeviceList) {
            if (devicebean.getMac().equals(device.getMac())) {
                isHave = true;
            }
        }
        if (!isHave) {
            mDataDeviceList.add(device);
            myQuickAdapter.notifyDataSetChanged();
            // The first device that is new to the list shows the scan dialog if it is hidden.
            if (!rootView.isShowing()) {
                rootView.show();
            }
        }
    }

    public class MyQuickAdapterDevice extends QuickAdapter<DeviceBean> {

        OnDialogResultListener onDialogResultListener;
        Dialog dialog;

        public MyQuickAdapterDevice(List<DeviceBean> datas, Dialog dialog, OnDialogResultListener onDialogResultListener) {
            super(datas);
            this.onDialogResultListener = onDialogResultListener;
            this.dialog = dialog;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.dialog_item_device;
        }

        @Override
        public void convert(VH vh, DeviceBean data, int position) {
            TextView macTxt = vh.getView(R.id.macTxt);
            TextView nameTxt = vh.getView(R.id.nameTxt);
            nameTxt.setText(data.getName());
            macTxt.setText(data.getMac());
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap reports the chosen DeviceBean and then closes the dialog this adapter
                    // was given.
                    if (onDialogResultListener != null)
                        onDialogResultListener.onResult(data);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Offers the album and the camera. Each path hands off to the picture library, and the results
     * come back to the calling activity, not to this class.
     */
    public static void showDialog(Activity context, int picsize) {
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_picselect);
        TextView cancleTxt = rootView.findViewById(R.id.cancleTxt);
        TextView albumTxt = rootView.findViewById(R.id.albumTxt);
        TextView shotTxt = rootView.findViewById(R.id.shotTxt);
        Window window = rootView.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();

        albumTxt.setOnClickListener(view -> {
            // The album path passes picsize and 188 through unchanged to
            // ImgLoad.getGalleryNoTailoring.
            ImgLoad.getGalleryNoTailoring(context, false, picsize, 188);
            rootView.dismiss();
        });
        shotTxt.setOnClickListener(view -> {
            // The camera result is delivered to the activity's onActivityResult under request code
            // 909.
            PictureSelector.create(context)
                    .openCamera(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .forResult(909);
            rootView.dismiss();

        });
        cancleTxt.setOnClickListener(view -> {
            rootView.dismiss();
        });
    }

    public static void showDialogPicVideo(Activity context, OnDialogResultListener onDialogResultListener) {
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_picselect2);
        TextView cancleTxt = rootView.findViewById(R.id.cancleTxt);
        TextView albumTxt = rootView.findViewById(R.id.albumTxt);
        TextView shotTxt = rootView.findViewById(R.id.shotTxt);
        Window window = rootView.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();

        albumTxt.setOnClickListener(view -> {
            // Reports 1 for albumTxt and 2 for shotTxt; the caller decides what each one opens.
            if (onDialogResultListener != null)
                onDialogResultListener.onResult(1);
            rootView.dismiss();
        });
        shotTxt.setOnClickListener(view -> {
            if (onDialogResultListener != null)
                onDialogResultListener.onResult(2);
            rootView.dismiss();

        });
        cancleTxt.setOnClickListener(view -> {
            rootView.dismiss();
        });
    }

    public static void showDialogSendTrends(Activity context) {
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_sendtrends);
        View spView = rootView.findViewById(R.id.spView);
        View picView = rootView.findViewById(R.id.picView);
        Window window = rootView.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();

        spView.setOnClickListener(view -> {
            Intent intent = new Intent(context, SendTrendsActivity.class);
            // Both options open SendTrendsActivity and differ only in the type extra, 1 or 2.
            intent.putExtra("type", 1);
            context.startActivity(intent);
            rootView.dismiss();
        });
        picView.setOnClickListener(view -> {

            Intent intent = new Intent(context, SendTrendsActivity.class);
            intent.putExtra("type", 2);
            context.startActivity(intent);
            rootView.dismiss();


        });
    }

    public static void showDialogAdd(Activity context, int i, String unid1, String unid2, String unid3, OnValuesEnteredListener onValuesEnteredListener) {
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_add);
        TextView quedingTxt = rootView.findViewById(R.id.quedingTxt);
        TextView unit1 = rootView.findViewById(R.id.unit1);
        TextView unit2 = rootView.findViewById(R.id.unit2);
        TextView unit3 = rootView.findViewById(R.id.unit3);
        EditText edit1 = rootView.findViewById(R.id.edit1);
        EditText edit2 = rootView.findViewById(R.id.edit2);
        EditText edit3 = rootView.findViewById(R.id.edit3);
        View view1 = rootView.findViewById(R.id.view1);
        View view2 = rootView.findViewById(R.id.view2);
        View view3 = rootView.findViewById(R.id.view3);
        // Every field accepts decimals by default; the checks below switch some of them to whole
        // numbers depending on the label text in unid1.
        edit1.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        edit2.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        edit3.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        // unid1 must be non-null because contains is called on it before the emptiness checks
        // further down.
        if (unid1.contains("步数") || unid1.contains("血氧")||unid1.contains("身高")) {
            edit1.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        }
        if (unid1.contains("血氧") ) {
            edit2.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        }
        if (unid1.contains("高压") ) {
            edit1.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
            edit2.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
            edit3.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        }
        // Each non-empty unid has the form label-unit and must contain '-' with text after it.
        // Example: "身高-cm" gives the hint "请输入身高" and the unit text "cm".
        if (!CommonUtils.isEmpty(unid1)) {
            String[] units = unid1.split("-");
            unit1.setText(units[1]);
            edit1.setHint("请输入" + units[0]);
        }
        if (!CommonUtils.isEmpty(unid2)) {
            String[] units = unid2.split("-");
            unit2.setText(units[1]);
            edit2.setHint("请输入" + units[0]);
        }

        if (!CommonUtils.isEmpty(unid3)) {
            String[] units = unid3.split("-");
            unit3.setText(units[1]);
            edit3.setHint("请输入" + units[0]);
        }
        // i sets how many rows this code makes visible, from one to three; any other value changes
        // no visibility here.
        if (i == 1) {
            view1.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        } else if (i == 3) {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.VISIBLE);
        }

        Window window = rootView.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();
        quedingTxt.setOnClickListener(view -> {
            String sport1 = edit1.getText().toString().trim();
            String sport2 = edit2.getText().toString().trim();
            String sport3 = edit3.getText().toString().trim();
            // The array always has three entries, and the rows beyond i can be empty strings.
            String[] sports = {sport1, sport2, sport3};
            // Only the first i fields are checked for content before the values are passed on.
            if (i == 1) {
                if (CommonUtils.isEmpty(sport1)) {
                    ToastUtils.s("请输入");
                    return;
                }
            } else if (i == 2) {
                if (CommonUtils.isEmpty(sport1) || CommonUtils.isEmpty(sport2)) {
                    ToastUtils.s("请输入");
                    return;
                }

            } else if (i == 3) {
                if (CommonUtils.isEmpty(sport1) || CommonUtils.isEmpty(sport2)|| CommonUtils.isEmpty(sport3)) {
                    ToastUtils.s("请输入");
                    return;
                }
            }


            // There is no null check, so callers must supply a listener.
            onValuesEnteredListener.onValuesEntered(sports);
            rootView.dismiss();
        });

    }

    public static void showDialogAddHuXi(Activity context, OnValuesEnteredListener onValuesEnteredListener) {
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_add3);
        TextView quedingTxt = rootView.findViewById(R.id.quedingTxt);
        EditText edit1 = rootView.findViewById(R.id.edit1);
        EditText edit2 = rootView.findViewById(R.id.edit2);
        EditText edit3 = rootView.findViewById(R.id.edit3);
        EditText edit4 = rootView.findViewById(R.id.edit4);
        EditText edit5 = rootView.findViewById(R.id.edit5);
        EditText edit6 = rootView.findViewById(R.id.edit6);
        // All six fields accept digits and a point, and all must be filled before the values are
        // returned.
        edit1.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        edit2.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        edit3.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        edit4.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        edit5.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        edit6.setKeyListener(DigitsKeyListener.getInstance("1234567890."));

        Window window = rootView.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();
        quedingTxt.setOnClickListener(view -> {
            String sport1 = edit1.getText().toString().trim();
            String sport2 = edit2.getText().toString().trim();
            String sport3 = edit3.getText().toString().trim();
            String sport4 = edit4.getText().toString().trim();
            String sport5 = edit5.getText().toString().trim();
            String sport6 = edit6.getText().toString().trim();
            // Values are trimmed and passed in field order, edit1 through edit6.
            String[] sports = {sport1, sport2, sport3, sport4, sport5, sport6};

            if (CommonUtils.isEmpty(sport1) || CommonUtils.isEmpty(sport2) || CommonUtils.isEmpty(sport3) || CommonUtils.isEmpty(sport4) || CommonUtils.isEmpty(sport5) || CommonUtils.isEmpty(sport6)) {
                ToastUtils.s("请输入完整");
                return;
            }


            onValuesEnteredListener.onValuesEntered(sports);
            rootView.dismiss();
        });

    }


    /**
     * Shows text only. No button or dismiss handler is attached here, and the Dialog is not
     * returned to the caller.
     */
    public static void showDialogTip(Activity context, String tip) {
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_tip);
        TextView tipTxt = rootView.findViewById(R.id.tipTxt);

        Window window = rootView.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();
        tipTxt.setText(tip);
    }

    public static void showDialogNotice(Activity context, String tip, OnDialogResultListener onDialogResultListener) {
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_notice);
        TextView tipTxt = rootView.findViewById(R.id.tipTxt);
        TextView quedingTxt = rootView.findViewById(R.id.quedingTxt);
        TextView quxiaoTxt = rootView.findViewById(R.id.quxiaoTxt);

        Window window = rootView.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();
        tipTxt.setText(tip);
        // Confirm reports null; cancel closes without calling the listener.
        quedingTxt.setOnClickListener(view -> {
            if (onDialogResultListener != null)
                onDialogResultListener.onResult(null);
            rootView.dismiss();
        });
        quxiaoTxt.setOnClickListener(view -> rootView.dismiss());
    }


    public static void showDialogAddTizhi(Activity context, OnValuesEnteredListener onValuesEnteredListener) {
        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_add2);
        TextView quedingTxt = rootView.findViewById(R.id.quedingTxt);
        EditText edit1 = rootView.findViewById(R.id.edit1);
        EditText edit2 = rootView.findViewById(R.id.edit2);
        EditText edit3 = rootView.findViewById(R.id.edit3);
        EditText edit4 = rootView.findViewById(R.id.edit4);
        EditText edit5 = rootView.findViewById(R.id.edit5);
        EditText edit6 = rootView.findViewById(R.id.edit6);
        EditText edit7 = rootView.findViewById(R.id.edit7);
        // Same pattern as showDialogAddHuXi with seven decimal fields, all required, returned in
        // order edit1 through edit7.
        edit1.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        edit2.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        edit3.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        edit4.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        edit5.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        edit6.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        edit7.setKeyListener(DigitsKeyListener.getInstance("1234567890."));

        Window window = rootView.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();
        quedingTxt.setOnClickListener(view -> {
            String sport1 = edit1.getText().toString().trim();
            String sport2 = edit2.getText().toString().trim();
            String sport3 = edit3.getText().toString().trim();
            String sport4 = edit4.getText().toString().trim();
            String sport5 = edit5.getText().toString().trim();
            String sport6 = edit6.getText().toString().trim();
            String sport7 = edit7.getText().toString().trim();
            String[] sports = {sport1, sport2, sport3, sport4, sport5, sport6, sport7};

            if (CommonUtils.isEmpty(sport1) || CommonUtils.isEmpty(sport2) || CommonUtils.isEmpty(sport3) || CommonUtils.isEmpty(sport4) || CommonUtils.isEmpty(sport5) || CommonUtils.isEmpty(sport6) || CommonUtils.isEmpty(sport7)) {
                ToastUtils.s("请输入完整");
                return;
            }


            onValuesEnteredListener.onValuesEntered(sports);


            rootView.dismiss();
        });

    }

    /**
     * The Object result depends on the dialog: Integer codes 1 or 2 for choices, an AddressBean, a
     * yyyy-MM-dd String, a DeviceBean, the edited FoodBean or SportBean, or null for plain
     * confirmations and list changes.
     */
    public interface OnDialogResultListener {
        void onResult(Object o);
    }

    /**
     * Receives the trimmed text of every input field in layout order; the array length is fixed
     * per dialog at 3, 6 or 7.
     */
    public interface OnValuesEnteredListener {
        void onValuesEntered(String[] edits);
    }

    /**
     * Address rows for showDialogAddress; the selection lives in the outer mPosition so the
     * confirm button can read it.
     */
    public class MyQuickAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

        public MyQuickAdapter(int layoutResId, List<AddressBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, AddressBean item) {
            int position = getItemPosition(item);
            TextView contentTxt = baseViewHolder.getView(R.id.contentTxt);
            TextView morenTxt = baseViewHolder.getView(R.id.morenTxt);
            TextView nameTxt = baseViewHolder.getView(R.id.nameTxt);
            TextView phoneTxt = baseViewHolder.getView(R.id.phoneTxt);
            ImageView xuanzeImg = baseViewHolder.getView(R.id.xuanzeImg);

            // The default flag decides whether morenTxt shows. The icon set in this branch is
            // always replaced by the selection check below, so only mPosition decides the icon.
            if (item.getDefau() != null && item.getDefau().equals("1")) {
                xuanzeImg.setImageResource(R.mipmap.icon_xz0);
                morenTxt.setVisibility(View.VISIBLE);
            } else {
                xuanzeImg.setImageResource(R.mipmap.icon_xz1);
                morenTxt.setVisibility(View.GONE);
            }

            if (mPosition != -1 && mPosition == position) {
                xuanzeImg.setImageResource(R.mipmap.icon_xz0);
            } else {
                xuanzeImg.setImageResource(R.mipmap.icon_xz1);
            }
            contentTxt.setText(item.getAddress());
            phoneTxt.setText(item.getMobile());
            nameTxt.setText(item.getReceiver());

            baseViewHolder.getView(R.id.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time becomes the selection, and a full rebind
                    // moves the selected icon to this row.
                    mPosition = position;//选中
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Checkout rows with minus and plus controls that change goodsamount in the bean itself and
     * report each change to the listener the dialog uses to recompute the total.
     */
    public class BuyQuickAdapter extends BaseQuickAdapter<GoodsDetailsBean, BaseViewHolder> {
        private ItemViewActionListener actionListener;

        public BuyQuickAdapter(int layoutResId, List<GoodsDetailsBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, GoodsDetailsBean item) {
            int position = getItemPosition(item);
            TextView jianTxt = baseViewHolder.getView(R.id.jianTxt);
            TextView jiaTxt = baseViewHolder.getView(R.id.jiaTxt);
            TextView numTxt = baseViewHolder.getView(R.id.numTxt);
            TextView price1Txt = baseViewHolder.getView(R.id.price1Txt);
            ImageView picImg = baseViewHolder.getView(R.id.picImg);
            TextView contentTxt = baseViewHolder.getView(R.id.contentTxt);

            numTxt.setText("" + item.getGoodsamount());
            price1Txt.setText("￥" + item.getPrice());
            contentTxt.setText(item.getName());
            // getImages() must return a non-null array; only its first image is loaded, and a row
            // with none keeps the layout's placeholder.
            if (item.getImages().length > 0) {
                ImgLoad.LoadImg(item.getImages()[0], picImg);
            }

            // The minus control is greyed at a quantity of 1 or less, and its handler refuses the
            // tap, so quantities never drop below 1 through this control.
            if (Integer.parseInt(item.getGoodsamount()) <= 1) {
                jianTxt.setTextColor(contentTxt.getResources().getColor(R.color.line));
            } else {
                jianTxt.setTextColor(contentTxt.getResources().getColor(R.color.col_353535));
            }

            jianTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Integer.parseInt(item.getGoodsamount()) <= 1)
                        return;
                    item.setGoodsamount("" + (Integer.parseInt(item.getGoodsamount()) - 1));
                    notifyDataSetChanged();
                    if (actionListener != null)
                        actionListener.onItemClick(position, item);
                }
            });
            jiaTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plus has no upper bound here; each tap adds one and triggers the total
                    // recalculation.
                    item.setGoodsamount("" + (Integer.parseInt(item.getGoodsamount()) + 1));
                    notifyDataSetChanged();
                    if (actionListener != null)
                        actionListener.onItemClick(position, item);
                }
            });
        }

        /**
         * Private, but the outer class can still call it because BuyQuickAdapter is an inner
         * class.
         */
        private void setActionListener(ItemViewActionListener actionListener) {
            this.actionListener = actionListener;
        }
    }

    /**
     * Rows of the chosen sports, shown in the popup from showDialogSports. The adapter edits the
     * caller's list in place and calls the listener with null after every change.
     */
    public class MyQuickAdapterSport extends QuickAdapter<SportBean> {
        private List<SportBean> datas;
        private Activity context;
        private OnDialogResultListener onDialogResultListener;

        public MyQuickAdapterSport(Activity context, List<SportBean> datas, OnDialogResultListener onDialogResultListener) {
            super(datas);
            this.datas = datas;
            this.context = context;
            this.onDialogResultListener = onDialogResultListener;

        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_meals3;
        }

        @Override
        public void convert(VH vh, SportBean data, int position) {
            TextView contentTxt = vh.getView(R.id.contentTxt);
            ImageView picImg = vh.getView(R.id.picImg);
            ImageView deleteImg = vh.getView(R.id.deleteImg);
            ImageView editImg = vh.getView(R.id.editImg);
            TextView nameTxt = vh.getView(R.id.nameTxt);
            TextView kcalTxt = vh.getView(R.id.kcalTxt);
            // The row energy is duration × varheat, the same formula the sport dialog uses.
            // Example: "30.0" and "5.5" give 165.0 before formatting.
            double cb = Double.parseDouble(data.getDuration()) * Float.parseFloat(data.getVarheat());

            kcalTxt.setText(CommonUtils.format1(cb));
            nameTxt.setText(data.getName());
            contentTxt.setText(data.getTime());
            ImgLoad.LoadImgCornerRadius(data.getImage(), picImg, 10);

            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal uses the position captured at bind time and then notifies the caller
                    // with null. onDialogResultListener must not be null.
                    datas.remove(position);
                    notifyDataSetChanged();
                    onDialogResultListener.onResult(null);
                }
            });
            editImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A new DialogUtils is used for the edit, so it shares no state with the
                    // instance that built this popup.
                    new DialogUtils().showDialogAddSport(context, data, new OnDialogResultListener() {
                        @Override
                        public void onResult(Object o) {
                            SportBean sportBean = (SportBean) o;
                            Log.e("akuy_ssf", sportBean.toString());

                            boolean ishave = false;
                            // The entry with the same name is removed and the edited bean is
                            // appended, so an edited sport moves to the end of the list. If no
                            // name matches, the bean is added as a new entry.
                            for (SportBean sportBean2 : datas) {
                                if (sportBean2.getName().equals(sportBean.getName())) {
                                    datas.remove(sportBean2);
                                    datas.add(sportBean);
                                    ishave = true;
                                    // The break is needed because the list was changed inside the
                                    // for-each loop; continuing would make the iterator throw
                                    // ConcurrentModificationException.
                                    break;
                                }
                            }
                            if (!ishave) {
                                datas.add(sportBean);
                            }

                            onDialogResultListener.onResult(null);
                            notifyDataSetChanged();

                        }
                    });
                }
            });
        }

    }

    /**
     * Food counterpart of MyQuickAdapterSport: same layout, same in-place removal and editing,
     * with the edit opening showDialogAddFood.
     */
    public class MyQuickAdapterCookBook extends QuickAdapter<FoodBean> {
        private List<FoodBean> datas;
        private Activity context;
        private OnDialogResultListener onDialogResultListener;

        public MyQuickAdapterCookBook(Activity context, List<FoodBean> datas, OnDialogResultListener onDialogResultListener) {
            super(datas);
            this.datas = datas;
            this.context = context;
            this.onDialogResultListener = onDialogResultListener;

        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_meals3;
        }

        @Override
        public void convert(VH vh, FoodBean data, int position) {
            TextView contentTxt = vh.getView(R.id.contentTxt);
            ImageView picImg = vh.getView(R.id.picImg);
            ImageView deleteImg = vh.getView(R.id.deleteImg);
            ImageView editImg = vh.getView(R.id.editImg);
            TextView nameTxt = vh.getView(R.id.nameTxt);
            TextView kcalTxt = vh.getView(R.id.kcalTxt);

            // The row energy is amount × inputamount / 100 × kcal, matching the food dialog.
            // Example: 50 × 2.0 / 100 × 120 = 120.0.
            kcalTxt.setText(Double.parseDouble(data.getAmount()) * Double.parseDouble(data.getInputamount()) / 100.0 * Double.parseDouble(data.getKcal()) + "");

            nameTxt.setText(data.getName());
            contentTxt.setText(data.getKcal() + "千卡");
            ImgLoad.LoadImgCornerRadius(data.getImage(), picImg, 10);

            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The removal uses the position captured at bind time, then the caller is told
                    // with null; this listener must not be null.
                    datas.remove(position);
                    notifyDataSetChanged();
                    onDialogResultListener.onResult(null);
                }
            });
            editImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new DialogUtils().showDialogAddFood(context, data, new OnDialogResultListener() {
                        @Override
                        public void onResult(Object o) {
                            FoodBean sportBean = (FoodBean) o;
                            Log.e("akuy_ssf", sportBean.toString());

                            boolean ishave = false;
                            for (FoodBean sportBean2 : datas) {
                                // The entry is matched by name, replaced and moved to the end, and
                                // the loop stops at once after the change for the same reason as
                                // in the sport adapter.
                                if (sportBean2.getName().equals(sportBean.getName())) {
                                    datas.remove(sportBean2);
                                    datas.add(sportBean);
                                    ishave = true;
                                    break;
                                }
                            }
                            if (!ishave) {
                                datas.add(sportBean);
                            }

                            onDialogResultListener.onResult(null);
                            notifyDataSetChanged();

                        }
                    });
                }
            });
        }

    }

    public void showDialogCookbook(Activity context, View view, List<FoodBean> datas, OnDialogResultListener onDialogResultListener) {
        // An empty or null list shows nothing at all.
        if (datas == null || datas.size() == 0)
            return;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_cookbook, null);
        // The popup is full width and 350 dp tall. It is focusable, so it takes key and touch
        // focus while open.
        final PopupWindow mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ScreenUtil.dip2px(350), true);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int ScreenHeight = dm.heightPixels;

        int[] local = new int[2];
        view.getLocationOnScreen(local);
        // contentView has not been laid out yet, so getHeight() returns 0, and y is the distance
        // from the anchor's top to the bottom of the screen. Example: a screen height of 2000 with
        // the anchor at 1800 gives y = 200, then 45 dp is added.
        int y = ScreenHeight - local[1] - contentView.getHeight();
        mPopWindow.showAtLocation(view, Gravity.BOTTOM, local[0], y + ScreenUtil.dip2px(45));
        ImageView closeImg = contentView.findViewById(R.id.closeImg);
        TextView titleTxt = contentView.findViewById(R.id.titleTxt);
        titleTxt.setText("已选食物");
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter edits the caller's list in place, so the caller sees removals and edits
        // without any copy being returned.
        MyQuickAdapterCookBook myQuickAdapterCookBook = new MyQuickAdapterCookBook(context, datas, onDialogResultListener);
        recyclerView.setAdapter(myQuickAdapterCookBook);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing reports null before the dismiss, so the caller can refresh from its
                // list.
                if (onDialogResultListener != null)
                    onDialogResultListener.onResult(null);
                mPopWindow.dismiss();
            }
        });
    }

    public void showDialogSports(Activity context, View view, List<SportBean> datas, OnDialogResultListener onDialogResultListener) {
        if (datas == null || datas.size() == 0)
            return;
        // Same popup as showDialogCookbook, with the sport adapter and title.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_cookbook, null);
        final PopupWindow mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ScreenUtil.dip2px(350), true);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int ScreenHeight = dm.heightPixels;

        int[] local = new int[2];
        view.getLocationOnScreen(local);
        int y = ScreenHeight - local[1] - contentView.getHeight();
        mPopWindow.showAtLocation(view, Gravity.BOTTOM, local[0], y + ScreenUtil.dip2px(45));
        ImageView closeImg = contentView.findViewById(R.id.closeImg);
        TextView titleTxt = contentView.findViewById(R.id.titleTxt);
        titleTxt.setText("已选运动");
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        MyQuickAdapterSport myQuickAdapterSport = new MyQuickAdapterSport(context, datas, onDialogResultListener);
        recyclerView.setAdapter(myQuickAdapterSport);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDialogResultListener != null)
                    onDialogResultListener.onResult(null);
                mPopWindow.dismiss();
            }
        });
    }


    public void showDialogpinglun(Activity context, String ordercode, List<GoodsOrderBean> goodsOrderBeanList, OnDialogResultListener onDialogResultListener) {
        // type 2 makes getPic2 the image handler while this dialog is the latest one opened;
        // tkcontext must be an OrderListActivity for uploads to reach the rows.
        type = 2;
        this.tkcontext = context;
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_pinglun);
        TextView codeTxt = rootView.findViewById(R.id.codeTxt);
        ImageView closeImg = rootView.findViewById(R.id.closeImg);
        TextView fabuTxt = rootView.findViewById(R.id.fabuTxt);
        codeTxt.setText("订单号：" + ordercode);


        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter holds the caller's beans, and the comment text, stars and images are written
        // into those beans as the user edits.
        myQuickAdapter_pl = new PingLunQuickAdapter(goodsOrderBeanList);
        recyclerView.setAdapter(myQuickAdapter_pl);
        Window window = rootView.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();
        rootView.setCanceledOnTouchOutside(false);
        // The registration ends with the dialog, so uploads that finish after it closes are not
        // delivered to this instance.
        rootView.setOnDismissListener(dialog -> EventBus.getDefault().unregister(this));
        fabuTxt.setOnClickListener(view -> {

            List<PingLunRequestBean> requestBeans = new ArrayList<>();
            for (GoodsOrderBean detailsBean : myQuickAdapter_pl.getData()) {
                // Only items with both comment text and at least one star are sent; the others are
                // skipped without a message.
                if (!CommonUtils.isEmpty(detailsBean.getPl_content()) && detailsBean.getStar() > 0) {
                    PingLunRequestBean requestBean = new PingLunRequestBean();
                    requestBean.setId(detailsBean.getId());
                    requestBean.setComment(detailsBean.getPl_content());
                    // The star mark is truncated to an int, so 3.5 becomes "3".
                    requestBean.setStars((int) detailsBean.getStar() + "");
                    List<PicBean> picBeans = new ArrayList<>();
                    for (String s : detailsBean.getImages()) {
                        picBeans.add(new PicBean(s));
                    }
                    ImagesBean imagesBean = new ImagesBean(picBeans);
                    // Each item's image paths are wrapped as PicBean entries in an ImagesBean,
                    // serialized to JSON, and stripped of newline characters before being sent as
                    // text.
                    String json = GsonUtil.getJson(imagesBean).replaceAll("\\n", "");
                    requestBean.setImages(json);
                    requestBeans.add(requestBean);
                }
            }

            if (requestBeans.size() <= 0) {
                ToastUtils.s("至少评论一件商品");
                return;
            }


            // On success the dialog closes and then the listener gets null. On failure the dialog
            // stays open.
            new InterfaceMode(context).shoporderEvaluate(requestBeans, new StringCallback() {
                @Override
                protected void onSuccess(String resultMsg) {

                    ToastUtils.s("评论成功");
                    rootView.dismiss();
                    if (onDialogResultListener != null)
                        onDialogResultListener.onResult(null);

                }
            });

        });
        closeImg.setOnClickListener(view -> {
            rootView.dismiss();
        });
    }

    /**
     * Review rows for showDialogpinglun. getData returns the list given to the constructor, which
     * the publish handler and getPic2 read.
     */
    public class PingLunQuickAdapter extends QuickAdapter<GoodsOrderBean> {
        List<GoodsOrderBean> datas;

        public List<GoodsOrderBean> getData() {
            return datas;
        }

        public PingLunQuickAdapter(List<GoodsOrderBean> datas) {
            super(datas);
            this.datas = datas;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_dialog_pl;
        }

        @Override
        public void convert(VH vh, GoodsOrderBean data, int postion) {
            // Holders are not recycled, so each row keeps its own views and the watcher stored in
            // the tag.
            vh.setIsRecyclable(false);
            TextView contentTxt = vh.getView(R.id.contentTxt);
            TextView priceTxt = vh.getView(R.id.priceTxt);
            StarBarView starBar = vh.getView(R.id.starBar);
            TextView sumTxt = vh.getView(R.id.sumTxt);
            EditText plEdit = vh.getView(R.id.plEdit);
            ImageView picImg = vh.getView(R.id.picImg);
            ImageView addImg = vh.getView(R.id.addImg);
            RecyclerView img_recyclerView = vh.getView(R.id.img_recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(tkcontext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            img_recyclerView.setLayoutManager(linearLayoutManager);
            // The image adapter wraps the row's own image list, so deletions here and additions
            // from getPic2 change the bean directly.
            ImgQuickAdapter imgadapter_pl = new ImgQuickAdapter(data.getImages());
            img_recyclerView.setAdapter(imgadapter_pl);
            imgadapter_pl.setActionListener(new ItemViewActionListener() {
                @Override
                public void onItemClick(int position, Object o) {
                    // The index comes from the image row's bind-time position.
                    data.getImages().remove(position);
                    imgadapter_pl.notifyDataSetChanged();
                }

                @Override
                public void onItemLongClick(int position, Object data) {

                }
            });

            priceTxt.setText("￥" + data.getPrice() + "\n  x" + data.getNumber());
            contentTxt.setText(data.getName());
            sumTxt.setText("合计：  ￥" + data.getSum());
            ImgLoad.LoadImgCornerRadius(data.getImgurl(), picImg, 12);

            addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The batch list is cleared and the row is remembered before the gallery
                    // opens, so getPic2 can put the uploaded paths into this row; 9 and 188 are
                    // passed to ImgLoad unchanged.
                    imagelist.clear();
                    mPlPosition = postion;
                    ImgLoad.getGalleryNoTailoring(tkcontext, true, 9, 188);
                }
            });
            if (plEdit.getTag() instanceof TextWatcher) {
                // drop the watcher attached when this view was bound before
                TextWatcher textWatcher = (TextWatcher) plEdit.getTag();
                plEdit.removeTextChangedListener(textWatcher);
            }
            // The text is loaded after the old watcher has been removed and before the new one is
            // added, so loading does not write into any bean's comment.
            plEdit.setText(data.getPl_content());
            TextWatcher textChangeListener = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String mString = plEdit.getText().toString().trim();
                    data.setPl_content(mString);
                }
            };
            plEdit.addTextChangedListener(textChangeListener);
            plEdit.setTag(textChangeListener);
            // The stored mark is restored on every bind, and each star change is written straight
            // back to the bean.
            starBar.setStarMark(data.getStar());
            starBar.setOnStarChangeListener(new StarBarView.OnStarChangeListener() {
                @Override
                public void onStarChange(float mark) {
                    data.setStar(mark);
                }
            });

        }

    }

    public void showDialogTuikuan(Activity context, List<GoodsOrderBean> goodsOrderBeanList) {
        // type 1 makes getPic1 the image handler while this dialog is the latest one opened.
        type = 1;
        this.tkcontext = context;
        // The list is cleared before the adapter wraps it, so every refund dialog starts without
        // images.
        stringList.clear();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        Dialog rootView = new Dialog(context, R.style.BottomDialog);
        rootView.setContentView(R.layout.dialog_tuikuan);
        RadioButton rb1 = rootView.findViewById(R.id.rb1);
        RadioButton rb2 = rootView.findViewById(R.id.rb2);
        ImageView addImg = rootView.findViewById(R.id.addImg);
        ImageView closeImg = rootView.findViewById(R.id.closeImg);
        TextView fabuTxt = rootView.findViewById(R.id.fabuTxt);
        EditText yuanyinEdit = rootView.findViewById(R.id.yuanyinEdit);
        RecyclerView img_recyclerView = rootView.findViewById(R.id.img_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        img_recyclerView.setLayoutManager(linearLayoutManager);
        imgadapter = new ImgQuickAdapter(stringList);
        img_recyclerView.setAdapter(imgadapter);
        imgadapter.setActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int position, Object o) {
                stringList.remove(position);
                imgadapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(int position, Object data) {

            }
        });
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        TuikuanQuickAdapter myQuickAdapter = new TuikuanQuickAdapter(R.layout.item_goods_order, goodsOrderBeanList);
        recyclerView.setAdapter(myQuickAdapter);
        Window window = rootView.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        rootView.show();
        rootView.setCanceledOnTouchOutside(false);
        // The registration ends on dismiss, so uploads finishing after the dialog closes are not
        // added.
        rootView.setOnDismissListener(dialog -> EventBus.getDefault().unregister(this));
        addImg.setOnClickListener(view -> {
            // Up to 9 images can be picked per batch; their upload results arrive in getPic1.
            ImgLoad.getGalleryNoTailoring(context, true, 9, 188);
        });
        fabuTxt.setOnClickListener(view -> {

            // This local String type shadows the int field type, so these assignments do not
            // change which PicUploadEvent handler runs.
            String type = "";
            if (rb1.isChecked())
                type = "RO";
            // rb2 is checked last, so it wins if both buttons report checked.
            if (rb2.isChecked())
                type = "RR";

            if (CommonUtils.isEmpty(type)) {
                ToastUtils.s("请选择退款类型");
                return;
            }

            String yuanyin = yuanyinEdit.getText().toString().trim();

            if (CommonUtils.isEmpty(yuanyin)) {
                ToastUtils.s("请输入退款原因");
                return;
            }

            List<TuiKuanRequestBean> requestBeans = new ArrayList<>();
            // Only rows toggled on are sent, and each one gets the same reason, refund type and
            // image JSON built from stringList.
            for (GoodsOrderBean detailsBean : myQuickAdapter.getData()) {
                if (detailsBean.isSelect()) {
                    TuiKuanRequestBean requestBean = new TuiKuanRequestBean();
                    requestBean.setId(detailsBean.getId());
                    requestBean.setRefundreason(yuanyin);
                    requestBean.setRefundtype(type);
                    List<PicBean> picBeans = new ArrayList<>();
                    for (String s : stringList) {
                        picBeans.add(new PicBean(s));
                    }
                    ImagesBean imagesBean = new ImagesBean(picBeans);
                    String json = GsonUtil.getJson(imagesBean).replaceAll("\\n", "");
                    requestBean.setRefundimages(json);
                    requestBeans.add(requestBean);
                }
            }

            if (requestBeans.size() <= 0) {
                ToastUtils.s("请选择商品");
                return;
            }


            // On success the after-sales screen is opened and the dialog closed; on failure the
            // dialog stays open.
            new InterfaceMode(context).shoporderRefund(requestBeans, new StringCallback() {
                @Override
                protected void onSuccess(String resultMsg) {

                    ToastUtils.s("申请成功");
                    Intent intent = new Intent(context, AfterSalesActivity.class);
                    context.startActivity(intent);
                    rootView.dismiss();

                }
            });

        });
        closeImg.setOnClickListener(view -> {
            rootView.dismiss();
        });
    }


    /**
     * Refund item rows; a tap flips the bean's select flag, which the submit handler reads.
     */
    public class TuikuanQuickAdapter extends BaseQuickAdapter<GoodsOrderBean, BaseViewHolder> {


        public TuikuanQuickAdapter(int layoutResId, List<GoodsOrderBean> data) {
            super(layoutResId, data);
        }


        @Override
        public void convert(BaseViewHolder baseViewHolder, GoodsOrderBean item) {
            int position = getItemPosition(item);
            TextView contentTxt = baseViewHolder.getView(R.id.contentTxt);
            TextView priceTxt = baseViewHolder.getView(R.id.priceTxt);
            TextView sumTxt = baseViewHolder.getView(R.id.sumTxt);
            ImageView picImg = baseViewHolder.getView(R.id.picImg);
            ImageView selectImg = baseViewHolder.getView(R.id.selectImg);

            priceTxt.setText("￥" + item.getPrice() + "\n  x" + item.getNumber());
            contentTxt.setText(item.getName());
            sumTxt.setText("合计：  ￥" + item.getSum());
            ImgLoad.LoadImgCornerRadius(item.getImgurl(), picImg, 12);

            if (item.isSelect()){
                selectImg.setImageResource(R.mipmap.icon_xz0);
            }else {
                selectImg.setImageResource(R.mipmap.icon_xz1);
            }

            baseViewHolder.getView(R.id.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is stored in the bean, so the choice survives rebinding, and a full
                    // rebind updates the icon.
                    item.setSelect(!item.isSelect());
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPic1(PicUploadEvent event) {
        // Runs for every PicUploadEvent while this instance is registered, but acts only for a
        // refund dialog opened from an OrderListActivity.
        if (!(tkcontext instanceof OrderListActivity))
            return;

        if (type != 1)
            return;

        // The progress dialog is closed for each event, success or failure, before the result is
        // checked.
        DialogMaker.dismissProgressDialog();
        if (event.isOK()) {
            stringList.add(event.getPic());
            // The refund image row is refreshed once stringList holds at least event.getNum()
            // paths, so a batch of 3 uploads into an empty list redraws on the third success.
            // Earlier successes only append.
            if (stringList.size() >= event.getNum()) {
                if (stringList != null && stringList.size() > 0) {

                    imgadapter.notifyDataSetChanged();
                }
            }
        } else {
            ToastUtils.s("图片上传失败！");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPic2(PicUploadEvent event) {
        // Mirror of getPic1 for the review dialog (type 2), with the same activity check.
        if (!(tkcontext instanceof OrderListActivity))
            return;

        if (type != 2)
            return;

        DialogMaker.dismissProgressDialog();
        if (event.isOK()) {
            imagelist.add(event.getPic());
            // The batch is copied only when its size equals event.getNum(). Example: with getNum()
            // of 2, the second success copies both paths into the row at mPlPosition.
            if (imagelist.size() == event.getNum()) {
                if (imagelist != null && imagelist.size() > 0) {
                    // mPlPosition must point at a row of the review adapter, which the add button
                    // of that row set before the gallery opened.
                    myQuickAdapter_pl.getData().get(mPlPosition).getImages().addAll(imagelist);
                    myQuickAdapter_pl.notifyDataSetChanged();
                }
            }
        } else {
            ToastUtils.s("图片上传失败！");
        }

    }

    /**
     * Thumbnail row for image paths. Its close icon reports the bound position and path to the
     * listener, and the listener removes the entry from the backing list.
     */
    public class ImgQuickAdapter extends QuickAdapter<String> {
        private ItemViewActionListener actionListener;

        public ImgQuickAdapter(List<String> datas) {
            super(datas);

        }


        private void setActionListener(ItemViewActionListener actionListener) {
            this.actionListener = actionListener;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.dialog_item_img;
        }

        @Override
        public void convert(VH vh, String data, int position) {

            ImageView imageView = vh.getView(R.id.img);
            ImageView closeImg = vh.getView(R.id.closeImg);

            ImgLoad.LoadImg(data, imageView);

            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the close icon does nothing.
                    if (actionListener != null)
                        actionListener.onItemClick(position, data);
                }
            });


        }

    }


}
