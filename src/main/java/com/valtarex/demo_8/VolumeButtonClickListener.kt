/*
 * Opens the volume dialog from a button and connects its parts. The activity must be in status 6
 * equal to 1. The click resets the shown volume to "0", builds and shows the dialog, and gives it
 * a seek-bar listener and an OK listener. Both listeners reach the activity through this object.
 */
package com.valtarex.demo_8

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/**
 * Open Volume dialog while status is 1
 */
internal class VolumeButtonClickListener(
    val activity: Super
) : View.OnClickListener {

    /**
     * When status 6 is anything but 1, the click does nothing. Each accepted click builds a new
     * dialog and new listeners.
     */
    override fun onClick(view: View) {
        // open dialog to set volume
        if (activity.status_6 == 1) {
            // set text volume
            activity.findViewById<TextView>(R.id.text_view2).text = "0"
            activity.volume = "0"
            // With a null root, the layout's root parameters are not applied, and the dialog
            // supplies the parent.
            val dialogView = LayoutInflater.from(activity).inflate(R.layout.volume_dialog, null)
            val alertDialog = AlertDialog.Builder(activity)
                .setView(dialogView)
                .show()
            // Only "en" replaces the title text and background. Other languages keep the layout's
            // defaults.
            if (activity.language == "en") {
                val volTextView = dialogView.findViewById<TextView>(R.id.textView24vol)
                volTextView.text = "Volume select"
                val valText = dialogView.findViewById<LinearLayout>(R.id.image24vol)
                valText.setBackgroundResource(R.drawable.v_new_en)
            }

            // set seek bar on dialog to set volume and display on screen
            val seekBar2 = dialogView.findViewById<SeekBar>(R.id.seekBar2)
            seekBar2.setOnSeekBarChangeListener(SuperVolumeSeekBarListener(
                this,
                dialogView
            ))
            val dialogOKButton = dialogView.findViewById<Button>(R.id.dialogOKBtn)
            dialogOKButton.setOnClickListener(VolumeOkClickListener(this, alertDialog))
        }
    }
}
