/*
 * An Android activity that holds only mutable fields and starts no work of its own. Each of the
 * three tabs gets a parallel block of settings fields with the same suffixes. Alongside those sit
 * un-prefixed fields of the same kinds, string fields that start as "X", and string lists that
 * start empty. The Bluetooth adapter and the database handler both start as null.
 */
package com.valtarex.demo_8

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.valtarex.demo_8.db.DatabaseHandler
import java.io.IOException
import java.util.ArrayList
import org.json.JSONArray

// Screen state for the three tabs, the frequency and mode strings, and the lists used for the selections.
@Suppress("DEPRECATION")
class MyProgram : AppCompatActivity() {
    /**
     * Nullable and null at construction, so every use needs a safe call or a null check until
     * something assigns it.
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null
    /** The button whose tap asked to switch Bluetooth on; onActivityResult taps it again. */
    private var bluetoothAskedBy: View? = null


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


    var frequencyText = "Frequency Search"
    /**
     * The embedded newline splits this label over two lines in a view that shows multiple lines.
     */
    var FrequencyText2 = "Frequency \nselection"
    var have_data = 0 // データ有り無し
    private var fristSelectHz = 0 // 周波数選択
    private var fristSelectHz_1 = 0
    private var fristSelectHz_2 = 0
    private var fristSelectHz_3 = 0

    var oneKHZ_1 = 0
    var oneKHZ_2 = 0
    var oneKHZ_3 = 0

    var dbHandler: DatabaseHandler? = null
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
    var language = ""

    /**
     * These start as the literal "X" rather than empty, so a check for an empty string will not
     * treat them as unset.
     */
    var temp_frequency = "X"
    private var temp_execution_mode = "X"
    private var cwrf = "X"
    private var time = "X"
    private var recode = "X"
    var voice = "X"
    var str_pulse_and_sweep_mode = "X"
    var tab1_all_hz = "X"
    var tab2_all_hz = "X"
    var tab3_all_hz = "X"

    var arr = ArrayList<String>()
    var arr_hira = ArrayList<String>()
    var arr_w01 = ArrayList<String>()
    var arr_w02 = ArrayList<String>()
    var arr_w03 = ArrayList<String>()
    var arr_w04 = ArrayList<String>()
    var arr_w05 = ArrayList<String>()
    var arr_w06 = ArrayList<String>()
    var arr_w07 = ArrayList<String>()
    var arr_w08 = ArrayList<String>()
    var arr_w09 = ArrayList<String>()
    var arr_w10 = ArrayList<String>()
    var arr_w11 = ArrayList<String>()
    var arr_w12 = ArrayList<String>()
    var arr_w13 = ArrayList<String>()
    var arr_w14 = ArrayList<String>()

    /**
     * arrayOf("") gives an array of size 1 holding one element, not an empty array.
     */
    private var spinnerArray = arrayOf("")
    var spinnerArray1 = arrayOf("")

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
     * Also size 1 at construction.
     */
    var tab1_allHzandFre = arrayOf("")
    var tab2_allHzandFre = arrayOf("")
    var tab3_allHzandFre = arrayOf("")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_program)
        // A missing EXIT extra counts as false, so a plain launch goes on to build the screen.
        val isClose = intent.getBooleanExtra("EXIT", false)
        if(isClose)
            // finish() only asks the activity to close, and onCreate still runs to its end, which
            // is why all setup sits in the else branch.
            finish()
        else {
            dbHandler = DatabaseHandler(this)
            // The LANGUAGE extra is a precondition: the !! throws NullPointerException if the
            // intent carries no such string, before any label is set.
            language = intent.getStringExtra("LANGUAGE")!!
            // Labels are set before the event setup calls, so those methods run after
            // FrequencyText and FrequencyText2 hold the chosen language's text.
            set_language()
            set_event_button()
            set_event_spinner()
            set_event_dialogVolume()
        }
    }

    fun set_language()
    {

        // The match is exact and case-sensitive. Only "en" or "jp" picks a text set, and a value
        // such as "EN" or "ja" leaves the layout's own texts and the field defaults untouched.
        if(language == "en")
        {
            findViewById<TextView>(R.id.textV77).text = "My program "
            findViewById<TextView>(R.id.textView15).text = "Frequency selection"
            findViewById<TextView>(R.id.textView13).text = "various settings"
            findViewById<TextView>(R.id.button2).text = "program1"
            findViewById<TextView>(R.id.button14).text = "program2"
            findViewById<TextView>(R.id.button15).text = "program3"
            findViewById<TextView>(R.id.textView).text = "Frequency Search"
            // imageView4 is fetched as a Button, so that view in the layout must be a Button or a
            // subclass, or the cast fails at runtime.
            findViewById<android.widget.Button>(R.id.imageView4).text = "SET"
            findViewById<TextView>(R.id.textView70).text = "Execution mode"
            findViewById<TextView>(R.id.textView18).text = "Execution mode"
            findViewById<TextView>(R.id.textView6).text = "CW/RF selection"
            findViewById<TextView>(R.id.textView8).text = "Time setting"
            findViewById<TextView>(R.id.textView10).text = "Record in calendar"
            findViewById<TextView>(R.id.textView9).text = "Output volume"
            findViewById<TextView>(R.id.textView11).text = "Frequency domain"
            findViewById<android.widget.Button>(R.id.button12).text = "+SIDE"
            findViewById<android.widget.Button>(R.id.button13).text = "±SIDE"
            frequencyText = "Frequency selection"
            FrequencyText2 = "Frequency \nselection"
            findViewById<TextView>(R.id.textView12).text = "NEXT"
            findViewById<TextView>(R.id.textView14).text = "Confirmation"
            findViewById<TextView>(R.id.textView7).text = "Execution type \nselection"
            findViewById<TextView>(R.id.showDisease).text = "Search ..."
        }
        else if(language == "jp")
        {
            findViewById<TextView>(R.id.textV77).text = "マイプログラム "
            findViewById<TextView>(R.id.textView15).text = "周波数選択"
            findViewById<TextView>(R.id.textView13).text = "その他の設定"
            findViewById<TextView>(R.id.button2).text = "プログラム1"
            findViewById<TextView>(R.id.button14).text = "プログラム2"
            findViewById<TextView>(R.id.button15).text = "プログラム3"
            // The Japanese branch keeps this one label in English, with the same text as the en
            // branch.
            findViewById<TextView>(R.id.textView).text = "Frequency Search"
            findViewById<Button>(R.id.imageView4).text = "設定"
            findViewById<TextView>(R.id.textView70).text = "実行モード"
            findViewById<TextView>(R.id.textView18).text = "実行モード"
            findViewById<TextView>(R.id.textView6).text = "CW/RF選択"
            findViewById<TextView>(R.id.textView8).text = "タイマー設定"
            findViewById<TextView>(R.id.textView10).text = "カレンダーに記録"
            findViewById<TextView>(R.id.textView9).text = "ボリューム設定"
            findViewById<TextView>(R.id.textView11).text = "波形振幅領域"
            findViewById<Button>(R.id.button12).text = "＋側"
            findViewById<Button>(R.id.button13).text = "±側"
            frequencyText = "周波数選択"
            // Unlike the en branch, FrequencyText2 gets no line break here, so both fields hold
            // the same text.
            FrequencyText2 = "周波数選択"
            findViewById<TextView>(R.id.textView12).text = "次へ"
            findViewById<TextView>(R.id.textView14).text = "確認画面"
            findViewById<TextView>(R.id.textView7).text = "実行種類の選択"
            findViewById<TextView>(R.id.showDisease).text = "検索"
        }
    }



    // Saves the current tab's settings, resets the controls and restores the next tab's saved settings
    fun save_data_tab(){
        // Picks the tab being left and copies the live fields into its snapshot.
        if(tab_status == 1){
            tab1_set = set
            tab1_Time = time
            tab1_volume = voice
            tab1_status_1 = status_1
            tab1_status_2 = status_2
            tab1_status_3 = status_3
            tab1_status_4 = status_4
            tab1_status_5 = status_5
            tab1_status_6 = status_6
            tab1_status_7 = status_7
            tab1_status_8 = status_8
            // The position is read from the view, so this must run before the setSelection below
            // moves spinner2 to the next tab's position.
            tab1_spinner2 = findViewById<Spinner>(R.id.spinner2).selectedItemPosition
            // tab_status advances before the reload blocks further down, which test the new value;
            // swapping the order would reload the wrong tab or none.
            tab_status = 2
            disableFuntionAPP()
            findViewById<Spinner>(R.id.spinner2).setSelection(tab2_spinner2)
            // The background drawable is the visual marker of the active tab.
            findViewById<LinearLayout>(R.id.linearLayout5).setBackgroundResource(R.drawable.table_tab2)
        }else if(tab_status == 2){
            tab2_set = set
            tab2_mode = temp_execution_mode
            tab2_cw_and_rf = cw_and_rf
            tab2_Time = time
            tab2_on_and_off = on_and_off
            tab2_volume = voice
            tab2_on_and_off_2 = on_and_off_2
            tab2_status_1 = status_1
            tab2_status_2 = status_2
            tab2_status_3 = status_3
            tab2_status_4 = status_4
            tab2_status_5 = status_5
            tab2_status_6 = status_6
            tab2_status_7 = status_7
            tab2_status_8 = status_8
            tab2_spinner2 = findViewById<Spinner>(R.id.spinner2).selectedItemPosition
            tab_status = 3
            disableFuntionAPP()

            findViewById<Spinner>(R.id.spinner2).setSelection(tab3_spinner2)
            findViewById<LinearLayout>(R.id.linearLayout5).setBackgroundResource(R.drawable.table_tab3)
        }else if(tab_status == 3) {
            tab3_set = set
            tab3_mode = temp_execution_mode
            tab3_cw_and_rf = cw_and_rf
            tab3_Time = time
            tab3_on_and_off = on_and_off
            tab3_volume = voice
            tab3_on_and_off_2 = on_and_off_2
            tab3_status_1 = status_1
            tab3_status_2 = status_2
            tab3_status_3 = status_3
            tab3_status_4 = status_4
            tab3_status_5 = status_5
            tab3_status_6 = status_6
            tab3_status_7 = status_7
            tab3_status_8 = status_8
            // This branch neither advances tab_status nor changes the background, so the same tab
            // stays active.
            tab3_spinner2 = findViewById<Spinner>(R.id.spinner2).selectedItemPosition
        }





        //reset the current controls
        set = 0
        // The status flags are zeroed, but cw_and_rf, on_and_off, on_and_off_2 and
        // temp_execution_mode are not reset here. They keep the left tab's values unless the
        // reload below replaces them.
        status_1 = 0
        status_2 = 0
        status_3 = 0
        status_4 = 0
        status_5 = 0
        status_6 = 0
        status_7 = 0
        status_8 = 0
        // The text_view and text_view2 labels are not touched by this reset; they change only when
        // a snapshot is reloaded.
        voice = "Xx"
        time = "Xx"
        // Cleared first so that a language other than en or jp leaves the field empty.
        findViewById<TextView>(R.id.showDisease).text =""

        if (language == "en"){ //select English
            findViewById<TextView>(R.id.showDisease).text ="Search ..."
            findViewById<TextView>(R.id.showDisease).setTextColor(Color.GRAY)
            findViewById<LinearLayout>(R.id.showLine1).visibility = View.VISIBLE
        }
        else if (language == "jp"){
            findViewById<TextView>(R.id.showDisease).text ="検索"
            findViewById<TextView>(R.id.showDisease).setTextColor(Color.GRAY)
            findViewById<LinearLayout>(R.id.showLine1).visibility = View.VISIBLE
        }


        // The inner test passes only when the tab just entered is 2, because tab_status was
        // advanced above.
        if(tab1_saved == 1){
            if (tab_status == 2) {
                set = tab2_set
                temp_execution_mode = tab2_mode
                cw_and_rf = tab2_cw_and_rf
                time = tab2_Time
                // Each view is updated right after its field, so the label matches the restored
                // value.
                findViewById<TextView>(R.id.text_view).text = time
                on_and_off = tab2_on_and_off
                voice = tab2_volume
                findViewById<TextView>(R.id.text_view2).text = voice
                on_and_off_2 = tab2_on_and_off_2
                status_1 = tab2_status_1
                status_2 = tab2_status_2
                status_3 = tab2_status_3
                status_4 = tab2_status_4
                status_5 = tab2_status_5
                status_6 = tab2_status_6
                status_7 = tab2_status_7
                status_8 = tab2_status_8
                // spinner2 was already set to tab2_spinner2 in the save branch; this sets it again
                // to the same value.
                findViewById<Spinner>(R.id.spinner2).setSelection(tab2_spinner2)
                fristSelectHz = fristSelectHz_2

                // Builds a fresh adapter on every reload, which replaces spinner3's items with tab
                // 2's list. The setSelection below indexes into this list.
                val MyAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, tab2_allHzandFre)

                MyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                val spinner = findViewById<Spinner>(R.id.spinner3)
                spinner.adapter = MyAdapter

                // For tab 2, the label is shown only for "Run" or "Pulse". Any other mode,
                // including "X", hides it and skips restoring the spinner3 position; for example,
                // "Sweep" gives GONE.
                if(temp_execution_mode == "Pulse sweep" || temp_execution_mode == "Sweep" ){
                    findViewById<TextView>(R.id.textspinner3).visibility = View.GONE
                }else if(temp_execution_mode == "Run" || temp_execution_mode == "Pulse"){
                    findViewById<Spinner>(R.id.spinner3).setSelection(tab2_spinner3)
                    findViewById<TextView>(R.id.textspinner3).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.textspinner3).visibility = View.GONE
                }


                // With mode "Run" and tab2_spinner3 = 4, the label shows tab2_hz in black with no
                // background. With tab2_spinner3 = 0, or mode "Sweep", it shows the placeholder in
                // white on mybutton2. A mode like "X" with a nonzero position passes this test but
                // fails the inner one, so the label keeps its old text while hidden.
                if(tab2_spinner3 != 0 && temp_execution_mode != "Pulse sweep" && temp_execution_mode != "Sweep" ){
                    if(temp_execution_mode == "Run" || temp_execution_mode == "Pulse"){
                        findViewById<TextView>(R.id.textspinner3).text =tab2_hz
                        findViewById<TextView>(R.id.textspinner3).setBackgroundResource(0)
                        findViewById<TextView>(R.id.textspinner3).setTextColor(Color.BLACK)
                    }

                }else{
                    findViewById<TextView>(R.id.textspinner3).text = FrequencyText2
                    findViewById<TextView>(R.id.textspinner3).setBackgroundResource(R.drawable.mybutton2)
                    findViewById<TextView>(R.id.textspinner3).setTextColor(Color.WHITE)
                }



                //translate language
                if (language == "en" && tab2_disease == ""){ //select English
                    findViewById<TextView>(R.id.showDisease).text ="Search ..."
                    findViewById<TextView>(R.id.showDisease).setTextColor(Color.GRAY)
                    findViewById<LinearLayout>(R.id.showLine1).visibility = View.VISIBLE
                }
                else if (language == "jp" && tab2_disease == ""){
                    findViewById<TextView>(R.id.showDisease).text ="検索"
                    findViewById<TextView>(R.id.showDisease).setTextColor(Color.GRAY)
                    findViewById<LinearLayout>(R.id.showLine1).visibility = View.VISIBLE
                }else {
                    // This is also reached when the disease is empty but the language is neither
                    // en nor jp; the text is then empty and black, and showLine1 is hidden.
                    findViewById<TextView>(R.id.showDisease).text = tab2_disease
                    findViewById<TextView>(R.id.showDisease).setTextColor(Color.BLACK)
                    findViewById<LinearLayout>(R.id.showLine1).visibility = View.GONE
                }

            }


        }
        // Same reload for tab 3, gated by tab2_saved and by tab_status having just become 3.
        if(tab2_saved == 1) {
            if (tab_status == 3) {
                set = tab3_set
                temp_execution_mode= tab3_mode
                cw_and_rf = tab3_cw_and_rf
                time = tab3_Time
                findViewById<TextView>(R.id.text_view).text = time
                on_and_off = tab3_on_and_off
                voice = tab3_volume
                findViewById<TextView>(R.id.text_view2).text = voice
                on_and_off_2 =tab3_on_and_off_2



                status_1 = tab3_status_1
                status_2 = tab3_status_2
                status_3 = tab3_status_3
                status_4 = tab3_status_4
                status_5 = tab3_status_5
                status_6 = tab3_status_6
                status_7 = tab3_status_7
                status_8 = tab3_status_8
                findViewById<Spinner>(R.id.spinner2).setSelection(tab3_spinner2)
                fristSelectHz = fristSelectHz_3

                // Replaces spinner3's items with tab 3's list before its saved position is
                // selected.
                val MyAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, tab3_allHzandFre)

                MyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                val spinner = findViewById<Spinner>(R.id.spinner3)
                spinner.adapter = MyAdapter

                // Unlike tab 2, any mode that is not a sweep shows the label and restores the
                // spinner3 position; for example, "X" makes the label visible.
                if(temp_execution_mode == "Pulse sweep" || temp_execution_mode == "Sweep" ){
                    findViewById<TextView>(R.id.textspinner3).visibility = View.GONE
                }else {
                    findViewById<Spinner>(R.id.spinner3).setSelection(tab3_spinner3)
                    findViewById<TextView>(R.id.textspinner3).visibility = View.VISIBLE
                }
                // With mode "X" and tab3_spinner3 = 2, the label shows tab3_hz in black. With
                // position 0 or a sweep mode, it falls back to the white placeholder on mybutton2.
                if(tab3_spinner3 != 0 && temp_execution_mode != "Pulse sweep" && temp_execution_mode != "Sweep" ){
                        findViewById<TextView>(R.id.textspinner3).text =tab3_hz
                        findViewById<TextView>(R.id.textspinner3).setBackgroundResource(0)
                        findViewById<TextView>(R.id.textspinner3).setTextColor(Color.BLACK)

                }else{
                    findViewById<TextView>(R.id.textspinner3).text = FrequencyText2
                    findViewById<TextView>(R.id.textspinner3).setBackgroundResource(R.drawable.mybutton2)
                    findViewById<TextView>(R.id.textspinner3).setTextColor(Color.WHITE)
                }

                 if (language == "en" && tab3_disease == ""){ //select English
                     findViewById<TextView>(R.id.showDisease).text ="Search ..."
                     findViewById<TextView>(R.id.showDisease).setTextColor(Color.GRAY)
                     findViewById<LinearLayout>(R.id.showLine1).visibility = View.VISIBLE
                 }
                 else if (language == "jp" && tab3_disease == ""){
                     findViewById<TextView>(R.id.showDisease).text ="検索"
                     findViewById<TextView>(R.id.showDisease).setTextColor(Color.GRAY)
                     findViewById<LinearLayout>(R.id.showLine1).visibility = View.VISIBLE
                 }else {
                     // As for tab 2, an empty disease with a language other than en or jp lands
                     // here, showing empty text and hiding showLine1.
                     findViewById<TextView>(R.id.showDisease).text = tab3_disease
                     findViewById<TextView>(R.id.showDisease).setTextColor(Color.BLACK)
                     findViewById<LinearLayout>(R.id.showLine1).visibility = View.GONE
             }

            }
        }

        // Runs on every call, whichever branches were taken above.
        findViewById<TextView>(R.id.btntest1).visibility = View.VISIBLE
    }


    /** Bluetooth switched on at a button's request: that button goes on. Refused: the screen closes, as its last check says. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == DeviceScanActivity.REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) bluetoothAskedBy?.performClick() else finish()
        }
    }

    /**
     * Installs every click listener on the screen. Each findViewById result is dereferenced
     * directly, so this must run after the layout holding these ids has been set. Calling it again
     * replaces the listeners, because setOnClickListener keeps only the latest one.
     */
    fun set_event_button() {
        // Save handler for the current tab. It acts only when status_8 is 1, and what it does
        // depends on tab_status. On tabs 1 and 2 it saves, sets that tab's saved flag (which the
        // next tab's button checks) and redraws. On tab 3 it saves and then launches Confirmation
        // with all three tabs. With any other status_8, a click does nothing.
        findViewById<TextView>(R.id.textView17).setOnClickListener( object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Built up front, but filled and started only on the tab 3 path.
                val intent = Intent(this@MyProgram, Confirmation::class.java)
                if (status_8 == 1 && tab_status == 1) {
                    // save_data_tab runs before tab1_saved is set, so button14 only lets the user
                    // move on to tab 2 after this call has returned.
                    save_data_tab()
                    tab1_saved = 1
                    draw_set_button()

                    // Search-area styling after a save: when status_1 is 1 the table_sarc
                    // background is applied, otherwise both search icons are made visible. The
                    // same block ends every save and tab-switch handler.
                    if (status_1 == 1) {
                        findViewById<LinearLayout>(R.id.bg_sarch)
                            .setBackgroundResource(R.drawable.table_sarc)
                    } else {
                        findViewById<LinearLayout>(R.id.iconsearch1).setVisibility(View.VISIBLE)
                        findViewById<LinearLayout>(R.id.iconsearch2).setVisibility(View.VISIBLE)
                    }
                } else {
                    // Mirrors the tab 1 path but sets tab2_saved, which is the flag button15
                    // requires before it opens tab 3.
                    if (status_8 == 1 && tab_status == 2) {
                        save_data_tab()
                        tab2_saved = 1
                        draw_set_button()
                        if (status_1 == 1) {
                            findViewById<LinearLayout>(R.id.bg_sarch)
                                .setBackgroundResource(R.drawable.table_sarc)
                        } else {
                            findViewById<LinearLayout>(R.id.iconsearch1).setVisibility(View.VISIBLE)
                            findViewById<LinearLayout>(R.id.iconsearch2).setVisibility(View.VISIBLE)
                        }
                    } else {
                        // Tab 3 path: there is no further tab to unlock, so after saving it sends
                        // everything to Confirmation. Unlike the tab 1 and tab 2 paths, it does
                        // not call draw_set_button.
                        if (status_8 == 1 && tab_status == 3) {
                            save_data_tab()
                            // tab3_saved is set here; the tab-switch handlers shown do not read
                            // it.
                            tab3_saved = 1

                            if (status_1 == 1) {
                                findViewById<LinearLayout>(R.id.bg_sarch).setBackgroundResource(
                                    R.drawable.table_sarc
                                )
                            } else {
                                findViewById<LinearLayout>(R.id.iconsearch1)
                                    .setVisibility(View.VISIBLE)
                                findViewById<LinearLayout>(R.id.iconsearch2)
                                    .setVisibility(View.VISIBLE)
                            }
                            //CHuyen qua confirmation
                            intent.putExtra("disease1", tab1_disease);
                            // Nine extras per tab, keyed by a field name plus the tab number 1 to
                            // 3. All three tabs are always sent, and numberSave records how many
                            // were saved: "3" here, "2" from the textView14 handler.
                            intent.putExtra("mode1", tab1_mode);
                            intent.putExtra("hz1", tab1_hz);
                            intent.putExtra("all_hz1", tab1_all_hz);
                            intent.putExtra("cwrf1", tab1_cwrf);
                            intent.putExtra("time1", tab1_timer);
                            intent.putExtra("record1", tab1_record);
                            intent.putExtra("volume1", tab1_volume);
                            intent.putExtra("offset1", tab1_offset);

                            intent.putExtra("disease2", tab2_disease);
                            intent.putExtra("mode2", tab2_mode);
                            intent.putExtra("hz2", tab2_hz);
                            intent.putExtra("all_hz2", tab2_all_hz);
                            intent.putExtra("cwrf2", tab2_cwrf);
                            intent.putExtra("time2", tab2_timer);
                            intent.putExtra("record2", tab2_record);
                            intent.putExtra("volume2", tab2_volume);
                            intent.putExtra("offset2", tab2_offset);

                            intent.putExtra("disease3", tab3_disease);
                            intent.putExtra("mode3", tab3_mode);
                            intent.putExtra("hz3", tab3_hz);
                            intent.putExtra("all_hz3", tab3_all_hz);
                            intent.putExtra("cwrf3", tab3_cwrf);
                            intent.putExtra("time3", tab3_timer);
                            intent.putExtra("record3", tab3_record);
                            intent.putExtra("volume3", tab3_volume);
                            intent.putExtra("offset3", tab3_offset);

                            // numberSave is passed as a String, not an Int.
                            intent.putExtra("numberSave", "3");
                            // Forwards the same language value that the dialog and placeholder
                            // code compare against "en" and "jp".
                            intent.putExtra("LANGUAGE", language);


                            // The adapter is fetched from the system BluetoothManager on every
                            // click. On a device without Bluetooth, getAdapter returns null and
                            // this handler throws, so Confirmation is never started there.
                            val bluetoothManager =
                                getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
                            mBluetoothAdapter = bluetoothManager.getAdapter()
                            if (mBluetoothAdapter == null) {
                                throw NullPointerException()
                            }
                            // When Bluetooth is off, the system enable request is started with
                            // REQUEST_ENABLE_BT as the request code; its answer comes to
                            // onActivityResult, which taps this button again once Bluetooth is on.
                            if (!mBluetoothAdapter!!.isEnabled()) {
                                val enableBtIntent =
                                    Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                startActivityForResult(
                                    enableBtIntent,
                                    DeviceScanActivity.REQUEST_ENABLE_BT
                                )
                                bluetoothAskedBy = view
                                return
                            }
                            // Final gate: Confirmation starts only when the adapter reports
                            // enabled; otherwise this activity finishes.
                            if (!mBluetoothAdapter!!.isEnabled()) {
                                finish()
                            } else {
                                startActivity(intent)
                            }
                        }
                    }
                }
            }
        })

        // Set button. It takes effect only when status_1 is 1 and set is 2: set becomes 1, and the
        // current tab's set and status_2 flags become 1. draw_set_button runs on every click
        // either way. Example: on tab 2 with status_1 = 1 and set = 2, a click leaves set = 1,
        // tab2_set = 1 and tab2_status_2 = 1.
        findViewById<Button>(R.id.imageView4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (status_1 == 1 && set == 2) {
                    set = 1
                    // Any tab_status other than 1 or 2 falls through to the tab 3 fields, here and
                    // in every tab branch below.
                    if (tab_status == 1) tab1_set = 1
                    else if (tab_status == 2) tab2_set = 1
                    else tab3_set = 1

                    if (tab_status == 1) tab1_status_2 = 1
                    else if (tab_status == 2) tab2_status_2 = 1
                    else tab3_status_2 = 1
                }
                draw_set_button()
            }
        })

        // CW choice, ignored unless status_3 is above 1. cw_and_rf is set to 2 before the redraw.
        // The "CW" label, the code and status_4 = 1 are then stored for the current tab only, so
        // other tabs' copies are left unchanged.
        findViewById<Button>(R.id.button8).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (status_3 > 1) {
                    cw_and_rf = 2
                    draw_set_button()

                    // cwrf holds the text label, while cw_and_rf holds the numeric code that the
                    // tab-switch handlers restore.
                    cwrf = "CW"
                    if (tab_status == 1) {
                        tab1_cwrf = "CW"
                        tab1_cw_and_rf = cw_and_rf
                        tab1_status_4 = 1
                    } else if (tab_status == 2) {
                        tab2_cwrf = "CW"
                        tab2_cw_and_rf = cw_and_rf;
                        tab2_status_4 = 1
                    } else {
                        tab3_cwrf = "CW"
                        tab3_cw_and_rf = cw_and_rf
                        tab3_status_4 = 1
                    }
                }
            }
        })

        // RF choice, with the same status_3 gate as CW but code 1. The tab copy receives the
        // literal 1, which equals cw_and_rf at this point. So wherever the code is read back, 2
        // means CW and 1 means RF.
        findViewById<Button>(R.id.button9).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (status_3 > 1) {
                    cw_and_rf = 1
                    draw_set_button()

                    cwrf = "RF"
                    if (tab_status == 1) {
                        tab1_cwrf = "RF"
                        tab1_cw_and_rf = 1
                        tab1_status_4 = 1
                    } else if (tab_status == 2) {
                        tab2_cwrf = "RF"
                        tab2_cw_and_rf = 1
                        tab2_status_4 = 1
                    } else {
                        tab3_cwrf = "RF"
                        tab3_cw_and_rf = 1
                        tab3_status_4 = 1
                    }
                }
            }
        })

        // Record ON. Unlike CW/RF, it has no status gate. on_and_off becomes 2, and the current
        // tab gets record "ON" and status_8 = 1. Only the tab copy tabN_status_8 is assigned here,
        // not the working status_8 that the save handlers test.
        findViewById<Button>(R.id.button10).setOnClickListener( object : View.OnClickListener {
            override fun onClick(view: View?) {
                on_and_off = 2
                draw_set_button()

                // recode is the shared text label; the per-tab record fields are what get sent to
                // Confirmation.
                recode = "ON"
                if (tab_status == 1) {
                    tab1_record = "ON"
                    tab1_on_and_off = on_and_off
                    tab1_status_8 = 1
                } else if (tab_status == 2) {
                    tab2_record = "ON"
                    tab2_on_and_off = on_and_off
                    tab2_status_8 = 1
                } else {
                    tab3_record = "ON"
                    tab3_on_and_off = on_and_off
                    tab3_status_8 = 1
                }
            }
        })

        // Record OFF: same as the ON handler, with on_and_off = 1 and record "OFF".
        findViewById<Button>(R.id.button11).setOnClickListener( object : View.OnClickListener {
            override fun onClick(view: View?) {
                on_and_off = 1
                draw_set_button()

                recode = "OFF"
                if (tab_status == 1) {
                    tab1_record = "OFF"
                    tab1_on_and_off = on_and_off
                    tab1_status_8 = 1
                } else if (tab_status == 2) {
                    tab2_record = "OFF"
                    tab2_on_and_off = on_and_off
                    tab2_status_8 = 1
                } else {
                    tab3_record = "OFF"
                    tab3_on_and_off = on_and_off
                    tab3_status_8 = 1
                }
            }
        })

        // Offset ON: on_and_off_2 becomes 2, and the current tab gets offset "ON" and status_5 =
        // 1. Unlike the CW/RF and record handlers, no shared text label is set.
        findViewById<Button>(R.id.button12).setOnClickListener( object : View.OnClickListener {
            override fun onClick(view: View?) {
                on_and_off_2 = 2
                draw_set_button()

                if (tab_status == 1) {
                    tab1_offset = "ON"
                    tab1_on_and_off_2 = on_and_off_2
                    tab1_status_5 = 1
                } else if (tab_status == 2) {
                    tab2_offset = "ON"
                    tab2_on_and_off_2 = on_and_off_2
                    tab2_status_5 = 1
                } else {
                    tab3_offset = "ON"
                    tab3_on_and_off_2 = on_and_off_2
                    tab3_status_5 = 1
                }
            }
        })

        // Offset OFF: same as the ON handler, with on_and_off_2 = 1 and offset "OFF".
        findViewById<Button>(R.id.button13).setOnClickListener( object : View.OnClickListener {
            override fun onClick(view: View?) {
                on_and_off_2 = 1
                draw_set_button()

                if (tab_status == 1) {
                    tab1_offset = "OFF"
                    tab1_on_and_off_2 = on_and_off_2
                    tab1_status_5 = 1
                } else if (tab_status == 2) {
                    tab2_offset = "OFF"
                    tab2_on_and_off_2 = on_and_off_2
                    tab2_status_5 = 1
                } else {
                    tab3_offset = "OFF"
                    tab3_on_and_off_2 = on_and_off_2
                    tab3_status_5 = 1
                }
            }
        })

        // Opens an information dialog built from two freshly inflated layouts. Every section is
        // first hidden and every heading greyed. The jp language then swaps in localized text, and
        // the status chain picks which section to show and which heading pair to highlight.
        findViewById<ImageView>(R.id.imageView12).setOnClickListener( object : View.OnClickListener {
            override fun onClick(view: View?) {
                val view_ = LayoutInflater.from(this@MyProgram)
                    .inflate(R.layout.information_frequency, null)


                // Inflated separately and passed as the custom title; its two title views are
                // toggled in the jp branch below.
                val _title = LayoutInflater.from(this@MyProgram).inflate(R.layout.title, null)

                // show() returns the dialog, which is kept so the close icon's listener can
                // receive it. view_ is changed after show(); this works because it is the same
                // inflated object the dialog displays.
                val builders = AlertDialog.Builder(this@MyProgram)
                    .setCustomTitle(_title).setView(view_)
                    .setTitle("Information").show()

                // All scroll sections start hidden. scroll_main, scroll_super and scroll_super2
                // stay hidden, while the chain below re-shows either scroll_fre or scroll_mycom.
                view_.findViewById<ScrollView>(R.id.scroll_main).setVisibility(View.GONE)
                view_.findViewById<ScrollView>(R.id.scroll_fre).setVisibility(View.GONE)
                view_.findViewById<ScrollView>(R.id.scroll_super).setVisibility(View.GONE)
                view_.findViewById<ScrollView>(R.id.scroll_super2).setVisibility(View.GONE)
                view_.findViewById<ScrollView>(R.id.scroll_mycom).setVisibility(View.GONE)

                // Every heading and body from textView26 to textView39 starts in the same grey, so
                // the single pair whitened below stands out.
                view_.findViewById<TextView>(R.id.textView26)
                    .setTextColor(Color.parseColor("#CECECE"))
                view_.findViewById<TextView>(R.id.textView27)
                    .setTextColor(Color.parseColor("#CECECE"))
                view_.findViewById<TextView>(R.id.textView28)
                    .setTextColor(Color.parseColor("#CECECE"))
                view_.findViewById<TextView>(R.id.textView29)
                    .setTextColor(Color.parseColor("#CECECE"))
                view_.findViewById<TextView>(R.id.textView30)
                    .setTextColor(Color.parseColor("#CECECE"))
                view_.findViewById<TextView>(R.id.textView31)
                    .setTextColor(Color.parseColor("#CECECE"))
                view_.findViewById<TextView>(R.id.textView32)
                    .setTextColor(Color.parseColor("#CECECE"))
                view_.findViewById<TextView>(R.id.textView33)
                    .setTextColor(Color.parseColor("#CECECE"))
                view_.findViewById<TextView>(R.id.textView34)
                    .setTextColor(Color.parseColor("#CECECE"))
                view_.findViewById<TextView>(R.id.textView35)
                    .setTextColor(Color.parseColor("#CECECE"))
                view_.findViewById<TextView>(R.id.textView36)
                    .setTextColor(Color.parseColor("#CECECE"))
                view_.findViewById<TextView>(R.id.textView37)
                    .setTextColor(Color.parseColor("#CECECE"))
                view_.findViewById<TextView>(R.id.textView38)
                    .setTextColor(Color.parseColor("#CECECE"))
                view_.findViewById<TextView>(R.id.textView39)
                    .setTextColor(Color.parseColor("#CECECE"))

                // For language "jp", the second title view replaces the first and each text view
                // receives a fixed localized string. Any other language keeps whatever text the
                // inflated layout holds.
                if (language == "jp") {
                    _title.findViewById<TextView>(R.id.textViewtitle1).setVisibility(View.GONE)
                    _title.findViewById<TextView>(R.id.textViewtitle2).setVisibility(View.VISIBLE)
                    view_.findViewById<TextView>(R.id.textView26).setText("\u5468\u6ce2\u6570\u691c\u7d22")
                    view_.findViewById<TextView>(R.id.textView27).setText("\u691c\u7d22\u306b\u3088\u308a\u3001\u304a\u671b\u307f\u306e\u5468\u6ce2\u6570\n\u30b0\u30eb\u30fc\u30d7\u3092\u9078\u629e\u3057\u3066\u304f\u3060\u3055\u3044\u3002\n\u30b0\u30eb\u30fc\u30d7\u540d\u306f\u5e73\u4eee\u540d\u3067\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\u3002\n")


                    view_.findViewById<TextView>(R.id.textView28).setText("\u5b9f\u884c\u30e2\u30fc\u30c9")
                    view_.findViewById<TextView>(R.id.textView29).setText("\u5b9f\u884c\u30e2\u30fc\u30c9\u3092\u30bf\u30c3\u30d7\u3057\u3066\u30e2\u30fc\u30c9\u9078\u629e\u3092\u884c\u3063\u3066\u304f\n\u3060\u3055\u3044\u3002\u30e9\u30f3\u3084\u30d1\u30eb\u30b9\u3092\u9078\u3093\u3060\u5834\u5408\u306f\u3002\u52a0\u3048\u3066\n\u518d\u751f\u5468\u6ce2\u6570\u306e\u9078\u629e\u304c\u5fc5\u8981\u3067\u3059\u3002\n")

                    view_.findViewById<TextView>(R.id.textView30).setText("CW/RF\u9078\u629e")
                    view_.findViewById<TextView>(R.id.textView31).setText("\u30dc\u30bf\u30f3\u3092\u30bf\u30c3\u30d7\u3057\u3066\u518d\u751f\u6ce2\u5f62\u306e \u9078\u629e\u3092\u3057\u3066\n\u4e0b\u3055\u3044\u3002\n")

                    view_.findViewById<TextView>(R.id.textView32).setText("\u6ce2\u5f62\u632f\u5e45\u9818\u57df")
                    view_.findViewById<TextView>(R.id.textView33).setText("\uff0b\u5074\uff1a\u6ce2\u5f62\u3092\uff0b\u9818\u57df\u3067\u63a8\u79fb\u3055\u305b\u307e\u3059\u3002\n\u00b1\u4e21\u5074\uff1a\u6ce2\u5f62\u3092\u00b1\u4e21\u5074\u3067\u63a8\u79fb\u3055\u305b\u307e\u3059\u3002\n")

                    view_.findViewById<TextView>(R.id.textView34).setText("\u51fa\u529b\u30dc\u30ea\u30e5\u30fc\u30e0")
                    view_.findViewById<TextView>(R.id.textView35).setText("\u518d\u751f\u6642\u306e\u51fa\u529b\u30dc\u30ea\u30e5\u30fc\u30e0\u3092\u8a2d\u5b9a\u3057\n\u3066\u304f\u3060\u3055\u3044\u3002 \n")

                    view_.findViewById<TextView>(R.id.textView36).setText("\u30bf\u30a4\u30de\u30fc\u8a2d\u5b9a")
                    view_.findViewById<TextView>(R.id.textView37).setText("\u6700\u95772\u6642\u9593\u307e\u3067\u306e\u30bf\u30a4\u30de\u30fc\u8a2d\u5b9a\n\u304c\u53ef\u80fd\u3067\u3059\u3002\n")

                    view_.findViewById<TextView>(R.id.textView38).setText("\u30ab\u30ec\u30f3\u30c0\u30fc\u306b\u8a18\u9332")
                    view_.findViewById<TextView>(R.id.textView39).setText("\u30aa\u30f3\u306b\u3059\u308b\u3068\u3053\u308c\u304b\u3089\u884c\u3046\u518d\u751f\u306e\n\u8a73\u7d30\u304c\u8a18\u9332\u3055\u308c\u307e\u3059\u3002\u3053\u308c\u306b\u3088\u308a\u3001\n\u904e\u53bb\u306e\u518d\u751f\u304c\u95b2\u89a7\u53ef\u80fd\u3068\u306a\u308a\u307e\u3059\u3002\n")

                    // textView72 to textView81 are set only in the jp branch. They are not
                    // recoloured by the grey pass or by the chain below.
                    view_.findViewById<TextView>(R.id.textView72).setText("\u30de\u30a4\u30d7\u30ed\u30b0\u30e9\u30e0")
                    view_.findViewById<TextView>(R.id.textView73).setText("3\u3064\u307e\u3067\u306e\u5468\u6ce2\u6570\u30b0\u30eb\u30fc\u30d7\u3092\u81ea\u7531\u306b\u7d44\u307f\u5408\u308f\u305b\u9023\u7d9a\u518d\u751f\u304c\u53ef\u80fd\u3067\u3059\u3002")

                    view_.findViewById<TextView>(R.id.textView74).setText("\u203b\u5c11\u306a\u304f\u3068\u3082\uff12\u3064\u4ee5\u4e0a\u306e\u30d7\u30ed\u30b0\u30e9\u30e0\u306e\u8a2d\u5b9a \u304c\u5fc5\u8981\u3068\u306a\u308a\u307e\u3059\u3002\n")
                    view_.findViewById<TextView>(R.id.textView75).setText("\u8a2d\u5b9a\u306e\u6d41\u308c")

                    view_.findViewById<TextView>(R.id.textView76).setText("1.\uff11\u3064\u76ee\u306e\u30bf\u30d6\u300c\u30d7\u30ed\u30b0\u30e9\u30e0\uff11\u300d")
                    view_.findViewById<TextView>(R.id.textView77).setText("\u3053\u306e\u753b\u9762\u3067\u518d\u751f\u306e\u8a2d\u5b9a\u3092\u884c\u3044\u5b8c\u4e86\n\u3055\u305b\u307e\u3059\u3002\u305d\u306e\u5f8c\u3001\u53f3\u4e0b\u306e\u300c\u6b21\u3078\u300d \u3092\u30bf\u30c3\u30d7\u3057\u307e\u3059\u3002")

                    view_.findViewById<TextView>(R.id.textView78).setText("2. \uff12\u3064\u76ee\u306e\u30bf\u30d6\u300c\u30d7\u30ed\u30b0\u30e9\u30e0\uff12\u300d ")
                    view_.findViewById<TextView>(R.id.textView79).setText("\u540c\u3058\u304f\u5404\u8a2d\u5b9a\u3092\u884c\u3044\u307e\u3059\u3002\u8a2d\u5b9a\u7d42\u4e86\n\u3068\u5171\u306b\u3001\u300c\u518d\u751f\u78ba\u8a8d\u300d\u30dc\u30bf\u30f3\u304c\u73fe\u308c\n\u308b\u306e\u3067\uff12\u3064\u306e\u30d7\u30ed\u30b0\u30e9\u30e0\u3067\u518d\u751f\u3059\u308b\n\u5834\u5408\u306f\u3001\u305d\u306e\u307e\u307e\u518d\u751f\u78ba\u8a8d\u3078\u9032\u307f\n\u307e\u3059\u3002\n3\u3064\u306e\u30d7\u30ed\u30b0\u30e9\u30e0\u3067\u306e\u518d\u751f\u3092\u304a\u671b\u307f\n\u306e\u5834\u5408\u306f\u3001\u300c\u6b21\u3078\u300d\u3092\u30bf\u30c3\u30d7\u3057 3\u3064\u76ee\u306e\u30d7\u30ed\u30b0\u30e9\u30e0\u8a2d\u5b9a\u306b\u9032\u3093\u3067\n\u4e0b\u3055\u3044\u3002")

                    view_.findViewById<TextView>(R.id.textView80).setText("3.3\u3064\u76ee\u306e\u30bf\u30d6\u300c\u30d7\u30ed\u30b0\u30e9\u30e0\uff13\u300d")
                    view_.findViewById<TextView>(R.id.textView81).setText("\u65b0\u305f\u306a\u8a2d\u5b9a\u3092\u884c\u3044\u307e\u3059\u3002\u7d42\u4e86\u5f8c\u3001\n\u300c\u518d\u751f\u78ba\u8a8d\u300d\u3092\u30bf\u30c3\u30d7\u3057\u3066\n\u518d\u751f\u78ba\u8a8d\u753b\u9762\u3078\u9032\u3093\u3067\u4e0b\u3055\u3044\u3002.")
                }
                // Highlights the furthest step reached. Flags are tested from status_7 down to
                // status_1, and the first match wins. Example: status_7 = 0, status_6 = 1,
                // status_5 = 1 shows scroll_fre and whitens only textView36 and textView37.
                // status_3 must equal exactly 2 here, while the CW/RF buttons accept any status_3
                // above 1.
                if (status_7 == 1) {
                    view_.findViewById<ScrollView>(R.id.scroll_mycom).setVisibility(View.GONE)
                    view_.findViewById<ScrollView>(R.id.scroll_fre).setVisibility(View.VISIBLE)
                    view_.findViewById<TextView>(R.id.textView38)
                        .setTextColor(Color.parseColor("#ffffff"))
                    view_.findViewById<TextView>(R.id.textView39)
                        .setTextColor(Color.parseColor("#ffffff"))
                } else if (status_6 == 1) {
                    view_.findViewById<ScrollView>(R.id.scroll_mycom).setVisibility(View.GONE)
                    view_.findViewById<ScrollView>(R.id.scroll_fre).setVisibility(View.VISIBLE)
                    view_.findViewById<TextView>(R.id.textView36)
                        .setTextColor(Color.parseColor("#ffffff"))
                    view_.findViewById<TextView>(R.id.textView37)
                        .setTextColor(Color.parseColor("#ffffff"))
                } else if (status_5 == 1) {
                    view_.findViewById<ScrollView>(R.id.scroll_mycom).setVisibility(View.GONE)
                    view_.findViewById<ScrollView>(R.id.scroll_fre).setVisibility(View.VISIBLE)
                    view_.findViewById<TextView>(R.id.textView34)
                        .setTextColor(Color.parseColor("#ffffff"))
                    view_.findViewById<TextView>(R.id.textView35)
                        .setTextColor(Color.parseColor("#ffffff"))
                } else if (status_4 == 1) {
                    view_.findViewById<ScrollView>(R.id.scroll_mycom).setVisibility(View.GONE)
                    view_.findViewById<ScrollView>(R.id.scroll_fre).setVisibility(View.VISIBLE)
                    view_.findViewById<TextView>(R.id.textView32)
                        .setTextColor(Color.parseColor("#ffffff"))
                    view_.findViewById<TextView>(R.id.textView33)
                        .setTextColor(Color.parseColor("#ffffff"))
                } else if (status_3 == 2) {
                    view_.findViewById<ScrollView>(R.id.scroll_mycom).setVisibility(View.GONE)
                    view_.findViewById<ScrollView>(R.id.scroll_fre).setVisibility(View.VISIBLE)
                    view_.findViewById<TextView>(R.id.textView30)
                        .setTextColor(Color.parseColor("#ffffff"))
                    view_.findViewById<TextView>(R.id.textView31)
                        .setTextColor(Color.parseColor("#ffffff"))
                } else if (status_2 == 1) {
                    view_.findViewById<ScrollView>(R.id.scroll_mycom).setVisibility(View.GONE)
                    view_.findViewById<ScrollView>(R.id.scroll_fre).setVisibility(View.VISIBLE)
                    view_.findViewById<TextView>(R.id.textView28)
                        .setTextColor(Color.parseColor("#ffffff"))
                    view_.findViewById<TextView>(R.id.textView29)
                        .setTextColor(Color.parseColor("#ffffff"))
                } else if (status_1 == 1) {
                    view_.findViewById<ScrollView>(R.id.scroll_mycom).setVisibility(View.GONE)
                    view_.findViewById<ScrollView>(R.id.scroll_fre).setVisibility(View.VISIBLE)
                    view_.findViewById<TextView>(R.id.textView26)
                        .setTextColor(Color.parseColor("#ffffff"))
                    view_.findViewById<TextView>(R.id.textView27)
                        .setTextColor(Color.parseColor("#ffffff"))
                } else if (status_1 == 0) {
                    view_.findViewById<ScrollView>(R.id.scroll_mycom).setVisibility(View.VISIBLE)
                    view_.findViewById<ScrollView>(R.id.scroll_fre).setVisibility(View.GONE)
                    view_.findViewById<TextView>(R.id.textView26)
                        .setTextColor(Color.parseColor("#ffffff"))
                    view_.findViewById<TextView>(R.id.textView27)
                        .setTextColor(Color.parseColor("#ffffff"))
                } else {
                    view_.findViewById<ScrollView>(R.id.scroll_mycom).setVisibility(View.GONE)
                    view_.findViewById<ScrollView>(R.id.scroll_fre).setVisibility(View.VISIBLE)
                    view_.findViewById<TextView>(R.id.textView26)
                        .setTextColor(Color.parseColor("#000000"))
                    view_.findViewById<TextView>(R.id.textView27)
                        .setTextColor(Color.parseColor("#000000"))

                    view_.findViewById<TextView>(R.id.textView28)
                        .setTextColor(Color.parseColor("#000000"))
                    view_.findViewById<TextView>(R.id.textView29)
                        .setTextColor(Color.parseColor("#000000"))

                    view_.findViewById<TextView>(R.id.textView30)
                        .setTextColor(Color.parseColor("#000000"))
                    view_.findViewById<TextView>(R.id.textView31)
                        .setTextColor(Color.parseColor("#000000"))

                    view_.findViewById<TextView>(R.id.textView32)
                        .setTextColor(Color.parseColor("#000000"))
                    view_.findViewById<TextView>(R.id.textView33)
                        .setTextColor(Color.parseColor("#000000"))

                    view_.findViewById<TextView>(R.id.textView34)
                        .setTextColor(Color.parseColor("#000000"))
                    view_.findViewById<TextView>(R.id.textView35)
                        .setTextColor(Color.parseColor("#000000"))

                    view_.findViewById<TextView>(R.id.textView36)
                        .setTextColor(Color.parseColor("#000000"))
                    view_.findViewById<TextView>(R.id.textView37)
                        .setTextColor(Color.parseColor("#000000"))

                    view_.findViewById<TextView>(R.id.textView38)
                        .setTextColor(Color.parseColor("#000000"))
                    view_.findViewById<TextView>(R.id.textView39)
                        .setTextColor(Color.parseColor("#000000"))
                }


                // The close icon's listener is handed the dialog object returned by show().
                view_.findViewById<ImageView>(R.id.info_close)
                    .setOnClickListener(DismissClickListener(builders))
            }
        })

        // Switch to tab 1, allowed only from tab 2 or tab 3. It restores the working state from
        // the tab1_ copies, shows the stored time and volume, rebuilds spinner3 from
        // tab1_allHzandFre, sets tab_status to 1 and redraws. The search styling at the end runs
        // even when no switch happened, using the current status_1.
        findViewById<TextView>(R.id.button2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (tab_status == 2 || tab_status == 3) {
                    set = tab1_set
                    // temp_execution_mode controls the spinner3 handling below, so it is restored
                    // before the adapter is rebuilt.
                    temp_execution_mode = tab1_mode

                    cw_and_rf = tab1_cw_and_rf
                    time = tab1_Time
                    findViewById<TextView>(R.id.text_view).setText(time)

                    on_and_off = tab1_on_and_off

                    voice = tab1_volume
                    findViewById<TextView>(R.id.text_view2).setText(voice)

                    on_and_off_2 = tab1_on_and_off_2

                    status_1 = tab1_status_1
                    status_2 = tab1_status_2
                    status_3 = tab1_status_3
                    status_4 = tab1_status_4
                    status_5 = tab1_status_5
                    status_6 = tab1_status_6
                    status_7 = tab1_status_7
                    status_8 = tab1_status_8

                    findViewById<Spinner>(R.id.spinner2).setSelection(tab1_spinner2)

                    // fristSelectHz is swapped to this tab's fristSelectHz_1 value along with the
                    // other working fields.
                    fristSelectHz = fristSelectHz_1

                    // A new adapter is built on every switch, so spinner3 lists only this tab's
                    // entries. Any saved index is applied only after setAdapter, since it refers
                    // to positions in the new list.
                    val adapterData = ArrayAdapter<String?>(
                        this@MyProgram,
                        android.R.layout.simple_spinner_dropdown_item, tab1_allHzandFre
                    )
                    adapterData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    val spinner1 = findViewById<Spinner>(R.id.spinner3)
                    // Turns a missing spinner3 into an immediate NullPointerException, before the
                    // adapter is attached.
                    if (spinner1 == null) {
                        throw NullPointerException()
                    }
                    spinner1.setAdapter(adapterData)

                    // In the sweep modes "Pulse sweep" and "Sweep", the label is hidden and
                    // spinner3's selection is not restored. Other modes restore the tab's saved
                    // index and show the label.
                    if (temp_execution_mode == "Pulse sweep" || temp_execution_mode == "Sweep") {
                        findViewById<TextView>(R.id.textspinner3).setVisibility(View.GONE)
                    } else {
                        findViewById<Spinner>(R.id.spinner3).setSelection(tab1_spinner3)
                        findViewById<TextView>(R.id.textspinner3).setVisibility(View.VISIBLE)
                    }
                    // Label content: saved index 0 or a sweep mode shows frequencyText2 in white
                    // on the mybutton2 background; otherwise tab1_hz is shown in black with no
                    // background. Example: a non-sweep mode with tab1_spinner3 = 3 shows tab1_hz
                    // in black.
                    if (tab1_spinner3 == 0 || temp_execution_mode == "Pulse sweep" || temp_execution_mode == "Sweep") {
                        findViewById<TextView>(R.id.textspinner3).setText(FrequencyText2)
                        findViewById<TextView>(R.id.textspinner3)
                            .setBackgroundResource(R.drawable.mybutton2)
                        findViewById<TextView>(R.id.textspinner3).setTextColor(Color.WHITE)
                    } else {
                        findViewById<TextView>(R.id.textspinner3).setText(tab1_hz)
                        findViewById<TextView>(R.id.textspinner3).setBackgroundResource(0)
                        findViewById<TextView>(R.id.textspinner3).setTextColor(Color.BLACK)
                    }

                    // Tab 1's disease text is shown directly in black with the underline row
                    // hidden. Unlike the tab 2 and tab 3 handlers, there is no placeholder branch
                    // for an empty value.
                    findViewById<TextView>(R.id.showDisease).setText(tab1_disease)
                    findViewById<TextView>(R.id.showDisease).setTextColor(Color.BLACK)
                    findViewById<LinearLayout>(R.id.showLine1).setVisibility(View.GONE)
                    // tab_status changes only after the restore, so everything above runs with the
                    // previous tab number still in place.
                    tab_status = 1
                    disableFuntionAPP()
                    // spinner2 is selected a second time, after tab_status has changed and
                    // disableFuntionAPP has run.
                    findViewById<Spinner>(R.id.spinner2).setSelection(tab1_spinner2)
                    // Each tab has its own background drawable on linearLayout5: table_tab1,
                    // table_tab2 or table_tab3.
                    findViewById<LinearLayout>(R.id.linearLayout5)
                        .setBackgroundResource(R.drawable.table_tab1)

                    draw_set_button()
                }
                if (status_1 == 1) {
                    findViewById<LinearLayout>(R.id.bg_sarch)
                        .setBackgroundResource(R.drawable.table_sarc)
                } else {
                    findViewById<LinearLayout>(R.id.iconsearch1).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.iconsearch2).setVisibility(View.VISIBLE)
                }
            }
        })

        // Switch to tab 2. In Kotlin, && binds tighter than ||, so the test reads tab_status == 3
        // || (tab_status == 1 && tab1_saved == 1). Coming back from tab 3 is always allowed, but
        // moving on from tab 1 needs tab 1 saved first. Example: tab_status = 1 with tab1_saved =
        // 0 skips the restore and runs only the search styling.
        findViewById<TextView>(R.id.button14).setOnClickListener( object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (tab_status == 3 || tab_status == 1 && tab1_saved == 1) {
                    set = tab2_set
                    temp_execution_mode = tab2_mode

                    cw_and_rf = tab2_cw_and_rf
                    time = tab2_Time
                    findViewById<TextView>(R.id.text_view).setText(time)

                    on_and_off = tab2_on_and_off

                    voice = tab2_volume
                    findViewById<TextView>(R.id.text_view2).setText(voice)

                    on_and_off_2 = tab2_on_and_off_2

                    status_1 = tab2_status_1
                    status_2 = tab2_status_2
                    status_3 = tab2_status_3
                    status_4 = tab2_status_4
                    status_5 = tab2_status_5
                    status_6 = tab2_status_6
                    status_7 = tab2_status_7
                    status_8 = tab2_status_8
                    findViewById<Spinner>(R.id.spinner2).setSelection(tab2_spinner2)

                    // Restores tab 2's own fristSelectHz_2 into the working fristSelectHz.
                    fristSelectHz = fristSelectHz_2


                    //spinner frequency
                    val adapterData = ArrayAdapter<String?>(
                        this@MyProgram,
                        android.R.layout.simple_spinner_dropdown_item,
                        tab2_allHzandFre
                    )
                    adapterData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    val spinner1 = findViewById<Spinner>(R.id.spinner3)
                    if (spinner1 == null) {
                        throw NullPointerException()
                    }
                    spinner1.setAdapter(adapterData)
                    // Same sweep-mode rule as the tab 1 handler, using tab2_spinner3 and tab2_hz.
                    if (temp_execution_mode == "Pulse sweep" || temp_execution_mode == "Sweep") {
                        findViewById<TextView>(R.id.textspinner3).setVisibility(View.GONE)
                    } else {
                        findViewById<Spinner>(R.id.spinner3).setSelection(tab2_spinner3)
                        findViewById<TextView>(R.id.textspinner3).setVisibility(View.VISIBLE)
                    }
                    if (tab2_spinner3 == 0 || temp_execution_mode == "Pulse sweep" || temp_execution_mode == "Sweep") {
                        findViewById<TextView>(R.id.textspinner3).setText(FrequencyText2)
                        findViewById<TextView>(R.id.textspinner3)
                            .setBackgroundResource(R.drawable.mybutton2)
                        findViewById<TextView>(R.id.textspinner3).setTextColor(Color.WHITE)
                    } else {
                        findViewById<TextView>(R.id.textspinner3).setText(tab2_hz)
                        findViewById<TextView>(R.id.textspinner3).setBackgroundResource(0)
                        findViewById<TextView>(R.id.textspinner3).setTextColor(Color.BLACK)
                    }

                    // An empty tab2_disease shows a grey placeholder and the underline row:
                    // "Search ..." for en, and a fixed string for jp. Any other language falls
                    // through to the last branch, which shows the empty value in black.
                    if ((language == "en") && tab2_disease == "") {
                        findViewById<TextView>(R.id.showDisease).setText("Search ...")
                        findViewById<TextView>(R.id.showDisease).setTextColor(Color.GRAY)
                        findViewById<LinearLayout>(R.id.showLine1).setVisibility(View.VISIBLE)
                    } else if ((language == "jp") && tab2_disease == "") {
                        findViewById<TextView>(R.id.showDisease).setText("検索")
                        findViewById<TextView>(R.id.showDisease).setTextColor(Color.GRAY)
                        findViewById<LinearLayout>(R.id.showLine1).setVisibility(View.VISIBLE)
                    } else {
                        findViewById<TextView>(R.id.showDisease).setText(tab2_disease)
                        findViewById<TextView>(R.id.showDisease).setTextColor(Color.BLACK)
                        findViewById<LinearLayout>(R.id.showLine1).setVisibility(View.GONE)
                    }
                    // tab_status becomes 2 only after the restore and placeholder logic have
                    // finished.
                    tab_status = 2
                    disableFuntionAPP()
                    findViewById<Spinner>(R.id.spinner2).setSelection(tab2_spinner2)
                    findViewById<LinearLayout>(R.id.linearLayout5)
                        .setBackgroundResource(R.drawable.table_tab2)

                    draw_set_button()
                }
                if (status_1 == 1) {
                    findViewById<LinearLayout>(R.id.bg_sarch)
                        .setBackgroundResource(R.drawable.table_sarc)
                } else {
                    findViewById<LinearLayout>(R.id.iconsearch1).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.iconsearch2).setVisibility(View.VISIBLE)
                }
            }
        })

        // Switch to tab 3, allowed from tab 1 or tab 2 but only once tab2_saved is 1. tab2_saved
        // is set by the tab 2 save path or by the textView14 handler. It restores from the tab3_
        // copies exactly as the other switch handlers do.
        findViewById<TextView>(R.id.button15).setOnClickListener( object : View.OnClickListener {
            override fun onClick(view: View?) {
                if ((tab_status == 1 || tab_status == 2) && tab2_saved == 1) {
                    set = tab3_set
                    temp_execution_mode = tab3_mode

                    cw_and_rf = tab3_cw_and_rf

                    time = tab3_Time
                    findViewById<TextView>(R.id.text_view).setText(time)

                    on_and_off = tab3_on_and_off

                    voice = tab3_volume
                    findViewById<TextView>(R.id.text_view2).setText(voice)

                    on_and_off_2 = tab3_on_and_off_2

                    status_1 = tab3_status_1
                    status_2 = tab3_status_2
                    status_3 = tab3_status_3
                    status_4 = tab3_status_4
                    status_5 = tab3_status_5
                    status_6 = tab3_status_6
                    status_7 = tab3_status_7
                    status_8 = tab3_status_8
                    findViewById<Spinner>(R.id.spinner2).setSelection(tab3_spinner2)

                    fristSelectHz = fristSelectHz_3

                    //spinner frequency
                    val adapterData = ArrayAdapter<String?>(
                        this@MyProgram,
                        android.R.layout.simple_spinner_dropdown_item,
                        tab3_allHzandFre
                    )
                    adapterData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    val spinner1 = findViewById<Spinner>(R.id.spinner3)
                    if (spinner1 == null) {
                        throw NullPointerException()
                    }
                    spinner1.setAdapter(adapterData)

                    if (temp_execution_mode == "Pulse sweep" || temp_execution_mode == "Sweep") {
                        findViewById<TextView>(R.id.textspinner3).setVisibility(View.GONE)
                    } else {
                        findViewById<Spinner>(R.id.spinner3).setSelection(tab3_spinner3)
                        findViewById<TextView>(R.id.textspinner3).setVisibility(View.VISIBLE)
                    }
                    if (tab3_spinner3 == 0 || temp_execution_mode == "Pulse sweep" || temp_execution_mode == "Sweep") {
                        findViewById<TextView>(R.id.textspinner3).setText(FrequencyText2)
                        findViewById<TextView>(R.id.textspinner3)
                            .setBackgroundResource(R.drawable.mybutton2)
                        findViewById<TextView>(R.id.textspinner3).setTextColor(Color.WHITE)
                    } else {
                        findViewById<TextView>(R.id.textspinner3).setText(tab3_hz)
                        findViewById<TextView>(R.id.textspinner3).setBackgroundResource(0)
                        findViewById<TextView>(R.id.textspinner3).setTextColor(Color.BLACK)
                    }


                    // Same placeholder rule as tab 2, applied to tab3_disease.
                    if ((language == "en") && tab3_disease == "") {
                        findViewById<TextView>(R.id.showDisease).setText("Search ...")
                        findViewById<TextView>(R.id.showDisease).setTextColor(Color.GRAY)
                        findViewById<LinearLayout>(R.id.showLine1).setVisibility(View.VISIBLE)
                    } else if ((language == "jp") && tab3_disease == "") {
                        findViewById<TextView>(R.id.showDisease).setText("検索")
                        findViewById<TextView>(R.id.showDisease).setTextColor(Color.GRAY)
                        findViewById<LinearLayout>(R.id.showLine1).setVisibility(View.VISIBLE)
                    } else {
                        findViewById<TextView>(R.id.showDisease).setText(tab3_disease)
                        findViewById<TextView>(R.id.showDisease).setTextColor(Color.BLACK)
                        findViewById<LinearLayout>(R.id.showLine1).setVisibility(View.GONE)
                    }

                    tab_status = 3
                    disableFuntionAPP()
                    findViewById<Spinner>(R.id.spinner2).setSelection(tab3_spinner2)
                    findViewById<LinearLayout>(R.id.linearLayout5)
                        .setBackgroundResource(R.drawable.table_tab3)


                    draw_set_button()
                }
                if (status_1 == 1) {
                    findViewById<LinearLayout>(R.id.bg_sarch).setBackgroundResource(R.drawable.table_sarc)
                } else {
                    findViewById<LinearLayout>(R.id.iconsearch1).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.iconsearch2).setVisibility(View.VISIBLE)
                }
            }
        })
        // Finish with two tabs. It acts only on tab 2 when status_8 is 1 and tab1_status_8 is 1.
        // It copies the working state into the tab2_ fields by hand rather than calling
        // save_data_tab, then marks tab2_saved. All three tabs are then sent to Confirmation with
        // numberSave "2", after the same Bluetooth check as the tab 3 save path.
        findViewById<TextView>(R.id.textView14).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@MyProgram, Confirmation::class.java)
                if (status_8 == 1 && tab_status == 2) {
                    if (tab1_status_8 == 1) {
                        tab2_set = set
                        tab2_mode = tab2_mode

                        tab2_cw_and_rf = cw_and_rf
                        tab2_Time = time

                        tab2_on_and_off = on_and_off

                        tab2_volume = voice

                        tab2_on_and_off_2 = on_and_off_2

                        tab2_status_1 = status_1
                        tab2_status_2 = status_2
                        tab2_status_3 = status_3
                        tab2_status_4 = status_4
                        tab2_status_5 = status_5
                        tab2_status_6 = status_6
                        tab2_status_7 = status_7
                        tab2_status_8 = status_8
                        // spinner2's position is read straight from the widget, because no working
                        // variable holds it.
                        tab2_spinner2 =
                            findViewById<Spinner>(R.id.spinner2).getSelectedItemPosition()

                        // Set before launching, so button15 accepts a later switch to tab 3.
                        tab2_saved = 1

                        //CHuyen qua confirmation
                        intent.putExtra("disease1", tab1_disease);
                        intent.putExtra("mode1", tab1_mode);
                        intent.putExtra("hz1", tab1_hz);
                        intent.putExtra("all_hz1", tab1_all_hz);
                        intent.putExtra("cwrf1", tab1_cwrf);
                        intent.putExtra("time1", tab1_timer);
                        intent.putExtra("record1", tab1_record);
                        intent.putExtra("volume1", tab1_volume);
                        intent.putExtra("offset1", tab1_offset);

                        intent.putExtra("disease2", tab2_disease);
                        intent.putExtra("mode2", tab2_mode);
                        intent.putExtra("hz2", tab2_hz);
                        intent.putExtra("all_hz2", tab2_all_hz);
                        intent.putExtra("cwrf2", tab2_cwrf);
                        intent.putExtra("time2", tab2_timer);
                        intent.putExtra("record2", tab2_record);
                        intent.putExtra("volume2", tab2_volume);
                        intent.putExtra("offset2", tab2_offset);

                        intent.putExtra("disease3", tab3_disease);
                        intent.putExtra("mode3", tab3_mode);
                        intent.putExtra("hz3", tab3_hz);
                        intent.putExtra("all_hz3", tab3_all_hz);
                        intent.putExtra("cwrf3", tab3_cwrf);
                        intent.putExtra("time3", tab3_timer);
                        intent.putExtra("record3", tab3_record);
                        intent.putExtra("volume3", tab3_volume);
                        intent.putExtra("offset3", tab3_offset);

                        // "2" tells the receiver that two tabs were saved, against "3" from the
                        // tab 3 save path.
                        intent.putExtra("numberSave", "2")
                        intent.putExtra("LANGUAGE", language);

                        // Same adapter lookup and enable request as the tab 3 save path.
                        val bluetoothManager =
                            getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
                        mBluetoothAdapter = bluetoothManager.getAdapter()
                        if (mBluetoothAdapter == null) {
                            throw NullPointerException()
                        }
                        if (!mBluetoothAdapter!!.isEnabled()) {
                            val enableBtIntent =
                                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            startActivityForResult(
                                enableBtIntent,
                                DeviceScanActivity.REQUEST_ENABLE_BT
                            )
                            bluetoothAskedBy = view
                            return
                        }

                        // Confirmation starts only when the adapter reports enabled; otherwise
                        // this activity finishes.
                        if (!mBluetoothAdapter!!.isEnabled()) {
                            finish()
                        } else {
                            startActivity(intent)
                        }
                    }
                }

            }
        })

        // The two test views each get a listener object that holds this activity.
        findViewById<TextView>(R.id.btntest1).setOnClickListener(MyProgramSetEventButtonClosure14(this))
        findViewById<TextView>(R.id.btntest2).setOnClickListener(SearchClickListener(this))

        // This lookup searches the activity's own layout, not the dialog's inflated view that also
        // has a textView27. A tap on it finishes the activity.
        findViewById<TextView>(R.id.textView27).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    /**
     * Attaches a VolumeDialogClickListener, built with this activity as its argument, to
     * textView20; taps on textView20 get no handler from here until this runs.
     */
    private fun set_event_dialogVolume()
    {
        val textView20 = findViewById<TextView>(R.id.textView20)
        textView20.setOnClickListener(VolumeDialogClickListener(this))
    }


    /**
     * The view argument is never read; the method does nothing unless status_6 is 1.
     */
    fun clickTimePicker(view: View) {
        if ( status_6 == 1 ) {
            // ダイアログのレイアウトのViewを作成します
            val dialogLayout = LayoutInflater.from(this).inflate(R.layout.time_dialog, null)
            // AlertDialogを作成します
            val alertDialog = AlertDialog.Builder(this)
                .setView(dialogLayout)
                .show()
            if(language.equals("en"))
            {
                dialogLayout.findViewById<TextView>(R.id.textView23time).text = "Time select"
                dialogLayout.findViewById<LinearLayout>(R.id.image23time).setBackgroundResource(R.drawable.t_new_en)
            }
            // These start at the labels for index 0 of each picker, so pressing OK without
            // touching the pickers gives hour "0" and minute "00".
            var timeOutMIN = "00"
            var timeOutHR = "0"
            // Minutes step by ten, and the picker's indices 0 to 5 map to these labels, so newVal
            // 3 gives "30".
            val displayedValuesMinute = arrayOf("00","10","20", "30", "40", "50")
            val pickerMinute: NumberPicker =
                dialogLayout.findViewById(R.id.minute)
            pickerMinute.minValue = 0
            pickerMinute.maxValue = displayedValuesMinute.size - 1
            pickerMinute.displayedValues = displayedValuesMinute

            // Each change stores the new minute label in the shared string, redraws textTimer as
            // "H :MM" and resets pickerMinute.minValue.
            pickerMinute.setOnValueChangedListener(object :
                NumberPicker.OnValueChangeListener {
                override fun onValueChange(
                    picker: NumberPicker?,
                    oldVal: Int,
                    newVal: Int
                ) {
                    timeOutMIN = displayedValuesMinute[newVal]
                    if (picker != null) {
                        if (timeOutMIN == "0" && timeOutHR == "0"
                        ) {
                            timeOutMIN = "1"
                            dialogLayout.findViewById<TextView>(R.id.textTimer).text =
                                "$timeOutHR :$timeOutMIN"
                            val pickerMinute: NumberPicker =
                                dialogLayout.findViewById(R.id.minute)
                            pickerMinute.minValue = 1
                        } else {
                            dialogLayout.findViewById<TextView>(R.id.textTimer).text =
                                "$timeOutHR :$timeOutMIN"
                            val pickerMinute: NumberPicker =
                                dialogLayout.findViewById(R.id.minute)
                            pickerMinute.minValue = 0
                        }
                    }
                }

            })
            // Hours are limited to 0, 1 or 2, so the longest selectable duration is 2 : 50.
            val displayedValuesHour= arrayOf("0", "1", "2")
            val pickerHour: NumberPicker =
                dialogLayout.findViewById(R.id.hour)
            pickerHour.minValue = 0
            pickerHour.maxValue = displayedValuesHour.size - 1
            pickerHour.displayedValues = displayedValuesHour
            pickerHour.setOnValueChangedListener(object :
                NumberPicker.OnValueChangeListener {
                override fun onValueChange(
                    picker: NumberPicker?,
                    oldVal: Int,
                    newVal: Int
                ) {
                    // Stores the hour label where the minute listener and the OK button will read
                    // it next.
                    timeOutHR = displayedValuesHour[newVal]
                    if (picker != null) {
                        if (timeOutMIN == "0" && timeOutHR == "0") {
                            timeOutMIN = "1"
                            dialogLayout.findViewById<TextView>(R.id.textTimer).text = "$timeOutHR :$timeOutMIN"
                            var pickerMinute: NumberPicker =
                                dialogLayout.findViewById(R.id.minute)
                            pickerMinute.minValue = 1
                        } else {
                            dialogLayout.findViewById<TextView>(R.id.textTimer).text = "$timeOutHR :$timeOutMIN"
                            val pickerMinute: NumberPicker =
                                dialogLayout.findViewById(R.id.minute)
                            pickerMinute.minValue = 0
                        }
                    }
                }

            })
            // The OK button commits the selection, and the dialog stays open until it is pressed.
            val button1 = dialogLayout.findViewById<Button>(R.id.dialogOKBtntime)
            button1.setOnClickListener(object : View.OnClickListener {
                @SuppressLint("SetTextI18n")
                override fun onClick(v: View?) {
                    var timeOutMIN2 = timeOutMIN
                    // A zero duration is not stored: 0 hours with "00" minutes becomes "10", so
                    // the shortest stored time is "0 : 10".
                    if (timeOutMIN == "00" && timeOutHR == "0") {
                        timeOutMIN = "10"
                        timeOutMIN2 = "10"
                    }
                    time = timeOutHR+" : "+timeOutMIN
                    findViewById<TextView>(R.id.text_view).text = "$timeOutHR : $timeOutMIN2"
                    // Turns textView10 black and sets status_7 to 1 to mark that a time has been
                    // chosen.
                    findViewById<TextView>(R.id.textView10).setTextColor(Color.parseColor("#000000"))
                    status_7 = 1

                    // Any tab_status other than 1 or 2 falls through to tab3's fields.
                    if (tab_status == 1) {
                        tab1_timer  = timeOutHR + " : " + timeOutMIN
                        tab1_Time  = timeOutHR + " : " + timeOutMIN
                        tab1_status_7 = 1
                    } else if (tab_status == 2) {
                        tab2_timer  = timeOutHR + " : " + timeOutMIN
                        tab2_Time  = timeOutHR + " : " + timeOutMIN
                        tab2_status_7 = 1
                    } else {
                        tab3_timer  = timeOutHR + " : " + timeOutMIN
                        tab3_Time  = timeOutHR + " : " + timeOutMIN
                        tab3_status_7 = 1
                    }

                    // The redraw runs after every field is updated, so it sees the new timer and
                    // status values, and the dialog is closed last.
                    draw_set_button()
                    alertDialog.dismiss()
                }
            })

        }
    }
    // Folds ASCII letters/symbols and full-width capitals to full-width lowercase before matching
    fun checkSearText(text1:String, text2:String):Boolean{
        // Builds the folded copies one character at a time by string concatenation.
        var sb1 = ""
        var sb2 = ""
        for (i in 0 until text1.length) {
            val escaped = text1[i].toInt()
            if(text1[i] in 'A'..'Z' ){
                // Example: 'A' is 0x41, and adding 65280 (0xFF00) gives 0xFF41, full-width 'a'.
                sb1 += (escaped+65280).toChar()
            }else if(text1[i] in '\uFF21'..'\uFF3A'){
                // Full-width 'Ａ' is 0xFF21, and adding 32 gives 0xFF41, the same result as the
                // ASCII case.
                sb1 += (escaped+32).toChar()
            }else if(text1[i] in '!'..'}'){
                // This range also covers ASCII lowercase: 'a' is 0x61, and adding 65248 (0xFEE0)
                // gives 0xFF41, so "Abc", "abc" and "ＡＢＣ" fold alike.
                sb1 += (escaped+65248).toChar()
            }else{
                // Everything else passes through unchanged, including '~', full-width lowercase
                // and non-ASCII text such as kana.
                sb1 += escaped.toChar()
            }
        }
        for (i in 0 until text2.length) {
            val escaped = text2[i].toInt()
            if(text2[i] in 'A'..'Z' ){
                sb2 += (escaped+65280).toChar()
            }else if(text2[i] in '\uFF21'..'\uFF3A'){
                sb2 += (escaped+32).toChar()
            }else if(text2[i] in '!'..'}'){
                sb2 += (escaped+65248).toChar()
            }else{
                sb2 += escaped.toChar()
            }
        }

        // True when folded text2 appears anywhere in folded text1; an empty text2 always matches.
        return sb1.contains(sb2)
    }
    // Same folding as checkSearText, applied to the first character only
    fun checkSearText2(text1:String, text2:String):Boolean{
        var sb1 = ""
        var sb2 = ""
        // Index 0 of both strings is read with no length check, so an empty argument throws
        // StringIndexOutOfBoundsException.
        for (i in 0 until 1) {
            val escaped = text1[i].toInt()
            if(text1[i] in 'A'..'Z' ){
                sb1 += (escaped+65280).toChar()
            }else if(text1[i] in '\uFF21'..'\uFF3A'){
                sb1 += (escaped+32).toChar()
            }else if(text1[i] in '!'..'}'){
                sb1 += (escaped+65248).toChar()
            }else{
                sb1 += escaped.toChar()
            }
        }
        for (i in 0 until 1) {
            val escaped = text2[i].toInt()
            if(text2[i] in 'A'..'Z' ){
                sb2 += (escaped+65280).toChar()
            }else if(text2[i] in '\uFF21'..'\uFF3A'){
                sb2 += (escaped+32).toChar()
            }else if(text2[i] in '!'..'}'){
                sb2 += (escaped+65248).toChar()
            }else{
                sb2 += escaped.toChar()
            }
        }

        // Each folded string is one character long, so this is true only when both first
        // characters fold to the same one; for example "apple" and "ＡＢ" both give 0xFF41.
        return sb1.contains(sb2)
    }


    /**
     * Run once to load data and wire both spinners; calling it again would append the JSON rows to
     * the lists a second time.
     */
    private fun set_event_spinner() {

        //**** 症状名リストの取得
        val json_str: String?
        try {
            if (language == "en") {
                json_str = assets.open("disease_en.json").bufferedReader().use { it.readText() }
            } else if (language == "jp") {
                json_str = assets.open("disease_jp.json").bufferedReader().use { it.readText() }
            } else {
                json_str = null
            }
            // A read error is caught below, leaving the lists empty or partly filled, and the
            // method carries on with the database list.
            val array_json = JSONArray(json_str)
            for (i in 0..array_json.length() - 1) {
                val obj = array_json.getJSONObject(i)
                if (language == "en") {
                    arr.add(obj.getString("en_name"))
                    // In English there is no reading, so an empty string keeps arr_hira's indexes
                    // aligned with arr.
                    arr_hira.add("")
                } else if (language == "jp") {
                    arr.add(obj.getString("jis"))
                    arr_hira.add(obj.getString("jp_name_hira"))
                }
                arr_w01.add(obj.getString("w1"))
                arr_w02.add(obj.getString("w2"))
                arr_w03.add(obj.getString("w3"))
                arr_w04.add(obj.getString("w4"))
                arr_w05.add(obj.getString("w5"))
                arr_w06.add(obj.getString("w6"))
                arr_w07.add(obj.getString("w7"))
                arr_w08.add(obj.getString("w8"))
                arr_w09.add(obj.getString("w9"))
                arr_w10.add(obj.getString("w10"))
                arr_w11.add(obj.getString("w11"))
                arr_w12.add(obj.getString("w12"))
                arr_w13.add(obj.getString("w13"))
                arr_w14.add(obj.getString("w14"))
            }
        } catch (e: IOException) {
        }

        //**** スピナー用の初期データの作成
        val disease_list: List<String> = dbHandler!!.getAllDisease2().split(" || ",  ignoreCase = true)
        // The leading "" makes index 0 a blank entry; blank database items are skipped, so later
        // indexes can run ahead of disease_list's.
        var disease_sub_list = listOf<String>("")
        for(i in disease_list.indices){
            if(disease_list[i] != ""){
                // Each entry has the form "name | \nA.B.C.D"; index 0 is the name and index 1 the
                // four dot-separated date parts.
                val disease_data = disease_list[i].split(" | \n", ignoreCase = true) //病名 |日付<br>
                val temp_date = disease_data[1].split(".", ignoreCase = true)

                // Only the second part goes through convertMonth: "x | \nA.B.C.D" becomes "x |
                // \nA." + convertMonth("B") + ".C.D".
                disease_sub_list += disease_data[0] + " | \n" + temp_date[0] + "." + convertMonth(temp_date[1]) + "." + temp_date[2] + "." + temp_date[3]
                have_data = 1
            }
        }

        var disease_list_temp: List<String> = listOf("")
        // Starts at 2, so the default list is a blank followed by sub-list items 2 onwards; with
        // fewer than three entries the range is empty and only the blank remains.
        for (i in 2..disease_list.size - 1) { //最初の2つを削除
            disease_list_temp = disease_list_temp + disease_sub_list[i]
        }
        var myadapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            disease_list_temp
        ) //Default Blank Data
        // When real data exists, the blank head is replaced by sub-list item 1, the first
        // formatted entry.
        if (have_data > 0) {
            disease_list_temp = listOf(disease_sub_list[1])
            for (i in 2..disease_list.size - 1) {
                disease_list_temp = disease_list_temp + disease_sub_list[i]
            }

            myadapter =
                ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, disease_list_temp)
        }
        myadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        var spinner_onItemSelectedListener : AdapterView.OnItemSelectedListener = object  : AdapterView.OnItemSelectedListener{
            // Mode listener for spinner2; it matches either the English or the Japanese label, so
            // both string arrays must contain those exact texts.
            override fun onItemSelected(adapterView: AdapterView<*>, v: View, i: Int, l: Long) {
                val yourSelect = adapterView.getItemAtPosition(i).toString()

                //**** タブごとの周波数選択状態を読み込む
                if (tab_status == 1) {
                    // Loads the current tab's saved counter; any tab_status other than 1 or 2
                    // reads and later writes slot 3.
                    fristSelectHz = fristSelectHz_1
                } else if (tab_status == 2) {
                    fristSelectHz = fristSelectHz_2
                } else {
                    fristSelectHz = fristSelectHz_3
                }

                var mode_flag = 0
                // Position 0 means no mode: it clears status_3 to status_6 and blanks both text
                // views, and mode_flag stays 0, so no tab mode is recorded.
                if (i == 0) {
                    status_3 = 0
                    status_4 = 0
                    status_5 = 0
                    status_6 = 0
                    findViewById<TextView>(R.id.text_view).text = " "
                    findViewById<TextView>(R.id.text_view2).text = " "
                } else if (yourSelect == "Run" || yourSelect == "ラン") {
                    //**** Select Data is Run ****
                    temp_execution_mode = "Run"

                    // The counter snaps to 1 or 3. For example, 0 or 2 becomes 1 with status_3 =
                    // 1, and 4 becomes 3 with status_3 = 2.
                    if (fristSelectHz > 2) {
                        fristSelectHz = 3
                        status_3 = 2
                    } else {
                        fristSelectHz = 1
                        status_3 = 1
                    }

                    findViewById<TextView>(R.id.textView29).text = yourSelect
                    findViewById<TextView>(R.id.textView30).text = yourSelect
                    // Run and Pulse show textView29 and the spinner3 frequency chooser and hide
                    // textView28 and textView30, the reverse of the sweep modes.
                    findViewById<TextView>(R.id.textView28).visibility = View.GONE
                    findViewById<TextView>(R.id.textView30).visibility = View.GONE
                    findViewById<TextView>(R.id.textView29).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textspinner3).visibility = View.VISIBLE
                    findViewById<Spinner>(R.id.spinner3).visibility = View.VISIBLE

                    mode_flag = 1 // フラグ(チェック後にリセットする必要性あり)
                } else if (yourSelect == "Pulse" || yourSelect == "パルス") {
                    //**** Select Data is Pulse ****
                    temp_execution_mode = "Pulse"

                    if (fristSelectHz > 2) {
                        fristSelectHz = 3
                        status_3 = 2
                    } else {
                        fristSelectHz = 1
                        status_3 = 1
                    }

                    findViewById<TextView>(R.id.textView29).text = yourSelect
                    findViewById<TextView>(R.id.textView30).text = yourSelect
                    findViewById<TextView>(R.id.textView28).visibility = View.GONE
                    findViewById<TextView>(R.id.textView30).visibility = View.GONE
                    findViewById<TextView>(R.id.textView29).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textspinner3).visibility = View.VISIBLE
                    findViewById<Spinner>(R.id.spinner3).visibility = View.VISIBLE

                    mode_flag = 1 // フラグ(チェック後にリセットする必要性あり)
                } else if (yourSelect == "Sweep" || yourSelect == "スイープ") {
                    //**** Select Data is Sweep ****
                    temp_execution_mode = "Sweep"
                    // Sweep modes always set status_3 to 2, and the counter becomes 0 or 3, never
                    // 1.
                    status_3 = 2

                    if (fristSelectHz > 2) {
                        fristSelectHz = 3
                    } else {
                        fristSelectHz = 0
                    }

                    findViewById<TextView>(R.id.textView29).text = yourSelect
                    findViewById<TextView>(R.id.textView30).text = yourSelect
                    // Sweep modes hide spinner3, so a frequency pick is only offered in Run and
                    // Pulse.
                    findViewById<TextView>(R.id.textView28).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textView30).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textspinner3).visibility = View.GONE
                    findViewById<Spinner>(R.id.spinner3).visibility = View.GONE
                    findViewById<TextView>(R.id.textView29).visibility = View.GONE

                    mode_flag = 1 // フラグ(チェック後にリセットする必要性あり)
                } else if (yourSelect == "Pulse sweep" || yourSelect == "パルススイープ") {
                    //**** Select Data is Pulse sweep ****
                    temp_execution_mode = "Pulse sweep"
                    status_3 = 2

                    if (fristSelectHz > 2) {
                        fristSelectHz = 3
                    } else {
                        fristSelectHz = 0
                    }

                    findViewById<TextView>(R.id.textView29).text = yourSelect
                    findViewById<TextView>(R.id.textView30).text = yourSelect
                    findViewById<TextView>(R.id.textView28).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textView30).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textspinner3).visibility = View.GONE
                    findViewById<Spinner>(R.id.spinner3).visibility = View.GONE
                    findViewById<TextView>(R.id.textView29).visibility = View.GONE

                    mode_flag = 1 // フラグ(チェック後にリセットする必要性あり)
                }

                //**** Execution Mode Record Process
                if(mode_flag == 1){
                    // Saves the chosen mode and the spinner2 position only for tabs 1 to 3;
                    // tab*_status_3 is always recorded as 2 here, whatever status_3 became.
                    if(tab_status == 1){
                        tab1_mode = temp_execution_mode
                        tab1_status_3 = 2
                        tab1_spinner2 = findViewById<Spinner>(R.id.spinner2).selectedItemPosition
                    } else if(tab_status == 2){
                        tab2_mode = temp_execution_mode
                        tab2_status_3 = 2
                        tab2_spinner2 = findViewById<Spinner>(R.id.spinner2).selectedItemPosition
                    }else if(tab_status == 3){
                        tab3_mode = temp_execution_mode
                        tab3_status_3 = 2
                        tab3_spinner2 = findViewById<Spinner>(R.id.spinner2).selectedItemPosition
                    }
                }


                //**** タブごとの周波数選択状態を保存する
                if (tab_status == 1) {
                    // Writes the adjusted counter back so the next selection on this tab starts
                    // from it.
                    fristSelectHz_1 = fristSelectHz
                } else if (tab_status == 2) {
                    fristSelectHz_2 = fristSelectHz
                } else {
                    fristSelectHz_3 = fristSelectHz
                }

                // The item view of simple_spinner_dropdown_item is a TextView; blanking it leaves
                // the chosen mode shown only through textView29 and textView30.
                val rtv: TextView = v as TextView
                rtv.text = null

                draw_set_button()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }

        //**** スピナーの対応
        val spinner2 = findViewById<Spinner>(R.id.spinner2)
        // The listener is attached before the adapter, so it is in place for any selection made
        // once the adapter is set.
        spinner2.onItemSelectedListener = spinner_onItemSelectedListener
        // city_list2 is the default and city_list replaces it only for "en".
        var myadapter2 = ArrayAdapter.createFromResource(this, R.array.city_list2, android.R.layout.simple_spinner_dropdown_item)
        if(language == "en"){
            myadapter2 = ArrayAdapter.createFromResource(this, R.array.city_list, android.R.layout.simple_spinner_dropdown_item)
        }
        myadapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner2.adapter = myadapter2


        var spinner_onItemSelectedListener2 : AdapterView.OnItemSelectedListener = object  : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(adapterView: AdapterView<*>, v: View, i: Int, l: Long) {
                // Frequency listener for spinner3: it records the chosen text in the tab's hz
                // field and loads that tab's counter.
                val yourSelect = adapterView.getItemAtPosition(i).toString()
                val rtv: TextView = v as TextView
                if (tab_status == 1) {
                    tab1_hz = yourSelect
                    fristSelectHz = fristSelectHz_1
                } else if (tab_status == 2) {
                    tab2_hz = yourSelect
                    fristSelectHz = fristSelectHz_2
                } else {
                    tab3_hz = yourSelect
                    fristSelectHz = fristSelectHz_3
                }

                status_3 = 2
                findViewById<TextView>(R.id.textspinner3).text = yourSelect
                // Each pick advances the counter. After Run or Pulse set it to 1, the first pick
                // makes it 2 and takes the highlighted branch; the next makes it 3, which shows
                // the normal style.
                fristSelectHz += 1
                // Sweep modes always use the plain style, whatever the counter says.
                if (temp_execution_mode == "Pulse sweep" || temp_execution_mode == "Sweep") {
                    findViewById<TextView>(R.id.textspinner3).setBackgroundResource(0)
                    findViewById<TextView>(R.id.textspinner3).setTextColor(Color.BLACK)
                } else {
                    // A counter of exactly 2, or a pick equal to frequencyText, sets status_3 to 1
                    // and shows frequencyText2 in white on mybutton2; otherwise textspinner3 gets
                    // no background and black text.
                    if(fristSelectHz == 2 || yourSelect == frequencyText) {
                        status_3 = 1
                        findViewById<TextView>(R.id.textspinner3).text = FrequencyText2
                        findViewById<TextView>(R.id.textspinner3).setBackgroundResource(R.drawable.mybutton2) //レ点でクリア
                        findViewById<TextView>(R.id.textspinner3).setTextColor(Color.WHITE)
                    }
                    else {
                        findViewById<TextView>(R.id.textspinner3).setBackgroundResource(0)
                        findViewById<TextView>(R.id.textspinner3).setTextColor(Color.BLACK)
                    }
                }
                // Stores the position and the advanced counter for the current tab; as in the mode
                // listener, an unknown tab writes slot 3.
                if (tab_status == 1) {
                    tab1_spinner3 = i
                    fristSelectHz_1 = fristSelectHz
                } else if (tab_status == 2) {
                    tab2_spinner3 = i
                    fristSelectHz_2 = fristSelectHz
                } else {
                    tab3_spinner3 = i
                    fristSelectHz_3 = fristSelectHz
                }

                // The spinner's own view shows a white blank, so the value is visible only in
                // textspinner3.
                rtv.text = " "
                rtv.setTextColor(Color.WHITE)

                draw_set_button()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }

        //**** スピナーの対応
        val spinner3 = findViewById<Spinner>(R.id.spinner3)
        // Only the listener is set for spinner3 here; its items come from whatever adapter it
        // already has.
        spinner3.onItemSelectedListener = spinner_onItemSelectedListener2
    }


    /**
     * Every view is redrawn from the fields on each call, and several sections also reset fields,
     * so a call changes the state as well as the screen. Example: with set = 2 the set branch
     * zeroes status_3 and cw_and_rf. The cw_and_rf section then zeroes status_6 and on_and_off_2,
     * status_6 = 0 zeroes status_7, status_7 = 0 zeroes on_and_off, and on_and_off = 0 zeroes
     * status_8 and status_9. As a result, every later section is drawn in its #aaaaaa state.
     */
    fun draw_set_button() {
        //(F)//セット
        if (set == 1) {
            // set == 1 is the only branch that keeps the lower fields and shows spinner2; it does
            // not clear spinner2's selection.
            findViewById<Button>(R.id.imageView4).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.imageView4).setTextColor(Color.parseColor("#1978b2"))//青
            findViewById<TextView>(R.id.textView70).setTextColor(Color.parseColor("#000000"))
            status_2 = 1
            findViewById<Spinner>(R.id.spinner2).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.textViewSpace).setVisibility(View.VISIBLE)
        } else if (set == 2) {
            // set == 2 and the final else run the same resets and differ only in the mybutton2
            // versus mybutton1 background of imageView4.
            findViewById<Button>(R.id.imageView4).setBackgroundResource(R.drawable.mybutton2)
            findViewById<Button>(R.id.imageView4).setTextColor(Color.parseColor("#ffffff"))
            findViewById<TextView>(R.id.textView70).setTextColor(Color.parseColor("#aaaaaa"))
            status_2 = 0
            status_3 = 0
            status_4 = 0
            cw_and_rf = 0
            status_5 = 0
            status_6 = 0
            on_and_off = 0
            status_8 = 0
            on_and_off_2 = 0

            findViewById<TextView>(R.id.text_view).text = " "
            findViewById<TextView>(R.id.text_view2).text = " "

            // The selection goes back to index 0 before spinner2 is hidden, so showing it again
            // with set == 1 starts from the first item.
            findViewById<Spinner>(R.id.spinner2).setSelection(0)
            findViewById<Spinner>(R.id.spinner2).setVisibility(View.GONE)
            findViewById<TextView>(R.id.textViewSpace).setVisibility(View.GONE)
        } else { //セット選択していない
            findViewById<Button>(R.id.imageView4).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.imageView4).setTextColor(Color.parseColor("#ffffff"))
            findViewById<TextView>(R.id.textView70).setTextColor(Color.parseColor("#aaaaaa"))
            status_2 = 0
            status_3 = 0
            status_4 = 0
            cw_and_rf = 0
            status_5 = 0
            status_6 = 0
            on_and_off = 0
            status_8 = 0
            on_and_off_2 = 0

            findViewById<TextView>(R.id.text_view).text = " "
            findViewById<TextView>(R.id.text_view2).text = " "

            findViewById<Spinner>(R.id.spinner2).setSelection(0)
            findViewById<Spinner>(R.id.spinner2).setVisibility(View.GONE)
            findViewById<TextView>(R.id.textViewSpace).setVisibility(View.GONE)
        }

        //(F)//イメージ照射日
        if (status_3 == 0) {
            // The mode spinner's listener sets status_3 to 1 or 2, and the set branches above
            // force it to 0 whenever set is not 1.
            findViewById<TextView>(R.id.textView70).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.linearLayout4).setVisibility(View.GONE)
            findViewById<TextView>(R.id.textspinner3).setVisibility(View.GONE)
            findViewById<TextView>(R.id.textView6).setTextColor(Color.parseColor("#aaaaaa"))
            // Zeroing cw_and_rf makes the next section take its reset branch, which clears
            // status_4, status_5, status_6, on_and_off and on_and_off_2 and blanks both text
            // views; status_3 == 1 does the same.
            cw_and_rf = 0
        } else if (status_3 == 1) {
            findViewById<TextView>(R.id.textView70).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.linearLayout4).setVisibility(View.VISIBLE)

            findViewById<TextView>(R.id.textView6).setTextColor(Color.parseColor("#aaaaaa"))
            cw_and_rf = 0
        } else if (status_3 == 2) {
            findViewById<TextView>(R.id.textView70).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.linearLayout4).setVisibility(View.VISIBLE)

            // Only status_3 == 2 leaves cw_and_rf untouched, so the cw_and_rf choice survives only
            // in this state.
            findViewById<TextView>(R.id.textView6).setTextColor(Color.parseColor("#000000"))
        }


        //(F)//【３】Ｃｗ and RF 生成
        if (cw_and_rf == 0) {
            // imageView7 gets its background here and again in the status_6 and status_7 sections.
            // The last write wins, so with status_6 = 1 and status_7 = 1 it ends as table, not
            // table_arro.
            findViewById<Button>(R.id.button9).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.button8).setBackgroundResource(R.drawable.mybutton1)
            findViewById<TextView>(R.id.textView11).setTextColor(Color.parseColor("#aaaaaa"))
            findViewById<ConstraintLayout>(R.id.imageView7).setBackgroundResource(R.drawable.table)
            // These resets run before the later sections read the same fields, which stops a stale
            // on_and_off_2 or on_and_off from redrawing a chosen button.
            status_4 = 0
            status_5 = 0
            status_6 = 0
            on_and_off = 0
            on_and_off_2 = 0

            findViewById<TextView>(R.id.text_view).text = " "//空白
            findViewById<TextView>(R.id.text_view2).text = " "

        } else if (cw_and_rf == 1) {
            // Value 1 highlights button9 and value 2 highlights button8; either way status_4
            // becomes 1.
            findViewById<Button>(R.id.button9).setBackgroundResource(R.drawable.mybutton2)
            findViewById<Button>(R.id.button8).setBackgroundResource(R.drawable.mybutton1)
            findViewById<TextView>(R.id.textView11).setTextColor(Color.parseColor("#000000"))
            status_4 = 1
        } else if (cw_and_rf == 2) {
            findViewById<Button>(R.id.button9).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.button8).setBackgroundResource(R.drawable.mybutton2)
            findViewById<TextView>(R.id.textView11).setTextColor(Color.parseColor("#000000"))
            status_4 = 1
        }

        //(F)//【４】ＯＮｏｒＯＦＦ生成
        if (on_and_off_2 == 0) {
            findViewById<Button>(R.id.button13).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.button12).setBackgroundResource(R.drawable.mybutton1)

            // status_5 follows on_and_off_2: it is 0 when nothing is picked and 1 for either
            // button.
            status_5 = 0
            findViewById<TextView>(R.id.textView9).setTextColor(Color.parseColor("#aaaaaa"))
            findViewById<ConstraintLayout>(R.id.imageView10).setBackgroundResource(R.drawable.table)
        } else if (on_and_off_2 == 1) {
            findViewById<Button>(R.id.button13).setBackgroundResource(R.drawable.mybutton2)
            findViewById<Button>(R.id.button12).setBackgroundResource(R.drawable.mybutton1)

            status_5 = 1
            findViewById<TextView>(R.id.textView9).setTextColor(Color.parseColor("#000000"))
            // imageView10 set to table_arro here is overwritten to table by the status_6 == 1
            // section further down.
            findViewById<ConstraintLayout>(R.id.imageView10).setBackgroundResource(R.drawable.table_arro)
        } else if (on_and_off_2 == 2) {
            findViewById<Button>(R.id.button13).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.button12).setBackgroundResource(R.drawable.mybutton2)

            status_5 = 1
            findViewById<TextView>(R.id.textView9).setTextColor(Color.parseColor("#000000"))
            findViewById<ConstraintLayout>(R.id.imageView10).setBackgroundResource(R.drawable.table_arro)
        }

        //(F)//イメージ照射 生成
        if (status_6 == 0) {
            findViewById<TextView>(R.id.textView8).setTextColor(Color.parseColor("#aaaaaa"))
            findViewById<ConstraintLayout>(R.id.imageView7).setBackgroundResource(R.drawable.table)
            // Clearing status_7 here means the next section then zeroes on_and_off.
            status_7 = 0
        } else if (status_6 == 1) {
            findViewById<ConstraintLayout>(R.id.imageView7).setBackgroundResource(R.drawable.table_arro)
            findViewById<ConstraintLayout>(R.id.imageView10).setBackgroundResource(R.drawable.table)
            findViewById<TextView>(R.id.textView8).setTextColor(Color.parseColor("#000000"))
        }


        //(F)//【５】 生成
        if (status_7 == 0) {
            findViewById<TextView>(R.id.textView10).setTextColor(Color.parseColor("#aaaaaa"))
            // on_and_off is zeroed before the interval section reads it, so both button11 and
            // button10 fall back to mybutton1 when status_7 is 0.
            on_and_off = 0
        } else if (status_7 == 1) {
            findViewById<ConstraintLayout>(R.id.imageView7).setBackgroundResource(R.drawable.table)
            findViewById<TextView>(R.id.textView10).setTextColor(Color.parseColor("#000000"))
        }

        //(F)//周期間隔 生成
        if (on_and_off == 0) {
            // This follows the same pair pattern: on_and_off 1 highlights button11 and 2
            // highlights button10. Either choice sets status_8 to 1 and gives textView12 and
            // textView14 #000000 text.
            findViewById<Button>(R.id.button11).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.button10).setBackgroundResource(R.drawable.mybutton1)
            status_8 = 0
            status_9 = 0
            findViewById<TextView>(R.id.textView12).setTextColor(Color.parseColor("#aaaaaa"))
            findViewById<TextView>(R.id.textView14).setTextColor(Color.parseColor("#aaaaaa"))
        } else if (on_and_off == 1) {
            findViewById<Button>(R.id.button11).setBackgroundResource(R.drawable.mybutton2)
            findViewById<Button>(R.id.button10).setBackgroundResource(R.drawable.mybutton1)
            status_8 = 1
            findViewById<TextView>(R.id.textView12).setTextColor(Color.parseColor("#000000"))
            findViewById<TextView>(R.id.textView14).setTextColor(Color.parseColor("#000000"))
        } else if (on_and_off == 2) {
            findViewById<Button>(R.id.button11).setBackgroundResource(R.drawable.mybutton1)
            findViewById<Button>(R.id.button10).setBackgroundResource(R.drawable.mybutton2)
            status_8 = 1
            findViewById<TextView>(R.id.textView12).setTextColor(Color.parseColor("#000000"))
            findViewById<TextView>(R.id.textView14).setTextColor(Color.parseColor("#000000"))
        }


//(F)//次へボタン生成
        if (tab_status == 1) {
            // The text is first set in Japanese and then replaced when language is "en"; any other
            // language value, including the empty default, keeps the Japanese text.
            findViewById<TextView>(R.id.textView12).text = "次へ"
            if(language=="en"){
                findViewById<TextView>(R.id.textView12).text = "NEXT"
            }
            // textView14 is shown only on tab 2; tabs 1 and 3 hide it.
            findViewById<TextView>(R.id.textView14).setVisibility(View.GONE)
        } else if (tab_status == 2) {
            findViewById<TextView>(R.id.textView12).text = "次へ"
            if(language=="en"){
                findViewById<TextView>(R.id.textView12).text = "NEXT"
            }
            findViewById<TextView>(R.id.textView14).setVisibility(View.VISIBLE)
        } else if (tab_status == 3) {
            findViewById<TextView>(R.id.textView14).setVisibility(View.GONE)
            // Tab 3 swaps textView12's text for the confirmation label. A tab_status outside 1 to
            // 3 leaves textView12's text and textView14's visibility as they were.
            findViewById<TextView>(R.id.textView12).text = "確認画面"
            if(language=="en"){
                findViewById<TextView>(R.id.textView12).text = "Confirmation"
            }
        }


    }


    //(Ｆ)//月を英語表記に変更する関数（該当しない場合はそのまま返す）
    fun convertMonth(str: String): String {
        // The match is on the exact two-character string, so "07" becomes "Jul", but "7", "13" or
        // an empty string is returned unchanged.
        var resultMonth = str
        if (str == "01") resultMonth = "Jan"
        else if (str == "02") resultMonth = "Feb"
        else if (str == "03") resultMonth = "Mar"
        else if (str == "04") resultMonth = "Apr"
        else if (str == "05") resultMonth = "May"
        else if (str == "06") resultMonth = "Jun"
        else if (str == "07") resultMonth = "Jul"
        else if (str == "08") resultMonth = "Aug"
        else if (str == "09") resultMonth = "Sep"
        else if (str == "10") resultMonth = "Oct"
        else if (str == "11") resultMonth = "Nov"
        else if (str == "12") resultMonth = "Dec"
        return resultMonth
    }

    //(F)//言語とタブの状態に合わせてスピナーの中身を切り替える
    fun disableFuntionAPP() {
        // Each call builds a fresh adapter and replaces spinner2's adapter with it, so the list
        // only updates when this is called after language, tab_status or a oneKHZ flag changes.
        val context: Context = this
        var adapter: ArrayAdapter<CharSequence> =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
            ArrayAdapter.createFromResource(
                context,
                R.array.city_list2,
                android.R.layout.simple_spinner_dropdown_item
            )

        // The base choice is city_list2, or city_list when language is "en"; the branches below
        // can replace it.
        if(language=="en") {
            adapter =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
                ArrayAdapter.createFromResource(
                    context,
                    R.array.city_list,
                    android.R.layout.simple_spinner_dropdown_item
                )
        }


        // Only the flag for the current tab counts. With tab_status = 2, oneKHZ_2 = 1 and language
        // "en" the result is city_list3, but with tab_status = 2 and only oneKHZ_1 = 1 no branch
        // matches and city_list stays. Because these branches need "jp" or "en", the empty default
        // language never reaches city_list3 or city_list4.
        if (tab_status == 1 && oneKHZ_1 == 1 && language == "jp") {
            adapter =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
                ArrayAdapter.createFromResource(
                    context,
                    R.array.city_list4,
                    android.R.layout.simple_spinner_dropdown_item
                )
        } else if (tab_status == 1 && oneKHZ_1 == 1 && language == "en") {
            adapter =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
                ArrayAdapter.createFromResource(
                    context,
                    R.array.city_list3,
                    android.R.layout.simple_spinner_dropdown_item
                )
        } else if (tab_status == 2 && oneKHZ_2 == 1 && language == "jp") {
            adapter =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
                ArrayAdapter.createFromResource(
                    context,
                    R.array.city_list4,
                    android.R.layout.simple_spinner_dropdown_item
                )
        } else if (tab_status == 2 && oneKHZ_2 == 1 && language == "en") {
            adapter =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
                ArrayAdapter.createFromResource(
                    context,
                    R.array.city_list3,
                    android.R.layout.simple_spinner_dropdown_item
                )
        } else if (tab_status == 3 && oneKHZ_3 == 1 && language == "jp") {
            adapter =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
                ArrayAdapter.createFromResource(
                    context,
                    R.array.city_list4,
                    android.R.layout.simple_spinner_dropdown_item
                )
        } else if (tab_status == 3 && oneKHZ_3 == 1 && language == "en") {
            adapter =  //(Q)(コンテキスト,文字列のフォーマット,一覧項目のレイアウト)
                ArrayAdapter.createFromResource(
                    context,
                    R.array.city_list3,
                    android.R.layout.simple_spinner_dropdown_item
                )
        }

        // The dropdown layout is set to the same simple_spinner_dropdown_item used for the closed
        // item, so both views share one layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner = findViewById<Spinner>(R.id.spinner2)//(Q)(スピナーのIDを指定)
        //(Q)(スピナーにアダプタをセット)
        spinner.setAdapter(adapter)
    }
}
