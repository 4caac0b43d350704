package com.valtarex.demo_8.model

/** One playback record, a row of DatabaseHandler's table "program" that the calendar shows. */
class HistoryProgram {
    var programDate: String? = null
    var programDateEnd: String? = null
    var programDateHours: String? = null
    var programDisease: String? = null
    var programMode: String? = null
    var programHz: String? = null
    var programCwrf: String? = null
    var programTime: String? = null
    var programVolume: String? = null
    var programOffset: String? = null
}
