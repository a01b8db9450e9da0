// Stand-in for the kotlinx.android.synthetic accessors of layout
// image_text_dialog_pattern_color_layout (Kotlin Android Extensions, a compiler plugin no longer in
// Kotlin): each view of the layout that the code names, looked up by its id in the fragment's views.
package kotlinx.android.synthetic.main.image_text_dialog_pattern_color_layout

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evdatix.dependency.widget.NumTipSeekBar
import com.iflytek.uvoice.R

val Fragment.alpha: NumTipSeekBar
    get() = requireView().requireViewById<NumTipSeekBar>(R.id.alpha)

val Fragment.alpha_default: TextView
    get() = requireView().requireViewById<TextView>(R.id.alpha_default)

val Fragment.color_recycler: RecyclerView
    get() = requireView().requireViewById<RecyclerView>(R.id.color_recycler)
