package com.valtarex.demo_8.model

/** One searched frequency group, a row of DatabaseHandler's table "test". */
class Disease {
    var diseaseName: String? = null
    var diseaseNameHira: String? = null
    var diseaseDate: String? = null
    var diseaseMode: String? = null
    var diseaseHz: String? = null
}
