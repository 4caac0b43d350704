/*
 * Opens a volume picker when clicked, but only while frequency.status_5 is 1; otherwise the click
 * does nothing. It first resets the shown and stored volume to "0". A seek bar then writes each
 * progress value into frequency.volume as a string. The OK button copies that value to text_view2,
 * marks the volume step done through status_6 and refreshes the activity's buttons.
 */
package com.valtarex.demo_8

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

internal class VolumeButtonListener(private val frequency : Frequency) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (frequency.status_5 == 1) {
            frequency.findViewById<TextView>(R.id.text_view2).text = "0"
            frequency.volume = 0.toString()
            val inflaterBuilder = AlertDialog.Builder(frequency)
            val inflater = LayoutInflater.from(frequency)
            val dialogView = inflater.inflate(R.layout.volume_dialog, null)
            inflaterBuilder.setView(dialogView)

            // Controls are found through dialogView, which is already inflated, so these lookups
            // do not depend on show() having run.
            val dialog1 = inflaterBuilder.show()

            if (frequency. language == "en"){
                dialogView.findViewById<TextView>(R.id.textView24vol).text = "Volume select"
                dialogView.findViewById<LinearLayout>(R.id.image24vol).setBackgroundResource(R.drawable.v_new_en)
            }

            dialogView.findViewById<SeekBar>(R.id.seekBar2)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    @SuppressLint("SetTextI18n")
                    override fun onProgressChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        // fromUser is ignored, so any progress change, not only a user drag,
                        // updates both the label and frequency.volume.
                        dialogView.findViewById<TextView>(R.id.textView23vol).text = "" + progress.toString()
                        frequency.volume = progress.toString()
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })
            dialogView.findViewById<Button>(R.id.dialogOKBtn)
                .setOnClickListener(object : View.OnClickListener {
                    // Dismissing the dialog any other way skips this handler. In that case
                    // text_view2 still shows "0", while frequency.volume may hold the last slider
                    // value.
                    override fun onClick(view: View) {
                        frequency.findViewById<TextView>(R.id.text_view2).text = frequency.volume
                        frequency.findViewById<TextView>(R.id.textView8).setTextColor(Color.parseColor("#000000"))
                        frequency.findViewById<ConstraintLayout>(R.id.imageView10).setBackgroundResource(R.drawable.table)
                        // status_6 is set before draw_set_button is called, so that call already
                        // sees the new value.
                        frequency.status_6 = 1
                        frequency.draw_set_button()
                        dialog1.dismiss()
                    }
                })
        }
    }
}
