/*
 * Shows font arrangement choices as a row of icons. The icon whose id equals the value saved in
 * AppSettings is tinted with the selected color, and the rest are tinted black. A tap, handled
 * inside the holder, saves the tapped id, passes it to the click callback and redraws every row,
 * so the tint moves on rebind. The holder reaches its adapter through a weak reference.
 */
package com.evdatix.clip.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppSettings
import com.evdatix.clip.bean.FontArray
import java.lang.ref.WeakReference

class HoriArrayAdapter(
    private val context: Context,
    val click: (String) -> Unit
) : RecyclerView.Adapter<HoriArrayAdapter.ViewHolder>() {
    val fontArrays : ArrayList<FontArray> = ArrayList()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var font = fontArrays[position]
        val isSelected = TextUtils.equals(font.id, AppSettings.getFontArray())

        // Updated on every bind so the click listener set once in init always acts on the item
        // currently shown.
        holder.color = font

        holder.arrayImage.setImageDrawable(context.resources.getDrawable(font.drawable))
        if(isSelected)
            holder.arrayImage.setColorFilter(context.resources.getColor(R.color.color_mine_selected))
        else
            holder.arrayImage.setColorFilter(context.resources.getColor(R.color.home_layout_black))

        AppSettings.getFontColor() == ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_array, null)
        return ViewHolder(view, this)
    }

    override fun getItemCount(): Int {
        return fontArrays.size
    }

    class ViewHolder(itemView: View, adapter: HoriArrayAdapter) : RecyclerView.ViewHolder(itemView) {
        val adapterRef : WeakReference<HoriArrayAdapter> = WeakReference(adapter)
        val arrayImage: ImageView by lazy { itemView.findViewById(R.id.iv_font_array) }

        lateinit var color : FontArray

        init {
            itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // The choice is saved before the callback runs, so the callback and the redraw
                    // both see the new id as selected.
                    AppSettings.setFontArray(color.id)
                    adapterRef.get()?.click!!.invoke(color.id)
                    adapterRef.get()?.notifyDataSetChanged()
                }
            })
        }
    }
}
