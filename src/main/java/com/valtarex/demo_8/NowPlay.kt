/*
 * Runs one playback session on a Bluetooth LE device. onCreate reads the chosen program from the
 * launching intent, turns its frequency and volume into hex command strings and a numeric CW/RF
 * mode, and binds BluetoothLeService. The broadcast receiver tracks the connection, and when
 * services are discovered it fills mGattCharacteristics, which play() indexes to send "F1", "V"
 * and "M" commands. play() either runs its own CountDownTimer for Run or passes this activity to
 * PulseTimer, SweepTimer or PulseSweepTimer, which share its public fields. When recording is on,
 * a history row is saved at the first Run start and its end time is filled in at finish.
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
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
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
import android.widget.SimpleExpandableListAdapter
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.valtarex.demo_8.db.DatabaseHandler
import com.valtarex.demo_8.model.HistoryProgram

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.JvmField

import pl.droidsonroids.gif.GifImageView

/**
 * Many fields are public or internal because the timer and click-listener classes built with
 * `this` read and write them. The "X" defaults remain until onCreate copies the intent extras into
 * them.
 */
@Suppress("DEPRECATION", "UNCHECKED_CAST", "UNUSED", "UNUSED_VARIABLE")
class NowPlay : AppCompatActivity() {
    private var mDeviceName: String? = null
    private var mDeviceAddress: String? = null
    private var mGattServicesList: ExpandableListView? = null
    /**
     * This is null until onServiceConnected runs, and null again after onServiceDisconnected or
     * onDestroy. Every use of `!!` below therefore depends on the binding being live.
     */
    internal var mBluetoothLeService: BluetoothLeService? = null
    /**
     * Outer index is the service position and inner index is the characteristic position, both in
     * the order displayGattServices received them. play() reads entry [4][1], so commands are sent
     * only once at least five services have been discovered.
     */
    internal var mGattCharacteristics = java.util.ArrayList<java.util.ArrayList<BluetoothGattCharacteristic>>()
    private var mConnected = false

    private var timerLengthSeconds: Long = 0
    /**
     * This is the single source for the countdown. It starts as HR*3600 + MIN*60, the running
     * timer lowers it every tick, and each new timer in play() starts from it, so a restarted
     * timer continues from where the last one stopped.
     */
    internal var secondsRemaining: Long = 0

    /**
     * This is assigned only inside play(). Reading it before the first play() throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var timer:CountDownTimer
    private var timeLoadStar:CountDownTimer? = null

    private var mConnectionState: TextView? = null
    private var mDataField: TextView? = null
    private val LIST_NAME = "NAME"
    private val LIST_UUID = "UUID"
    /**
     * Raw "VOLUME" extra. setVolume calls toInt() on it, so it must hold a whole number there.
     */
    var volume = ""
    var volumeHEX = "0"
    var hzHex = "0"

    var mode = ""
    /**
     * Device mode code sent as "M n". It comes from the CW/RF and offset extras in onCreate:
     * CW/OFF=3, RF/OFF=1, CW/ON=7, RF/ON=5. Any other pair leaves it at 0, and setVolume and
     * checkVolume act only for 1 and 5.
     */
    var mode_cwrf = 0
    var timersweep = 1
    internal lateinit var timeTenMin:CountDownTimer

    /**
     * Position in parts_all of the frequency now playing. onCreate sets it to 0 for the sweep
     * modes.
     */
    var parts_now = 0
    /**
     * Frequencies split from the intent: by spaces from Execution_Hz for Run and Pulse, or by "|"
     * from Execution_AllHz for the sweep modes. It is assigned only in those four mode branches.
     */
    internal lateinit var parts_all : List<String>

    var timerPulseSweepMode1 = 1
    var timerPulseSweepMode2 = 1
    var pastPulseSweepMode = 1
    var playPulseSweepMode = 1

    var timerPulseXMode1 = 1
    var timerPulseXMode2 = 1
    var pastPulseXMode = 1
    var playPulseXMode = 1

    var language = ""
    var dbHandler: DatabaseHandler ?= null

    var temp_frequency = "X"
    var temp_execution_mode = "X"
    var temp_execution_mode_hz = "X"
    var cwrfB = "X"
    var timeB = "X"
    var recode = "X"
    var volumeB = "X"
    var offsetB = "X"
    var timeForUpdate = "X"
    var timeStar = "X"
    /**
     * Volume tier last reported by checkVolume, from 1 to 4. The initial 0 matches no tier, so the
     * first check in an RF mode always returns true.
     */
    var status_volume = 0

    /**
     * Seconds between frequency changes. It defaults to 600 and is recomputed in onCreate only for
     * two-hour runs with more than twelve frequencies.
     */
    var secForChangeHz = 600
    var isPause = false
    /**
     * Set to 1 until the first Run start. It makes the history save and the first command burst
     * happen once per activity, not on every restart.
     */
    var fristLoop = 1

    private val mServiceConnection = object : ServiceConnection {

        // If initialize() fails the activity finishes. Otherwise it connects at once to the
        // address taken from the intent, which is already set because bindService is called after
        // those extras are read.
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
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
     * Registered in onResume and unregistered in onPause, so connection and data events are
     * handled only while this screen is in the foreground. Each branch matches one action in
     * makeGattUpdateIntentFilter.
     */
    private val mGattUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothLeService.ACTION_GATT_CONNECTED == action) {
                mConnected = true
                updateConnectionState(R.string.connected)
                // This rebuilds the menu so onCreateOptionsMenu can swap the connect and
                // disconnect items to match mConnected.
                invalidateOptionsMenu()
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED == action) {
                mConnected = false
                updateConnectionState(R.string.disconnected)
                invalidateOptionsMenu()
                clearUI()
            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED == action) {
                // This is the only path that fills mGattCharacteristics, which play() depends on.
                displayGattServices(mBluetoothLeService!!.supportedGattServices)
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE == action) {
                displayData(intent.getStringExtra(BluetoothLeService.EXTRA_DATA))
            }
        }
    }

    internal var mNotifyCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Recomputes volumeHEX for the RF modes (mode_cwrf 1 or 5) from the stored volume, scaled by
     * the tier of volumeSetter. Tiers are ≤1000 ×0.5625, ≤5000 ×0.6875, ≤7000 ×0.8125, and above
     * that unscaled, with a floor of 384. Example: volume "10" gives hzvol 100, base 100*64/10+384
     * = 1024, and volumeSetter 800 gives 1024*0.5625 = 576 = "240". Other modes leave volumeHEX
     * unchanged. The tier limits match checkVolume.
     */
    fun setVolume(volumeSetter: Int){
        val hzvol = volume.toInt()*10
        if(mode_cwrf == 1 || mode_cwrf == 5){
            if(volumeSetter<=1000){
                volumeHEX = ((hzvol*64/10) + 384).toDouble().times(56.25.div(100)).toInt().let{if(it<384) 384 else it}.toString(16)
            }else if(volumeSetter<=5000){
                volumeHEX = ((hzvol*64/10) + 384).toDouble().times(68.75.div(100)).toInt().let{if(it<384) 384 else it}.toString(16)
            }else if(volumeSetter<=7000){
                volumeHEX = ((hzvol*64/10) + 384).toDouble().times(81.25.div(100)).toInt().let{if(it<384) 384 else it}.toString(16)
            }else{
                volumeHEX = ((hzvol*64/10) + 384).toString(16)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_now_play)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        dbHandler = DatabaseHandler(this)
        // Starts the five-second delay before PLAY appears. That delay is fixed and does not
        // depend on the connection state.
        loadRun()
        val data = intent
        language = data.getStringExtra("LANGUAGE")
        set_language()
        mode = data.getStringExtra("Execution")
        val Execution_AllHz = data.getStringExtra("Execution_AllHz")
        // Frequency in thousandths, sent as hex of the 15625-step count followed by the 4-digit hex remainder
        if (mode == "Run" || mode == "Pulse"){
            val Execution_Hz = data.getStringExtra("Execution_Hz")
            // Only the first space-separated token is converted. Example with "440": hz1 = 440000,
            // 440000/15625 = 28 gives "1c" (no pad because above 249999), and the remainder 2500
            // gives "9c4", padded to "09c4", so HzHex = "1c09c4".
            parts_all = Execution_Hz.split(" ", ignoreCase = true)
            val hz0 = parts_all[0]
            val hz1 = (hz0.toFloat() * 1000).toInt()
            var hz2 = (hz1 / 15625).toString(16)
            // A quotient of 15 or less is one hex digit. 249999/15625 is 15, so this pad keeps the
            // high part at two digits.
            if(hz1<=249999){
                hz2 = "0$hz2"
            }
            val hz3 = hz1 % 15625
            var hz4 = hz3.toString(16)
            if(hz3<=15){
                hz4 = "000$hz4"
            }else if(hz3<=255){
                hz4 = "00$hz4"
            }else if(hz3<=4095){
                hz4 = "0$hz4"
            }
            hzHex = hz2+hz4
        }else if(mode == "Pulse sweep"|| mode == "Sweep"){
            // The sweep modes start at the first "|" entry with the same hex encoding as Run and
            // Pulse. Example "10": hz1 = 10000 gives quotient "0", padded to "00", and remainder
            // 10000 is "2710", needing no pad, so HzHex = "002710".
            parts_all = Execution_AllHz.split("|", ignoreCase = true)
            val hz0 = parts_all[0]
            parts_now = 0
            val hz1 = (hz0.toFloat() * 1000).toInt()
            var hz2 = (hz1 / 15625).toString(16)
            if(hz1<=249999){
                hz2 = "0$hz2"
            }
            val hz3 = hz1 % 15625
            var hz4 = hz3.toString(16)
            if(hz3<=15){
                hz4 = "000$hz4"
            }else if(hz3<=255){
                hz4 = "00$hz4"
            }else if(hz3<=4095){
                hz4 = "0$hz4"
            }
            hzHex = hz2+hz4
        }
        val Frequency_Selectionv = data.getStringExtra("Frequency_Selectionv")
        // Prefixing "" turns a missing extra into the text "null" rather than passing null to the
        // view.
        findViewById<TextView>(R.id.textView36).text = "" + Frequency_Selectionv

        findViewById<TextView>(R.id.textView37).text = "" + mode
        if(mode == "Run" && language == "jp"){
            findViewById<TextView>(R.id.textView37).text = "ラン"
        }else if(mode == "Pulse" && language == "jp"){
            findViewById<TextView>(R.id.textView37).text = "パルス"
        }else if(mode == "Pulse sweep" && language == "jp"){
            findViewById<TextView>(R.id.textView37).text = "パルススイープ"
        }else if(mode == "Sweep" && language == "jp"){
            findViewById<TextView>(R.id.textView37).text = "スイープ"
        }
        val cwrf = data.getStringExtra("CWRF")
        findViewById<TextView>(R.id.textView38).text = "" + cwrf
        val time = data.getStringExtra("TIME")
        val timePlit = time.split(" : ")
        // TIME must contain " : " at least once. Otherwise timePlit[1] throws, and only the first
        // two parts are shown.
        findViewById<TextView>(R.id.textView39).text = timePlit[0] + " : " + timePlit[1]
        val recode = data.getStringExtra("RECODE")
        findViewById<TextView>(R.id.textView40).text = "" + recode
        val vol = data.getStringExtra("VOLUME")
        findViewById<TextView>(R.id.textView46).text = "" + vol
        val offset = data.getStringExtra("OFFSET")
        findViewById<TextView>(R.id.textView48).text = "" + offset

        temp_frequency = intent.getStringExtra("Frequency_Selectionv")
        temp_execution_mode = intent.getStringExtra("Execution")
        temp_execution_mode_hz = intent.getStringExtra("Execution_Hz")
        cwrfB = intent.getStringExtra("CWRF")
        timeB = intent.getStringExtra("TIME")
        // `this.` is needed here because the local val recode above shadows the field, and
        // save_Database reads the field.
        this.recode = intent.getStringExtra("RECODE")
        volumeB = intent.getStringExtra("VOLUME")
        offsetB = intent.getStringExtra("OFFSET")
        // Offset labels are replaced only for "en" and "jp". Any other language keeps the raw
        // ON/OFF value set above.
        if(offsetB == "ON" && language == "en" ){
            findViewById<TextView>(R.id.textView48).text = "+SIDE"
        }else if(offsetB == "OFF" && language == "en" ){
            findViewById<TextView>(R.id.textView48).text = "±SIDE"
        }else if(offsetB == "ON" && language == "jp" ){
            findViewById<TextView>(R.id.textView48).text = "＋側"
        }else if(offsetB == "OFF" && language == "jp" ){
            findViewById<TextView>(R.id.textView48).text = "±側"
        }

        volume = data.getStringExtra("VOLUME")
        // Default volume command before any tier scaling. Example: "5" gives 5*10*64/10 + 384 =
        // 704, which is "2c0".
        volumeHEX = (volume.toFloat() *10*64/10 + 384).toInt().toString(16)
        // HR and MIN must be integer strings, since toInt() throws on anything else. They are
        // reused by the start and stop listeners below.
        val hr = data.getStringExtra("HR").toInt()
        val min = data.getStringExtra("MIN").toInt()

        set_event_dialogVolume()

        val intent = intent

        mDeviceName = intent.getStringExtra(EXTRAS_DEVICE_NAME)
        mDeviceAddress = intent.getStringExtra(EXTRAS_DEVICE_ADDRESS)

        (findViewById<View>(R.id.device_address) as TextView).text = mDeviceAddress
        mGattServicesList = findViewById<View>(R.id.gatt_services_list1) as ExpandableListView
        mConnectionState = findViewById<View>(R.id.connection_state) as TextView
        mDataField = findViewById<View>(R.id.data_value) as TextView

        if (cwrf == "CW" && offset == "OFF" ) {
            mode_cwrf = 3
        }else if (cwrf == "RF" && offset == "OFF"){
            mode_cwrf = 1
        }else if (cwrf == "CW" && offset == "ON" ) {
            mode_cwrf = 7
        }else if (cwrf == "RF" && offset == "ON"){
            mode_cwrf = 5
        }
        // Example: HR 2, MIN 0 gives 7200. If there are 16 frequencies, secForChangeHz becomes
        // 7200/16 = 450. This path reads parts_all, so for a two-hour timer the mode must be one
        // of the four handled above.
        secondsRemaining = ((hr *60*60) + (min*60)).toLong()
        if(secondsRemaining.toInt() == (2*60*60)){
            if(parts_all.size>12){
                secForChangeHz = secondsRemaining.toInt()/parts_all.size
            }
        }

        val gattServiceIntent = Intent(this, BluetoothLeService::class.java)
        bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE)

        (findViewById<View>(R.id.fab_start) as Button).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                findViewById<LinearLayout>(R.id.fab_pause0).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.fab_pause).setVisibility(View.VISIBLE)
                // Pressing start after a pause cancels timeTenMin before playback resumes, and
                // clears the pause flag so the next start does not cancel it again.
                if(isPause) {
                    timeTenMin.cancel()
                    isPause = false
                }
                // The progress range is always the full programmed length, while play() counts
                // down from secondsRemaining. After a pause the bar therefore continues from the
                // elapsed part.
                timerLengthSeconds = ((hr *60*60) + (min*60)).toLong()
                findViewById<ProgressBar>(R.id.progressBar).setMax(timerLengthSeconds.toInt())
                play()
            }
        })

        (findViewById<View>(R.id.fab_stop)as ImageView).setOnClickListener(NowPlayOnCreateClosure2(this, AtomicReference(hr), AtomicReference(min)))

        findViewById<LinearLayout>(R.id.fab_pause0).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<Button>(R.id.Back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

    }


    /**
     * Creates a new countdown from secondsRemaining on every call, then swaps the start button for
     * the stop button. Run is handled inline. The other three modes pass this activity, the alarm
     * manager, the pending intent and the remaining milliseconds to their own timer classes, with
     * 100 ms ticks for the pulse modes and 1 s for Sweep.
     */
    fun play(){
        val am: AlarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intentAl = Intent().apply {
            action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            data = Uri.parse("package:" + packageName)
        }
        // The broadcast PendingIntent wraps intentAl and is passed to every alarm below and to the
        // mode timers.
        val pendingIntent: PendingIntent = intentAl.let { intent ->
            PendingIntent.getBroadcast(this, 0, intent, 0)
        }
        if(mode == "Run"){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setAndAllowWhileIdle exists only from API 23, so older devices skip the alarm.
                // It schedules a one-shot wake-up broadcast one second ahead that may fire in idle
                // mode.
                am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+1000, pendingIntent)
            }
            if(fristLoop == 1){
                fristLoop = 0
                save_Database()
                if (mGattCharacteristics.size > 4) {
                    // Fixed position: fifth discovered service, second characteristic. If
                    // discovery found fewer, nothing is sent.
                    val characteristic = mGattCharacteristics[4][1]
                    val charaProp = characteristic.properties
                    if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+1000, pendingIntent)
                        }
                        // The three commands go out on separate Timer threads at 50, 100 and 150
                        // ms, so frequency, volume and mode are sent in that order and not at the
                        // same moment. Each task reads HzHex, volumeHEX and mode_cwrf when it
                        // runs, not when it is scheduled.
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                mNotifyCharacteristic = characteristic
                                mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "F1 $hzHex")
                            }
                        }, 50)
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "V $volumeHEX")
                            }
                        }, 100)
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M $mode_cwrf")
                            }
                        }, 150)
                    }
                }
            }
            timer = object : CountDownTimer(secondsRemaining*1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Storing the remaining whole seconds lets a later play() restart from this
                    // point.
                    secondsRemaining = millisUntilFinished / 1000
                    updateCountdownUI()
                }

                override fun onFinish() {
                    findViewById<LinearLayout>(R.id.fab_pause0).setVisibility(View.GONE)
                    findViewById<LinearLayout>(R.id.fab_pause).setVisibility(View.GONE)
                    findViewById<LinearLayout>(R.id.fab_pause2).setVisibility(View.GONE)
                    findViewById<LinearLayout>(R.id.linearBack).setVisibility(View.VISIBLE)
                    val textViewTime = findViewById<View>(R.id.textView44) as TextView
                    textViewTime.text = "00:00"
                    if(mGattCharacteristics.size > 4) {
                        val characteristic = mGattCharacteristics[4][1]
                        val charaProp = characteristic.properties
                        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                            // "M 0" is sent when the countdown ends. No other path in this method
                            // sends it.
                            mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M 0")
                        }
                    }
                    // The history row is updated even when recording is off. In that case
                    // timeForUpdate is still "X".
                    upDate_DateEnd()
                }
            }.start()
        }else if(mode == "Pulse"){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+1000, pendingIntent)
            }
            timer = NowPlayPlayClosure5(this, am, AtomicReference(pendingIntent), secondsRemaining*1000, 100).start()
        }else if(mode == "Sweep"){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+1000, pendingIntent)
            }
            timer = NowPlayPlayClosure6(this, am, AtomicReference(pendingIntent), secondsRemaining*1000, 1000).start()
        }else if(mode == "Pulse sweep"){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+1000, pendingIntent)
            }
            timer = NowPlayPlayClosure7(this, am, AtomicReference(pendingIntent), secondsRemaining*1000, 100).start()
        }
        findViewById<ImageView>(R.id.fab_stop).setVisibility(View.VISIBLE)
        findViewById<Button>(R.id.fab_start).setVisibility(View.GONE)

    }

    /**
     * Returns true only when volume_st moves into a different RF tier than the last call, and
     * records the new tier. The caller can then recompute volumeHEX only on a change. Example: 900
     * returns true (tier 1), 950 returns false, and 1200 returns true (tier 2). Non-RF modes
     * always return false.
     */
    fun checkVolume(volume_st:Int) :Boolean{
        if(mode_cwrf == 1 || mode_cwrf == 5){
            if(volume_st<=1000 && status_volume != 1) {
                status_volume = 1
                return true
            }else if(volume_st<=5000 && volume_st>=1001 && status_volume != 2){
                status_volume = 2
                return true
            }else if(volume_st<=7000 && volume_st>=5001 && status_volume != 3){
                status_volume = 3
                return true
            }else if(volume_st>=7001 && status_volume != 4){
                status_volume = 4
                return true
            }else{
                return false
            }
        }else{
            return false
        }

    }

    /**
     * Fills static labels for "en" or "jp". Any other value leaves the layout texts unchanged.
     */
    fun set_language(){
        if (language == "en"){
            findViewById<TextView>(R.id.textView01).text = "Now Playing"
            findViewById<TextView>(R.id.textView31).text = "Contents of playback"
            findViewById<TextView>(R.id.textView32).text = "Execution mode"
            findViewById<TextView>(R.id.textView33).text = "CW/RF"
            findViewById<TextView>(R.id.textView34).text = "Timer"
            findViewById<TextView>(R.id.textView35).text = "Record in calendar"
            findViewById<TextView>(R.id.textView45).text = "Volume"
            findViewById<TextView>(R.id.textView47).text = "Frequency domain"
            findViewById<TextView>(R.id.backtomain).text = "Execution type selection"
            findViewById<TextView>(R.id.textView43).text = "remaining time"
            findViewById<TextView>(R.id.textView41).text = "Volume adjustment"
            findViewById<Button>(R.id.fab_start).text = "PLAY"
        }else if (language == "jp"){
            findViewById<TextView>(R.id.textView01).text = "実行中"
            findViewById<TextView>(R.id.textView31).text = "再生内容"
            findViewById<TextView>(R.id.textView32).text = "実行モード"
            findViewById<TextView>(R.id.textView33).text = "CW/RF"
            findViewById<TextView>(R.id.textView34).text = "タイマー"
            findViewById<TextView>(R.id.textView35).text = "記録"
            findViewById<TextView>(R.id.textView45).text = "ボリューム"
            findViewById<TextView>(R.id.textView47).text = "波形振幅領域"
            findViewById<TextView>(R.id.backtomain).text = "実行種類の選択"
            findViewById<TextView>(R.id.textView43).text = "残り時間"
            findViewById<TextView>(R.id.textView41).text = "ボリューム調整"
            findViewById<Button>(R.id.fab_start).text = "再生"
        }
    }

    /**
     * secondsRemaining is split into whole hours, the minutes within the hour (held in `sec`) and
     * the leftover seconds, each padded to two digits. Example: 3725 gives hour 1, min 62, sec
     * "02" and sec2 5, shown as "1:02:05". The bar and percentage show elapsed time. If
     * timerLengthSeconds is 0, the float division is NaN, whose toInt() is 0.
     */
    internal fun updateCountdownUI() {
        val hour = (secondsRemaining/60)/60
        val min = secondsRemaining/60
        var sec = (min%60).toString()
        val sec2 = (secondsRemaining-(min*60)).toString()
        if(sec.length!=2){
            sec = "0"+sec
        }
        val sec2s = if(sec2.length!=2) "0"+sec2 else sec2
        val textViewTime = findViewById<View>(R.id.textView44) as TextView
        textViewTime.text = "$hour:$sec:$sec2s"
        findViewById<ProgressBar>(R.id.progressBar).setProgress((timerLengthSeconds - secondsRemaining).toInt())
        val percent = (((timerLengthSeconds - secondsRemaining).toFloat()/timerLengthSeconds.toFloat())*100).toInt()
        (findViewById<TextView>(R.id.textView42)).text = "$percent%"
    }

    private fun set_event_dialogVolume() {
        (findViewById<View>(R.id.fab_pause) as LinearLayout).setOnClickListener(NowPlaySetEventDialogVolumeClosure(this))
    }

    private fun clearUI() {
        // The cast picks the ExpandableListAdapter overload of setAdapter for null.
        mGattServicesList!!.setAdapter(null as ExpandableListAdapter?)
        mDataField!!.setText(R.string.no_data)
    }

    override fun onResume() {
        super.onResume()
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter())
        if (mBluetoothLeService != null) {
            // After a return to the foreground this reconnects to the same address. The service
            // stays bound until onDestroy.
            val result = mBluetoothLeService!!.connect(mDeviceAddress)
            Log.d(TAG, "Connect request result=" + result)
        }
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(mGattUpdateReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding here matches the bindService call in onCreate. The countdowns stop with the
        // screen, so none of them sends or finishes on it afterwards.
        unbindService(mServiceConnection)
        mBluetoothLeService = null
        timeLoadStar?.cancel()
        if (::timer.isInitialized) timer.cancel()
        if (::timeTenMin.isInitialized) timeTenMin.cancel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.gatt_services, menu)
        if (mConnected) {
            menu.findItem(R.id.menu_connect).isVisible = false
            menu.findItem(R.id.menu_disconnect).isVisible = true
        } else {
            menu.findItem(R.id.menu_connect).isVisible = true
            menu.findItem(R.id.menu_disconnect).isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_connect -> {
                mBluetoothLeService!!.connect(mDeviceAddress)
                return true
            }
            R.id.menu_disconnect -> {
                mBluetoothLeService!!.disconnect()
                return true
            }
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updateConnectionState(resourceId: Int) {
        runOnUiThread { mConnectionState!!.setText(resourceId) }
    }

    /**
     * Null payloads are ignored, so the field keeps the last value.
     */
    private fun displayData(data: String?) {
        if (data != null) {
            mDataField!!.text = data
        }
    }

    /**
     * Rebuilds mGattCharacteristics from scratch in the order given. A null list returns early and
     * leaves the previous entries in place. Each service becomes a group row and its
     * characteristics become child rows, named by SampleGattAttributes.lookup or the "unknown"
     * strings.
     */
    private fun displayGattServices(gattServices: List<BluetoothGattService>?) {
        if (gattServices == null) return
        var uuid: String?
        val unknownServiceString = resources.getString(R.string.unknown_service)
        val unknownCharaString = resources.getString(R.string.unknown_characteristic)
        val gattServiceData = java.util.ArrayList<HashMap<String, String>>()
        val gattCharacteristicData = java.util.ArrayList<java.util.ArrayList<HashMap<String, String>>>()
        mGattCharacteristics = java.util.ArrayList()

        // Loops through available GATT Services.
        for (gattService in gattServices) {
            val currentServiceData = HashMap<String, String>()
            uuid = gattService.uuid.toString()
            println(uuid)
            currentServiceData[LIST_NAME] = SampleGattAttributes.lookup(uuid, unknownServiceString)
            currentServiceData[LIST_UUID] = uuid
            gattServiceData.add(currentServiceData)

            val gattCharacteristicGroupData = java.util.ArrayList<HashMap<String, String>>()
            val gattCharacteristics = gattService.characteristics
            val charas = java.util.ArrayList<BluetoothGattCharacteristic>()

            // Loops through available Characteristics.
            for (gattCharacteristic in gattCharacteristics) {
                charas.add(gattCharacteristic)
                val currentCharaData = HashMap<String, String>()
                uuid = gattCharacteristic.uuid.toString()
                println(uuid)
                println(currentCharaData)
                currentCharaData[LIST_NAME] = SampleGattAttributes.lookup(uuid, unknownCharaString)
                currentCharaData[LIST_UUID] = uuid
                gattCharacteristicGroupData.add(currentCharaData)

            }
            // Services and characteristic lists are added at the same time, so index i in
            // mGattCharacteristics and in gattCharacteristicData refers to the same service.
            mGattCharacteristics.add(charas)
            gattCharacteristicData.add(gattCharacteristicGroupData)
        }

        val gattServiceAdapter = SimpleExpandableListAdapter(
                this,
                gattServiceData,
                android.R.layout.simple_expandable_list_item_2,
                arrayOf(LIST_NAME, LIST_UUID),
                intArrayOf(android.R.id.text1, android.R.id.text2),
                gattCharacteristicData,
                android.R.layout.simple_expandable_list_item_2,
                arrayOf(LIST_NAME, LIST_UUID),
                intArrayOf(android.R.id.text1, android.R.id.text2)
        )
        mGattServicesList!!.setAdapter(gattServiceAdapter)

    }

    companion object {
        private val TAG = NowPlay::class.java.simpleName

        /**
         * Intent extra keys that onCreate reads to get the device name and address.
         */
        @JvmField var EXTRAS_DEVICE_NAME = "DEVICE_NAME"
        @JvmField var EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS"

        private fun makeGattUpdateIntentFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED)
            intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED)
            intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED)
            intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE)
            return intentFilter
        }
    }

    /**
     * Writes a history row only when RECODE was "ON". The start date and time are stored together
     * as timeForUpdate ("dd.MM.yyyy-HH:mm:ss"), which upDate_DateEnd later uses to find the row
     * again. The end field starts as "start - start" until that update.
     */
    fun save_Database(){
        val HPro = HistoryProgram()
        if(recode == "ON"){
            val date = SimpleDateFormat("dd.MM.yyyy").format(Date())
            val time = SimpleDateFormat("HH:mm:ss").format(Date())
            timeStar = time
            timeForUpdate = "$date-$time"
            HPro.programDate = date
            HPro.programDisease = temp_frequency
            HPro.programMode = temp_execution_mode
            HPro.programHz = temp_execution_mode_hz
            HPro.programCwrf = cwrfB
            HPro.programTime = timeB
            HPro.programVolume = volumeB
            HPro.programOffset = offsetB
            HPro.programDateEnd = "$time"+" - "+"$time"
            HPro.programDateHours = "$date-$time"
            dbHandler!!.addProgram(HPro)
        }
    }

    /**
     * Sets the bar to full and 100%. It then replaces the end field of the row keyed by
     * timeForUpdate with "timeStar - now".
     */
    fun upDate_DateEnd(){
        findViewById<ProgressBar>(R.id.progressBar).setProgress(timerLengthSeconds.toInt())
        findViewById<TextView>(R.id.textView42).text = "100%"
        val time = SimpleDateFormat("HH:mm:ss").format(Date())
        val timeEnd = "$timeStar"+" - "+"$time"
        dbHandler!!.updateAllProgram(timeEnd, timeForUpdate)
    }

    /**
     * The timer's ticks do nothing. After five seconds it hides the loading GIF and shows PLAY, so
     * play() cannot be triggered earlier than that.
     */
    fun loadRun(){
        timeLoadStar = object : CountDownTimer(5000,1000){
            override fun onFinish() {
                findViewById<GifImageView>(R.id.fab_startload).setVisibility(View.GONE)
                findViewById<Button>(R.id.fab_start).setVisibility(View.VISIBLE)
            }
            override fun onTick(millisUntilFinished: Long) {

            }
        }.start()
    }

}
