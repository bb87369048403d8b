/*
 * Lets the user pick and crop a profile picture, uploads it, and then saves the returned URL as
 * the user's head image. Tapping the image opens the gallery with request code 188 when storage
 * and camera permissions are already held; otherwise it asks for them behind a notice dialog.
 * onActivityResult starts an upload tagged 999 through UpLoadFileAliyunModel, and the result
 * arrives as a PicUploadEvent on the main thread through EventBus. getPic then calls saveData,
 * which posts the URL with saveUserData and updates the cached UserDataBean and the image view.
 * The next button moves on to FillInOkActivity whether or not a picture was set.
 */
package com.hx.health.activity.login;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.MainActivity;
import com.hx.health.bean.UserDataBean;
import com.hx.health.dialog.DialogMaker;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.event.PicUploadEvent;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.mode.UpLoadFileAliyunModel;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseHeadImgActivity extends BaseActivity{
    private TextView nextTxt;
    private ImageView headImg;
    private TextView tgTxt;
    @Override
    protected void initView() {
        // Registers with EventBus so getPic receives upload results; the progress dialog is
        // dismissed only from there.
        RegisterEventBus();
        tgTxt = findViewById(R.id.tgTxt);
        tgTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(MainActivity.class);
            }
        });
        setTitleVisible(View.GONE);
        nextTxt = findViewById(R.id.nextTxt);
        headImg = findViewById(R.id.headImg);
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both permissions must already be granted to open the picker directly; 188 is the
                // request code that onActivityResult matches.
                if (PermissionX.isGranted(ChooseHeadImgActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        PermissionX.isGranted(ChooseHeadImgActivity.this, Manifest.permission.CAMERA)) {
                    ImgLoad.getGalleryTailoring(ChooseHeadImgActivity.this,true,true, 188);
                } else {
                    DialogUtils.showDialogNotice(ChooseHeadImgActivity.this, "“示例应用”获取您的存储、相机等权限用于更改头像模块。", new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object object) {
                            // Requests both permissions once the notice is acknowledged; the
                            // picker opens only when allGranted is true, and a denial does nothing
                            // further.
                            PermissionX.init(ChooseHeadImgActivity.this)
                                    .permissions(Manifest.permission.CAMERA
                                            , Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request(new RequestCallback() {
                                        @Override
                                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                            if (allGranted) {
                                                ImgLoad.getGalleryTailoring(ChooseHeadImgActivity.this,true,true, 188);
                                            }
                                        }
                                    });
                        }
                    });
                }
            }
        });
        nextTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(FillInOkActivity.class);
            }
        });
    }
    @Override
    protected void initData() {
        // Initializes UpLoadFileAliyunModel here, ahead of any upload that onActivityResult can
        // start.
        UpLoadFileAliyunModel.getOssInitialization();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 188) {
            if (resultCode == RESULT_OK) {
                // Takes the first selected item's compressed path, so the picker must return at
                // least one item with a compressed file.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                String head_path = selectList.get(0).getCompressPath();
                Log.e("akuy_ImgPath",head_path);
                File file = new File(head_path);
                // The progress dialog stays up until getPic receives an upload event.
                DialogMaker.showProgressDialog(mContext,"");
                // The tag 999 lets getPic pick this upload's event out from other PicUploadEvents
                // on the bus.
                UpLoadFileAliyunModel.uploadImg(999,file.getName(),file);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPic(PicUploadEvent event) {
        // Dismisses the dialog for every PicUploadEvent, before the tag is checked.
        DialogMaker.dismissProgressDialog();
        if (event.getNum() == 999) {
            if (event.isOK()) {
                saveData(event.getPic());
            } else {
                ToastUtils.s("图片上传失败，请重新上传！");
            }
        }
    }
    private void saveData(String headurl){
        // Only the sixth argument, the head image URL, is non-null in this call.
        new InterfaceMode(mContext).saveUserData(null,null,null,null,null,headurl,new StringCallback() {
            @Override
            protected void onSuccess(String data) {
                // The cache and the circular image view change only in onSuccess, after the server
                // accepts the URL.
                UserDataBean userDataBean = MMKUtils.getUserdata();
                userDataBean.setWechatimg(headurl);
                MMKUtils.setUserData(userDataBean);
                ImgLoad.LoadImgCirclePic(headurl,headImg);
                ToastUtils.s("头像设置成功");
            }
        });
    }
    @Override
    public int getContentView() {
        return R.layout.activity_headimg;
    }
}
