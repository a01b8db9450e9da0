// Stand-in for the kotlinx.android.synthetic accessors of layout ys_fragment_online_tags (Kotlin Android
// Extensions, a compiler plugin no longer in Kotlin): each view of the layout that the code names,
// looked up by its id in the fragment's views.
package kotlinx.android.synthetic.main.ys_fragment_online_tags

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.iflytek.uvoice.R

val Fragment.view_pager: ViewPager
    get() = requireView().requireViewById<ViewPager>(R.id.view_pager)

val Fragment.tab: SlidingTabLayout
    get() = requireView().requireViewById<SlidingTabLayout>(R.id.tab)
