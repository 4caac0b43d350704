/*
 * Cancels the AlertDialog it was given whenever the view it is attached to is clicked.
 */
package com.valtarex.demo_8

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class SearchCloseClickListener(
        private val alertDialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        alertDialog.cancel()
    }
}
