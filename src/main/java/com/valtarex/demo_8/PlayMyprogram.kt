/*
 * Plays up to three programs in sequence on a Bluetooth LE device. Each program has a mode,
 * frequency, CW/RF output, duration, volume and offset taken from the launching intent. Settings
 * go out as text commands through a bound BluetoothLeService, and each program is counted down
 * with a CountDownTimer object. onCreate reads the extras, localises the labels and binds the
 * service; the GATT broadcast receiver then fills mGattCharacteristics once services are
 * discovered, and each command sent here goes to characteristic [4][1]. playPrograma encodes the
 * current program into hzHex, volumeHEX and mode_cwrf, which delayed Timer tasks read when they
 * fire, and starts a timer class chosen by mode. pauseTimer and stopAllTimer cancel the running
 * timer and send "M 0"; pauseTimer then opens a volume dialog with a ten-minute exit countdown,
 * while stopAllTimer resets every counter back to program 1.
 */
package com.valtarex.demo_8

import android.app.AlarmManager
import android.app.PendingIntent
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.SimpleExpandableListAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.valtarex.demo_8.db.DatabaseHandler
import com.valtarex.demo_8.model.HistoryProgram

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.JvmField

import pl.droidsonroids.gif.GifImageView

/**
 * Keeps all playback state in mutable fields shared by the UI callbacks, the java.util.Timer
 * threads that send commands and the timer objects built with this activity. Program-specific
 * values carry a 1, 2 or 3 suffix, and currentPlayProgram picks which set is active.
 */
class PlayMyprogram : AppCompatActivity() {

    /**
     * Set to 1 once ACTION_GATT_SERVICES_DISCOVERED arrives. While it stays 0, onPause keeps the
     * GATT receiver registered so that the discovery broadcast is still received in the
     * background.
     */
    var alreadyConnected = 0
    /**
     * True when onPause re-registered the receiver. onResume and onDestroy check it so that this
     * registration is undone before the receiver is registered again or the activity is destroyed.
     */
    private var receiverOnPause = false
    /**
     * Assigned in onServiceConnected and cleared on disconnect or in onDestroy. The Timer tasks
     * below dereference it with !! when they fire, up to 250 ms after being scheduled.
     */
    internal var mBluetoothLeService: BluetoothLeService? = null
    private var mDeviceName: String? = null
    internal var mDeviceAddress: String? = null
    private var mGattServicesList: ExpandableListView? = null
    /**
     * Holds the loading-delay timer from loadRun; delayAndPlay replaces it with its one-second
     * timer. onDestroy cancels whichever was stored last.
     */
    private var timeLoadStar: CountDownTimer? = null
    /**
     * One timer per program, assigned only when playPrograma starts that program. Because they are
     * lateinit, onDestroy checks isInitialized before cancelling, while stopAllTimer and
     * pauseTimer expect the current program's timer to have been assigned already.
     */
    lateinit var timerProgram1: CountDownTimer
    lateinit var timerProgram2: CountDownTimer
    lateinit var timerProgram3: CountDownTimer
    /**
     * Ten-minute pause countdown created by pauseTimer. The Play text button cancels it when
     * isPause is set, and onDestroy cancels it if it was ever created.
     */
    internal lateinit var timeTenMin: CountDownTimer
    var dbHandler: DatabaseHandler? = null

    var countSec_1 = 0
    var countSec_2 = 0
    var countSec_3 = 0

    var pauseTime1 = 0
    var pauseTime2 = 0
    var pauseTime3 = 0

    /**
     * Last volume band seen by checkVolume: 0 before any band, then 1 to 4. Because it starts at
     * 0, the first call in an RF mode returns true.
     */
    var status_volume = 0
    /**
     * Sorts a reading into four bands (up to 1000, 1001–5000, 5001–7000, 7001 and above) and
     * returns true only when the band differs from status_volume, which it then updates. Example:
     * 3000 then 4000 returns true then false, and a following 6000 returns true. In any mode_cwrf
     * other than 1 or 5 it returns false and leaves status_volume as it was. The bands are the
     * same as those setVolume uses.
     */
    fun checkVolume(newVolume: Int): Boolean {
        var return_flag = false
        if(mode_cwrf == 1 || mode_cwrf == 5) { //RF
            if (newVolume <= 1000 && status_volume != 1) {
                status_volume =  1
                return_flag = true
            }
            else if (newVolume in 1001..5000 && status_volume != 2) {
                status_volume = 2
                return_flag = true
            }
            else if (newVolume in 5001..7000 && status_volume != 3) {
                status_volume = 3
                return_flag = true
            }
            else if (newVolume >= 7001 && status_volume != 4) {
                status_volume = 4
                return_flag = true
            }
        }
        return return_flag
    }

    /**
     * Characteristic most recently given notifications. The click listener turns notifications off
     * on the old one before replacing it.
     */
    internal var mNotifyCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Mirrors the last connect or disconnect broadcast, and decides whether onCreateOptionsMenu
     * offers connect or disconnect.
     */
    internal var mConnected = false

    internal var mConnectionState: TextView? = null
    private var mDataField: TextView? = null

    /**
     * Reads a tapped characteristic and then enables notifications on it, first turning them off
     * on any earlier notify characteristic. The group and child positions index
     * mGattCharacteristics, which displayGattServices fills in the same order as the adapter rows.
     */
    private val servicesListClickListner = object : ExpandableListView.OnChildClickListener {
        override fun onChildClick(
            parent: ExpandableListView,
            v: android.view.View,
            groupPosition: Int,
            childPosition: Int,
            id: Long
        ): Boolean {

            // mGattCharacteristics starts as an empty list rather than null, so the indexing below
            // depends on displayGattServices having created the rows that can be tapped.
            if (mGattCharacteristics != null) {
                val characteristic = mGattCharacteristics!![groupPosition][childPosition]
                val charaProp = characteristic.properties
                if (charaProp or BluetoothGattCharacteristic.PROPERTY_READ > 0) {

                    if (mNotifyCharacteristic != null) {
                        mBluetoothLeService!!.setCharacteristicNotification(
                            mNotifyCharacteristic!!,
                            false
                        )
                        mNotifyCharacteristic = null
                    }
                    mBluetoothLeService!!.readCharacteristic(characteristic)
                }
                if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                    mNotifyCharacteristic = characteristic
                    mBluetoothLeService!!.setCharacteristicNotification(
                        characteristic, true
                    )
                }
                // Returning true marks the click as handled; false is returned only when the list
                // is null.
                return true
            }
            return false
        }

    }

    /**
     * Guard for playPrograma: while it is true, a Play request returns at once. pauseTimer and
     * stopAllTimer clear it.
     */
    var timerPlaying = false
    var overallPercent = 0
    var startSec = 0
    /**
     * volumeHEX, hzHex and mode_cwrf hold the encoded settings of the current program. The delayed
     * command tasks concatenate them inside run(), so the value sent is whatever the field holds
     * when the task fires, not when it was scheduled.
     */
    var volumeHEX: String = "0"
    var hzHex: String = "0"
    var mode_cwrf: Int = 0
    var timerPulseR = 0
    var timerPulseSweep = 0
    /**
     * First-start flags per program. Each stays 1 until that program's Run branch has saved
     * history and sent its F1/V/M commands once, and stopAllTimer sets all three back to 1.
     */
    var fristLoop1: Int = 1
    var fristLoop2: Int = 1
    var fristLoop3: Int = 1

    /**
     * The sweep and pulse counters below are all set back to 1 by stopAllTimer.
     */
    var timersweep1 = 1
    var timersweep2 = 1
    var timersweep3 = 1

    var timerPulseX_1_Mode1 = 1
    var timerPulseX_1_Mode2 = 1
    var pastPulseX_1_Mode = 1
    var playPulseX_1_Mode = 1

    var timerPulseX_2_Mode1 = 1
    var timerPulseX_2_Mode2 = 1
    var pastPulseX_2_Mode = 1
    var playPulseX_2_Mode = 1

    var timerPulseX_3_Mode1 = 1
    var timerPulseX_3_Mode2 = 1
    var pastPulseX_3_Mode = 1
    var playPulseX_3_Mode = 1

    /**
     * Keeps the first two " : "-separated fields, so "01 : 30" and "01 : 30 : 00" both display as
     * "01 : 30". Input with fewer than two fields throws IndexOutOfBoundsException.
     */
    fun convertTime(time:String):String{
        val timeName = time.split(" : ")
        return timeName[0]+" : "+timeName[1]
    }
    /**
     * Applies English or Japanese labels and sets text_remaining_time, which prefixes every
     * remaining-time text. Only "en" and "jp" are handled; any other value keeps the layout's own
     * text and the Japanese default prefix. It must run after setContentView and before onCreate
     * builds the remaining-time texts.
     */
    fun set_language(){
        if (language=="en"){
            text_remaining_time = "remaining time"
            findViewById<TextView>(R.id.textViewpm).text = "Nowplaying"
            findViewById<TextView>(R.id.backtomain).text = "Execution type selection"
            findViewById<Button>(R.id.btnPlayTxt).text = "PLAY"
            findViewById<TextView>(R.id.textView411).text = "Volume adjustment"
            findViewById<TextView>(R.id.textView29).text = "Program 1"
            findViewById<TextView>(R.id.textView31).text = "Execution mode"
            findViewById<TextView>(R.id.textView32).text = "CW/RF"
            findViewById<TextView>(R.id.textView33).text = "Timer"
            findViewById<TextView>(R.id.textView34).text = "Record"
            findViewById<TextView>(R.id.textView35).text = "Volume"
            findViewById<TextView>(R.id.textView401).text = "Frequency domain"

            findViewById<TextView>(R.id.textView41).text = "Program 2"
            findViewById<TextView>(R.id.textView43).text = "Execution mode"
            findViewById<TextView>(R.id.textView45).text = "CW/RF"
            findViewById<TextView>(R.id.textView47).text = "Timer"
            findViewById<TextView>(R.id.textView49).text = "Record"
            findViewById<TextView>(R.id.textView51).text = "Volume"
            findViewById<TextView>(R.id.textView501).text = "Frequency domain"

            findViewById<TextView>(R.id.textView53).text = "Program 3"
            findViewById<TextView>(R.id.textView55).text = "Execution mode"
            findViewById<TextView>(R.id.textView57).text = "CW/RF"
            findViewById<TextView>(R.id.textView59).text = "Timer"
            findViewById<TextView>(R.id.textView61).text = "Record"
            findViewById<TextView>(R.id.textView63).text = "Volume"
            findViewById<TextView>(R.id.textView601).text = "Frequency domain"

            }
        else if (language=="jp"){
            text_remaining_time = "残り時間"
            findViewById<TextView>(R.id.textViewpm).text = "実行中 "
            findViewById<TextView>(R.id.backtomain).text = "実行種類の選択"
            findViewById<Button>(R.id.btnPlayTxt).text = "再生"
            findViewById<TextView>(R.id.textView411).text = "ボリューム調整"
            findViewById<TextView>(R.id.textView29).text = "プログラム 1"
            findViewById<TextView>(R.id.textView31).text = "実行モード"
            findViewById<TextView>(R.id.textView32).text = "CW/RF"
            findViewById<TextView>(R.id.textView33).text = "タイマー"
            findViewById<TextView>(R.id.textView34).text = "記録"
            findViewById<TextView>(R.id.textView35).text = "ボリューム"
            findViewById<TextView>(R.id.textView401).text = "波形振幅領域"

            findViewById<TextView>(R.id.textView41).text = "プログラム 2"
            findViewById<TextView>(R.id.textView43).text = "実行モード"
            findViewById<TextView>(R.id.textView45).text = "CW/RF"
            findViewById<TextView>(R.id.textView47).text = "タイマー"
            findViewById<TextView>(R.id.textView49).text = "記録"
            findViewById<TextView>(R.id.textView51).text = "ボリューム"
            findViewById<TextView>(R.id.textView501).text = "波形振幅領域"

            findViewById<TextView>(R.id.textView53).text = "プログラム 3"
            findViewById<TextView>(R.id.textView55).text = "実行モード"
            findViewById<TextView>(R.id.textView57).text = "CW/RF"
            findViewById<TextView>(R.id.textView59).text = "タイマー"
            findViewById<TextView>(R.id.textView61).text = "記録"
            findViewById<TextView>(R.id.textView63).text = "ボリューム"
            findViewById<TextView>(R.id.textView601).text = "波形振幅領域"

        }



    }

    /**
     * Links bindService to the BLE service. Once bound, it initialises the service, finishes the
     * activity if initialisation reports false, and asks the service to connect to the address
     * from the intent.
     */
    private val mServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            // The binder is cast to BluetoothLeService.LocalBinder; a binder of any other type
            // throws ClassCastException.
            mBluetoothLeService = (service as BluetoothLeService.LocalBinder).service
            if (!mBluetoothLeService!!.initialize()) {
                finish()
            }
            mBluetoothLeService!!.connect(mDeviceAddress)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            mBluetoothLeService = null
        }
    }

    /**
     * Handles the service's four broadcasts. Connection changes update mConnected, the status text
     * and the options menu, and a disconnect also empties the list. Service discovery rebuilds
     * mGattCharacteristics and sets alreadyConnected, and data arrivals are shown in mDataField.
     */
    private val mGattUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothLeService.ACTION_GATT_CONNECTED == action) {
                mConnected = true
                updateConnectionState(R.string.connected)
                invalidateOptionsMenu()
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED == action) {
                mConnected = false
                updateConnectionState(R.string.disconnected)
                invalidateOptionsMenu()
                clearUI()
            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED == action) {
                // In this class mGattCharacteristics is filled with characteristics only here, so
                // no command can reach [4][1] until this broadcast has arrived.
                displayGattServices(mBluetoothLeService!!.supportedGattServices)
                alreadyConnected = 1
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE == action) {
                displayData(intent.getStringExtra(BluetoothLeService.EXTRA_DATA))
            }
        }
    }

    /**
     * Removes the list adapter and shows the no-data text. mGattCharacteristics itself is left as
     * it was.
     */
    private fun clearUI() {
        mGattServicesList!!.setAdapter(null as ExpandableListAdapter?)
        mDataField!!.setText(R.string.no_data)
    }

    /**
     * Holds one inner list per GATT service, each with that service's characteristics in discovery
     * order. displayGattServices replaces the whole list. The command code requires more than four
     * services and then uses [4][1].
     */
    internal var mGattCharacteristics: ArrayList<ArrayList<BluetoothGattCharacteristic>>? = ArrayList()

    private val LIST_NAME = "NAME"
    private val LIST_UUID = "UUID"

    /**
     * Copies of the active program's settings made by save_Database. timeStar and timeForUpdate
     * keep the start time and the date-time key that upDate_DateEnd needs to find the history row
     * again.
     */
    var temp_frequency = "X"
    var temp_execution_mode = "X"
    var temp_execution_mode_hz = "X"
    var cwrfB = "X"
    var timeB = "X"
    var recodeB = "X"
    var volumeB = "X"
    var offsetB = "X"
    var timeForUpdate = "X"
    var timeStar = "X"

    /**
     * Defaults for program 1, each replaced in onCreate from the intent extras. The same set of
     * fields repeats for programs 2 and 3.
     */
    var disease1 = "disease1"
    var mode1 = "Run"
    var hz1 = "0"
    var all_hz1 = "0"
    var cwrf1 = "CW"
    var time1 = "00 : 01"
    var record1 = "ON"
    var volume1 = "5"
    var offset1 = "ON"

    var disease2 = "disease2"
    var mode2 = "Pulse"
    var hz2 = "0"
    var all_hz2 = "0"
    var cwrf2 = "RF"
    var time2 = "00 : 01"
    var record2 = "OFF"
    var volume2 = "5"
    var offset2 = "OFF"

    var disease3 = "disease3"
    var mode3 = "Pulse"
    var hz3 = "0"
    var all_hz3 = "0"
    var cwrf3 = "RF"
    var time3 = "00 : 01"
    var record3 = "ON"
    var volume3 = "5"
    var offset3 = "ON"

    /**
     * Sets up the screen, requests the battery-optimisation exemption, starts the five-second
     * loading delay and binds the BLE service. It then copies all three programs' settings from
     * the intent into fields and views. Each getStringExtra is followed by !!, so a missing extra
     * throws NullPointerException here. The remaining times are computed last, after set_language
     * has chosen their prefix.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_myprogram)
        //Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // isIgnoringBatteryOptimizations exists from API 23. When the app is not exempt, the
        // system request screen is opened with request code 101.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
                Toast.makeText(getApplicationContext(),"Setting Batt Opt",Toast.LENGTH_LONG).show();
                val intent = Intent()
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.setData(Uri.parse("package:" + getPackageName()))
                startActivityForResult(intent,101)
            }
        }
        // loadRun shows the Play button only after 5000 ms, so playback cannot be started from the
        // UI during the first five seconds.
        loadRun()
        val intent = intent
        val context: Context = this
        dbHandler = DatabaseHandler(context)
        mDeviceName = intent.getStringExtra(EXTRAS_DEVICE_NAME)
        mDeviceAddress = intent.getStringExtra(EXTRAS_DEVICE_ADDRESS)
        (findViewById<View>(R.id.device_address) as TextView).setText(mDeviceAddress)
        mGattServicesList = findViewById<View>(R.id.gatt_services_list1) as ExpandableListView
        mConnectionState = findViewById<View>(R.id.connection_state) as TextView
        mDataField = findViewById<View>(R.id.data_value) as TextView
        // BIND_AUTO_CREATE creates the service if needed; onServiceConnected then connects to
        // mDeviceAddress, and onDestroy unbinds.
        bindService(Intent(context, BluetoothLeService::class.java), mServiceConnection, Context.BIND_AUTO_CREATE)



        //get program data
        var playSetActivity = intent
        // language must be set before set_language and before the mode and offset labels below,
        // which all branch on it.
        language = playSetActivity.getStringExtra("LANGUAGE")!!
        set_language()

        disease1 = playSetActivity.getStringExtra("disease1")!!
        mode1 = playSetActivity.getStringExtra("mode1")!!
        hz1 = playSetActivity.getStringExtra("hz1")!!
        all_hz1 = playSetActivity.getStringExtra("all_hz1")!!
        cwrf1 = playSetActivity.getStringExtra("cwrf1")!!
        time1 = playSetActivity.getStringExtra("time1")!!
        record1 = playSetActivity.getStringExtra("record1")!!
        volume1 = playSetActivity.getStringExtra("volume1")!!
        offset1 = playSetActivity.getStringExtra("offset1")!!

        disease2 = playSetActivity.getStringExtra("disease2")!!
        mode2 = playSetActivity.getStringExtra("mode2")!!
        hz2 = playSetActivity.getStringExtra("hz2")!!
        all_hz2 = playSetActivity.getStringExtra("all_hz2")!!
        cwrf2 = playSetActivity.getStringExtra("cwrf2")!!
        time2 = playSetActivity.getStringExtra("time2")!!
        record2 = playSetActivity.getStringExtra("record2")!!
        volume2 = playSetActivity.getStringExtra("volume2")!!
        offset2 = playSetActivity.getStringExtra("offset2")!!

        disease3 = playSetActivity.getStringExtra("disease3")!!
        mode3 = playSetActivity.getStringExtra("mode3")!!
        hz3 = playSetActivity.getStringExtra("hz3")!!
        all_hz3 = playSetActivity.getStringExtra("all_hz3")!!
        cwrf3 = playSetActivity.getStringExtra("cwrf3")!!
        time3 = playSetActivity.getStringExtra("time3")!!
        record3 = playSetActivity.getStringExtra("record3")!!
        volume3 = playSetActivity.getStringExtra("volume3")!!
        offset3 = playSetActivity.getStringExtra("offset3")!!

        //program 1
        (findViewById<View>(R.id.textView36) as TextView).setText(""+mode1)
        // In Japanese a translated mode name replaces the one set just above. In English the raw
        // mode string stays.
        if (mode1 == "Run" && language == "jp") {
            (this.findViewById<View>(R.id.textView36) as TextView).setText("ラン")
        }
        else if (mode1 == "Pulse" && language == "jp") {
            (this.findViewById<View>(R.id.textView36) as TextView).setText("パルス")
        }
        else if (mode1 == "Pulse sweep" && language == "jp") {
            (this.findViewById<View>(R.id.textView36) as TextView).setText("パルススイープ")
        }
        else if (mode1 == "Sweep" && language == "jp") {
            (this.findViewById<View>(R.id.textView36) as TextView).setText("スイープ")
        }

        (findViewById<View>(R.id.textView37) as TextView).setText(cwrf1)
        (findViewById<View>(R.id.textView38) as TextView).setText(convertTime(time1))
        (findViewById<View>(R.id.textView39) as TextView).setText(record1)
        (findViewById<View>(R.id.textView40) as TextView).setText(volume1)
        // With offset ON the label shows the plus side, and with OFF it shows plus/minus. Any
        // other offset or language value leaves the layout text.
        if (offset1=="ON" && language=="en"){
            (findViewById<View>(R.id.textView402) as TextView).setText("+SIDE")
        }
        else if (offset1=="OFF" && language=="en"){
            (findViewById<View>(R.id.textView402) as TextView).setText("±SIDE")
        }
        else if (offset1=="ON" && language=="jp"){
            (findViewById<View>(R.id.textView402) as TextView).setText("＋側")
        }
        else if (offset1=="OFF" && language=="jp"){
            (findViewById<View>(R.id.textView402) as TextView).setText("±側")
        }
        //program 2
        (findViewById<View>(R.id.textView44) as TextView).setText(""+mode2)
        if (mode2 == "Run" && language == "jp") {
            (this.findViewById<View>(R.id.textView44) as TextView).setText("ラン")
        }
        else if (mode2 == "Pulse" && language == "jp") {
            (this.findViewById<View>(R.id.textView44) as TextView).setText("パルス")
        }
        else if (mode2 == "Pulse sweep" && language == "jp") {
            (this.findViewById<View>(R.id.textView44) as TextView).setText("パルススイープ")
        }
        else if (mode2 == "Sweep" && language == "jp") {
            (this.findViewById<View>(R.id.textView44) as TextView).setText("スイープ")
        }
        (findViewById<View>(R.id.textView46) as TextView).setText(cwrf2)
        (findViewById<View>(R.id.textView48) as TextView).setText(convertTime(time2))
        (findViewById<View>(R.id.textView50) as TextView).setText(record2)
        (findViewById<View>(R.id.textView52) as TextView).setText(volume2)
        if (offset2=="ON" && language=="en"){
            (findViewById<View>(R.id.textView502) as TextView).setText("+SIDE")
        }
        else if (offset2=="OFF" && language=="en"){
            (findViewById<View>(R.id.textView502) as TextView).setText("±SIDE")
        }
        else if (offset2=="ON" && language=="jp"){
            (findViewById<View>(R.id.textView502) as TextView).setText("＋側")
        }
        else if (offset2=="OFF" && language=="jp"){
            (findViewById<View>(R.id.textView502) as TextView).setText("±側")
        }

        //program 3
        (findViewById<View>(R.id.textView56) as TextView).setText(""+mode3)
        if (mode3 == "Run" && language == "jp") {
            (this.findViewById<View>(R.id.textView56) as TextView).setText("ラン")
        }
        else if (mode3 == "Pulse" && language == "jp") {
            (this.findViewById<View>(R.id.textView56) as TextView).setText("パルス")
        }
        else if (mode3 == "Pulse sweep" && language == "jp") {
            (this.findViewById<View>(R.id.textView56) as TextView).setText("パルススイープ")
        }
        else if (mode3 == "Sweep" && language == "jp") {
            (this.findViewById<View>(R.id.textView56) as TextView).setText("スイープ")
        }
        (findViewById<View>(R.id.textView58) as TextView).setText(cwrf3)
        (findViewById<View>(R.id.textView60) as TextView).setText(convertTime(time3))
        (findViewById<View>(R.id.textView62) as TextView).setText(record3)
        (findViewById<View>(R.id.textView64) as TextView).setText(volume3)
        if (offset3=="ON" && language=="en"){
            (findViewById<View>(R.id.textView602) as TextView).setText("+SIDE")
        }
        else if (offset3=="OFF" && language=="en"){
            (findViewById<View>(R.id.textView602) as TextView).setText("±SIDE")
        }
        else if (offset3=="ON" && language=="jp"){
            (findViewById<View>(R.id.textView602) as TextView).setText("＋側")
        }
        else if (offset3=="OFF" && language=="jp"){
            (findViewById<View>(R.id.textView602) as TextView).setText("±側")
        }

        (findViewById<View>(R.id.textView30) as TextView).setText(disease1)
        (findViewById<View>(R.id.textView42) as TextView).setText(disease2)
        (findViewById<View>(R.id.textView54) as TextView).setText(disease3)
        //setUp button
        set_event_button()

        // Durations are stored as "HH : MM". playBackToSec turns "00 : 30" into 1800, and
        // secToTime shows that as "00 : 30 : 00".
        playbackProgram1 = playbackToSec(time1)
        playbackProgram2 = playbackToSec(time2)
        playbackProgram3 = playbackToSec(time3)
        (findViewById<View>(R.id.timeText1) as TextView).setText(text_remaining_time + " " + secToTime(playbackProgram1))
        (findViewById<View>(R.id.timeText2) as TextView).setText(text_remaining_time + " " + secToTime(playbackProgram2))
        (findViewById<View>(R.id.timeText3) as TextView).setText(text_remaining_time + " " + secToTime(playbackProgram3))
        // remeanPlayback* hold the seconds still to play. They start at the full durations,
        // stopAllTimer restores them, and each timer is started from the value current at that
        // moment.
        remeanPlayback1 = playbackProgram1
        remeanPlayback2 = playbackProgram2
        remeanPlayback3 = playbackProgram3

        // An empty third program name hides its row, and playPrograma then leaves its duration out
        // of the total.
        if (disease3==""){
            (findViewById<View>(R.id.constraintLayout6) as LinearLayout).visibility = LinearLayout.GONE
        }

    }

    /**
     * Prefix for every remaining-time text; it stays Japanese until set_language changes it.
     */
    var text_remaining_time = "残り時間"
    /**
     * Wires the five controls. The Play text starts playback and swaps itself for the stop image
     * and pause button. The stop image resets everything and swaps them back, the pause button
     * opens the pause dialog, and the other two buttons close the activity. The stop image is
     * shown only after playPrograma has run, which stopAllTimer relies on.
     */
    fun set_event_button(){
        (findViewById<View>(R.id.btnPlayTxt)).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                // If a pause is active, the ten-minute exit countdown is stopped before playback
                // restarts.
                if (isPause){
                    timeTenMin.cancel()
                    isPause = false
                }

                playPrograma()
                (findViewById<View>(R.id.btnPause0) as LinearLayout).visibility = LinearLayout.GONE
                (findViewById<View>(R.id.btnPause) as LinearLayout).visibility = LinearLayout.VISIBLE
                (findViewById<View>(R.id.btnPlayImg) as ImageView).visibility = ImageView.VISIBLE
                (findViewById<View>(R.id.btnPlayTxt) as Button).visibility = Button.GONE
            }
        })
        (findViewById<View>(R.id.btnPlayImg)).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                stopAllTimer()
                (findViewById<View>(R.id.btnPause0) as LinearLayout).visibility = LinearLayout.VISIBLE
                (findViewById<View>(R.id.btnPause) as LinearLayout).visibility = LinearLayout.GONE
                (findViewById<View>(R.id.btnPlayImg) as ImageView).visibility = ImageView.GONE
                (findViewById<View>(R.id.btnPlayTxt) as Button).visibility = Button.VISIBLE

            }
        })
        (findViewById<View>(R.id.btnPause) as LinearLayout).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                pauseTimer()
            }
        })
        (findViewById<View>(R.id.btnPause0) as LinearLayout).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                finish()
            }
        })

        (findViewById<View>(R.id.back) as Button).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                finish()
            }
        })
    }
    /**
     * Seconds between frequency steps in the sweep modes. It stays 600 unless playPrograma sees
     * exactly 7200 remaining seconds and more than 12 frequencies; nothing here sets it back.
     */
    var secForChangeHz = 600
    /**
     * Starts the program chosen by currentPlayProgram, unless timerPlaying is already set. For
     * that program it encodes the first frequency into hzHex, the volume into volumeHEX, and CW/RF
     * plus offset into mode_cwrf. On API 23 and up it schedules a one-second wake-up alarm, then
     * starts a timer chosen by mode with the remaining time in milliseconds. Run and Sweep tick
     * every 1000 ms; Pulse and Pulse sweep tick every 100 ms. The three program branches differ
     * only in their suffixed fields and timer classes.
     */
    fun playPrograma(){
        if (timerPlaying){
            return

        }
        else {
            // total playback seconds of all programs
            val timeFlag = AtomicReference<Int?>(0)
            // timeFlag is the total playback length in seconds, for example 1800 + 1800 + 3600 =
            // 7200, and it becomes the progress bar maximum. It is wrapped in an AtomicReference
            // and handed to every timer object. With an empty third program, only the first two
            // durations are added.
            if(disease3==""){
                timeFlag.set(playbackProgram1+playbackProgram2)
            }
            else{
                timeFlag.set(playbackProgram1+playbackProgram2+playbackProgram3)
            }
            findViewById<ProgressBar>(R.id.progressPercent).max = timeFlag.get()!!

            val context: Context = this
            // The alarm fires a broadcast PendingIntent built from an intent carrying the
            // battery-optimisation action and this package's URI. setAndAllowWhileIdle lets it
            // fire even while the device is idle.
            val am = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent()
            val pendingIntent = AtomicReference<PendingIntent?>()
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.setData(Uri.parse("package:" + getPackageName()))
            pendingIntent.set(PendingIntent.getBroadcast(context, 0, intent, 0))

            // A currentPlayProgram other than 1 or 2 falls through to the last branch, which plays
            // program 3.
            if (currentPlayProgram == 1) {
                val playSetActivity = getIntent()
                mode = mode1
                var tempSend = all_hz1
                // Run and Pulse take the first space-separated token of the "hz" extra as the
                // frequency. The sweep modes split the "|"-separated all_hz list and start with
                // its first entry.
                if (mode == "Run" || mode == "Pulse") {
                    val str_frequency = playSetActivity.getStringExtra("hz1")!!
                    val mySpliter = " "
                    parts_all = str_frequency.split(mySpliter, ignoreCase = true)
                    // frequency as hex: quotient and remainder of 15625
                    val HzDec = (parts_all[0].toFloat()*1000).toInt()
                    // The frequency is multiplied by 1000 and truncated. The quotient by 15625
                    // becomes a two-digit hex high part and the remainder a four-digit hex low
                    // part. Example: "20" gives 20000, quotient 1 becomes "01", remainder 4375 is
                    // 0x1117, so hzHex is "011117". Likewise "1.5" gives 1500, which becomes "00"
                    // and "05dc", so hzHex is "0005dc".
                    val hex_H = (HzDec / 15625)
                    var hex_Hh = Integer.toString(hex_H,16)
                    // Up to 249999 the quotient is at most 15, a single hex digit, so a leading
                    // zero makes two digits. Larger values already give two digits up to a
                    // quotient of 255.
                    if (HzDec<=249999){
                        hex_Hh = "0"+hex_Hh
                    }
                    // The remainder is below 15625, which is 0x3d09, so the padding below always
                    // produces exactly four hex digits.
                    var hex_L = HzDec % 15625
                    var hex_Ll = Integer.toString(hex_L,16)
                    if (hex_L<=15) hex_Ll = "000"+hex_Ll
                    else if (hex_L<=255) hex_Ll = "00"+hex_Ll
                    else if (hex_L<=4095) hex_Ll = "0"+hex_Ll

                    hzHex = hex_Hh+hex_Ll
                } else if (mode=="Pulse sweep"||mode=="Sweep"){
                    val mySpliter = "|"
                    parts_all = tempSend.split(mySpliter, ignoreCase = true)
                    // frequency as hex: quotient and remainder of 15625
                    var HzDec = (parts_all[0].toFloat()*1000).toInt()
                    // Only exactly 7200 remaining seconds with more than 12 frequencies changes
                    // the step length; for example, 16 entries give 7200 / 16 = 450 s.
                    if(remeanPlayback1==7200)
                        if(parts_all.size>12)
                            secForChangeHz = remeanPlayback1/parts_all.size
                    val hex_H = (HzDec / 15625)
                    var hex_Hh = Integer.toString(hex_H,16)
                    if (HzDec<=249999){
                        hex_Hh = "0"+hex_Hh
                    }
                    var hex_L = HzDec % 15625
                    var hex_Ll = Integer.toString(hex_L,16)
                    if (hex_L<=15) hex_Ll = "000"+hex_Ll
                    else if (hex_L<=255) hex_Ll = "00"+hex_Ll
                    else if (hex_L<=4095) hex_Ll = "0"+hex_Ll
                    hzHex = hex_Hh+hex_Ll
                }

                //volume
                var vol1 = volume1.toFloat()*10
                // The volume is multiplied by 10, then mapped as x × 64 / 10 + 384 and written in
                // hex. "5" gives 704, which is "2c0"; "0" gives 384, "180"; "10" gives 1024,
                // "400". The value is parsed as a Float, so "5.5" is accepted here.
                volumeHEX = Integer.toString((vol1 * 64 / 10 + 384).toInt(), 16)

                // CW/OFF maps to 3, RF/OFF to 1, CW/ON to 7 and RF/ON to 5. Any other combination
                // keeps the previous mode_cwrf. Values 1 and 5 are the ones checkVolume and
                // setVolume act on.
                if (cwrf1=="CW"&&offset1=="OFF") mode_cwrf = 3
                else if (cwrf1=="RF"&&offset1=="OFF") mode_cwrf = 1
                else if (cwrf1=="CW"&&offset1=="ON") mode_cwrf = 7
                else if (cwrf1=="RF"&&offset1=="ON") mode_cwrf = 5

                // Only Run saves history and pushes the settings from this method, and only on the
                // first start after a reset, which fristLoop1 tracks.
                if (mode1 == "Run") {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent.get())
                    }
                    if (fristLoop1==1){
                        fristLoop1 = 0
                        save_Database()
                        // Requires at least five discovered services, so that service index 4
                        // exists.
                        if ((mGattCharacteristics?.size ?: 0) > 4) {
                            val characteristic = mGattCharacteristics!![4][1]
                            val charaProp = characteristic.properties
                            if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                                // Each command runs on its own java.util.Timer thread at 50, 100
                                // and 150 ms: first the frequency "F1 <hzHex>", then the volume "V
                                // <volumeHEX>", then the output mode "M <mode_cwrf>". The gaps
                                // keep them in that order.
                                Timer().schedule(object : TimerTask() {
                                    override fun run() {
                                        mNotifyCharacteristic = characteristic
                                        mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "F1 "+hzHex)
                                    }
                                }, 50)
                                Timer().schedule(object : TimerTask() {
                                    override fun run() {
                                        mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "V "+volumeHEX)
                                    }
                                }, 100)
                                Timer().schedule(object : TimerTask() {
                                    override fun run() {
                                        mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M "+mode_cwrf.toString())
                                    }
                                }, 150)
                            }

                        }
                    }
                    // Counts down program 1's remaining seconds in 1000 ms ticks. The timer also
                    // receives the activity, the alarm objects and the shared total.
                    timerProgram1 = PlayMyprogramPlayProgramaClosure4(this, am, pendingIntent, timeFlag, 1000L * remeanPlayback1, 1000L)
                    timerProgram1.start()
                    timerPlaying = true
                } else if (mode1 == "Pulse") {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent.get())
                    }
                    timerProgram1 = PlayMyprogramPlayProgramaClosure5(this, timeFlag, am, pendingIntent, 1000L * remeanPlayback1, 100L)
                    timerProgram1.start()
                    timerPlaying = true
                } else if (mode1 == "Pulse sweep") {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent.get())
                    }
                    timerProgram1 = PlayMyprogramPlayProgramaClosure6(this, timeFlag, am, pendingIntent, 1000L * remeanPlayback1, 100L)
                    timerProgram1.start()
                } else if (mode1 == "Sweep") {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent.get())
                    }
                    timerProgram1 = PlaybackTimer(this, timeFlag, am, pendingIntent, 1000L * remeanPlayback1, 1000L)
                    timerProgram1.start()
                }
                // For program 1 this line runs whatever mode1 holds, so it also covers Pulse sweep
                // and Sweep, and even a mode that matched no branch and started no timer.
                timerPlaying = true

            }
            else if (currentPlayProgram == 2) {
                // Same steps as program 1, using program 2's fields. Here only the Run and Pulse
                // branches set timerPlaying.
                val playSetActivity = getIntent()
                mode = mode2
                var tempSend = all_hz2
                if (mode == "Run" || mode ==
                    "Pulse") {
                    val str_frequency = playSetActivity.getStringExtra("hz2")!!
                    val mySpliter = " "
                    parts_all = str_frequency.split(mySpliter, ignoreCase = true)
                    // frequency as hex: quotient and remainder of 15625
                    val HzDec = (parts_all[0].toFloat()*1000).toInt()
                    val hex_H = (HzDec / 15625)
                    var hex_Hh = Integer.toString(hex_H,16)
                    if (HzDec<=249999){
                        hex_Hh = "0"+hex_Hh
                    }
                    var hex_L = HzDec % 15625
                    var hex_Ll = Integer.toString(hex_L,16)
                    if (hex_L<=15) hex_Ll = "000"+hex_Ll
                    else if (hex_L<=255) hex_Ll = "00"+hex_Ll
                    else if (hex_L<=4095) hex_Ll = "0"+hex_Ll

                    hzHex = hex_Hh+hex_Ll
                } else if (mode=="Pulse sweep"||mode=="Sweep"){
                    val mySpliter = "|"
                    parts_all = tempSend.split(mySpliter, ignoreCase = true)
                    // frequency as hex: quotient and remainder of 15625
                    var HzDec = (parts_all[0].toFloat()*1000).toInt()
                    if(remeanPlayback2==7200)
                        if(parts_all.size>12)
                            secForChangeHz = remeanPlayback2/parts_all.size
                    val hex_H = (HzDec / 15625)
                    var hex_Hh = Integer.toString(hex_H,16)
                    if (HzDec<=249999){
                        hex_Hh = "0"+hex_Hh
                    }
                    var hex_L = HzDec % 15625
                    var hex_Ll = Integer.toString(hex_L,16)
                    if (hex_L<=15) hex_Ll = "000"+hex_Ll
                    else if (hex_L<=255) hex_Ll = "00"+hex_Ll
                    else if (hex_L<=4095) hex_Ll = "0"+hex_Ll
                    hzHex = hex_Hh+hex_Ll
                }

                //volume
                var vol1 = volume2.toFloat()*10
                volumeHEX = Integer.toString((vol1 * 64 / 10 + 384).toInt(), 16)

                if (cwrf2=="CW"&&offset2=="OFF") mode_cwrf = 3
                else if (cwrf2=="RF"&&offset2=="OFF") mode_cwrf = 1
                else if (cwrf2=="CW"&&offset2=="ON") mode_cwrf = 7
                else if (cwrf2=="RF"&&offset2=="ON") mode_cwrf = 5

                if (mode2 == "Run") {

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent.get())
                    }

                    if (fristLoop2==1){
                        fristLoop2 = 0
                        save_Database()
                        if ((mGattCharacteristics?.size ?: 0) > 4) {
                            val characteristic = mGattCharacteristics!![4][1]
                            val charaProp = characteristic.properties
                            if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                                // Programs 2 and 3 schedule the wake-up alarm a second time before
                                // their commands. Because the PendingIntent is the same, this
                                // replaces the alarm set just above.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent.get())
                                }
                                Timer().schedule(object : TimerTask() {
                                    override fun run() {
                                        mNotifyCharacteristic = characteristic
                                        mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "F1 "+hzHex)

                                    }
                                }, 50)
                                Timer().schedule(object : TimerTask() {
                                    override fun run() {
                                        mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "V "+volumeHEX)
                                    }
                                }, 100)
                                Timer().schedule(object : TimerTask() {
                                    override fun run() {
                                        mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M "+mode_cwrf.toString())
                                    }
                                }, 150)
                            }
                        }
                    }


                    timerProgram2 = PlayMyprogramPlayProgramaClosure11(this, timeFlag, am, pendingIntent, 1000L * remeanPlayback2, 1000L)
                    timerProgram2.start()
                    timerPlaying = true
                } else if (mode2 == "Pulse") {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent.get())
                    }
                    timerProgram2 = PlayMyprogramPlayProgramaClosure12(this, timeFlag, am, pendingIntent, 1000L * remeanPlayback2, 100L)
                    timerProgram2.start()
                    timerPlaying = true
                } else if (mode2 == "Pulse sweep") {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent.get())
                    }
                    timerProgram2 = PlayMyprogramPlayProgramaClosure13(this, timeFlag, am, pendingIntent, 1000L * remeanPlayback2, 100L)
                    timerProgram2.start()
                } else if (mode2 == "Sweep") {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent.get())
                    }
                    timerProgram2 = PlayMyprogramPlayProgramaClosure14(this, timeFlag, am, pendingIntent, 1000L * remeanPlayback2, 1000L)
                    timerProgram2.start()
                }
            }
            else {
                // Program 3 branch, also reached for any currentPlayProgram other than 1 or 2.
                val playSetActivity = getIntent()
                mode = mode3
                var tempSend = all_hz3
                if (mode == "Run" || mode =="Pulse") {
                    val str_frequency = playSetActivity.getStringExtra("hz3")!!
                    val mySpliter = " "
                    parts_all = str_frequency.split(mySpliter, ignoreCase = true)
                    // frequency as hex: quotient and remainder of 15625
                    val HzDec = (parts_all[0].toFloat()*1000).toInt()
                    val hex_H = (HzDec / 15625)
                    var hex_Hh = Integer.toString(hex_H,16)
                    if (HzDec<=249999){
                        hex_Hh = "0"+hex_Hh
                    }
                    var hex_L = HzDec % 15625
                    var hex_Ll = Integer.toString(hex_L,16)
                    if (hex_L<=15) hex_Ll = "000"+hex_Ll
                    else if (hex_L<=255) hex_Ll = "00"+hex_Ll
                    else if (hex_L<=4095) hex_Ll = "0"+hex_Ll

                    hzHex = hex_Hh+hex_Ll
                } else if (mode=="Pulse sweep"||mode=="Sweep"){
                    val mySpliter = "|"
                    parts_all = tempSend.split(mySpliter, ignoreCase = true)
                    // frequency as hex: quotient and remainder of 15625
                    var HzDec = (parts_all[0].toFloat()*1000).toInt()
                    // Same step rule as for program 1: for example, 24 entries with exactly 7200 s
                    // remaining give 300 s per frequency.
                    if(remeanPlayback3==7200)
                        if(parts_all.size>12)
                            secForChangeHz = remeanPlayback3/parts_all.size
                    val hex_H = (HzDec / 15625)
                    var hex_Hh = Integer.toString(hex_H,16)
                    if (HzDec<=249999){
                        hex_Hh = "0"+hex_Hh
                    }
                    var hex_L = HzDec % 15625
                    var hex_Ll = Integer.toString(hex_L,16)
                    if (hex_L<=15) hex_Ll = "000"+hex_Ll
                    else if (hex_L<=255) hex_Ll = "00"+hex_Ll
                    else if (hex_L<=4095) hex_Ll = "0"+hex_Ll
                    hzHex = hex_Hh+hex_Ll
                }

                //volume
                var vol1 = volume3.toFloat()*10
                volumeHEX = Integer.toString((vol1 * 64 / 10 + 384).toInt(), 16)

                if (cwrf3=="CW"&&offset3=="OFF") mode_cwrf = 3
                else if (cwrf3=="RF"&&offset3=="OFF") mode_cwrf = 1
                else if (cwrf3=="CW"&&offset3=="ON") mode_cwrf = 7
                else if (cwrf3=="RF"&&offset3=="ON") mode_cwrf = 5

                if (mode3 == "Run") {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent.get())
                    }
                    if (fristLoop3==1){
                        fristLoop3 = 0
                        save_Database()
                        if ((mGattCharacteristics?.size ?: 0) > 4) {
                            val characteristic = mGattCharacteristics!![4][1]
                            val charaProp = characteristic.properties
                            if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent.get())
                                }
                                Timer().schedule(object : TimerTask() {
                                    override fun run() {
                                        mNotifyCharacteristic = characteristic
                                        mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "F1 "+hzHex)

                                    }
                                }, 50)
                                Timer().schedule(object : TimerTask() {
                                    override fun run() {
                                        mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "V "+volumeHEX)
                                    }
                                }, 100)
                                Timer().schedule(object : TimerTask() {
                                    override fun run() {
                                        mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M "+mode_cwrf.toString())
                                    }
                                }, 150)
                            }
                        }
                    }
                    timerProgram3 = PlayMyprogramPlayProgramaClosure18(this, timeFlag, am, pendingIntent, 1000L * remeanPlayback3, 1000L)
                    timerProgram3.start()
                    timerPlaying = true
                } else if (mode3 == "Pulse") {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent.get())
                    }
                    timerProgram3 = PlayMyprogramPlayProgramaClosure19(this, timeFlag, am, pendingIntent, 1000L * remeanPlayback3, 100L)
                    timerProgram3.start()
                    timerPlaying = true
                } else if (mode3 == "Pulse sweep") {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent.get())
                    }
                    timerProgram3 = PlayMyprogramPlayProgramaClosure20(this, timeFlag, am, pendingIntent, 1000L * remeanPlayback3, 100L)
                    timerProgram3.start()
                } else if (mode3 == "Sweep") {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent.get())
                    }
                    timerProgram3 = PlayMyprogramPlayProgramaClosure21(this, timeFlag, am, pendingIntent, 1000L * remeanPlayback3, 1000L)
                    timerProgram3.start()
                }
            }
        }
    }


    /**
     * Tokens of the current program's frequency string from the last playPrograma call. Because it
     * is lateinit, reading it before the first play throws.
     */
    internal lateinit var parts_all: List<String>
    /**
     * stopAllTimer sets this back to 0.
     */
    var parts_now = 0;
    /**
     * Holds 1, 2 or 3 and selects the fields that playPrograma, save_Database, setVolume,
     * pauseTimer and stopAllTimer use. stopAllTimer sets it back to 1.
     */
    var currentPlayProgram = 1
    var twoProgram = true

    /**
     * Set by pauseTimer and cleared by the Play text button or stopAllTimer. While it is true, a
     * repeated pauseTimer call skips cancelling the timer.
     */
    var isPause = false
    /**
     * In RF modes (mode_cwrf 1 or 5), scales the current program's base volume by band and stores
     * the hex in volumeHEX; other modes leave volumeHEX unchanged. The base is v × 10 × 64 / 10 +
     * 384, taken at 56.25 %, 68.75 %, 81.25 % or 100 % depending on the band, and never below 384.
     * Example with volume "5": the base is 704, so 500 gives 396 ("18c"), 3000 gives 484 ("1e4")
     * and 8000 gives 704 ("2c0").
     */
    fun setVolume(new_volume: Int) {
        if (currentPlayProgram == 1){
            volume = volume1
        }else if (currentPlayProgram == 2){
            volume = volume2
        }else{
            volume = volume3
        }
        // parseInt needs an integer string, whereas playPrograma parses the same fields as Float;
        // here "5.5" throws NumberFormatException.
        val vol_int = Integer.parseInt(volume)
        if((mode_cwrf == 1 || mode_cwrf == 5)) { //RF
            if (new_volume <= 1000) {
                // coerceAtLeast(384) keeps the result at or above the volume-0 value. With volume
                // "0", 384 × 56.25 % is 216, which is raised to 384.
                val newVolume = Integer.toString(
                    ((vol_int*10 * 64 / 10 + 384).toDouble() * 56.25 / 100.0).toInt()
                        .coerceAtLeast(384), 16
                )
                volumeHEX = newVolume
            } else if (new_volume in 1001..5000) {
                val newVolume =Integer.toString(
                    ((vol_int*10 * 64 / 10 + 384).toDouble() * 68.75 / 100.0).toInt()
                        .coerceAtLeast(384), 16
                )
                volumeHEX = newVolume
            } else if (new_volume in 5001..7000) {
                val newVolume =Integer.toString(
                    ((vol_int*10 * 64 / 10 + 384).toDouble() * 81.25 / 100.0).toInt()
                        .coerceAtLeast(384), 16
                )
                volumeHEX = newVolume
            } else if (new_volume >= 7001) {
                volumeHEX = Integer.toString((vol_int*10 * 64 / 10 + 384), 16)

            }
        }
    }




    /**
     * remeanPlayback* hold the seconds left in each program; playbackProgram* keep the full
     * lengths from onCreate, which resets use.
     */
    var remeanPlayback1 = 0
    var playbackProgram1 = 0
    var remeanPlayback2 = 0
    var playbackProgram2 = 0
    var remeanPlayback3 = 0
    var playbackProgram3 = 0
    /**
     * Converts "HH : MM" to seconds: "01 : 30" gives 3600 + 1800 = 5400. A third field is ignored,
     * and a non-numeric field throws NumberFormatException.
     */
    fun playbackToSec(para: String): Int{
        var setSec = 0
        var timeSepa = para.split(" : ")

        setSec = (timeSepa[0].toInt())*3600 + (timeSepa[1].toInt())*60
        return setSec

    }

    /**
     * Copies the current program's settings into the temp_* and *B fields. Only when its record
     * setting is "ON" does it add a HistoryProgram row stamped with the current date and time.
     * timeStar and timeForUpdate are set only on that path, and upDate_DateEnd later uses them to
     * find the row. For a currentPlayProgram outside 1–3, the fields keep their previous values.
     */
    fun save_Database() {
        val data = HistoryProgram()
        if (currentPlayProgram==1) {
            temp_frequency = disease1
            temp_execution_mode = mode1
            temp_execution_mode_hz = hz1
            cwrfB = cwrf1
            timeB = time1
            recodeB = record1
            volumeB = volume1
            offsetB = offset1
        } else if (currentPlayProgram==2) {
            temp_frequency = disease2
            temp_execution_mode = mode2
            temp_execution_mode_hz = hz2
            cwrfB = cwrf2
            timeB = time2
            recodeB = record2
            volumeB = volume2
            offsetB = offset2
        } else if (currentPlayProgram==3) {
            temp_frequency = disease3
            temp_execution_mode = mode3
            temp_execution_mode_hz = hz3
            cwrfB = cwrf3
            timeB = time3
            recodeB = record3
            volumeB = volume3
            offsetB = offset3
        }

        // The comparison is exact, so "on" or any other spelling does not record.
        if (recodeB=="ON") {

            val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy")
            val currentDateandTime: String = simpleDateFormat.format(Date())

            val simpleDateFormatTime = SimpleDateFormat("HH:mm:ss")
            val currentTime: String = simpleDateFormatTime.format(Date())

            timeStar = currentTime
            timeForUpdate = currentDateandTime+"-"+currentTime
            data.programDate = currentDateandTime
            data.programDisease = temp_frequency
            data.programMode = temp_execution_mode
            data.programHz = temp_execution_mode_hz
            data.programCwrf = cwrfB
            data.programTime = timeB
            data.programVolume = volumeB
            data.programOffset = offsetB
            // The end field starts as "start - start", for example "09:15:00 - 09:15:00", until
            // upDate_DateEnd writes the real end time.
            data.programDateEnd = currentTime+" - "+currentTime
            // This is the same "dd.MM.yyyy-HH:mm:ss" string as timeForUpdate, the key that
            // upDate_DateEnd passes to updateAllProgram.
            data.programDateHours = currentDateandTime+"-"+currentTime
            dbHandler!!.addProgram(data)
        }
    }

    /**
     * Rewrites the end of the last recorded row as "<start> - <now>", for example "09:15:00 -
     * 09:45:30", using timeForUpdate as the key. Whether it writes depends on recodeB from the
     * most recent save_Database call.
     */
    fun upDate_DateEnd() {
        val simpleDateFormatTime = SimpleDateFormat("HH:mm:ss")
        val currentTime: String = simpleDateFormatTime.format(Date())
        val dateEndForUpdate = timeStar+" - "+currentTime
        if (recodeB=="ON") dbHandler!!.updateAllProgram(dateEndForUpdate, timeForUpdate)
    }


    /**
     * Formats seconds as "HH : MM : SS" with zero padding: 5400 gives "01 : 30 : 00" and 59 gives
     * "00 : 00 : 59". Hours are not capped, so 90000 gives "25 : 00 : 00".
     */
    fun secToTime(para: Int):String {
        val h = (para / 3600)
        val m = (para%3600)/60
        val s = para%60

        return checkZero(h) + " : " + checkZero(m) + " : " + checkZero(s)
    }

    /**
     * Pads values below 10 with one leading zero; values of 10 or more, such as 125, are returned
     * as they are.
     */
    fun checkZero(para: Int): String {
        if(para<10) return "0"+para
        else return para.toString()
    }
    /**
     * Waits one second and then calls playPrograma, so the timerPlaying guard is checked when the
     * delay ends. This timer replaces loadRun's timer in timeLoadStar.
     */
    fun delayAndPlay() {

        timeLoadStar = object : CountDownTimer(1000, 1000) {
            override fun onTick(milisUntil: Long){

            }
            override fun onFinish() {
                playPrograma()
            }
        }.start()

    }
    /**
     * After 5000 ms, hides the loading animation and shows the Play button. onTick does nothing,
     * so only onFinish has an effect.
     */
    fun loadRun() {

        timeLoadStar = object : CountDownTimer(5000, 1000) {
            override fun onTick(milisUntil: Long){

            }
            override fun onFinish() {

            findViewById<GifImageView>(R.id.btnPlayTxtload).visibility = GifImageView.GONE
                findViewById<Button>(R.id.btnPlayTxt).visibility = Button.VISIBLE
            }
        }.start()

    }
    /**
     * Stops playback completely. It cancels the current program's timer, clears the percentage and
     * progress views, resets the counters and first-start flags, and restores full remaining
     * times. It then returns to program 1, clears isPause and timerPlaying, and sends "M 0" to the
     * device after 250 ms.
     */
    fun stopAllTimer() {
            // These timers are lateinit, so the current program's timer must already have been
            // assigned by playPrograma; otherwise the access throws
            // UninitializedPropertyAccessException.
            if (currentPlayProgram==1){
                timerProgram1.cancel()
            }
            else if (currentPlayProgram==2){
                timerProgram2.cancel()
            }
            else{
                timerProgram3.cancel()
            }
        findViewById<TextView>(R.id.textView422).setText("0%")
        parts_now = 0;
        fristLoop1 = 1
        fristLoop2 = 1
        fristLoop3 = 1
        timersweep1 = 1
        timersweep2 = 1
        timersweep3 = 1

        timerPulseX_1_Mode1 = 1
        timerPulseX_1_Mode2 = 1
        pastPulseX_1_Mode = 1
        playPulseX_1_Mode = 1

        timerPulseX_2_Mode1 = 1
        timerPulseX_2_Mode2 = 1
        pastPulseX_2_Mode = 1
        playPulseX_2_Mode = 1

        timerPulseX_3_Mode1 = 1
        timerPulseX_3_Mode2 = 1
        pastPulseX_3_Mode = 1
        playPulseX_3_Mode = 1
        findViewById<ProgressBar>(R.id.progress1).progress = 0
        findViewById<ProgressBar>(R.id.progress2).progress = 0
        findViewById<ProgressBar>(R.id.progress3).progress = 0
        findViewById<ProgressBar>(R.id.progressPercent).progress = 0


                findViewById<TextView>(R.id.timeText1).setText(text_remaining_time+ " "+secToTime(
                    playbackProgram1
                ))
                findViewById<TextView>(R.id.timeText2).setText(text_remaining_time +" "+secToTime(
                    playbackProgram2
                ))
                findViewById<TextView>(R.id.timeText3).setText(text_remaining_time +" "+secToTime(
                    playbackProgram3
                ))
                // Remaining times go back to the full durations, so the next play starts every
                // program from its beginning.
                remeanPlayback1  = playbackProgram1
                remeanPlayback2  = playbackProgram2
                remeanPlayback3  = playbackProgram3
                currentPlayProgram = 1
                overallPercent = 0
                startSec = 0
                isPause = false
                timerPlaying = false
        // "M 0" is sent after the reset, using the same five-service guard and characteristic
        // [4][1] as the start commands.
        if ((mGattCharacteristics?.size ?: 0) > 4){
            val characteristic = mGattCharacteristics!![4][1]
            val charaProp = characteristic.properties
            if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {

                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        mBluetoothLeService!!.setCharacteristicNotification(
                            characteristic,
                            true,
                            "M 0"
                        )
                    }
                }, 250)
            }
        }

    }


    /**
     * String working copy of the volume. pauseTimer sets it from the current program, and the
     * pause dialog's seek bar overwrites it as the bar moves.
     */
    var volume: String = ""
    /**
     * Name of the current program's mode, set by playPrograma.
     */
    var mode: String = ""
    var language: String = ""
    /**
     * Pauses the current program. On the first call it cancels that program's timer, sets isPause
     * and clears timerPlaying. On every call it sends "M 0" after 200 ms, starts a 600000 ms
     * countdown that sends "M 0" and closes the activity, and shows a non-cancellable dialog with
     * a volume seek bar.
     */
    fun pauseTimer(){

        // On a repeated call while paused, the cancel is skipped, so volume keeps the value the
        // seek bar last set.
        if(!isPause) {
            if (currentPlayProgram == 1) {
                timerProgram1.cancel()
                volume = volume1
            }
            else if (currentPlayProgram == 2) {
                timerProgram2.cancel()
                volume = volume2
            }
            else {
                timerProgram3.cancel()
                volume = volume3
            }
            isPause = true
            timerPlaying = false

        }
        if((mGattCharacteristics?.size ?: 0) > 4){
            val characteristic = mGattCharacteristics!![4][1]
            val charaProp = characteristic.properties
            if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        mBluetoothLeService!!.setCharacteristicNotification(
                            characteristic,
                            true,
                            "M 0"
                        )
                    }
                }, 200)
            }
        }

        // leave the screen after 10 minutes of pause
        timeTenMin = object : CountDownTimer(600000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
            }

            // After 600000 ms, which is ten minutes, "M 0" is sent directly on this thread and the
            // activity finishes.
            override fun onFinish() {
                if((mGattCharacteristics?.size ?: 0) > 4){
                    val characteristic = mGattCharacteristics!![4][1]
                    val charaProp = characteristic.properties
                    if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                        mBluetoothLeService!!.setCharacteristicNotification(
                            characteristic,
                            true,
                            "M 0"
                        )
                    }
                }
                finish()
            }
        }.start()

        val context: Context = this
        val mDialogView = LayoutInflater.from(context).inflate(R.layout.volume_dialog2, null)

        // realTime captures the volume at pause time as an Int for the OK handler, and the seek
        // bar starts at it. parseInt throws if volume is not an integer string.
        val realTime = AtomicReference<Int?>(Integer.parseInt(volume))
        (mDialogView.findViewById<SeekBar>(R.id.seekBar2)).progress = realTime.get()!!

        // Japanese is the default message; "en" swaps in the English text and also sets the title.
        var massege = "10分以上一時停止状態が続くと、実行種類選択画面に戻ります。 \n \nボリューム調整 : "
        val title: String

        if (language=="en"){
            massege = "It will back to home screen if left for 10 min. \n \nVolume adjustment : "
            title = "Pause"
        }
        else {
            title = "一時停止"
        }
        (mDialogView.findViewById<TextView>(R.id.textView22vol)).setText(massege+realTime.get())

        // setCancelable(false) means the dialog closes only through its buttons.
        val  dialog = AlertDialog.Builder(context).setView(mDialogView).setTitle(title).setCancelable(false).show()

        //set event button
        (mDialogView.findViewById<SeekBar>(R.id.seekBar2)).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Updates the message and the volume string on every change, whether or not fromUser
            // is set.
            override fun onProgressChanged(seekBar: SeekBar, progressValue: Int, fromUser: Boolean) {
                mDialogView.findViewById<TextView>(R.id.textView22vol).text = massege+progressValue.toString()
                volume = progressValue.toString()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        (mDialogView.findViewById<Button>(R.id.dialogOKBtn)).setOnClickListener(PlayMyprogramPauseTimerClosure4(this, realTime, dialog))

        // Button texts are set only for "en" and "jp"; any other language keeps the layout text.
        if (language=="en"){
            (mDialogView.findViewById<Button>(R.id.dialogBACKBtn)).setText("EXECUTION TYPE \nSELECTION")
            (mDialogView.findViewById<Button>(R.id.dialogOKBtn)).text = "Play"
        }
        else if (language=="jp"){
            (mDialogView.findViewById<Button>(R.id.dialogBACKBtn)).setText("実行種類の選択")
            (mDialogView.findViewById<Button>(R.id.dialogOKBtn)).text = "再生"
        }
        (mDialogView.findViewById<Button>(R.id.dialogBACKBtn)).setOnClickListener(object : android.view.View.OnClickListener {
            // Leaves the activity; onDestroy then cancels the timers it finds, including the
            // ten-minute countdown.
            override fun onClick(view: android.view.View) {
                finish()
                finish()
            }
        })

    }

    /**
     * Registers the GATT receiver, first undoing any registration left by onPause, and asks a
     * bound service to reconnect to the same address. The result is only logged.
     */
    override fun onResume() {
        super.onResume()
        if (receiverOnPause) unregisterReceiver(mGattUpdateReceiver)
        receiverOnPause = false
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter())
        if (mBluetoothLeService != null) {
            val result = mBluetoothLeService!!.connect(mDeviceAddress)
            Log.d(TAG, "Connect request result=" + result)
        }
    }

    /**
     * Unregisters the receiver. Until services have been discovered, it registers the receiver
     * again so that discovery can still fill mGattCharacteristics while the activity is paused,
     * and receiverOnPause records this.
     */
    override fun onPause() {
        super.onPause()
        unregisterReceiver(mGattUpdateReceiver)
        if (alreadyConnected==0){
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter())
            receiverOnPause = true
        }
    }

    /**
     * Cancels every timer that exists, unregisters the receiver if onPause left it registered, and
     * unbinds the service.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::timerProgram1.isInitialized) timerProgram1.cancel()
        if (::timerProgram2.isInitialized) timerProgram2.cancel()
        if (::timerProgram3.isInitialized) timerProgram3.cancel()
        if (::timeTenMin.isInitialized) timeTenMin.cancel()
        timeLoadStar?.cancel()
        if (receiverOnPause) unregisterReceiver(mGattUpdateReceiver)
        unbindService(mServiceConnection)
        mBluetoothLeService = null
    }

    /**
     * Shows connect when disconnected and disconnect when connected. invalidateOptionsMenu in the
     * receiver rebuilds the menu after each change.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.gatt_services, menu)
        if (mConnected) {
            val menuItem: MenuItem = menu.findItem(R.id.menu_connect)
            menuItem.isVisible = false
            val menuItem2: MenuItem = menu.findItem(R.id.menu_disconnect)
            menuItem2.isVisible = true
        } else {
            val menuItem: MenuItem = menu.findItem(R.id.menu_connect)
            menuItem.isVisible = true
            val menuItem2: MenuItem = menu.findItem(R.id.menu_disconnect)
            menuItem2.isVisible = false
        }

        return true
    }

    /**
     * Home behaves like Back. Connect and disconnect go to the bound service through !!, so they
     * require the service to be bound.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.menu_connect -> {
                mBluetoothLeService!!.connect(mDeviceAddress)
                return true
            }
            R.id.menu_disconnect -> {
                mBluetoothLeService!!.disconnect()
                return true
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Posts the update to the UI thread, so the status text can be set from whichever thread calls
     * this method.
     */
    private fun updateConnectionState(resourceId: Int) {
        runOnUiThread(object : Runnable {
            override fun run() {
                mConnectionState!!.setText(resourceId)
            }
        })
    }

    /**
     * null data is ignored, and the previous text stays.
     */
    private fun displayData(data: String?) {
        if (data != null) {
            mDataField!!.setText(data)
        }
    }

    /**
     * Builds the display adapter and mGattCharacteristics in the same pass, so list positions
     * match the [service][characteristic] indexes. Names come from SampleGattAttributes.lookup,
     * with the unknown-name strings as fallback. A null list returns early and keeps the old
     * characteristics.
     */
    private fun displayGattServices(gattServices: List<BluetoothGattService>?) {
        if (gattServices == null) return
        var uuid: String? = null
        val unknownServiceString = resources.getString(R.string.unknown_service)
        val unknownCharaString = resources.getString(R.string.unknown_characteristic)
        val gattServiceData = ArrayList<HashMap<String, String>>()
        val gattCharacteristicData = ArrayList<ArrayList<HashMap<String, String>>>()
        // A new list is created on each discovery, so indexes such as [4][1] always refer to the
        // latest discovery.
        mGattCharacteristics = ArrayList()
        for (gattService in gattServices) {
            val currentServiceData = HashMap<String, String>()
            uuid = gattService.uuid.toString()
            println(uuid)
            currentServiceData[LIST_NAME] = SampleGattAttributes.lookup(uuid, unknownServiceString)
            currentServiceData[LIST_UUID] = uuid
            gattServiceData.add(currentServiceData)
            val gattCharacteristicGroupData = ArrayList<HashMap<String, String>>()
            val gattCharacteristics = gattService.characteristics
            val charas = ArrayList<BluetoothGattCharacteristic>()
            for (gattCharacteristic in gattCharacteristics) {
                charas.add(gattCharacteristic)
                val currentCharaData: MutableMap<String, String> = HashMap()

                uuid = gattCharacteristic.uuid.toString()
                println(uuid)
                println(currentCharaData)
                currentCharaData[LIST_NAME] =
                    SampleGattAttributes.lookup(uuid, unknownCharaString)
                currentCharaData[LIST_UUID] = uuid
                gattCharacteristicGroupData.add(currentCharaData as HashMap<String, String>)
            }
            mGattCharacteristics!!.add(charas)
            gattCharacteristicData.add(gattCharacteristicGroupData)
        }
        val gattServiceAdapter = SimpleExpandableListAdapter(
            this,
            gattServiceData,
            android.R.layout.simple_expandable_list_item_2,
            arrayOf(LIST_NAME, LIST_UUID), intArrayOf(android.R.id.text1, android.R.id.text2),
            gattCharacteristicData,
            android.R.layout.simple_expandable_list_item_2,
            arrayOf(LIST_NAME, LIST_UUID), intArrayOf(android.R.id.text1, android.R.id.text2)
        )
        mGattServicesList!!.setAdapter(gattServiceAdapter)
    }

    /**
     * Keys for the device extras read in onCreate, plus the filter for the four broadcasts that
     * mGattUpdateReceiver handles.
     */
    companion object {
        private val TAG = PlayMyprogram::class.java.simpleName

        @JvmField
        var EXTRAS_DEVICE_NAME: String = "DEVICE_NAME"

        @JvmField
        var EXTRAS_DEVICE_ADDRESS: String = "DEVICE_ADDRESS"

        private fun makeGattUpdateIntentFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED)
            intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED)
            intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED)
            intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE)
            return intentFilter
        }
    }

}
