/*
 * Shows the signed-in user's profile and lets each field be changed. On every resume it re-reads
 * the user record from MMKUtils and fills the rows, so edits made in the separate nickname,
 * birthday, height, weight and gender screens appear when the user returns here. Changing the
 * avatar is a chain of steps: a permission check opens the picture picker with request code 188,
 * onActivityResult uploads the chosen file tagged 999, and the upload result comes back as a
 * PicUploadEvent on the main thread. On success, saveData sends the new URL to the server and only
 * then updates the cached record and the avatar image.
 */
package com.hx.health.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.login.ChooseBirthdayActivity;
import com.hx.health.activity.login.ChooseGenderActivity;
import com.hx.health.activity.login.FillInHeightActivity;
import com.hx.health.activity.login.FillInNickNameActivity;
import com.hx.health.activity.login.FillInWeightActivity;
import com.hx.health.bean.UserDataBean;
import com.hx.health.dialog.DialogMaker;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.event.PicUploadEvent;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.mode.UpLoadFileAliyunModel;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.ImgLoad;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.TUIUtils;
import com.hx.health.utils.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The layout supplies each row as a clickable container (the *View fields) plus the text or image
 * shown inside it.
 */
public class PersonalCenterActivity extends BaseActivity {

    private View headView,nicknameView,phoneView,birthdayView,heightView,weightView,genderView;

    private ImageView headImg;
    private TextView nicknameTxt,phoneTxt,birthdayTxt,heightTxt,weightTxt,genderTxt;

    /**
     * Snapshot of the stored user record, replaced on each onResume.
     */
    private UserDataBean userDataBean;

    @Override
    public int getContentView() {
        return R.layout.activity_peisional_center;
    }

    @Override
    protected void initView() {
        setTitleStr("个人中心");
        // Registration is what lets getPic receive upload results; without it the progress dialog
        // opened for an avatar upload would never be dismissed.
        RegisterEventBus();
        headView = findViewById(R.id.headView);
        nicknameView = findViewById(R.id.nicknameView);
        nicknameTxt = findViewById(R.id.nicknameTxt);
        headImg = findViewById(R.id.headImg);
        phoneView = findViewById(R.id.phoneView);
        phoneTxt = findViewById(R.id.phoneTxt);
        birthdayView = findViewById(R.id.birthdayView);
        birthdayTxt = findViewById(R.id.birthdayTxt);
        heightView = findViewById(R.id.heightView);
        heightTxt = findViewById(R.id.heightTxt);
        weightView = findViewById(R.id.weightView);
        weightTxt = findViewById(R.id.weightTxt);
        genderView = findViewById(R.id.genderView);
        genderTxt = findViewById(R.id.genderTxt);

        setClickListeners();

    }


    private void setClickListeners() {
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens directly only when both storage read and camera are already
                // granted; if either is missing, an explanatory notice is shown first.
                if (PermissionX.isGranted(PersonalCenterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionX.isGranted(PersonalCenterActivity.this, Manifest.permission.CAMERA)
                ) {
                    // 188 is the request code that onActivityResult checks before handling the
                    // picked image.
                    ImgLoad.getGalleryTailoring(PersonalCenterActivity.this, true, true, 188);
                } else {
                    DialogUtils.showDialogNotice(PersonalCenterActivity.this, "“乐活管家”获取您的存储、相机等权限用于更改头像模块。", new DialogUtils.OnDialogResultListener() {
                        @Override
                        public void onResult(Object object) {
                            // Both permissions are requested from the notice dialog's result
                            // callback; the picker opens only if all are granted, and a denial
                            // ends the flow with no message.
                            PermissionX.init(PersonalCenterActivity.this)
                                    .permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).request(new RequestCallback() {
                                        @Override
                                        public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                            if (allGranted) {
                                                ImgLoad.getGalleryTailoring(PersonalCenterActivity.this, true, true, 188);
                                            }
                                        }
                                    });
                        }
                    });

                }


            }
        });



        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ChooseBirthdayActivity.class);
                // Every editing screen opened from this page gets the same "edit" extra set to
                // "1"; the new values are shown when onResume runs on return.
                intent.putExtra("edit","1");
                startActivity(intent);
            }
        });

        weightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, FillInWeightActivity.class);
                intent.putExtra("edit","1");
                startActivity(intent);
            }
        });

        heightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, FillInHeightActivity.class);
                intent.putExtra("edit","1");
                startActivity(intent);
            }
        });

        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ChooseGenderActivity.class);
                intent.putExtra("edit","1");
                startActivity(intent);
            }
        });

        nicknameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, FillInNickNameActivity.class);
                intent.putExtra("edit","1");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        //初始化OSSClient
        UpLoadFileAliyunModel.getOssInitialization();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // Only the first selected item is used, and its compressed file path is what gets
            // uploaded.
            LocalMedia media = PictureSelector.obtainMultipleResult(data).get(0);
            String imgPath = media.getCompressPath();
            Log.e("akuy_ImgPath", imgPath);
            File file = new File(imgPath);
            // This dialog stays up until getPic receives an upload event.
            DialogMaker.showProgressDialog(mContext, "");
            // The tag 999 is echoed back in PicUploadEvent, so getPic can ignore uploads started
            // by other screens; the file's own name is passed as the name to upload under.
            UpLoadFileAliyunModel.uploadImg(999,file.getName(), file);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPic(PicUploadEvent event) {
        // The dialog is dismissed before the tag is checked, so an event with any tag closes it.
        DialogMaker.dismissProgressDialog();
        if (event.getNum()==999) {
            if (event.isOK()) {
                saveData(event.getPic());
            } else {
                ToastUtils.s("图片上传失败，请重新上传！");
            }
        }
    }

    private void saveData(String headurl) {
        // Only the avatar URL argument is filled; the other five arguments are passed as null.
        new InterfaceMode(mContext).saveUserData(null,null,null,null,null,headurl, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // The record is re-read from MMKUtils rather than taken from the field. The cached
                // avatar is changed only after the server reports success, so a failed save leaves
                // both the store and the image as they were.
                UserDataBean userDataBean=MMKUtils.getUserdata();
                userDataBean.setWechatimg(headurl);
                MMKUtils.setUserData(userDataBean);
                ImgLoad.LoadImgCirclePic(headurl,headImg);
                ToastUtils.s("头像设置成功");
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading here rather than in initData picks up changes written by the editing screens.
        // Empty values leave their rows showing the layout's default text.
        userDataBean=MMKUtils.getUserdata();
        if (!CommonUtils.isEmpty(userDataBean.getWeight())) {
            // Units are appended for display only, for example a stored weight "60" shows as "60
            // kg".
            weightTxt.setText(userDataBean.getWeight()+" kg");
        }

        if (!CommonUtils.isEmpty(userDataBean.getHeight())) {
            heightTxt.setText(userDataBean.getHeight()+" cm");
        }


        if (!CommonUtils.isEmpty(userDataBean.getMobile())) {
            phoneTxt.setText(userDataBean.getMobile());
        }


        if (!CommonUtils.isEmpty(userDataBean.getNickname())) {
            nicknameTxt.setText(userDataBean.getNickname());
        }

        if (!CommonUtils.isEmpty(userDataBean.getBirthday())) {
            birthdayTxt.setText(userDataBean.getBirthday());
        }
        if (!CommonUtils.isEmpty(userDataBean.getGender())) {
            // The stored code "1" shows 男 and "2" shows 女; any other non-empty code leaves the row
            // unchanged.
            if (userDataBean.getGender().equals("1")) {
                genderTxt.setText("男");
            } else if (userDataBean.getGender().equals("2")) {
                genderTxt.setText("女");
            }
        }

        // The avatar is loaded even when the URL is empty, because unlike the text rows it has no
        // emptiness check.
        ImgLoad.LoadImgCirclePic(userDataBean.getWechatimg(),headImg);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // TUIUtils.setUserData is called once when the screen is destroyed, after the local record
        // has received any avatar change made here.
        TUIUtils.setUserData();
    }
}
