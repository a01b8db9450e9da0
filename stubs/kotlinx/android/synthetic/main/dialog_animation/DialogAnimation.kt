// Stand-in for the kotlinx.android.synthetic accessors of layout dialog_animation (Kotlin Android
// Extensions, a compiler plugin no longer in Kotlin): each view of the layout that the code names,
// looked up by its id in the fragment's views.
package kotlinx.android.synthetic.main.dialog_animation

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evdatix.clip.widget.view.HorizontalSeekBar
import com.evdatix.dependency.widget.NoScrollViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.iflytek.uvoice.R

val Fragment.hor_seek_bar: HorizontalSeekBar
    get() = requireView().requireViewById<HorizontalSeekBar>(R.id.hor_seek_bar)

val Fragment.ll_duration: View
    get() = requireView().requireViewById<View>(R.id.ll_duration)

val Fragment.stl_tab: SlidingTabLayout
    get() = requireView().requireViewById<SlidingTabLayout>(R.id.stl_tab)

val Fragment.tv_duration: TextView
    get() = requireView().requireViewById<TextView>(R.id.tv_duration)

val Fragment.view_pager: NoScrollViewPager
    get() = requireView().requireViewById<NoScrollViewPager>(R.id.view_pager)
