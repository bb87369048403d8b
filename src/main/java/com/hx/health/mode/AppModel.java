/*
 * Static helpers that run account logout, profile sync, the web-service login, payments and meal
 * calorie loading through asynchronous InterfaceMode requests. Each result arrives in a
 * StringCallback.onSuccess, where the response is parsed as a JSON array and its first object
 * holds the payload. Shared static fields hold the web-service session cookie and the last calorie
 * figures fetched, so getData can reuse a cookie fetched earlier by itself or by
 * getRalrabexCookie, and logOut clears it. LoaduserData merges the server profile into the locally
 * stored one, then opens the first onboarding screen whose field is still empty.
 */
package com.hx.health.mode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.hx.health.activity.BaseActivity;
import com.hx.health.activity.WebActivity;
import com.hx.health.activity.home.course.SportsCoursesBasicActivity;
import com.hx.health.activity.login.ChooseBirthdayActivity;
import com.hx.health.activity.login.ChooseGenderActivity;
import com.hx.health.activity.login.ChooseHeadImgActivity;
import com.hx.health.activity.login.FillInHeightActivity;
import com.hx.health.activity.login.FillInNickNameActivity;
import com.hx.health.activity.login.FillInWeightActivity;
import com.hx.health.activity.login.LoginActivity;
import com.hx.health.application.HxHealthApp;
import com.hx.health.bean.UserDataBean;
import com.hx.health.bean.WxRechargeBean;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.okhttp.callback.StringRalrabexCallback;
import com.hx.health.okhttp.http_config.Urls;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.TUIUtils;
import com.hx.health.utils.WxPayUtils;
import com.hx.health.utils.XetConstUtils;
import com.hx.health.utils.ZfbPayUtils;
import com.valvoza.shop.webcore.core.ValvoZaWeb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppModel {
    /**
     * Finishes every activity in the context's list, then clears the stored account and cookie,
     * logs out of IM and the web core, and opens the login screen. Any exception stops the
     * sequence silently at that step, so the later steps do not run.
     */
    public static void logOut(BaseActivity mContext) {
        try {
            for (Activity i : mContext.getmActivityList()) {
                i.finish();
            }
            MMKUtils.putString(MMKUtils.account, "");
            MMKUtils.putString(MMKUtils.COOKIE, "");
            // Clearing the in-memory cookie makes the next getData call fetch a new ticket instead
            // of reusing the old session.
            ralrabex_cookie = "";
            TUIUtils.LogOut();
            ValvoZaWeb.userLogout(mContext.getApplicationContext());
            mContext.StartActivity(LoginActivity.class);
        } catch (Exception e) {
        }
    }

    /**
     * Starts three independent requests at once: the profile, the stored sport tags and the
     * XetConstUtils token. Their callbacks may finish in any order.
     */
    public static void LoaduserData(Context context) {
        new InterfaceMode(null).loadUserData(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                try {
                    // Only the first object of the returned array is read; an empty array throws
                    // and is caught below, which leaves the stored profile unchanged.
                    UserDataBean model = GsonUtil.getModel(new JSONArray(resultMsg).getJSONObject(0).toString(), UserDataBean.class);
                    // Only non-null server fields overwrite the stored copy. For example, if the
                    // response has no weight, the locally saved weight is kept.
                    UserDataBean userdata = MMKUtils.getUserdata();
                    if (model.getBirthday() != null) {
                        userdata.setBirthday(model.getBirthday());
                    }
                    if (model.getGender() != null) {
                        userdata.setGender(model.getGender());
                    }
                    if (model.getSignindays() != null) {
                        userdata.setSignindays(model.getSignindays());
                    }
                    if (model.getNickname() != null) {
                        userdata.setNickname(model.getNickname());
                    }
                    if (model.getName() != null) {
                        userdata.setName(model.getName());
                    }
                    if (model.getMobile() != null) {
                        userdata.setMobile(model.getMobile());
                    }
                    if (model.getLiveness() != null) {
                        userdata.setLiveness(model.getLiveness());
                    }
                    if (model.getWeight() != null) {
                        userdata.setWeight(model.getWeight());
                    }
                    if (model.getWechatimg() != null) {
                        userdata.setWechatimg(model.getWechatimg());
                    }
                    if (model.getHeight() != null) {
                        userdata.setHeight(model.getHeight());
                    }
                    if (model.getId() != null) {
                        userdata.setId(model.getId());
                    }
                    // The merged profile is saved before IM login and navigation, so the screens
                    // opened below can read the updated data.
                    MMKUtils.setUserData(userdata);
                    TUIUtils.ImLogin(HxHealthApp.getInstance());
                    // The onboarding checks run in a fixed order, and only the first empty field
                    // opens a screen. For example, with a nickname set and an empty birthday, only
                    // ChooseBirthdayActivity starts. The checks read the server model, not the
                    // merged local data, so a field saved only locally still counts as missing.
                    if (CommonUtils.isEmpty(model.getNickname())) {
                        Intent intent = new Intent(context, FillInNickNameActivity.class);
                        context.startActivity(intent);
                    } else if (CommonUtils.isEmpty(model.getBirthday())) {
                        Intent intent = new Intent(context, ChooseBirthdayActivity.class);
                        context.startActivity(intent);
                    } else if (CommonUtils.isEmpty(model.getGender())) {
                        Intent intent = new Intent(context, ChooseGenderActivity.class);
                        context.startActivity(intent);
                    } else if (CommonUtils.isEmpty(model.getHeight())) {
                        Intent intent = new Intent(context, FillInHeightActivity.class);
                        context.startActivity(intent);
                    } else if (CommonUtils.isEmpty(model.getWeight())) {
                        Intent intent = new Intent(context, FillInWeightActivity.class);
                        context.startActivity(intent);
                    } else if (CommonUtils.isEmpty(model.getWechatimg())) {
                        Intent intent = new Intent(context, ChooseHeadImgActivity.class);
                        context.startActivity(intent);
                    } else {
                        // This runs only when every profile field is filled. It then looks up the
                        // first-sport storage key to decide whether to show the course picker.
                        new InterfaceMode(null).storageGet("sporttagsfirst", new StringCallback() {
                            @Override
                            protected void onSuccess(String resultMsg) {
                                try {
                                    String value = new JSONArray(resultMsg).getJSONObject(0).getString("value");
                                    //值为空说明没有选择项目
                                    if (CommonUtils.isEmpty(value)) {
                                        Intent intent = new Intent(context, SportsCoursesBasicActivity.class);
                                        context.startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });

        // Runs in parallel with the profile request and copies the stored sport-tag value into the
        // local profile's courseSport field.
        new InterfaceMode(null).storageGet("hxhealthsporttags", new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                try {
                    String value = new JSONArray(resultMsg).getJSONObject(0).getString("value");
                    UserDataBean userdata = MMKUtils.getUserdata();
                    userdata.setCourseSport(value);
                    MMKUtils.setUserData(userdata);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The token load starts right away and does not wait for either request above.
        XetConstUtils.LoadXetToken();
    }

    /**
     * Holds the raw session cookie string returned by the ticket exchange. An empty string means
     * no session is cached. getData sends only the text before the first ';' with the
     * "JSESSIONID=" prefix removed, so "JSESSIONID=abc; Path=/" becomes "abc".
     */
    public static String ralrabex_cookie = "";

    public static void getData(Context mContext) {
        if (!CommonUtils.isEmpty(ralrabex_cookie)) {
            String url = Urls.RALRABEX_HTTP();
            // The cached cookie must contain ';'. Otherwise indexOf returns -1 and substring(0,
            // -1) throws.
            int index = ralrabex_cookie.indexOf(";");
            String temp = ralrabex_cookie.substring(0, index);
            // The session id is passed as a query parameter, and the fragment after '#' selects
            // the page inside the web app.
            url = url + "/lktoolsh5/research-wx/?cookie=" + temp.replace("JSESSIONID=", "") + "#/small_coup/index/index";
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("title", "健康妙招");
            intent.putExtra("url", url);
            mContext.startActivity(intent);
            return;
        }
        // With no cached cookie, a two-step exchange runs. First a ticket is requested, then
        // ralrabexData trades it for the cookie, which is cached before the page opens.
        new InterfaceMode(mContext).ralrabexTicket(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                // An empty ticket response ends the flow quietly, and no page is opened.
                if (CommonUtils.isEmpty(resultMsg)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONArray(resultMsg).getJSONObject(0);
                    String ticket = jsonObject.getString("ticket");
                    new InterfaceMode(null).ralrabexData(ticket, new StringRalrabexCallback() {
                        @Override
                        protected void onSuccess(String resultMsg) {
                            // Caching the cookie here lets later getData calls skip both requests
                            // and go straight to the web page.
                            ralrabex_cookie = resultMsg;
                            String url = Urls.RALRABEX_HTTP();
                            int index = ralrabex_cookie.indexOf(";");
                            String temp = ralrabex_cookie.substring(0, index);
                            url = url + "/lktoolsh5/research-wx/?cookie=" + temp.replace("JSESSIONID=", "") + "#/small_coup/index/index";
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("title", "健康妙招");
                            intent.putExtra("url", url);
                            mContext.startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs the same ticket-to-cookie exchange as getData but only fills ralrabex_cookie, so a
     * later getData call can open the page without waiting.
     */
    public static void getRalrabexCookie() {
        new InterfaceMode(null).ralrabexTicket(new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                if (CommonUtils.isEmpty(resultMsg)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONArray(resultMsg).getJSONObject(0);
                    String ticket = jsonObject.getString("ticket");
                    new InterfaceMode(null).ralrabexData(ticket, new StringRalrabexCallback() {
                        @Override
                        protected void onSuccess(String resultMsg) {
                            ralrabex_cookie = resultMsg;
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The server returns the payment parameters as the first array element. They are mapped onto
     * WxRechargeBean and handed to WxPayUtils, which starts the payment from the given context.
     */
    public static void WxPay(Context context, String orderid) {
        new InterfaceMode(context).wxPay(orderid, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                try {
                    JSONArray array = new JSONArray(resultMsg);
                    JSONObject jsonObject = array.getJSONObject(0);
                    WxRechargeBean model = GsonUtil.getModel(jsonObject.toString(), WxRechargeBean.class);
                    new WxPayUtils(context).startWxPay(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the signed order string from "orderStr" and passes it with the activity to
     * ZfbPayUtils. Any exception during parsing or the pay call is logged and shown as a failure
     * toast.
     */
    public static void ZfbPay(Activity context, String orderid) {
        new InterfaceMode(context).zfbPay(orderid, new StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                try {
                    JSONArray array = new JSONArray(resultMsg);
                    JSONObject jsonObject = array.getJSONObject(0);
                    String orders = jsonObject.getString("orderStr");
                    ZfbPayUtils zfbPayUtils = new ZfbPayUtils();
                    zfbPayUtils.Pay(context, orders);
                } catch (Exception e) {
                    Log.e("AppModel", "ZfbPay failed", e);
                    Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Calorie figures filled from the keys time1, time2, time3 and total by getKcal when it is
     * called without a callback. They stay empty strings until that response arrives.
     */
    public static String zaokcal = "";
    public static String zhongkcal = "";
    public static String wankcal = "";
    public static String totalkcal = "";

    /**
     * With a null callback, the response is parsed into the static calorie fields. With a
     * callback, the raw response goes to the caller unchanged and the static fields are not
     * updated.
     */
    public static void getKcal(StringCallback callback) {
        if (callback == null) {
            new InterfaceMode(null).recommend(new StringCallback() {
                @Override
                protected void onSuccess(String resultMsg) {
                    Log.e("akuy_xsfs", resultMsg);
                    try {
                        JSONArray array = new JSONArray(resultMsg);
                        JSONObject jsonObject = array.getJSONObject(0);
                        // A missing key leaves the field's previous value in place, so a partial
                        // response updates only the figures it contains.
                        if (jsonObject.has("time1")) {
                            zaokcal = jsonObject.getString("time1");
                        }
                        if (jsonObject.has("time2")) {
                            zhongkcal = jsonObject.getString("time2");
                        }
                        if (jsonObject.has("time3")) {
                            wankcal = jsonObject.getString("time3");
                        }
                        if (jsonObject.has("total")) {
                            totalkcal = jsonObject.getString("total");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            new InterfaceMode(null).recommend(callback);
        }
    }
}
