/*
 * Shows four web-hosted health pages (steps, sport, heart rate, sleep) in separate WebViews chosen
 * by a radio group, and feeds them with data from a paired band over BLE. initData fetches a user
 * token, builds the four page addresses into static fields of SportModel and opens the step page.
 * onResume asks for Bluetooth permission when a band is saved for the user; once the base class
 * reports Bluetooth is open, ininBle starts the SDK, searches for that band's MAC, binds it and
 * schedules a full data sync five seconds later. Incoming measurements are handed to SportModel,
 * and SportEvent results reload the matching visible page or toast the failure.
 */
package com.hx.health.activity.check;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseBlueToothActivity;
import com.hx.health.activity.mine.MyDeviceBindActivity;
import com.hx.health.dialog.DialogUtils;
import com.hx.health.event.SportEvent;
import com.hx.health.mode.SportModel;
import com.hx.health.okhttp.callback.StringAllCallback;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.QuotaConfig;
import com.ralrabex.devices.ble.ThreadUtil;
import com.hx.health.utils.ToastUtils;
import com.calrovia.android.ble.core.application.BindReceiver;
import com.calrovia.android.ble.core.application.BleDeviceManager;
import com.calrovia.android.ble.core.application.model.enums.BindState;
import com.calrovia.android.ble.core.serializer.AbstractMeasureData;
import com.calrovia.android.ble.core.valueobject.DeviceInfo;
import com.calrovia.android.ble.device.band.Band;
import com.calrovia.android.ble.device.band.model.DailyMeasureData;
import com.calrovia.android.ble.device.band.model.HeartRates;
import com.calrovia.android.ble.device.band.model.SleepAnalysisResult;
import com.calrovia.android.ble.device.band.model.SportReport;
import com.calrovia.android.ble.device.band.model.config.SynchronizeData;

import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one WebView per tab, so each page holds its own history; back navigation and reloads
 * always act on the WebView of the checked radio button.
 */
public class SportCheckupNewActivity extends BaseBlueToothActivity {
    private WebView webView1;
    private WebView webView2;
    private WebView webView3;
    private WebView webView4;
    private RadioGroup radioGroup;
    private RadioButton rb1, rb2, rb3, rb4;
    private ImageView scanImg;
    /**
     * Set to true as soon as SDK init starts, not when a bind succeeds; onDestroy uses it to
     * decide whether to release the SDK.
     */
    private boolean isconnected = false;
    private TextView stateTxt;
    /**
     * The single pending sync task and its timer; a new successful bind cancels the old timer
     * before scheduling again, so at most one delayed sync is outstanding.
     */
    private TimerTask task;
    private Timer timer;

    @Override
    public int getContentView() {
        return R.layout.activity_sport_checkup2;
    }

    /**
     * EventBus is registered here, so getResult receives SportEvent only after initView has run,
     * by which time the radio buttons and WebViews it uses are bound.
     */
    private void setPageTopView() {
        RegisterEventBus();
        setTitleVisible(View.VISIBLE);
        setTitleStr("运动监测");
        setRightTxt("使用说明");
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DescribeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        webView1 = (WebView) findViewById(R.id.webView1);
        webView2 = (WebView) findViewById(R.id.webView2);
        webView3 = (WebView) findViewById(R.id.webView3);
        webView4 = (WebView) findViewById(R.id.webView4);
        stateTxt = findViewById(R.id.stateTxt);

        radioGroup = findViewById(R.id.radioGroup);
        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);
        rb3 = findViewById(R.id.rb3);
        rb4 = findViewById(R.id.rb4);
        // Each tab pairs a WebView with a static URL from SportModel; before the token request
        // succeeds those URLs are empty and LoadSportUrl returns without showing anything.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb1) {
                    String url = SportModel.sghealth_step_url;
                    LoadSportUrl(webView1,url);
                } else if (checkedId == R.id.rb2) {
                    String url = SportModel.sghealth_sport_url;
                    LoadSportUrl(webView2,url);
                } else if (checkedId == R.id.rb3) {
                    String url = SportModel.sghealth_xinlv_url;
                    LoadSportUrl(webView3,url);
                } else if (checkedId == R.id.rb4) {
                    String url = SportModel.sghealth_sleep_url;
                    LoadSportUrl(webView4,url);
                }
            }
        });
        // Title-bar back uses the same rule as the hardware back key: step back in the visible
        // page's history, and finish only when that history is exhausted; with no tab checked it
        // does nothing.
        setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb1.isChecked()) {
                    if (webView1.canGoBack()) {
                        webView1.goBack();
                    } else {
                        finish();
                    }
                }else if (rb2.isChecked()) {
                    if (webView2.canGoBack()) {
                        webView2.goBack();
                    } else {
                        finish();
                    }
                } else if (rb3.isChecked()) {
                    if (webView3.canGoBack()) {
                        webView3.goBack();
                    } else {
                        finish();
                    }
                }else if (rb4.isChecked()) {
                    if (webView4.canGoBack()) {
                        webView4.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * The back key is always consumed (returns true), so the default back handling never finishes
     * the activity directly; other keys fall through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rb1.isChecked()) {
                if (webView1.canGoBack()) {
                    webView1.goBack();
                } else {
                    finish();
                }
            }else  if (rb2.isChecked()) {
                if (webView2.canGoBack()) {
                    webView2.goBack();
                } else {
                    finish();
                }
            } else  if (rb3.isChecked()) {
                if (webView3.canGoBack()) {
                    webView3.goBack();
                } else {
                    finish();
                }
            }else  if (rb4.isChecked()) {
                if (webView4.canGoBack()) {
                    webView4.goBack();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first visit to a tab loads the URL; later visits reload whatever page that WebView is
     * showing. For example, after switching from step to sport and back, webView1 reloads its
     * current page instead of loading the step URL again, so in-page navigation is kept.
     */
    private void LoadSportUrl(WebView webView, String url) {
        if (CommonUtils.isEmpty(url)) return;
        // the query carries the access token, so only the page address is logged
        Log.e("akuy_url", url.split("\\?")[0]);
        initWebView(webView);
        webView.setVisibility(View.VISIBLE);
        if (CommonUtils.isEmpty(webView.getUrl())) {
            webView.loadUrl(url);
        } else {
            webView.reload();
        }
    }

    /**
     * Runs on every tab switch: it hides all four WebViews and re-applies the clients and settings
     * to the chosen one, and the caller then makes that one visible.
     */
    private void initWebView(WebView webView) {
        webView1.setVisibility(View.GONE);
        webView2.setVisibility(View.GONE);
        webView3.setVisibility(View.GONE);
        webView4.setVisibility(View.GONE);
        // Loading every link in the same view and returning true keeps navigation inside this
        // WebView instead of handing it to an external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings settings = webView.getSettings();
        //支持插件
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);

        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true); //支持自动加载图片
        settings.setDomStorageEnabled(true);//支持存储

        settings.setAppCacheMaxSize(8 * 1024 * 1024); //设置缓冲大小，8M
        // getDir creates or reuses a private app directory, which gives the WebView app cache a
        // location inside app storage.
        String cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(cacheDirPath);  //设置缓冲地址
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // 设置WebView缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // （默认的网络使用模式）根据cache-control决定是否从网络上取数据。

        settings.supportMultipleWindows();  //多窗口
        webView.requestFocusFromTouch();  //获取焦点
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置允许JavaScript弹窗

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染的优先级

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局

        //屏蔽长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        //设置允许webview弹出alert
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String titles) {
                super.onReceivedTitle(view, titles);
            }
        });
    }


    /**
     * setPageTopView must run first because it binds the views and the radio listener that the
     * later steps and callbacks rely on.
     */
    @Override
    protected void initView() {
        setPageTopView();
        scanImg = findViewById(R.id.scanImg);

        scanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        // The base class drives these callbacks: an opened adapter starts the SDK, and a
        // permission result goes back to the base class through getBlueToothOk.
        setBlueToothCallBack(new BlueToothOpenCallBack() {
            @Override
            public void OnSuccessOpen() {
                ininBle();
            }

            @Override
            public void OnPermission() {
                getBlueToothOk();
            }

            @Override
            public void bleScanCallback(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {

            }
        });
    }

    /**
     * The status line stays visible until a successful bind hides it.
     */
    private void setStateView(String msg) {
        stateTxt.setText(msg);
        stateTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Can be called again from the retry choice in the bind-failure dialog, which repeats init and
     * search with the same manager.
     */
    private void ininBle() {
        //初始化SDK
        isconnected = true;
        setStateView("设备连接中...");
        BleDeviceManager.getDefaultManager().setDebug(true);

        // The consumer receives each measurement the SDK delivers, sorts it by runtime type and
        // hands it to a new SportModel instance; the checks are independent ifs, so an object
        // matching several types would be handled by each of them.
        BleDeviceManager.getDefaultManager().init(SportCheckupNewActivity.this, "YOUR_APP_ID", MMKUtils.getUserdata().getId(), false, null, new Consumer<AbstractMeasureData>() {
            @Override
            public void accept(AbstractMeasureData abstractMeasureData) throws Exception {
                try {
                    if (abstractMeasureData instanceof DailyMeasureData) {
                        Log.e("akuy_data_step", ((DailyMeasureData) abstractMeasureData).toString());
                        double canlr = ((DailyMeasureData) abstractMeasureData).getCalories();
                        int step = ((DailyMeasureData) abstractMeasureData).getStep();
                        // A zero step count is neither stored nor uploaded. Otherwise both values
                        // go out as strings, e.g. 1234 steps and 56.7 calories become "1234" and
                        // "56.7".
                        if (step!=0) {
                            new SportModel().setStepData((DailyMeasureData) abstractMeasureData);
                            sendData(step + "", canlr + "");

                        }
                    }
                    if (abstractMeasureData instanceof HeartRates) {

                        Log.e("akuy_data_heart", ((HeartRates) abstractMeasureData).toString());
                        new SportModel().setHeartRateData((HeartRates) abstractMeasureData);
                    }
                    if (abstractMeasureData instanceof SleepAnalysisResult) {
                        Log.e("akuy_data_sleep", ((SleepAnalysisResult) abstractMeasureData).toString());
                        new SportModel().setSleepData((SleepAnalysisResult) abstractMeasureData);
                    }
                    if (abstractMeasureData instanceof SportReport) {
                        Log.e("akuy_data_sport", ((SportReport) abstractMeasureData).toString());
                        new SportModel().setSportData((SportReport) abstractMeasureData);
                    }
                } catch (Exception e) {
                    Log.e("akuy_data_e", e.getMessage());
                }

            }
        });
        //搜索
        BleDeviceManager.getDefaultManager().search(5000, new Consumer<DeviceInfo>() {
            @Override
            public void accept(DeviceInfo deviceInfo) {
                if (deviceInfo == null) return;
                if (deviceInfo.getMac() == null) return;
                if (MMKUtils.getUserdata().getShouhuanDevice() == null) return;
                if (!deviceInfo.getMac().equals(MMKUtils.getUserdata().getShouhuanDevice().getMac())) return;
                bindBle(deviceInfo);


            }
        });
    }

    /**
     * Binding reports its outcome through BindReceiver; UI work is posted back to the main thread
     * because these callbacks are not assumed to run on it.
     */
    private void bindBle(final DeviceInfo deviceInfo) {
        //绑定
        BleDeviceManager.getDefaultManager().bind(deviceInfo, new BindReceiver() {
            @Override
            public void onReceiveBindState(BindState bindState) {
                if (bindState == BindState.BIND_SUCCESS) {
                    ThreadUtil.runOnMain(new TimerTask() {
                        @Override
                        public void run() {
                            ToastUtils.s("链接成功");
                            stateTxt.setVisibility(View.GONE);
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    SynchronizeData syncData = new SynchronizeData();
                                    syncData.setType(SynchronizeData.Type.ALL_DATA);
                                    // Runs on the Timer thread and asks the band for all data
                                    // types; the records come back through the consumer registered
                                    // in ininBle.
                                    BleDeviceManager.getDefaultManager().getDevice(Band.class).syncData(deviceInfo.getMac(), syncData);
                                }
                            };
                            // Cancelling the previous timer prevents a second bind from leaving
                            // two syncs queued; the sync starts 5000 ms after the bind succeeds.
                            if (timer != null) timer.cancel();
                            timer = new Timer();
                            timer.schedule(task, 5000);
                        }
                    });

                } else {
                    // Any state other than BIND_SUCCESS counts as failure; the dialog result is
                    // cast to Integer, where 1 opens the bind page and any other value retries
                    // ininBle.
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            setStateView("设备连接失败");
                            DialogUtils.showDialogDeviceError(SportCheckupNewActivity.this, new DialogUtils.OnDialogResultListener() {
                                @Override
                                public void onResult(Object o) {
                                    if ((Integer) o == 1) {
                                        Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                                        intent.putExtra("type", 1);
                                        startActivity(intent);
                                    } else {
                                        ininBle();
                                    }
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onReceiveRandomNumberRequest() {
            }

            // The device id is the MAC without colons, e.g. "AA:BB:CC:DD:EE:FF" becomes
            // "AABBCCDDEEFF".
            @Override
            public void onReceiveDeviceIdRequest() {
                BleDeviceManager.getDefaultManager().inputDeviceId(deviceInfo.getMac(),
                        deviceInfo.getMac().replace(":", ""));
            }
        });
    }

    /**
     * The token response is parsed as JSON; only code "200" proceeds, and its "data" field is
     * itself a JSON string that is parsed a second time.
     */
    @Override
    protected void initData() {
        new SportModel().getUserToken(new StringAllCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                try {
                    JSONObject jsonObject = new JSONObject(resultMsg);
                    if (jsonObject.getString("code").equals("200")) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        // These static fields are shared through SportModel, so other code that
                        // reads them sees the values of the latest successful token fetch.
                        SportModel.sghealth_userid = data.getString("userId");
                        SportModel.sghealth_accessToken = data.getString("accessToken");
                        SportModel.sghealth_expireAt = data.getString("expireAt");

                        //运动
                        SportModel.sghealth_sport_url = "https://h5.leshiguang.com/t/sport/1.3.1/hx/home.html?_accessToken=" + SportModel.sghealth_accessToken + "&_userId=" + SportModel.sghealth_userid + "&_subscriptionId=9901&_requestId=YOUR_REQUEST_ID#onshow";

                        //计步
                        SportModel.sghealth_step_url = "https://h5.leshiguang.com/t/step/1.0.0/hx/main.html?_accessToken=" + SportModel.sghealth_accessToken + "&_userId=" + SportModel.sghealth_userid + "&_subscriptionId=9901&_requestId=YOUR_REQUEST_ID#onshow";

                        //心率
                        SportModel.sghealth_xinlv_url = "https://h5.leshiguang.com/t/heartRate/1.0.0/hx/home.html?_accessToken=" + SportModel.sghealth_accessToken + "&_userId=" + SportModel.sghealth_userid + "&_subscriptionId=9901&_requestId=YOUR_REQUEST_ID#onshow";

                        //睡眠
                        SportModel.sghealth_sleep_url = "https://h5.leshiguang.com/t/sleep/1.5.4/hx/homepro.html?_accessToken=" + SportModel.sghealth_accessToken + "&_userId=" + SportModel.sghealth_userid + "&_subscriptionId=9901&_requestId=YOUR_REQUEST_ID#onshow";

                        // setChecked fires the radio listener only if rb1 was not already checked;
                        // the explicit load makes sure the step page is shown in both cases.
                        rb1.setChecked(true);
                        LoadSportUrl(webView1,SportModel.sghealth_step_url);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is rethrown unchecked rather than being ignored.
                    throw new RuntimeException(e);
                }

            }
        });
    }

    /**
     * Uploads the step and calorie strings; the server reply is not used.
     */
    private void sendData(String step, String ck) {
        new QuotaConfig(mContext).sendSport(step, ck, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {

            }
        });
    }

    /**
     * Clears SportModel.url_tail, releases the SDK only if ininBle ran, and ignores any error from
     * releasing it. Cancelling the timer and task stops a pending sync from firing after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SportModel.url_tail = "";
        try {
            if (isconnected) {
                BleDeviceManager.getDefaultManager().releaseResource();
            }
        } catch (Exception e) {
        }
        if (timer != null) timer.cancel();
        if (task != null) task.cancel();
    }

    /**
     * Permission is requested again on every resume while a band is saved, so returning from the
     * bind page can start a connection; any exception here is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (MMKUtils.getUserdata().getShouhuanDevice()!=null) {
                getPermission();
            }
        } catch (Exception e) {}
    }

    /**
     * Event types 1 to 4 match the step, sport, heart-rate and sleep tabs. On success only the
     * matching visible page is reloaded, on failure a toast names the data type and message, and
     * any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResult(SportEvent event) {
        if (event.isSuccess()) {
            if (event.getType() == 1) {
                if (rb1.isChecked()) {
                    webView1.reload();
                }
            } else if (event.getType() == 2) {
                if (rb2.isChecked()) {
                    webView2.reload();
                }
            } else if (event.getType() == 3) {
                if (rb3.isChecked()) {
                    webView3.reload();
                }
            } else if (event.getType() == 4) {
                if (rb4.isChecked()) {
                    webView4.reload();
                }
            }
        } else {
            if (event.getType() == 1) {
                ToastUtils.s("步数-同步失败：" + event.getMsg());
            } else if (event.getType() == 2) {
                ToastUtils.s("运动-同步失败：" + event.getMsg());
            } else if (event.getType() == 3) {
                ToastUtils.s("心率-同步失败：" + event.getMsg());
            } else if (event.getType() == 4) {
                ToastUtils.s("睡眠-同步失败：" + event.getMsg());
            }
        }
    }
}
