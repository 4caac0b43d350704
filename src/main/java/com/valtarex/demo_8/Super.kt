/*
 * Runs a settings screen where the user picks one of two sweep modes and then CW/RF, wave side and
 * calendar recording, and passes those choices to a scheduling screen or a device scan screen as
 * Intent extras. onCreate reads the language, relabels the views, wires the click listeners and
 * applies the defaults. Each listener writes one integer selector field and then calls
 * draw_set_button, which repaints the whole screen from those selectors and sets the status_*
 * flags that unlock later steps. The steps unlock in order, and clearing an earlier step resets
 * every later one within a single draw_set_button pass. The string fields (mode, cwrf, recode,
 * offset) hold the readable choices that both launch handlers copy into their Intents.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/**
 * All state lives in the fields below and none is written to the saved-instance Bundle, so a
 * recreated activity starts again from set_default.
 */
class Super : AppCompatActivity() {

    /**
     * Stays null until the play control is tapped with status_8 at 1, when it is fetched from
     * BluetoothManager.
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null
    /** The play control whose tap asked to switch Bluetooth on; onActivityResult taps it again. */
    private var bluetoothAskedBy: View? = null
    /**
     * Step flags set by draw_set_button and the sweep listeners. status_3 is set when All sweep is
     * chosen, status_4 when CW/RF is chosen, status_6 when a wave side is chosen, status_7 gates
     * the record row, and status_8 allows play. status_5 and status_9 are only ever reset to 0
     * here.
     */
    var status_3 = 0
    var status_4 = 0
    var status_5 = 0
    var status_6 = 0
    var status_7 = 0
    var status_8 = 0
    var status_9 = 0

    /**
     * Selector for CW (0, button8) or RF (1, button9); 2 means nothing is chosen and greys out
     * every later step.
     */
    var cw_and_rf = 2
    /**
     * Selector for calendar recording ON (0, button10) or OFF (1, button11); 2 means no choice and
     * keeps the play control grey.
     */
    var on_and_off = 2
    /**
     * Selector for the wave side, +SIDE (0, button12, offset "ON") or ±SIDE (1, button13, offset
     * "OFF"); 2 means no choice.
     */
    var on_and_off_2 = 2
    /**
     * Selector for the sweep mode, Log sweep (0, button15) or All sweep (1, button14); 2 means
     * neither and makes draw_set_button reset the later steps.
     */
    var sweep = 2

    /**
     * Filled from the launching Intent in onCreate. Only "en" and "jp" change any text or dialog
     * content.
     */
    var language = ""
    /**
     * Sent as PAGE only by the play handler; the schedule handler sends the literal "Super"
     * instead.
     */
    var page = "Super sweep"
    var mode = "All sweep"
    /**
     * cwrf, recode and offset start as "X" until a button assigns them, and the All sweep listener
     * sets cwrf back to "X".
     */
    var cwrf = "X"
    var recode = "X"
    var volume = "0"
    var offset = "X"
    /**
     * Nothing in this class changes the temp_* values, time, mhr or mmin, so both launch handlers
     * always forward these starting values.
     */
    var temp_frequency = "X"
    var temp_execution_mode = "1-999,999"
    var temp_execution_mode_hz = "X"
    var str_pulse_and_sweep_mode = "X"
    var time = "0:0"
    var mhr = "0"
    var mmin = "0"

    /**
     * Three groups of values forwarded under keys of the same names. This class only reads them,
     * so they go out as empty strings unless another class assigns them first.
     */
    var disease1 = ""
    var mode1 = ""
    var hz1 = ""
    var all_hz1 = ""
    var cwrf1 = ""
    var time1 = ""
    var record1 = ""
    var volume1 = ""
    var offset1 = ""

    var disease2 = ""
    var mode2 = ""
    var hz2 = ""
    var all_hz2 = ""
    var cwrf2 = ""
    var time2 = ""
    var record2 = ""
    var volume2 = ""
    var offset2 = ""

    var disease3 = ""
    var mode3 = ""
    var hz3 = ""
    var all_hz3 = ""
    var cwrf3 = ""
    var time3 = ""
    var record3 = ""
    var volume3 = ""
    var offset3 = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before set_language, set_event_button and set_default, because they all look up
        // views in this layout.
        setContentView(R.layout.activity_super)

        val intent: Intent = intent
        // The !! throws a NullPointerException if the launching Intent has no "LANGUAGE" extra, so
        // every caller has to supply one.
        language = intent.getStringExtra("LANGUAGE")!!

        set_language()

        set_event_button()

        // Runs last so that the first draw_set_button pass paints the default Log sweep plus CW
        // state after the listeners are in place.
        set_default()
    }

    /**
     * Changes visible text only. An unmatched language leaves the texts defined in the layout, and
     * both branches touch the same set of view ids.
     */
    fun set_language() {
        if (language == "en") {
            val textView: TextView = findViewById(R.id.textView)
            textView.text = "Super sweep"
            val textHEADER: TextView = findViewById(R.id.textHEADER)
            textHEADER.text = "Selection of dispatch mode"
            val button15: TextView = findViewById(R.id.button15)
            // The total playback times are fixed text in these strings; nothing computes them from
            // the sweep settings.
            button15.text = "Dr.RIFE SWEEP (CW only) \n Total playback time : 1:06"
            val button14: TextView = findViewById(R.id.button14)
            button14.text = "All Frequency sweep (CW/RF) \n Total playback time : 2:46"
            val textView6: TextView = findViewById(R.id.textView6)
            textView6.text = "CW/RF selection"
            val textView10: TextView = findViewById(R.id.textView10)
            textView10.text = "Record in calendar"
            val textView9: TextView = findViewById(R.id.textView9)
            textView9.text = "Output volume"
            val textView11: TextView = findViewById(R.id.textView11)
            textView11.text = "Frequency domain"
            val button12: Button = findViewById(R.id.button12)
            button12.text = "+SIDE"
            val button13: Button = findViewById(R.id.button13)
            button13.text = "±SIDE"
            val textView12: TextView = findViewById(R.id.textView12)
            textView12.text = "Play"
            val textView7: TextView = findViewById(R.id.textView7)
            textView7.text = "Execution type \nselection"

        } else if (language == "jp") {
            val textView: TextView = findViewById(R.id.textView)
            textView.text = "スーパースイープ "
            val textHEADER: TextView = findViewById(R.id.textHEADER)
            textHEADER.text = "発振モードの設定"
            val button15: TextView = findViewById(R.id.button15)
            button15.text = "ライフ博士のスイープ（CWのみ）\n 合計再生時間：1:06"
            val button14: TextView = findViewById(R.id.button14)
            button14.text = "全周波数スイープ（CWまたはRF）\n 合計再生時間：2:46"
            val textView6: TextView = findViewById(R.id.textView6)
            textView6.text = "CW/RF選択"
            val textView10: TextView = findViewById(R.id.textView10)
            textView10.text = "カレンダーに記録"
            val textView9: TextView = findViewById(R.id.textView9)
            textView9.text = "ボリューム設定"
            val textView11: TextView = findViewById(R.id.textView11)
            textView11.text = "波形振幅領域"
            val button12: Button = findViewById(R.id.button12)
            button12.text = "＋側"
            val button13: Button = findViewById(R.id.button13)
            button13.text = "±側"
            val textView12: TextView = findViewById(R.id.textView12)
            textView12.text = "再生"
            val textView7: TextView = findViewById(R.id.textView7)
            textView7.text = "実行種類の選択"
        }
    }

    /**
     * Attaches every click listener once; the listeners read the shared fields when tapped, not
     * when attached.
     */
    fun set_event_button() {
        val imageView12: ImageView = findViewById(R.id.imageView12)
        imageView12.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A new dialog view is inflated on every tap, so the highlight and language
                // changes below never carry over to the next time it is opened.
                val dialogview = LayoutInflater.from(this@Super)
                    .inflate(R.layout.information_frequency, null)
                val dialogviewtitle =
                    LayoutInflater.from(this@Super).inflate(R.layout.title, null)
                // The shown dialog is kept in infor so that the close icon's listener can dismiss
                // it.
                var infor = AlertDialog.Builder(this@Super).setCustomTitle(dialogviewtitle)
                    .setView(dialogview)
                    .setTitle("Information").show()

                // The layout holds four help sections. Only scroll_super starts visible, and the
                // status checks below may swap it for scroll_super2.
                val scroll_frequency: ScrollView = dialogview.findViewById(R.id.scroll_fre)
                scroll_frequency.visibility = View.GONE

                val scroll_super: ScrollView = dialogview.findViewById(R.id.scroll_super)
                scroll_super.visibility = View.VISIBLE

                val scroll_super2: ScrollView = dialogview.findViewById(R.id.scroll_super2)
                scroll_super2.visibility = View.GONE

                val scroll_mycommand: ScrollView = dialogview.findViewById(R.id.scroll_mycom)
                scroll_mycommand.visibility = View.GONE


                // All eight help headings and bodies start grey; at most one pair is turned white
                // below to mark the step the user is on.
                val infor_set_cwrf: TextView = dialogview.findViewById(R.id.textView41)
                infor_set_cwrf.setTextColor(Color.parseColor("#CECECE"))

                val infor_set_cwrf2: TextView = dialogview.findViewById(R.id.textView42)
                infor_set_cwrf2.setTextColor(Color.parseColor("#CECECE"))

                val infor_set_record: TextView = dialogview.findViewById(R.id.textView43)
                infor_set_record.setTextColor(Color.parseColor("#CECECE"))

                val infor_set_record2: TextView = dialogview.findViewById(R.id.textView44)
                infor_set_record2.setTextColor(Color.parseColor("#CECECE"))

                val infor_set_volume: TextView = dialogview.findViewById(R.id.textView45)
                infor_set_volume.setTextColor(Color.parseColor("#CECECE"))

                val infor_set_volume2: TextView = dialogview.findViewById(R.id.textView46)
                infor_set_volume2.setTextColor(Color.parseColor("#CECECE"))

                val infor_set_offset: TextView = dialogview.findViewById(R.id.textView82)
                infor_set_offset.setTextColor(Color.parseColor("#CECECE"))

                val infor_set_offset2: TextView = dialogview.findViewById(R.id.textView83)
                infor_set_offset2.setTextColor(Color.parseColor("#CECECE"))


                // For "jp" the title view is swapped from textViewtitle1 to textViewtitle2 and the
                // help texts are replaced; any other language keeps the layout's texts.
                if (language == "jp") {

                    val dialogviewtitle1: TextView =
                        dialogviewtitle.findViewById(R.id.textViewtitle1)
                    dialogviewtitle1.visibility = View.GONE
                    val dialogviewtitle2: TextView =
                        dialogviewtitle.findViewById(R.id.textViewtitle2)
                    dialogviewtitle2.visibility = View.VISIBLE
                    val infor_super: TextView = dialogview.findViewById(R.id.textView466)
                    infor_super.text = "ここには、２つの優れたスイープが用意されて\nいます。\n"

                    val infor_super1: TextView = dialogview.findViewById(R.id.textView47)
                    infor_super1.text = "ライフ博士のスイープ"

                    val infor_super2: TextView = dialogview.findViewById(R.id.textView48)
                    infor_super2.text = "0-40khzまで10hz/秒ずつCWモードで\nスイープ再生して行きます。"

                    val infor_super3: TextView = dialogview.findViewById(R.id.textView477)
                    infor_super3.text = "合計再生時間：約１時間6分\n"

                    val infor_super21: TextView = dialogview.findViewById(R.id.textView53)
                    infor_super21.text = "全周波数スイープ"

                    val infor_super22: TextView = dialogview.findViewById(R.id.textView54)
                    infor_super22.text = "0-999900hzまで100hz/秒ずつCWかRFモード\nでスイープ再生して行きます。"

                    val infor_super23: TextView = dialogview.findViewById(R.id.textView533)
                    infor_super23.text = "合計再生時間：約2時間46分\n"

                    val infor: TextView = dialogview.findViewById(R.id.textView52)
                    infor.text = "どちらかのスイープを選択の上、各種設定に\nお進み下さい。\n"

                    infor_set_cwrf.text = "CW/RF選択"

                    infor_set_cwrf2.text = "ボタンをタップして再生波形の 選択をして\n" + "下さい。\n" +
                            "ライフ博士のスイープは、CWしか選択でき\nません。\n"

                    infor_set_record.text = "カレンダーに記録"
                    infor_set_record2.text =
                        "オンにするとこれから行う再生の詳細が\n" + "カレンダーに記録されます。これにより\n" + "過去の再生記録が閲覧可能となります。\n"

                    infor_set_volume.text = "出力ボリューム"
                    infor_set_volume2.text = "再生時の出力ボリュームを設定してください。\n"

                    infor_set_offset.text = "波形振幅領域"
                    infor_set_offset2.text = "＋側：波形を＋領域で推移させます。\n" + "±両側：波形を±両側で推移させます。\n"

                }


                // Checked in priority order status_7, status_6, status_4, status_3, so only the
                // first true flag gets its pair highlighted. For example, after picking CW and
                // +SIDE, status_4 and status_6 are both 1, and status_6 wins, so the volume pair
                // turns white.
                if (status_7 == 1) {
                    scroll_super2.visibility = View.GONE
                    scroll_super.visibility = View.VISIBLE

                    infor_set_record.setTextColor(Color.parseColor("#ffffff"))
                    infor_set_record2.setTextColor(Color.parseColor("#ffffff"))

                } else if (status_6 == 1) {
                    scroll_super2.visibility = View.GONE
                    scroll_super.visibility = View.VISIBLE

                    infor_set_volume.setTextColor(Color.parseColor("#ffffff"))
                    infor_set_volume2.setTextColor(Color.parseColor("#ffffff"))

                } else if (status_4 == 1) {
                    scroll_super2.visibility = View.GONE
                    scroll_super.visibility = View.VISIBLE

                    infor_set_offset.setTextColor(Color.parseColor("#ffffff"))
                    infor_set_offset2.setTextColor(Color.parseColor("#ffffff"))

                } else if (status_3 == 1) {
                    scroll_super2.visibility = View.GONE
                    scroll_super.visibility = View.VISIBLE

                    infor_set_cwrf.setTextColor(Color.parseColor("#ffffff"))
                    infor_set_cwrf2.setTextColor(Color.parseColor("#ffffff"))
                }

                // Runs after the highlight chain. When no sweep is chosen it shows scroll_super2
                // in place of scroll_super, whichever flag matched above.
                if (sweep == 2) {
                    scroll_super2.visibility = View.VISIBLE
                    scroll_super.visibility = View.GONE
                }

                // The dialog is closed only from this icon's listener, which dismisses the
                // instance created on this tap.
                val info_close: ImageView = dialogview.findViewById(R.id.info_close) as ImageView
                info_close.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        infor.dismiss()

                    }
                })

            }
        })

        // Selecting CW keeps the current wave-side choice, because draw_set_button resets
        // on_and_off_2 only when cw_and_rf is 2. draw_set_button does not read cwrf, so assigning
        // it after the redraw is harmless.
        val button8: Button = findViewById(R.id.button8) as Button
        button8.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                cw_and_rf = 0
                draw_set_button()
                cwrf = "CW"
            }
        })

        // button9 is hidden in Log sweep, so RF can be picked only after All sweep is chosen.
        val button9: Button = findViewById(R.id.button9) as Button
        button9.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                cw_and_rf = 1
                draw_set_button()
                cwrf = "RF"
            }
        })

        // A record choice survives the redraw only while status_7 is 1. With status_7 at 0,
        // draw_set_button sets on_and_off back to 2 and greys the play control.
        val button10: Button = findViewById(R.id.button10) as Button
        button10.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                on_and_off = 0
                draw_set_button()
                recode = "ON"
            }
        })

        // Same path as button10 with on_and_off set to 1; recode is assigned after the redraw
        // whatever value on_and_off ends up with.
        val button11: Button = findViewById(R.id.button11) as Button
        button11.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                on_and_off = 1
                draw_set_button()
                recode = "OFF"
            }
        })

        // Sets the wave side to +SIDE. The redraw sets status_6, which darkens the volume label
        // and makes the help dialog highlight the volume pair.
        val button12: Button = findViewById(R.id.button12) as Button
        button12.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                on_and_off_2 = 0
                draw_set_button()
                offset = "ON"
            }
        })

        val button13: Button = findViewById(R.id.button13) as Button
        button13.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                on_and_off_2 = 1
                draw_set_button()
                offset = "OFF"
            }
        })

        // Choosing All sweep clears the CW/RF choice (cw_and_rf 2), and the following redraw
        // cascades resets through the wave side and record steps. Traced: the cw_and_rf 2 branch
        // sets on_and_off_2 to 2, that branch sets status_7 to 0, and that sets on_and_off to 2
        // and status_8 to 0.
        val button14: TextView = findViewById(R.id.button14) as TextView
        button14.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                cwrf = "X"
                sweep = 1
                cw_and_rf = 2
                status_3 = 1
                draw_set_button()

                // In All sweep the RF button replaces button88, so both CW and RF are offered.
                var button = findViewById(R.id.button88) as TextView
                button.visibility = View.GONE

                var button2 = findViewById(R.id.button9) as Button
                button2.visibility = View.VISIBLE

                mode = "All sweep"

            }
        })

        // Choosing Log sweep preselects CW, so the wave-side step unlocks at once, while the
        // record choice is cleared.
        val button15: TextView = findViewById(R.id.button15) as TextView
        button15.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                cwrf = "CW"
                sweep = 0
                cw_and_rf = 0
                on_and_off = 2
                draw_set_button()


                // In Log sweep button88 takes the place of the RF button, which leaves CW as the
                // only choice.
                var button = findViewById(R.id.button88) as TextView
                button.visibility = View.VISIBLE

                var button2 = findViewById(R.id.button9) as Button
                button2.visibility = View.GONE

                mode = "Log sweep"
            }
        })

        // Finishes this activity without passing anything back.
        val textView7: TextView = findViewById(R.id.textView7) as TextView
        textView7.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        findViewById<TextView>(R.id.text_view2).setOnClickListener(VolumeButtonClickListener(this))


        // Opens the scheduling screen with the current fields, whatever the step flags say. This
        // activity stays open underneath, so the user returns to the same selections.
        val textView20: LinearLayout = findViewById(R.id.textView20) as LinearLayout
        textView20.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@Super, Schedule::class.java)
                intent.putExtra("Frequency_Selectionv", temp_frequency)
                intent.putExtra("Execution", temp_execution_mode)
                intent.putExtra("Execution_Hz", temp_execution_mode_hz)
                intent.putExtra("Execution_AllHz", str_pulse_and_sweep_mode)
                intent.putExtra("TIME", time)
                intent.putExtra("HR", mhr)
                intent.putExtra("MIN", mmin)
                intent.putExtra("PAGE", "Super")
                intent.putExtra("MODE", mode)
                intent.putExtra("CWRF", cwrf)
                intent.putExtra("RECODE", recode)
                intent.putExtra("VOLUME", volume)
                intent.putExtra("OFFSET", offset)

                intent.putExtra("disease1", disease1)
                intent.putExtra("disease2", disease2)
                intent.putExtra("disease3", disease3)
                intent.putExtra("mode1", mode1)
                intent.putExtra("mode2", mode2)
                intent.putExtra("mode3", mode3)
                intent.putExtra("hz1", hz1)
                intent.putExtra("hz2", hz2)
                intent.putExtra("hz3", hz3)
                intent.putExtra("all_hz1", all_hz1)
                intent.putExtra("all_hz2", all_hz2)
                intent.putExtra("all_hz3", all_hz3)
                intent.putExtra("time1", time1)
                intent.putExtra("time2", time2)
                intent.putExtra("time3", time3)
                intent.putExtra("cwrf1", cwrf1)
                intent.putExtra("cwrf2", cwrf2)
                intent.putExtra("cwrf3", cwrf3)
                intent.putExtra("record1", record1)
                intent.putExtra("record2", record2)
                intent.putExtra("record3", record3)
                intent.putExtra("volume1", volume1)
                intent.putExtra("volume2", volume2)
                intent.putExtra("volume3", volume3)
                intent.putExtra("offset1", offset1)
                intent.putExtra("offset2", offset2)
                intent.putExtra("offset3", offset3)
                intent.putExtra("LANGUAGE", language)

                startActivity(intent)

            }
        })

        // Does nothing unless status_8 is 1, which only the record ON and OFF branches of
        // draw_set_button set.
        val textView17: TextView = findViewById(R.id.textView17) as TextView
        textView17.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val intent = Intent(this@Super, DeviceScanActivity::class.java)
                if (status_8 == 1) {
                    intent.putExtra("Frequency_Selectionv", temp_frequency)
                    intent.putExtra("Execution", temp_execution_mode)
                    intent.putExtra("Execution_Hz", temp_execution_mode_hz)
                    intent.putExtra("Execution_AllHz", str_pulse_and_sweep_mode)
                    intent.putExtra("TIME", time)
                    intent.putExtra("HR", mhr)
                    intent.putExtra("MIN", mmin)
                    intent.putExtra("PAGE", page)
                    intent.putExtra("MODE", mode)
                    intent.putExtra("CWRF", cwrf)
                    intent.putExtra("RECODE", recode)
                    intent.putExtra("VOLUME", volume)
                    intent.putExtra("OFFSET", offset)

                    intent.putExtra("disease1", disease1)
                    intent.putExtra("disease2", disease2)
                    intent.putExtra("disease3", disease3)
                    intent.putExtra("mode1", mode1)
                    intent.putExtra("mode2", mode2)
                    intent.putExtra("mode3", mode3)
                    intent.putExtra("hz1", hz1)
                    intent.putExtra("hz2", hz2)
                    intent.putExtra("hz3", hz3)
                    intent.putExtra("all_hz1", all_hz1)
                    intent.putExtra("all_hz2", all_hz2)
                    intent.putExtra("all_hz3", all_hz3)
                    intent.putExtra("time1", time1)
                    intent.putExtra("time2", time2)
                    intent.putExtra("time3", time3)
                    intent.putExtra("cwrf1", cwrf1)
                    intent.putExtra("cwrf2", cwrf2)
                    intent.putExtra("cwrf3", cwrf3)
                    intent.putExtra("record1", record1)
                    intent.putExtra("record2", record2)
                    intent.putExtra("record3", record3)
                    intent.putExtra("volume1", volume1)
                    intent.putExtra("volume2", volume2)
                    intent.putExtra("volume3", volume3)
                    intent.putExtra("offset1", offset1)
                    intent.putExtra("offset2", offset2)
                    intent.putExtra("offset3", offset3)
                    intent.putExtra("LANGUAGE", language)

                    val bluetoothManager =
                        getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                    // The adapter is fetched again on every play tap rather than cached in
                    // onCreate.
                    mBluetoothAdapter = bluetoothManager.adapter

                    // Asks the system to turn Bluetooth on; the request code comes from
                    // DeviceScanActivity.
                    if (!mBluetoothAdapter!!.isEnabled) {
                        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        startActivityForResult(
                            enableBtIntent,
                            DeviceScanActivity.REQUEST_ENABLE_BT
                        )

                        // The answer comes to onActivityResult, which taps play again once the
                        // user has turned Bluetooth on and closes the screen if it was refused.
                        bluetoothAskedBy = v
                        return
                    }
                    // Bluetooth state is read again here. If it is still off, the activity
                    // finishes without launching anything; if it is on, DeviceScanActivity starts
                    // and this activity finishes, so either way the user leaves this screen.
                    var isBLE = mBluetoothAdapter!!.isEnabled

                    if (!isBLE) {
                        finish()
                    } else {
                        startActivity(intent)
                        finish()
                    }
                }
            }
        })
    }

    /** Bluetooth switched on at play's request: play goes on. Refused: the screen closes, as play's last check says. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == DeviceScanActivity.REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) bluetoothAskedBy?.performClick() else finish()
        }
    }

    /**
     * Repaints the screen from sweep, cw_and_rf, on_and_off_2, status_7 and on_and_off, in that
     * order. A block can reset a selector that a later block then reads, so one call settles the
     * whole chain. Example: with sweep 1 and cw_and_rf 2, the CW/RF block sets on_and_off_2 to 2,
     * which zeroes status_7, which sets on_and_off to 2, which greys the play control.
     */
    fun draw_set_button() {

        // Log sweep selected: button155 gets the highlighted background and white text, and the
        // CW/RF label turns dark to show that step is active.
        if (sweep == 0) {

            findViewById<LinearLayout>(R.id.button144).setBackgroundResource((R.drawable.mybutton6))

            findViewById<LinearLayout>(R.id.button155).setBackgroundResource((R.drawable.mybutton5))

            val textView14: TextView = findViewById(R.id.button14)
            textView14.setTextColor(Color.parseColor("#ff000000"))

            val textView15: TextView = findViewById(R.id.button15)
            textView15.setTextColor(Color.parseColor("#ffffffff"))

            val textView6: TextView = findViewById(R.id.textView6)
            textView6.setTextColor(Color.parseColor("#000000"))

        } else if (sweep == 1) {

            // All sweep selected: the highlight moves to button144 and its text turns white.
            findViewById<LinearLayout>(R.id.button144).setBackgroundResource((R.drawable.mybutton3))

            findViewById<LinearLayout>(R.id.button155).setBackgroundResource((R.drawable.mybutton4))

            val textView14: TextView = findViewById(R.id.button14)
            textView14.setTextColor(Color.parseColor("#ffffffff"))

            val textView15: TextView = findViewById(R.id.button15)
            textView15.setTextColor(Color.parseColor("#ff000000"))

            val textView6: TextView = findViewById(R.id.textView6)
            textView6.setTextColor(Color.parseColor("#000000"))

        } else if (sweep == 2) {

            // Neither sweep selected: both backgrounds are plain and the later selectors and flags
            // are cleared so the steps below start from nothing.
            findViewById<LinearLayout>(R.id.button144).setBackgroundResource((R.drawable.mybutton4))

            findViewById<LinearLayout>(R.id.button155).setBackgroundResource((R.drawable.mybutton4))

            val textView14: TextView = findViewById(R.id.button14)
            textView14.setTextColor(Color.parseColor("#ff000000"))

            val textView15: TextView = findViewById(R.id.button15)
            textView15.setTextColor(Color.parseColor("#ff000000"))

            status_4 = 0
            status_5 = 0
            status_6 = 0
            cw_and_rf = 2
            on_and_off_2 = 2
            val textView2: TextView = findViewById(R.id.text_view2)
            textView2.text = " "
        }

        // CW chosen: button8 is highlighted, and status_4 enables the wave-side step by darkening
        // its label.
        if (cw_and_rf == 0) {

            findViewById<Button>(R.id.button9).setBackgroundResource((R.drawable.mybutton1))

            findViewById<Button>(R.id.button8).setBackgroundResource((R.drawable.mybutton2))

            val textView11: TextView = findViewById(R.id.textView11)
            textView11.setTextColor(Color.parseColor("#000000"))
            status_4 = 1

        } else if (cw_and_rf == 1) {

            // RF chosen: same as CW with the highlight on button9.
            findViewById<Button>(R.id.button9).setBackgroundResource((R.drawable.mybutton2))

            findViewById<Button>(R.id.button8).setBackgroundResource((R.drawable.mybutton1))

            val textView11: TextView = findViewById(R.id.textView11)
            textView11.setTextColor(Color.parseColor("#000000"))
            status_4 = 1

        } else if (cw_and_rf == 2) {

            // No CW/RF choice: both buttons are plain, the wave-side label is greyed, and the wave
            // side and its flags are cleared before the next block reads on_and_off_2.
            findViewById<Button>(R.id.button9).setBackgroundResource((R.drawable.mybutton1))

            findViewById<Button>(R.id.button8).setBackgroundResource((R.drawable.mybutton1))

            val textView11: TextView = findViewById(R.id.textView11)
            textView11.setTextColor(Color.parseColor("#aaaaaa"))
            status_4 = 0
            status_5 = 0
            status_6 = 0
            on_and_off_2 = 2
            val textView2: TextView = findViewById(R.id.text_view2)
            textView2.text = " "
        }

        // +SIDE chosen: status_6 marks the volume step as reached and darkens its label.
        if (on_and_off_2 == 0) {

            findViewById<Button>(R.id.button13).setBackgroundResource((R.drawable.mybutton1))

            findViewById<Button>(R.id.button12).setBackgroundResource((R.drawable.mybutton2))
            status_6 = 1

            val textView9: TextView = findViewById(R.id.textView9)
            textView9.setTextColor(Color.parseColor("#000000"))

        } else if (on_and_off_2 == 1) {

            // ±SIDE chosen: same as +SIDE with the highlight on button13.
            findViewById<Button>(R.id.button13).setBackgroundResource((R.drawable.mybutton2))

            findViewById<Button>(R.id.button12).setBackgroundResource((R.drawable.mybutton1))
            status_6 = 1

            val textView9: TextView = findViewById(R.id.textView9)
            textView9.setTextColor(Color.parseColor("#000000"))

        } else if (on_and_off_2 == 2) {

            // No wave side: both buttons are plain, status_6 and status_7 drop to 0 and text_view2
            // is blanked, which makes the next block clear the record choice.
            findViewById<Button>(R.id.button13).setBackgroundResource((R.drawable.mybutton1))

            findViewById<Button>(R.id.button12).setBackgroundResource((R.drawable.mybutton1))
            status_6 = 0
            status_7 = 0

            val textView2: TextView = findViewById(R.id.text_view2)
            textView2.text = " "

            val textView9: TextView = findViewById(R.id.textView9)
            textView9.setTextColor(Color.parseColor("#aaaaaa"))

        }

        // status_7 decides whether the record row is usable. At 0 its label is greyed and
        // on_and_off is forced to 2 before the record block reads it.
        if (status_7 == 0) {
            val textView10: TextView = findViewById(R.id.textView10)
            textView10.setTextColor(Color.parseColor("#aaaaaa"))

            on_and_off = 2
        } else if (status_7 == 1) {
            val textView10: TextView = findViewById(R.id.textView10)
            textView10.setTextColor(Color.parseColor("#000000"))
        }


        // Record ON: status_8 is set, so the play handler will act, and the play icon and label
        // change to the active drawable and dark text.
        if (on_and_off == 0) {

            findViewById<Button>(R.id.button11).setBackgroundResource((R.drawable.mybutton1))

            findViewById<Button>(R.id.button10).setBackgroundResource((R.drawable.mybutton2))

            status_8 = 1

            findViewById<ImageView>(R.id.imageView14).setBackgroundResource((R.drawable.playplay2))

            var textView14: TextView = findViewById(R.id.textView12) as TextView
            textView14.setTextColor(Color.parseColor("#000000"))

        } else if (on_and_off == 1) {

            // Record OFF also sets status_8, so playing is allowed whether or not the session is
            // recorded.
            findViewById<Button>(R.id.button11).setBackgroundResource((R.drawable.mybutton2))

            findViewById<Button>(R.id.button10).setBackgroundResource((R.drawable.mybutton1))

            status_8 = 1
            findViewById<ImageView>(R.id.imageView14).setBackgroundResource((R.drawable.playplay2))

            var textView14: TextView = findViewById(R.id.textView12) as TextView
            textView14.setTextColor(Color.parseColor("#000000"))

        } else if (on_and_off == 2) {

            // No record choice: status_8 and status_9 are cleared, and the play icon and label are
            // greyed so a play tap is ignored.
            findViewById<Button>(R.id.button11).setBackgroundResource((R.drawable.mybutton1))

            findViewById<Button>(R.id.button10).setBackgroundResource((R.drawable.mybutton1))
            status_8 = 0
            status_9 = 0
            findViewById<ImageView>(R.id.imageView14).setBackgroundResource((R.drawable.playplay1))

            var textView14: TextView = findViewById(R.id.textView12) as TextView
            textView14.setTextColor(Color.parseColor("#aaaaaa"))

        }
    }

    /**
     * Applies the same state as tapping the Log sweep button: CW preselected, no record choice,
     * button88 shown in place of RF, and mode set to "Log sweep".
     */
    fun set_default() {
        cwrf = "CW"
        sweep = 0
        cw_and_rf = 0
        on_and_off = 2
        draw_set_button()

        var button = findViewById(R.id.button88) as TextView
        button.visibility = View.VISIBLE

        var button2 = findViewById(R.id.button9) as Button
        button2.visibility = View.GONE

        mode = "Log sweep"

        draw_set_button()
    }
}
