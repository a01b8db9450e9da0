/*
 * Keeps an ordered list of chosen MediaData with unique paths, shows each one as a thumbnail, adds
 * a duration label for type-1 items, and lets each row's delete button remove it. Every data
 * change goes through the overridden notifyDataSetChanged, which also reports the item count and
 * total duration to onCountChanged. Row holders keep only a weak reference to the adapter and
 * carry the position they were last bound to, so a click removes whichever item that row currently
 * shows.
 */
package app.album.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.media.TimeFormat
import com.facebook.drawee.view.SimpleDraweeView
import com.evdatix.clip.R
import com.evdatix.meishe.data.MediaData
import java.lang.ref.WeakReference

class AlbumManageAdapter(val context: Context) : BaseAdapter() {
    /**
     * 移除item时的回调，参数为移除的item
     */
    var onItemRemoved: ((MediaData) -> Unit)? = null

    /**
     * 数量统计
     * @param count 数量
     * @param duration 总时长
     */
    var onCountChanged: ((count: Int, duration: Long) -> Unit)? = null

    /**
     * -1 means no cap; otherwise canAdd allows adding only while fewer than limit items are held,
     * so the default of 0 allows none.
     */
    var limit = 0

    val items = arrayListOf<MediaData>()

    /**
     * Ignores media whose path is already in items, so two items with the same path are never both
     * held.
     */
    fun addMedia(media: MediaData) {
        val old = findMedia(media.path)
        if (old == null) {
            items.add(media)
            notifyDataSetChanged()
        }
    }

    /**
     * Matches by path rather than by identity and, unlike removeAt, does not invoke onItemRemoved.
     */
    fun removeMedia(media: MediaData) {
        val old = findMedia(media.path)
        if (old != null) {
            items.remove(old)
            notifyDataSetChanged()
        }
    }

    fun removeAt(position: Int) {
        // The callback runs before the removal, so it still sees the item in items.
        onItemRemoved?.invoke(items[position])
        items.removeAt(position)
        notifyDataSetChanged()
    }

    fun findMedia(path: String): MediaData? {
        return items.find { TextUtils.equals(it.path, path) }
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): MediaData {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, contentView: View?, parent: ViewGroup?): View {
        val itemView: View
        val holder: ManageHolder
        if (contentView == null || contentView.tag !is ManageHolder) {
            val inflater = LayoutInflater.from(context)
            itemView = inflater.inflate(R.layout.album_manage_item, null)
            val weakRef = WeakReference(this)
            val image = itemView.findViewById<SimpleDraweeView>(R.id.album_manage_img)
            val duration = itemView.findViewById<TextView>(R.id.album_item_tv)
            val delete = itemView.findViewById<ImageView>(R.id.album_manage_delete)
            holder = ManageHolder(weakRef, image, duration, delete)
            itemView.tag = holder
        } else {
            itemView = contentView
            holder = contentView.tag as ManageHolder
        }
        val item = getItem(position)
        // Updated on every bind because recycled views are reused for other positions; the delete
        // listener reads this value when the click happens.
        holder.position = position
        holder.image.setImageURI("file://${item.path}")
        if (item.type == 1) {
            holder.durationText.visibility = View.VISIBLE
            holder.durationText.text = TimeFormat.formatMillis(item.duration)
        } else {
            holder.durationText.visibility = View.GONE
        }
        return itemView
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        // Items that are not type 1 count as 3000 ms each, so one 5000 ms type-1 item plus one
        // other item reports (2, 8000). The empty branch is needed because reduce throws on an
        // empty list.
        if (onCountChanged != null) {
            if (items.isEmpty()) {
                onCountChanged?.invoke(0, 0)
            } else {
                onCountChanged?.invoke(
                    items.size,
                    items.map { if (it.type == 1) it.duration else 3000L }
                        .reduce { acc, l -> acc + l })
            }
        }
    }

    fun canAdd(): Boolean {
        return limit == -1 || items.size < limit
    }

    class ManageHolder(
            val ref: WeakReference<AlbumManageAdapter>,
            ivPreview: SimpleDraweeView,
            duration: TextView,
            deleteBtn: ImageView,
    ) {
        val image = ivPreview
        val durationText = duration
        var position = 0

        init {
            deleteBtn.setOnClickListener {
                // 点击删除事件
                ref.get()?.removeAt(position)
            }
        }
    }
}
