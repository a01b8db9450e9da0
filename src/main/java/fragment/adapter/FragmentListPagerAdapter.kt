/*
 * Feeds a ViewPager from a fragment list and ties each page's identity to its fragment instance,
 * so pages built from a new list are not mixed up with the old ones.
 */
package fragment.adapter

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

class FragmentListPagerAdapter(fm: FragmentManager, var fragments: List<Fragment>) :
    FragmentPagerAdapter(fm) {


    //ITEM ID FOLLOWS THE FRAGMENT INSTANCE
    override fun getItemId(position: Int): Long {
        // The base class uses this id to tag and look up each page's fragment, so a different
        // instance at the same position gets a new page instead of the old fragment.
        return fragments[position].hashCode().toLong()
    }

    override fun saveState(): Parcelable? {
        return super.saveState()
    }

    /**
     * Reporting every page as gone makes notifyDataSetChanged rebuild all pages.
     */
    override fun getItemPosition(`object`: Any): Int {
        //FOR NOTIFY
        return PagerAdapter.POSITION_NONE
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
