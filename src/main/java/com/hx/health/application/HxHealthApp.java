/*
 * Process-wide Application subclass that sets library defaults and stored settings before any
 * screen is created. A static block registers refresh header and footer factories when the class
 * loads. onCreate then configures screen scaling and stores itself in static fields for
 * context-free lookups. It initializes MMKV and uses stored values to decide whether to load
 * third-party SDKs and which server environment to use. getProxy lazily builds one shared
 * HttpProxyCacheServer on the Application instance.
 */
package com.hx.health.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.hx.health.okhttp.http_config.Urls;
import com.hx.health.utils.AppUtils;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.ScreenUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mmkv.MMKV;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

/**
 * 全局Application类
 */
public class HxHealthApp extends Application {
    private static HxHealthApp instance;
    private static Context sContext;
    private HttpProxyCacheServer proxy;
    public static Activity topActivity; //应用最上层Activity

    static {
        // The factories are registered in a static initializer, so they are in place before any
        // SmartRefreshLayout is inflated. Every layout without its own header then gets a
        // ClassicsHeader in Translate style.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //创建顶部刷新View的样式
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //创建底部刷新View的样式
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }


    @Override
    public void onCreate() {
        super.onCreate();

        ScreenUtil.init(this);

        // Layout sizes are scaled against screen width with a fixed private font scale of 1.0, so
        // the system font scale setting does not change text size.
        AutoSize.initCompatMultiProcess(this);
        AutoSize.checkAndInit(this);
        AutoSizeConfig.getInstance()
                .setCustomFragment(true)
                .setExcludeFontScale(true)
                .setPrivateFontScale(1.0f)
                .setLog(false).setBaseOnWidth(true).setUseDeviceSize(true);

        sContext = this;
        instance = this;

        // MMKV must be initialized before any MMKV store is opened, so this call comes ahead of
        // the MMKUtils reads that follow.
        MMKV.initialize(this);

        // Third-party SDKs load here only when the stored agreement value is exactly "YES"; any
        // other value skips them at startup.
        if (MMKUtils.getString(MMKUtils.AGREEWITH).equals("YES")) {
            AppUtils.LoadThirdSdk(this);//初始化第三方库
        }

        // 切换环境
        Urls.loadService(MMKUtils.getInt(MMKUtils.SERVICE_TYPE));
    }

    /**
     * Both static accessors return the values set in onCreate, so they are null if called before
     * onCreate runs.
     */
    public static HxHealthApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return sContext;
    }


    /**
     * 获取音频加载库
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        // The cast requires the context's Application to be HxHealthApp. The server is created on
        // the first call and the same instance is returned afterwards.
        HxHealthApp app = (HxHealthApp) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

}
