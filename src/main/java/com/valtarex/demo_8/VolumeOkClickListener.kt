/*
 * Confirms the volume choice: it turns textView11 black, sets status 7 to 1, redraws the set
 * button and closes the dialog.
 */
package com.valtarex.demo_8

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

internal class VolumeOkClickListener(
    private val listener: VolumeButtonClickListener,
    private val alertDialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        // mark volume as set and redraw
        val textView11 = listener.activity.findViewById<TextView>(R.id.textView11)
        textView11.setTextColor(Color.parseColor("#000000"))
        // status_7 is set before draw_set_button, so a redraw that reads this status sees 1.
        listener.activity.status_7 = 1
        listener.activity.draw_set_button()
        alertDialog.dismiss()
    }

}
