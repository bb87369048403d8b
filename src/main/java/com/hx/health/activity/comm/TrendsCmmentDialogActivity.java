/*
 * Shows the comments of one post, passed in as the serializable "data" extra, in a full-width
 * window docked to the bottom of the screen. Top-level comments load five at a time into
 * plDataList through getPingLun, offset by how many rows are already held, and the first page is
 * requested from onCreate. A new top-level comment is sent from the input box and put at the head
 * of the list. Tapping a row opens InputTextMsgDialog to reply to that comment, and each row's
 * replies load into their own nested list. Likes on rows and on replies both go through
 * forumCommentZan, which updates the bean and the row views in place.
 */
package com.hx.health.activity.comm;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.bean.PlCommBean;
import com.hx.health.bean.TrendsBean;
import com.hx.health.dialog.InputTextMsgDialog;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.ToastUtils;
import com.hx.health.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TrendsCmmentDialogActivity extends AppCompatActivity {
    private Context mContext;
    private PlMyQuickAdapter plAdapter;
    /**
     * Backing list of plAdapter; it changes only by appending fetched pages or inserting a new
     * comment at index 0, each followed by notifyDataSetChanged.
     */
    private List<PlCommBean> plDataList = new ArrayList<>();
    private RecyclerView pl_recyclerView;
    private TextView confrim_btn, closeTxt, loadmorePlTxt;
    private EditText et_input_message;
    private TrendsBean mData;
    /**
     * Created on the first reply request and reused afterwards; its send listener is replaced on
     * each showCommentDialog call.
     */
    private InputTextMsgDialog inputTextMsgDialog;
    /**
     * Close animations read from the theme in initView and applied in finish; they are 0 when the
     * theme gives none, which overridePendingTransition treats as no animation.
     */
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentdialog);
        mContext = this;
        // initView must run before initData: it reads mData from the intent, whose id initData
        // needs, and it builds the plAdapter that the first page fills.
        initView();
        initData();
    }

    protected void initView() {
        // Two steps: the theme's windowAnimationStyle attribute gives a style resource, and the
        // close animations are then read from that style rather than from the theme itself.
        TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();

        activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
        activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();

        getWindow().setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // -1 is MATCH_PARENT, so the window spans the screen width while the gravity set above
        // keeps it at the bottom.
        p.width = -1;
        getWindow().setAttributes(p);     //设置生效

        // Every request uses mData.getId(), so the activity expects this extra; without it the
        // first call in initData throws.
        mData = (TrendsBean) getIntent().getSerializableExtra("data");

        et_input_message = findViewById(R.id.et_input_message);
        confrim_btn = findViewById(R.id.confrim_btn);
        closeTxt = findViewById(R.id.closeTxt);
        loadmorePlTxt = findViewById(R.id.loadmorePlTxt);
        pl_recyclerView = findViewById(R.id.recyclerView);
        pl_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        plAdapter = new PlMyQuickAdapter(R.layout.item_plcomm, plDataList);
        pl_recyclerView.setAdapter(plAdapter);
        setClickListeners();
    }

    private void setClickListeners() {
        confrim_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_input_message.getText().toString().trim();
                // The text is trimmed first, so input made only of whitespace is rejected with a
                // toast and no request is sent.
                if (CommonUtils.isEmpty(content)) {
                    ToastUtils.s("请输入内容");
                    return;
                }
                // Both level ids are empty here, unlike the reply path in showCommentDialog, which
                // passes the parent comment id as the first level.
                new InterfaceMode(mContext).commentSave(mData.getId(), content, "", "", new StringCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        try {
                            // The response is read as a JSON array whose first object is the saved
                            // comment; it is inserted at index 0 so the newest comment shows at
                            // the top.
                            JSONArray jsonArray = new JSONArray(data);
                            String dataStr1 = jsonArray.getJSONObject(0).toString();
                            PlCommBean plCommBean = GsonUtil.getModel(dataStr1, PlCommBean.class);
                            plDataList.add(0, plCommBean);
                            plAdapter.notifyDataSetChanged();
                            et_input_message.setText("");
                            // The input is cleared and the keyboard hidden only inside onSuccess,
                            // so text typed for a post that never succeeds stays in the box.
                            ViewUtils.hideKeyboard(TrendsCmmentDialogActivity.this, et_input_message);
                        } catch (JSONException e) {
                            // A body that is not a JSON array with an object at index 0 surfaces
                            // as an unchecked exception from the callback.
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        });
        loadmorePlTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offset is the number of rows already held, so with 5 loaded the next request
                // starts at index 5 and asks for five more; the null adapter and list mark it as a
                // top-level page.
                getPingLun(mData.getId(), "", plDataList.size(), 5, null, null);
            }
        });
        closeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initData() {
        getPingLun(mData.getId(), "", plDataList.size(), 5, null, null);
    }

    /**
     * c is the wanted new state, true to like and false to unlike. The bean and views change only
     * after the server succeeds; zans is a numeric string, so "3" becomes "4" on a like and "2" on
     * an unlike.
     */
    public void forumCommentZan(boolean c, PlCommBean data, ImageView zanImg, TextView zanTxt) {
        new InterfaceMode(mContext).forumCommentZan(c, data.getId(), new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s(resultMsg);
                if (c) {
                    zanImg.setImageResource(R.mipmap.icon_dz2);
                    data.setZans((Integer.parseInt(data.getZans()) + 1) + "");
                    data.setZaned("true");
                } else {
                    zanImg.setImageResource(R.mipmap.icon_dz1);
                    data.setZans((Integer.parseInt(data.getZans()) - 1) + "");
                    data.setZaned("false");
                }
                // The text is read back from the bean, so a later rebind of the row shows the same
                // count.
                zanTxt.setText(data.getZans());
            }
        });
    }


    /**
     * Serves both levels: a null adapter appends a top-level page to plDataList, while a non-null
     * adapter with its list loads the replies of the comment named by levelid.
     */
    private void getPingLun(String articleid, String levelid, int index, int size, PlMyQuickAdapter2 adapter, List<PlCommBean> pllist) {
        new InterfaceMode(null).forumCommentList(articleid, levelid, index, size, new StringCallback() {
            @Override
            protected void onSuccess(String data) {
                // An empty body leaves the lists unchanged; it hides the load-more text only when
                // the request was for top-level rows.
                if (CommonUtils.isEmpty(data)) {
                    ToastUtils.s("暂无更多数据");
                    if (adapter == null) {
                        loadmorePlTxt.setVisibility(View.GONE);
                    }
                    return;
                }
                List<PlCommBean> list = GsonUtil.jsonToArrayList(data, new TypeToken<List<PlCommBean>>() {
                }.getType());
                if (adapter != null) {
                    // The list is cleared before adding because reply loads always ask from index
                    // 0, so the response is the whole list, and loading again does not duplicate
                    // replies.
                    pllist.clear();
                    pllist.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    plDataList.addAll(list);
                    plAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * level1 is the parent comment id and rows pass level2 empty; pllist and quickAdapter are that
     * row's reply list and adapter, and moreView is its reply area.
     */
    private void showCommentDialog(String level1, String level2, List<PlCommBean> pllist, BaseQuickAdapter quickAdapter, View moreView) {
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(mContext, R.style.dialog_center);
        }
        // Replacing the listener on each call ties the shared dialog to the row tapped last, so a
        // reply lands in that row's list.
        inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                new InterfaceMode(mContext).commentSave(mData.getId(), msg, level1, level2, new StringCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        try {
                            JSONArray jsonArray = new JSONArray(data);
                            String dataStr1 = jsonArray.getJSONObject(0).toString();
                            PlCommBean plCommBean = GsonUtil.getModel(dataStr1, PlCommBean.class);
                            pllist.add(0, plCommBean);
                            quickAdapter.notifyDataSetChanged();
                            // The reply area is shown even when the server reported zero children,
                            // since the row now holds at least one reply.
                            if (moreView != null) {
                                moreView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        });
        inputTextMsgDialog.show();
    }


    public class PlMyQuickAdapter extends BaseQuickAdapter<PlCommBean, BaseViewHolder> {

        /**
         * Keyed by comment id and kept for the adapter's lifetime, so replies held for a row
         * outlast scrolling but not the activity.
         */
        private final Map<String, List<PlCommBean>> replyLists = new HashMap<>();

        public PlMyQuickAdapter(int layoutResId, List<PlCommBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder myHolder, PlCommBean data) {
            ImageView headImg = myHolder.getView(R.id.headImg);
            View viewBg = myHolder.getView(R.id.itemView);
            View zanView = myHolder.getView(R.id.zanView);
            View moreView = myHolder.getView(R.id.moreView);
            ImageView zanImg = myHolder.getView(R.id.zanImg);
            TextView nameTxt = myHolder.getView(R.id.nameTxt);
            TextView authorTxt = myHolder.getView(R.id.authorTxt);
            TextView contentTxt = myHolder.getView(R.id.contentTxt);
            TextView timeTxt = myHolder.getView(R.id.timeTxt);
            TextView moreTxt = myHolder.getView(R.id.moreTxt);
            TextView zanTxt = myHolder.getView(R.id.zanTxt);
            RecyclerView recyclerView = myHolder.getView(R.id.recyclerView);
            nameTxt.setText(data.getUsernickname());
            contentTxt.setText(data.getComment());
            zanTxt.setText(data.getZans());
            timeTxt.setText(data.getCreatetime() + "·" + data.getProvince() + " 回复");
            ImgLoad.LoadImgCirclePic(data.getUserwechatimg(), headImg);

            // Each comment keeps its child list across binds, so replies loaded or posted into a
            // row stay when the row is rebound; only the adapter is made fresh on every bind.
            List<PlCommBean> pl2dataList = replyLists.get(data.getId());
            if (pl2dataList == null) {
                pl2dataList = new ArrayList<>();
                replyLists.put(data.getId(), pl2dataList);
            }
            PlMyQuickAdapter2 adapter = new PlMyQuickAdapter2(R.layout.item_plcomm2, pl2dataList);
            recyclerView.setAdapter(adapter);
            if (data.getZaned().equals("true")) {
                zanImg.setImageResource(R.mipmap.icon_dz2);
            } else {
                zanImg.setImageResource(R.mipmap.icon_dz1);
            }
            // The area is hidden only when the server reports no children and nothing has been
            // loaded or posted locally; a row with childs "0" and one freshly posted reply still
            // shows it.
            if (data.getChilds().equals("0") && pl2dataList.isEmpty()) {
                moreView.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);
            }

            if (data.getIsauthor().equals("true")) {
                authorTxt.setVisibility(View.VISIBLE);
            } else {
                authorTxt.setVisibility(View.GONE);
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // A separate final variable is needed because pl2dataList is reassigned above and so
            // cannot be captured by the anonymous listeners.
            final List<PlCommBean> replyList = pl2dataList;
            viewBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentDialog(data.getId(), "", replyList, adapter, moreView);
                }
            });
            // Reset on every bind, since a recycled view may still be hidden from a tap on the row
            // it showed before.
            moreTxt.setVisibility(View.VISIBLE);
            moreTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hidden at once so one tap sends one request; up to 50 replies are then
                    // loaded from index 0 into this row's list.
                    moreTxt.setVisibility(View.GONE);
                    getPingLun(mData.getId(), data.getId(), 0, 50, adapter, replyList);
                }
            });
            zanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes true when the comment is not yet liked, so each tap flips the current
                    // state.
                    forumCommentZan(data.getZaned().equals("false"), data, zanImg, zanTxt);
                }
            });
        }
    }

    /**
     * Binds reply rows with the same fields and like handling as top-level rows, but with no
     * nested list, reply area or tap-to-reply.
     */
    public class PlMyQuickAdapter2 extends BaseQuickAdapter<PlCommBean, BaseViewHolder> {

        public PlMyQuickAdapter2(int layoutResId, List<PlCommBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder myHolder, PlCommBean data) {
            ImageView headImg = myHolder.getView(R.id.headImg);
            View viewBg = myHolder.getView(R.id.itemView);
            View zanView = myHolder.getView(R.id.zanView);
            ImageView zanImg = myHolder.getView(R.id.zanImg);
            TextView nameTxt = myHolder.getView(R.id.nameTxt);
            TextView contentTxt = myHolder.getView(R.id.contentTxt);
            TextView timeTxt = myHolder.getView(R.id.timeTxt);
            TextView authorTxt = myHolder.getView(R.id.authorTxt);
            TextView zanTxt = myHolder.getView(R.id.zanTxt);
            nameTxt.setText(data.getUsernickname());
            contentTxt.setText(data.getComment());
            zanTxt.setText(data.getZans());
            timeTxt.setText(data.getCreatetime() + "·" + data.getProvince() + " 回复");
            ImgLoad.LoadImgCirclePic(data.getUserwechatimg(), headImg);
            if (data.getIsauthor().equals("true")) {
                authorTxt.setVisibility(View.VISIBLE);
            } else {
                authorTxt.setVisibility(View.GONE);
            }
            if (data.getZaned().equals("true")) {
                zanImg.setImageResource(R.mipmap.icon_dz2);
            } else {
                zanImg.setImageResource(R.mipmap.icon_dz1);
            }
            zanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forumCommentZan(data.getZaned().equals("false"), data, zanImg, zanTxt);
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close transition uses the animations read from the
        // theme in initView.
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }
}
