/*
 * Listener for the hour picker. It stores the picked entry of colors in timeOutHR. If the new hour
 * is 2 and timeOutMIN holds a nonzero minute on API 23 or later, it first sets the minute picker
 * in dialogView to 0 and writes "00" to timeOutMIN. For example, minute "30" followed by hour "2"
 * ends with "00" and "2".
 */
package com.valtarex.demo_8

import android.os.Build
import android.view.View
import android.widget.NumberPicker
import java.util.concurrent.atomic.AtomicReference

internal class MyProgramClickTimePickerClosure2(
    private val colors: Array<String>,
    private val timeOutMIN: AtomicReference<String?>,
    private val dialogView: View,
    private val timeOutHR: AtomicReference<String?>
) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
        val selectedString = colors[newVal]
        val selectedHour = colors[newVal].toInt()
        // timeOutMIN must be set to a numeric string before any hour change, or the !! or toInt
        // throws.
        val currentMinute = timeOutMIN.get()!!.toInt()
        // Choosing two hours resets a nonzero minute value to 00
        if (selectedHour == 2 && currentMinute > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val minutePicker = dialogView.findViewById<NumberPicker>(R.id.minute)
            minutePicker.value = 0
            timeOutMIN.set("00")
        }
        timeOutHR.set(selectedString)
    }
}
