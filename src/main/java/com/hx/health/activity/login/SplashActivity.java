/*
 * Decides where the app goes after launch. If privacy consent was saved earlier, navigation runs
 * after a 300 ms timer. Otherwise a consent dialog is shown: agreeing saves consent, loads
 * third-party SDKs and navigates at once, while any other result finishes this screen. goInfo
 * sends users who have not passed the guide to GuideActivity, users with a stored account to
 * MainActivity and the rest to LoginActivity.
 */
package com.hx.health.activity.login;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.MainActivity;
import com.hx.health.application.HxHealthApp;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.MMKUtils;
import com.ralrabex.devices.ble.ThreadUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载页
 */
public class SplashActivity extends BaseActivity {
    private ImageView startupImg;
    /**
     * Stays null on the dialog path, so onPause cancels only when the delayed start was scheduled.
     */
    private Timer timer = null;

    @Override
    public int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        setTitleVisible(View.GONE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startupImg = findViewById(R.id.startupImg);
    }

    @Override
    protected void initData() {
        //判断是否已经同意过隐私
        if (MMKUtils.getString(MMKUtils.AGREEWITH).equals("YES")) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread and hands goInfo to
                    // ThreadUtil.runOnNew from there.
                    ThreadUtil.runOnNew(new Runnable() {
                        @Override
                        public void run() {
                            goInfo();
                        }
                    });
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 300);
        } else {
            new DialogUtils().showDialogAgreeWith(this, new DialogUtils.OnDialogResultListener() {
                @Override
                public void onResult(Object object) {
                    // Only result 1 counts as consent. Any other value finishes the splash without
                    // saving anything.
                    if ((Integer) object == 1) {
                        MMKUtils.putString(MMKUtils.AGREEWITH, "YES");
                        //同意后 在进行第三方的初始化
                        AppUtils.LoadThirdSdk(HxHealthApp.getAppContext());
                        goInfo();
                    } else {
                        SplashActivity.this.finish();
                    }
                }
            });

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling drops a pending goInfo if the screen is paused within the 300 ms delay.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 跳转页面逻辑
     */
    private void goInfo() {
        if (!MMKUtils.getBoolean(MMKUtils.ISGUIDE)) {//引导页
            StartActivity(GuideActivity.class);
            finish();
            return;
        }

        // account is written by PhoneCodeActivity on login or registration. An empty string here
        // sends the user to LoginActivity.
        if (!MMKUtils.getString(MMKUtils.account).equals("")) {//登录过
            StartActivity(MainActivity.class);
        } else {
            StartActivity(LoginActivity.class);
        }
        finish();

    }
}
