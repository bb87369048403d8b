/*
 * Parses fixed 10-byte records from the byte array into EcgBean entries when the object is built.
 * Each record gets a Calendar-based date and a digits-only timestamp string.
 */
package com.hx.health.activity.check.checkme.bean

import com.hx.health.activity.check.checkme.toUInt
import java.util.Calendar

class EcgInfo(var bytes: ByteArray) {
    // Each record is 10 bytes: year(2), month, day, hour, minute, second, way, face, voice
    var size = bytes.size / 10
    var ecg = ArrayList<EcgBean>()

    init {
        for (i in 0 until size) {
            val year = bytesAt(0 + i * 10, 2).toUInt()
            // Calendar months start at zero; the month + 1 in the timestamp restores the stored
            // value.
            val month = bytesAt(2 + i * 10, 1).toUInt() - 1
            val day = bytesAt(3 + i * 10, 1).toUInt()
            val hour = bytesAt(4 + i * 10, 1).toUInt()
            val minute = bytesAt(5 + i * 10, 1).toUInt()
            val second = bytesAt(6 + i * 10, 1).toUInt()
            // Milliseconds are never set, so they keep the current time's value.
            val c = Calendar.getInstance()
            c.set(Calendar.YEAR, year)
            c.set(Calendar.MONTH, month)
            c.set(Calendar.DAY_OF_MONTH, day)
            c.set(Calendar.HOUR_OF_DAY, hour)
            c.set(Calendar.MINUTE, minute)
            c.set(Calendar.SECOND, second)
            ecg.add(EcgBean().apply {
                date = c.time
                timeString = String.format("%04d%02d%02d%02d%02d%02d", year, month + 1, day, hour, minute, second)
                way = bytesAt(7 + i * 10, 1).toUInt()
                face = bytesAt(8 + i * 10, 1).toUInt()
                // A byte such as 5 is stored as 2.
                if (face > 2) {
                    face = 2
                }
                voice = bytesAt(9 + i * 10, 1).toUInt()
            })
        }
    }

    private fun bytesAt(start: Int, len: Int): ByteArray {
        // Because size rounds down, reads stay within the array.
        return bytes.copyOfRange(start, len + start)
    }
}
