/*
 * Lists the songs found on the device, plays a tapped song as a preview and hands a selected song
 * back to the calling activity. Once initListener's permission check runs its lambda,
 * showLocalMusicData builds the adapter and attaches it, then loadMusicData fills it. Playback
 * state lives in two places: currentPath holds what the player last loaded, and AppSettings' tts
 * song holds the path marked as playing. Both are cleared on completion, on load failure and when
 * the fragment is hidden.
 */
package com.evdatix.msc.fragments

import android.Manifest
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.MusicUtils
import app.settings.AppSettings
import com.iflytek.idata.IFlyCollector
import com.iflytek.uvoice.R
import com.evdatix.dependency.base.BaseFragment
import com.evdatix.meishe.data.Song
import com.evdatix.msc.adapter.MusicAdapter
import com.evdatix.msc.viewmodel.LocalMusicViewModel
import java.io.IOException

class LocalMscFragment : BaseFragment<LocalMusicViewModel>() {

    private lateinit var mAdapter: MusicAdapter
    /**
     * Null until the first tap. It is released and nulled again on destroy or when the fragment is
     * hidden.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var playingIndex = 0
    private var musicList: List<Song> = ArrayList()
    /**
     * Empty when nothing is loaded.
     */
    private var currentPath = ""

    override fun getViewModelClass(): Class<LocalMusicViewModel> {
        return LocalMusicViewModel::class.java
    }

    override fun getLayoutId(): Int {
        // layout resource of this fragment
        return R.layout.fragment_local_msc_list
    }

    override fun initState() {
    }

    override fun initData() {
        // Hides the top bar of the shared layout.
        val top = requireView().findViewById<RelativeLayout>(R.id.top)
        top.visibility = View.GONE
    }

    override fun initView() {
    }

    override fun initListener() {
        // The lambda builds the adapter before loading songs because loadMusicData uses mAdapter,
        // which is lateinit.
        checkPermissions("打开存储权限", "(读取手机上的素材进行视频制作、保存)",
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppSettings.setTtsSong("")
            showLocalMusicData()
            loadMusicData()
        }
    }

    private fun playMusic(path: String) {
        // Loads a new track whenever the loaded path differs from the stored song. Example: after
        // a pause the stored song is "", so the next tap reloads from the start.
        if (currentPath != AppSettings.getTtsSong()) {
            // Any previous player is freed before a fresh one is created.
            if (mediaPlayer != null) {
                mediaPlayer!!.release()
                mediaPlayer = null
            }
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            try {
                // currentPath is set before loading; the catch below clears it again if
                // setDataSource or prepare throws.
                currentPath = path
                mediaPlayer!!.reset()
                mediaPlayer!!.setDataSource(path)
                mediaPlayer!!.prepare()
                mediaPlayer!!.start()
                // When playback ends, clearing the stored song and refreshing lets the rows redraw
                // without a playing mark.
                mediaPlayer!!.setOnCompletionListener {
                    AppSettings.setTtsSong("")
                    mAdapter.notifyDataSetChanged()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                currentPath = ""
                AppSettings.setTtsSong("")
                mAdapter.notifyDataSetChanged()
            }
        } else {
            // same track: toggle between pause and resume
            if (mediaPlayer!!.isPlaying) {
                AppSettings.setTtsSong("")
                mAdapter.notifyDataSetChanged()
                mediaPlayer!!.pause()
            } else {
                AppSettings.setTtsSong(path)
                mAdapter.notifyDataSetChanged()
                mediaPlayer!!.start()
            }
        }
    }

    private fun loadMusicData() {
        musicList = MusicUtils.querySongs(context)
        // Appends to the adapter's list without a notify call.
        mAdapter.songs.addAll(musicList)
    }

    private fun showLocalMusicData() {
        // The !! throws if the fragment has no context at this point.
        mAdapter = context?.let {
            // The first lambda handles a final selection; the second handles a preview tap with
            // the song's row position.
            MusicAdapter(it, {
                IFlyCollector.onEvent(IFlyCollector.EventInfo("A1410007").setDuration(100000L).setUdMap(null).setObjectId("obj_1").setModuleId("module_1").setExtension("ext_label"))
                // return the chosen song to the calling activity
                activity!!.setResult(200, Intent().apply {
                    putExtra("intent_data", it)
                })
                activity!!.finish()
            }, { song: Song, position: Int ->
                IFlyCollector.onEvent(IFlyCollector.EventInfo("A1410006").setDuration(100000L).setUdMap(null).setObjectId("obj_1").setModuleId("module_1").setExtension("ext_label"))
                playMusic(song.path)
                // Recorded after playMusic returns, even if loading failed.
                playingIndex = position
            })
        }!!
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the native player when the fragment is destroyed.
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Leaving view stops playback outright and clears both path markers, so the next tap
        // starts a fresh load.
        if (!isVisibleToUser && mediaPlayer != null) {
            AppSettings.setTtsSong("")
            currentPath = ""
            mAdapter.notifyDataSetChanged()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

}
