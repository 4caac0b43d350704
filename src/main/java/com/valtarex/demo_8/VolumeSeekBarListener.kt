package com.valtarex.demo_8

import android.view.View
import android.widget.SeekBar
import android.widget.TextView

 /**
  * Mirrors the volume seek bar into the label and the active tab's stored volume.
  */
 class VolumeSeekBarListener(private val listener: VolumeDialogClickListener,
private val dialogView: View) : SeekBar.OnSeekBarChangeListener {

     /**
      * Runs for programmatic changes too; fromUser is not checked, so the tab is marked changed
      * either way.
      */
     override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
         dialogView.findViewById<TextView>(R.id.textView23vol).text=""+ progress.toString()
         listener.program.voice = progress.toString()
         if(listener.program.tab_status == 1){
             listener.program.tab1_status_6 = 1
             listener.program.tab1_volume = listener.program.voice
         } else if (listener.program.tab_status == 2){
             listener.program.tab2_status_6 = 1
             listener.program.tab2_volume = listener.program.voice
         } else {
             listener.program.tab3_status_6 = 1
             listener.program.tab3_volume = listener.program.voice
         }
     }

     override fun onStartTrackingTouch(seekBar: SeekBar) {
     }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }
}

/*
 * Follows the dialog's seek bar: each progress value is written to the dialog label and the
 * activity's text_view2, and is stored as a string in the activity's volume. Touch start and stop are ignored.
 */
internal class SuperVolumeSeekBarListener(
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
        listener.activity.volume = i.toString()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }

}
