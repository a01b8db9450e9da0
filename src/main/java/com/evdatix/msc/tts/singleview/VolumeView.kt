/*
 * Builds a volume popup from popup_volume_selector and reports the seek bar's selected value
 * through the constructor callback. The view and its widgets are created lazily on first access,
 * and changes are reported only after bindListeners has been called. setSpeed moves the bar from
 * outside. A value of 50 is drawn in blue, any other value in orange, and tapping the number sets
 * the bar back to 50.
 */
package com.evdatix.msc.tts.singleview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.evdatix.dependency.widget.NumTipSeekBar
import com.evdatix.msc.R
import com.evdatix.msc.viewmodel.LocalMusicViewModel as SingleViewModel

class VolumeView(
    private val context: Context,
    private val callback: (Int) -> Unit
) {

    private val viewModel by lazy {
        SingleViewModel(context)
    }

    val view by lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.popup_volume_selector, null)
    }

    private val skSpeed by lazy {
        view.findViewById<NumTipSeekBar>(R.id.sk_volume)
    }

    private val tvSpeed by lazy {
        view.findViewById<TextView>(R.id.tv_volume)
    }

    fun bindListeners() {
        skSpeed.setOnProgressChangeListener(object : NumTipSeekBar.OnProgressChangeListener {
            override fun onProgressChange(progress: Int) {
                // This reads selectProgress rather than the progress argument, so the colour and
                // the callback both follow the bar's stored value.
                if (skSpeed.selectProgress == 50) {
                    tvSpeed.setTextColor(context.resources.getColor(R.color.color_ff00aaee))
                    tvSpeed.background = context.resources.getDrawable(R.drawable.shape_circle_volume_blue)
                }
                else {
                    tvSpeed.setTextColor(context.resources.getColor(R.color.color_fff87020))
                    tvSpeed.background = context.resources.getDrawable(R.drawable.shape_circle_volume_orange)
                }
                callback(skSpeed.selectProgress)
            }
        })

        tvSpeed.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // This sets the bar to 50, the only value drawn in blue.
                skSpeed.selectProgress = 50
            }
        })
    }

    fun setSpeed(int: Int) {
        skSpeed.selectProgress = int
    }
}
