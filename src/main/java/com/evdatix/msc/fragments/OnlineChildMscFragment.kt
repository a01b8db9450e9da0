/*
 * Shows the online music tracks for one tag, lets the user stream a track as a preview, and
 * returns a picked track to the hosting activity as a Song. initData asks the view model for the
 * tag's musics, and initState's observer appends each result to the adapter, which only exists
 * after initView's permission callback has built it. Picking a track either returns a cached .wav
 * right away or first downloads it on a background thread. Preview state is shared through
 * AppSettings' TTS song marker (which the adapter is refreshed to show), currentUrl and the single
 * mediaPlayer.
 */
package com.evdatix.msc.fragments

import android.Manifest
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadTask
import app.core.dialog.LoadingDialog
import app.music.viewmodel.MusicResViewModel
import app.paths.AppPaths
import app.settings.AppSettings
import com.iflytek.ys.core.toast.ToastUtils
import com.iflytek.idata.IFlyCollector
import com.iflytek.uvoice.R
import com.evdatix.dependency.base.BaseFragment
import com.iflytek.common.util.NetworkUtils
import com.evdatix.meishe.data.Song
import com.evdatix.msc.adapter.OnlineMscAdapter
import java.io.File
import java.io.IOException

class OnlineChildMscFragment(tagNo: String, private val tagName: String) :
    BaseFragment<MusicResViewModel>() {

    private lateinit var adapter: OnlineMscAdapter
    private var mediaPlayer: MediaPlayer? = null
    private var clickedPosition: Int = 0
    /**
     * URL of the last picked track, read by downloadTask, so it must be set before that thread
     * starts.
     */
    private var audioUrl: String? = ""
    /**
     * One Song object, filled in again on each pick before it is put into the result intent.
     */
    val song = Song()
    /**
     * URL currently loaded into mediaPlayer; playOrPause compares it with the TTS song marker to
     * choose between toggling and reloading.
     */
    private var currentUrl: String = ""
    override fun getViewModelClass(): Class<MusicResViewModel> {
        return MusicResViewModel::class.java
    }

    /**
     * Names the cached file, as in aiclips/<musicName>.wav, for both the existence check and
     * downloadTask.
     */
    var musicName: String = ""
    override fun initData() {
        // Asks for page 0 of the tag's musics; nothing is loaded when the fragment has no context.
        context?.let { viewModel.loadMusics(it, 0, tagName) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_local_msc
    }

    override fun initView() {
        checkPermissions(
            "打开存储权限",
            "(读取手机上的素材进行视频制作、保存)",
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {

            // Clears the shared marker so no row starts out shown as playing.
            AppSettings.setTtsSong("")
            showLocalMusicData()
        }
    }

    override fun initState() {
        viewModel.getMusicsLiveData().observe(this, Observer { result ->
            adapter.data.addAll(result.musicInfos)
            // Each emission is appended rather than replacing the list, so repeated results add
            // up.
            adapter.notifyDataSetChanged()
        })

    }

    private var loadingDialog: LoadingDialog? = null
    private fun showLocalMusicData() {
        adapter = context?.let {
            OnlineMscAdapter(it, { item ->
                IFlyCollector.onEvent(
                    IFlyCollector.EventInfo("A1410004")
                        .setDuration(100000)
                        .setUdMap(null)
                        .setObjectId("obj_1")
                        .setModuleId("module_1")
                        .setExtension("ext_label")
                )
                musicName = item.musicName
                audioUrl = item.audioUrl
                song.song = item.musicName
                // Multiplies the track's duration by 1000, so 30 becomes 30000.
                song.duration = item.audioDuration * 1000
                song.album = ""
                song.albumId = 50
                // A track named Rain is looked up as draftDir/aiclips/Rain.wav.
                var isFileExist = File("${AppPaths.draftDir}/aiclips/${musicName}" + ".wav").exists()
                if (!isFileExist) {
                    loadingDialog = LoadingDialog(activity!!, "下载中", true)
                    loadingDialog!!.show()
                    // The download runs off the main thread, and its listener dismisses this
                    // dialog.
                    Thread(downloadTask).start()
                } else {
                    song.path = "${AppPaths.draftDir}/aiclips/${musicName}" + ".wav"
                    val intent = Intent()
                    intent.putExtra("intent_data", song)
                    // Returns result code 200 with the Song under "intent_data", then closes the
                    // picker.
                    activity!!.setResult(200, intent)
                    activity!!.finish()
                }
            }, { item, position ->//播放
                IFlyCollector.onEvent(
                    IFlyCollector.EventInfo("A1410003")
                        .setDuration(100000)
                        .setUdMap(null)
                        .setObjectId("obj_1")
                        .setModuleId("module_1")
                        .setExtension("ext_label")
                )
                // Previewing streams from the URL, so it is skipped with a toast when there is no
                // network.
                if (NetworkUtils.isNetworkAvailable(context))
                    playOrPause(item.audioUrl)
                else {
                    ToastUtils.showShort("网络异常")
                }
                clickedPosition = position
            })
        }!!
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    // Downloads the selected track and hands it back to the calling activity
    private val downloadTask: Runnable = Runnable {
        // The file name passed here matches the path that onSuccess writes into song.path, so
        // later picks of the same track find it cached.
        DownloadTask(
            context, "${musicName}" + ".wav",
            object : DownloadTask.DownloadListener2 {
                override fun onProgress(progress: Int) {

                }

                override fun onSuccess() {
                    // The dialog was shown before the thread started, so it is already set here.
                    loadingDialog!!.dismiss()
                    song.path = "${AppPaths.draftDir}/aiclips/${musicName}" + ".wav"
                    val intent = Intent()
                    intent.putExtra("intent_data", song)
                    activity!!.setResult(200, intent)
                    activity!!.finish()
                }

                override fun onFailed() {
                    // On failure only the dialog closes, and the user stays on the list.
                    loadingDialog!!.dismiss()
                }

                override fun onPaused() {
                }

                override fun onCancelled() {
                }
            }).execute(audioUrl)
    }


    private fun playOrPause(url: String) {
        // An empty URL does nothing.
        if (url.isEmpty()) {
            return
        }
        // Tapping the playing track pauses it and clears the marker, so the marker no longer
        // equals currentUrl and the next tap takes the reload branch.
        if (mediaPlayer != null && currentUrl == AppSettings.getTtsSong()) {
            if (mediaPlayer!!.isPlaying) {
                AppSettings.setTtsSong("")
                adapter.notifyDataSetChanged()
                mediaPlayer!!.pause()
            } else {
                AppSettings.setTtsSong(url)
                adapter.notifyDataSetChanged()
                mediaPlayer!!.start()
            }
        } else {
            // Any old player is released before a new one is built for the new URL.
            if (mediaPlayer != null) {
                mediaPlayer!!.release()
                mediaPlayer = null
            }
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            try {
                currentUrl = url
                mediaPlayer!!.reset()
                mediaPlayer!!.setDataSource(url)
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                // prepareAsync() returns at once and playback starts when the stream is ready; a bad
                // source throws IOException into the catch below.
                mediaPlayer!!.prepareAsync()
                var isChange = false
                // Returning true marks the error as handled; the marker is cleared and the player
                // released.
                mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                    Toast.makeText(context, "播放错误！", Toast.LENGTH_SHORT).show()
                    isChange = true
                    AppSettings.setTtsSong("")
                    if (mediaPlayer != null) {
                        mediaPlayer!!.release()
                        mediaPlayer = null
                    }
                    true
                }
                if (isChange) return
                // The marker is set only once preparing is done, so a row shows as playing only
                // when sound starts.
                mediaPlayer!!.setOnPreparedListener { mp ->
                    AppSettings.setTtsSong(url)
                    adapter.notifyDataSetChanged()
                    mp.start()
                }
                // Clears the marker at the end of the track so the row stops showing as playing.
                mediaPlayer!!.setOnCompletionListener {
                    AppSettings.setTtsSong("")
                    adapter.notifyDataSetChanged()
                }
            } catch (e: IOException) {
                // An IOException from setDataSource or prepareAsync releases the player, so the
                // next tap builds a fresh one.
                e.printStackTrace()
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show()
                if (mediaPlayer != null) {
                    mediaPlayer!!.release()
                    mediaPlayer = null
                }
            }
        }

    }

    override fun initListener() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's native resources when the fragment is destroyed.
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the fragment is hidden, the preview is stopped and currentUrl and the marker are
        // cleared, so the next tap builds a new player.
        if (!isVisibleToUser) {
            if (mediaPlayer != null) {
                AppSettings.setTtsSong("")
                currentUrl = ""
                adapter.notifyDataSetChanged()
                mediaPlayer!!.release()
                mediaPlayer = null
            }
        }
    }

}
