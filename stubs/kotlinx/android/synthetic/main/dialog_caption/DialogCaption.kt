// Stand-in for the kotlinx.android.synthetic accessors of layout dialog_caption (Kotlin Android
// Extensions, a compiler plugin no longer in Kotlin): each view of the layout that the code names,
// looked up by its id in the fragment's views.
package kotlinx.android.synthetic.main.dialog_caption

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evdatix.dependency.widget.NoScrollViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.iflytek.uvoice.R

val Fragment.view_pager: NoScrollViewPager
    get() = requireView().requireViewById<NoScrollViewPager>(R.id.view_pager)

val Fragment.stl_tab: SlidingTabLayout
    get() = requireView().requireViewById<SlidingTabLayout>(R.id.stl_tab)

val Fragment.edit_input: TextView
    get() = requireView().requireViewById<TextView>(R.id.edit_input)
