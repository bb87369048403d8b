package com.hx.health.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.hx.health.bean.WxRechargeBean;
import com.hx.health.okhttp.http_config.Urls;
import com.ralrabex.devices.ble.ThreadUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * WeChat OpenSDK calls: app pay (the result comes back to wxapi/WXPayEntryActivity) and sharing a
 * post as a mini-program card.
 */
public class WxPayUtils {
    /** Same placeholder as wxapi/WXPayEntryActivity; the real app id goes in both. */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /** Original id of the mini-program that shows a shared post (placeholder). */
    public static final String WX_MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID";
    /** Page of the mini-program that shows one post; the post id is appended. */
    private static final String MINI_PROGRAM_POST_PATH = "pages/trends/details?id=";
    /** WeChat refuses mini-program thumbnails over 128 KB. */
    private static final int MAX_THUMB_BYTES = 128 * 1024;

    private IWXAPI api;

    public WxPayUtils(Context context) {
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    public void startWxPay(WxRechargeBean bean) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.s("请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackageValue();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        api.sendReq(req);
    }

    /**
     * Shares post postId as a mini-program card to a WeChat chat. imgUrl (an image, or a video
     * whose first frame is used; may be null) becomes the card picture; it is fetched off the main
     * thread.
     */
    public void shareWxXiao(final Context context, final String postId, final String title, final String imgUrl) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.s("请先安装微信");
            return;
        }
        ThreadUtil.runOnNew(new Runnable() {
            @Override
            public void run() {
                WXMiniProgramObject program = new WXMiniProgramObject();
                program.webpageUrl = Urls.mBaseApi;
                program.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                program.userName = WX_MINI_PROGRAM_ID;
                program.path = MINI_PROGRAM_POST_PATH + postId;
                WXMediaMessage message = new WXMediaMessage(program);
                message.title = title;
                message.thumbData = thumb(context, imgUrl);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "miniProgram" + System.currentTimeMillis();
                req.message = message;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        });
    }

    /**
     * JPEG bytes of the card picture, made smaller until under the size limit; null without one.
     */
    private static byte[] thumb(Context context, String url) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = url.endsWith(".mp4") ? ViewUtils.getVideoThumbnail(url)
                    : Glide.with(context.getApplicationContext()).asBitmap().load(url).submit(500, 400).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int quality = 90;
        byte[] bytes;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 20;
        } while (bytes.length > MAX_THUMB_BYTES && quality > 0);
        return bytes;
    }
}
