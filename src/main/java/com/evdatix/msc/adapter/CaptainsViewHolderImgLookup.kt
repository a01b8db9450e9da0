/*
 * Callable that looks up the iv_trending_search_all_cancel ImageView in the held item view each
 * time it is invoked.
 */
package com.evdatix.msc.adapter

import android.view.View
import android.widget.ImageView
import com.iflytek.uvoice.R

class CaptainsViewHolderImgLookup(private val itemView: View) : () -> ImageView {
    override fun invoke(): ImageView = itemView.findViewById(R.id.iv_trending_search_all_cancel)
}
