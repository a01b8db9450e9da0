/*
 * Base screen for clip editing that opens album, music, dubbing and import screens for a result
 * and hands each result back to a Kotlin callback. Each launcher first stores its callback in a
 * field, then starts the screen with a fixed request code. onActivityResult picks a branch by that
 * code and invokes the stored field. Several flows share the same fields, so a later launch
 * replaces an earlier callback, and no field is cleared after delivery. onCreate sets the token
 * and directory paths before logging starts.
 */
package com.evdatix.clip

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import com.iflytek.common.util.log.LogUtil
import com.iflytek.domain.bean.Speaker
import com.iflytek.uvoice.AppInitializer
import com.iflytek.uvoice.R
import com.iflytek.uvoice.utils.PrivacyAccessSession
import com.iflytek.ys.core.util.system.IflyEnvironment
import com.iflytek.yousheng.AntiHackerManager
import com.evdatix.clip.album.AlbumActivity
import com.evdatix.clip.widget.ClipView
import com.evdatix.dependency.base.BaseActivity
import com.evdatix.meishe.data.Caption
import com.evdatix.meishe.data.MediaData
import com.evdatix.meishe.data.Song
import com.evdatix.msc.activity.ImportMusicActivity
import com.evdatix.msc.activity.LocalDubActivity
import com.evdatix.msc.activity.TtsSingleViewActivity
import app.audio.ffmpeg.AudioExtractor
import app.lib.audio.ffmpeg.AudioSplitter
import app.media.MusicUtils as AudioUtils
import app.paths.AppPaths
import app.settings.AppSettings
import com.iflytek.common.util.log.LogUtil as Logger

abstract class ClipBaseActivity<T : ViewModel> : BaseActivity<T>() {
    /**
     * Set by selectMedia and read only for request 39170.
     */
    private var albumCallback: ((List<MediaData>) -> Unit)? = null
    /**
     * Shared by selectMusic, startLocalDub, startImportMusic, startCaptionDub and startNewDub;
     * results under 39171 and 39173 both land here, so whichever flow stored last receives them.
     */
    private var songCallback: ((Song) -> Unit)? = null
    /**
     * Set by the new-dub and edit-dub flows and cleared by startCaptionDub; a caption is built
     * only when this is set and the result carries intent_text.
     */
    private var captionCallback: ((Caption) -> Unit)? = null
    /**
     * Read only for request 39174, and only with a non-empty array.
     */
    private var parcelablesCallback: ((Array<Parcelable>) -> Unit)? = null
    /**
     * Receives the Song only from edit-dub results under 39175.
     */
    private var dubCallback: ((Song) -> Unit)? = null

    /**
     * Passes maxSum and albumType to AlbumActivity unchanged; the picked items, or an empty list
     * otherwise, come back under 39170.
     */
    fun selectMedia(albumType: Int = 0, maxSum: Int = -1,callback: (List<MediaData>) -> Unit) {
        albumCallback = callback
        val intent = Intent(this, AlbumActivity::class.java)
        intent.putExtra("album_max_sum", maxSum)
        intent.putExtra("album_type", albumType)
        startActivityForResult(intent, 39170)
    }

    fun selectMusic(callback: (Song) -> Unit) {
        songCallback = callback
        // Only the callback is stored here; opening the picker is left to the ClipView found by id
        // clip_view.
        findViewById<ClipView>(R.id.clip_view).openMusicSelect(this)
    }

    /**
     * 编辑配音添加
     */
    fun editDub2(
        emoSpeaker: Speaker, content: String, volume: Int, rate: Int, pitch: Int,
        emotionProgress: Int, callback: (Song) -> Unit, addCaptionBack: (Caption) -> Unit
    ) {
        // The speech SDK is initialised only once READ_PHONE_STATE is granted; otherwise the same
        // launch waits for PrivacyAccessSession to complete.
        if (IflyEnvironment.isPermissionAllowed(Manifest.permission.READ_PHONE_STATE)) {
            AppInitializer.getInstance().initSpeechSdk(applicationContext)

            // Callbacks are stored just before the launch, so a denied request leaves earlier
            // callbacks in place.
            dubCallback = callback
            captionCallback = addCaptionBack
            // The volume goes under the key volumn, and the receiving screen has to read that same
            // spelling; the result returns under 39175.
            startActivityForResult(
                Intent(this, TtsSingleViewActivity::class.java)
                    .putExtra("speaker", emoSpeaker)
                    .putExtra("content", content)
                    .putExtra("volumn", volume)
                    .putExtra("rate", rate)
                    .putExtra("pitch", pitch)
                    .putExtra("emo_progress", emotionProgress),
                39175
            )
        } else {
            PrivacyAccessSession.requestAccess2(
                "手机状态权限，无法合成配音", this, true, true, 3,
                object : PrivacyAccessSession.AccessCallback {
                    // Refusal stores no callback and opens no screen, so the caller hears nothing
                    // back.
                    override fun onRefused() {}
                    // Repeats the granted branch, using this@ClipBaseActivity because this now
                    // refers to the callback object.
                    override fun onComplete() {
                        LogUtil.error("ClipBaseActivity", "editDub() requestAccess onComplete")
                        AppInitializer.getInstance().initSpeechSdk(applicationContext)

                        dubCallback = callback
                        captionCallback = addCaptionBack
                        startActivityForResult(
                            Intent(this@ClipBaseActivity, TtsSingleViewActivity::class.java)
                                .putExtra("speaker", emoSpeaker)
                                .putExtra("content", content)
                                .putExtra("volumn", volume)
                                .putExtra("rate", rate)
                                .putExtra("pitch", pitch)
                                .putExtra("emo_progress", emotionProgress),
                            39175
                        )
                    }
                }
            )
        }
    }

    /**
     * 在后台线程中处理媒体文件，结果通过 callback 返回
     */
    fun loadMediaInBackground(type: Int, path: String, callback: (Array<Parcelable>) -> Unit) {
        // The split result reaches the callback on this worker thread, so UI work inside it needs
        // a switch to the main thread.
        Thread(object : Runnable {
            override fun run() {
                if (type == 1) {
                    // Type 1 extracts wav audio from start "0" through the file's full duration; a
                    // null result is dropped, and the callback then never fires.
                    AudioExtractor().extractAudio(
                        this@ClipBaseActivity,
                        "0",
                        AudioExtractor().getDuration(path)!!,
                        path,
                        "",
                        "wav"
                    ) { result -> if (result != null) callback(result) }
                } else {
                    // Any other type splits the file with AudioSplitter and passes the pieces as
                    // an array.
                    val lats = AudioSplitter.getInstance().split(this@ClipBaseActivity, path)
                    callback(lats.toTypedArray())
                }
            }
        }).start()
    }

    /**
     * 本地配音
     */
    fun startLocalDub(callback: (Song) -> Unit) {
        // The result arrives under 39171, the same code as startNewDub, and captionCallback is not
        // cleared here, so one left from an earlier new dub can still turn returned text into a
        // caption.
        songCallback = callback
        startActivityForResult(Intent(this, LocalDubActivity::class.java), 39171)
    }

    /**
     * 导入音乐
     */
    fun startImportMusic(callback: (Song) -> Unit) {
        songCallback = callback
        // Import results under 39173 reach songCallback without a duration refresh, unlike 39171
        // and 39175.
        startActivityForResult(Intent(this, ImportMusicActivity::class.java), 39173)
    }

    /**
     * 字幕配音: the selected caption's text is spoken, and the dub comes back under 39171.
     */
    fun startCaptionDub(callback: (Song) -> Unit) {
        songCallback = callback
        // Cleared so that intent_text returned under 39171 does not also add a caption.
        captionCallback = null
        findViewById<ClipView>(R.id.clip_view).startCaptionDub(this)
    }

    /**
     * 新建配音
     */
    fun startNewDub(callback: (Song) -> Unit, addCaptionback: (Caption) -> Unit) {
        // Same permission gate as editDub2, but the dub returns under 39171 to songCallback, with
        // an empty content extra.
        if (IflyEnvironment.isPermissionAllowed(Manifest.permission.READ_PHONE_STATE)) {
            AppInitializer.getInstance().initSpeechSdk(applicationContext)

            songCallback = callback
            captionCallback = addCaptionback
            startActivityForResult(
                Intent(this, TtsSingleViewActivity::class.java)
                    .putExtra("content", ""),
                39171
            )
        } else {
            PrivacyAccessSession.requestAccess2(
                "手机状态权限，无法合成配音", this, true, true, 3,
                object : PrivacyAccessSession.AccessCallback {
                    override fun onRefused() {}
                    override fun onComplete() {
                        LogUtil.debug("ClipBaseActivity", "newDub() requestAccess onComplete")
                        AppInitializer.getInstance().initSpeechSdk(applicationContext)

                        songCallback = callback
                        captionCallback = addCaptionback
                        startActivityForResult(
                            Intent(this@ClipBaseActivity, TtsSingleViewActivity::class.java)
                                .putExtra("content", ""),
                            39171
                        )
                    }
                }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 39170) {
            // The list is cast to MediaData without checking each element.
            val fromIntent =
                (if (data != null) data.getParcelableArrayListExtra<Parcelable>("album_intent_data") else null) as List<MediaData>?
            if (resultCode == 200 && fromIntent != null && !fromIntent.isEmpty()) {
                if (albumCallback != null) {
                    albumCallback!!(fromIntent);
                }
            } else {
                if (albumCallback != null) {
                    albumCallback!!(ArrayList<MediaData>())
                }
            }
        } else if (requestCode == 39171) {
            // Only resultCode 200 is handled; any other code leaves the callbacks uncalled.
            if (resultCode == 200) {
                val song =
                    if (data != null) data.getParcelableExtra<Song?>("intent_data") else null
                val text = if (data != null) data.getStringExtra("intent_text") else null
                LogUtil.debug(
                    LogUtil.defaultTag,
                    "onActivityResult SELECT_SONG song=$song   text=$text"
                )
                // Duration is recomputed from the file at song.path, overwriting the value the
                // Song carried; this must run before the caption step, which copies song.duration.
                song!!.duration = AudioUtils.getAudioDuration(this, song.path)
                if (songCallback != null) {
                    songCallback!!(song)
                }
                // A caption needs both a stored captionCallback and returned text; after
                // startCaptionDub the callback is null, so only the Song is delivered.
                if (captionCallback != null && text != null) {
                    val caption = Caption(text)
                    caption.setDubDuration(song.duration)
                    captionCallback!!(caption)
                }
            }
        } else if (requestCode == 39173) {
            // The extra is read as Parcelable and cast to Song?; a non-200 code or a missing Song
            // drops the result without a callback.
            val song =
                if (data != null) data.getParcelableExtra<Parcelable>("intent_data") as Song? else null
            if (resultCode == 200 && song != null) {
                if (songCallback != null) {
                    songCallback!!(song)
                }
            }
        } else if (requestCode == 39175) {
            if (resultCode == 200) {
                val song =
                    if (data != null) data.getParcelableExtra<Song?>("intent_data") else null
                // Same duration refresh as 39171, but the Song goes to dubCallback instead of
                // songCallback.
                song!!.duration = AudioUtils.getAudioDuration(this, song.path)
                val text = if (data != null) data.getStringExtra("intent_text") else null
                if (dubCallback != null) {
                    dubCallback!!(song)
                }
                if (captionCallback != null && text != null) {
                    val caption = Caption(text)
                    caption.setDubDuration(song.duration)
                    captionCallback!!(caption)
                }
            }
        } else if (requestCode == 39174 &&
            resultCode == RESULT_OK
        ) {
            // This branch tests RESULT_OK rather than 200, and an absent or empty array produces
            // no callback.
            val content =
                if (data != null) data.getParcelableArrayExtra("content") else null
            if (content != null && content.size > 0) {
                if (parcelablesCallback != null) {
                    parcelablesCallback!!(content)
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On every creation, before Logger.init, these fields are set from AntiHackerManager's
        // cached token and sn and from the app files directory.
        AppSettings.setToken(AntiHackerManager.getInstance().getCachedToken())
        AppPaths.tempDir = AntiHackerManager.getInstance().sn
        AppPaths.draftDir = applicationContext.filesDir.getAbsolutePath();
        Logger.init()
    }
}
