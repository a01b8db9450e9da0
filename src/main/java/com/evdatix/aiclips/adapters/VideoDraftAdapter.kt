/*
 * Shows video drafts in a RecyclerView as rows with a thumbnail, name, duration and last-update
 * time, and lets the user tick drafts while edit mode is on. submitList replaces the backing list
 * and clears the selection, and switching isEditMode also clears it and rebinds every row. Row
 * taps go to onItemClick. Outside edit mode a tap passes the draft id to the listener from
 * setOnItemClickListener, and in edit mode it adds the draft to selectedDrafts or removes it.
 * deleteSelected deletes a copy of the selection on a background coroutine, then runs its callback
 * on the main thread.
 */
package com.evdatix.aiclips.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.click.DebouncedClickListener
import com.iflytek.common.util.DensityUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.iflytek.common.util.log.LogUtil
import com.evdatix.aiclips.R
import com.evdatix.meishe.data.VideoDraftData
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoDraftAdapter(private val context: Context) : RecyclerView.Adapter<VideoDraftAdapter.DraftViewHolder>() {
    private val drafts = ArrayList<VideoDraftData>()
    /**
     * Only a real change clears the selection and redraws all rows so the checkboxes appear or
     * hide; assigning the current value does nothing.
     */
    var isEditMode:Boolean =false
     set(value) {
         if(field!=value){
             field=value
             selectedDrafts.clear()
             notifyDataSetChanged()
         }
     }
    val selectedDrafts=ArrayList<VideoDraftData>()
    fun  deleteSelected(callback:()->Unit){
        // The loop works on a snapshot, so taps or submitList calls that change selectedDrafts
        // during deletion don't affect which drafts are deleted.
        var  list=ArrayList(selectedDrafts)
        GlobalScope.launch {
            for (data in list){
                VideoDraftData.delete(data.id)
            }
            // The callback runs on the main thread so it can touch views; drafts and
            // selectedDrafts are left as they were, so the caller has to reload the list itself.
            withContext(Dispatchers.Main) {
                callback()
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun formatTime(time: Long): String {
        // Formats epoch milliseconds in the device's default time zone, with a four-digit year, a
        // 24-hour clock and seconds.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(Date(time))
    }

    class DraftViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        val preview = itemView.findViewById<SimpleDraweeView>(com.evdatix.aiclips.R.id.draft_preview)
        val check = itemView.findViewById<CheckBox>(com.evdatix.aiclips.R.id.draft_check)
        val name = itemView.findViewById<TextView>(com.evdatix.aiclips.R.id.draft_name)
        val duration = itemView.findViewById<TextView>(com.evdatix.aiclips.R.id.draft_duration)
        val updateTime = itemView.findViewById<TextView>(com.evdatix.aiclips.R.id.draft_update_time)

        init {
            val tip: TextView = itemView.findViewById(com.evdatix.aiclips.R.id.tip)
        }
    }
    /** The drafts the user has ticked in edit mode. */
    fun getSelectedItems(): List<VideoDraftData> = selectedDrafts

    fun setDrafts(list: List<VideoDraftData>) = submitList(list)

    /**
     * The selection is cleared because its entries may no longer be in the new list.
     */
    fun submitList(list: List<VideoDraftData>) {
        this.drafts.clear()
        drafts.addAll(list)
        selectedDrafts.clear()
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // The id is the row index, so it follows the position and not the draft shown there.
        return position.toLong()
    }

    /**
     * This has to be set before any tap outside edit mode, or the uninitialized lateinit property
     * throws on access.
     */
    private lateinit var itemClickListener:((draftId:Int)->Unit)

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DraftViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.view_draft_item, null)
        return DraftViewHolder(root)
    }


    override fun onBindViewHolder(viewHolder: DraftViewHolder, position: Int) {
        viewHolder.preview.apply {
            // A new hierarchy with 12dp rounded corners is built on every bind.
            hierarchy = GenericDraweeHierarchyBuilder(this@VideoDraftAdapter.context.resources)
                .build().apply {
                    this.roundingParams=RoundingParams().setCornersRadius(DensityUtils.dpToPx(12f, this@VideoDraftAdapter.context).toFloat())
                }
        }
        val entity=drafts[position]
        with(viewHolder.name) {
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.strokeWidth = 0.6f
        }
        if(TextUtils.isEmpty(entity.preview)){
            viewHolder.preview.setImageResource(R.mipmap.default_empty)
        }else{
            viewHolder.preview.setImageURI("file://${entity.preview}")
        }
        if(TextUtils.isEmpty(entity.name)){
            viewHolder.name.setText(R.string.no_name)
        }else{
            viewHolder.name.text=entity.name
        }
        viewHolder.check.visibility=if(isEditMode) View.VISIBLE else View.GONE
        // contains compares by VideoDraftData equality, so a bound row is checked only if an equal
        // draft is in the selection.
        viewHolder.check.isChecked=selectedDrafts.contains(entity)
        viewHolder.duration.text=entity.duration
        viewHolder.updateTime.text=context.getString(R.string.draft_update,formatTime(entity.updateTime))
        viewHolder.itemView.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View?) {
                // The captured position stays correct because every list or selection change calls
                // notifyDataSetChanged, which rebinds each row with its current index.
                onItemClick(position)
            }
        })
    }

    private fun onItemClick(position: Int) {
        if(!isEditMode){
            // The Long id is narrowed with toInt, which keeps only the low 32 bits for values
            // outside the Int range.
            itemClickListener.invoke(drafts[position].id.toInt())
        }else{
            if(selectedDrafts.contains(drafts[position])){
                LogUtil.d("VideoDraftAdapter","list has contains")
                selectedDrafts.remove(drafts[position])
            }else{
                LogUtil.d("VideoDraftAdapter","add to list ")
                selectedDrafts.add(drafts[position])
            }
            // A full refresh redraws the tapped row so its checkbox shows the new state.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return drafts.size
    }
}
