/*
 * Shows the songs found on the device so the user can preview one and pick one to hand back.
 * loadData asks for storage permission. Once it is granted, it clears the shared tts song value,
 * creates the adapter and then fills it, an order required because loadLocalMusic writes into the
 * lateinit adapter. Row taps drive a single MediaPlayer, whose state is decided by comparing
 * currentPath with AppSettings' tts song. A pick is returned unchanged with result code 200 under
 * "music_intent_data", and the activity then closes.
 */
package com.evdatix.msc.activity

import android.Manifest
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppSettings
import app.media.MusicUtils
import com.iflytek.uvoice.R
import com.evdatix.dependency.base.BaseActivity
import com.evdatix.meishe.data.Song
import com.evdatix.msc.adapter.MusicAdapter
import com.evdatix.msc.viewmodel.LocalMusicViewModel
import com.gyf.immersionbar.ImmersionBar
import java.io.IOException

class LocalMusicActivity() : BaseActivity<LocalMusicViewModel>() {

    private val backViewLazy = lazy { findViewById<ImageView>(R.id.iv_back) }
    private val backView by backViewLazy

    private val recycleViewLazy = lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val recycleView by recycleViewLazy

    /**
     * Holds the songs returned by the latest device query.
     */
    private var songs: MutableList<Song> = mutableListOf()

    /**
     * This is the path loaded into the player, or "" before playback or after a failed load.
     */
    private var currentPath = ""
    /**
     * Holds the index of the last tapped row, set after each playback toggle.
     */
    var selectedPosition = 0
    var mediaPlayer: MediaPlayer? = null
    lateinit var adapter: MusicAdapter

    override fun getViewModelClass(): Class<LocalMusicViewModel> {
        return LocalMusicViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_music)
    }


    override fun initView() {
        //状态栏工具类
        ImmersionBar.with(this).run {
            fitsSystemWindows(true)
            statusBarColor(R.color.main_color)
            statusBarDarkFont(false)
            navigationBarColor(R.color.main_color)
            navigationBarDarkIcon(false)
            init()
        }

        backView.setOnClickListener {
            finish()
        }
    }

    override fun initListener() {

    }

    override fun loadData() {
        // The denial callback is empty, so without permission no adapter is created and the list
        // stays blank.
        requestPermissionsWithCallback(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ),
            {
                AppSettings.setTtsSong("")
                setupMusicAdapter()
                loadLocalMusic()
            },
            {

            }
        )
        // This is called immediately after the permission request, regardless of its outcome.
        viewModel.init(this)
    }


    private fun setupMusicAdapter() {
        // The first callback handles a pick. The caller must read result code 200 and the key
        // "music_intent_data".
        adapter = MusicAdapter(this, {
            setResult(200, Intent().apply {
                putExtra("music_intent_data", it)
            })
            finish()
        }, { song, position ->
            playOrPauseMusic(song.path)
            selectedPosition = position
        })
        recycleView.layoutManager = LinearLayoutManager(this)
        recycleView.adapter = adapter
    }


    override fun onDestroy() {
        super.onDestroy()
        // The player is reset, released and its reference dropped.
        mediaPlayer?.let {
            it.reset()
            it.release()
            mediaPlayer = null
        }
    }


    private fun loadLocalMusic() {
        // The query result is appended to the adapter's list, which is not cleared first, so
        // repeated calls add duplicate rows.
        songs = MusicUtils.querySongs(this)
        adapter.songs.addAll(songs)
    }


    private fun playOrPauseMusic(path: String) {
        // A new player is built when currentPath differs from AppSettings.getTtsSong(). Otherwise the
        // current player is paused, clearing ttsSong, or resumed, setting ttsSong to path.
        if (currentPath != AppSettings.getTtsSong()) {
            // Any previous player is reset and released before a new one replaces it, so only one
            // is alive at a time.
            mediaPlayer?.let {
                it.reset()
                it.release()
                mediaPlayer = null
            }
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            try {
                currentPath = path
                // MediaPlayer needs reset, setDataSource, prepare and start in that order. prepare
                // is synchronous and throws IOException for an unreadable path.
                mediaPlayer!!.reset()
                mediaPlayer!!.setDataSource(currentPath)
                mediaPlayer!!.prepare()
                mediaPlayer!!.start()

            } catch (e: IOException) {
                // After a failure, the player reference and currentPath are both cleared, and the
                // tts song is set back to "".
                e.printStackTrace()
                mediaPlayer?.release()
                mediaPlayer = null
                currentPath = ""
                AppSettings.setTtsSong("")
            }
        } else if (mediaPlayer!!.isPlaying) {
            // Example: if currentPath and the tts song are both "b.mp3" and the player is running,
            // this pauses it and clears the tts song. The next tap sees "b.mp3" != "" and rebuilds
            // the player for the tapped path.
            AppSettings.setTtsSong("")
            adapter.notifyDataSetChanged()
            mediaPlayer!!.pause()

        } else {
            AppSettings.setTtsSong(path)
            // The list is redrawn after the tts song is updated, so the rows see the new value.
            adapter.notifyDataSetChanged()
            mediaPlayer!!.start()
        }
    }


}
