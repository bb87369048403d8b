package com.hx.health.activity.check.checkme.bean

import java.util.Date

/**
 * One ECG index record of a Checkme device (see EcgInfo).
 */
data class EcgBean(
    var date: Date = Date(),
    var timeString: String = "",
    var way: Int = 0,
    var face: Int = 0,
    var voice: Int = 0
)
