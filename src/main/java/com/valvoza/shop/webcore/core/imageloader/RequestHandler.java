package com.valvoza.shop.webcore.core.imageloader;

import java.io.IOException;

import okio.Source;

/**
 * Loads the images of one kind of uri (see canHandle) as a byte source.
 */
abstract class RequestHandler {

    /** A loaded image: its bytes and where they came from. */
    static class Result {
        final Source source;
        final ImageLoader.LoadedFrom loadedFrom;

        Result(Source source, ImageLoader.LoadedFrom loadedFrom) {
            this.source = source;
            this.loadedFrom = loadedFrom;
        }
    }

    public abstract boolean canHandle(Request data);

    public abstract Result load(Request data, int networkPolicy) throws IOException;
}
