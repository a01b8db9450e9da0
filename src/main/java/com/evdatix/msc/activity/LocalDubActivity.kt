/*
 * Lists the songs found on the device and lets the user preview one or pick one to send back to
 * the caller. loadData asks for storage permission. Once it is granted, it clears the shared tts
 * song value, builds the adapter and fills it, in that order, because loadLocalMusic writes into
 * the lateinit adapter. Tapping a row plays, pauses or resumes a single MediaPlayer, whose state
 * is tracked jointly by currentPath and AppSettings' tts song. Picking a row blanks its speaker
 * fields and returns it with result code 200 under "intent_data". The activity also writes the
 * song list, currentPath and selectedPosition to a Parcel and reads them back in the same order.
 */
package com.evdatix.msc.activity

import android.Manifest
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppSettings
import app.media.MusicUtils
import com.iflytek.idata.IFlyCollector
import com.iflytek.uvoice.R
import com.evdatix.dependency.base.BaseActivity
import com.evdatix.meishe.data.Song
import com.evdatix.msc.adapter.MusicAdapter
import com.evdatix.msc.viewmodel.LocalMusicViewModel
import com.gyf.immersionbar.ImmersionBar
import java.io.IOException

class LocalDubActivity() : BaseActivity<LocalMusicViewModel>(), Parcelable {

    private val backViewLazy = lazy { findViewById<ImageView>(R.id.iv_back) }
    private val backView by backViewLazy

    private val recycleViewLazy = lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val recycleView by recycleViewLazy

    /**
     * Holds the latest query result and is the list that gets parcelled.
     */
    private var songs: MutableList<Song> = mutableListOf()

    /**
     * This is the path last given to the player. It is "" before any playback and after a failed
     * load.
     */
    private var currentPath = ""
    /**
     * Set to the tapped row's index after each playback toggle.
     */
    var selectedPosition = 0
    var mediaPlayer: MediaPlayer? = null
    lateinit var adapter: MusicAdapter


    /**
     * Reads the fields in exactly the order writeToParcel writes them: typed list, string, then
     * int. The !! throws if the parcel holds no list.
     */
    constructor(parcel: Parcel) : this() {
        songs = parcel.createTypedArrayList(Song.CREATOR)!!
        currentPath = parcel.readString() ?: ""
        selectedPosition = parcel.readInt()
    }

    override fun getViewModelClass(): Class<LocalMusicViewModel> {
        return LocalMusicViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_dub)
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
        // Both the adapter setup and the song query run only in the grant callback. The denial
        // callback does nothing, so the list stays empty.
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
        // This runs right after the request is made and does not wait for the permission result.
        viewModel.init(this)
    }


    private fun setupMusicAdapter() {
        // The first callback handles a pick. It clears the speaker data and sets common_id to -1
        // before the song goes back. The caller must read code 200 and the key "intent_data".
        adapter = MusicAdapter(this, {
            IFlyCollector.onEvent(
                IFlyCollector.EventInfo("A1130003")
                    .setDuration(100000L)
                    .setUdMap(null)
                    .setObjectId("obj_1")
                    .setModuleId("module_1")
                    .setExtension("ext_label")
            )
            it.speaker_name = ""
            it.speaker_no = ""
            it.poster = ""
            it.common_id = -1
            setResult(200, Intent().apply {
                putExtra("intent_data", it)
            })
            finish()
        }, { song, position ->
            IFlyCollector.onEvent(
                IFlyCollector.EventInfo("A1130002")
                    .setDuration(100000L)
                    .setUdMap(null)
                    .setObjectId("obj_1")
                    .setModuleId("module_1")
                    .setExtension("ext_label")
            )

            // The playback toggle runs before the row index is recorded.
            playOrPauseMusic(song.path)
            selectedPosition = position
        })
        recycleView.layoutManager = LinearLayoutManager(this)
        recycleView.adapter = adapter
    }


    override fun onDestroy() {
        super.onDestroy()
        // The player is released and its reference dropped, so a late call sees null.
        mediaPlayer?.let {
            it.release()
            mediaPlayer = null
        }
    }


    private fun loadLocalMusic() {
        // addAll appends to the adapter's list without clearing it, so each call adds the full
        // query result again.
        songs = MusicUtils.querySongs(this)
        adapter.songs.addAll(songs)
    }


    private fun playOrPauseMusic(path: String) {
        // A fresh player is built when currentPath differs from AppSettings.getTtsSong(). Otherwise the
        // existing player is paused, clearing ttsSong, or resumed, setting ttsSong to path.
        if (currentPath != AppSettings.getTtsSong()) {
            // Any earlier player is released first, so at most one instance is ever alive. This
            // leaves mediaPlayer null, and a new one is always built just below.
            mediaPlayer?.let {
                it.release()
                mediaPlayer = null
            }
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            try {
                currentPath = path
                // reset, setDataSource, prepare, start is the order MediaPlayer's state machine
                // requires. prepare blocks until the file can play.
                mediaPlayer!!.reset()
                mediaPlayer!!.setDataSource(currentPath)
                mediaPlayer!!.prepare()
                mediaPlayer!!.start()

            } catch (e: IOException) {
                // On a load failure, the player is dropped and both currentPath and the tts song
                // are cleared.
                e.printStackTrace()
                mediaPlayer?.release()
                mediaPlayer = null
                currentPath = ""
                AppSettings.setTtsSong("")
            }
        } else if (mediaPlayer!!.isPlaying) {
            AppSettings.setTtsSong("")
            // The adapter is refreshed after the tts song changes, so the rows can redraw against
            // the new value.
            adapter.notifyDataSetChanged()
            mediaPlayer!!.pause()

        } else {
            AppSettings.setTtsSong(path)
            adapter.notifyDataSetChanged()
            mediaPlayer!!.start()
        }
    }


    /**
     * The write order must match the Parcel constructor's read order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(songs)
        parcel.writeString(currentPath)
        parcel.writeInt(selectedPosition)
    }

    override fun describeContents(): Int {
        // Returns 0 because the parcel holds no file descriptors.
        return 0
    }

    /**
     * Rebuilds the activity through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<LocalDubActivity> {
        override fun createFromParcel(parcel: Parcel): LocalDubActivity {
            return LocalDubActivity(parcel)
        }

        override fun newArray(size: Int): Array<LocalDubActivity?> {
            return arrayOfNulls(size)
        }
    }
}
