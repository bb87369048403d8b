/*
 * Glide bitmap transformation that cuts the largest centred square out of the source, paints it as
 * a circle into a pooled ARGB_8888 bitmap and strokes a coloured ring over the circle's edge. The
 * border width in pixels and the colour form a key used for the disk cache key, equals and
 * hashCode, so results with different borders are cached apart.
 */
package com.hx.health.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Circle crop with a ring of the given width (dp) and colour around it.
 */
public class GlideCircleWithBorder extends BitmapTransformation {
    private final float borderWidth;
    private final int borderColor;

    public GlideCircleWithBorder(Context context, int borderWidth, int borderColor) {
        // The width is converted once from dp to px with the screen density: 2 dp at density 3
        // gives 6 px.
        this.borderWidth = borderWidth * context.getResources().getDisplayMetrics().density;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the result is a square of the source's shorter side,
        // e.g. 400x300 gives 300x300.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap square = TransformationUtils.centerCrop(pool, toTransform, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float r = size / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is pulled in by half the stroke so that the ring, centred on this same
        // circle, ends at the bitmap edge: size 300 with a 6 px border gives radius 147 and a
        // stroke from 144 to 150.
        canvas.drawCircle(r, r, r - borderWidth / 2, paint);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(borderColor);
        border.setStrokeWidth(borderWidth);
        // Drawn after the image so the ring covers its edge.
        canvas.drawCircle(r, r, r - borderWidth / 2, border);
        return result;
    }

    private String key() {
        return "com.hx.health.utils.GlideCircleWithBorder:" + borderWidth + ":" + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleWithBorder && ((GlideCircleWithBorder) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
