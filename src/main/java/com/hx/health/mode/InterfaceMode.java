/*
 * Wraps each backend endpoint the app calls in one method that builds a request and hands it, with
 * the stored Context and the caller's Callback, to OkHttpUtils. Most methods take one of two
 * shapes. GET calls use a Urls constant, alone or with an id appended. POST calls put parameters
 * into a HashMap, serialize it with GsonUtil and pass the JSON through a Urls wrapper: params,
 * params with a page, paramsPage or paramsList. Every method is void, so each result reaches the
 * caller only through its Callback. The Context is the only state held; a few methods also read
 * the stored account, user type or user data from MMKUtils, so those must be saved before those
 * calls.
 */
package com.hx.health.mode;

import android.content.Context;

import com.hx.health.bean.AddPicRequestBean;
import com.hx.health.bean.AddressBean;
import com.hx.health.bean.ExamUpload;
import com.hx.health.bean.FoodRequestBean;
import com.hx.health.bean.GoodsRequestBean;
import com.hx.health.bean.PingLunRequestBean;
import com.hx.health.bean.SportRequestBean;
import com.hx.health.bean.TuiKuanRequestBean;
import com.hx.health.okhttp.OkHttpUtils;
import com.hx.health.okhttp.callback.Callback;
import com.hx.health.okhttp.http_config.Urls;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口请求类，里面全部是接口
 */
public class InterfaceMode {

    /**
     * Keeps the Context that every request below passes on to OkHttpUtils. Nothing else is stored,
     * so one instance can issue any number of calls in any order.
     */
    public InterfaceMode(Context context) {
        this.mContext = context;
    }

    /**
     * Assigned only in the constructor and never changed afterwards, so every request from one
     * instance uses the same Context.
     */
    private Context mContext;

    public void mobileCode(String account, Callback callback) {

        // Sends only the account, and under the key "account". verifLogin and register send the
        // number under "mobile" instead.
        Map<String, String> map = new HashMap<>();
        map.put("account", account);
        OkHttpUtils.postStringRequest(Urls.mobilecode, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    //登录
    public void verifLogin(String mobile, String verifcode, Callback callback) {
        // verifLogin and register build the same two-key body of mobile and verifcode and differ
        // only in the Urls target, so a change to the body shape has to be made in both.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("verifcode", verifcode);
        OkHttpUtils.postStringRequest(Urls.veriflogin, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    //注册用的
    public void register(String mobile, String verifcode, Callback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("verifcode", verifcode);
        OkHttpUtils.postStringRequest(Urls.registe, Urls.params(GsonUtil.getJson(map)), mContext, callback);


    }

    public void loginOrgapp(Callback callback) {

        // A GET with no parameters: this method supplies nothing but the URL.
        OkHttpUtils.getWithStringRequest(Urls.login_orgapp, mContext, callback);


    }

    public void saveUserData(String birthday, String gender, String nickname, String weight, String height, String wechatimg, Callback callback) {
        Map<String, String> map = new HashMap<>();
        // Each optional field is checked with CommonUtils.isEmpty and left out of the body when
        // empty, rather than being sent as an empty string.
        if (!CommonUtils.isEmpty(birthday)) {
            map.put("birthday", birthday);
        }
        if (!CommonUtils.isEmpty(gender)) {
            map.put("gender", gender);
        }
        if (!CommonUtils.isEmpty(nickname)) {
            map.put("nickname", nickname);
        } else {
            // nickname is the one field that is always present. When the caller passes none, the
            // nickname from the stored user data is sent, so MMKUtils must already hold user data.
            // For example, saveUserData(null, "1", "", null, null, null, cb) sends gender "1", the
            // stored nickname and mobile.
            map.put("nickname", MMKUtils.getUserdata().getNickname());
        }
        if (!CommonUtils.isEmpty(wechatimg)) {
            map.put("wechatimg", wechatimg);
        }
        if (!CommonUtils.isEmpty(weight)) {
            map.put("weight", weight);
        }
        if (!CommonUtils.isEmpty(height)) {
            map.put("height", height);
        }


        // mobile is not a parameter and is always read from the stored account, so the account
        // must be saved before this is called.
        map.put("mobile", MMKUtils.getString(MMKUtils.account));
        OkHttpUtils.postStringRequest(Urls.save_data, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    public void loadUserData(Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.load_data, mContext, callback);


    }

    public void xiaoetechToken(Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.xiaoetech_token, mContext, callback);
    }

    public void ralrabexTicket(Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.laikangticket, mContext, callback);

    }

    public void ralrabexData(String ticket, Callback callback) {
        // The ticket is concatenated directly onto the URL, so it must come from ralrabexTicket in
        // a form that can sit in a URL.
        OkHttpUtils.getWithStringRequest(Urls.ralrabex_data + ticket, mContext, callback);

    }


    public void shoporderCount(Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.shoporder_count, mContext, callback);


    }

    public void qaList(Callback callback) {
        Map<String, String> map = new HashMap<>();
        // The stored user type chooses the endpoint: exactly "M" selects the _nb variant and any
        // other value the plain one. qaText and qaHistory make the same test, so all three switch
        // together. The empty map is serialized as an empty JSON object.
        OkHttpUtils.postStringRequest(MMKUtils.getString(MMKUtils.usertype).equals("M")?Urls.qa_list_nb:Urls.qa_list, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    public void qaText(String content, Callback callback) {
        Map<String, String> map = new HashMap<>();
        // The user's question goes under the key "text", whatever the parameter is called.
        map.put("text", content);
        OkHttpUtils.postStringRequest(MMKUtils.getString(MMKUtils.usertype).equals("M")?Urls.qa_text_nb:Urls.qa_text, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    public void qaHistory(int page, String id, Callback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("lessid", id);
        // The caller's page index is passed with a fixed size of 20, and the conversation is
        // chosen by "lessid".
        OkHttpUtils.postStringRequest(MMKUtils.getString(MMKUtils.usertype).equals("M")?Urls.qa_history_nb: Urls.qa_history, Urls.paramsPage(page, 20, GsonUtil.getJson(map)), mContext, callback);


    }

    public void articleKind(Callback callback) {
        Map<String, String> map = new HashMap<>();
        // Several methods serialize an empty map like this one. The body still goes through
        // GsonUtil and Urls.params, so these endpoints get the same wrapper as filtered requests,
        // just with no fields.
        OkHttpUtils.postStringRequest(Urls.article_kind, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    public void articleList(String kindid, Callback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("kindid", kindid);
        OkHttpUtils.postStringRequest(Urls.article_list, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    public void aliveList(Callback callback) {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.postStringRequest(Urls.alive_list, Urls.params(GsonUtil.getJson(map)), mContext, callback);


    }

    public void articleCollect(boolean collect, String id, Callback callback) {
        // The flag picks between two URLs, each with the id appended: true collects and false
        // uncollects. The same boolean-picks-URL pattern recurs for videos, goods, authors, likes
        // and article favourites below.
        OkHttpUtils.getWithStringRequest(collect ? Urls.article_collect + id : Urls.article_uncollect + id, mContext, callback);

    }

    public void articleCollectlist(Callback callback) {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.postStringRequest(Urls.article_collectlist, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    // 视频列表
    public void videoLsit(Callback callback) {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.postStringRequest(Urls.video_list, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    // 视频收藏列表
    public void videoCollectLsit(Callback callback) {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.postStringRequest(Urls.video_collectlist, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    //视频详情
    public void videoLoad(String id, Callback callback) {
        // The id is concatenated straight onto the URL, so it must be in a form that can sit in a
        // URL.
        OkHttpUtils.getWithStringRequest(Urls.video_load + id, mContext, callback);

    }

    //视频收藏
    public void videoCollect(boolean collect, String id, Callback callback) {
        OkHttpUtils.getWithStringRequest(collect ? Urls.video_collect + id : Urls.video_uncollect + id, mContext, callback);

    }

    //反馈意见提交
    public void feedbackSave(String name, String img, Callback callback) {
        Map<String, String> map = new HashMap<>();
        // answer is always sent as an empty string. content carries the feedback text and images
        // carries the image value exactly as passed in.
        map.put("answer", "");
        map.put("content", name);
        map.put("images", img);
        OkHttpUtils.postStringRequest(Urls.feedback_save, Urls.params(GsonUtil.getJson(map)), mContext, callback);


    }

    public void favoritesCount(Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.favorites_count, mContext, callback);


    }


    public void imLoginsign(Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.im_loginsign, mContext, callback);


    }

    public void imLoginsignPlatform(Callback callback) {

        OkHttpUtils.getWithStringRequest(Urls.im_loginsign_platform, mContext, callback);

    }


    public void examsSave(ExamUpload examUpload, Callback callback) {
        // The whole ExamUpload object is serialized as the body, so every field Gson writes
        // becomes part of the request.
        OkHttpUtils.postStringRequest(Urls.exams_save, Urls.params(GsonUtil.getJson(examUpload)), mContext, callback);
    }

    public void examsSavewlfat(ExamUpload examUpload, Callback callback) {
        // This sends the same ExamUpload serialization as examsSave, but to the fat-meter
        // endpoint.
        OkHttpUtils.postStringRequest(Urls.exams_wlfatmeter, Urls.params(GsonUtil.getJson(examUpload)), mContext, callback);
    }

    public void examsHistory(String type, String devcode, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        // begindate is seven days before now: 604800000 ms = 7 × 24 × 3600 × 1000. For a call made
        // on day 10 of a month, begindate is day 3 and enddate is day 10, both formatted
        // yyyy-MM-dd.
        map.put("begindate", TimeUtils.millis2String(System.currentTimeMillis() - 604800000L, "yyyy-MM-dd"));
        map.put("enddate", TimeUtils.getNowTimeString("yyyy-MM-dd"));
        // type is sent twice, as devkind and as typecode, and devcode goes under itemcode. The
        // same triple appears in every exams_records and last_values query that takes a devcode.
        map.put("devkind", type);
        // The map is typed Object so that this Boolean can sit beside the String values.
        map.put("everyday", true);
        map.put("itemcode", devcode);
        map.put("typecode", type);
        OkHttpUtils.postStringRequest(Urls.exams_records, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    public void examsDailyHistory(String type, String devcode, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        // The date fields are present but empty. This query therefore differs from the seven-day
        // examsHistory only in its blank range.
        map.put("begindate", "");
        map.put("enddate", "");
        map.put("devkind", type);
        map.put("everyday", true);
        map.put("itemcode", devcode);
        map.put("typecode", type);
        OkHttpUtils.postStringRequest(Urls.exams_records, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    public void examsHistoryAll(String type, String devcode, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("begindate", "");
        map.put("enddate", "");
        map.put("devkind", type);
        // This matches examsDailyHistory except that everyday is false.
        map.put("everyday", false);
        map.put("itemcode", devcode);
        map.put("typecode", type);
        OkHttpUtils.postStringRequest(Urls.exams_records, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }


    public void examsRecordsOfKind(String type, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        // Only devkind is sent, with no device code, dates or paging argument.
        map.put("devkind", type);
        OkHttpUtils.postStringRequest(Urls.exams_records, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    public void examsLatestRecord(String type, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("devkind", type);
        // Asks for page 0 with a size of 1, so at most one record is requested from exams_records.
        OkHttpUtils.postStringRequest(Urls.exams_records, Urls.paramsPage(0, 1, GsonUtil.getJson(map)), mContext, callback);
    }

    public void examsRecords(String type, String devid, int page, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("devkind", type);
        map.put("everyday", true);
        map.put("itemcode", devid);
        map.put("typecode", type);
        // Uses the two-argument params overload with the caller's page and no explicit size,
        // unlike the paramsPage calls elsewhere.
        OkHttpUtils.postStringRequest(Urls.exams_records, Urls.params(page, GsonUtil.getJson(map)), mContext, callback);

    }


    public void examsHistory(int page, Callback callback) {
        Map<String, String> map = new HashMap<>();
        // The two kinds go as one comma-joined string under devkind, not as a JSON array.
        map.put("devkind", "facediag,tonguediag");
        OkHttpUtils.postStringRequest(Urls.exams_history, Urls.params(page, GsonUtil.getJson(map)), mContext, callback);
    }

    public void examsFatHistory(int page, Callback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("devkind", "hxfatmeter");
        // Fat-meter history pages 20 at a time. examsLatestFatRecord hits the same endpoint with
        // page 0 and size 1.
        OkHttpUtils.postStringRequest(Urls.exams_history, Urls.paramsPage(page, 20, GsonUtil.getJson(map)), mContext, callback);


    }

    public void examsLatestFatRecord(Callback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("devkind", "hxfatmeter");
        OkHttpUtils.postStringRequest(Urls.exams_history, Urls.paramsPage(0, 1, GsonUtil.getJson(map)), mContext, callback);


    }


    public void examsDetails(String id, Callback callback) {
        Map<String, String> map = new HashMap<>();
        // The id is appended to the URL while the POST body is an empty object.
        OkHttpUtils.postStringRequest(Urls.exams_details + id, Urls.params(GsonUtil.getJson(map)), mContext, callback);


    }

    public void lastValues(String type, String devcode, Callback callback) {

        Map<String, String> map = new HashMap<>();
        // Uses the same devkind, itemcode and typecode triple as the exams_records queries, but
        // with no dates and no everyday flag.
        map.put("devkind", type);
        map.put("itemcode", devcode);
        map.put("typecode", type);
        OkHttpUtils.postStringRequest(Urls.last_values, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    public void signinList(Callback callback) {
        Map<String, String> map = new HashMap<>();
        // The pattern keeps the year and month and fixes the day as 01. The range therefore runs
        // from the first of the current month to today.
        map.put("begindate", TimeUtils.getNowTimeString("yyyy-MM-01"));
        map.put("enddate", TimeUtils.getNowTimeString("yyyy-MM-dd"));
        OkHttpUtils.postStringRequest(Urls.signin_list, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    public void signinSign(Callback callback) {


        OkHttpUtils.getWithStringRequest(Urls.signin_sign, mContext, callback);
    }

    public void storageSet(String key, String name, Callback callback) {
        Map<String, String> map = new HashMap<>();
        // The caller's key and value go under "key" and "value". storageGet sends only "key", so
        // reads and writes must use the same key string.
        map.put("key", key);
        map.put("value", name);

        OkHttpUtils.postStringRequest(Urls.storage_set, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    public void storageGet(String key, Callback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("key", key);


        OkHttpUtils.postStringRequest(Urls.storage_get, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    public void bannerList(Callback callback) {

        Map<String, String> map = new HashMap<>();

        OkHttpUtils.postStringRequest(Urls.banner_list, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    public void sportvideoKind(String tag, Callback callback) {
        Map<String, String> map = new HashMap<>();
        // The single tag is sent under the plural key "tags".
        map.put("tags", tag);
        OkHttpUtils.postStringRequest(Urls.sportvideo_kind, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    public void servicerHealth(Callback callback) {
        Map<String, String> map = new HashMap<>();

        OkHttpUtils.postStringRequest(Urls.servicer_health, Urls.params(GsonUtil.getJson(map)), mContext, callback);


    }

    public void goodsKind(Callback callback) {
        Map<String, String> map = new HashMap<>();

        OkHttpUtils.postStringRequest(Urls.goods_kind, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    public void goodsList(String type, int page, Callback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("kindid", type);
        // Pages by 20 within one kindid. goodsListSearch uses the same endpoint with a name filter
        // and no page.
        OkHttpUtils.postStringRequest(Urls.goods_list, Urls.paramsPage(page, 20, GsonUtil.getJson(map)), mContext, callback);
    }

    public void goodsListSearch(String name, Callback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        OkHttpUtils.postStringRequest(Urls.goods_list, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    public void goodsLoad(String id, Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.goods_load + id, mContext, callback);
    }

    // 商品收藏接口
    public void goodsCollect(boolean collect, String id, Callback callback) {
        OkHttpUtils.getWithStringRequest(collect ? Urls.goods_collect + id : Urls.goods_uncollect + id, mContext, callback);

    }

    //商品评价列表
    public void goodsEvaluate(int page, String level, String goodsid, Callback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("goodsid", goodsid);
        map.put("level", level);
        // The filters are goodsid and level, with the caller's page passed to the two-argument
        // params overload.
        OkHttpUtils.postStringRequest(Urls.goods_evaluates, Urls.params(page, GsonUtil.getJson(map)), mContext, callback);


    }

    public void goodsCollectlist(Callback callback) {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.postStringRequest(Urls.goods_collectlist, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    // 地址保存
    public void addressSave(String id, String defau, String receiver, String mobile, String address, String addregion, Callback callback) {

        Map<String, String> map = new HashMap<>();
        // The parameter addregion is sent as "addressregion", and defau stays a String.
        map.put("defau", defau);
        map.put("address", address);
        map.put("addressregion", addregion);
        map.put("mobile", mobile);
        map.put("receiver", receiver);
        // id is added only when non-empty. Without it the body has no id key at all, so one method
        // serves both a save with no id and one naming an existing address.
        if (!CommonUtils.isEmpty(id)) {
            map.put("id", id);
        }

        OkHttpUtils.postStringRequest(Urls.address_save, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    // 地址列表
    public void addressList(Callback callback) {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.postStringRequest(Urls.address_list, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    // 地址删除
    public void addressRemove(String id, Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.address_remove + id, mContext, callback);
    }


    //设为默认地址
    public void addressDefu(String id, Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.address_setdefu + id, mContext, callback);
    }

    // 商城首页
    public void servicerShop(Callback callback) {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.postStringRequest(Urls.servicer_shop, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }


    // 添加商品到购物车
    public void shopcartSave(String id, String goodsid, String goodsamount, Callback callback) {
        Map<String, String> map = new HashMap<>();
        // Same optional-id rule as addressSave. goodsid and goodsamount are always sent, even when
        // null or empty.
        if (!CommonUtils.isEmpty(id)) {
            map.put("id", id);
        }
        map.put("goodsid", goodsid);
        map.put("goodsamount", goodsamount);
        OkHttpUtils.postStringRequest(Urls.shopcart_save, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    //购物车列表
    public void shopcartList(Callback callback) {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.postStringRequest(Urls.shopcart_list, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    // 购物车删除
    public void shopcartRemove(String json, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        // The caller's JSON text is nested as a plain string value under "value", not merged in as
        // a structure, so it arrives escaped inside the outer object.
        map.put("value", json);
        OkHttpUtils.postStringRequest(Urls.shopcart_remove, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    // 下单
    public void shoporderCreate(AddressBean addressBean, List<GoodsRequestBean> list, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        // addressBean must not be null, since its getters are called directly. Its four fields are
        // flattened into the top level of the body.
        map.put("address", addressBean.getAddress());
        map.put("addressregion", addressBean.getAddressregion());
        map.put("mobile", addressBean.getMobile());
        map.put("receiver", addressBean.getReceiver());
        // The list is serialized as the "items" array of GoodsRequestBean objects; this is why the
        // map holds Object values.
        map.put("items", list);
        OkHttpUtils.postStringRequest(Urls.shoporder_create, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    //订单列表
    public void shoporderList(String state, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        // Orders are filtered by the state string exactly as the caller passes it.
        map.put("state", state);
        OkHttpUtils.postStringRequest(Urls.shoporder_list, Urls.params(GsonUtil.getJson(map)), mContext, callback);


    }

    //未评价订单
    public void shoporderUnevaluate(Callback callback) {
        Map<String, Object> map = new HashMap<>();
        OkHttpUtils.postStringRequest(Urls.shoporder_unevaluate, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    //退款列表
    public void shoporderRefundList(Callback callback) {
        Map<String, Object> map = new HashMap<>();
        OkHttpUtils.postStringRequest(Urls.shoporder_refundlist, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    //订单退款
    public void shoporderRefund(List<TuiKuanRequestBean> list, Callback callback) {
        // The list itself becomes the JSON, an array rather than an object, and goes through
        // paramsList instead of params. shoporderEvaluate, dictSave and sportSave are built the
        // same way.
        OkHttpUtils.postStringRequest(Urls.shoporder_refund, Urls.paramsList(GsonUtil.getJson(list)), mContext, callback);

    }

    //订单评论
    public void shoporderEvaluate(List<PingLunRequestBean> list, Callback callback) {
        OkHttpUtils.postStringRequest(Urls.shoporder_evaluate, Urls.paramsList(GsonUtil.getJson(list)), mContext, callback);


    }

    //文章保存
    public void articleSave(String name, String content, String media, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("content", content);
        // media is sent exactly as passed. This method does no upload or conversion.
        map.put("media", media);
        OkHttpUtils.postStringRequest(Urls.article_save, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    //评论
    public void commentSave(String id, String content, String pid, String pid2, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("articleid", id);
        map.put("comment", content);
        // articleid and comment are always sent, and level1 and level2 are each added
        // independently when non-empty. commentSave(id, text, null, null) sends only the two
        // required keys; passing pid adds level1, and pid2 adds level2.
        if (!CommonUtils.isEmpty(pid)) {
            map.put("level1", pid);
        }

        if (!CommonUtils.isEmpty(pid2)) {
            map.put("level2", pid2);

        }


        OkHttpUtils.postStringRequest(Urls.comment_save, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    //发现列表   更多的列表
    public void articleDiscovers(int page, Callback callback) {
        Map<String, Object> map = new HashMap<>();

        // The caller's page is passed with a fixed size of 20 and no filter. articleDiscoversName
        // sends a name filter to the same endpoint.
        OkHttpUtils.postStringRequest(Urls.article_discovers, Urls.paramsPage(page, 20, GsonUtil.getJson(map)), mContext, callback);
    }

    //发现列表第一页，按 name 搜索
    public void articleDiscoversName(String name, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        // The first 20 results, from item offset 0 (as articleDiscovers pages by offset).
        OkHttpUtils.postStringRequest(Urls.article_discovers, Urls.paramsPage(0, 20, GsonUtil.getJson(map)), mContext, callback);
    }


    //关注列表
    public void articleFollows(int page, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        OkHttpUtils.postStringRequest(Urls.article_follows, Urls.paramsPage(page, 20, GsonUtil.getJson(map)), mContext, callback);
    }

    //收藏的文章列表
    public void articleCollects(int page, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        OkHttpUtils.postStringRequest(Urls.article_collects, Urls.paramsPage(page, 20, GsonUtil.getJson(map)), mContext, callback);
    }

    //作者的文章
    public void articleAuthor(String userid, int page, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", userid);
        // The author is chosen by "userid" in the body, while authorInfo appends the userid to its
        // URL instead.
        OkHttpUtils.postStringRequest(Urls.author_article, Urls.paramsPage(page, 20, GsonUtil.getJson(map)), mContext, callback);
    }

    //个人信息
    public void authorInfo(String userid, Callback callback) {

        OkHttpUtils.getWithStringRequest(Urls.author_info + userid, mContext, callback);
    }


    //删除文章
    public void articleRemove(String id, Callback callback) {

        OkHttpUtils.getWithStringRequest(Urls.article_remove + id, mContext, callback);
    }

    //作者关注
    public void authorFollow(boolean isFollow, String userid, Callback callback) {
        // true sends the follow URL and false the unfollow URL, each with userid appended.
        OkHttpUtils.getWithStringRequest(isFollow ? Urls.author_follow + userid : Urls.author_unfollow + userid, mContext, callback);
    }

    //点赞评论
    public void forumCommentZan(boolean isFollow, String userid, Callback callback) {
        OkHttpUtils.getWithStringRequest(isFollow ? Urls.forum_comment_zan + userid : Urls.forum_comment_unzan + userid, mContext, callback);
    }

    //点赞文章
    public void authorZan(boolean isFollow, String userid, Callback callback) {
        OkHttpUtils.getWithStringRequest(isFollow ? Urls.author_zan + userid : Urls.author_unzan + userid, mContext, callback);
    }

    //收藏文章
    public void authorShoucang(boolean isFollow, String userid, Callback callback) {
        OkHttpUtils.getWithStringRequest(isFollow ? Urls.author_collect + userid : Urls.author_uncollect + userid, mContext, callback);
    }

    //获取文章详情
    public void authorLoad(String id, Callback callback) {

        OkHttpUtils.getWithStringRequest(Urls.article_load + id, mContext, callback);
    }

    //评论列表
    public void forumCommentList(String id, String level, int page, int size, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        // Unlike the fixed-20 lists, the page size comes from the caller. level1 is added only
        // when level is non-empty.
        map.put("articleid", id);
        if (!CommonUtils.isEmpty(level)) {
            map.put("level1", level);
        }
        OkHttpUtils.postStringRequest(Urls.forum_comment_list, Urls.paramsPage(page, size, GsonUtil.getJson(map)), mContext, callback);
    }

    //微信支付
    public void wxPay(String id, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        // wxPay and zfbPay send the identical {orderid} body, and only the endpoint differs.
        map.put("orderid", id);

        OkHttpUtils.postStringRequest(Urls.appwxpay, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    //支付宝支付
    public void zfbPay(String id, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderid", id);
        OkHttpUtils.postStringRequest(Urls.appalipay, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    //删除订单
    public void shoporderRemove(String id, Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.shoporder_remove + id, mContext, callback);


    }

    //更新接口
    public void updata(Callback callback) {

        OkHttpUtils.getWithStringRequest(Urls.updata, mContext, callback);
    }

    //确认订单
    public void shoporderConfirm(String id, Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.shoporder_confirm + id, mContext, callback);


    }

    //删除退款订单
    public void shoporderRefundrem(String id, Callback callback) {

        OkHttpUtils.getWithStringRequest(Urls.shoporder_refundrem + id, mContext, callback);

    }

    //修改地址
    public void shoporderChangeaddr(AddressBean addressBean, String id, Callback callback) {
        // Builds the same four address fields as shoporderCreate, then adds the order id. It sends
        // no items and requires a non-null addressBean.
        Map<String, Object> map = new HashMap<>();
        map.put("address", addressBean.getAddress());
        map.put("addressregion", addressBean.getAddressregion());
        map.put("mobile", addressBean.getMobile());
        map.put("receiver", addressBean.getReceiver());
        map.put("id", id);
        OkHttpUtils.postStringRequest(Urls.shoporder_changeaddr, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    //运动信息列表
    public void sportList(String name, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        // Asks for page 0 with a size of 1000000 instead of paging through results. dictList,
        // dictGet and sportGet pass the same pair.
        OkHttpUtils.postStringRequest(Urls.sport_list, Urls.paramsPage(0, 1000000, GsonUtil.getJson(map)), mContext, callback);

    }

    //饮食信息列表
    public void dictList(String name, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        OkHttpUtils.postStringRequest(Urls.dict_list, Urls.paramsPage(0, 1000000, GsonUtil.getJson(map)), mContext, callback);

    }

    //获取当天饮食
    public void dictGet(String date, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("date", date);
        OkHttpUtils.postStringRequest(Urls.dict_get, Urls.paramsPage(0, 1000000, GsonUtil.getJson(map)), mContext, callback);

    }

    //获取当天运动计划
    public void sportGet(String date, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("date", date);
        OkHttpUtils.postStringRequest(Urls.sport_get, Urls.paramsPage(0, 1000000, GsonUtil.getJson(map)), mContext, callback);

    }

    //饮食运动计算
    public void dictDatecal(String date, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("date", date);
        // Unlike dictGet and sportGet, this uses plain params with no paging, and only the date is
        // sent.
        OkHttpUtils.postStringRequest(Urls.dict_datecal, Urls.params(GsonUtil.getJson(map)), mContext, callback);
    }

    //饮食删除
    public void dictRemove(String id, Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.dict_remove + id, mContext, callback);
    }

    //运动删除
    public void sportRemove(String id, Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.sport_remove + id, mContext, callback);
    }

    //饮食计划详情
    public void dictLoad(String id, Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.dict_load + id, mContext, callback);
    }

    //饮食计划添加
    public void dictSave(List<FoodRequestBean> list, Callback callback) {
        // The FoodRequestBean list is serialized as a top-level array through paramsList, the same
        // as sportSave does with SportRequestBean.
        OkHttpUtils.postStringRequest(Urls.dict_save, Urls.paramsList(GsonUtil.getJson(list)), mContext, callback);

    }

    //运动计划添加
    public void sportSave(List<SportRequestBean> list, Callback callback) {
        OkHttpUtils.postStringRequest(Urls.sport_save, Urls.paramsList(GsonUtil.getJson(list)), mContext, callback);

    }

    //食谱分类
    public void getAllType(Callback callback) {
        Map<String, String> map = new HashMap<>();
        // A full literal URL replaces a Urls constant here, and the request goes through
        // postStringRequestFood rather than postStringRequest.
        OkHttpUtils.postStringRequestFood("https://api.op.ralrabex.com/foodTherapyService/cookbook/getAllType", Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    //按分类获取食谱
    public void getCookbookByAllParams(String name, Callback callback) {
        Map<String, String> map = new HashMap<>();
        // pageSize and pageNum are sent as the strings "50" and "1" inside the body. Unlike
        // getAllType, the JSON is passed as it is, without Urls.params.
        map.put("classifyName", name);
        map.put("pageSize", "50");
        map.put("pageNum", "1");
        OkHttpUtils.postStringRequestFood("https://api.op.ralrabex.com/foodTherapyService/cookbook/getCookbookByAllParams", GsonUtil.getJson(map), mContext, callback);


    }

    //推荐
    public void recommend(Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.recommend, mContext, callback);

    }

    //图片识别接口
    public void addPicfood(AddPicRequestBean addpicBean, Callback callback) {
        // The whole AddPicRequestBean is serialized as the body, so every field Gson writes is
        // sent.
        OkHttpUtils.postStringRequest(Urls.add_picfood, Urls.params(GsonUtil.getJson(addpicBean)), mContext, callback);

    }

    public void getMusic(String name, Callback callback) {
        Map<String, String> map = new HashMap<>();
        // The search name is the only field in the body.
        map.put("name", name);
        OkHttpUtils.postStringRequest(Urls.music_list, Urls.params(GsonUtil.getJson(map)), mContext, callback);

    }

    public void scoreList(Callback callback) {
        // The body is a literal JSON text, not a serialized map. It has begindate, enddate and
        // name, all empty strings, and is wrapped by Urls.params like the map-based calls.
        OkHttpUtils.postStringRequest(Urls.score_list, Urls.params("{\n" +
                "        \"begindate\": \"\",\n" +
                "        \"enddate\": \"\",\n" +
                "        \"name\": \"\"\n" +
                "    }"), mContext, callback);

    }

    public void getKepu(String kepu, Callback callback) {
        // kepu is used as the entire URL, so the caller must supply a complete address. No Urls
        // constant is involved.
        OkHttpUtils.getWithStringRequest(kepu, mContext, callback);

    }

    public void getSghealthSign(Callback callback) {

            OkHttpUtils.getWithStringRequest(Urls.sghealth_sign, mContext, callback);


    }

    public void hxTicket(Callback callback) {
        OkHttpUtils.getWithStringRequest(Urls.selfticket, mContext, callback);
    }
}
