/*
 * Holds the endpoint addresses for the health app's HTTP calls as public static strings, plus
 * helpers that build the JSON request envelope. A few finals are fixed at class load. Every
 * non-final address stays null until loadService(int) picks one of three base servers and rebuilds
 * each address as that base plus a fixed path. Call loadService before reading any non-final
 * field. Calling it again re-points all of them. The params helpers splice caller-supplied JSON
 * text, unescaped, into a body next to a head that carries firstresult, maxresults and bodytype.
 */
package com.hx.health.okhttp.http_config;

import android.util.Log;

/**
 * 保存请示地址
 */
public class Urls {
    //正式服务器
    public static final String SERVER0 = "https://health.service-a.example";
    //私有化
    public static final String SERVER1 = "https://health.service-a.example/privatedomain";

    //开发服务器
    public static final String SERVER2 = "https://mirror-dev.service-b.example";
    /**
     * RALRABEX_HTTP() returns this release host; HTTP_DEV is not read here.
     */
    public static final String HTTP_RELEASE = "https://mirror.service-b.example";
    public static final String HTTP_DEV = "https://mirror-test.service-b.example";

    /**
     * These two are complete absolute addresses on their own host. Neither RALRABEX_HTTP nor
     * loadService affects them.
     */
    public static final String getAllType = "https://api.service-b.example/foodTherapyService/cookbook/getAllType";
    public static final String getCookbookByAllParams = "https://api.service-b.example/foodTherapyService/cookbook/getCookbookByAllParams";

    //情绪调控，饮食调控，食谱结构，运动推荐
    public static final String EMOTIONAL_CONDITIONING = RALRABEX_HTTP() + "/api/health/recommend/emotion";
    /**
     * These finals are set once at class load by calling RALRABEX_HTTP(). HTTP_RELEASE is a
     * compile-time constant, so it is already set while this runs. loadService does not touch
     * them.
     */
    public static final String DIET_CONDITIONING = RALRABEX_HTTP() + "/api/health/recommend/recipes";
    public static final String COOKBOOK_STRUCTURE = RALRABEX_HTTP() + "/api/health/recommend/cookbook/strutre";
    public static final String SPORT_RECOMMENDATION = RALRABEX_HTTP() + "/api/health/recommend/exercise";
    /**
     * Ends in a slash, so any text appended to it becomes a further path segment under the ticket
     * route.
     */
    public static final String ralrabex_data = RALRABEX_HTTP() + "/api/login/ticket/";
    /**
     * This field and every non-final one below, including those declared after loadService, has no
     * initializer. Each stays null until loadService assigns it.
     */
    public static String save_data;
    public static String load_data;
    public static String qa_list;
    /**
     * Each _nb field sits under the /platform/operation/hxhealth/innerdoc tree instead of
     * /api/hxhealth. loadService fills both fields of each pair from the same server.
     */
    public static String qa_list_nb;
    public static String qa_text;
    public static String qa_text_nb;
    public static String qa_history;
    public static String qa_history_nb;
    public static String xiaoetech_token;
    public static String aliyun_authorize;
    public static String laikangticket;
    public static String selfticket;
    public static String shoporder_count;
    public static String article_kind;
    public static String article_list;
    public static String alive_list;
    public static String article_uncollect;
    public static String article_collect;
    public static String article_collectlist;
    public static String video_list;
    public static String video_collectlist;
    public static String video_load;
    public static String video_collect;
    public static String video_uncollect;
    public static String feedback_save;
    public static String favorites_count;
    public static String exams_save;
    public static String exams_wlfatmeter;

    public static String exams_records;
    /**
     * exams_history, exams_details and last_values sit under /api/exams, outside the /api/hxhealth
     * tree that exams_save, exams_wlfatmeter and exams_records use.
     */
    public static String exams_history;
    public static String exams_details;
    public static String last_values;
    public static String signin_list;
    public static String signin_sign;

    public static String storage_set;
    public static String storage_get;

    public static String banner_list;
    public static String servicer_health;

    public static String goods_kind;
    public static String goods_load;
    public static String goods_list;

    public static String goods_uncollect;
    public static String goods_collect;
    public static String goods_evaluates;
    public static String goods_collectlist;
    public static String address_save;
    public static String address_list;
    public static String address_remove;
    public static String address_setdefu;

    public static String servicer_shop;
    public static String shopcart_save;
    public static String shopcart_list;
    public static String shopcart_remove;

    public static String shoporder_create;
    public static String shoporder_list;
    public static String shoporder_refundlist;
    public static String shoporder_refund;
    public static String shoporder_remove;
    public static String shoporder_confirm;
    public static String shoporder_refundrem;
    public static String shoporder_changeaddr;
    public static String shoporder_unevaluate;
    public static String shoporder_evaluate;
    public static String article_save;
    public static String article_discovers;
    public static String article_follows;

    public static String article_collects;
    public static String article_load;
    public static String forum_comment_list;
    public static String forum_comment_zan;
    public static String forum_comment_unzan;
    public static String author_unfollow;
    public static String comment_save;

    public static String author_follow;
    /**
     * Going by the paths loadService builds, author_zan, author_unzan, author_collect and
     * author_uncollect all resolve to forum/article routes, not author routes.
     */
    public static String author_zan;
    public static String author_unzan;
    public static String author_collect;
    public static String author_uncollect;
    public static String author_info;
    public static String author_article;
    public static String article_remove;
    public static String appwxpay;
    public static String appalipay;

    public static String updata;
    public static String sport_list;
    public static String sport_save;
    public static String sport_get;
    public static String sport_remove;


    public static String dict_list;
    public static String dict_save;
    public static String dict_get;
    public static String dict_datecal;
    public static String dict_remove;
    public static String dict_load;

    public static String recommend;
    public static String add_picfood;
    public static String music_list;

    public static String sghealth_sign;
    public static String score_list;

    public static String gxy_bzkp;
    public static String gxy_kyfa;
    public static String tnb_bzkp;
    public static String tnb_ktfa;
    public static String sportvideo_kind;

    //按服务器类型设置接口地址
    public static void loadService(int type) {
        // Logs the raw type at error level on every call, whether or not the value is one the
        // switch recognises.
        Log.e("akuy_typsa", type + "");
        // SERVER0 is the starting value. Any type other than 1 or 2 keeps it: case 0 only breaks,
        // and a value such as 7 or -1 matches no case.
        String server = SERVER0;
        switch (type) {
            case 0:
                break;
            case 1:
                // SERVER1 is SERVER0 with one extra path segment. With type 1, every route below
                // lands under that segment; save_data, for example, becomes SERVER1 followed by
                // /api/hxhealth/user/save.
                server = SERVER1;
                break;
            case 2:
                server = SERVER2;
                break;
        }

        // Each assignment below rebuilds its value from the chosen server, never from the field's
        // old value. A second call therefore switches every address cleanly instead of stacking
        // paths.
        mBaseApi = server;
        read = server + "/read.html";
        yinsi = server + "/privacy.html";
        // The route follows a '#', so it lives in the URL fragment. Because the address ends in
        // "ticket=", an appended value becomes that parameter.
        ytjList = server + "#/hxIntegratedlist?ticket=";
        mobilecode = server + "/api/hxhealth/login/mobilecode/hongxing/hxhealthapp";
        veriflogin = server + "/api/hxhealth/login/mobile/veriflogin/hongxing/hxhealthapp";
        registe = server + "/api/hxhealth/login/mobile/registe/hongxing/hxhealthapp";
        login_orgapp = server + "/api/hxhealth/login/orgapp/hongxing/hxhealthapp";
        im_loginsign = server + "/api/foreign/tencent/im/loginsign";
        // Same loginsign leaf as im_loginsign, but under the /platform/operation tree rather than
        // /api/foreign.
        im_loginsign_platform = server + "/platform/operation/hxhealth/tencent/im/loginsign";

        save_data = server + "/api/hxhealth/user/save";
        load_data = server + "/api/hxhealth/user/load";

        qa_list = server + "/api/hxhealth/qa/list";
        qa_list_nb = server + "/platform/operation/hxhealth/innerdoc/qa/list";
        qa_text = server + "/api/hxhealth/qa/text";
        qa_text_nb = server + "/platform/operation/hxhealth/innerdoc/qa/text";
        qa_history = server + "/api/hxhealth/qa/history";
        qa_history_nb = server + "/platform/operation/hxhealth/innerdoc/qa/history";

        xiaoetech_token = server + "/api/user/xiaoetech/token";
        aliyun_authorize = server + "/common/file/authorize";
        laikangticket = server + "/api/hxhealth/user/laikangticket";

        selfticket = server + "/api/login/selfticket";

        shoporder_count = server + "/api/hxhealth/shoporder/count";
        article_kind = server + "/api/hxhealth/article/kind";
        article_list = server + "/api/hxhealth/article/list";

        alive_list = server + "/api/hxhealth/alive/list";
        // Addresses built with a trailing slash, here and in later groups such as video_load,
        // goods_load, address_remove and the shoporder removals, turn any appended text into one
        // more path segment.
        article_uncollect = server + "/api/hxhealth/article/uncollect/";
        article_collect = server + "/api/hxhealth/article/collect/";
        article_collectlist = server + "/api/hxhealth/article/collectlist";

        video_list = server + "/api/hxhealth/video/list";
        video_collectlist = server + "/api/hxhealth/video/collectlist";
        video_load = server + "/api/hxhealth/video/load/";
        video_collect = server + "/api/hxhealth/video/collect/";
        video_uncollect = server + "/api/hxhealth/video/uncollect/";

        feedback_save = server + "/api/hxhealth/feedback/save";
        favorites_count = server + "/api/hxhealth/favorites/count";
        exams_save = server + "/api/hxhealth/exams/save";
        exams_wlfatmeter = server + "/api/hxhealth/exams/wlfatmeter";
        exams_records = server + "/api/hxhealth/exams/records";

        exams_history = server + "/api/exams/history";
        exams_details = server + "/api/exams/record/";
        last_values = server + "/api/exams/lastvalues";

        signin_list = server + "/api/hxhealth/signin/list";
        signin_sign = server + "/api/hxhealth/signin/sign";

        storage_set = server + "/api/user/storage/set";
        storage_get = server + "/api/user/storage/get";

        banner_list = server + "/api/hxhealth/banner/list";
        servicer_health = server + "/api/hxhealth/servicer/health";

        goods_kind = server + "/api/hxhealth/goods/kind";
        goods_load = server + "/api/hxhealth/goods/load/";
        goods_list = server + "/api/hxhealth/goods/list";

        goods_uncollect = server + "/api/hxhealth/goods/uncollect/";
        goods_collect = server + "/api/hxhealth/goods/collect/";
        goods_evaluates = server + "/api/hxhealth/goods/evaluates";
        goods_collectlist = server + "/api/hxhealth/goods/collectlist";

        address_save = server + "/api/hxhealth/deliveraddress/save";
        address_list = server + "/api/hxhealth/deliveraddress/list";
        address_remove = server + "/api/hxhealth/deliveraddress/remove/";
        address_setdefu = server + "/api/hxhealth/deliveraddress/setdefault/";

        servicer_shop = server + "/api/hxhealth/servicer/shop";
        shopcart_save = server + "/api/hxhealth/shopcart/save";
        shopcart_list = server + "/api/hxhealth/shopcart/list";
        shopcart_remove = server + "/api/hxhealth/shopcart/remove/";

        shoporder_create = server + "/api/hxhealth/shoporder/create";
        shoporder_list = server + "/api/hxhealth/shoporder/list";
        shoporder_refundlist = server + "/api/hxhealth/shoporder/refundlist";
        shoporder_refund = server + "/api/hxhealth/shoporder/refund";
        shoporder_remove = server + "/api/hxhealth/shoporder/remove/";
        shoporder_confirm = server + "/api/hxhealth/shoporder/confirm/";
        shoporder_refundrem = server + "/api/hxhealth/shoporder/refundrem/";
        shoporder_changeaddr = server + "/api/hxhealth/shoporder/changeaddr";
        shoporder_unevaluate = server + "/api/hxhealth/shoporder/unevaluate";
        shoporder_evaluate = server + "/api/hxhealth/shoporder/evaluate";

        article_save = server + "/api/hxhealth/forum/article/save";
        article_discovers = server + "/api/hxhealth/forum/article/discovers";
        article_follows = server + "/api/hxhealth/forum/article/follows";
        article_collects = server + "/api/hxhealth/forum/article/collects";
        article_load = server + "/api/hxhealth/forum/article/load/";
        forum_comment_list = server + "/api/hxhealth/forum/comment/list";

        forum_comment_zan = server + "/api/hxhealth/forum/comment/zan/";
        forum_comment_unzan = server + "/api/hxhealth/forum/comment/unzan/";
        author_unfollow = server + "/api/hxhealth/forum/author/unfollow/";
        comment_save = server + "/api/hxhealth/forum/comment/save";

        author_follow = server + "/api/hxhealth/forum/author/follow/";
        author_zan = server + "/api/hxhealth/forum/article/zan/";
        author_unzan = server + "/api/hxhealth/forum/article/unzan/";
        author_collect = server + "/api/hxhealth/forum/article/collect/";

        author_uncollect = server + "/api/hxhealth/forum/article/uncollect/";
        author_info = server + "/api/hxhealth/forum/author/info/";
        author_article = server + "/api/hxhealth/forum/article/author";
        article_remove = server + "/api/hxhealth/forum/article/remove/";

        appwxpay = server + "/api/hxhealth/shoporder/appwxpay";
        appalipay = server + "/api/hxhealth/shoporder/appalipay";
        updata = server + "/api/hxhealth/appver/android/last/hongxing";

        sport_list = server + "/api/hxhealth/sportrecord/dict";
        sport_save = server + "/api/hxhealth/sportrecord/save";
        sport_get = server + "/api/hxhealth/sportrecord/list";
        sport_remove = server + "/api/hxhealth/sportrecord/remove/";

        dict_list = server + "/api/hxhealth/datetimefood/dict/list";
        dict_save = server + "/api/hxhealth/datetimefood/save";
        dict_get = server + "/api/hxhealth/datetimefood/list2";
        dict_datecal = server + "/api/hxhealth/datetimefood/datecal";
        dict_remove = server + "/api/hxhealth/datetimefood/remove/";
        dict_load = server + "/api/hxhealth/datetimefood/dict/load/";

        recommend = server + "/api/hxhealth/datetimefood/recommend";
        add_picfood = server + "/api/hxhealth/datetimefood/add";
        music_list = server + "/api/hxhealth/music/list";

        sghealth_sign = server + "/api/hxhealth/sghealth/sign";
        score_list = server + "/api/hxhealth/score/list";

        gxy_bzkp = server + "/api/hxhealth/guidance/load/gxy-bzkp";
        gxy_kyfa = server + "/api/hxhealth/guidance/load/gxy-kyfa";
        tnb_bzkp = server + "/api/hxhealth/guidance/load/tnb-bzkp";
        tnb_ktfa = server + "/api/hxhealth/guidance/load/tnb-ktfa";

        sportvideo_kind =  server + "/api/hxhealth/sportvideo/group";

    }

    //API根地址
    public static String mBaseApi;
    public static String read;
    public static String yinsi;
    public static String ytjList;
    public static String mobilecode; //获取手机验证码
    public static String veriflogin;//手机验证登录
    public static String registe;//手机注册
    public static String login_orgapp;//机构APP登录
    public static String im_loginsign; //腾讯IM
    public static String im_loginsign_platform;

    //封装请求参数
    public static String params(String param) {
        // param is spliced in raw between square brackets, so it must already be valid JSON object
        // text. For example, params("{\"id\":1}") gives a body of [{"id":1}] with firstresult 0
        // and maxresults 20. Passing two objects joined by a comma yields two body entries, and an
        // empty string yields an empty body array.
        return "{\"version\": \"1.0\",\"head\": {\"firstresult\": 0,\"maxresults\": 20" + ",\"bodytype\": \"flat\"" + "},\"body\":[" + param + "]}";
    }

    public static String paramsPage(int page, int number, String param) {
        // page and number are written unchanged as firstresult and maxresults. For example,
        // paramsPage(40, 10, p) sends firstresult 40 and maxresults 10, with no page-to-offset
        // conversion here.
        return "{\"version\": \"1.0\",\"head\": {\"firstresult\": " + page + ",\"maxresults\": " + number + ",\"bodytype\": \"flat\"" + "},\"body\":[" + param + "]}";
    }

    public static String params(int number, String param) {
        // Same envelope as params(String), but number replaces the fixed maxresults of 20.
        return "{\"version\": \"1.0\",\"head\": {\"firstresult\": 0,\"maxresults\": " + number + ",\"bodytype\": \"flat\"" + "},\"body\":[" + param + "]}";
    }

    public static String paramsVer(String ver, String param) {
        // ver goes between quotes without escaping, so it must contain no double quote or
        // backslash for the result to stay valid JSON.
        return "{\"version\": \"" + ver + "\",\"head\": {\"firstresult\": 0,\"maxresults\": 20" + ",\"bodytype\": \"flat\"" + "},\"body\":[" + param + "]}";
    }


    //封装请求参数
    public static String paramsList(String param) {
        // Unlike params, no brackets are added around param. It must therefore be a complete JSON
        // value on its own, typically an array such as [{...},{...}].
        return "{\"version\": \"1.0\",\"head\": {\"firstresult\": 0,\"maxresults\": 20" + ",\"bodytype\": \"flat\"" + "},\"body\":" + param + "}";
    }

    public static String paramNOs(String param) {
        // Returns param's text unchanged. A null param becomes the four-letter text "null" through
        // string concatenation, not a null reference.
        return "" + param;
    }

    /**
     * The static initialisers of the final endpoint constants call this method. Any field it reads
     * must be a compile-time constant, because a plain static assigned later during class
     * initialisation would still be null at that point.
     */
    public static String RALRABEX_HTTP() {
        return HTTP_RELEASE;
    }
}
