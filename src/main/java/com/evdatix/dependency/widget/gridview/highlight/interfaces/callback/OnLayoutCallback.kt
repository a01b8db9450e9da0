package com.evdatix.dependency.widget.gridview.highlight.interfaces.callback

/** Called once the screen has been laid out, so the views to highlight have their positions. */
fun interface OnLayoutCallback {
    fun onLayoutReady()
}
