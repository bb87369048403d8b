/*
 * Full-screen picture viewer opened through the static show methods. show builds a fullscreen
 * Dialog holding a ViewPager and, over it, a page counter. The adapter creates one ZoomImageView
 * per page and loads that page's URL into it with Glide. Each ZoomImageView fits its picture with
 * baseMatrix and keeps the user's pinch, double-tap and drag changes in zoomMatrix. It draws their
 * product after apply has pulled it back within bounds. A confirmed single tap on any page closes
 * the shared dialog.
 */
package com.hx.health.widget.imagezoom.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer: swipe between the pictures, pinch or double-tap to zoom, tap to close.
 */
public class ImageZoom {

    /**
     * Single-picture form: the list holds only url, so the counter is hidden.
     */
    public static void show(Context context, String url) {
        List<String> urls = new ArrayList<>();
        urls.add(url);
        show(context, url, urls);
    }

    /**
     * Opens on url's place in urls (the first picture when url is not in the list).
     */
    public static void show(Context context, String url, List<String> urls) {
        // A null or empty list falls back to a list holding just url.
        if (urls == null || urls.isEmpty()) {
            urls = new ArrayList<>();
            urls.add(url);
        }
        // A final reference, so the anonymous adapter and listener can read the list.
        final List<String> pictures = urls;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        final TextView indexTxt = new TextView(context);
        indexTxt.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indexParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
        indexParams.bottomMargin = (int) (40 * context.getResources().getDisplayMetrics().density);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(indexTxt, indexParams);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns each page's view as its key object, so the two are
                // compared by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Every page gets the dialog, so a tap on any picture closes the viewer.
                ZoomImageView imageView = new ZoomImageView(container.getContext(), dialog);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The loaded drawable arrives through setImageDrawable, which resets the zoom and
                // fits the new picture to the view.
                Glide.with(container.getContext()).load(pictures.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: page 0 of 5 shows "1/5".
                indexTxt.setText((position + 1) + "/" + pictures.size());
            }
        });
        // indexOf returns -1 for a URL not in the list, and Math.max turns that into page 0.
        int start = Math.max(0, pictures.indexOf(url));
        pager.setCurrentItem(start);
        // The label is also set directly, so it is right for the opening page even if no page
        // change is reported for it.
        indexTxt.setText((start + 1) + "/" + pictures.size());
        indexTxt.setVisibility(pictures.size() > 1 ? View.VISIBLE : View.GONE);
        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * ImageView fitted to the screen that can be zoomed (1x to 4x) and, when zoomed, dragged.
     */
    @SuppressLint({"ViewConstructor", "ClickableViewAccessibility"})
    private static class ZoomImageView extends ImageView {
        // Zoom limit relative to the fitted size.
        private static final float MAX_SCALE = 4f;
        // baseMatrix fits the drawable into the view. zoomMatrix holds the user's scaling and
        // panning in view coordinates. drawMatrix is base followed by zoom and is what the
        // ImageView draws with.
        private final Matrix baseMatrix = new Matrix();
        private final Matrix zoomMatrix = new Matrix();
        private final Matrix drawMatrix = new Matrix();
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;

        ZoomImageView(Context context, final Dialog dialog) {
            super(context);
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The factor is capped so the total zoom stays within 1..4. At zoom 3.5, a
                    // factor of 1.5 becomes 4 / 3.5 ≈ 1.14. A pinch that would go below 1 lands
                    // exactly on 1.
                    float factor = detector.getScaleFactor();
                    float scale = getZoom() * factor;
                    if (scale < 1f) {
                        factor = 1f / getZoom();
                    } else if (scale > MAX_SCALE) {
                        factor = MAX_SCALE / getZoom();
                    }
                    // Scaling about the pinch focus keeps the point between the fingers in place.
                    zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    apply();
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    dialog.dismiss();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap toggles between the fitted size and 2x about the tapped point.
                    if (getZoom() > 1f) {
                        zoomMatrix.reset();
                    } else {
                        zoomMatrix.postScale(2f, 2f, e.getX(), e.getY());
                    }
                    apply();
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // At the fitted size drags do nothing here, so they stay available to the
                    // pager as swipes.
                    if (getZoom() > 1f) {
                        zoomMatrix.postTranslate(-distanceX, -distanceY);
                        apply();
                    }
                    return true;
                }
            });
        }

        // zoomMatrix is only ever scaled uniformly and translated, so its x scale is the zoom
        // factor.
        private float getZoom() {
            float[] values = new float[9];
            zoomMatrix.getValues(values);
            return values[Matrix.MSCALE_X];
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            // A new picture starts unzoomed.
            zoomMatrix.reset();
            fit();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The fit depends on the view's size, so it is redone whenever the size changes.
            fit();
        }

        private void fit() {
            Drawable drawable = getDrawable();
            // This is skipped before layout and for drawables without an intrinsic size, which
            // leaves the matrices as they were.
            if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
                return;
            }
            // CENTER scales the whole picture to fit inside the view, keeping its aspect ratio,
            // and centres it.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            apply();
        }

        /** Keeps the zoomed picture covering the view where it is larger than it, centred where smaller. */
        private void apply() {
            Drawable drawable = getDrawable();
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            if (drawable != null) {
                RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawMatrix.mapRect(rect);
                // Horizontal example for a view 1000 px wide: a picture mapped to 2000 px with its
                // left at 100 gets dx −100, so its edge meets the view's edge. A picture 800 px
                // wide is shifted until its centre is at 500.
                float dx = rect.width() <= getWidth() ? getWidth() / 2f - rect.centerX()
                        : rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
                float dy = rect.height() <= getHeight() ? getHeight() / 2f - rect.centerY()
                        : rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
                // The correction also goes into zoomMatrix, so the next gesture starts from the
                // corrected position.
                zoomMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
            setImageMatrix(drawMatrix);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event, so pinches, taps and drags are recognised from the
            // same stream.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // While zoomed the pager must not take the drag as a page swipe.
            getParent().requestDisallowInterceptTouchEvent(getZoom() > 1f || event.getPointerCount() > 1);
            return true;
        }
    }
}
