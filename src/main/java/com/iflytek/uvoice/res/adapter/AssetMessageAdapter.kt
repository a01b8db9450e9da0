/*
 * Shows a list of AssetMessage names as tappable rows, with one selection highlighted.
 * updateMessages replaces the backing list and redraws it. onBindViewHolder colours each row by
 * comparing its message with selectedMessage. A tap stores the tapped message, reports its
 * position to the listener and redraws every row, so the old highlight clears. selectMessage only
 * sets the field, so a redraw must follow before the change shows.
 */
package com.iflytek.uvoice.res.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.iflytek.uvoice.R
import com.iflytek.uvoice.res.record.AssetMessage

class AssetMessageAdapter : RecyclerView.Adapter<AssetMessageAdapter.MessageViewHolder> {
    private var context: Context? = null
    private var messages: ArrayList<AssetMessage> = ArrayList()
    private var listener: OnItemSelectedListener? = null
    /**
     * Compared with data-class equality, so every row whose name and id both match is highlighted,
     * not just one instance.
     */
    private var selectedMessage: AssetMessage? = null

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }

    constructor() : super()

    constructor(context: Context, listener: OnItemSelectedListener) : this() {
        this.context = context
        this.listener = listener
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_asset_message, parent, false)
        return MessageViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(@NonNull holder: MessageViewHolder, item: Int) {
        val message = messages[item]
        holder.nameView.text = message.name
        if (message == selectedMessage) {
            holder.nameView.setTextColor(Color.parseColor("#FF1A91FF"))
            holder.nameView.background = context!!.getDrawable(R.drawable.bg_assets_message_selected_corners10)
        } else {
            holder.nameView.setTextColor(Color.parseColor("#FF1B2337"))
            holder.nameView.background = context!!.getDrawable(R.drawable.bg_assets_message_corners10)
        }
        // The listener receives the position captured at bind time, and the whole-list refresh
        // rebinds the previously selected row as well.
        holder.nameView.setOnClickListener {
            selectedMessage = message
            if (listener != null) {
                listener!!.onItemSelected(item)
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to dataList are not seen
     * until this is called again.
     */
    fun updateMessages(dataList: ArrayList<AssetMessage>) {
        messages.clear()
        messages.addAll(dataList)
        notifyDataSetChanged()
    }

    fun selectMessage(element: AssetMessage) {
        selectedMessage = element
    }


    class MessageViewHolder(@NonNull itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView

        init {
            nameView = itemView.findViewById(R.id.tv_message_name)
        }
    }
}
