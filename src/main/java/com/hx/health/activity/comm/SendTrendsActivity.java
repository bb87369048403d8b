/*
 * Lets the user compose and publish a post with a title, text and either up to nine pictures (type
 * 2, the default) or one video with a cover (type 1). Media picked in a picker comes back through
 * onActivityResult: pictures fill picList, which feeds the grid adapter and the drag helper, while
 * a video is uploaded at once. Each upload result arrives as a PicUploadEvent in getPic, which
 * fills videourl/videocover or collects picture URLs until the batch is complete and then calls
 * saveData to post the article. initData relies on the views found in initView, so initView must
 * run first.
 */
package com.hx.health.activity.comm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.hx.health.bean.MediaBean;
import com.hx.health.bean.MusicSelectBean;
import com.hx.health.bean.PicBean;
import com.hx.health.dialog.DialogMaker;
import com.hx.health.event.PicUploadEvent;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.mode.UpLoadFileAliyunModel;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.FileUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.ScreenUtil;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.utils.ToastUtils;
import com.hx.health.utils.ViewUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendTrendsActivity extends BaseActivity {

    /**
     * Request code for the music picker; the media picker uses 188, which onActivityResult handles
     * separately.
     */
    public static final int REQUESTCODE = 1023;

    private ImageView addVideo,musicImg,closeImg;
    private EditText titleEdit,contentEdit,huatiEdit;
    private RecyclerView recycleView;
    private MyAdapter<String> adapter;
    private TextView coverTxt,sendTxt,numTxt,addTxt;
    /**
     * Local picture paths in display order, followed by the "-1" add tile while fewer than nine
     * pictures are held.
     */
    private List<String> picList = new ArrayList<>();
    private View musicView,videoView;
    private String addItemBean = "-1";
    /**
     * Picture limit, used both for the picker's maximum count and for the tile's counter text.
     */
    private final int picsize = 9;
    /**
     * 1 selects video mode; any other value selects picture mode, and initData defaults it to 2.
     */
    private int type;
    /**
     * Filled only by upload events in getPic; both empty means no video has been chosen yet.
     */
    private String videourl = "",videocover= "";
    private MusicSelectBean musicBean = null;
    /**
     * Uploaded picture URLs for the current send, cleared before each batch so that earlier
     * results don't count.
     */
    private List<String> picpathUrl =  new ArrayList<>();


    @Override
    protected void initView() {
        setTitleStr("发布动态");
        RegisterEventBus();
        musicImg = findViewById(R.id.musicImg);
        musicView = findViewById(R.id.musicView);
        videoView = findViewById(R.id.videoView);
        addVideo = findViewById(R.id.addVideo);
        closeImg = findViewById(R.id.closeImg);
        coverTxt = findViewById(R.id.coverTxt);
        sendTxt = findViewById(R.id.sendTxt);
        numTxt = findViewById(R.id.numTxt);
        addTxt = findViewById(R.id.addTxt);
        titleEdit = findViewById(R.id.titleEdit);
        huatiEdit = findViewById(R.id.huatiEdit);
        contentEdit = findViewById(R.id.contentEdit);
        recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new GridLayoutManager(mContext,5));
        recycleView.addItemDecoration(new GridSpacingItemDecoration(5, ScreenUtil.dip2px(20), false));
        adapter = new MyAdapter(mContext);
        recycleView.setAdapter(adapter);
        // The helper field is built at instance creation, so it already exists here; it adds
        // long-press drag reordering to the grid.
        helper.attachToRecyclerView(recycleView);

        // The list starts with only the add tile, so the grid shows one tile reading "0/9".
        picList.add(addItemBean);
        setClickListeners();
    }
    private void setClickListeners() {
        addTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The topic is appended to the content as "#" plus the topic, e.g. content "hi"
                // and topic "run" give "hi#run", and the topic field is then emptied.
                String huati = huatiEdit.getText().toString().trim();
                if(huati.equals("")){
                    ToastUtils.s("请先输入话题");
                    return;
                }
                huatiEdit.setText("");
                String content  = contentEdit.getText().toString().trim()+"#"+huati;
                contentEdit.setText(content);
            }
        });
        musicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,CommSelectMusicActivity.class);
                startActivityForResult(intent,REQUESTCODE);
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed title length over 20, e.g. "  abc " shows "3/20".
                String title = titleEdit.getText().toString().trim();
                numTxt.setText(title.length()+"/20");
            }
        };
        titleEdit.addTextChangedListener(watcher);
        addVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a video or cover exists, the tap opens the picker under request 188, whose
                // video-mode result is uploaded and, unless it ends in ".mp4", replaces
                // videocover.
                if(CommonUtils.isEmpty(videourl) && CommonUtils.isEmpty(videocover)){
                    ImgLoad.getGalleryVideo(SendTrendsActivity.this);
                }else{
                    ImgLoad.getGalleryTailoring(SendTrendsActivity.this,false,true,188);
                }
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both fields makes the next tap on addVideo open the video gallery
                // again.
                videourl = "";
                videocover = "";
                addVideo.setImageResource(R.mipmap.icon_add2);
                closeImg.setVisibility(View.GONE);
                coverTxt.setVisibility(View.GONE);
            }
        });
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tidle = titleEdit.getText().toString().trim();
                String content = contentEdit.getText().toString().trim();
                // A video post is refused only when content, title and cover are all empty; the
                // media JSON carries one cover entry and one video entry.
                if(type == 1){
                    if(CommonUtils.isEmpty(content) && CommonUtils.isEmpty(tidle) && CommonUtils.isEmpty(videocover)){
                        ToastUtils.s("请输入内容");
                        return;
                    }
                    List<PicBean> list = new ArrayList<>(), videolist = new ArrayList<>();
                    PicBean b = null;
                        list.add(new PicBean(videocover));
                        videolist.add(new PicBean(videourl));

                    // Newlines are stripped from the JSON before it is sent.
                    String media = GsonUtil.getJson(new MediaBean(list,videolist,b)).replaceAll("\\n", "");
                    DialogMaker.showProgressDialog(mContext,"");
                    saveData(media);
                }else{
                    // The add tile is left out of a copy, so that only real paths are uploaded and
                    // the grid keeps its tile (e.g. after an empty post is refused).
                    List<String> paths = new ArrayList<>(picList);
                    paths.remove("-1");
                    // With pictures, sending does not save directly: uploads start here and getPic
                    // calls saveData once every result has arrived.
                    if (paths.size()>0){
                        DialogMaker.showProgressDialog(mContext,"");
                        picpathUrl.clear();
                        UpLoadFileAliyunModel.UploadImages(paths);
                    }else{
                        if(CommonUtils.isEmpty(content) && CommonUtils.isEmpty(tidle)){
                            ToastUtils.s("请输入内容");
                            return;
                        }
                        String media = "";
                        // Without pictures, only the chosen music goes into MediaBean's third
                        // part; with no music, media stays an empty string.
                        if(musicBean != null){
                            PicBean b = new PicBean(musicBean.getFile());
                            media = GsonUtil.getJson(new MediaBean(null,null,b)).replaceAll("\\n", "");
                        }
                        DialogMaker.showProgressDialog(mContext,"");
                        saveData(media);
                    }

                }
            }
        });

    }

    @Override
    protected void initData() {
       // The upload model is set up before any upload can be started from this screen.
       UpLoadFileAliyunModel.getOssInitialization();
        type = getIntent().getIntExtra("type",2);

        if(type == 2){
            videoView.setVisibility(View.GONE);
            recycleView.setVisibility(View.VISIBLE);
             musicView.setVisibility(View.VISIBLE);

        }else{
            videoView.setVisibility(View.VISIBLE);

             recycleView.setVisibility(View.GONE);
            musicView.setVisibility(View.GONE);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void getPic(PicUploadEvent event) {
        // A failed event dismisses the progress dialog; picpathUrl keeps its partial results until
        // the next send clears it.
        if(event.isOK()){
            if(type == 1){
                DialogMaker.dismissProgressDialog();
                String url = event.getPic();
                // In video mode the URL suffix decides the role: a ".mp4" URL is the video itself,
                // any other URL is the cover.
                if(url.endsWith(".mp4")){
                    videourl = url;
                    // The thumbnail is extracted, saved to a file and uploaded on a new thread;
                    // its URL comes back as a later event and becomes videocover.
                    ThreadUtil.runOnNew(new Runnable() {
                        @Override
                        public void run() {
                            List<File> list = new ArrayList<>();
                            Bitmap bitmap = ViewUtils.getVideoThumbnail(videourl);
                            list.add(FileUtils.saveBitmapFile(mContext,bitmap));
                            UpLoadFileAliyunModel.UploadImagesFile(list);
                        }
                    });
                    closeImg.setVisibility(View.VISIBLE);
                    coverTxt.setVisibility(View.VISIBLE);
                }else{
                    videocover = url;
                    Log.e("akuy_videocover",url);
                }
                // The first ".mp4" event usually arrives before a cover exists, so the preview is
                // loaded only once videocover is set.
                if(!CommonUtils.isEmpty(videocover)){
                    ImgLoad.LoadImg(videocover,addVideo);
                }

            }else{
                // Each picture URL is appended on arrival, and the post is saved when the count
                // equals the batch size from the event; e.g. with three paths, the third event
                // builds the JSON and calls saveData.
                picpathUrl.add(event.getPic());
                if(picpathUrl.size() == event.getNum() && picpathUrl != null && picpathUrl.size()>0) {
                    List<PicBean> list = new ArrayList<>();
                    for (String str: picpathUrl) {
                        list.add(new PicBean(str));
                    }
                    PicBean b = null;
                    if(musicBean != null){
                        b = new PicBean(musicBean.getFile());
                    }
                    String media = GsonUtil.getJson(new MediaBean(list,null,b)).replaceAll("\\n", "");
                    saveData(media);
                }
            }
        }else{
            DialogMaker.dismissProgressDialog();
            ToastUtils.s("上传失败！");
        }
    }

    /**
     * Title and content are read now, not at send time, so edits made during an upload are
     * included; on success the screen closes.
     */
    private void saveData(String  media){
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();

        InterfaceMode interfaceMode = new InterfaceMode(null);
        interfaceMode.articleSave(title, content, media, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                ToastUtils.s("发送成功");
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or selection returns early, so data is non-null in the cases below.
        if (resultCode != RESULT_OK) return;//如果没有结果，就不执行
        switch (requestCode) {
            case 188:
                // In video mode only the first selected item is uploaded, and its URL is handled
                // by getPic.
                if(type == 1){
                    List<LocalMedia> localMelist = PictureSelector.obtainMultipleResult(data);
                    String path = localMelist.get(0).getPath();
                    List<String> newList = new ArrayList<>();
                    newList.add(path);
                    DialogMaker.showProgressDialog(mContext,"");
                    UpLoadFileAliyunModel.UploadImages(newList);
                }else{
                    List<LocalMedia> localMeList = PictureSelector.obtainMultipleResult(data);
                    // The picker is only opened from the add tile, which is last, so the tile is
                    // dropped before new paths are appended; e.g. two pictures plus three picked
                    // give five pictures plus the tile, while nine give no tile.
                    picList.remove(picList.size()-1);
                    for (LocalMedia lm: localMeList) {
                        picList.add(lm.getPath());
                    }
                    if(picList.size()<9){
                        picList.add(addItemBean);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case REQUESTCODE:
                // The music selection is kept for the media JSON; the image shown is a fixed
                // remote picture, not one taken from musicBean.
                musicBean = (MusicSelectBean) data.getSerializableExtra("data");
                ImgLoad.LoadImgCornerRadius("https://oss.example/4dd7a5dc0fb6c2a6cad289aec0.png",musicImg,5);
                break;
        }
    }

    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        //设置支持拖拽的方向
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                // The tag is the path set in onBindViewHolder; the add tile gets zero flags, so it
                // can never be dragged.
                String picurl = (String) viewHolder.itemView.getTag();
                //是否是占位图
            if(picurl.equals("-1")){
                return 0;
            }
            int dragFlags;
         //GridLayoutManager
           if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                // The grid allows dragging in all four directions; swipe flags are always 0, so
                // onSwiped has nothing to handle.
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
          }
           else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
         else {
                    dragFlags = 0;
           }
            return makeMovementFlags(dragFlags, 0);
        }

        /**
         * 拖拽回调,移动 数据列表 和 刷新recyclerview界面
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
            //判断是否是占位图
            boolean bool = picList.get(toPosition).equals("-1");
            if(bool){
                return false;
            }
           //正常情况下不允许你拖动替换占位图位置.
            if (fromPosition < toPosition) {
                //分别把中间所有的item的位置重新交换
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
        //滑动回调，不处理
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}
        /**
         * 启用长按拖拽
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
        //拖拽状态变化时
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // A short vibration marks any active state, such as when a drag begins.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
            {
                //震动一下
                Vibrator vib = (Vibrator)mContext.getSystemService(Service.VIBRATOR_SERVICE);
                vib.vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
        //移动结束以后
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // A full refresh after the drop rebinds every holder, so the positions captured in the
            // click listeners match the reordered list again.
            adapter.notifyDataSetChanged();
        }
    });

    /**
     * The type parameter is named String and hides java.lang.String, which is why the body writes
     * java.lang.String in full.
     */
    class MyAdapter<String> extends RecyclerView.Adapter<MyAdapter<String>.Vh> {
        private Context context;
        public MyAdapter(Context mcontext) {
            context = mcontext;
        }
        @Override
        public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Vh(LayoutInflater.from(context).inflate(R.layout.item_menu, null));
        }
        @Override
        public void onBindViewHolder(final Vh holder, final int position) {
            java.lang.String path =  picList.get(position);
            holder.itemView.setTag(path);
            if(path.equals("-1")){
                holder.image_delete.setVisibility(View.GONE);
                ImgLoad.LoadImgpic(R.mipmap.addpic,holder.image_icon);
                holder.txtnum.setVisibility(View.VISIBLE);
                // The tile's counter leaves out the tile itself, e.g. four pictures plus the tile
                // show "4/9".
                holder.txtnum.setText((picList.size()-1)+"/"+picsize);
            }else{
                holder.txtnum.setVisibility(View.GONE);
                holder.image_delete.setVisibility(View.VISIBLE);
                ImgLoad.LoadImg(path,holder.image_icon);
            }
            // The listener captures the position at bind time; the rebinding triggered by remove
            // and clearView keeps it current.
            holder.image_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(position);

                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(path.equals("-1") ){
                        // The picker may return at most the number of free slots, e.g. four
                        // pictures allow five more.
                        ImgLoad.getGalleryNoTailoring(SendTrendsActivity.this,true,(picsize-(picList.size()-1)),188);
                    }
                }
            });

        }
        @Override
        public int getItemCount() {
            return picList.size();
        }
        public void remove(int position) {
            // Removal goes by value, so the first entry equal to that path is the one removed.
            java.lang.String s = picList.get(position);
            picList.remove(s);
            // The tile is re-added only when the list was full, e.g. deleting one of nine pictures
            // brings the tile back.
            boolean bool = picList.contains(addItemBean);
            if(!bool){
                picList.add(addItemBean);
            }
            notifyItemRemoved(position);
            // Rebinding from the removed position onward refreshes later positions and the tile's
            // counter.
            notifyItemRangeChanged(position, picList.size());
        }
        class Vh extends RecyclerView.ViewHolder{
            public ImageView image_icon,image_delete;
            public TextView txtnum;
            public Vh(final View itemView) {
                super(itemView);
                image_icon = itemView.findViewById(R.id.app_store_img);
                image_delete = itemView.findViewById(R.id.iv_delete);
                txtnum = itemView.findViewById(R.id.txtnum);
            }
        }
    }

    @Override
    public int getContentView() {
        // Layout inflated for this screen, holding every view found in initView.
        return R.layout.activity_sendtrends;
    }
}
