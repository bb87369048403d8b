package com.valvoza.shop.webcore.core.imageloader;

/**
 * The shop pages' image loader; its request handlers say where each image came from.
 */
class ImageLoader {
    enum LoadedFrom {
        DISK
    }
}
