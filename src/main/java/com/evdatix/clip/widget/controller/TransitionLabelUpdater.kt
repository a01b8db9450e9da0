/*
 * Sets the iv_label image in the given view to the added-transition icon when selected is true,
 * and to the normal icon otherwise.
 */
package com.evdatix.clip.widget.controller

import android.view.View
import android.widget.ImageView
import com.iflytek.uvoice.R

internal object TransitionLabelUpdater : (Int, View, Boolean) -> Unit {
    override fun invoke(
        index: Int,
        view: View,
        selected: Boolean
    ) {
        // Selected and unselected label image resources
        if (selected) {
            // The view must contain an ImageView with id iv_label.
            view.findViewById<ImageView>(R.id.iv_label)
                .setImageResource(R.mipmap.ic_transition_added)
        } else {
            view.findViewById<ImageView>(R.id.iv_label)
                .setImageResource(R.mipmap.ic_transition_normal)
        }
    }
}
