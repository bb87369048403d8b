package com.valvoza.shop.webcore.core.imageloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

import okio.Okio;
import okio.Source;

class AssetUriLoader extends RequestHandler {
    // length of the "file:///android_asset/" prefix
    private static final int ASSET_PREFIX_LENGTH = ("file" + ":///" + "android_asset" + "/").length();
    private AssetManager assetManager;
    private final Context context;
    private final Object lock = new Object();

    AssetUriLoader(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(Request data) {
        Uri uri = data.uri;
        // Accepts only file URIs whose first path segment is android_asset.
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
        // The AssetManager is fetched lazily on the first load, and the recheck inside the lock
        // keeps concurrent first loads from each assigning it.
        if (this.assetManager == null) {
            synchronized (this.lock) {
                if (this.assetManager == null) {
                    this.assetManager = this.context.getAssets();
                }
            }
        }
        Source source = Okio.source(this.assetManager.open(getAssetPath(data)));
        return new RequestHandler.Result(source, ImageLoader.LoadedFrom.DISK);
    }

    static String getAssetPath(Request data) {
        return data.uri.toString().substring(ASSET_PREFIX_LENGTH);
    }
}
