/*
 * Clears a shared boolean holder when a dialog is dismissed, so code that checks it afterwards
 * sees false.
 */
package com.evdatix.clip.activities

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

internal class DialogDismissFlag(private val flag: Ref.BooleanRef) : DialogInterface.OnDismissListener {

  override fun onDismiss(dialog: DialogInterface?) {
    flag.element = false
  }
}
