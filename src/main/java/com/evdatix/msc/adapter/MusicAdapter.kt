/*
 * Lists Song items, each with a shortened title, a formatted duration and a play or stop icon.
 * Tapping the row or its play area stores that song's path as the current song in AppSettings. It
 * then calls click or play and rebinds all rows. Binding compares each song path with that stored
 * path, so rows whose path matches show the stop icon and the others show play.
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
import app.media.FormatUtils
import app.settings.AppSettings
import com.evdatix.meishe.data.Song
import java.lang.ref.WeakReference

class MusicAdapter(private val context: Context, val click: (Song) -> Unit, val play:(Song,Int)->Unit) : RecyclerView.Adapter<MusicAdapter.ViewHolder>() {

    /**
     * Filled by the caller, which must notify the adapter after changing it.
     */
    val songs = arrayListOf<Song>()

    class ViewHolder(itemView: View, adapter: MusicAdapter) : RecyclerView.ViewHolder(itemView) {
        lateinit var song: Song
        val adapterRef: WeakReference<MusicAdapter> = WeakReference(adapter)
        val  itemMusic by lazy {
            itemView.findViewById<RelativeLayout>(R.id.item_music)
        }
        val tv by lazy {
            itemView.findViewById<TextView>(R.id.tv)
        }
        val time by lazy {
            itemView.findViewById<TextView>(R.id.time)
        }
        val play by lazy {
            itemView.findViewById<ImageView>(R.id.play)
        }
        val playView by lazy {
            itemView.findViewById<LinearLayout>(R.id.play_view)
        }
        init {
            itemMusic.setOnClickListener {
                AppSettings.setTtsSong(song.path)
                adapterRef.get()!!.click.invoke(song)
                adapterRef.get()?.notifyDataSetChanged()
            }
            playView.setOnClickListener {
                AppSettings.setTtsSong(song.path)
                // adapterPosition is the holder's current position; it is RecyclerView.NO_POSITION
                // (-1) while the row has no position in the adapter.
                adapterRef.get()!!.play.invoke(song,adapterPosition)
                adapterRef.get()?.notifyDataSetChanged()
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val song = songs[position]
        holder.song = song
        var songName = song.song
        // Names over 12 characters keep their first 12 and gain "...", so a 15-character name
        // still ends up 15 characters long. A 12-character name is left unchanged, and a null name
        // passes straight through.
        if ( songName != null && songName.length > 12) {
            songName = songName.substring(0,12) + "..."
        }
        holder.tv.text = songName
        // duration is widened to Long before it is handed to FormatUtils.millisecond2Time.
        holder.time.text = FormatUtils.millisecond2Time(song.duration.toLong())
        // Each bind sets the icon in both branches, because a recycled holder would otherwise keep
        // the previous row's image.
        if (song.path == AppSettings.getTtsSong()) {
            holder.play.setImageResource(R.drawable.music_stop)
        } else {
            holder.play.setImageResource(R.drawable.music_play)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_music_rv_list, null)
        return ViewHolder(view, this)
    }

    override fun getItemCount() = songs.size

}
