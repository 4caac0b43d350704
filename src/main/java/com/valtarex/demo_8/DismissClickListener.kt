/*
 * Closes the AlertDialog it was given by dismissing it whenever the attached view is clicked.
 */
package com.valtarex.demo_8

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class DismissClickListener(private val alertDialog: AlertDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        alertDialog.dismiss()
    }
}
