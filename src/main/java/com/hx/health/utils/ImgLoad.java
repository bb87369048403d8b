/*
 * Static helpers that load images into views with Glide, using a default placeholder and optional
 * rounded, circular or bordered transforms. Further helpers turn a file into Base64 text, save
 * Base64 text as a file, draw a Drawable into a Bitmap, and open the PictureSelector gallery with
 * one shared style. Most loaders use the application context held in mContext, so their requests
 * follow the application lifecycle rather than an Activity's; LoadLongImg and SetLayoutBack use
 * the caller's context instead. savePicture writes the decoded bytes to external storage and then
 * calls updateAlbum, which broadcasts a media-scan intent for the new file. The three gallery
 * openers all take their colours and icons from getStyle.
 */
package com.hx.health.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hx.health.R;
import com.hx.health.application.HxHealthApp;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImgLoad {
    /**
     * Application context read once, when the class loads, so HxHealthApp must already hold its
     * context before ImgLoad is first used.
     */
    public static Context mContext = HxHealthApp.getAppContext();

    public ImgLoad() {
    }

    /**
     * dontAnimate drops the fade from the placeholder to the loaded image.
     */
    public static void LoadImg(String url, ImageView img) {
        Glide.with(mContext).asBitmap().load(url).placeholder(mContext.getResources().getDrawable(R.mipmap.defaults)).dontAnimate().into(img);
    }

    /**
     * Sizes the view from the loaded bitmap instead of letting Glide fit it: the target receives
     * the full bitmap, and the view's layout params get the computed width and height.
     */
    public static void LoadLongImg(final Activity activity, String url, final ImageView img) {
        Glide.with(activity).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int bitmapWidth = resource.getWidth();
                int bitmapHeight = resource.getHeight();
                // Fit the screen width minus 40dp and keep the bitmap's aspect ratio
                int imgWidth = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dip2px(activity, 40.0F);
                // Multiplying before dividing keeps the integer result accurate; e.g. a
                // 1080px-wide screen at density 3 gives 1080 - 120 = 960, so an 800x2000 bitmap
                // becomes 2000 * 960 / 800 = 2400 high.
                int imgHeight = bitmapHeight * imgWidth / bitmapWidth;
                ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                layoutParams.height = imgHeight;
                layoutParams.width = imgWidth;
                img.setImageBitmap(resource);
            }
        });
    }

    /**
     * A view that already shows a drawable keeps it as the placeholder while the new URL loads, so
     * only an empty view shows the defaults image; corners are rounded by radius pixels.
     */
    public static void LoadImgCornerRadius(String url, ImageView img, final int radius) {
        Drawable drawable;
        if (img.getDrawable() == null) {
            drawable = mContext.getResources().getDrawable(R.mipmap.defaults);
        } else {
            drawable = img.getDrawable();
        }

        Glide.with(mContext).asBitmap().load(url).placeholder(drawable).transform(new RoundedCorners(radius)).into(img);
    }

    /**
     * Same rounding, but the caller chooses the placeholder resource id.
     */
    public static void LoadImgCornerRadius(String url, ImageView img, final int radius, int defaultimg) {
        Glide.with(mContext).asBitmap().load(url).placeholder(defaultimg).transform(new RoundedCorners(radius)).into(img);
    }

    /**
     * Overload that loads a resource id instead of a URL.
     */
    public static void LoadImgCornerRadius(int url, ImageView img, final int radius) {
        Glide.with(mContext).asBitmap().load(url).placeholder(R.mipmap.defaults).transform(new RoundedCorners(radius)).into(img);
    }

    /**
     * Rounds the corners by a fixed 18 pixels rather than cropping to a circle; LoadImgCirclePic
     * does the full circle crop.
     */
    public static void LoadImgCircleR(String url, ImageView img) {
        Glide.with(mContext).asBitmap().load(url).placeholder(mContext.getResources().getDrawable(R.mipmap.defaults)).transform(new RoundedCorners(18)).into(img);
    }

    public static void LoadImgCirclePic(String url, ImageView img) {
        Glide.with(mContext).asBitmap().load(url).placeholder(mContext.getResources().getDrawable(R.mipmap.defaults)).transform(new CircleCrop()).into(img);
    }

    public static void LoadImgCircle2(String url, ImageView img) {
        // Skips both the memory and the disk cache, so every call fetches the URL again and shows
        // a new image served at an unchanged URL.
        Glide.with(mContext).asBitmap().load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(mContext.getResources().getDrawable(R.mipmap.defaults)).transform(new CircleCrop()).into(img);
    }

    public static void LoadImgCircleSide(String url, ImageView img) {
        // Same cache bypass as LoadImgCircle2, passing the context, 2 and white to
        // GlideCircleWithBorder.
        Glide.with(mContext).asBitmap().placeholder(mContext.getResources().getDrawable(R.mipmap.defaults)).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideCircleWithBorder(mContext, 2, Color.parseColor("#ffffff"))).into(img);
    }

    public static void LoadImgpic(int url, ImageView img) {
        Glide.with(mContext).asBitmap().load(url).placeholder(mContext.getResources().getDrawable(R.mipmap.defaults)).into(img);
    }

    public static void LoadImgGif(int url, ImageView img) {
        // asGif keeps the resource animated instead of decoding a single frame.
        Glide.with(mContext).asGif().load(url).placeholder(mContext.getResources().getDrawable(R.mipmap.defaults)).into(img);
    }

    public static void LoadImgpicCircle(int url, ImageView img) {
        Glide.with(mContext).asBitmap().load(url).placeholder(mContext.getResources().getDrawable(R.mipmap.defaults)).transform(new CircleCrop()).into(img);
    }

    /**
     * Uses the context passed in, which shadows the static field, and sets the result as the
     * view's background rather than an image source.
     */
    public static void SetLayoutBack(Context mContext, String url, final View myView) {
        Glide.with(mContext).load(url).into(new SimpleTarget<Drawable>() {
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                myView.setBackground(resource);
            }
        });
    }

    /**
     * Reads the file into a buffer sized by available() and returns its Base64 text; returns null
     * for an empty path or when reading throws, and the stream is closed in finally either way.
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            FileInputStream is = null;
            byte[] data = null;
            String result = null;

            try {
                is = new FileInputStream(path);
                data = new byte[is.available()];
                is.read(data);
                result = Base64.encodeToString(data, 16);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }

            }

            return result;
        }
    }

    /**
     * radian is given in dp and converted to pixels; the four flags go to setNeedCorner in
     * left-top, right-top, left-bottom, right-bottom order.
     */
    public static void loadImgPartRoundRadian(String url, ImageView img, int radian, boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        CornerTransform transformation = new CornerTransform(mContext, (float)ScreenUtils.dip2px(mContext, (float)radian));
        transformation.setNeedCorner(leftTop, rightTop, leftBottom, rightBottom);
        Glide.with(mContext).asBitmap().load(url).placeholder(R.mipmap.defaults).transform(transformation).into(img);
    }

    /**
     * Returns false when the write throws; imgName is used as given inside the album folder, so a
     * file with the same name is overwritten.
     */
    public static boolean savePicture(Context context, String base64DataStr, String imgName) {
        // Drop a data-URI prefix such as "data:image/png;base64," if present
        String base64Bytes = base64DataStr.substring(base64DataStr.indexOf(",") + 1, base64DataStr.length());
        // mkdir creates only this last folder level, under the external storage root.
        File appDir = new File(Environment.getExternalStorageDirectory(), "样例相册");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        File file = new File(appDir, imgName);
        // If the input had no comma, indexOf returned -1, so the substring started at 0 and the
        // whole string is decoded.
        byte[] bytes = Base64.decode(base64Bytes, 0);

        for(int i = 0; i < bytes.length; ++i) {
            if (bytes[i] < 0) {
                bytes[i] += 256;
            }
        }

        try {
            OutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            fos.close();
            // The broadcast goes out only after the stream is closed, so the scanner reads the
            // finished file.
            updateAlbum(context, file);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Draws the drawable at its intrinsic size onto a new bitmap; an opacity of -1 selects
     * RGB_565, any other value ARGB_8888.
     */
    public static Bitmap drawableToBitamp(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private static void updateAlbum(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
        context.sendBroadcast(intent);
    }

    /**
     * Single-image picker with a square 1:1 crop when crop is true; preview follows the same flag,
     * and the selection returns to the activity's result callback under requestcode.
     */
    public static void getGalleryTailoring(Activity mActivity, boolean crop, boolean isCamera, int requestcode) {
        PictureSelector.create(mActivity).openGallery(PictureMimeType.ofImage()).setPictureStyle(getStyle(mActivity)).loadImageEngine(GlideEngine.createGlideEngine()).withAspectRatio(1, 1).isCamera(isCamera).previewImage(crop).minSelectNum(1).enableCrop(crop).showCropGrid(false).selectionMode(1).compress(true).sizeMultiplier(0.5F).isDragFrame(false).forResult(requestcode);
    }

    /**
     * Multi-image picker allowing up to picsize images with preview on; results return under code.
     */
    public static void getGalleryNoTailoring(Activity mActivity, boolean isCamera, int picsize, int code) {
        PictureSelector.create(mActivity).openGallery(PictureMimeType.ofImage()).setPictureStyle(getStyle(mActivity)).isCamera(isCamera).previewImage(true).isPreviewImage(true).maxVideoSelectNum(picsize).loadImageEngine(GlideEngine.createGlideEngine()).maxSelectNum(picsize).showCropGrid(true).selectionMode(2).compress(true).sizeMultiplier(0.5F).isDragFrame(false).forResult(code);
    }

    public static void getGalleryVideo(Activity mActivity) {
        // Video picker for one clip of 1 to 15 seconds with the camera entry shown; results return
        // under request code 188.
        PictureSelector.create(mActivity).openGallery(PictureMimeType.ofVideo()).setPictureStyle(getStyle(mActivity)).videoMaxSecond(15).videoMinSecond(1).isCamera(true).previewImage(true).loadImageEngine(GlideEngine.createGlideEngine()).maxSelectNum(1).showCropGrid(true).selectionMode(2).sizeMultiplier(0.5F).isDragFrame(false).forResult(188);
    }

    /**
     * Builds a new style on each call: dark status and title bars, white title and button text,
     * and the app's back icon.
     */
    public static PictureParameterStyle getStyle(Activity mActivity) {
        PictureParameterStyle mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.isOpenCompletedNumStyle = true;
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.pictureLeftBackIcon = R.mipmap.back2;
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(mActivity, R.color.picture_color_white);
        mPictureParameterStyle.pictureFolderCheckedDotStyle = 0;
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(mActivity, R.color.white);
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(mActivity, R.color.white);
        return mPictureParameterStyle;
    }
}
