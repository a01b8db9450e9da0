/*
 * Binds one row per TagCategory, each with the category name and a horizontal RecyclerView of its
 * tags driven by a HoriTagSecondAdapter. Context, categories and both callbacks must be assigned
 * before use, because lateinit reads and the non-null assertions on the callbacks throw otherwise.
 * The selection is stored in AppSettings under the category id. Picking a tag or tapping a row
 * writes it there and calls notifyDataSetChanged, so every row rebinds and restyles.
 */
package com.evdatix.msc.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppSettings
import com.iflytek.uvoice.R
import com.iflytek.uvoice.http.result.Tag
import com.iflytek.uvoice.http.result.TagCategory
import java.lang.ref.WeakReference

class HoriTagAdapter :
    RecyclerView.Adapter<HoriTagAdapter.ViewHolder>() {

    lateinit var context: Context
    lateinit var categories: ArrayList<TagCategory>
    var categoryCallback: ((id: String, tag: String) -> Unit?)? = null
    var tagCallback: ((tagId: String, tagName: String) -> Unit?)? = null
    /**
     * This is reassigned on every bind, so it only refers to the tag adapter of the row bound most
     * recently.
     */
    lateinit var tagAdapter: HoriTagSecondAdapter


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tagcats, null)
        return ViewHolder(view, this)
    }


    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tagCategory = categories[position]
        // A row counts as selected when the tag stored for its category equals the category's own
        // id, which is the value a row tap stores.
        var isFirstCategory = TextUtils.equals(holder.tagCategory.id, AppSettings.getTtsTag(holder.tagCategory.id))

        holder.tv.text = holder.tagCategory.tagName
        // Binding the last row fires categoryCallback with an empty id and an empty tag. This
        // happens again on every rebind of that row, including after each notifyDataSetChanged.
        if (position == categories.size - 1) {
            var vc = holder.adapterRef.get()?.categoryCallback

            vc!!.invoke("", "")
        }
        //如果一开始进入，就是第一个默认值不选中，则默认第一个是选中的
        if (AppSettings.getTtsTag(holder.tagCategory.id) == "" && position == 0) {
            isFirstCategory = true
        }
        // The first lambda handles a picked tag. It fires tagCallback for every tag in the
        // category, then categoryCallback for the picked one, and stores the pick. For example,
        // picking the third of four tags makes four tagCallback calls, sets tagPos to 2 and clears
        // the row label's highlight.
        tagAdapter = HoriTagSecondAdapter(context, { tag: Tag ->
            var tagPos = 0
            for (i in 0 until holder.tagCategory.tagList.size) {
                val curTag = holder.tagCategory.tagList[i]
                var vc = holder.adapterRef.get()?.tagCallback
                vc!!.invoke(curTag.id, curTag.tagName)
                if (curTag.id == tag.id) {
                    tagPos = i
                }
            }
            //再将自己的回调执行
            var vc = holder.adapterRef.get()?.categoryCallback
            vc!!.invoke(tag.id, tag.tagName)
            if (tagPos != 0) {
                holder.tv.background = null
                holder.tv.setTextColor(context.resources.getColor(R.color.tts_value_changed_text))
            }
            AppSettings.setTtsTag(tag.higherId, tag.id)

            notifyDataSetChanged()

        }, { tagId: String ->
            var tagName = ""
            // The second lambda turns an id into its tag name, leaving the name empty when no tag
            // matches, and passes both to tagCallback.
            for (tag in holder.tagCategory.tagList) {
                if (tag.id == tagId) {
                    tagName = tag.tagName
                }
            }
            var vc = holder.adapterRef.get()?.tagCallback
            vc!!.invoke(tagId, tagName)
        })

        holder.tagRecycler.run {
            layoutManager = LinearLayoutManager(this@HoriTagAdapter.context).apply { orientation = LinearLayoutManager.HORIZONTAL }
            tagAdapter.tags.addAll(holder.tagCategory.tagList)
            adapter = tagAdapter
        }
        if (isFirstCategory) {
            holder.tv.background = context.resources.getDrawable(R.drawable.tag_category_sel_bg)
            holder.tv.setTextColor(context.resources.getColor(R.color.tag_category_sel_text))
        } else {
            holder.tv.background = null
            holder.tv.setTextColor(context.resources.getColor(R.color.tts_value_changed_text))
        }
    }

    class ViewHolder(itemView: View, adapter: HoriTagAdapter) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView by lazy { itemView.findViewById<TextView>(R.id.text) }
        val tagRecycler: RecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.tag_recycler) }
        lateinit var tagCategory: TagCategory
        val adapterRef: WeakReference<HoriTagAdapter> = WeakReference(adapter)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A row tap fires tagCallback for every tag in the category, then stores the
                    // category's own id as its tag. That makes the row's selection check true on
                    // the next bind.
                    for (i in 0 until tagCategory.tagList.size) {
                        val curTag = tagCategory.tagList[i]
                        var vc = adapterRef.get()?.tagCallback
                        vc!!.invoke(curTag.id, curTag.tagName)
                    }
                    AppSettings.setTtsTag(tagCategory.id, tagCategory.id)
                    adapterRef.get()?.notifyDataSetChanged()
                }
            })
        }
    }
}
