// Stand-in for the kotlinx.android.synthetic accessors of layout activity_clip (Kotlin Android
// Extensions, a compiler plugin no longer in Kotlin): each view of the layout that the code names,
// looked up by its id in the activity's views.
package kotlinx.android.synthetic.main.activity_clip

import android.app.Activity
import android.widget.LinearLayout
import com.evdatix.clip.widget.ClipView
import com.iflytek.uvoice.R

val Activity.clip_view: ClipView
    get() = requireViewById<ClipView>(R.id.clip_view)

val Activity.clip_volume: LinearLayout
    get() = requireViewById<LinearLayout>(R.id.clip_volume)
