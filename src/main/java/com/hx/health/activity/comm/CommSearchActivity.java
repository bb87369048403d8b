/*
 * Searches posts by text and shows the results in a two-column staggered grid. A search starts
 * from the search button or the keyboard's search action. getData hides the keyboard, calls
 * articleDiscoversName, replaces mData with the parsed results and refreshes the adapter. Each
 * cell shows a title or content, the author's nickname and avatar, and the first image sized to
 * the column width. Tapping the avatar opens TrendsHomePageActivity for that user, and tapping a
 * cell opens CommListActivity on the whole result list at that cell with type 3.
 */
package com.hx.health.activity.comm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.TrendsBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringErrorCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.ScreenUtil;
import com.hx.health.utils.ToastUtils;
import com.hx.health.utils.ViewUtils;

import org.jetbrains.annotations.NotNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommSearchActivity extends BaseActivity {
    private ImageView fanhuiImg;
    private TextView searchTxt;
    private EditText searchEdit;
    private RecyclerView recyclerView;
    private MyQuickAdapter myQuickAdapter;
    private List<TrendsBean> mData = new ArrayList<>();

    @Override
    protected void initView() {
        setTitleVisible(View.GONE);
        searchTxt = findViewById(R.id.searchTxt); //搜索按钮
        searchEdit = findViewById(R.id.searchEdit); //输入内容
        fanhuiImg = findViewById(R.id.fanhuiImg); //返回按钮
        recyclerView = findViewById(R.id.recyclerView);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the manager does not move items to fill gaps itself. Calling
        // invalidateSpanAssignments on every scroll makes it reassign columns as cells change
        // height once their images load.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are turned off and the change duration is zero, so rebinding cells
        // after notifyDataSetChanged does not cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        myQuickAdapter = new MyQuickAdapter(R.layout.item_find, mData);
        recyclerView.setAdapter(myQuickAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager.invalidateSpanAssignments();
            }
        });
        setClickListeners();
    }

    @Override
    protected void initData() {

    }

    private void setClickListeners() {
        fanhuiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed first, so whitespace-only input counts as empty and only
                // shows a toast without a request.
                String searchStr = searchEdit.getText().toString().trim();
                if (CommonUtils.isEmpty(searchStr)) {
                    ToastUtils.s("请输入内容");
                    return;
                } else {
                    // 请求筛选数据接口
                    getData(searchStr);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed by returning true; any other
                // action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchStr = searchEdit.getText().toString().trim();
                    String sss = searchEdit.getText().toString().trim();
                    if (CommonUtils.isEmpty(sss)) {
                        ToastUtils.s("请输入内容");
                        return true;
                    } else {
                        // 请求筛选数据接口
                        getData(sss);
                    }
                    return true;
                }
                return false;
            }
        });

    }

    // 内容数据列表
    public class MyQuickAdapter extends BaseQuickAdapter<TrendsBean, BaseViewHolder> {
        public MyQuickAdapter(int layoutResId, @Nullable List<TrendsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder helper, final TrendsBean data) {
            ImageView headImg = helper.getView(R.id.headImg);
            final ImageView picImg = helper.getView(R.id.img);
            TextView nameTxt = helper.getView(R.id.nameTxt);
            TextView contentTxt = helper.getView(R.id.contentTxt);
            picImg.setVisibility(View.GONE);
            // Tags the image view with the bean it is bound to, so the asynchronous Glide callback
            // can tell whether a recycled view now shows another post.
            picImg.setTag(R.id.img, data);
            // The position is captured at bind time and used later by the cell click as
            // CommListActivity's starting index.
            int items = getItemPosition(data);

            // 设置数据
            if (CommonUtils.isEmpty(data.getName())) {
                contentTxt.setText(data.getContent()); //内容
            } else {
                contentTxt.setText(data.getName());//标题
            }

            // 判断是否隐藏标题和内容模块
            if (CommonUtils.isEmpty(data.getName()) && CommonUtils.isEmpty(data.getContent())) {
                contentTxt.setVisibility(View.GONE);
            } else {
                contentTxt.setVisibility(View.VISIBLE);
            }

            nameTxt.setText(data.getUsernickname()); //名字

            ImgLoad.LoadImgCirclePic(data.getUserwechatimg(), headImg);  //头像

            // Only the first image of the post's media is used, and only when its file is
            // non-empty; otherwise the image stays hidden from the reset above.
            if (data.getMedia() != null && data.getMedia().getImages() != null && data.getMedia().getImages().size() > 0) {
                if (!CommonUtils.isEmpty(data.getMedia().getImages().get(0).getFile())) {
                    picImg.setVisibility(View.VISIBLE);  //有图片时显示，并按图片比例设置高度
                    Glide.with(mContext)
                            .asBitmap()//强制Glide返回一个Bitmap对象

                            .load(data.getMedia().getImages().get(0).getFile())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // The view was rebound to another bean while loading, so this
                                    // bitmap belongs elsewhere and is dropped.
                                    if (picImg.getTag(R.id.img) != data) {
                                        return;
                                    }
                                    int width = resource.getWidth(); //当前图片的宽
                                    int height = resource.getHeight(); //当前图片的高

                                    //在这里添加一些图片加载完成的操作
                                    try {
                                        //计算后设置宽高
                                        ViewGroup.LayoutParams layoutParams = picImg.getLayoutParams();
                                        // Column width is (screen width − 32dp) / 2 and height
                                        // keeps the bitmap's aspect ratio in integer arithmetic.
                                        // For example, a 1080 px screen at density 3 gives (1080 −
                                        // 96) / 2 = 492 px, and an 800×600 bitmap then gets 492 ×
                                        // 600 / 800 = 369 px.
                                        layoutParams.width = (ScreenUtil.getDisplayWidth() - ScreenUtil.dip2px(32)) / 2;
                                        layoutParams.height = layoutParams.width * height / width;
                                        picImg.setLayoutParams(layoutParams);
                                        //加载圆角图片
                                        ImgLoad.LoadImgCornerRadius(data.getMedia().getImages().get(0).getFile(), picImg, 15);
                                    } catch (Exception e) {
                                        Log.e("akuy_xxxsa", "" + e.getMessage().toString());
                                    }
                                }
                            });
                }
            }

            // 点击用户头像，跳转到用户主页
            headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, TrendsHomePageActivity.class);
                    // The author's user ID goes under "userid", the key CommListActivity also
                    // reads for type 5.
                    intent.putExtra("userid", data.getUserid());
                    startActivity(intent);
                }
            });

            // 点击条目，跳转到列表详情
            helper.getView(R.id.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, CommListActivity.class);
                    // The whole result list travels as a Serializable extra, so the detail pager
                    // can page across all results. With type 3, CommListActivity loads further
                    // posts through articleCollects.
                    intent.putExtra("data", (Serializable) mData);
                    intent.putExtra("index", items);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_comm_search;
    }


    /**
     * 请求搜索接口
     * @param search 搜索内容
     */
    private void getData(String search) {
        // 隐藏键盘
        ViewUtils.hideKeyboard(CommSearchActivity.this);
        // 请求接口
        new InterfaceMode(null).articleDiscoversName(search, new StringErrorCallback() {
            @Override
            protected void onFailed(String errorMsg) {
            }

            @Override
            protected void onSuccess(String resultMsg) {
                // 清空数据
                mData.clear();
                if (CommonUtils.isEmpty(resultMsg)) {
                    myQuickAdapter.notifyDataSetChanged();
                    ToastUtils.s("暂无更多数据");
                    return;
                }
                // 解析数据
                List<TrendsBean> list = GsonUtil.jsonToArrayList(resultMsg, new TypeToken<List<TrendsBean>>() {
                }.getType());
                mData.addAll(list);
                myQuickAdapter.notifyDataSetChanged();
            }
        });
    }
}
