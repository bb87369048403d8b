/*
 * Lists the user's saved addresses and lets each row be edited, made the default or deleted. The
 * list is fetched again in every onResume, so coming back from AddressCreateActivity after an add
 * or edit shows the server's current list. initData does nothing. mData is the one list handed to
 * the adapter. The default and delete callbacks change it in place and redraw, without fetching
 * again.
 */
package com.hx.health.activity.mall;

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
import com.hx.health.bean.AddressBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//地址管理
public class AddressManageActivity extends BaseActivity {

    private TextView addAddressTxt;
    private RecyclerView recyclerView;
    /**
     * The same list object is given to the adapter. Loading, setting a default and deleting all
     * change it in place, then call notifyDataSetChanged.
     */
    private List<AddressBean> mData = new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void initView() {
        setTitleStr("地址管理");

        addAddressTxt = findViewById(R.id.addAddressTxt);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter = new MyQuickAdapter(R.layout.item_address, mData);
        AppUtils.setEmptyView(myQuickAdapter, mContext);
        recyclerView.setAdapter(myQuickAdapter);

        addAddressTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "data" extra is attached, so the create screen starts blank and saves with an
                // empty id.
                StartActivity(AddressCreateActivity.class);
            }
        });
    }

    @Override
    protected void initData() {

    }



    /**
     * An empty response leaves the current rows untouched. Otherwise the parsed list is reversed
     * and then replaces mData's contents, so a server order of [A, B, C] is shown as C, B, A.
     */
    private void getAllData() {
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.addressList(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (CommonUtils.isEmpty(resultMsg)) {
                    return;
                }
                List<AddressBean> tempData = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<AddressBean>>() {
                }.getType());
                Collections.reverse(tempData);
                mData.clear();
                mData.addAll(tempData);
                myQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds one row per AddressBean and attaches the edit, set-default and delete handlers to that
     * row's bean.
     */
    public class MyQuickAdapter extends BaseQuickAdapter<AddressBean,BaseViewHolder> {

        public MyQuickAdapter(int layoutResId, List<AddressBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, AddressBean data) {
            // The position is captured when the row is bound. The default and delete callbacks
            // use the bound item instead of this index.
            int postion = getItemPosition(data);

            TextView contentTxt = holder.getView(R.id.contentTxt);
            TextView nameTxt = holder.getView(R.id.nameTxt);
            TextView phoneTxt = holder.getView(R.id.phoneTxt);
            ImageView xuanzeImg = holder.getView(R.id.xuanzeImg);
            View morenView = holder.getView(R.id.morenView);
            View bianjiView = holder.getView(R.id.bianjiView);
            View deleteView = holder.getView(R.id.deleteView);

            //0=未选中，1=选中
            if (data.getDefau()!=null&&data.getDefau().equals("1")){
                xuanzeImg.setImageResource(R.mipmap.icon_xz0);
            }else {
                xuanzeImg.setImageResource(R.mipmap.icon_xz1);
            }
            // The row shows the street address only. The region string saved with it is not
            // displayed here.
            contentTxt.setText(data.getAddress());
            phoneTxt.setText(data.getMobile());
            nameTxt.setText(data.getReceiver());

            bianjiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddressCreateActivity.class);
                    // The whole bean is passed, so the create screen prefills every field and
                    // saves back with the same id.
                    intent.putExtra("data", data);
                    startActivity(intent);
                }
            });
            morenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current default does nothing and sends no request.
                    if (data.getDefau()!=null&&data.getDefau().equals("1")){
                        return;
                    }
                    InterfaceMode interfaceMode = new InterfaceMode(null);
                    interfaceMode.addressDefu(data.getId(), new StringCallback() {
                        @Override
                        protected void onSuccess(String resultMsg) {
                            // The toast shows whatever text the server returned.
                            ToastUtils.s(resultMsg);
                            // Every loaded address becomes "0" and the one with this id "1", even
                            // after a reload. This leaves exactly one default locally.
                            for (AddressBean addressBean : mData) {
                                addressBean.setDefau(addressBean.getId().equals(data.getId()) ? "1" : "0");
                            }
                            myQuickAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InterfaceMode interfaceMode = new InterfaceMode(null);
                    // The delete request goes out as soon as the view is tapped. Rows change only
                    // after the server reports success.
                    interfaceMode.addressRemove(data.getId(), new StringCallback() {
                        @Override
                        protected void onSuccess(String resultMsg) {
                            ToastUtils.s(resultMsg);
                            // Removes the bound item, then redraws the whole
                            // list.
                            mData.remove(data);
                            myQuickAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the load here rather than in initData refreshes the list each time the screen
        // comes back into view.
        getAllData();
    }
}
