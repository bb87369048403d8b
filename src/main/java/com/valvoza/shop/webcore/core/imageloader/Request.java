package com.valvoza.shop.webcore.core.imageloader;

import android.net.Uri;

/**
 * An image to load, by its uri.
 */
class Request {
    final Uri uri;

    Request(Uri uri) {
        this.uri = uri;
    }
}
