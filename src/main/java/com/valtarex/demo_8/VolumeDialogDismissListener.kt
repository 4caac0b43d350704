/*
 * Closes the given AlertDialog whenever the view it is attached to is clicked.
 */
package com.valtarex.demo_8

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * on dismiss dialog
 */
internal class VolumeDialogDismissListener(
    private val alertDialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        alertDialog.dismiss()
    }

}
