/*
 * Asks a server for the latest release and hands its file to a download manager. The reply is a
 * JSON array whose first object gives file, desc and version. That version is compared with the
 * installed version name after zero-padding each numeric part.
 */
package com.hx.health.utils;

import android.app.Activity;

import com.azhon.appupdate.manager.DownloadManager;
import com.hx.health.R;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpDataUtil {
    private String apkUrl;
    private String updateContent;
    private String version;
    private int versionCode = 0;

    public interface CallbackMsg {
        void onCallBack(String Msg);
    }

    /** "1.4" → "001.004": parts padded so that text order is version order ("1.4" after "1.3.5"). */
    private static String padded(String version) {
        return version.replaceAll("(\\d+)", "00$1").replaceAll("0*(\\d{3})", "$1");
    }

    public void getUpdata(Activity mContext, CallbackMsg callbackMsg) {
        // The activity reaches InterfaceMode only when a callback is given; otherwise null is
        // passed.
        new InterfaceMode(callbackMsg == null ? null : mContext).updata(new StringCallback() {
            @Override
            protected void onSuccess(String loadData) {
                // Replies under ten characters end the check with no callback.
                if (loadData.length() < 10) {
                    return;
                }
                try {
                    JSONObject json = new JSONArray(loadData).getJSONObject(0);
                    apkUrl = json.getString("file");
                    updateContent = json.getString("desc");
                    version = json.getString("version");
                    int appVersionCode = AppUtils.getAppVersionCode(mContext);
                    // Server 1.5 against installed 1.4 compares 001.005 with 001.004, so
                    // versionCode becomes the installed code plus one; otherwise it keeps its
                    // current value.
                    if (padded(version).compareTo(padded(AppUtils.getAppVersionName(mContext))) > 0) {
                        versionCode = appVersionCode + 1;
                    } else {
                        if (callbackMsg != null) {
                            callbackMsg.onCallBack("已是最新版本");
                        }
                    }
                    // Reached after either branch, naming the file from the server version, e.g.
                    // hxjk_v1.5.apk.
                    new DownloadManager.Builder(mContext)
                            .apkUrl(apkUrl)
                            .apkName("hxjk_v" + version + ".apk")
                            .smallIcon(R.mipmap.icon_logo)
                            .apkVersionCode(versionCode)
                            .forcedUpgrade(false)
                            .apkVersionName("v" + version)
                            .apkDescription(updateContent)
                            .build().download();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
