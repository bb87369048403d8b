package com.hx.health.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tuicore.TUILogin;

/**
 * App-wide helpers: third-party SDK start-up, list empty views, clipboard, version.
 */
public class AppUtils {

    /**
     * Starts the privacy-sensitive SDKs, only after the user accepted the policy (HxHealthApp,
     * SplashActivity). Runs before Urls.loadService, so it must not use Urls; safe to call twice.
     */
    public static void LoadThirdSdk(Context context) {
        Context app = context.getApplicationContext();
        // WeChat: register the app id so pay and share requests are accepted.
        WXAPIFactory.createWXAPI(app, WxPayUtils.WX_APP_ID, true).registerApp(WxPayUtils.WX_APP_ID);
        // Tencent IM: bind the IM store to the app; signing in waits for TUIUtils.ImLogin.
        TUILogin.getStore(app);
    }

    /** Empty view of a full-page list. */
    public static void setEmptyView(BaseQuickAdapter<?, ?> adapter, Context context) {
        adapter.setEmptyView(emptyView(context, "暂无数据", ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Empty view of a short list inside a page (a day's records); may be set in the adapter's constructor. */
    public static void setRecordsEmptyView(BaseQuickAdapter<?, ?> adapter, Context context) {
        adapter.setEmptyView(emptyView(context, "暂无记录", ScreenUtil.dip2px(120)));
    }

    /** Empty view of the live lists. */
    public static void setLiveEmptyView(BaseQuickAdapter<?, ?> adapter, Context context) {
        adapter.setEmptyView(emptyView(context, "暂无直播", ScreenUtil.dip2px(160)));
    }

    private static TextView emptyView(Context context, String text, int height) {
        TextView view = new TextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(14);
        view.setTextColor(Color.parseColor("#999999"));
        view.setText(text);
        return view;
    }

    public static void copyContentToClipboard(String content, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
        ToastUtils.s("已复制");
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Version name with the chosen server (MMKUtils.SERVICE_TYPE) after it when that is not the
     * default, e.g. "1.3.5" or "1.3.5-1".
     */
    public static String getVersionNameWithServer(Context context) {
        int type = MMKUtils.getInt(MMKUtils.SERVICE_TYPE);
        return getAppVersionName(context) + (type == 0 ? "" : "-" + type);
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
