// Stand-in for the kotlinx.android.synthetic accessors of layout animation_list_item (Kotlin Android
// Extensions, a compiler plugin no longer in Kotlin): each view of the layout that the code names,
// looked up by its id in the fragment's views.
package kotlinx.android.synthetic.main.animation_list_item

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.iflytek.uvoice.R

val Fragment.recycler_view: RecyclerView
    get() = requireView().requireViewById<RecyclerView>(R.id.recycler_view)
