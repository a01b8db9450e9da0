// Stand-in for the kotlinx.android.synthetic accessors of layout image_text_dialog_pattern_layout (Kotlin Android
// Extensions, a compiler plugin no longer in Kotlin): each view of the layout that the code names,
// looked up by its id in the fragment's views.
package kotlinx.android.synthetic.main.image_text_dialog_pattern_layout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.iflytek.uvoice.R

val Fragment.rich_word_recycler: RecyclerView
    get() = requireView().requireViewById<RecyclerView>(R.id.rich_word_recycler)

val Fragment.view_pager: ViewPager
    get() = requireView().requireViewById<ViewPager>(R.id.view_pager)

val Fragment.stl_tab: SlidingTabLayout
    get() = requireView().requireViewById<SlidingTabLayout>(R.id.stl_tab)

val Fragment.font_recycler: RecyclerView
    get() = requireView().requireViewById<RecyclerView>(R.id.font_recycler)
