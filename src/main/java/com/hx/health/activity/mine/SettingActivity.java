/*
 * Settings screen that shows the app version and the current cache size and offers logout, a
 * notice about account cancellation, an update check and cache clearing. initView binds the views,
 * sets the version label and attaches the click handlers. initData then fills the cache size
 * through getCacheSize. Clearing asks for confirmation first, then deletes through
 * DataCleanManager and writes a fixed zero label instead of measuring again.
 */
package com.hx.health.activity.mine;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.mode.AppModel;
import com.hx.health.utils.AppUpDataUtil;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.DataCleanManager;
import com.hx.health.utils.ToastUtils;

public class SettingActivity extends BaseActivity {

    private View clearCacheView,checkUpdatesView,zhuxiaoView;
    private TextView cacheSizeTxt,versionTxt,logoutTxt;

    @Override
    public int getContentView() {
        return R.layout.activity_setting;
    }


    @Override
    protected void initView() {
        setTitleStr("设置");
        cacheSizeTxt = findViewById(R.id.cacheSizeTxt);
        zhuxiaoView = findViewById(R.id.zhuxiaoView);
        versionTxt = findViewById(R.id.versionTxt);
        logoutTxt = findViewById(R.id.logoutTxt);

        checkUpdatesView = findViewById(R.id.checkUpdatesView);
        clearCacheView = findViewById(R.id.clearCacheView);
        // The version text comes from AppUtils.getVersionNameWithServer.
        versionTxt.setText("Version: "+AppUtils.getVersionNameWithServer(mContext));
        setClickListeners();

    }

    private void setClickListeners() {

        logoutTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout is handed entirely to AppModel, which receives this activity.
                AppModel.logOut(SettingActivity.this);
            }
        });

        zhuxiaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // zhuxiaoView only shows a tip with a contact line, working hours and the
                // processing time limit; nothing in the app is changed.
                DialogUtils.showDialogTip(SettingActivity.this,"客服电话：13000000000，\n工作时间：周一至周五8:00-18:00\n（处理时效最长不超过15个工作日）");
            }
        });


        checkUpdatesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever message the update check returns is shown as a toast.
                new AppUpDataUtil().getUpdata(SettingActivity.this, new AppUpDataUtil.CallbackMsg() {
                    @Override
                    public void onCallBack(String msg) {
                        ToastUtils.s(msg);
                    }
                });
            }
        });


        clearCacheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("清除缓存？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion runs on the UI thread inside the dialog callback.
                        cleanCache();
                        // The label is reset to a fixed "0.0B" rather than recomputed through
                        // getCacheSize.
                        cacheSizeTxt.setText("0.0B");
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();
            }
        });
    }

    @Override
    protected void initData() {
        cacheSizeTxt.setText(getCacheSize());
    }


    /**
     * 获取缓存大小
     */
    private String getCacheSize() {
        // Any exception while measuring leaves this empty string, so the size label shows blank
        // instead of the screen failing.
        String cacheSize = "";
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }


    /**
     * 清除缓存
     */
    private void cleanCache() {
        DataCleanManager.clearAllCache(mContext);
    }
}
