/*
 * Holds one reading's date, timestamp string and integer fields, all with defaults.
 */
package com.hx.health.activity.check.checkme.bean

import java.util.Date

data class OxyBean(
    var date: Date = Date(),
    var timeString: String = "",
    var way: Int = 0,
    var oxy: Int = 0,
    var pr: Int = 0,
    var pi: Int = 0,
    var face:Int=0
)
