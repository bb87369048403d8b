/*
 * Shows one day's meal record split into four slots with time codes 1 to 4, where each slot has a
 * list of logged foods and a grid of up to five photos or videos. initData asks the server for the
 * record of the current date, clears every list, routes media entries and food entries into
 * per-slot lists by their time field, and compares each of the first three slots' kcal total with
 * the targets held in AppModel. Adding media runs from an add button through a permission check, a
 * choice dialog and the picker to onActivityResult, which uploads through UpLoadFileAliyunModel.
 * Each uploaded file comes back as a PicUploadEvent, and getPic collects them, merges them into
 * the slot remembered in picType and sends that slot's full list to the server. The date, picType,
 * dialogSeltce and picpathUrlList fields carry state between these steps.
 */
package com.hx.health.activity.home.signboard;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.MyVideoViewActivity;
import com.hx.health.activity.home.course.SportsCoursesBasicActivity;
import com.hx.health.bean.AddPicRequestBean;
import com.hx.health.bean.FoodDictBean;
import com.hx.health.bean.FoodPicBean;
import com.hx.health.bean.ImagesBean;
import com.hx.health.bean.PicBean;
import com.hx.health.dialog.DialogMaker;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.event.PicUploadEvent;
import com.hx.health.mode.AppModel;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.mode.UpLoadFileAliyunModel;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.TimeUtils;
import com.hx.health.utils.ToastUtils;
import com.hx.health.utils.ViewUtils;
import com.hx.health.widget.imagezoom.util.ImageZoom;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 饮食记录
 */
public class MealsRecordActivity extends BaseActivity {
    /**
     * kcal*Txt show the over or under balance that initData computes for a slot; *KcalTxt show the
     * slot's target or a missing-profile prompt that onResume sets; paizhao*Txt are the per-slot
     * add-media buttons.
     */
    private TextView todayTxt,fenxiTxt,jiluZaoTxt,jiluWuTxt,jiluWanTxt,jiluJiaTxt,timeTxt,kcalwanTxt,kcalwuTxt,kcalzaoTxt
            ,paizhao1Txt,paizhao2Txt,paizhao3Txt,paizhao4Txt,wanKcalTxt,zhongKcalTxt,zaoKcalTxt;
    /**
     * Food lists for slots 1 to 4 in order (zao, wu, wan, jia); the same order is used for the
     * adapters' type values and the server's time codes.
     */
    private RecyclerView recyclerView_zao,recyclerView_wu,recyclerView_wan,recyclerView_jia;
    /**
     * Media grids for slots 1 to 4; each adapter receives its slot number so it can show or hide
     * the matching paizhao button.
     */
    private RecyclerView recyclerViewPic1,recyclerViewPic2,recyclerViewPic3,recyclerViewPic4;
    private MyPicQuickAdapter myQuickAdapterPic1,myQuickAdapterPic2,myQuickAdapterPic3,myQuickAdapterPic4;
    /**
     * Each list holds media URLs or paths for one slot, with ".mp4" entries treated as videos; the
     * adapter binds this same list instance, so changing the list and calling notify updates the
     * grid.
     */
    private List<String> mDataPic1 =new ArrayList<>();
    private List<String> mDataPic2 =new ArrayList<>();
    private List<String> mDataPic3 =new ArrayList<>();
    private List<String> mDataPic4 =new ArrayList<>();
    /**
     * Slot (1 to 4) chosen by the last add-media click; getPic reads it when an upload batch
     * completes to decide which list receives the new files.
     */
    private int picType=0;
    /**
     * Shared with the MyQuickAdapter instances and refilled by initData after each successful
     * load.
     */
    private List<FoodDictBean> mData_zao =new ArrayList<>();
    private List<FoodDictBean> mData_wu =new ArrayList<>();
    private List<FoodDictBean> mData_wan =new ArrayList<>();
    private List<FoodDictBean> mData_jia =new ArrayList<>();
    private MyQuickAdapter myQuickAdapter_zao,myQuickAdapter_wu,myQuickAdapter_wan,myQuickAdapter_jia;
    /**
     * Day being shown, in yyyy-MM-dd form; read from the "data" intent extra, replaced by the date
     * picker, and sent with every load, upload and record request.
     */
    private String date;
    private int ACTIVITY_RESULT = 123;
    /**
     * 1 when the user picked images in the choice dialog, 2 for video; onActivityResult reads it
     * to decide whether to upload every picked file or only the first.
     */
    private int dialogSeltce=1;
    /**
     * Collects uploaded file URLs from PicUploadEvent until their count reaches the batch size the
     * event reports; cleared before each new upload starts.
     */
    private List<String> picpathUrlList=new ArrayList<>();
    private View selectDateView;
    @Override
    protected void initView() {
        // date must be set before the header text is built further down, since TimeUtils.getWeek
        // parses it as yyyy-MM-dd.
        date=getIntent().getStringExtra("data");
        // Upload storage and EventBus are set up here so that uploads started later can run and
        // getPic can receive their result events.
        UpLoadFileAliyunModel.getOssInitialization();
        setTitleStr("膳食记录");
        RegisterEventBus();
        kcalwanTxt=findViewById(R.id.kcalwanTxt);
        kcalwuTxt=findViewById(R.id.kcalwuTxt);
        kcalzaoTxt=findViewById(R.id.kcalzaoTxt);
        fenxiTxt=findViewById(R.id.fenxiTxt);
        zaoKcalTxt=findViewById(R.id.zaoKcalTxt);
        zhongKcalTxt=findViewById(R.id.zhongKcalTxt);
        wanKcalTxt=findViewById(R.id.wanKcalTxt);
        paizhao1Txt=findViewById(R.id.paizhao1Txt);
        paizhao2Txt=findViewById(R.id.paizhao2Txt);
        paizhao3Txt=findViewById(R.id.paizhao3Txt);
        paizhao4Txt=findViewById(R.id.paizhao4Txt);
        // Analysis opens only when breakfast, lunch or dinner has at least one food; a day with
        // only snack entries still gets the "no data" toast.
        fenxiTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData_zao.size()==0&&mData_wu.size()==0&&mData_wan.size()==0){
                    ToastUtils.s("暂无数据");
                    return;
                }
                Intent i = new Intent(mContext, FoodAnalysisActivity.class);
                i.putExtra("date", date);
                startActivity(i);
            }
        });
        selectDateView = (View) findViewById(R.id.selectDateView);
        // Picking a new date updates the field, rewrites the header as date plus two spaces plus
        // weekday, and reloads every slot for that day.
        selectDateView.setOnClickListener(new View.OnClickListener() {//日期
            @Override
            public void onClick(View v) {
                DialogUtils dialogUtils = new DialogUtils();
                dialogUtils.showDialogDate(MealsRecordActivity.this, new DialogUtils.OnDialogResultListener() {
                    @Override
                    public void onResult(Object object) {
                        date = (String) object;
                        String week = TimeUtils.getWeek(date, "yyyy-MM-dd");
                        todayTxt.setText(date + "  " + week);
                        initData();
                    }
                });
            }
        });
        todayTxt=findViewById(R.id.todayTxt);
        String week = TimeUtils.getWeek(date, "yyyy-MM-dd");
        todayTxt.setText(date + "  " + week);
        jiluZaoTxt=findViewById(R.id.jiluZaoTxt);
        jiluWuTxt=findViewById(R.id.jiluWuTxt);
        jiluWanTxt=findViewById(R.id.jiluWanTxt);
        jiluJiaTxt=findViewById(R.id.jiluJiaTxt);
        timeTxt=findViewById(R.id.timeTxt);
        recyclerView_zao=findViewById(R.id.recyclerView_zao);
        recyclerView_wu=findViewById(R.id.recyclerView_wu);
        recyclerView_wan=findViewById(R.id.recyclerView_wan);
        recyclerView_jia=findViewById(R.id.recyclerView_jia);
        // Each food list uses a vertical layout, and its adapter type matches the slot's time
        // code.
        recyclerView_zao.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter_zao=new MyQuickAdapter(1,mData_zao);
        recyclerView_zao.setAdapter(myQuickAdapter_zao);
        recyclerView_wu.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter_wu=new MyQuickAdapter(2,mData_wu);
        recyclerView_wu.setAdapter(myQuickAdapter_wu);
        recyclerView_wan.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter_wan=new MyQuickAdapter(3,mData_wan);
        recyclerView_wan.setAdapter(myQuickAdapter_wan);
        recyclerView_jia.setLayoutManager(new LinearLayoutManager(mContext));
        myQuickAdapter_jia=new MyQuickAdapter(4,mData_jia);
        recyclerView_jia.setAdapter(myQuickAdapter_jia);
        recyclerViewPic1=findViewById(R.id.recyclerViewPic1);
        // A five-column grid matches the five-item cap per slot, so a full slot fills exactly one
        // row.
        recyclerViewPic1.setLayoutManager(new GridLayoutManager(mContext, 5));
        myQuickAdapterPic1 = new MyPicQuickAdapter(1,mDataPic1);
        recyclerViewPic1.setAdapter(myQuickAdapterPic1);
        recyclerViewPic2=findViewById(R.id.recyclerViewPic2);
        recyclerViewPic2.setLayoutManager(new GridLayoutManager(mContext, 5));
        myQuickAdapterPic2 = new MyPicQuickAdapter(2,mDataPic2);
        recyclerViewPic2.setAdapter(myQuickAdapterPic2);
        recyclerViewPic3=findViewById(R.id.recyclerViewPic3);
        recyclerViewPic3.setLayoutManager(new GridLayoutManager(mContext, 5));
        myQuickAdapterPic3 = new MyPicQuickAdapter(3,mDataPic3);
        recyclerViewPic3.setAdapter(myQuickAdapterPic3);
        recyclerViewPic4=findViewById(R.id.recyclerViewPic4);
        recyclerViewPic4.setLayoutManager(new GridLayoutManager(mContext, 5));
        myQuickAdapterPic4 = new MyPicQuickAdapter(4,mDataPic4);
        recyclerViewPic4.setAdapter(myQuickAdapterPic4);
        // Listeners are attached only after every view above has been found, because the handlers
        // reference those fields.
        onclick();
    }
    private void onclick() {
        // The picker limit is the slot's remaining room: with 3 items, size is 5 - 3 = 2. At 5
        // items the user gets a toast and picType stays unchanged.
        paizhao1Txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size=5-mDataPic1.size();
                if (size==0){
                    ToastUtils.s("最多可上传五张");
                    return;
                }
                picType=1;
                getPicVideo(size);
            }
        });
        paizhao2Txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size=5-mDataPic2.size();
                if (size==0){
                    ToastUtils.s("最多可上传五张");
                    return;
                }
                picType=2;
                getPicVideo(size);
            }
        });
        paizhao3Txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size=5-mDataPic3.size();
                if (size==0){
                    ToastUtils.s("最多可上传五张");
                    return;
                }
                picType=3;
                getPicVideo(size);
            }
        });
        paizhao4Txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size=5-mDataPic4.size();
                if (size==0){
                    ToastUtils.s("最多可上传五张");
                    return;
                }
                picType=4;
                getPicVideo(size);
            }
        });
        // The target labels act as links only while they show the missing height and weight
        // prompt; otherwise a tap does nothing.
        zaoKcalTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zaoKcalTxt.getText().toString().contains("缺少身高体重")){
                    Intent i = new Intent(mContext, SportsCoursesBasicActivity.class);
                    i.putExtra("type",1);
                    startActivity(i);
                }
            }
        });
        zhongKcalTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zhongKcalTxt.getText().toString().contains("缺少身高体重")){
                    Intent i = new Intent(mContext, SportsCoursesBasicActivity.class);
                    i.putExtra("type",1);
                    startActivity(i);
                }
            }
        });
        wanKcalTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wanKcalTxt.getText().toString().contains("缺少身高体重")){
                    Intent i = new Intent(mContext, SportsCoursesBasicActivity.class);
                    i.putExtra("type",1);
                    startActivity(i);
                }
            }
        });
        // Each record button opens the food picker with the slot code and current date; foods
        // added there appear on return because onResume reloads the day.
        jiluZaoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, CookBookActivity.class);
                i.putExtra("type",1);
                i.putExtra("date",date);
                startActivity(i);
            }
        });
        jiluWuTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, CookBookActivity.class);
                i.putExtra("type",2);
                i.putExtra("date",date);
                startActivity(i);
            }
        });
        jiluWanTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, CookBookActivity.class);
                i.putExtra("type",3);
                i.putExtra("date",date);
                startActivity(i);
            }
        });
        jiluJiaTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, CookBookActivity.class);
                i.putExtra("type",4);
                i.putExtra("date",date);
                startActivity(i);
            }
        });
    }

    /**
     * If storage and camera are both granted, the choice dialog opens at once. Otherwise an
     * explanation notice comes first, then the request, and the dialog opens only when the
     * callback reports that all requested permissions were granted.
     */
    private void getPicVideo(int size){
        if (PermissionX.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)&&PermissionX.isGranted(this, Manifest.permission.CAMERA)) {
            showDialogs(size);
        }else {
            DialogUtils.showDialogNotice(MealsRecordActivity.this, "“红星健康”获取您的存储、相机等权限用于膳食发布图片视频。", new DialogUtils.OnDialogResultListener() {
                @Override
                public void onResult(Object object) {
                    PermissionX.init(MealsRecordActivity.this).permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).request(new RequestCallback() {
                        @Override
                        public void onResult(boolean b, List<String> list, List<String> list1) {
                            if (b) {
                                showDialogs(size);
                            }
                        }
                    }
                    );
                }
            });
        }
    }
    /**
     * Stores the choice in dialogSeltce before launching a picker. Choice 1 opens the image
     * gallery limited to size items under request code 188, and choice 2 opens the video picker.
     */
    public void showDialogs(int size){
        DialogUtils.showDialogPicVideo(MealsRecordActivity.this, new DialogUtils.OnDialogResultListener() {
            @Override
            public void onResult(Object object) {
                int s = (int) object;
                dialogSeltce=s;
                if (s==1){
                    ImgLoad.getGalleryNoTailoring(MealsRecordActivity.this,true, size,188);
                }else if (s==2){
                    ImgLoad.getGalleryVideo(MealsRecordActivity.this);
                }
            }
        });
    }

    /**
     * Reloading here refreshes the page both on first show and on return from the food picker,
     * profile screen or analysis screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        // An empty AppModel target means height and weight are missing; the prompt text set here
        // is also the condition the label click handlers test.
        if(AppModel.zaokcal.equals("")){
            zaoKcalTxt.setText("缺少身高体重信息，去补充>>");
        }else{
            zaoKcalTxt.setText("建议摄入"+AppModel.zaokcal+"千卡");
        }

        if(AppModel.zhongkcal.equals("")){
            zhongKcalTxt.setText("缺少身高体重信息，去补充>>");
        }else{
            zhongKcalTxt.setText("建议摄入"+AppModel.zhongkcal+"千卡");
        }

        if(AppModel.wankcal.equals("")){
            wanKcalTxt.setText("缺少身高体重信息，去补充>>");
        }else{
            wanKcalTxt.setText("建议摄入"+AppModel.wankcal+"千卡");
        }
    }

    @Override
    protected void initData() {
        new InterfaceMode(null).dictGet(date, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                mData_zao.clear();
                mData_wu.clear();
                mData_wan.clear();
                mData_jia.clear();
                mDataPic1.clear();
                mDataPic2.clear();
                mDataPic3.clear();
                mDataPic4.clear();
                // Add buttons are reset to visible here; MyPicQuickAdapter.convert hides one again
                // only when its slot is bound with five items.
                paizhao1Txt.setVisibility(View.VISIBLE);
                paizhao2Txt.setVisibility(View.VISIBLE);
                paizhao3Txt.setVisibility(View.VISIBLE);
                paizhao4Txt.setVisibility(View.VISIBLE);
                // An empty response means no record for the day: balance labels are hidden and
                // every adapter is notified so all slots show empty.
                if (CommonUtils.isEmpty(resultMsg)){
                    kcalzaoTxt.setVisibility(View.GONE);
                    kcalwuTxt.setVisibility(View.GONE);
                    kcalwanTxt.setVisibility(View.GONE);
                    myQuickAdapter_zao.notifyDataSetChanged();
                    myQuickAdapter_wu.notifyDataSetChanged();
                    myQuickAdapter_wan.notifyDataSetChanged();
                    myQuickAdapter_jia.notifyDataSetChanged();
                    myQuickAdapterPic1.notifyDataSetChanged();
                    myQuickAdapterPic2.notifyDataSetChanged();
                    myQuickAdapterPic3.notifyDataSetChanged();
                    myQuickAdapterPic4.notifyDataSetChanged();
                    return;
                }
                try {
                    // The response is an array whose first element carries "datas" (media entries)
                    // and "foods" (logged foods).
                    JSONArray jsonArray = new JSONArray(resultMsg);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    List<FoodPicBean> list = GsonUtil.jsonToArrayList(jsonObject.getString("datas"), new TypeToken<List<FoodPicBean>>() {
                    }.getType());
                    for (FoodPicBean bean:list){
                        // Each media entry's data field is itself a JSON string holding image and
                        // video lists. Images are added before videos, so videos always appear
                        // after photos in a slot's grid, and a null video list is skipped.
                        ImagesBean imagesBean = GsonUtil.getModel(bean.getData(), ImagesBean.class);
                        if (bean.getTime().equals("1")){
                            for (PicBean p:imagesBean.getImages()){
                                mDataPic1.add(p.getFile());
                            }
                            if (imagesBean.getVideos()!=null){
                                for (PicBean p:imagesBean.getVideos()){
                                    mDataPic1.add(p.getFile());
                                }
                            }
                            myQuickAdapterPic1.notifyDataSetChanged();
                        }else if (bean.getTime().equals("2")){
                            for (PicBean p:imagesBean.getImages()){
                                mDataPic2.add(p.getFile());
                            }
                            if (imagesBean.getVideos()!=null){
                                for (PicBean p:imagesBean.getVideos()){
                                    mDataPic2.add(p.getFile());
                                }
                            }
                            myQuickAdapterPic2.notifyDataSetChanged();
                        }else if (bean.getTime().equals("3")){
                            for (PicBean p:imagesBean.getImages()){
                                mDataPic3.add(p.getFile());
                            }
                            if (imagesBean.getVideos()!=null){
                                for (PicBean p:imagesBean.getVideos()){
                                    mDataPic3.add(p.getFile());
                                }
                            }
                            myQuickAdapterPic3.notifyDataSetChanged();
                        }else if (bean.getTime().equals("4")){
                            for (PicBean p:imagesBean.getImages()){
                                mDataPic4.add(p.getFile());
                            }
                            if (imagesBean.getVideos()!=null){
                                for (PicBean p:imagesBean.getVideos()){
                                    mDataPic4.add(p.getFile());
                                }
                            }
                            myQuickAdapterPic4.notifyDataSetChanged();
                        }
                    }
                    // Foods are split into slot lists by their time code; any code outside 1 to 4
                    // is ignored.
                    List<FoodDictBean> list2 = GsonUtil.jsonToArrayList(jsonObject.getString("foods"), new TypeToken<List<FoodDictBean>>() {
                    }.getType());
                    for (FoodDictBean bean : list2) {
                        if (bean.getTime().equals("1")) {
                            mData_zao.add(bean);
                        } else if (bean.getTime().equals("2")) {
                            mData_wu.add(bean);
                        } else if (bean.getTime().equals("3")) {
                            mData_wan.add(bean);
                        } else if (bean.getTime().equals("4")) {
                            mData_jia.add(bean);
                        }
                    }
                    myQuickAdapter_zao.notifyDataSetChanged();
                    myQuickAdapter_wu.notifyDataSetChanged();
                    myQuickAdapter_wan.notifyDataSetChanged();
                    myQuickAdapter_jia.notifyDataSetChanged();
                    // A slot's balance is the sum of its foods' kcal strings compared with the
                    // slot target. With a target of 600, a total of 450.5 shows "少吃了" with the
                    // 149.5 gap, and a total of 700 shows "多吃了" with 100. With no target, the
                    // label is shown but its text is not changed.
                    if (mData_zao.size() == 0) {
                        kcalzaoTxt.setVisibility(View.GONE);
                    } else {
                        kcalzaoTxt.setVisibility(View.VISIBLE);
                        double calorie = 0;
                        for (FoodDictBean f : mData_zao) {
                            calorie += Double.parseDouble(f.getKcal());
                        }
                        if(!AppModel.zaokcal.equals("")) {
                            double zaoaimkcal = Float.parseFloat(AppModel.zaokcal);
                            if (calorie > zaoaimkcal){
                                kcalzaoTxt.setText("多吃了"+CommonUtils.format1(calorie-zaoaimkcal)+"千卡");
                            }else {
                                kcalzaoTxt.setText("少吃了"+CommonUtils.format1(zaoaimkcal-calorie)+"千卡");
                            }
                        }
                    }
                    // Lunch uses the same balance rule, with AppModel.zhongkcal as the target.
                    if (mData_wu.size() == 0) {
                        kcalwuTxt.setVisibility(View.GONE);
                    } else {
                        kcalwuTxt.setVisibility(View.VISIBLE);
                        double calorie = 0;
                        for (FoodDictBean f : mData_wu) {
                            calorie += Double.parseDouble(f.getKcal());
                        }
                        if(!AppModel.zhongkcal.equals("")) {
                            double zhongaimkcal = Float.parseFloat(AppModel.zhongkcal);
                            if (calorie > zhongaimkcal){
                                kcalwuTxt.setText("多吃了"+CommonUtils.format1(calorie-zhongaimkcal)+"千卡");
                            }else {
                                kcalwuTxt.setText("少吃了"+CommonUtils.format1(zhongaimkcal-calorie)+"千卡");
                            }
                        }
                    }
                    // Dinner uses the same balance rule, with AppModel.wankcal as the target; the
                    // snack slot has no balance label.
                    if (mData_wan.size() == 0) {
                        kcalwanTxt.setVisibility(View.GONE);
                    } else {
                        kcalwanTxt.setVisibility(View.VISIBLE);
                        double calorie = 0;
                        for (FoodDictBean f : mData_wan) {
                            calorie += Double.parseDouble(f.getKcal());
                        }
                        if(!AppModel.wankcal.equals("")) {
                            double wanaimkcal = Float.parseFloat(AppModel.wankcal);
                            if (calorie > wanaimkcal){
                                kcalwanTxt.setText("多吃了"+CommonUtils.format1(calorie-wanaimkcal)+"千卡");
                            }else {
                                kcalwanTxt.setText("少吃了"+CommonUtils.format1(wanaimkcal-calorie)+"千卡");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is rethrown unchecked, so it ends the callback instead
                    // of leaving the lists half-filled silently.
                    throw new RuntimeException(e);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 188) {
            if (dialogSeltce==1){
                //图片选择器返回数据
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                List<String> list=new ArrayList<>();
                for (LocalMedia m:result){
                    list.add(m.getPath());
                }
                // Clearing picpathUrlList before starting the upload makes getPic count this
                // batch's files from zero.
                DialogMaker.showProgressDialog(mContext);
                picpathUrlList.clear();
                UpLoadFileAliyunModel.UploadImages(list);
            }else {
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                String picpath=result.get(0).getPath();
                List<String> picList=new ArrayList<>();
                picList.add(picpath);
                DialogMaker.showProgressDialog(mContext,"");
                picpathUrlList.clear();
                UpLoadFileAliyunModel.UploadImages(picList);
            }
        }
    }
    /**
     * Runs on the main thread for each upload result. Each success adds one URL. When the
     * collected count equals the batch size, the URLs are appended to the slot from picType and
     * the slot's whole list, old plus new, is sent: with 2 existing and 3 uploaded, the request
     * carries 5 entries. A failure dismisses the progress dialog and shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPic(PicUploadEvent event) {
        if (event.isOK()){
            picpathUrlList.add(event.getPic());
            if (picpathUrlList.size()==event.getNum()){
                List<String> list=new ArrayList<>();
                if (picType==1){
                    mDataPic1.addAll(picpathUrlList);
                    myQuickAdapterPic1.notifyDataSetChanged();
                    list.clear();
                    list.addAll(mDataPic1);
                }else if (picType==2){
                    mDataPic2.addAll(picpathUrlList);
                    myQuickAdapterPic2.notifyDataSetChanged();
                    list.clear();
                    list.addAll(mDataPic2);
                }
                if (picType==3){
                    mDataPic3.addAll(picpathUrlList);
                    myQuickAdapterPic3.notifyDataSetChanged();
                    list.clear();
                    list.addAll(mDataPic3);
                }
                if (picType==4){
                    mDataPic4.addAll(picpathUrlList);
                    myQuickAdapterPic4.notifyDataSetChanged();
                    list.clear();
                    list.addAll(mDataPic4);
                }

                AddPicRequestBean bean=new AddPicRequestBean();
                bean.setDate(date);
                bean.setTime(picType+"");
                List<PicBean> listImg=new ArrayList<>();
                List<PicBean> listVideos=new ArrayList<>();
                // Items are split by the ".mp4" suffix into videos and images, the same rule the
                // grid adapter uses for display.
                for (String s:list) {
                    if (s.endsWith(".mp4")){
                        listVideos.add(new PicBean(s));
                    }else {
                        listImg.add(new PicBean(s));
                    }
                }
                // Newlines are stripped from the serialized JSON before it is stored as the
                // request's data string.
                bean.setData(GsonUtil.getJson(new ImagesBean(listImg,listVideos)).replaceAll("\\n", ""));
                sendPic(bean);
            }
        }else {
            DialogMaker.dismissProgressDialog();
            ToastUtils.s("上传失败！");
        }
    }
    /**
     * Posts a slot's media list for the current date; the response is only logged, and local lists
     * are not changed by it.
     */
    private void sendPic(AddPicRequestBean addpicBean){
        new InterfaceMode(null).addPicfood(addpicBean, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                Log.e("meals_xsfs",resultMsg);
            }
        });
    }
    /**
     * Grid adapter for one slot's media. mData is the activity's own list for that slot, so
     * deletions here change what getPic and later requests see.
     */
    public class MyPicQuickAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        List<String> mData;
        int type;
        public MyPicQuickAdapter(int type,List<String> data) {
            super(R.layout.dialog_item_img, data);
            this.mData=data;
            this.type=type;
        }
        @Override
        public void convert(BaseViewHolder helper, String data) {
            ImageView img = helper.getView(R.id.closeImg);
            ImageView video = helper.getView(R.id.videoImg);
            ImageView pic = helper.getView(R.id.img);
            // A ".mp4" suffix marks a video: it gets a thumbnail from ViewUtils and a play
            // overlay, while any other entry is loaded as an image.
            if (data.endsWith(".mp4")){
                video.setVisibility(View.VISIBLE);
                pic.setImageBitmap(ViewUtils.getVideoThumbnail(data));
            }else {
                video.setVisibility(View.GONE);
                ImgLoad.LoadImg(data,pic);
            }
            // Every bind first makes the slot's add button visible, then hides it when the list
            // holds five items. INVISIBLE keeps its layout space, and deleting back to four shows
            // it again on the next notify.
            if (type==1){
                paizhao1Txt.setVisibility(View.VISIBLE);
            }else if (type==2){
                paizhao2Txt.setVisibility(View.VISIBLE);
            }else if (type==3){
                paizhao3Txt.setVisibility(View.VISIBLE);
            }else if (type==4){
                paizhao4Txt.setVisibility(View.VISIBLE);
            }
            if (mData.size()==5){
                if (type==1){
                    paizhao1Txt.setVisibility(View.INVISIBLE);
                }else if (type==2){
                    paizhao2Txt.setVisibility(View.INVISIBLE);
                }else if (type==3){
                    paizhao3Txt.setVisibility(View.INVISIBLE);
                }else if (type==4){
                    paizhao4Txt.setVisibility(View.INVISIBLE);
                }
            }
            // Tapping a video opens the player with a one-item list; tapping an image opens the
            // zoom view.
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.endsWith(".mp4")){
                        List<String> list=new ArrayList<>();
                        list.add(data);
                        Intent i = new Intent(MealsRecordActivity.this.mContext, MyVideoViewActivity.class);
                        i.putExtra("title", "");
                        i.putExtra("videoList", (Serializable) list);
                        MealsRecordActivity.this.mContext.startActivity(i);
                    }else {
                        ImageZoom.show(MealsRecordActivity.this.mContext,data);
                    }
                }
            });
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // List.remove(Object) drops the first entry equal to this string.
                    mData.remove(data);
                    notifyDataSetChanged();
                    // The remaining items are sent as the slot's full list, replacing what the
                    // server holds; as on upload, ".mp4" items go into the video list.
                    AddPicRequestBean bean=new AddPicRequestBean();
                    bean.setDate(date);
                    bean.setTime(type+"");
                    List<PicBean> list = new ArrayList<>();
                    List<PicBean> videos = new ArrayList<>();
                    for (String s:mData){
                        (s.endsWith(".mp4") ? videos : list).add(new PicBean(s));
                    }
                    bean.setData(GsonUtil.getJson(new ImagesBean(list, videos)).replaceAll("\\n", ""));
                    sendPic(bean);
                }
            });
        }
    }
    /**
     * Food list adapter for one slot; type holds the slot code passed from initView.
     */
    public class MyQuickAdapter extends BaseQuickAdapter<FoodDictBean, BaseViewHolder> {
        private int type;
        public MyQuickAdapter(int type,List<FoodDictBean> data) {
            super(R.layout.item_meals, data);
            this.type=type;
        }
        @Override
        public void convert(BaseViewHolder helper, FoodDictBean data) {
            ImageView closeImg = helper.getView(R.id.closeImg);
            ImageView picImg = helper.getView(R.id.picImg);
            TextView nameTxt = helper.getView(R.id.nameTxt);
            TextView contentTxt = helper.getView(R.id.contentTxt);
            TextView content2Txt = helper.getView(R.id.content2Txt);
            View itemView = helper.getView(R.id.itemView);
            getItemPosition(data);
            // Each food row shows the food image with rounded corners, its name, the entered
            // amount with its unit, and its kcal.
            ImgLoad.LoadImgCornerRadius(data.getFoodimage(),picImg,10);
            // getFood() is read as a pair: index 1 is shown as the name, and index 0 is passed to
            // the details screen as its id.
            nameTxt.setText(data.getFood().get(1));
            contentTxt.setText(data.getInputamount()+" "+data.getInputunit());
            content2Txt.setText(CommonUtils.format1(Double.parseDouble(data.getKcal()))+"千卡");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MealsRecordActivity.this.mContext, FoodDetailsActivity.class);
                    i.putExtra("id",data.getFood().get(0));
                    startActivity(i);
                }
            });
            // Deleting asks for confirmation, removes the entry on the server by its id, and then
            // reloads the whole day so slot lists and kcal balances are recomputed.
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils dialogUtils = new DialogUtils();
                    dialogUtils.showDialogDelete(MealsRecordActivity.this, new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object object) {
                            new InterfaceMode(MealsRecordActivity.this.mContext).dictRemove(data.getId(), new StringCallback() {
                                @Override
                                protected void onSuccess(String resultMsg) {
                                    initData();
                                }
                            });
                        }
                    });
                }
            });
        }
    }
    /**
     * Supplies the layout that BaseActivity inflates for this screen.
     */
    @Override
    public int getContentView() {
        return R.layout.activity_meals;
    }
}
