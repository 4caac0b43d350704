/*
 * On a click while status_5 is 1, resets the shown value and voice to "0", then opens a volume
 * dialog whose seek bar and OK button get listeners holding this listener, its view and the shown
 * dialog.
 */
package com.valtarex.demo_8

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

class VolumeDialogClickListener(val program: MyProgram) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any other status_5 value makes the click do nothing.
        if (program.status_5 == 1) {
            program.findViewById<TextView>(R.id.text_view2).text = "0"
            program.voice = "0"
            // The parent is null because setView on the builder supplies the container.
            val volumeView = LayoutInflater.from(program).inflate(R.layout.volume_dialog, null)
            val dialog2 = AlertDialog.Builder(program).setView(volumeView).show()
            // For any other language the layout's own text and background stay.
            if (program.language == "en") {
                volumeView.findViewById<TextView>(R.id.textView24vol).text = "Volume select"
                volumeView.findViewById<LinearLayout>(R.id.image24vol).setBackgroundResource(R.drawable.v_new_en)
            }
            val seekBar = volumeView.findViewById<SeekBar>(R.id.seekBar2)
            // The listeners are attached after show(), so dialog2 already exists when
            // VolumeConfirmClickListener receives it.
            seekBar.setOnSeekBarChangeListener(VolumeSeekBarListener(this, volumeView))
            volumeView.findViewById<Button>(R.id.dialogOKBtn).setOnClickListener(VolumeConfirmClickListener(this, dialog2))
        }
    }
}
