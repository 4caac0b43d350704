/*
 * An Android activity that holds only mutable fields and starts no work of its own. Each of the
 * three tabs gets a parallel block of settings fields with the same suffixes. Alongside those sit
 * un-prefixed fields of the same kinds, string fields that start as "X", and string lists that
 * start empty. The Bluetooth adapter and the database handler both start as null.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothAdapter
import androidx.appcompat.app.AppCompatActivity
import com.valtarex.demo_8.db.DatabaseHandler
import java.util.ArrayList

// Screen state for the three tabs, the frequency and mode strings, and the lists used for the selections.
class MyProgram : AppCompatActivity() {
    /**
     * Nullable and null at construction, so every use needs a safe call or a null check until
     * something assigns it.
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null


    /**
     * Starts at 1, while the counters around it start at 0.
     */
    var tab_status = 1
    var tab1_set = 0
    var tab1_disease = ""
    var tab1_cwrf = ""
    /**
     * Tab 3's default timer has spaces around the colon, unlike this one, so an exact string
     * comparison against one form will not match the other.
     */
    var tab1_timer = "00:00"
    var tab1_Time = ""
    var tab1_spinner3 = 0
    var tab1_volume = ""
    var tab1_spinner2 = 0
    var tab1_saved = 0
    var tab1_cw_and_rf = 0
    var tab1_on_and_off = 0
    var tab1_on_and_off_2 = 0
    var tab1_status_1 = 0
    var tab1_status_2 = 0
    var tab1_status_3 = 0
    var tab1_status_4 = 0
    var tab1_status_5 = 0
    var tab1_status_6 = 0
    var tab1_status_7 = 0
    var tab1_status_8 = 0

    var tab2_set = 0
    var tab2_disease = ""
    var tab2_cwrf = ""
    var tab2_timer = "00:00"
    var tab2_Time = ""
    /**
     * Private, while tab1_spinner3 is public, so other classes can read tab 1's value but not tab
     * 2's or tab 3's.
     */
    private var tab2_spinner3 = 0
    var tab2_volume = ""
    var tab2_spinner2 = 0
    var tab2_saved = 0
    var tab2_cw_and_rf = 0
    var tab2_on_and_off = 0
    var tab2_on_and_off_2 = 0
    var tab2_status_1 = 0
    var tab2_status_2 = 0
    var tab2_status_3 = 0
    var tab2_status_4 = 0
    var tab2_status_5 = 0
    var tab2_status_6 = 0
    var tab2_status_7 = 0
    var tab2_status_8 = 0

    var tab3_set = 0
    var tab3_disease = ""
    var tab3_cwrf = ""
    var tab3_timer = "00 : 00"
    var tab3_Time = ""
    private var tab3_spinner3 = 0
    var tab3_volume = ""
    var tab3_spinner2 = 0
    var tab3_saved = 0
    var tab3_cw_and_rf = 0
    var tab3_on_and_off = 0
    var tab3_on_and_off_2 = 0
    var tab3_status_1 = 0
    var tab3_status_2 = 0
    var tab3_status_3 = 0
    var tab3_status_4 = 0
    var tab3_status_5 = 0
    var tab3_status_6 = 0
    var tab3_status_7 = 0
    var tab3_status_8 = 0


    var FrequencyText = "Frequency Search"
    /**
     * The embedded newline splits this label over two lines in a view that shows multiple lines.
     */
    var FrequencyText2 = "Frequency \nselection"
    private var have_data = 0 // データ有り無し
    private var fristSelectHz = 0 // 周波数選択
    private var fristSelectHz_1 = 0
    private var fristSelectHz_2 = 0
    private var fristSelectHz_3 = 0

    private var oneKHZ_1 = 0
    private var oneKHZ_2 = 0
    private var oneKHZ_3 = 0

    private var dbHandler: DatabaseHandler? = null
    /**
     * Un-prefixed counterparts of the per-tab fields. The status counters here run to 9, while
     * each tab block stops at 8.
     */
    var cw_and_rf = 0
    var set = 0
    var on_and_off = 0
    var on_and_off_2 = 0
    var status_1 = 0
    var status_2 = 0
    var status_3 = 0
    var status_4 = 0
    var status_5 = 0
    var status_6 = 0
    var status_7 = 0
    var status_8 = 0
    var status_9 = 0
    private var language = ""

    /**
     * These start as the literal "X" rather than empty, so a check for an empty string will not
     * treat them as unset.
     */
    private var temp_frequency = "X"
    private var temp_execution_mode = "X"
    private var cwrf = "X"
    private var time = "X"
    private var recode = "X"
    private var voice = "X"
    private var str_pulse_and_sweep_mode = "X"
    private var tab1_all_hz = "X"
    private var tab2_all_hz = "X"
    private var tab3_all_hz = "X"

    private var arr = ArrayList<String>()
    private var arr_hira = ArrayList<String>()
    private var arr_w01 = ArrayList<String>()
    private var arr_w02 = ArrayList<String>()
    private var arr_w03 = ArrayList<String>()
    private var arr_w04 = ArrayList<String>()
    private var arr_w05 = ArrayList<String>()
    private var arr_w06 = ArrayList<String>()
    private var arr_w07 = ArrayList<String>()
    private var arr_w08 = ArrayList<String>()
    private var arr_w09 = ArrayList<String>()
    private var arr_w10 = ArrayList<String>()
    private var arr_w11 = ArrayList<String>()
    private var arr_w12 = ArrayList<String>()
    private var arr_w13 = ArrayList<String>()
    private var arr_w14 = ArrayList<String>()

    /**
     * arrayOf("") gives an array of size 1 holding one element, not an empty array.
     */
    private var spinnerArray = arrayOf("")
    private var spinnerArray1 = arrayOf("")

    var tab1_record = ""
    var tab2_record = ""
    private var tab3_record = ""

    var tab1_hz = ""
    var tab2_hz = ""
    private var tab3_hz = ""

    var tab1_mode = ""
    var tab2_mode = ""
    private var tab3_mode = ""

    var tab1_offset = ""
    var tab2_offset = ""
    private var tab3_offset = ""

    /**
     * Also size 1 at construction. Tab 3's array is private, unlike tabs 1 and 2.
     */
    var tab1_allHzandFre = arrayOf("")
    var tab2_allHzandFre = arrayOf("")
    private var tab3_allHzandFre = arrayOf("")
}
