/*
 * Listener for the minute picker. It looks up the picked index in colors and stores that string in
 * timeOutMIN. When timeOutHR holds 2 on API 23 or later, any nonzero minute is undone: the
 * dialog's minute picker goes back to 0 and "00" is stored.
 */
package com.valtarex.demo_8

import android.os.Build
import android.view.View
import android.widget.NumberPicker
import java.util.concurrent.atomic.AtomicReference

internal class MyProgramClickTimePickerClosure(
    private val colors: Array<String>,
    private val timeOutHR: AtomicReference<String?>,
    private val dialogView: View,
    private val timeOutMIN: AtomicReference<String?>
) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
        var selectedString = colors[newVal]
        // The entry must parse as an integer, or toInt throws. An entry such as "05" gives 5.
        val selectedMinute = colors[newVal].toInt()
        // At two hours the minute value is forced back to 00
        if (timeOutHR.get()!!.toInt() == 2 && selectedMinute > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val minutePicker = dialogView.findViewById<NumberPicker>(R.id.minute)
            minutePicker.value = 0
            selectedString = "00"
        }
        timeOutMIN.set(selectedString)
    }
}
