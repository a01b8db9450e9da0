/*
 * Builds the album filter list: three fixed rows for all, video and photo media, followed by one
 * row per parent folder, ordered by how many media each folder holds. setData rebuilds the folder
 * counts from the media list, while the all, video and photo totals come from the caller's
 * separate counts. getItem works out each row's count and cover path on demand, and getView shows
 * that cover, or a default image, beside a formatted label.
 */
package app.album.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.config.PathUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.evdatix.clip.R
import com.evdatix.meishe.data.MediaData

class AlbumTypeAdapter(private val context: Context) : BaseAdapter() {

    /**
     * One row: its count, its display name and its cover path, which is null when there is no
     * cover to show.
     */
    class AlbumTypeEntry(val count: Int, val name: String, val path: String?)

    class TypeHolder(val image: SimpleDraweeView, val label: TextView)

    private val typeSum = HashMap<String, Int>()
    private val typeList = arrayListOf<String>()
    private var photoCount = 0
    private var videoCount = 0
    private val allMedia = arrayListOf<MediaData>()

    /**
     * videoSum and photoSum are taken as given, not counted from list; when either is positive,
     * list must hold an item of the matching type, or getItem's non-null assertion throws.
     */
    fun setData(list: List<MediaData>, videoSum: Int, photoSum: Int) {
        this.photoCount = photoSum
        this.videoCount = videoSum
        // 重置结构
        typeList.clear()
        typeSum.clear()
        allMedia.clear()

        allMedia.addAll(list)

        list.forEach {
            val path = PathUtils.getParentDirName(it.path)
            if (typeSum.containsKey(path)) {
                typeSum[path] = typeSum[path]!!.plus(1)
            } else {
                typeSum[path] = 1
            }
        }
        // The comparator subtracts the counts in reverse order, so typeList ends up sorted by
        // descending count: folders holding 5 and 2 items land at positions 3 and 4.
        for (type in typeSum.entries) {
            typeList.add(type.key)
            typeList.sortWith { s1, s2 ->
                typeSum[s2]!!.minus(typeSum[s1]!!)
            }
        }

        super.notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // Three fixed rows come before the folders, so a folder row at position p reads typeList[p
        // - 3].
        return typeList.size + 3
    }

    override fun getItem(position: Int): AlbumTypeEntry {
        // Row 0 shows videoCount + photoCount, and its cover is the first media in the list, or
        // null when the list is empty.
        if (position == 0) {
            val count = videoCount + photoCount
            return AlbumTypeEntry(
                count,
                context.getString(R.string.album_all),
                allMedia.firstOrNull()?.path
            )
        } else if (position == 1) {
            if (videoCount > 0) {
                return AlbumTypeEntry(
                    videoCount,
                    context.getString(R.string.album_video),
                    allMedia.find { it.type == 1 }!!.path
                )
            } else {
                return AlbumTypeEntry(0, context.getString(R.string.album_video), null)
            }
        } else if (position == 2) {
            if (photoCount > 0) {
                return AlbumTypeEntry(
                    photoCount,
                    context.getString(R.string.album_photo),
                    allMedia.find { it.type == 2 }!!.path
                )
            } else {
                return AlbumTypeEntry(0, context.getString(R.string.album_photo), null)
            }
        } else {
            return AlbumTypeEntry(
                typeSum[typeList[position - 3]]!!,
                typeList[position - 3],
                allMedia.find {
                    TextUtils.equals(
                        PathUtils.getParentDirName(it.path),
                        typeList[position - 3]
                    )
                }!!.path
            )
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, contentView: View?, parent: ViewGroup?): View {
        val itemView: View
        val holder: TypeHolder
        if (contentView == null || contentView.tag !is TypeHolder) {
            val inflater = LayoutInflater.from(context)
            itemView = inflater.inflate(R.layout.album_type_item, null)
            val img = itemView.findViewById<SimpleDraweeView>(R.id.album_type_img)
            val label = itemView.findViewById<TextView>(R.id.album_type_tv)
            holder = TypeHolder(img, label)
            itemView.tag = holder
        } else {
            itemView = contentView
            holder = contentView.tag as TypeHolder
        }

        val item = getItem(position)

        // A null path, which comes from an empty list or a zero count, falls back to the bundled
        // preview image.
        if (item.path == null) {
            holder.image.setImageResource(R.mipmap.type_item_default_preview)
        } else {
            holder.image.setImageURI("file://${item.path}")
        }
        holder.label.text = context.getString(R.string.album_type_selector_label, item.name, item.count)

        return itemView
    }
}
