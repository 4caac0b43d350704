/*
 * Scans for nearby Bluetooth LE devices, lists each one once, and on a tap opens one of three
 * player screens for the chosen device. onCreate copies the settings passed in by the previous
 * screen into string fields and gets the Bluetooth adapter. onResume makes a fresh list adapter
 * and starts a timed scan, and onPause stops the scan and empties the list. The scan callback
 * feeds devices into LeDeviceListAdapter on the UI thread, and mScanning drives which menu items
 * show. A tap stops scanning, forwards the stored settings for the current page to the matching
 * screen, and closes this one.
 */
package com.valtarex.demo_8

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ListActivity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat

/**
 * Activity for scanning and displaying available Bluetooth LE devices.
 */
class DeviceScanActivity : ListActivity() {
    /**
     * Null until the first onResume, which replaces it with a new adapter each time; the menu,
     * scan callback and list click all reach the list through it.
     */
    private var mLeDeviceListAdapter: LeDeviceListAdapter ? = null
    /**
     * Stays null on a device without Bluetooth, in which case onCreate finishes the activity
     * before onResume can use it.
     */
    private var mBluetoothAdapter: BluetoothAdapter ? =null     // フィールドに設定．
    /**
     * True only between startLeScan and the matching stop; onCreateOptionsMenu reads it to choose
     * between the scan and stop items.
     */
    private var mScanning = false
    /**
     * Created in onCreate and used only to post and cancel the scan timeout.
     */
    private var mHandler: Handler ? = null
    var x: Int = 0
    /**
     * The same code tags the request in onCreate and selects its branch in
     * onRequestPermissionsResult.
     */
    private val coarseLocationRequestCode = 456 // アクセスレベルコード

    /**
     * These fields hold settings from the previous screen, unchanged, and are passed on to NowPlay
     * when page is "Frequency search".
     */
    var temp_frequency = ""
    var temp_execution_mode = ""
    var temp_execution_mode_hz = ""
    var str_pulse_and_sweep_mode = ""
    var cwrf = ""
    var time = ""
    var recode = ""

    var volume = ""
    var offset = ""
    var hr = ""
    var min = ""
    var page = ""

    /**
     * mode is passed on to NowPlaysweep, while the three numbered groups below each hold one
     * slot's settings for PlayMyprogram.
     */
    var mode = ""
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
    /**
     * Passed on whichever of the three screens is opened.
     */
    var language = ""

    /**　Activityオブジェクトが作成されたときに呼び出される　*/
    override fun onCreate(savedInstanceState: Bundle?) {
        // Any exception during setup is logged under the tag "bletest" and the activity stays open
        // with whatever fields were set before it.
        try {
            super.onCreate(savedInstanceState)

            actionBar!!.setTitle(R.string.title_devices)

            // 前の画面Passing value
            val intentA = intent
            // Each extra is read with !!, so the launching intent must carry every key, including
            // those for pages not being used; the first missing key throws and skips the rest of
            // setup.
            temp_frequency = intentA.getStringExtra("Frequency_Selectionv")!!
            temp_execution_mode = intentA.getStringExtra("Execution")!!
            temp_execution_mode_hz = intentA.getStringExtra("Execution_Hz")!!
            str_pulse_and_sweep_mode = intentA.getStringExtra("Execution_AllHz")!!

            cwrf = intentA.getStringExtra("CWRF")!!
            time = intentA.getStringExtra("TIME")!!
            recode = intentA.getStringExtra("RECODE")!!
            volume = intentA.getStringExtra("VOLUME")!!
            offset = intentA.getStringExtra("OFFSET")!!
            hr = intentA.getStringExtra("HR")!!
            min = intentA.getStringExtra("MIN")!!
            page = intentA.getStringExtra("PAGE")!!
            mode = intentA.getStringExtra("MODE")!!

            // アクティビティスタック
            val intent = Intent(this, DeviceScanActivity::class.java)

            // Created on the main thread, so the timeout runnable posted in scanLeDevice runs
            // there too.
            mHandler = Handler()    // ハンドラーを生成

            // My program paging
            disease1 = intentA.getStringExtra("disease1")!!
            mode1 = intentA.getStringExtra("mode1")!!
            hz1 = intentA.getStringExtra("hz1")!!
            all_hz1 = intentA.getStringExtra("all_hz1")!!
            cwrf1 = intentA.getStringExtra("cwrf1")!!
            time1 = intentA.getStringExtra("time1")!!
            record1 = intentA.getStringExtra("record1")!!
            volume1 = intentA.getStringExtra("volume1")!!
            offset1 = intentA.getStringExtra("offset1")!!

            disease2 = intentA.getStringExtra("disease2")!!
            mode2 = intentA.getStringExtra("mode2")!!
            hz2 = intentA.getStringExtra("hz2")!!
            all_hz2 = intentA.getStringExtra("all_hz2")!!
            cwrf2 = intentA.getStringExtra("cwrf2")!!
            time2 = intentA.getStringExtra("time2")!!
            record2 = intentA.getStringExtra("record2")!!
            volume2 = intentA.getStringExtra("volume2")!!
            offset2 = intentA.getStringExtra("offset2")!!

            disease3 = intentA.getStringExtra("disease3")!!
            mode3 = intentA.getStringExtra("mode3")!!
            hz3 = intentA.getStringExtra("hz3")!!
            all_hz3 = intentA.getStringExtra("all_hz3")!!
            cwrf3 = intentA.getStringExtra("cwrf3")!!
            time3 = intentA.getStringExtra("time3")!!
            record3 = intentA.getStringExtra("record3")!!
            volume3 = intentA.getStringExtra("volume3")!!
            offset3 = intentA.getStringExtra("offset3")!!
            language = intentA.getStringExtra("LANGUAGE")!!

            // 位置情報の権限をリクエスト
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), coarseLocationRequestCode)

            //Android 6以降（API Level of Android 6 is 23）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Check if location access is permitted
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The dialog only informs; its OK button and dismiss listener take no action.
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("This app needs location access")
                    builder.setMessage("Please grant location access so this app can detect beacons.")
                    builder.setPositiveButton(android.R.string.ok, null)
                    builder.setOnDismissListener {

                    }
                    builder.show()  // Display on screen
                }
            }


            // BLEに対応していない端末では終了する
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show()
                finish()
            }

            // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
            // BluetoothAdapter through BluetoothManager.
            val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            // Returns null on hardware without Bluetooth, which the next check handles.
            mBluetoothAdapter = bluetoothManager.getAdapter()

            // Checks if Bluetooth is supported on the device.
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show()
                finish()
                return
            }
        } catch (e: Exception) {
            Log.i("bletest", e.toString())
        }
    }

    // オプションメニューの作成時に呼び出される
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Called again after each invalidateOptionsMenu, so the visible items always follow the
        // current value of mScanning.
        menuInflater.inflate(R.menu.main, menu)
        if (!mScanning) {
            menu.findItem(R.id.menu_stop).isVisible = false
            menu.findItem(R.id.menu_scan).isVisible = true
            menu.findItem(R.id.menu_refresh).setActionView(null)
        } else {
            menu.findItem(R.id.menu_stop).isVisible = true
            menu.findItem(R.id.menu_scan).isVisible = false
            // While scanning, the refresh item shows a progress layout in place of an icon.
            menu.findItem(R.id.menu_refresh).setActionView(
                    R.layout.actionbar_indeterminate_progress)
        }
        return true
    }

    // 位置情報許可の確認
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // requestCode によってメソッドが分岐される
        when (requestCode) {
            coarseLocationRequestCode -> {
                // Only one permission is requested, so the first slot holds its result.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission was granted.
                    Log.d(ContentValues.TAG, "coarse location permission granted")
                } else {
                    //　アラートダイヤログを表示。
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Functionality limited")
                    builder.setMessage("Since location access has not been granted, this app will not be able to discover beacons when in the background.")
                    builder.setPositiveButton(android.R.string.ok, null)
                    builder.setOnDismissListener {

                    }
                    builder.show()
                }
                return
            }
        }
    }
    

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The list is emptied first so it shows only devices found by the new scan.
            R.id.menu_scan -> {
                mLeDeviceListAdapter!!.clear()
                scanLeDevice(true)
            }
            R.id.menu_stop -> scanLeDevice(false)
        }
        return true
    }

    // ユーザがアクティビティに応答を返している途中を対象とする
    override fun onResume() {
        super.onResume()

        // ensures Bluetooth is enabled on the device.
        // BluetoothがoffからONになるのを促す
        if (!mBluetoothAdapter!!.isEnabled){
            // Asks the user to turn Bluetooth on; a refusal comes back to onActivityResult, which
            // closes the activity.
            if (!mBluetoothAdapter!!.isEnabled()) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
            }
        }

            // A new adapter each resume means the list starts empty after every return to the
            // screen.
            mLeDeviceListAdapter = LeDeviceListAdapter()
            listAdapter = mLeDeviceListAdapter
            // The scan starts at once, even while the enable request may still be pending.
            scanLeDevice(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // startActivityForResultの総称であるstartActivityForResult()メソッドによって、起動から引数で渡されるとonActivityResult()が呼び出される
        // user chose not to enable Bluetooth.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            finish() //activity close
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        // Scanning stops whenever the screen leaves the foreground; the next onResume starts a new
        // scan.
        scanLeDevice(false)
        mLeDeviceListAdapter!!.clear()
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // position is the ListView row, which equals the index in the adapter's device list.
        val device = mLeDeviceListAdapter!!.getDevice(position)
        if (device == null) return

        // Intentを指定して他クラスに画面移動
        val inte = Intent(this, NowPlay::class.java)
        // NowPlayの画面へ遷移させる
        if(page == "Frequency search"){
            inte.putExtra(NowPlay.EXTRAS_DEVICE_NAME, device.name)
            inte.putExtra(NowPlay.EXTRAS_DEVICE_ADDRESS, device.address)
            inte.putExtra("Frequency_Selectionv", temp_frequency)
            inte.putExtra("Execution", temp_execution_mode)
            inte.putExtra("Execution_Hz", temp_execution_mode_hz)
            inte.putExtra("Execution_AllHz", str_pulse_and_sweep_mode)
            inte.putExtra("CWRF", cwrf)
            inte.putExtra("TIME", time)
            inte.putExtra("RECODE", recode)
            inte.putExtra("VOLUME", volume)
            inte.putExtra("OFFSET", offset)
            inte.putExtra("HR", hr)
            inte.putExtra("MIN", min)
            inte.putExtra("LANGUAGE", language)
        }
        val inte1 = Intent(this, NowPlaysweep::class.java)
        // NowPlaysweepの画面へ遷移させる
        if(page == "Super sweep"){
            inte1.putExtra(NowPlaysweep.EXTRAS_DEVICE_NAME, device.name)
            inte1.putExtra(NowPlaysweep.EXTRAS_DEVICE_ADDRESS, device.address)
            inte1.putExtra("MODE", mode)
            inte1.putExtra("CWRF", cwrf)
            inte1.putExtra("RECODE", recode)
            inte1.putExtra("VOLUME", volume)
            inte1.putExtra("OFFSET", offset)
            inte1.putExtra("LANGUAGE", language)
        }
        val inte2 = Intent(this, PlayMyprogram::class.java)
        if(page == "My program"){
            inte2.putExtra(PlayMyprogram.EXTRAS_DEVICE_NAME, device.name)
            inte2.putExtra(PlayMyprogram.EXTRAS_DEVICE_ADDRESS, device.address)
            inte2.putExtra("PAGE", page)
            inte2.putExtra("disease1", disease1)
            inte2.putExtra("disease2", disease2)
            inte2.putExtra("disease3", disease3)
            inte2.putExtra("mode1", mode1)
            inte2.putExtra("mode2", mode2)
            inte2.putExtra("mode3", mode3)
            inte2.putExtra("hz1", hz1)
            inte2.putExtra("hz2", hz2)
            inte2.putExtra("hz3", hz3)
            inte2.putExtra("all_hz1", all_hz1)
            inte2.putExtra("all_hz2", all_hz2)
            inte2.putExtra("all_hz3", all_hz3)
            inte2.putExtra("time1", time1)
            inte2.putExtra("time2", time2)
            inte2.putExtra("time3", time3)
            inte2.putExtra("cwrf1", cwrf1)
            inte2.putExtra("cwrf2", cwrf2)
            inte2.putExtra("cwrf3", cwrf3)
            inte2.putExtra("record1", record1)
            inte2.putExtra("record2", record2)
            inte2.putExtra("record3", record3)
            inte2.putExtra("volume1", volume1)
            inte2.putExtra("volume2", volume2)
            inte2.putExtra("volume3", volume3)
            inte2.putExtra("offset1", offset1)
            inte2.putExtra("offset2", offset2)
            inte2.putExtra("offset3", offset3)
            inte2.putExtra("LANGUAGE", language)
        }

        // The scan is stopped before leaving so it does not keep running behind the next screen.
        if (mScanning) {
            mBluetoothAdapter!!.stopLeScan(mLeScanCallback)
            mScanning = false
        }
            // If page matches none of the three strings, no screen is started, but finish still
            // closes this one.
            if(page == "Frequency search")
                startActivity(inte)
            if(page == "Super sweep")
                startActivity(inte1)
            if(page == "My program")
                startActivity(inte2)
        finish()
    }

    /*
        1 search
     */
    private fun scanLeDevice(enable: Boolean) {
        // A true argument starts a scan with a timeout, and a false one stops it at once.
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler!!.postDelayed(object : Runnable {
                override fun run() {
                    mScanning = false
                    // scan stop
                    mBluetoothAdapter!!.stopLeScan(mLeScanCallback)
                    invalidateOptionsMenu()
                }
            }, SCAN_PERIOD)
            // The flag is set before scanning starts so the menu refresh at the end shows the stop
            // item.
            mScanning = true
            mBluetoothAdapter!!.startLeScan(mLeScanCallback)    // scan start
        } else {
            mScanning = false
            // The pending timeout of the stopped scan would otherwise stop the next one early.
            mHandler!!.removeCallbacksAndMessages(null)
            mBluetoothAdapter!!.stopLeScan(mLeScanCallback)     // scan stop
        }
        // Forces onCreateOptionsMenu to run again so the items match the new mScanning value.
        invalidateOptionsMenu() // メニューが変更されたことを通知
    }

    // Device scan callback.
    // デバイスが検出されたとき
    private val mLeScanCallback = object : BluetoothAdapter.LeScanCallback {
        // Results are posted to the UI thread so the device list and its change notice are handled
        // only on the thread that draws the ListView.
        override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
            runOnUiThread {
                mLeDeviceListAdapter!!.addDevice(device)
                mLeDeviceListAdapter!!.notifyDataSetChanged()    // this view adapter has changed
            }
        }
    }


    companion object {
        /**
         * Request code for the Bluetooth enable prompt, matched in onActivityResult; only this
         * class can change it.
         */
        var REQUEST_ENABLE_BT = 1
            private set
        // Stops scanning after 10 seconds.
        private var SCAN_PERIOD: Long = 10000
        private const val PERMISSION_REQUEST_COARSE_LOCATION = 1
    }

    /**
     * Keeps found devices in the order they were first seen and builds one list row for each.
     */
    internal inner class LeDeviceListAdapter : BaseAdapter {
        private var mLeDevices: ArrayList<BluetoothDevice>? = null  // classオブジェクトを入れる入れ物arraylist
        private var mInflator: LayoutInflater? = null

        // コンストラクタ
        constructor() : super() {
            mLeDevices = ArrayList()
            mInflator = this@DeviceScanActivity.layoutInflater
        }

        // 要素を追加していく
        fun addDevice(device: BluetoothDevice) {
            // BluetoothDevice equality compares addresses, so a device that advertises many times
            // during a scan adds only one row.
            if (!mLeDevices!!.contains(device)) {
                mLeDevices!!.add(device)
            }
        }

        // i番目の要素を取得する
        fun getDevice(position: Int): BluetoothDevice? {
            // Throws for an index outside the list; onListItemClick passes only positions of rows
            // that are shown.
            return mLeDevices!![position]
        }

        fun clear() {
            mLeDevices!!.clear()
        }

        // 要素数を数える
        override fun getCount(): Int {
            return mLeDevices!!.size
        }

        override fun getItem(i: Int): Any {
            return mLeDevices!![i]
        }

        /**
         * Row ids are just positions, so they are not stable across clear and re-scan.
         */
        override fun getItemId(i: Int): Long {
            return i.toLong()
        }


        /**
         * A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only when a
         * row is first inflated.
         */
        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            var view: View? = view
            // General ListView optimization code.
            val viewHolder: ViewHolder
            if (view == null) {
                view = mInflator!!.inflate(R.layout.listitem_device, null)
                viewHolder = ViewHolder()
                viewHolder.deviceAddress = view!!.findViewById(R.id.device_address)
                viewHolder.deviceName = view.findViewById(R.id.device_name)
                view.tag = viewHolder
            } else {
                viewHolder = view.tag as ViewHolder
            }

            val device = mLeDevices!![i]
            val deviceName = device.name

                // A device with a null or empty name gets its row's text views hidden rather than
                // filled.
                if (deviceName != null && deviceName.length > 0) {
                    viewHolder.deviceName!!.setText(deviceName)
                    viewHolder.deviceAddress!!.setText(device.address)
                    // A recycled row may come from an unnamed device, with both views hidden.
                    viewHolder.deviceName!!.setVisibility(View.VISIBLE)
                    viewHolder.deviceAddress!!.setVisibility(View.VISIBLE)
                }
            else {
                viewHolder.deviceName!!.setText(R.string.unknown_device)
                viewHolder.deviceName!!.setVisibility(View.GONE)
                viewHolder.deviceAddress!!.setVisibility(View.GONE)
            }
            return view
        }
    }




    // 各ビュー（データ）を保持するためのクラス
    class ViewHolder {
        /**
         * Both views are looked up once per inflated row and kept through the row's tag.
         */
        var deviceName: TextView? = null
        var deviceAddress: TextView? = null

    }
}
