/*
 * Holds a fixed timeline track item layout with no setters: construction inflates it into this
 * view, and the class changes nothing afterwards.
 */
package ui.timeline.track

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.iflytek.uvoice.R

@SuppressLint("AppCompatCustomView")
class PlainTrackView(context: Context) : RelativeLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.timeline_track_item_plain, this)
    }

}
