/*
 * Keeps a bottom sheet from being dragged: as soon as a drag starts, it forces the sheet it was
 * built with back to the collapsed state.
 */
package com.evdatix.clip.widget.dialog

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class BottomSheetStateCallback(private val behavior: BottomSheetBehavior<*>) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {

        if (newState == BottomSheetBehavior.STATE_DRAGGING)
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)


    }

    override fun onSlide(view: View, v: Float) {

    }
}
