/*
 * Follows the dialog's seek bar: each progress value is written to the dialog label and the
 * activity's text_view2, and is passed as a string to setVolume. Touch start and stop are ignored.
 */
package com.valtarex.demo_8

import android.view.View
import android.widget.SeekBar
import android.widget.TextView

internal class VolumeSeekBarListener(
    private val listener: VolumeButtonClickListener,
    private val dialogView: View
) : SeekBar.OnSeekBarChangeListener {

    /**
     * The fromUser flag b is not checked, so changes made in code also push a volume.
     */
    override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
        val volView = dialogView.findViewById<TextView>(R.id.textView23vol)
        volView.text = "" + i.toString()
        val textView1: TextView = listener.activity.findViewById(R.id.text_view2)
        textView1.text = i.toString()
        listener.activity.setVolume(i.toString())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }

}
