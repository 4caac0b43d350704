/*
 * Confirms the volume chosen in a dialog: on click it copies program.voice into text_view2, sets
 * the textView8 label to black, gives imageView10 the table background, sets status_6 to 1 and
 * calls draw_set_button, and only then dismisses the dialog.
 */
package com.valtarex.demo_8

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

internal class VolumeConfirmClickListener(private val listener: VolumeDialogClickListener,
                                        private val alertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        (listener.program.findViewById<View>(R.id.text_view2) as TextView).text= listener.program.voice
        (listener.program.findViewById<View>(R.id.textView8) as TextView).setTextColor(Color.parseColor("#000000"))
        (listener.program.findViewById<View>(R.id.imageView10) as ConstraintLayout).setBackgroundResource(R.drawable.table)
        listener.program.status_6 = 1
        listener.program.draw_set_button()

        alertDialog.dismiss()
    }
}
