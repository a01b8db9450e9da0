package com.evdatix.dependency.widget.gridview.highlight.interfaces.callback

/** Called when the user taps the guide mask. */
fun interface OnClickCallback {
    fun onClick()
}
