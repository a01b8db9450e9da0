/*
 * Serves pages from a fixed fragment list and records each requested fragment in a cache indexed
 * by position that grows on demand.
 */
package fragment.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.LinkedList

/*
1.该适配器中所有数据应该在初始化的时候就加进去
2.该适配器不会销毁前面的fragment
 */
class LazyFragmentPagerAdapter(fm: FragmentManager, private val fragmentList: List<Fragment>) :
    FragmentPagerAdapter(fm) {

    /**
     * Slots stay null until their position is first requested.
     */
    private val cache: LinkedList<Fragment?> = LinkedList<Fragment?>()

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        if (cache.size > position && cache[position] != null) {
            return cache[position]!!
        }
        // Pads the cache with nulls up to the requested position. For example, getItem(3) on an
        // empty cache adds four nulls, and then slot 3 gets the fragment.
        while (position >= cache.size) {
            cache.add(null)
        }
        val fragment = fragmentList[position]
        cache[position] = fragment
        return fragment
    }
}
