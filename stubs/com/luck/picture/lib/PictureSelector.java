// Stand-in for PictureSelector 2.x: starts the system gallery/camera and turns the returned Intent into LocalMedia files.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static final int MAX_SIDE = 1280;
    static Context appContext;
    static PictureSelectionModel lastRequest;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    /** Reads the picked Uris (or the camera's bitmap) of a finished pick into local files. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null || appContext == null) {
            return result;
        }
        // Options come from the static lastRequest, not from the Intent as in the library, so a
        // pick started later changes how this result is trimmed and compressed.
        PictureSelectionModel request = lastRequest;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int max = request == null ? Integer.MAX_VALUE : request.maxSelectNum;
        try {
            File dir = new File(appContext.getCacheDir(), "picture_selector");
            dir.mkdirs();
            // Without an output file the camera returns only a small thumbnail in the "data"
            // extra, so camera shots are low resolution, unlike the library, which saves the full
            // photo.
            Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
            if (uris.isEmpty() && thumbnail instanceof Bitmap) {
                File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
                writeJpeg((Bitmap) thumbnail, file);
                uris.add(Uri.fromFile(file));
            }
            for (int i = 0; i < uris.size() && result.size() < max; i++) {
                String path = localPath(uris.get(i), dir, i);
                boolean compress = request != null && request.compress && request.mimeType != 2;
                result.add(new LocalMedia(path, compress ? compress(path, dir, request) : null));
            }
        } catch (IOException e) {
            throw new IllegalStateException("PictureSelector: cannot read picked file", e);
        }
        return result;
    }

    private static String localPath(Uri uri, File dir, int index) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String type = appContext.getContentResolver().getType(uri);
        String extension = type != null && type.startsWith("video") ? ".mp4" : ".jpg";
        File file = new File(dir, "pick_" + System.currentTimeMillis() + "_" + index + extension);
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no content for " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }

    /** Scales the picture down to MAX_SIDE, cuts it to the requested aspect ratio when cropping, and saves it as JPEG. */
    private static String compress(String path, File dir, PictureSelectionModel request) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // Cropping is a fixed centre cut that runs only when compress is also on, unlike the
        // library's crop screen; a 2000x1500 picture at 1:1 keeps 1500x1500 from x 250.
        if (request.enableCrop && request.aspectX > 0 && request.aspectY > 0) {
            int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * request.aspectX / request.aspectY);
            int height = width * request.aspectY / request.aspectX;
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        }
        File file = new File(dir, "compress_" + System.currentTimeMillis() + "_" + new File(path).getName().replaceAll("\\.\\w+$", "") + ".jpg");
        writeJpeg(bitmap, file);
        return file.getAbsolutePath();
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }
}
