/*
 * Lists the user's favourited videos in a two-column grid. initView attaches an adapter backed by
 * the mData list and sets an empty view. initData requests the list through InterfaceMode, parses
 * the JSON into VideoBean objects and replaces the contents of mData before notifying the adapter.
 * Each cell shows the video's name and its cover with rounded corners, and tapping a cell opens
 * VideoDetailsActivity with that bean.
 */
package com.hx.health.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.home.VideoDetailsActivity;
import com.hx.health.bean.VideoBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;

import java.util.ArrayList;
import java.util.List;

public class VideoCollectListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * The adapter is built on this same list instance, so the list must be changed in place and
     * never reassigned, or the grid would stop seeing updates.
     */
    private List<VideoBean> mData=new ArrayList<>();
    private MyQuickAdapter myQuickAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_videolist;
    }

    @Override
    protected void initView() {
        setTitleStr("视频收藏");
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        myQuickAdapter=new MyQuickAdapter(R.layout.item_videolsit,mData);
        // The empty view is shown while mData has no items, including before the first response
        // arrives.
        AppUtils.setEmptyView(myQuickAdapter,mContext);
        recyclerView.setAdapter(myQuickAdapter);
    }

    @Override
    protected void initData() {
        getData();
    }


    private void getData() {
        new InterfaceMode(mContext).videoCollectLsit(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty response returns early, so the previous items, or the empty view, stay
                // on screen.
                if (CommonUtils.isEmpty(resultMsg)) {
                    return;
                }
                List<VideoBean> list= GsonUtil.jsonToArrayList(resultMsg,new TypeToken<List<VideoBean>>(){}.getType());
                // Clearing and refilling keeps the list instance the adapter holds, and one full
                // notify redraws the grid.
                mData.clear();
                mData.addAll(list);
                myQuickAdapter.notifyDataSetChanged();
            }
        });
    }





    /**
     * The adapter is an inner class so its click handler can call the activity's startActivity and
     * read its mContext.
     */
    public class MyQuickAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
        public MyQuickAdapter(int layoutResId, @Nullable List<VideoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoBean data) {
            ImageView picImg=helper.getView(R.id.picImg);
            TextView contentTxt=helper.getView(R.id.contentTxt);

            contentTxt.setText(data.getName());
            ImgLoad.LoadImgCornerRadius(data.getImages(),picImg,10);

            // The listener is set again on every bind and captures the bound item, so a recycled
            // cell always opens the video it is currently showing.
            helper.getView(R.id.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(VideoCollectListActivity.this.mContext, VideoDetailsActivity.class);
                    // The whole bean goes into the intent under the key "data", so VideoBean must
                    // be Serializable or Parcelable for this putExtra call to compile.
                    intent.putExtra("data",data);
                    startActivity(intent);
                }
            });

        }
    }
}
