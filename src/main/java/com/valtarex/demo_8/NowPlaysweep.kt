/*
 * Runs a timed frequency sweep screen that drives a Bluetooth LE device through
 * BluetoothLeService. onCreate reads the sweep settings from the launching intent, localizes the
 * labels, precomputes per-second frequency and countdown lists, encodes frequency and volume as
 * hex strings and binds the service, whose connection callback then connects to the device
 * address. GATT broadcasts update the connection state and rebuild mGattCharacteristics, which the
 * stop and finish paths index to send "M 0". play starts an AllSweepCountDown or LogSweepCountDown
 * from secondsRemaining, updateCountdownUI draws the remaining time and progress, and
 * save_Database with upDate_DateEnd record a history row when recording is on.
 */
package com.valtarex.demo_8

import android.annotation.SuppressLint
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
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SimpleExpandableListAdapter
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.valtarex.demo_8.db.DatabaseHandler
import com.valtarex.demo_8.model.HistoryProgram

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.JvmField

import pl.droidsonroids.gif.GifImageView

@Suppress("DEPRECATION")
class NowPlaysweep : AppCompatActivity() {

    interface Process<T> {
        @Throws(IOException::class, InterruptedException::class)
        fun execute(): T
    }
    /**
     * Seconds left in the sweep; onCreate and the stop button set it to the full length, and play
     * starts the countdown from whatever value it holds.
     */
    var secondsRemaining: Long = 0
    private var timer2 : CountDownTimer? = null
    /**
     * Holds the five-second startup timer created by loadRun.
     */
    private var timeLoadStar : CountDownTimer? = null
    /**
     * Assigned only in play, so cancelling it before play has run with a recognised mode throws
     * UninitializedPropertyAccessException.
     */
    lateinit var timer : CountDownTimer
    /**
     * Cancelled by the start button when isPause is true, before the sweep restarts.
     */
    lateinit var timeTenMin: CountDownTimer
    /**
     * Full sweep length in seconds, set once in onCreate.
     */
    private var secondsRemaining_max: Long = 0
    /**
     * Set by play to the full sweep length; updateCountdownUI uses it for the progress bar and
     * percentage, and it stays 0 until play runs.
     */
    private var timerLengthSeconds: Long = 0

    var dbHandler: DatabaseHandler? = null


    /**
     * Binding is asynchronous, so mBluetoothLeService stays null until onServiceConnected runs
     * after the bindService call in onCreate.
     */
    private val mServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            mBluetoothLeService = (service as BluetoothLeService.LocalBinder).service
            // If the service cannot initialize, the activity closes; otherwise it immediately
            // connects to the address taken from the intent.
            if (!mBluetoothLeService!!.initialize()) {
                finish()
            }
            mBluetoothLeService!!.connect(mDeviceAddress)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            mBluetoothLeService = null
        }
    }

    var mNotifyCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Read by onCreateOptionsMenu to choose between the connect and disconnect menu items.
     */
    private var mConnected: Boolean = false

    private var mConnectionState: TextView? = null
    private var mDataField: TextView? = null
    private var mDeviceName: String? = null
    private var mDeviceAddress: String? = null

    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device.  This can be a result of read
    //                        or notification operations.
    private val mGattUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Each connection change calls invalidateOptionsMenu so the menu is rebuilt from the
            // new mConnected value.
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
                // The service list is rebuilt on every discovery, which replaces
                // mGattCharacteristics and the indices the stop and finish paths rely on.
                displayGattServices(mBluetoothLeService!!.supportedGattServices)
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE == action) {
                // A missing extra arrives as null, which displayData ignores, so the previous
                // value stays on screen.
                displayData(intent.getStringExtra(BluetoothLeService.EXTRA_DATA))
            }
        }
    }

    /**
     * Outer index follows service discovery order and inner index follows characteristic order
     * within each service.
     */
    var mGattCharacteristics = ArrayList<ArrayList<BluetoothGattCharacteristic>>()
    var mBluetoothLeService: BluetoothLeService? = null

    /**
     * "CW" or "RF" from the intent; with offset it selects mode_cwrf.
     */
    var cwrf: String = ""

    /**
     * "ON" or "OFF" from the intent; shown as a side label and used to select mode_cwrf.
     */
    var offset: String = ""
    /**
     * Reset to 1 by the stop button together with fristLoop.
     */
    var next : Int = 1
    var language: String = ""

    /**
     * "All sweep" selects the 2:46:40 run and the 100-step list; "Log sweep" selects the 10-step
     * list; any other value gets the 1:06:40 timing but no frequency list.
     */
    var mode_sweep: String = "-"

    /**
     * save_Database writes a history row only when this is "ON".
     */
    var recode: String = "X"
    var countDo:Int = 0

    /**
     * Output volume from the intent as a decimal string; setVolume and onCreate parse it with
     * toInt, which throws on non-numeric text.
     */
    var volume: String = ""
    /**
     * When true, the start button cancels timeTenMin before calling play.
     */
    var isPause = false


    fun setVolume(volume: Int) {
        // The band is chosen by the volume argument, but the value scaled is always the volume
        // field parsed as an Int.
        val temp_vol = this.volume.toInt()
        // Only modes 1 and 5 (the RF settings) rescale; in every other mode volumeHEX is left as
        // it was.
        if (mode_cwrf == 1 || mode_cwrf == 5) { //rfcv
            if (volume <= 1000) {
                var volumeRFCW_2: Int
                // Example: volume field "50" gives 50*10*64/10+384 = 3584, times 56.25/100 = 2016,
                // hex "7e0"; a field of "0" gives 216, which is clamped up to 384, hex "180".
                volumeRFCW_2 = ((temp_vol * 10 * 64 / 10 + 384).toDouble() * 56.25 / 100).toInt()
                if (volumeRFCW_2 < 384) volumeRFCW_2 = 384
                volumeHEX = volumeRFCW_2.toString(16)
            } else if (volume <= 5000) {
                var volumeRFCW_2: Int
                volumeRFCW_2 = ((temp_vol * 10 * 64 / 10 + 384).toDouble() * 68.75 / 100).toInt()
                if (volumeRFCW_2 < 384) volumeRFCW_2 = 384
                volumeHEX = volumeRFCW_2.toString(16)
            }else if (volume <= 7000) {
                var volumeRFCW_2: Int
                volumeRFCW_2 = ((temp_vol * 10 * 64 / 10 + 384).toDouble() * 81.25 / 100).toInt()
                if (volumeRFCW_2 < 384) volumeRFCW_2 = 384
                volumeHEX = volumeRFCW_2.toString(16)
            } else {
                // Above 7000 no scaling is applied, so "50" yields 3584, hex "e00", the same value
                // onCreate computes.
                volumeHEX = (temp_vol * 10 * 64 / 10 + 384).toString(16)
            }
        }
    }


    /**
     * Returns true only when volume enters a band different from the one recorded in
     * status_volume, then records the new band: 1 for up to 1000, 2 for 1001 to 5000, 3 for 5001
     * to 7000, 4 for 7001 and up.
     */
    fun checkVolume(volume: Int):Boolean{
        if (mode_cwrf == 1 || mode_cwrf == 5) { //rfcv
            // status_volume starts at 0, so the first call in an RF mode always returns true;
            // repeated calls within the same band return false.
            if (volume <= 1000 && status_volume != 1) {
                status_volume = 1
                return true
            }
            else if(volume <= 5000 && volume >= 1001 && status_volume != 2){
                status_volume = 2
                return true
            }
            else if(volume <= 7000 && volume >= 5001 && status_volume != 3){
                status_volume = 3
                return true
            }
            else if(volume >= 7001 && status_volume != 4){
                status_volume = 4
                return true
            }
        }
        // Non-RF modes never report a band change.
        return false
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on for the whole sweep.
        setContentView(R.layout.activity_now_playsweep)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        dbHandler = DatabaseHandler(this)

        // Starts the five-second startup timer before anything else, so the start button appears
        // five seconds after creation.
        loadRun()

        val intentdb = intent
        language = intentdb.getStringExtra("LANGUAGE")
        // Reading the language first lets set_language and the later labels pick English or
        // Japanese text; values other than "en" and "jp" leave the layout text unchanged.
        set_language()

        mode_sweep = intentdb.getStringExtra("MODE")
        findViewById<TextView>(R.id.textView37).text = "0"
        cwrf = intentdb.getStringExtra("CWRF")
        findViewById<TextView>(R.id.textView46).text = cwrf.toString()



        offset = intentdb.getStringExtra("OFFSET")
        findViewById<TextView>(R.id.textView48).text = offset.toString()


        // The offset label is replaced with a side marker only for the four offset and language
        // combinations; any other pair keeps the raw offset string.
        if (offset == "ON" && language == "en"){ findViewById<TextView>(R.id.textView48).text = "+SIDE" }
        else if (offset == "OFF" && language == "en"){ findViewById<TextView>(R.id.textView48).text = "±SIDE" }
        else if (offset == "ON" && language == "jp"){ findViewById<TextView>(R.id.textView48).text = "＋側" }
        else if (offset == "OFF" && language == "jp"){ findViewById<TextView>(R.id.textView48).text = "±側" }

        volume = intentdb.getStringExtra("VOLUME")
        findViewById<TextView>(R.id.textView50).text = volume.toString()

        recode = intentdb.getStringExtra("RECODE")
        findViewById<TextView>(R.id.textView52).text = recode.toString()

        if (mode_sweep == "All sweep"){
            // 2*3600+46*60+40 = 10000 seconds, one second per entry of the 10000-entry listHZ.
            hr = 2
            min = 46
            sec = 40
            findViewById<TextView>(R.id.textView39).text = "$hr:$min:$sec"

            if (language == "en") {
                findViewById<TextView>(R.id.textView36).text = "All frequency sweep"
                findViewById<TextView>(R.id.textView37).text = "100hz/1sec"
            }
            else if (language == "jp") {
                findViewById<TextView>(R.id.textView36).text = "全周波数スイープ"
                findViewById<TextView>(R.id.textView37).text = "100hz/1秒"
            }
        }
        else{
            // 1*3600+6*60+40 = 4000 seconds, one second per entry of the 4000-entry listHZ_2; the
            // display pads minutes to "1:06:40".
            hr = 1
            min = 6
            sec = 40
            findViewById<TextView>(R.id.textView39).text = "$hr:0$min:$sec"

            if (language == "en") {
                findViewById<TextView>(R.id.textView36).text = "D: Dr.RIFE sweep"
                findViewById<TextView>(R.id.textView37).text = "10hz/1sec"
            }
            else if (language == "jp") {
                findViewById<TextView>(R.id.textView36).text = "ライフ博士のスイープ"
                findViewById<TextView>(R.id.textView37).text = "10hz/1秒"
            }
        }


        set_event_dialogVolume()

        val intent = intent
        mDeviceName = intent.getStringExtra(EXTRAS_DEVICE_NAME)
        mDeviceAddress = intent.getStringExtra(EXTRAS_DEVICE_ADDRESS)
        (findViewById<View>(R.id.device_address) as TextView).text = mDeviceAddress
        mGattServicesList = findViewById<View>(R.id.gatt_services_list1) as ExpandableListView
        mConnectionState = findViewById<View>(R.id.connection_state) as TextView
        mDataField = findViewById<View>(R.id.data_value) as TextView


        // Splits Hz into a quotient and remainder by 15625; since 250000 = 16*15625, any Hz below
        // it has a single-digit hex quotient that gets a leading zero.
        var temp1 =hz/15625
        var temp2 =hz%15625

        var HzHexLoad = Integer.toHexString(temp1 )
        if (hz < 250000) HzHexLoad = "0" + HzHexLoad
        var HzHexLower = Integer.toHexString(temp2)
        // Pads the remainder to four hex digits. Example: Hz = 1 gives quotient "00" and remainder
        // "0001", so HzHex is "000001".
        if (temp2 <= 15) HzHexLower = "000" + HzHexLower else if (temp2 <= 255) HzHexLower =
            "00" + HzHexLower else if (temp2 <= 4095) HzHexLower = "0" + HzHexLower
        hzHex = HzHexLoad + HzHexLower


        // CW/OFF maps to 3, RF/OFF to 1, CW/ON to 7, RF/ON to 5; any other pair leaves mode_cwrf
        // at 0.
        if (cwrf == "CW" && offset == "OFF") {
            mode_cwrf = 3 //Cw
        } else if (cwrf == "RF" && offset == "OFF") {
            mode_cwrf = 1 //rfcw
        } else if (cwrf == "CW" && offset == "ON") {
            mode_cwrf = 7 //Cw
        } else if (cwrf == "RF" && offset == "ON") {
            mode_cwrf = 5 //rfcw
        }

        val sub = volume
        // Initial hex volume uses the unscaled formula: "50" gives 3584, hex "e00", until
        // setVolume applies a band.
        volumeHEX = (sub.toInt() * 10 * 64 / 10 + 384).toString(16)

        secondsRemaining = (hr * 3600 + min * 60 + sec).toLong()
        secondsRemaining_max = (hr * 3600 + min * 60 + sec).toLong()

        val gattServiceIntent = Intent(this, BluetoothLeService::class.java)
        // BIND_AUTO_CREATE starts the service if needed; the connection callback then connects to
        // mDeviceAddress.
        bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE)

        findViewById<Button>(R.id.fab_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<LinearLayout>(R.id.fab_pause0).visibility = View.GONE
                findViewById<LinearLayout>(R.id.fab_pause).visibility = View.VISIBLE

                // Resuming from a pause cancels timeTenMin first, so only the restarted sweep
                // timer keeps running.
                if(isPause == true){
                    timeTenMin.cancel()
                    isPause = false
                }


                play()
            }
        })
        findViewById<ImageView>(R.id.fab_stop).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // Stop cancels the sweep timer and restores the full duration, so the next play
                // starts from the beginning.
                timer.cancel()
                secondsRemaining = (hr * 3600 + min * 60 + sec).toLong()
                updateCountdownUI()

                findViewById<TextView>(R.id.textView42).text = "0%"

                fristLoop = 1
                next = 1

                findViewById<LinearLayout>(R.id.fab_pause0).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.fab_pause).visibility = View.GONE
                findViewById<ImageView>(R.id.fab_stop).visibility = View.GONE
                findViewById<Button>(R.id.fab_start).visibility = View.VISIBLE

                if (mGattCharacteristics.size > 4) {
                    // Needs at least five discovered services with two or more characteristics in
                    // the fifth; with fewer services nothing is sent.
                    val characteristic = mGattCharacteristics[4][1]
                    val charaProp = characteristic.properties
                    if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {

                        // Passes the string "M 0" with the characteristic at service index 4,
                        // characteristic index 1; the same call is made when a sweep finishes.
                        mBluetoothLeService!!.setCharacteristicNotification(characteristic, true,"M 0")

                    }
                }
            }
        })

        findViewById<LinearLayout>(R.id.fab_pause0).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        findViewById<Button>(R.id.Back).setOnClickListener {
            finish()
        }

        if (mode_sweep =="All sweep") {

            // Builds 100, 200, ... 1000000 (10000 entries) and a matching countdown 9999, 9998,
            // ... 0, one pair per second of the 10000-second run.
            var i = 2
            while (i <10001 ){
                listHZ+= i*100
                i++
            }
            i=1
            while (i <10000){
                listcount += (9999-i)
                i++
            }

        }
        else if(mode_sweep == "Log sweep") {
            // Builds 10, 20, ... 40000 (4000 entries) and a countdown 3999, 3998, ... 0, one pair
            // per second of the 4000-second run.
            var i = 2
            while (i <4001 ){
                listHZ_2+= i*10
                i++
            }
            i=1
            while (i <4000){
                listcount_2 += (3999-i)
                i++
            }
        }
    }



    fun play() {
        // Always the full length, so the progress bar measures the whole sweep even when the timer
        // starts from a smaller secondsRemaining.
        timerLengthSeconds =  (hr *3600 + min*60 + sec).toLong()
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.max = timerLengthSeconds.toInt()



        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        val intent = Intent().apply {
            action = android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            data = Uri.parse("package:$packageName")

        }
        val wakeupAt = SystemClock.elapsedRealtime() + 1000
        // Wraps an intent carrying the battery-optimization settings action and this package's URI
        // as a broadcast; the alarm fires it about one second after play, only on API 23 and above
        // where setAndAllowWhileIdle exists.
        val pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0)

        if (mode_sweep == "All sweep"){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    wakeupAt,
                    pendingIntent
                )
            }
            // The countdown runs secondsRemaining*1000 ms with 1000 ms ticks; the activity, alarm
            // manager and pending intent are passed to the countdown subclass.
            timer = NowPlaysweepPlayClosure(this,alarmManager,AtomicReference(pendingIntent),1000 * secondsRemaining,1000).start()
        }
        else if(mode_sweep == "Log sweep"){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    wakeupAt,
                    pendingIntent
                )
            }
            timer = NowPlaysweepPlayClosure2(this,alarmManager,AtomicReference(pendingIntent),1000 * secondsRemaining,1000).start()
        }
        // The stop button is revealed and start hidden even when mode_sweep matched neither branch
        // and no timer was assigned.
        findViewById<ImageView>(R.id.fab_stop).visibility = View.VISIBLE
        findViewById<Button>(R.id.fab_start).visibility = View.GONE
    }

    /**
     * Ends a completed sweep: shows only the back control, sends "M 0" through the same
     * characteristic as the stop button, fills the progress to 100% and stamps the end time in the
     * history.
     */
    fun all_sweep_finish(){
        findViewById<LinearLayout>(R.id.fab_pause0).visibility = View.GONE
        findViewById<LinearLayout>(R.id.fab_pause).visibility = View.GONE
        findViewById<LinearLayout>(R.id.fab_pause2).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linearBack).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textView44).text = "00:00"


        if(mGattCharacteristics.size > 4) {
            val characteristic = mGattCharacteristics[4][1]
            val charaProp = characteristic.getProperties()
            if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {

                mBluetoothLeService!!.setCharacteristicNotification(characteristic, true,"M 0")

            }
        }

        findViewById<TextView>(R.id.textView42).text = "100%"
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.max = 100
        progressBar.progress = 100
        upDate_DateEnd()
    }

    fun updateCountdownUI() {

        // Example: 3725 seconds left gives hours 1, minutesUntilFinished 62, minutes 62%60 = 2 and
        // seconds 3725-3720 = 5, shown as "1:02:05".
        val hours = secondsRemaining / 60 / 60
        val minutesUntilFinished = secondsRemaining / 60
        val secondsHours = minutesUntilFinished % 60
        var minRe = secondsHours.toString()
        var secRe = (secondsRemaining - minutesUntilFinished * 60).toString()
        if (minRe.length != 2)  minRe = "0$minRe"
        if (secRe.length != 2)  secRe = "0$secRe"
        findViewById<TextView>(R.id.textView44).text = "$hours:$minRe:$secRe"

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        // Progress counts elapsed seconds against the max set in play.
        progressBar.progress = (timerLengthSeconds - secondsRemaining).toInt()

        // Example: length 10000 with 7500 left gives 2500/10000*100 = 25, shown as "25%".
        findViewById<TextView>(R.id.textView42).text = ((timerLengthSeconds - secondsRemaining).toFloat() / timerLengthSeconds * 100).toInt().toString() + "%"
    }

    /*-----------------------------------volume dialog--------------------------------------------*/

    private fun set_event_dialogVolume() {
        val pause = findViewById<LinearLayout>(R.id.fab_pause)


        // The pause control opens the volume dialog listener, which receives this activity.
        pause.setOnClickListener(NowPlaysweepSetEventDialogVolumeClosure(this))
    }

    private fun clearUI() {
        // Called on disconnect: empties the service list and shows the no-data text.
        mGattServicesList!!.setAdapter(null as SimpleExpandableListAdapter?)
        mDataField!!.setText(R.string.no_data)
    }

    override fun onResume() {
        super.onResume()

        // The receiver is registered only while the activity is resumed, so GATT broadcasts sent
        // while it is paused are not seen; if the service is already bound, it reconnects.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter())
        if (mBluetoothLeService != null) {
            val result = mBluetoothLeService!!.connect(mDeviceAddress)
            Log.d(TAG, "Connect request result=$result")
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume.
        unregisterReceiver(mGattUpdateReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the binding made in onCreate and drops the service reference. The countdowns
        // stop with the screen, so none of them sends or finishes on it afterwards.
        unbindService(mServiceConnection)
        mBluetoothLeService = null
        timeLoadStar?.cancel()
        if (::timer.isInitialized) timer.cancel()
        if (::timeTenMin.isInitialized) timeTenMin.cancel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.gatt_services, menu)
        // Rebuilt after each invalidateOptionsMenu, so only the action matching the current state
        // is visible.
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
                // These menu actions assume the service is bound; before onServiceConnected the
                // reference is null and the call throws.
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
        // Broadcast callbacks may arrive on another thread, so the text change is posted to the UI
        // thread.
        runOnUiThread { mConnectionState!!.setText(resourceId) }
    }

    private fun displayData(data: String?) {
        if (data != null) {
            mDataField!!.text = data
        }
    }

    private val LIST_NAME = "NAME"
    private val LIST_UUID = "UUID"
    private fun displayGattServices(gattServices: List<BluetoothGattService>?) {
        // A null list returns early and keeps the previous mGattCharacteristics and list contents.
        if (gattServices == null) return
        var uuid: String?
        val unknownServiceString = resources.getString(R.string.unknown_service)
        val unknownCharaString = resources.getString(R.string.unknown_characteristic)
        val gattServiceData = ArrayList<HashMap<String, String>>()
        val gattCharacteristicData = ArrayList<ArrayList<HashMap<String, String>>>()
        // Replaced rather than cleared, so the stop and finish paths always index the latest
        // discovery.
        mGattCharacteristics = ArrayList()

        // Loops through available GATT Services.
        for (gattService in gattServices) {
            val currentServiceData = HashMap<String, String>()
            uuid = gattService.getUuid().toString()
            println(uuid)
            // Names come from SampleGattAttributes.lookup, with the unknown-service string as
            // fallback; the UUID is always shown as the second line.
            currentServiceData[LIST_NAME] = SampleGattAttributes.lookup(uuid, unknownServiceString)
            currentServiceData[LIST_UUID] = uuid
            gattServiceData.add(currentServiceData)

            val gattCharacteristicGroupData = ArrayList<HashMap<String, String>>()
            val gattCharacteristics = gattService.characteristics
            val charas = ArrayList<BluetoothGattCharacteristic>()

            // Loops through available Characteristics.
            for (gattCharacteristic in gattCharacteristics) {
                charas.add(gattCharacteristic)
                val currentCharaData = HashMap<String, String>()
                uuid = gattCharacteristic.getUuid().toString()
                println(uuid)
                println(currentCharaData)
                currentCharaData[LIST_NAME] = SampleGattAttributes.lookup(uuid, unknownCharaString)
                currentCharaData[LIST_UUID] = uuid
                gattCharacteristicGroupData.add(currentCharaData)
            }
            // Characteristic lists are added in the same order as the service rows, keeping the
            // two structures index-aligned.
            mGattCharacteristics.add(charas)
            gattCharacteristicData.add(gattCharacteristicGroupData)
        }

        // Groups show service name and UUID, and children show characteristic name and UUID,
        // through the same two-line platform layout.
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
    /**
     * Hex volume built in onCreate and rescaled by setVolume.
     */
    var volumeHEX: String = "0"
    var hz:Int = 1
    /**
     * Six hex digits built from Hz in onCreate, e.g. "000001" for the default Hz of 1.
     */
    var hzHex = "1"
    /**
     * 1 and 5 are the RF settings that setVolume and checkVolume act on; 0 means no recognised
     * setting.
     */
    var mode_cwrf = 0
    var HzStart = 1
    /**
     * Duration parts; onCreate overwrites them per mode and they also feed play, the stop reset
     * and the saved time text.
     */
    var hr = 2
    var min = 46
    var sec = 40
    var stop_work = 0

    /**
     * Each list starts with one element and onCreate appends the rest, depending on mode_sweep.
     */
    var listHZ = listOf(100)
    var listcount = listOf(9999)
    var listHZ_2 = listOf(10)
    var listcount_2 = listOf(3999)
    var sum = 10002.toDouble()
    /**
     * Reset to 1 by the stop button.
     */
    var fristLoop = 1
    var tempOldHZ = 10003
    var mGattServicesList: ExpandableListView? = null

    var temp_frequency: String = "X"
    var temp_execution_mode: String = "X"
    var temp_execution_mode_hz: String = "X"
    var cwrfB: String = "X"
    var timeB: String = "X"
    var volumeB: String = "X"
    var offsetB: String = "X"
    @SuppressLint("SimpleDateFormat")
    fun save_Database(){
        var addProgram = HistoryProgram()

        // Nothing is saved unless recording is "ON", so timeStar and timeForUpdate then stay "X".
        if (recode == "ON"){

            val format = SimpleDateFormat("dd.MM.yyyy")
            val dates = format.format(Date())

            val format2 = SimpleDateFormat("HH:mm:ss")
            val times = format2.format(Date())
            // Remembers the start time and the date-time key that upDate_DateEnd later uses to
            // find this row.
            timeStar = times
            timeForUpdate = dates+"-"+times

            addProgram.programDate = dates
            addProgram.programDisease = "Super sweep"
            addProgram.programMode = mode_sweep
            addProgram.programHz = "X"
            addProgram.programCwrf = cwrf
            addProgram.programTime = "" + this.hr + " : " + this.min + " : " + this.sec
            addProgram.programVolume = volume
            addProgram.programOffset = offset
            // The end field starts as "start - start" until upDate_DateEnd replaces it.
            addProgram.programDateEnd = times+" - "+times
            addProgram.programDateHours = dates+"-"+times
            dbHandler!!.addProgram(addProgram)
        }


    }
    var timeStar = "X"
    var timeForUpdate = "X"
    /**
     * Writes "start - now" to the rows whose key matches timeForUpdate; it relies on save_Database
     * having set timeStar and timeForUpdate first.
     */
    fun upDate_DateEnd(){
        var times:String? = ""
        val format2 = SimpleDateFormat("HH:mm:ss")
        times = format2.format(Date())
        val History: String = "$timeStar - $times"
        dbHandler!!.updateAllProgram(History,timeForUpdate)
    }


    var status_volume = 0



    /**
     * Only "en" and "jp" change the labels; any other language keeps the layout's own text.
     */
    fun set_language(){
        if(language == "en"){
            findViewById<TextView>(R.id.textViewSuper).text = "Nowplaying"
            findViewById<TextView>(R.id.textView35).text = "Super sweep"

            findViewById<TextView>(R.id.textView31).text = "Mode"
            findViewById<TextView>(R.id.textView32).text = "Oscillation step"
            findViewById<TextView>(R.id.textView34).text = "Total time"


            findViewById<TextView>(R.id.textView47).text = "Frequency domain"
            findViewById<TextView>(R.id.textView49).text = "Output volume"
            findViewById<TextView>(R.id.textView51).text = "Record in calendaer"
            findViewById<TextView>(R.id.backtomain).text = "Execution type selection"
            findViewById<TextView>(R.id.textView43).text = "remaining time"
            findViewById<TextView>(R.id.textView41).text = "Volume adjustment"

            findViewById<Button>(R.id.fab_start).text = "PLAY"

        }
        else if (language == "jp") {
            findViewById<TextView>(R.id.textViewSuper).text = "実行中"
            findViewById<TextView>(R.id.textView35).text = "スーパースイープ"
            findViewById<TextView>(R.id.textView31).text = "実行モード"
            findViewById<TextView>(R.id.textView32).text = "発振間隔"
            findViewById<TextView>(R.id.textView34).text = "再生時間"
            findViewById<TextView>(R.id.textView47).text = "波形振幅領域"
            findViewById<TextView>(R.id.textView49).text = "ボリューム設定"
            findViewById<TextView>(R.id.textView51).text = "カレンダーに記録"
            findViewById<TextView>(R.id.backtomain).text = "実行種類の選択"
            findViewById<TextView>(R.id.textView43).text = "残り時間"
            findViewById<TextView>(R.id.textView41).text = "ボリューム調整"

            findViewById<Button>(R.id.fab_start).text = "再生"
        }
    }

    fun loadRun(){
        // After five seconds the loading image is hidden and the start button shown; ticks do
        // nothing.
        timeLoadStar = object : CountDownTimer(5000, 1000) {
            override fun onFinish() {
                findViewById<GifImageView>(R.id.fab_startload).visibility = View.GONE
                findViewById<Button>(R.id.fab_start).visibility = View.VISIBLE
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }.start()
    }

    companion object {
        /**
         * The log tag is this class's simple name.
         */
        private val TAG = NowPlaysweep::class.java.simpleName

        /**
         * Intent extra keys from which onCreate reads the device name and address.
         */
        @JvmField
        var EXTRAS_DEVICE_NAME = "DEVICE_NAME"
        @JvmField
        var EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS"

        /**
         * Matches exactly the four actions that mGattUpdateReceiver handles.
         */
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
