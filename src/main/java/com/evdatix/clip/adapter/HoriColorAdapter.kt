/*
 * Shows a row of font color swatches, each filled with its FontColor's color string, and puts a
 * visible border on the swatch whose color equals the one stored in AppSettings. Tapping a swatch
 * saves its color to AppSettings, passes it to the click callback, then rebinds every row so the
 * border moves to the new choice. Callers fill `data` directly, and the item count follows its
 * size.
 */
package com.evdatix.clip.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppSettings
import com.evdatix.clip.R
import com.evdatix.clip.bean.FontColor

class HoriColorAdapter(
    private val context: Context,
    val click: (color: String) -> Unit
) : RecyclerView.Adapter<HoriColorAdapter.ViewHolder>() {
    class ViewHolder(itemView: View, adapter: HoriColorAdapter) :
        RecyclerView.ViewHolder(itemView) {
        val fontColor: ImageView by lazy { itemView.findViewById(R.id.im_font_color) }
        val border: ImageView by lazy { itemView.findViewById(R.id.im_border) }

        fun setColor(color: FontColor) {
        }
    }

    val data = ArrayList<FontColor>()


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var bean = data.get(position);
        // The match is exact text, so "#FFFFFF" and "#ffffff" do not count as the same color.
        var flag = TextUtils.equals(bean.color, AppSettings.getFontColor())
        holder.setColor(bean)
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on any string it cannot parse.
        holder.fontColor.setBackgroundColor(Color.parseColor(bean.color))
        if (flag) {
            holder.border.visibility = View.VISIBLE
        } else {
            holder.border.visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            AppSettings.setFontColor(bean.color)
            click.invoke(bean.color)
            // A full rebind is needed because the previously selected row must also hide its
            // border.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_color_card, null)
        return ViewHolder(view, this)
    }

    override

    fun getItemCount(): Int {
        return data.size
    }

}
