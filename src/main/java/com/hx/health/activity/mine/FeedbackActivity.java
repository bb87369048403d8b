/*
 * Collects feedback text plus a grid of local picture paths, uploads the pictures, then saves the
 * feedback with their URLs. picList backs the grid adapter and ends with the "-1" add tile while
 * it holds fewer than picsize entries. Picker results in onActivityResult, the delete button in
 * MyAdapter and the drag helper all edit picList in place and then notify the adapter. Submitting
 * either saves the text alone or starts UploadImages, whose results arrive one at a time as
 * PicUploadEvent in getPic. Once the number of URLs reaches the count the event carries, they are
 * joined and passed to saveData, which posts the feedback and closes the screen.
 */
package com.hx.health.activity.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.dialog.DialogMaker;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.event.PicUploadEvent;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.mode.UpLoadFileAliyunModel;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.ScreenUtil;
import com.hx.health.utils.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackActivity extends BaseActivity {
    private EditText contentEdit;
    private TextView submitTxt;

    //添加图片相关
    private MyAdapter<String> adapter;
    private RecyclerView recycleView;
    /**
     * Grid contents in display order: picture paths first, then the add tile when present; every
     * index used by the adapter, the delete button and the drag callback refers to this list.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * Marker for the add tile, compared by value; the drag callback compares against the literal
     * "-1", so the two must stay equal.
     */
    private String addItemBean = "-1";
    /**
     * Picture limit: the add tile is appended only while picList has fewer entries than this, and
     * the tile's counter label shows pictures out of this value.
     */
    private final int picsize = 9;
    //上传后得到的图片地址
    private List<String> picpathUrl = new ArrayList<>();


    @Override
    public int getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        setTitleStr("意见反馈");
        // Registers this activity so that the @Subscribe method getPic can receive upload results;
        // it must run before any upload is started.
        RegisterEventBus();
        contentEdit = findViewById(R.id.contentEdit);
        submitTxt = findViewById(R.id.submitTxt);
        recycleView = findViewById(R.id.recycleView);
        // Five columns; the spacing decoration below is built with the same span count, so the two
        // must change together.
        recycleView.setLayoutManager(new GridLayoutManager(mContext, 5));
        //GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge)
        recycleView.addItemDecoration(new GridSpacingItemDecoration(5, ScreenUtil.dip2px(20), false));
        // The adapter holds no list of its own and reads the activity's picList directly.
        adapter = new MyAdapter<String>(mContext);
        recycleView.setAdapter(adapter);
        // Attaches the long-press drag callback held in the helper field, which is created with
        // the activity and so already exists here.
        helper.attachToRecyclerView(recycleView);
        // Seeds the grid with only the add tile, so the first cell is the picker entry and its
        // counter reads 0/9.
        picList.add(addItemBean);
        setClickListeners();

    }

    @Override
    protected void initData() {
        // Runs the upload model's setup when the screen loads, before the submit button can
        // trigger UploadImages.
        UpLoadFileAliyunModel.getOssInitialization();
    }

    private void setClickListeners() {
        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is required; pictures are optional.
                if (CommonUtils.isEmpty(contentEdit.getText().toString().trim())) {

                    ToastUtils.s("请输入问题或意见");
                } else {

                    // The add tile is left out of a copy, so that only real file paths are uploaded
                    // and counted, and the grid keeps its tile if an upload fails.
                    List<String> paths = new ArrayList<>(picList);
                    if (paths.contains("-1")) {  //去掉最后+号
                        paths.remove("-1");
                    }

                    // With pictures, the URL list is emptied before uploading because getPic
                    // compares its size to the event's total; without pictures the feedback is
                    // saved at once with an empty image string.
                    if (paths.size() > 0) {
                        DialogMaker.showProgressDialog(mContext, "");
                        picpathUrl.clear();
                        UpLoadFileAliyunModel.UploadImages(paths);
                    } else {
                        saveData("");
                    }
                }
            }
        });
    }

    /**
     * 上传图片新成后保存到后台
     *
     * @param imgs
     */
    private void saveData(String imgs) {
        // Uploaded URLs arrive joined with a leading comma, e.g. ",a.jpg,b.jpg" becomes
        // "a.jpg,b.jpg"; an empty string is passed through as is, so substring(1) is never called
        // on it.
        String img = imgs.isEmpty() ? "" : imgs.substring(1); //去掉前面多余的符号，
        InterfaceMode interfaceMode = new InterfaceMode(mContext);
        interfaceMode.feedbackSave(contentEdit.getText().toString().trim(), img, new StringCallback() {
            @Override
            protected void onSuccess(String resultStr) {
                // On success the user is told and the screen is closed, leaving nothing to
                // resubmit.
                ToastUtils.s("提交成功");
                finish();
            }
        });
    }


    /**
     * 图片上传
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPic(PicUploadEvent picUploadEvent) {
        DialogMaker.dismissProgressDialog();

        // Each successful event adds one URL; when the count reaches getNum(), e.g. the third
        // result of three uploads, the URLs are joined as ",u1,u2,u3" and saved. A failed event
        // only shows a toast and adds nothing.
        if (picUploadEvent.isOK()) {
            picpathUrl.add(picUploadEvent.getPic());
            if (picpathUrl.size() == picUploadEvent.getNum()) {
                String imgs = "";
                if (picpathUrl != null && picpathUrl.size() > 0) {
                    for (String url : picpathUrl) {
                        imgs += "," + url;
                    }
                    saveData(imgs);
                }
            }
        } else {
            ToastUtils.s("图片上传失败！");
        }
    }



    /*=============================================图片选中
     *
     *
     *====================================================
     *  */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled picker or camera leaves picList unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // The camera returns one picture, so only the first selected item is taken;
                    // like the branch below, it swaps the trailing add tile for the new path and
                    // re-appends the tile only while under picsize.
                    case 909:    //相机拍照
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        picList.remove(picList.size() - 1);  //移除+图片
                        picList.add(selectList.get(0).getPath());
                        if (picList.size() < picsize) {
                            picList.add(addItemBean);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    // Picked paths replace the trailing add tile, which returns only while under
                    // picsize: with 3 pictures held, picking 5 gives 8 entries and then the tile
                    // makes 9; picking 6 gives 9 entries and no tile.
                    case 188: // 图片、视频选择结果回调
                        List<LocalMedia> selectList2 = PictureSelector.obtainMultipleResult(data);
                        picList.remove(picList.size() - 1);  //移除+图片
                        for (LocalMedia media : selectList2) {
                            picList.add(media.getPath());
                        }
                        if (picList.size() < picsize) {
                            picList.add(addItemBean);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
        }

    }


    /**
     * Adapter over the outer picList; each cell is either a picture with a delete button or the
     * add tile with a counter label.
     */
    class MyAdapter<T> extends RecyclerView.Adapter<MyAdapter<T>.Vh> {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;

        }

        @Override
        public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_menu, null);
            return new Vh(inflate);
        }

        @SuppressLint("RecyclerView")
        @Override

        public void onBindViewHolder(Vh holder, final int position) {
            // The bound position is captured by both click listeners below, which is why remove
            // and the end of a drag rebind other cells.
            final String data = picList.get(position);


            // The path stored as the view tag lets getMovementFlags recognise the add tile from
            // the view holder alone.
            holder.itemView.setTag(data);
            if (data.equals(addItemBean)) {
                holder.image_delete.setVisibility(View.GONE);
                ImgLoad.LoadImgpic(R.mipmap.addpic, holder.image_icon);

                holder.txtnum.setVisibility(View.VISIBLE);
                // The tile is the last entry, so size minus one is the picture count, e.g. 4
                // entries shows 3/9.
                holder.txtnum.setText(String.valueOf(picList.size() - 1) + "/" + picsize);

            } else {
                holder.txtnum.setVisibility(View.GONE);
                holder.image_delete.setVisibility(View.VISIBLE);
                ImgLoad.LoadImg(data, holder.image_icon);
            }

            // The delete listener keeps the position from bind time; remove rebinds the following
            // cells so their captured positions match the list again.
            holder.image_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    remove(position);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the add tile opens the picker; picture cells have no click action.
                    // Storage and camera permissions are both needed first; otherwise a notice is
                    // shown, then a PermissionX request runs and the picker opens only if all are
                    // granted, with nothing done on denial. The picker limit is the free slots,
                    // picsize minus pictures held, e.g. 9 - 3 = 6.
                    if (data.equals(addItemBean)) {
                        //只有权限全部拿到才能
                        if (PermissionX.isGranted(FeedbackActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionX.isGranted(FeedbackActivity.this, Manifest.permission.CAMERA)) {
                            //去选择图片
                            DialogUtils.showDialog(FeedbackActivity.this, picsize - (picList.size() - 1));
                        } else {
                            DialogUtils.showDialogNotice(FeedbackActivity.this, "“青禾助手”获取您的存储、相机等权限用于社区发布图片视频。", new DialogUtils.OnDialogResultListener() {
                                @Override
                                public void onResult(Object object) {
                                    PermissionX.init(FeedbackActivity.this).permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).request(new RequestCallback() {
                                        @Override
                                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                            if (allGranted) {
                                                //去选择图片
                                                DialogUtils.showDialog(FeedbackActivity.this, picsize - (picList.size() - 1));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return picList.size();
        }

        /**
         * Removes the entry by its path, then puts the add tile back if the list was full without
         * one, e.g. deleting one of 9 pictures leaves 8 plus the tile. The range change rebinds
         * cells from position onward so their captured positions and the counter update.
         */
        public void remove(int position) {
            String data = picList.get(position);
            picList.remove(data);
            if (!picList.contains(addItemBean)) {
                picList.add(addItemBean);
            }
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, picList.size());
        }



        /**
         * Holds the picture, delete and counter views of one item_menu cell.
         */
        class Vh extends RecyclerView.ViewHolder {
            public ImageView image_icon;
            public ImageView image_delete;
            public TextView txtnum;

            public Vh(View itemView) {
                super(itemView);
                image_icon = itemView.findViewById(R.id.app_store_img);
                image_delete = itemView.findViewById(R.id.iv_delete);
                txtnum = itemView.findViewById(R.id.txtnum);
            }


        }
    }


    //动画 、拖动、手指滑动移动位置
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        // Long press starts a drag; the swipe flags are zero in every case, so no swipe reaches
        // onSwiped.
        @Override
        public boolean isLongPressDragEnabled() {
            //长按
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The add tile, recognised by its tag, gets no movement flags and so cannot be
            // dragged.
            String o = (String) viewHolder.itemView.getTag();
            if (o.equals("-1")) {
                return makeMovementFlags(0, 0);
            }

            // Grid layouts allow moves in all four directions, a linear layout only vertically,
            // and any other layout none.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

                int drag = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                int swag = 0;//监听滑动详细
                return makeMovementFlags(drag, swag);
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swag = 0;//监听滑动详细
                return makeMovementFlags(drag, swag);
            }

            return makeMovementFlags(0, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            // Dropping onto the add tile is refused, which keeps the tile as the last entry.
            String o = picList.get(toPosition);
            if (o.equals("-1")) {
                return false;
            }

            //拖动，只做更换不删除，所以不能remove相关删除操作

            if (fromPosition < toPosition) {
                // Adjacent swaps move the item one step at a time, so the entries in between shift
                // by one, e.g. moving index 0 to 2 in [a,b,c] gives [b,a,c] and then [b,c,a].
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(picList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(picList, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }


        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Vibrates briefly when a drag starts, that is on any non-idle state; the idle call at
            // the end of a drag skips it.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                //震动 需要权限
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(70);

            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // The full rebind after a drag refreshes the positions captured by the click
            // listeners, which onMove's notifyItemMoved does not update.
            adapter.notifyDataSetChanged();//拖动结束后刷新整体
        }
    });

}
