/*
 * Common base for the app's screens. onCreate locks portrait, makes the status bar transparent
 * with dark icons, and inflates the subclass layout from getContentView() into a shared
 * base_activity shell that holds the title bar. It then calls initTitle, initView and initData in
 * that order. Every live instance sits in one static list shared by all subclasses: it is added in
 * onCreate and removed in onDestroy, which also drops any EventBus registration. The title-bar
 * setters work on views found in initTitle, and getResources pins the font scale at the default so
 * text size ignores the system setting.
 */
package com.hx.health.activity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;

import com.hx.health.R;
import com.hx.health.application.HxHealthApp;
import com.hx.health.utils.ViewUtils;

import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    private ViewGroup title_layout;
    private LinearLayout back_layout;
    private TextView titleTitle;

    private ImageView rightIcon;
    private TextView title_right_text;
    private View rightView;
    public Context mContext;

    /**
     * Filled in onCreate from the "value" string extra, or "" when it is absent;
     * StartActivity(String, Class) writes that same extra.
     */
    public String value;//有些界面需要用到

    private ViewGroup mContenView;
    private View flingView;
    /**
     * Static, so one list spans every subclass instance; created lazily on the first onCreate,
     * never cleared here, and only shrunk as activities are destroyed.
     */
    private static List<Activity> mActivityList;

    protected View getView() { return flingView; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.mContext = this;
        // Marks the newest created screen as the app-wide top activity; nothing here resets it
        // when this screen pauses or is destroyed.
        HxHealthApp.topActivity = this;

        if (mActivityList == null) {
            mActivityList = new Stack<>();
        }
        mActivityList.add(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏字体颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);

            ViewUtils.setStatusBar(this, false);
        }
        // The shell is inflated first so the subclass view can be appended to it; a
        // getContentView() of 0 leaves the shell with only its own children.
        mContenView = (ViewGroup) getLayoutInflater().inflate(R.layout.base_activity, null);
        if (getContentView() != 0) {
            flingView = LayoutInflater.from(this).inflate(getContentView(), null);
            mContenView.addView(flingView,new LinearLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT));
        }
        setContentView(mContenView);

        // A subclass returning false from showTitle skips initTitle, so the title fields stay null
        // and the title setters below must not be called.
        if (showTitle()){
            initTitle();
        }

        // Read before initView and initData so subclasses can already use value while building
        // their views.
        if (getIntent().hasExtra("value")) {
            value = getIntent().getStringExtra("value");
        } else {
            value = "";
        }
        /** 初始化View控件 */
        initView();

        /** 获取数据 */
        initData();
    }

    /**
     * 返回一个Activity对象，用于Activity堆栈管理
     */
    public List<Activity> getmActivityList() {
        return mActivityList;
    }

    protected abstract void initData();

    /**
     * Registers only when not already registered, so repeated calls register once; onDestroy
     * undoes it.
     */
    public void RegisterEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected boolean showTitle() {
        return true;
    }

    /**
     * 设置标题栏
     */
    protected void initTitle() {
        title_layout = (ViewGroup) findViewById(R.id.title_layout);
        titleTitle = (TextView) findViewById(R.id.title_text);
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        title_layout.setVisibility(View.VISIBLE);
        title_right_text = (TextView) findViewById(R.id.title_right_text);
        rightIcon = (ImageView) findViewById(R.id.rightIcon);
        rightView = findViewById(R.id.rightView);

        setTitleVisible(View.VISIBLE);
        setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void setTitleVisible(int visibility) {
        title_layout.setVisibility(visibility);
    }

    public void setTitleBackgroundColor(int color) {
        // Takes a color resource id resolved through getResources(), not a packed color value.
        title_layout.setBackgroundColor(getResources().getColor(color));
    }

    public void setBackVisiable(int visiable) {
        back_layout.setVisibility(visiable);
    }

    /**
     * The text comes from a string resource, and the listener goes on rightView rather than on the
     * text view itself.
     */
    public void setRightTitleListener(int text, View.OnClickListener listener) {
        title_right_text.setText(getResources().getText(text));
        title_right_text.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(listener);
    }

    public void setRightTxt(String text) {
        title_right_text.setText(text);
        title_right_text.setVisibility(View.VISIBLE);
    }

    public void setRightListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void setRightIcon(int mipmap) {
        rightIcon.setImageResource(mipmap);
        rightIcon.setVisibility(View.VISIBLE);
    }


    public void setSettingVisiable(int visiable, View.OnClickListener listener) {

    }

    public void toastMsg(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    //初始化界面UI
    protected abstract void initView();

    protected void setTitleStr(String noSetTitleText) {
        // The concatenation turns a null argument into the text "null" instead of throwing.
        titleTitle.setText("" + noSetTitleText);
    }

    protected void setTitleBg(int bg) {
        titleTitle.setBackgroundResource(bg);
    }

    protected void setTitleClick(View.OnClickListener l) {
        titleTitle.setOnClickListener(l);
    }

    protected void setBackClick(View.OnClickListener l) {
        back_layout.setOnClickListener(l);
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, not
     * here.
     */
    protected <T extends View> T getView(int viewId) {
        return (T) findViewById(viewId);
    }

    public void StartActivity(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    public void StartActivity(String value, Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtra("value", value);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //子类必须实现 返回Activity的布局ID
    public abstract int getContentView();

    @Override
    @CallSuper
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; a subclass that skipped super (flagged by @CallSuper) would
        // stay in the shared list and stay registered on EventBus.
        mActivityList.remove(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 关闭软件盘
     *
     * @param context
     */

    public void hideKeyboard(Activity context) {
        // Uses the window token of the passed activity's decor view, so the keyboard is hidden for
        // that whole window whichever view has focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources() is called only for its side effect of resetting the font scale; its
        // return value is unused.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A non-default scale, say 1.3 from system settings, resets the whole configuration to
        // defaults, which puts fontScale back to 1 so layouts use unscaled text; at 1 the
        // resources pass through untouched.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//重置
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

}
