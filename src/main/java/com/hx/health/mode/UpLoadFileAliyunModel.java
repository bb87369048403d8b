/*
 * Uploads local images to Aliyun OSS and announces each result on EventBus. getOssInitialization
 * fetches temporary STS credentials and a bucket name from the server, stores them in the static
 * fields and then calls initOss to build the shared client, so uploads need that sequence to have
 * finished first. UploadImages and UploadImagesFile loop over a batch and start one asynchronous
 * put per file through uploadImg. When each put completes, uploadImg posts a PicUploadEvent with a
 * success flag, the batch size and the object URL, which is empty on failure.
 */
package com.hx.health.mode;

import android.net.Uri;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.hx.health.application.HxHealthApp;
import com.hx.health.event.PicUploadEvent;
import com.hx.health.okhttp.OkHttpUtils;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.okhttp.http_config.Urls;
import com.hx.health.utils.ToolUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadFileAliyunModel {
    public static OSS oss;
    /**
     * The STS credentials and the bucket start blank and are filled only by a successful
     * getOssInitialization response. uploadImg refuses to start while any of the three credentials
     * is still blank.
     */
    public static String AccessKeyId = "";
    public static String AccessKeySecret = "";
    public static String SecurityToken = "";
    public static String bucketName = "";

    /**
     * 获得ｏｓｓ初始化信息
     */
    public static void getOssInitialization() {
        // The endpoint must answer with a JSON array whose first element holds token, keysecret,
        // keyid and bucket. A missing key or a body that is not an array throws JSONException,
        // which is only printed, so initOss is skipped and any earlier client stays in place.
        OkHttpUtils.getWithStringRequest(Urls.aliyun_authorize, null, new StringCallback() {
            @Override
            protected void onSuccess(String result) {
                try {
                    JSONArray jar = new JSONArray(result);
                    JSONObject jobj = jar.getJSONObject(0);
                    SecurityToken = jobj.getString("token");
                    AccessKeySecret = jobj.getString("keysecret");
                    AccessKeyId = jobj.getString("keyid");
                    bucketName = jobj.getString("bucket");
                    // Runs only after all four fields are assigned, because initOss reads them
                    // once when it builds the credential provider. Later changes to the fields
                    // need another initOss call to take effect.
                    initOss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public static void initOss() {
        OSSLog.enableLog();
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时时间
        conf.setSocketTimeout(15 * 1000);// socket超时时间
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken);
        oss = new OSSClient(HxHealthApp.getAppContext(), OkHttpUtils.local("https://oss-cn-beijing.aliyuncs.com"), credentialProvider, conf);
    }

    public static void uploadImg(final int imgsize, final String filename, File file) {
        if (AccessKeyId.equals("") || AccessKeySecret.equals("") || SecurityToken.equals("")) {
            Log.e("aky_uploadimg", "阿里云初始化失败");
            return;
        }
        // Prefixes a dashless UUID of 32 hex characters to the original name. For example,
        // photo.jpg becomes 32 hex characters followed by photo.jpg, so repeated file names get
        // distinct object keys.
        final String finalFilename = UUID.randomUUID().toString().replace("-", "") + filename;
        final PutObjectRequest put = new PutObjectRequest(bucketName, finalFilename, file.getAbsolutePath());
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // Completion callbacks run on the SDK's own background thread, so the event below is
        // posted from there rather than from the caller's thread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.e("akuy_PutObject", "UploadSuccess");
                Log.e("akuy_ETag", result.getETag());
                Log.e("akuy_RequestId", result.getRequestId());
                String url = oss.presignPublicObjectURL(bucketName, finalFilename);
                Log.e("akuy_aliyunoss_img",url);
                // The event carries the batch size, not this file's index. Subscribers can only
                // count results against imgsize to know when a batch is done.
                EventBus.getDefault().post(new PicUploadEvent(true,imgsize,url));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                EventBus.getDefault().post(new PicUploadEvent(false,imgsize,""));
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("akuy_ErrorCode", serviceException.getErrorCode());
                    Log.e("akuy_RequestId", serviceException.getRequestId());
                    Log.e("akuy_HostId", serviceException.getHostId());
                    Log.e("akuy_RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    public static void UploadImages(List<String> images) {
        for (int i = 0; i < images.size(); i++) {
            String path = images.get(i);
            // content: URIs are first resolved to a file path through ToolUtils. Any other string
            // is taken as a path as it stands.
            if (images.get(i).startsWith("content:")) {
                path = ToolUtils.getFileAbsolutePath(HxHealthApp.getInstance(), Uri.parse(images.get(i)));
            }
            File file = new File(path);
            uploadImg(images.size(), file.getName(), file);
        }
    }

    public static void UploadImagesFile(List<File> files) {
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            uploadImg(files.size(), file.getName(), file);
        }
    }

}
