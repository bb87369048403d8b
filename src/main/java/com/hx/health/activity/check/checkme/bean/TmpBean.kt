/*
 * Holds one reading's date, timestamp string, float value and flags.
 */
package com.hx.health.activity.check.checkme.bean

import java.util.Date

data class TmpBean(
    var date: Date = Date(),
    var timeString: String = "",
    var way: Int = 0,
    var tmp: Float = 0F,
    var face: Int = 0
)
