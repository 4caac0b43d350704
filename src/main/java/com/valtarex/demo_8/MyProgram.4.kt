/*
 * Runs a three-tab program editor screen. Its single method wires click listeners onto the
 * activity's views, and each listener reads or writes a working set of values (status_1 to
 * status_8, set, cw_and_rf, on_and_off, on_and_off_2, time, voice) plus per-tab copies prefixed
 * tab1_, tab2_ and tab3_. Switching tabs copies one tab's stored values into the working set, then
 * rebuilds the spinners and labels. Choice buttons write the working value and mirror it into the
 * copy for the tab that tab_status names. Tabs unlock in order through tab1_saved and tab2_saved.
 * Finishing from tab 2 or tab 3 sends all three tabs to Confirmation once Bluetooth reports
 * enabled.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import java.util.Timer

/**
 * Activity whose only method installs the listeners. It keeps the Bluetooth adapter that the
 * confirm handlers look up, and the per-tab frequency arrays that are fed to spinner3.
 */
class MyProgram : AppCompatActivity() {
    /**
     * Assigned again on every confirm click rather than once. It stays null until a confirm from
     * tab 2 or tab 3 reaches the Bluetooth check.
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null

    /**
     * Entry list for spinner3 when tab 1 is restored. Each tab has its own array, so switching
     * tabs swaps the whole dropdown list. It starts with one element, so an adapter built before
     * anything is loaded still has one row.
     */
    var tab1_allHzandFre: Array<String> = arrayOf<String>("")
    /**
     * Same role as tab1_allHzandFre, used by the tab 2 switch handler.
     */
    var tab2_allHzandFre: Array<String> = arrayOf<String>("")
    /**
     * Same role as tab1_allHzandFre, used by the tab 3 switch handler.
     */
    var tab3_allHzandFre: Array<String> = arrayOf<String>("")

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
                            // REQUEST_ENABLE_BT as the request code before the wait loop below.
                            if (!mBluetoothAdapter!!.isEnabled()) {
                                val enableBtIntent =
                                    Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                startActivityForResult(
                                    enableBtIntent,
                                    DeviceScanActivity.REQUEST_ENABLE_BT
                                )
                                // Wait until Bluetooth has been switched on
                                while (true) {
                                    // Each pass creates a new Timer that schedules a
                                    // SetEventTimerTask1 one second later. The loop ends only once
                                    // isEnabled returns true.
                                    if (!mBluetoothAdapter!!.isEnabled()) {
                                        val timer = Timer()
                                        timer.schedule(SetEventTimerTask1(), 1000)
                                    } else {
                                        break
                                    }
                                }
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
                    .setOnClickListener(InfoCloseClickListener(builders))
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
                        findViewById<TextView>(R.id.textspinner3).setText(frequencyText2)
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
                        findViewById<TextView>(R.id.textspinner3).setText(frequencyText2)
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
                        findViewById<TextView>(R.id.textspinner3).setText(frequencyText2)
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

                        // Same adapter lookup and enable wait as the tab 3 save path, except that
                        // the loop schedules SetEventTimerTask13.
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
                            // Wait until Bluetooth has been switched on
                            while (true) {
                                if (!mBluetoothAdapter!!.isEnabled()) {
                                    val timer = Timer()
                                    timer.schedule(SetEventTimerTask13(), 1000)
                                } else {
                                    break
                                }
                            }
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
        findViewById<TextView>(R.id.btntest1).setOnClickListener(Btntest1ClickListener(this))
        findViewById<TextView>(R.id.btntest2).setOnClickListener(Btntest2ClickListener(this))

        // This lookup searches the activity's own layout, not the dialog's inflated view that also
        // has a textView27. A tap on it finishes the activity.
        findViewById<TextView>(R.id.textView27).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }
}
