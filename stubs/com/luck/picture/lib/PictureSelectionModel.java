// Stand-in for PictureSelector 2.x PictureSelectionModel: the options of one pick, started by forResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.style.PictureParameterStyle;

/**
 * Unlike the library's own gallery screen, forResult hands the pick to the system camera or
 * document picker.
 */
public class PictureSelectionModel {
    private final Activity activity;
    final int mimeType;
    private final boolean camera;
    private boolean galleryCamera;
    private boolean multiple;
    private int videoMaxSecond;
    int maxSelectNum = Integer.MAX_VALUE;
    boolean compress;
    boolean enableCrop;
    int aspectX;
    int aspectY;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    // The system picker draws its own screen: style, engine, preview, grid and drag options have no effect here.
    public PictureSelectionModel setPictureStyle(PictureParameterStyle style) {
        return this;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean preview) {
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean preview) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public PictureSelectionModel isDragFrame(boolean drag) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float multiplier) {
        return this;
    }

    /**
     * Minimum count and shortest video length are ignored, while the library checks them during
     * the pick.
     */
    public PictureSelectionModel minSelectNum(int min) {
        return this;
    }

    public PictureSelectionModel videoMinSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel maxVideoSelectNum(int max) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        galleryCamera = isCamera;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean crop) {
        enableCrop = crop;
        return this;
    }

    /** 1 = single, 2 = multiple. */
    public PictureSelectionModel selectionMode(int mode) {
        multiple = mode == 2;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int seconds) {
        videoMaxSecond = seconds;
        return this;
    }

    /**
     * The document picker takes no count, so maxSelectNum only trims the result in
     * obtainMultipleResult, unlike the library, which stops the user at the limit.
     */
    public void forResult(int requestCode) {
        if (!multiple) {
            maxSelectNum = 1;
        }
        boolean video = mimeType == 2;
        Intent capture = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (video && videoMaxSecond > 0) {
            capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, videoMaxSecond);
        }
        Intent intent = capture;
        if (!camera) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType(video ? "video/*" : "image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple && maxSelectNum > 1);
            intent = galleryCamera ? Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture}) : pick;
        }
        PictureSelector.lastRequest = this;
        activity.startActivityForResult(intent, requestCode);
    }
}
