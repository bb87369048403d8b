/*
 * Shows the reviews for one goods item. onNewCreate reads the "kind" and "id" arguments, initView
 * binds MyQuickAdapter to mData, and initData passes 100, kind and id to
 * InterfaceMode.goodsEvaluate and refills mData from the JSON reply. Each row shows the reviewer's
 * nickname, avatar, text, time and star mark, plus a four-column grid of attached pictures drawn
 * by MyQuickAdapter2. Tapping a picture opens ImageZoom with that picture and all of the review's
 * pictures.
 */
package com.hx.health.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.EvaluateBean;
import com.hx.health.bean.PicBean;
import com.hx.health.fragment.BaseFragment;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.ScreenUtil;
import com.hx.health.widget.StarBarView;
import com.hx.health.widget.imagezoom.util.ImageZoom;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ReviewFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private MyQuickAdapter myQuickAdapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place on each load.
     */
    private List<EvaluateBean> mData = new ArrayList<>();
    String kind = "";
    String id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_review, null);
        return view;
    }

    @Override
    protected void onNewCreate() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            kind = arguments.getString("kind");
            id = arguments.getString("id");
        }
        initView();
        initData();
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        myQuickAdapter = new MyQuickAdapter(R.layout.item_review, mData);
        AppUtils.setEmptyView(myQuickAdapter, mActivity);
        recyclerView.setAdapter(myQuickAdapter);
    }

    @Override
    protected void initData() {
        InterfaceMode interfaceMode = new InterfaceMode(null);
        interfaceMode.goodsEvaluate(100, kind, id, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty reply returns without touching mData, so previously loaded reviews stay
                // on screen.
                if (CommonUtils.isEmpty(resultMsg)) {
                    return;
                }
                List<EvaluateBean> beans = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<EvaluateBean>>() {
                }.getType());
                mData.clear();
                mData.addAll(beans);
                myQuickAdapter.notifyDataSetChanged();
            }
        });
    }


    public class MyQuickAdapter extends BaseQuickAdapter<EvaluateBean, BaseViewHolder> {
        public MyQuickAdapter(int layoutResId, List<EvaluateBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder holder, EvaluateBean data) {
            getItemPosition(data);
            TextView contentTxt = holder.getView(R.id.contentTxt);
            TextView timeTxt = holder.getView(R.id.timeTxt);
            TextView nameTxt = holder.getView(R.id.nameTxt);
            ImageView headImg = holder.getView(R.id.headImg);
            StarBarView starBarView = holder.getView(R.id.starBar);
            // stars arrives as a string and is parsed here, e.g. "4.5" gives 4.5f. A non-numeric
            // value makes Float.parseFloat throw NumberFormatException, and a null value makes it
            // throw NullPointerException.
            starBarView.setStarMark(Float.parseFloat(data.getStars()));
            starBarView.setIntegerMark(false);
            RecyclerView recycleView = holder.getView(R.id.recycleview);

            nameTxt.setText(data.getUsernickname());
            contentTxt.setText(data.getComment());
            timeTxt.setText(data.getCreatetime());
            ImgLoad.LoadImgCirclePic(data.getUserwechatimg(), headImg);
            // The grid layout manager is replaced on every bind; its four columns match the span
            // count of the spacing decoration below.
            recycleView.setLayoutManager(new GridLayoutManager(mActivity, 4));
            // recycled holders already carry the spacing decoration
            if (recycleView.getItemDecorationCount() == 0) {
                // ScreenUtil.dip2px converts the 20 dp spacing to pixels before the decoration
                // uses it.
                recycleView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtil.dip2px(20), false));
            }
            if (data.getImagesList() != null && data.getImagesList().size() > 0) {
                MyQuickAdapter2 myQuickAdapter2 = new MyQuickAdapter2(data.getImagesList());
                recycleView.setAdapter(myQuickAdapter2);
            } else {
                // Removing the adapter clears pictures left over from a recycled row whose review
                // has none.
                recycleView.setAdapter(null);
            }

        }

    }

    public class MyQuickAdapter2 extends QuickAdapter<PicBean> {
        /**
         * Holds every picture's file URL in list order, so the zoom viewer gets the review's full
         * set, not just the tapped picture.
         */
        List<String> pics = new ArrayList<>();

        public MyQuickAdapter2(List<PicBean> datas) {
            super(datas);
            // A null or empty list leaves pics empty instead of throwing in the loop.
            if (datas != null && datas.size() > 0) {
                for (PicBean bean : datas) {
                    pics.add(bean.getFile());
                }
            }
        }


        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_pic;
        }

        @Override
        public void convert(VH holder, PicBean data, final int position) {
            ImageView picImg = holder.getView(R.id.picImg);
            ImgLoad.LoadImgCornerRadius(data.getFile(), picImg, 10);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the tapped file together with the full list, so the viewer can show
                    // the other pictures of the same review.
                    ImageZoom.show(mActivity, data.getFile(), pics);
                }
            });
        }
    }


}
