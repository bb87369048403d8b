// Stand-in for the QN SDK's YLPacker (its hidden packing of licence files and hmac strings): decodes nothing, so everything packed is refused.
package com.yl.pack;

public final class YLPacker {
    private YLPacker() {
    }

    /**
     * The packing is the vendor's hidden encoding and is not reproduced here, so no input
     * unpacks: the result is always null, which every caller treats as invalid data.
     */
    public static String unpack(String packed) {
        return null;
    }
}
