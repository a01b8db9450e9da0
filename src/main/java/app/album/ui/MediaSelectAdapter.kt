/*
 * Drives a three-column media picker. allMedia holds everything passed to setData, visibleMedia is
 * the filtered subset that positions index into, and selected records the chosen items, compared
 * by path. filterByType rebuilds visibleMedia and replaces the selection with the caller's list,
 * toggleSelect moves one visible item into or out of the selection, and getView marks each cell
 * from that selection. Cells are square, one third of the screen wide, and reload their thumbnail
 * only when the bound path changes.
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
import app.config.PathUtils
import app.files.BitmapUtils
import com.iflytek.ys.core.toast.ToastUtils
import app.media.TimeFormat
import com.facebook.drawee.view.SimpleDraweeView
import com.evdatix.clip.R
import com.evdatix.meishe.data.MediaData

class MediaSelectAdapter(private val context: Context) : BaseAdapter() {
    private val allMedia = arrayListOf<MediaData>()
    private val visibleMedia = arrayListOf<MediaData>()
    /**
     * One third of the screen width, used as both cell width and cell height; a 1080-pixel-wide
     * screen gives 360 × 360 cells.
     */
    private val columnWidth: Int = BitmapUtils.getScreenWidth() / 3
    private val selected = arrayListOf<MediaData>()

    /**
     * Returns true only when the item was newly selected; both a refused add, which shows a toast
     * with limit, and a removal return false. Whether adding is allowed is decided by the caller
     * through canAdd.
     */
    fun toggleSelect(position: Int, canAdd: Boolean, limit: Int): Boolean {
        val old = findSelected(getItem(position))
        if (old == null) {
            // 添加
            return if (canAdd) {
                selected.add(getItem(position))
                notifyDataSetChanged()
                true
            } else {
                ToastUtils.showShortResFormat(R.string.error_over_file_size, limit)
                false
            }
        } else {
            // 移除
            selected.remove(old)
            notifyDataSetChanged()
            return false
        }
    }

    override fun getCount(): Int {
        return visibleMedia.size
    }

    override fun getItem(position: Int): MediaData {
        return visibleMedia[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Type 0 shows all media, types 1 and 2 keep only items of that media type, and any other
     * value keeps items whose parent folder name equals folder; folder is ignored for 0, 1 and 2.
     * These codes line up with the first three rows of AlbumTypeAdapter.
     */
    fun filterByType(type: Int, folder: String, selectedMedia: ArrayList<MediaData>) {
        this.visibleMedia.clear()
        // 重置已经选中的媒体
        selected.clear()
        // The selection is replaced, not merged, so items chosen here but missing from
        // selectedMedia are dropped.
        selected.addAll(selectedMedia)
        when (type) {
            1 -> {
                visibleMedia.addAll(allMedia.filter { it.type == 1 })
            }

            2 -> {
                visibleMedia.addAll(allMedia.filter { it.type == 2 })
            }

            0 -> {
                visibleMedia.addAll(allMedia)
            }

            else -> {
                // 按文件夹名筛选对应的文件夹媒体文件
                val filteredList = allMedia.filter {
                    TextUtils.equals(PathUtils.getParentDirName(it.path), folder)
                }
                visibleMedia.addAll(filteredList)
            }
        }
        super.notifyDataSetChanged()
    }

    private fun findSelected(item: MediaData): MediaData? {
        return selected.find { TextUtils.equals(it.path, item.path) }
    }

    fun removeSelected(media: MediaData) {
        val old = findSelected(media)
        if (old != null) {
            selected.remove(old)
            super.notifyDataSetChanged()
        }
    }

    override fun getView(position: Int, contentView: View?, parent: ViewGroup?): View {
        val itemView: View
        val holder: SelectHolder
        if (contentView == null || contentView.tag !is SelectHolder) {
            val inflater = LayoutInflater.from(context)
            itemView = inflater.inflate(R.layout.album_item, null)
            val image = itemView.findViewById<SimpleDraweeView>(R.id.album_item_img)
            val selectIcon = itemView.findViewById<ImageView>(R.id.album_item_select)
            val durationText = itemView.findViewById<TextView>(R.id.album_item_tv)
            holder = SelectHolder(image, selectIcon, durationText)
            itemView.tag = holder
        } else {
            itemView = contentView
            holder = contentView.tag as SelectHolder
        }
        val item = getItem(position)
        if (item.type == 2) {
            holder.durationText.visibility = View.GONE
        } else {
            holder.durationText.visibility = View.VISIBLE
            holder.durationText.text = TimeFormat.formatMillis(item.duration)
        }
        holder.bindPath(item.path)
        if (findSelected(item) != null) {
            holder.selectIcon.setImageResource(R.drawable.ic_media_item_select)
        } else {
            holder.selectIcon.setImageResource(R.drawable.ic_media_item_unselect)
        }
        // Set only once per view, so a recycled view keeps the square size it was first given.
        if (itemView.layoutParams == null) {
            itemView.layoutParams = ViewGroup.LayoutParams(columnWidth, columnWidth)
        }
        return itemView
    }

    /**
     * Resets the filter to show everything and clears any selection.
     */
    fun setData(data: List<MediaData>) {
        allMedia.clear()
        allMedia.addAll(data)
        visibleMedia.clear()
        visibleMedia.addAll(data)
        selected.clear()
        super.notifyDataSetChanged()
    }

    class SelectHolder(
ivPreview: SimpleDraweeView, itemViewSelect: ImageView,
                       duration: TextView) {
        private val image = ivPreview
        val selectIcon = itemViewSelect
        val durationText = duration
        private var path: String? = null

        /**
         * Skipping an unchanged path avoids reloading the same thumbnail when a cell is bound
         * again to the same media.
         */
        fun bindPath(path: String) {
            if (!TextUtils.equals(this.path, path)) {
                this.image.setImageURI("file://$path")
                this.path = path
            }
        }
    }
}
