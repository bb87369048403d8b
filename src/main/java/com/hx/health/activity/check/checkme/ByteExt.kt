package com.hx.health.activity.check.checkme

/** The little-endian unsigned value of a 1–4 byte slice. */
fun ByteArray.toUInt(): Int {
    var v = 0
    for (i in indices.reversed()) {
        v = (v shl 8) or (this[i].toInt() and 0xFF)
    }
    return v
}
