/*
 * Cancels the given AlertDialog when clicked, which also dismisses it.
 */
package com.valtarex.demo_8

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class SearchDialogCloseListener(private val alertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        alertDialog.cancel()
    }
}
