/*
 * A no-op index and position callback that TransitionDialogFactory hands to TransitionDialogImpl.
 */
package com.evdatix.clip.widget.controller

internal object EmptyIndexCallback : (Int, Int) -> Unit {
    override fun invoke(index: Int, position: Int) {
    }
}
