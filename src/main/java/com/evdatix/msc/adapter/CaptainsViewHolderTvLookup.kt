/*
 * Callable that looks up the tv_trending_search_all_content TextView in the held item view on
 * every call.
 */
package com.evdatix.msc.adapter

import android.view.View
import android.widget.TextView
import com.iflytek.uvoice.R

class CaptainsViewHolderTvLookup(private val itemView: View) : () -> TextView {
    override fun invoke(): TextView = itemView.findViewById(R.id.tv_trending_search_all_content)
}
