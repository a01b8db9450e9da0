/*
 * Lists Tag items and keeps one selected tag per higherId in AppSettings. A row tap compares the
 * tapped id with the stored one. If they differ, the caller is told which stored id to drop. The
 * tapped id is then stored, the tapped tag is reported and every row is rebound. Binding reads the
 * same stored value back to highlight the matching row, so clicks and binding share that setting
 * as their state.
 */
package com.evdatix.msc.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppSettings
import com.iflytek.uvoice.http.result.Tag
import java.lang.ref.WeakReference

class HoriTagSecondAdapter(private val context: Context, val click: (Tag) -> Unit, val remove: (String) -> Unit) : RecyclerView.Adapter<HoriTagSecondAdapter.ViewHolder>() {

    /**
     * Filled by the caller; changes show only after a notify call on the adapter.
     */
    val tags = arrayListOf<Tag>()

    class ViewHolder(itemView: View, adapter: HoriTagSecondAdapter) : RecyclerView.ViewHolder(itemView) {
        lateinit var tag: Tag
        // Weak, so a holder does not keep the adapter alive; the click handler reads it at tap
        // time.
        val adapterRef: WeakReference<HoriTagSecondAdapter> = WeakReference(adapter)
        val tv by lazy {
            itemView.findViewById<TextView>(R.id.text)
        }

        init {
            itemView.setOnClickListener {
                val isEqual = TextUtils.equals(tag.id, AppSettings.getTtsTag(tag.higherId))
                if (!isEqual) {
                    // Passes the id stored for this higherId before it is overwritten, so the
                    // caller can undo the old choice.
                    adapterRef.get()!!.remove.invoke(AppSettings.getTtsTag(tag.higherId))
                }
                AppSettings.setTtsTag(tag.higherId, tag.id)
                adapterRef.get()!!.click.invoke(tag)
                // Redraws all rows, because the row that was highlighted before must also lose its
                // background.
                adapterRef.get()?.notifyDataSetChanged()
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tag = tags[position]
        val isEqual = TextUtils.equals(tag.id, AppSettings.getTtsTag(tag.higherId))
        holder.tag = tag
        holder.tv.text = tag.tagName
        // A tag named with either fixed label has its id saved as the new or hot tag, each time it
        // is bound.
        if (tag.tagName == "最新"){
            AppSettings.setTtsTagNew(tag.id)
        }
        else if (tag.tagName == "最热"){
            AppSettings.setTtsTagHot(tag.id)
        }
        // Highlight the selected tag, or the first one while none is selected yet
        if ((AppSettings.getTtsTag(tag.higherId) == "" && position == 0) || isEqual) {
            (holder.tv.parent as LinearLayout).background =
                context.resources.getDrawable(R.drawable.bg_hori_secondtag)
            holder.tv.setTextColor(context.resources.getColor(R.color.styleC))
        } else {
            (holder.tv.parent as LinearLayout).background =
                null
            holder.tv.setTextColor(context.resources.getColor(R.color.white))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tag_speaker, null)
        return ViewHolder(view, this)
    }

    override fun getItemCount() = tags.size


}
