/*
 * Exposes works by position for an AdapterView; getView returns the recycled view or a blank View,
 * so rows show no work content. works must be assigned before the adapter is queried, or the
 * lateinit access throws.
 */
package app.work

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.evdatix.meishe.data.WorkData

class WorkAdapter : BaseAdapter() {

    lateinit var works:ArrayList<WorkData>

    override fun getCount(): Int {
        return works.size
    }

    override fun getItem(position: Int): WorkData {
        return works[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return convertView ?: View(parent.context)
    }

}
