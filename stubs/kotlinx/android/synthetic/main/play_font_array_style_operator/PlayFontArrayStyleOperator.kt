// Stand-in for the kotlinx.android.synthetic accessors of layout play_font_array_style_operator
// (Kotlin Android Extensions, a compiler plugin no longer in Kotlin): each view of the layout that
// the code names, looked up by its id in the fragment's views.
package kotlinx.android.synthetic.main.play_font_array_style_operator

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evdatix.dependency.widget.NumTipSeekBar
import com.iflytek.uvoice.R

val Fragment.row_space: NumTipSeekBar
    get() = requireView().requireViewById<NumTipSeekBar>(R.id.row_space)

val Fragment.line_space: NumTipSeekBar
    get() = requireView().requireViewById<NumTipSeekBar>(R.id.line_space)

val Fragment.row_default: TextView
    get() = requireView().requireViewById<TextView>(R.id.row_default)

val Fragment.line_default: TextView
    get() = requireView().requireViewById<TextView>(R.id.line_default)

val Fragment.array_recycler: RecyclerView
    get() = requireView().requireViewById<RecyclerView>(R.id.array_recycler)
