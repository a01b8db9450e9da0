/*
 * Abstract base storing a Context and a FrameLayout as public properties.
 */
package app.ui.overlay

import android.content.Context
import android.widget.FrameLayout

abstract class ClipOverlayHolder(
    val context: Context,
    val clipFrame: FrameLayout
)
