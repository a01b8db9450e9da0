/*
 * Shows a list of MusicInfo entries with a shortened name, a duration and a play/pause icon. The
 * chosen song is kept globally in AppSettings as its audioUrl. Each click stores the song's URL,
 * calls the click or play callback, and then redraws every row so that onBindViewHolder compares
 * each row against the new choice.
 */
package com.evdatix.msc.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.click.DebouncedClickListener
import app.settings.AppSettings
import app.media.FormatUtils
import com.iflytek.uvoice.http.result.MusicInfo
import java.lang.ref.WeakReference

/**
 * 声音
 */
class OnlineMscAdapter(
    private val context: Context,
    val click: (song: MusicInfo) -> Unit,
    val play: (song: MusicInfo, position: Int) -> Unit
) : RecyclerView.Adapter<OnlineMscAdapter.ViewHolder>() {

    /**
     * Nothing in the adapter fills this list, so code that changes it must also notify the
     * adapter.
     */
    val data = ArrayList<MusicInfo>()


    class ViewHolder(
        itemView: View,
        adapter: OnlineMscAdapter
    ) : RecyclerView.ViewHolder(itemView) {
        // The holder reaches the callbacks and notifyDataSetChanged through this weak reference
        // rather than a strong reference to the adapter.
        val adapterRef = WeakReference(adapter)
        val item_music: RelativeLayout by lazy { itemView.findViewById(R.id.itemMusicView) }
        val tv: TextView by lazy { itemView.findViewById(R.id.tvName) }
        private val time: TextView by lazy { itemView.findViewById(R.id.tvDurationTime) }
        val play: ImageView by lazy { itemView.findViewById(R.id.playIcon) }
        val play_view: LinearLayout by lazy { itemView.findViewById(R.id.playView) }
        private val tv_source: TextView by lazy { itemView.findViewById(R.id.tvSource) }
        val tv_duration_time: TextView by lazy { itemView.findViewById(R.id.tvDurationTime) }
        val selected: LinearLayout by lazy { itemView.findViewById(R.id.selectedView) }

        // This is assigned in onBindViewHolder, and the listeners set up in init read it whenever
        // they fire.
        lateinit var song: MusicInfo

        init {
            item_music.setOnClickListener {
                AppSettings.setTtsSong(song.audioUrl)
                adapterRef.get()?.click!!.invoke(song)
                adapterRef.get()?.notifyDataSetChanged()
            }
            // The play area passes the holder's current adapterPosition to the play callback,
            // while the row click passes only the song.
            play_view.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(view: View?) {
                    AppSettings.setTtsSong(song.audioUrl)
                    adapterRef.get()?.play!!.invoke(song, adapterPosition)
                    adapterRef.get()?.notifyDataSetChanged()
                }
            })

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_music_layout, null)
        return ViewHolder(itemView, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val song = data[position]
        holder.song = song
        // Names longer than 12 characters are cut down: a 15-character name becomes its first 12
        // characters plus "...". A null name, or one of 12 or fewer characters, is shown
        // unchanged.
        var name = song.musicName
        if (name != null && name.length > 12) {
            name = name.substring(0, 12) + "..."
        }
        holder.tv.text = name
        holder.tv_duration_time.text = "时长 " + FormatUtils.sec2Time(song.audioDuration)

        // This listener is set again on every bind, so it always uses the song bound to this row.
        holder.selected.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View?) {
                AppSettings.setTtsSong(song.audioUrl)
                holder.adapterRef.get()?.click!!.invoke(song)
                holder.adapterRef.get()?.notifyDataSetChanged()
            }
        })
        // The pause icon marks whichever row's audioUrl equals the global AppSettings.getTtsSong(), so
        // at most rows sharing that URL show pause and all others show play.
        if (song.audioUrl == AppSettings.getTtsSong()) {
            holder.play.setImageResource(R.drawable.icon_music_pause)
        } else {
            holder.play.setImageResource(R.drawable.icon_music_play)
        }
    }
}
