/*
 * Writes a Bitmap into the app's private files directory, named after the current time in
 * milliseconds, and returns that File, or null when writing throws an IOException.
 */
package com.hx.health.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * 保存bitmap
     * @param context
     * @param bitmap
     * @return
     */
    public static File saveBitmapFile(Context context,Bitmap bitmap){
        File file=new File(context.getFilesDir(),System.currentTimeMillis()+".jpg");//将要保存图片的路径
        try {
            // try-with-resources closes the stream even if compress throws.
            try(FileOutputStream bos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
