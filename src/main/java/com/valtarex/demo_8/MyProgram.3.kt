/*
 * Lets one set of on-screen controls serve three tabs by copying the live fields into per-tab
 * fields and loading another tab's copies back. save_data_tab is the only method. tab_status names
 * the tab that the live fields belong to. The method saves that tab, advances tab_status and
 * clears the live fields. Then, if the matching saved flag is 1, it reloads the new tab's values
 * into the fields and views. The live fields are the shared state, so whatever changes them
 * between calls decides what the next snapshot holds.
 */
package com.valtarex.demo_8

import android.graphics.Color
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class MyProgram : AppCompatActivity() {

    /**
     * Live values for the tab named by tab_status; save_data_tab copies them into the matching
     * tabN_ fields and then overwrites them on every call.
     */
    private var set: Int = 0
    private var on_and_off: Int = 0
    private var on_and_off_2: Int = 0
    /**
     * voice and time start as "X", but save_data_tab resets them to "Xx", so after the first tab
     * switch an unset value reads "Xx".
     */
    private var voice: String = "X"
    private var time: String = "X"
    /**
     * Compared against "Run", "Pulse", "Sweep" and "Pulse sweep" to decide whether the
     * textspinner3 label is shown; save_data_tab does not reset it.
     */
    private var temp_execution_mode: String = "X"
    private var cw_and_rf: Int = 0
    /**
     * Receives fristSelectHz_2 or fristSelectHz_3 when tab 2 or tab 3 is reloaded.
     */
    private var fristSelectHz : Int =0
    private var fristSelectHz_2 : Int =0
    private var fristSelectHz_3 : Int =0

    /**
     * Two-line placeholder shown on textspinner3 when no spinner3 position is restored.
     */
    private var FrequencyText2: String ="Frequency \nselection"


    /**
     * Eight flags that are saved, zeroed and restored together, each index mapping to the
     * same-numbered tabN_status field.
     */
    private var status_1 : Int =0
    private var status_2 : Int =0
    private var status_3 :Int =0
    private var status_4 : Int =0
    private var status_5 : Int =0
    private var status_6 : Int =0
    private var status_7 :Int =0
    private var status_8 :Int =0


                /**
                 * The tab 1 snapshot keeps only set, time, volume, the eight status flags and the
                 * spinner2 position; mode, cw_and_rf and the on/off values are not kept for tab 1.
                 */
                private var tab1_set: Int = 0
                private var tab2_set: Int = 0
                private var tab3_set: Int = 0
                private var tab1_Time: String = ""
                private var tab2_Time: String = ""
                private var tab3_Time: String = ""
                private var tab1_volume: String = ""
                private var tab2_volume: String = ""
                private var tab3_volume: String = ""

                private var tab1_spinner2: Int =  0
                private var tab2_spinner2: Int =  0
                private var tab3_spinner2: Int =  0


    /**
     * Saved spinner3 positions for tabs 2 and 3; position 0 is treated as nothing picked, which
     * brings up the FrequencyText2 placeholder.
     */
    private var tab2_spinner3: Int =  0
    private var tab3_spinner3: Int =  0

    /**
     * Text put on textspinner3 when the saved spinner3 position is nonzero and the mode is not a
     * sweep.
     */
    private var tab2_hz: String =  ""
    private var tab3_hz: String =  ""

    private var tab2_status_1 : Int =0
    private var tab2_status_2 : Int =0
    private var tab2_status_3 :Int =0
    private var tab2_status_4 : Int =0
    private var tab2_status_5 : Int =0
    private var tab2_status_6 : Int =0
    private var tab2_status_7 :Int =0
    private var tab2_status_8 :Int =0

            private var tab3_status_1 : Int =0
            private var tab3_status_2 : Int =0
            private var tab3_status_3 :Int =0
            private var tab3_status_4 : Int =0
            private var tab3_status_5 : Int =0
            private var tab3_status_6 : Int =0
            private var tab3_status_7 :Int =0
            private var tab3_status_8 :Int =0

            private var tab1_status_1 : Int =0
            private var tab1_status_2 : Int =0
            private var tab1_status_3 :Int =0
            private var tab1_status_4 : Int =0
            private var tab1_status_5 : Int =0
            private var tab1_status_6 : Int =0
            private var tab1_status_7 :Int =0
            private var tab1_status_8 :Int =0

                private var tab2_cw_and_rf: Int = 0
                private var tab3_cw_and_rf: Int = 0
                private var tab2_on_and_off: Int = 0
                private var tab3_on_and_off: Int = 0
                private var tab2_on_and_off_2 : Int =0
                private var tab3_on_and_off_2 : Int =0


    private var tab2_mode: String =""
    private var tab3_mode: String =""

            /**
             * Ranges over 1 to 3 and starts at 1. Only the branches for 1 and 2 advance it, so
             * once it is 3 it stays 3 and later calls save tab 3 again.
             */
            private var tab_status: Int =  1
            /**
             * When tab1_saved is 1, entering tab 2 reloads its snapshot; when tab2_saved is 1, the
             * same holds for tab 3. At any other value, the new tab keeps the reset values.
             */
            private var tab1_saved: Int =  0
            private var tab2_saved: Int =  0

                    /**
                     * An empty string here means the showDisease placeholder is shown instead of a
                     * disease name.
                     */
                    private var tab2_disease: String =  ""
                    private var tab3_disease: String =  ""




    /**
     * Item lists for spinner3 per tab; the default single empty string gives a one-item adapter.
     */
    private  var tab2_allHzandFre : Array<String> = arrayOf("")
    private  var tab3_allHzandFre : Array<String> = arrayOf("")

    /**
     * Only "en" and "jp" are handled; with any other value, showDisease stays empty after the
     * reset.
     */
    private var language: String = ""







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
}
