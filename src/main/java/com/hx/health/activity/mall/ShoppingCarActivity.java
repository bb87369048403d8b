/*
 * Shows the user's shopping cart as a list, totals the selected rows, and lets the user change
 * quantities, delete rows or send the selected rows to a buy dialog. The cart is fetched from the
 * server into mData on each resume. mData is shared by the activity and its inner adapter. After
 * each change, the adapter calls the activity's item listener, which recomputes the total and the
 * select-all icon from mData. The title-bar button toggles edit mode, which switches the submit
 * button between checkout and bulk delete and swaps each row's normal and edit views.
 */
package com.hx.health.activity.mall;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.adapter.ItemViewActionListener;
import com.hx.health.bean.AddressBean;
import com.hx.health.bean.GoodsDetailsBean;
import com.hx.health.bean.ShopCarBean;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.ralrabex.devices.ble.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCarActivity extends BaseActivity {

    private View jiesuanDataView;
    private ImageView selectallImg;
    private TextView totalpriceTxt, submitTxt;
    private MyQuickAdapter myQuickAdapter;
    private RecyclerView mRecycleView;
    private boolean editStyle = false;
    /**
     * Passed to the adapter's constructor and always updated in place (clear, add, remove)
     * followed by a notify call on the adapter.
     */
    private List<ShopCarBean> mData=new ArrayList<>();
    /**
     * Default address found by getAddressData; stays null until that request finds one, and
     * checkout then passes a new empty AddressBean instead.
     */
    private AddressBean addressBean;


    @Override
    protected void initView() {
        setTitleStr("购物车");

        totalpriceTxt = findViewById(R.id.totalpriceTxt);
        submitTxt = findViewById(R.id.submitTxt);
        selectallImg = findViewById(R.id.selectallImg);

        jiesuanDataView = findViewById(R.id.jiesuanDataView);

        mRecycleView=findViewById(R.id.recyclerView);
        // A grid with a span count of 1 lays the rows out as a single-column list.
        mRecycleView.setLayoutManager(new GridLayoutManager( mContext,1));
        // The adapter starts in normal mode because editStyle is still false here.
        myQuickAdapter=new MyQuickAdapter(editStyle,R.layout.item_shop_car, mData);
        AppUtils.setEmptyView(myQuickAdapter,mContext);
        mRecycleView.setAdapter(myQuickAdapter);

        setRightTxt("编辑");
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editStyle) {
                    setRightTxt("编辑");
                    editStyle = false;
                    submitTxt.setText("结算");
                    // In normal mode the submit button reads checkout and the total area is shown
                    // again.
                    jiesuanDataView.setVisibility(View.VISIBLE);
                }else{
                    setRightTxt("完成");
                    editStyle = true;
                    submitTxt.setText("删除");
                    // INVISIBLE rather than GONE hides the total area while keeping its space in
                    // the layout.
                    jiesuanDataView.setVisibility(View.INVISIBLE);
                }
                // The adapter keeps its own copy of the flag, so it must be told here or rows
                // would keep their old view.
                myQuickAdapter.setEditStyle(editStyle);
            }
        });




        // This listener is the single recompute hook: the adapter calls it after select, quantity
        // and delete changes, and getData calls it with -1 and null after a reload, so the
        // position and data arguments are not used.
        myQuickAdapter.setActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int position, Object data) {
                float price = 0;
                // Starts true, so an empty cart shows the select-all icon checked and a total of
                // ￥0.0.
                boolean selectAll = true;
                for (ShopCarBean shopCarBean:mData){
                    if (shopCarBean.isSelect()) {
                        // Line total is unit price times quantity, both parsed from strings; for
                        // example, price "12.5" with amount "3" adds 37.5.
                        price += Float.parseFloat(shopCarBean.getGoodsprice()) * Integer.parseInt(shopCarBean.getGoodsamount());
                    } else {
                        selectAll = false;
                    }
                }
                totalpriceTxt.setText("￥" + price);

                if (selectAll) {
                    selectallImg.setImageResource(R.mipmap.icon_qx2);
                }else{
                    selectallImg.setImageResource(R.mipmap.icon_qx1);
                }

            }

            @Override
            public void onItemLongClick(int position, Object data) {

            }
        });

        setClickListeners();
    }

    private void setClickListeners(){
        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read from the button's own label, which the edit toggle sets to the
                // delete text in edit mode.
                if (submitTxt.getText().toString().equals("删除")) {

                    // Builds a comma-separated id list by prefixing each selected id with a comma
                    // and then cutting the first one; ids 5 and 8 give ",5,8", then "5,8".
                    String strids = "";
                    for (ShopCarBean shopCarBean:mData){
                        if (shopCarBean.isSelect()) {
                            strids += ("," + shopCarBean.getId());
                        }
                    }
                    // Nothing selected: no request is sent.
                    if (strids.equals("")){
                        return;
                    }
                    strids = strids.substring(1);

                    new InterfaceMode(mContext).shopcartRemove(strids, new StringCallback() {
                        @Override
                        protected void onSuccess(String resultMsg) {
                            // After a bulk delete the whole cart is reloaded from the server
                            // instead of removing rows locally; the reload recomputes the total.
                            getData();
                        }
                    });


                } else {

                    // Checkout path: each selected row is copied into a GoodsDetailsBean for the
                    // buy dialog.
                    List<GoodsDetailsBean> ls = new ArrayList<>();
                    for (ShopCarBean shopCarBean:mData){
                        if (shopCarBean.isSelect()) {
                            GoodsDetailsBean goodsDetailsBean = new GoodsDetailsBean();
                            goodsDetailsBean.setImages(shopCarBean.getImages2());
                            // goodsid holds the goods id at index 0 and its name at index 1
                            goodsDetailsBean.setId(shopCarBean.getGoodsid().get(0));
                            goodsDetailsBean.setName(shopCarBean.getGoodsid().get(1));
                            goodsDetailsBean.setPrice(shopCarBean.getGoodsprice());
                            goodsDetailsBean.setFreight(shopCarBean.getGoodsfreight());
                            goodsDetailsBean.setGoodsamount(shopCarBean.getGoodsamount());
                            ls.add(goodsDetailsBean);
                        }
                    }
                    // The dialog opens only when at least one row is selected.
                    if (ls.size() > 0) {
                        new DialogUtils().showDialogBuy(ShoppingCarActivity.this, addressBean == null ? new AddressBean() : addressBean, ls);
                    }
                }
            }
        });

        // Marks every row selected and computes the total itself, then sets the all-selected icon
        // directly without going through the item listener.
        selectallImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float price = 0;
                for (ShopCarBean shopCarBean:mData){
                    shopCarBean.setSelect(true);
                    price += Float.parseFloat(shopCarBean.getGoodsprice()) * Integer.parseInt(shopCarBean.getGoodsamount());
                }
                myQuickAdapter.notifyDataSetChanged();
                totalpriceTxt.setText("￥" + price);
                selectallImg.setImageResource(R.mipmap.icon_qx2);
            }
        });


    }
    @Override
    protected void initData() {
        // The address is requested from initData, while the cart is reloaded from onResume.
        getAddressData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up cart changes made while this screen was in the
        // background.
        getData();
    }
    public void getData(){
        new InterfaceMode(mContext).shopcartList(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty response is treated as an empty cart.
                if (CommonUtils.isEmpty(resultMsg)){
                    mData.clear();
                    // Adapter updates are posted through ThreadUtil.runOnMain. onItemClick(-1,
                    // null) then recomputes the total and icon for the new contents.
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            myQuickAdapter.notifyDataSetChanged();
                            myQuickAdapter.actionListener.onItemClick(-1, null);
                        }
                    });
                }else{
                    // The response is parsed as a JSON array of cart rows.
                    List<ShopCarBean>ls=GsonUtil.jsonToArrayList(resultMsg,new TypeToken<List<ShopCarBean>>() {}.getType());
                    // Contents are replaced, not appended, so repeated resumes do not duplicate
                    // rows.
                    mData.clear();
                    mData.addAll(ls);
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            myQuickAdapter.notifyDataSetChanged();
                            myQuickAdapter.actionListener.onItemClick(-1, null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Keeps the address whose defau field is "1". If several match, the last one in the list wins.
     * If none match, addressBean keeps its previous value.
     */
    private void getAddressData(){
        new InterfaceMode(null).addressList(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (CommonUtils.isEmpty(resultMsg)){
                    return;
                }
                List<AddressBean>lsAddress=GsonUtil.jsonToArrayList(resultMsg,new TypeToken<List<AddressBean>>() {}.getType());
                for (AddressBean addressBean1:lsAddress) {
                    if (addressBean1.getDefau().equals("1")) {
                        addressBean = addressBean1;
                    }
                }
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_shopping_car;
    }

    /**
     * Binds each cart row and sends its quantity, delete and select actions back to the activity
     * through actionListener.
     */
    public class MyQuickAdapter extends BaseQuickAdapter<ShopCarBean, BaseViewHolder> {

        private ItemViewActionListener actionListener;
        /**
         * Own copy of the edit flag, set by the constructor or setEditStyle.
         */
        boolean editStyle;

        /**
         * This constructor leaves editStyle false.
         */
        public MyQuickAdapter(int layoutResId, List<ShopCarBean> data) {
            super(layoutResId, data);
        }

        /**
         * Stores the flag and redraws every row so each one swaps between its normal and edit
         * views.
         */
        public void setEditStyle(boolean _editStyle) {
            editStyle = _editStyle;
            notifyDataSetChanged();
        }

        public MyQuickAdapter(boolean _editStyle, int layoutResId, List<ShopCarBean> datas) {
            super(layoutResId, datas);
            editStyle = _editStyle;
        }

        @Override
        public void convert(BaseViewHolder helper, final ShopCarBean data) {
            // The position is read once at bind time and captured by the click handlers below. It
            // is only passed on to the listener.
            final int position = getItemPosition(data);
            ImageView selectImg = helper.getView(R.id.selectImg);
            ImageView picImg = helper.getView(R.id.picImg);
            TextView contentTxt = helper.getView(R.id.contentTxt);
            TextView price1Txt = helper.getView(R.id.price1Txt);
            TextView price2Txt = helper.getView(R.id.price2Txt);
            TextView jianTxt = helper.getView(R.id.jianTxt);
            TextView jiaTxt = helper.getView(R.id.jiaTxt);
            TextView numTxt = helper.getView(R.id.numTxt);
            TextView shoucangTxt = helper.getView(R.id.shoucangTxt);
            TextView deleteTxt = helper.getView(R.id.deleteTxt);

            View editView = helper.getView(R.id.editView);
            View normalView = helper.getView(R.id.normalView);
            View shoucangView = helper.getView(R.id.shoucangView);
            View deleteView = helper.getView(R.id.deleteView);

            // Index 1 of goodsid is shown as the item name.
            contentTxt.setText(data.getGoodsid().get(1));
            // Edit mode shows editView and hides normalView; normal mode does the reverse.
            if (editStyle) {
                editView.setVisibility(View.VISIBLE);
                normalView.setVisibility(View.GONE);
            } else {
                editView.setVisibility(View.GONE);
                normalView.setVisibility(View.VISIBLE);
            }
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Single-row delete sends just this row's id, unlike the bulk delete, which
                    // sends a comma list.
                    new InterfaceMode(mContext).shopcartRemove(data.getId(), new StringCallback() {
                        @Override
                        protected void onSuccess(String resultMsg) {
                            // Found by id, so a cart reloaded meanwhile loses the deleted item too.
                            for (int i = 0; i < mData.size(); i++) {
                                if (mData.get(i).getId().equals(data.getId())) {
                                    mData.remove(i);
                                    break;
                                }
                            }
                            // Redraw then recompute, so the total drops the deleted row's amount.
                            MyQuickAdapter.this.notifyDataSetChanged();
                            actionListener.onItemClick(position, data);
                        }
                    });

                }
            });

            // Only the first image is loaded, with a corner radius of 12; with no images the view
            // is cleared.
            if (data.getImages().length > 0) {
                ImgLoad.LoadImgCornerRadius(data.getImages()[0], picImg, 12);
            } else {
                picImg.setImageDrawable(null);
            }
            if (data.isSelect()) {
                selectImg.setImageResource(R.mipmap.icon_qx2);
            } else {
                selectImg.setImageResource(R.mipmap.icon_qx1);
            }
            // The amount is kept as a string and shown as is.
            numTxt.setText("" + data.getGoodsamount());
            price1Txt.setText("￥" + data.getGoodsprice());
            // Row subtotal; for example, price "9.9" and amount "2" show ￥19.8.
            price2Txt.setText("￥" + Float.parseFloat(data.getGoodsprice()) * Integer.parseInt(data.getGoodsamount()));

            // The minus button is dimmed at a quantity of 1 or less, the same limit its click
            // handler enforces.
            if (Integer.parseInt(data.getGoodsamount()) <= 1) {
                jianTxt.setTextColor(mContext.getResources().getColor(R.color.line));
            } else {
                jianTxt.setTextColor(mContext.getResources().getColor(R.color.col_353535));
            }

            jianTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Keeps the quantity at 1 or more; removing a row goes through delete instead.
                    if (Integer.parseInt(data.getGoodsamount()) <= 1) {
                        return;
                    }
                    // The new amount is computed from the current one, but data is changed only in
                    // the success callback, so the shown quantity stays unchanged until the server
                    // accepts it.
                    String num = "" + (Integer.parseInt(data.getGoodsamount()) - 1);
                    // Arguments are the cart row id, the goods id from goodsid index 0, and the
                    // new amount.
                    new InterfaceMode(mContext).shopcartSave(data.getId(), data.getGoodsid().get(0), num, new StringCallback() {
                        @Override
                        protected void onSuccess(String resultMsg) {
                            data.setGoodsamount(num);
                            MyQuickAdapter.this.notifyDataSetChanged();
                            if (actionListener != null) {
                                actionListener.onItemClick(position, data);
                            }

                        }
                    });
                }
            });


            jiaTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No upper limit is checked on the client side.
                    String num = "" + (Integer.parseInt(data.getGoodsamount()) + 1);
                    new InterfaceMode(mContext).shopcartSave(data.getId(), data.getGoodsid().get(0), num, new StringCallback() {
                        @Override
                        protected void onSuccess(String resultMsg) {
                            data.setGoodsamount(num);
                            MyQuickAdapter.this.notifyDataSetChanged();

                            if (actionListener != null) {
                                actionListener.onItemClick(position, data);
                            }
                        }
                    });
                }
            });

            selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is toggled locally only, with no server request. The listener then
                    // recomputes the total and select-all icon.
                    data.setSelect(!data.isSelect());
                    MyQuickAdapter.this.notifyDataSetChanged();
                    if (actionListener != null) {
                        actionListener.onItemClick(position, data);
                    }
                }
            });
        }

        /**
         * Private, but reachable from the enclosing activity because this is an inner class.
         */
        private void setActionListener(ItemViewActionListener _actionListener) {
            actionListener = _actionListener;
        }
    }


}
