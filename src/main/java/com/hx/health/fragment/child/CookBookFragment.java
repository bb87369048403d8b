/*
 * Loads the recipes that match a title passed as an argument and shows them in a two-column grid.
 * Tapping a recipe toggles its selected flag. getSelectedData lets a caller collect the recipes
 * that are currently selected. No request is made when the title is missing or empty.
 */
package com.hx.health.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.CookBookDataBean;
import com.hx.health.fragment.BaseFragment;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringAllCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.ToastUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CookBookFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter. Each item's style flag holds its selection state, which
     * getSelectedData reads back.
     */
    private List<CookBookDataBean.DataBean.DataListBean> mData=new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;
    /**
     * Starts as an empty string. If the arguments contain no "title" key, getString may leave it
     * null, and the isEmpty check in initData handles that case.
     */
    String title="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_trends, null);
        return view;
    }

    @Override
    protected void onNewCreate() {
        // The title has to be read before initData runs, because initData uses it as the query.
        Bundle arguments = getArguments();
        if (arguments!=null){
            title=arguments.getString("title");
        }
        initView();
        initData();
    }

    @Override
    protected void initView() {
        recyclerView=findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // PictureSelector's decoration with 2 columns, 20 px spacing, and spacing applied to the
        // outer edges as well.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
        myQuickAdapter = new MyQuickAdapter(mData );
        recyclerView.setAdapter(myQuickAdapter);

    }

    @Override
    protected void initData() {
        // No query is sent without a title, so the grid stays empty.
        if (CommonUtils.isEmpty(title)){
            return;
        }
        new InterfaceMode(mActivity).getCookbookByAllParams(title, new StringAllCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                CookBookDataBean responseMsg = GsonUtil.getModel(resultMsg, CookBookDataBean.class);
                // Only code 200 replaces the list. Any other code shows the server's message and
                // leaves the current items in place.
                if (responseMsg.getCode()==200){
                    mData.clear();
                    mData.addAll(responseMsg.getData().getDataList());
                    myQuickAdapter.notifyDataSetChanged();
                }else {
                    ToastUtils.s(responseMsg.getMessage());
                }
            }
        });
    }

    public class MyQuickAdapter extends QuickAdapter<CookBookDataBean.DataBean.DataListBean> {
        public MyQuickAdapter(List<CookBookDataBean.DataBean.DataListBean> datas) {
            super(datas);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_cookbook;
        }

        @Override
        public void convert(VH holder, CookBookDataBean.DataBean.DataListBean item,final int position) {
            TextView contentTxt=holder.getView(R.id.contentTxt);
            ImageView styleImg=holder.getView(R.id.styleImg);
            ImageView picImg=holder.getView(R.id.picImg);
            contentTxt.setText(item.getName());
            ImgLoad.LoadImgCornerRadius(item.getCookbook_picture(),picImg,15);
            // Selected recipes show icon_xz2 and unselected ones show icon_xz1.
            if (item.isStyle()){
                styleImg.setImageResource(R.mipmap.icon_xz2);
            }else {
                styleImg.setImageResource(R.mipmap.icon_xz1);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the shared item object itself, so getSelectedData sees the
                    // change without any copy being made.
                    if (item.isStyle()){
                        item.setStyle(false);
                    }else {
                        item.setStyle(true);
                    }
                    // Rebinds every cell so the tapped recipe's icon reflects its new state.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns a new list of the items whose flag is set, in display order. It is empty if nothing
     * is selected or nothing has loaded.
     */
    public List<CookBookDataBean.DataBean.DataListBean> getSelectedData(){
        List<CookBookDataBean.DataBean.DataListBean> list=new ArrayList<>();
        for (CookBookDataBean.DataBean.DataListBean item:mData) {
            if (item.isStyle()){
                list.add(item);
            }
        }
        return list;
    }
}
