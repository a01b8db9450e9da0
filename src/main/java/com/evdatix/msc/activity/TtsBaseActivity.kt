/*
 * Base activity for screens that turn text into speech with a chosen speaker and, in some modes,
 * return the result to the caller. startTts checks the text and speaker, builds a player item with
 * the text, speaker, speed, volume and emotion settings, keeps it in playItem and passes it to the
 * shared player service from PlayerHolder. The player reports back through local broadcasts, which
 * PlayerBroadcastReceiver handles. It is registered in onCreate and unregistered in onDestroy.
 * When a synthesize-only item finishes, the receiver builds a Song from the item and the current
 * speaker, sets it as the activity result and finishes the activity. Subclasses supply the layout,
 * log tag and volume UI, and may override the playback hooks.
 */
package com.evdatix.msc.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Pair
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.dialog.LoadingDialog
import com.iflytek.uvoice.create.TextFilter
import app.media.MusicUtils
import app.music.viewmodel.MusicResViewModel
import com.iflytek.common.util.eventbus.EventMessage
import com.iflytek.common.util.log.LogUtil
import com.iflytek.domain.bean.CommonSpeaker
import com.iflytek.domain.bean.Speaker
import com.iflytek.domain.idata.DataCollector
import com.iflytek.idata.IFlyCollector
import com.iflytek.musicplayer.PlayerService
import com.iflytek.musicplayer.constants.LrcItem
import com.iflytek.musicplayer.impl.supers.MusicPlayer
import com.iflytek.musicplayer.playitem.IflyTtsPlayItem
import com.iflytek.uvoice.R
import com.iflytek.uvoice.create.SpeakCheckedActivity
import com.iflytek.uvoice.create.speaker.SpeakerChoosePresenter
import com.iflytek.uvoice.create.speaker.SpeakerChooseView
import com.iflytek.uvoice.helper.EmotionValueHelper
import com.iflytek.uvoice.helper.PlayerHolder
import com.iflytek.ys.core.toast.ToastUtils
import com.iflytek.ys.core.util.common.StringUtils
import com.iflytek.ys.core.util.file.FileUtils
import com.iflytek.ys.core.util.system.IflyEnvironment
import com.evdatix.dependency.base.BaseActivity
import com.evdatix.meishe.data.Song
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

abstract class TtsBaseActivity : BaseActivity<MusicResViewModel>() {
    /**
     * The explicit getSpeaker/setSpeaker functions below would clash on the JVM with this
     * property's accessors, so the accessors are renamed. The same applies to playerService,
     * speed, volume and emotionProgress.
     */
    var speaker: Speaker? = null
        @JvmName("speakerOf") get
        @JvmName("speakerOf") set
    private var commonSpeaker: CommonSpeaker? = null

    /**
     * lateinit and created in onCreate, so getCustomDialog or startTts with mode 1 throws
     * UninitializedPropertyAccessException if called before then.
     */
    private lateinit var mCustomDialog: LoadingDialog
    var playerService: PlayerService? = null
        @JvmName("playerServiceOf") get
    private var playerReceiver: PlayerBroadcastReceiver? = null
    /**
     * Set by each startTts call and read by the receiver on playback completion to decide whether
     * to return a result.
     */
    private var playItem: IflyTtsPlayItem? = null
    var speed: Int = 50
        @JvmName("speedOf") set
    var volume: Int = 50
        @JvmName("volumeOf") set
    abstract fun getLogTag(): String
    open fun onPlaybackComplete() {}
    open fun onProgressUpdate(beginPos: Int, endPos: Int) {}
    var emotionProgress = -1
        @JvmName("emotionProgressOf") get
        @JvmName("emotionProgressOf") set
    /**
     * Holds the filtered text of the most recent startTts call, or the speaker's sample text for a
     * try-listen.
     */
    private var synthText = ""
    abstract fun updateVolumeProgress(abs: Int, b: Boolean)
    abstract fun setEmotionVolumeVisible(show: Boolean)

    override fun getViewModelClass(): Class<MusicResViewModel> {
        return MusicResViewModel::class.java
    }

    /**
     * For either of the two event codes, the payload is cast to a pair of speaker lists and passed
     * to the speaker chooser with 200 or 201. A null payload is ignored.
     */
    override fun handleEventMessage(event: EventMessage<Any>) {
        super.handleEventMessage(event)
        when (event.code) {
            1118489 -> {
                event.data?.let {
                    val speakerChooseView = findViewById<SpeakerChooseView>(R.id.view_speaker_choose)
                    speakerChooseView.updateSpeakList(
                        it as Pair<List<CommonSpeaker?>?, List<Speaker?>?>,
                        200
                    )
                }
            }
            1118496 -> {
                event.data?.let {
                    val speakerChooseView = findViewById<SpeakerChooseView>(R.id.view_speaker_choose)
                    speakerChooseView.updateSpeakList(
                        it as Pair<List<CommonSpeaker?>?, List<Speaker?>?>,
                        201
                    )
                }
            }
        }
    }

    /**
     * Acts only if a receiver was created. The field is not cleared afterwards.
     */
    fun unregisterPlayerReceiver() {
        if (playerReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(playerReceiver!!)
        }
    }

    /**
     * Takes at most the first 10 characters, adds an underscore and the current millis, then
     * strips all whitespace. Example: "Hello world, hi" becomes "Hello worl_<millis>" and then
     * "Helloworl_<millis>".
     */
    fun buildTtsFileName(srcText: String): String {
        var targetName: String
        targetName = if (srcText.length <= 10) {
            srcText + "_" + System.currentTimeMillis()
        } else {
            srcText.substring(0, 10) + "_" + System.currentTimeMillis()
        }

        targetName.trim().replace(" ", "").replace("\n", "")
        // The whitespace alternative matches any run of whitespace, so replaceAll deletes every
        // space, tab and line break in the name.
        val p = Pattern.compile("\\s*|\t|\r|\n")
        val m = p.matcher(targetName)
        targetName = m.replaceAll("")
        return targetName
    }

    fun getCommonSpeaker(): CommonSpeaker? {
        return commonSpeaker
    }

    fun getSpeaker(): Speaker? {
        return speaker
    }

    fun getPlayItem(): IflyTtsPlayItem? {
        return playItem
    }

    fun getCustomDialog(): LoadingDialog {
        return mCustomDialog
    }

    fun getEmotionProgress(): Int {
        return emotionProgress
    }

    fun getPlayerService(): PlayerService? {
        return playerService
    }

    /**
     * The loading dialog must exist before registerPlayerReceiver, because the error broadcast
     * dismisses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        mCustomDialog = LoadingDialog(this, "合成中", false)
        mCustomDialog.setOnDismissListener { }
        registerPlayerReceiver()
    }

    override fun initView() {}

    override fun initListener() {}

    /**
     * The shared player service is resumed before the reference is dropped, so playback stopped by
     * startTts can continue after this screen closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterPlayerReceiver()
        if (playerService != null) {
            playerService?.resume()
            playerService = null
        }
    }

    /**
     * Holds the activity only through a SoftReference, so each get() may return null. Every access
     * is guarded with a safe call, except the dismiss on the error path.
     */
    class PlayerBroadcastReceiver(activity: TtsBaseActivity) : BroadcastReceiver() {
        private val activityRef: SoftReference<TtsBaseActivity> = SoftReference(activity)
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // No broadcast is handled unless PlayerHolder currently has a player service.
            val playerService = PlayerHolder.getPlayerService()
            if (action != null && playerService != null) {
                // The state is parsed from the extra and then not used further. valueOf throws if
                // the string is not a PlayState name.
                if ("com.iflytek.somusicbeta.playstatechanged" == action) {
                    val stateString = intent.getStringExtra("playstate")
                    val state: MusicPlayer.PlayState =
                        java.lang.Enum.valueOf(MusicPlayer.PlayState::class.java, stateString) ?: return
                } else if ("com.iflytek.somusicbeta.playbackcomplete" == action) {
                    // The hook runs for every completed item. Only synthesize-only items (mode
                    // other than 0) continue past the checks below.
                    activityRef.get()?.onPlaybackComplete()
                    val item = activityRef.get()?.getPlayItem()

                    if (item != null) {
                        if (!item.onlyTtsNoPlay) {
                            return
                        }
                    } else {
                        return
                    }
                    var path = item.outputPath

                    // 本地不播放
                    val song = Song()
                    song.singer = item.speaker
                    // The bare file name is used both as the song title and as the key for looking
                    // up the audio duration.
                    val nameExtractor = FileUtils.getFileName(path)

                    song.song = nameExtractor
                    song.path = path
                    song.duration = MusicUtils.getAudioDuration(context, nameExtractor)
                    song.album = item.text2
                    // Both albumId and volume are filled from the item's volume.
                    song.albumId = item.volume.toInt();
                    song.volume = item.volume.toInt()
                    song.rate = item.speed2.toInt()
                    song.pitch = item.pitch.toInt()
                    val emotionProgress = activityRef.get()?.getEmotionProgress()
                    if (emotionProgress != null) {
                        song.emotionProgress = emotionProgress
                    }

                    val speakerName = activityRef.get()?.getSpeaker()?.speaker_name
                    song.speaker_name = speakerName
                    val speakerNo = activityRef.get()?.getSpeaker()?.speaker_no
                    song.speaker_no = speakerNo

                    val posterUrl = activityRef.get()?.getSpeaker()?.img_url
                    song.poster = posterUrl

                    val commonSpeaker = activityRef.get()?.getCommonSpeaker()
                    if (commonSpeaker != null) {
                        song.common_id = commonSpeaker.common_id
                    }
                    // Result code 200 carries the Song under "intent_data". The activity then
                    // finishes and hands it to whoever started it for a result.
                    activityRef.get()?.let { it1 ->
                        run {
                            val retIntent = Intent()
                            retIntent.putExtra("intent_data", song)
                            it1.setResult(200, retIntent)
                        }
                    }
                    activityRef.get()?.finish()
                } else if ("com.iflytek.somusicbeta.progress" == action) {
                    val beginPos = intent.getIntExtra("progress_begin_pos", 0)
                    val endPos = intent.getIntExtra("progress_end_pos", 0)
                    activityRef.get()?.onProgressUpdate(beginPos, endPos)
                } else if ("com.iflytek.somusicbeta.playbackerror" == action) {
                    val errorcode = intent.getIntExtra("playerrorcode", 0)
                    ToastUtils.show(activityRef.get(), "语音合成失败,错误码: $errorcode")
                    activityRef.get()?.getCustomDialog()!!.dismiss()
                }
            }
        }
    }

    /**
     * Registers for twelve actions, but onReceive handles only four of them. The rest are received
     * and ignored.
     */
    fun registerPlayerReceiver() {
        playerReceiver = PlayerBroadcastReceiver(this@TtsBaseActivity)
        val filter = IntentFilter()
        filter.addAction("com.iflytek.somusicbeta.playstatechanged")
        filter.addAction("com.iflytek.somusicbeta.playbackcomplete")
        filter.addAction("com.iflytek.somusicbeta.playbackerror")
        filter.addAction("com.iflytek.somusicbeta.volchenged")
        filter.addAction("com.iflytek.somusicbeta.buffering")
        filter.addAction("com.iflytek.somusicbeta.progress")
        filter.addAction("com.iflytek.somusicbeta.playbackprepare")
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED")
        filter.addAction("com.iflytek.woting.phone")
        filter.addAction("com.iflytek.somusicbeta.streamdata_end")
        filter.addAction("com.iflytek.somusicbeta.streamdata_playingindex")
        filter.addAction("com.iflytek.somusicbeta.forcemusiccomplete")

        LocalBroadcastManager.getInstance(this@TtsBaseActivity).registerReceiver(playerReceiver!!, filter)
    }

    fun setCommonSpeaker(speaker: CommonSpeaker?) {
        commonSpeaker = speaker
    }

    fun setSpeaker(speaker: Speaker?) {
        this.speaker = speaker
    }

    fun setEmotionProgress(progress: Int) {
        emotionProgress = progress
    }

    fun setVolume(volume: Int) {
        this.volume = volume
    }

    fun setSpeed(speed: Int) {
        this.speed = speed
    }

    /**
     * mode 1 shows the loading dialog, and any non-zero mode produces a synthesize-only item that
     * ends the activity with a result on completion. isTryListen allows empty text and falls back
     * to the speaker's sample text.
     */
    open fun startTts(ttsText: String, mode: Int, isVoiceVolume: Boolean, isTryListen: Boolean) {
        if (StringUtils.isEmpty(ttsText) && !isTryListen) {
            return
        }
        // Without a speaker nothing happens. The prompt is shown only when isVoiceVolume is true.
        if (this.speaker == null) {
            if (isVoiceVolume) {
                ToastUtils.show(this, "请选择一个主播")
            }
            return
        }
        synthText = TextFilter.filter(ttsText)
        // The half-second pause marker from the editor is rewritten into the [p500] tag before
        // synthesis.
        synthText = synthText.replace("[0.5秒]", "[p500]")
        if (StringUtils.isEmpty(synthText) && !isTryListen) {
            ToastUtils.show(this, "文本无效")
            return
        }
        // A try-listen with empty input skips the invalid-text check above and uses the speaker's
        // audio_text instead.
        if (StringUtils.isEmpty(ttsText) && isTryListen) {
            if (StringUtils.isEmpty(this.speaker?.audio_text)) {
                ToastUtils.show(this, "该主播暂无试听文本")
                return
            } else {
                synthText = this.speaker?.audio_text.toString()
            }
        }

        // Any current playback is stopped before the new item is queued.
        playerService?.stopPlayback()
        if (mode == 1) {
            mCustomDialog.show()
        }
        LogUtil.debug("TtsBaseActivity", "speakerVcn = ${this.speaker?.vcn} speakerName = ${this.speaker?.speaker_name}" +
                "speakerAudioRate = ${this.speaker?.audio_rate}")

        // The volume value comes from two places: the launching intent's "volumn" extra (default
        // 50) and this activity's volume field.
        val item = IflyTtsPlayItem(
            null, this, "", "", "",
            synthText, this.speaker?.vcn, speed.toString(), "cloud",
            "", intent.getIntExtra("volumn", 50).toString(), volume.toString()
        )
        val lrcItems = ArrayList<LrcItem>()
        val lrcItem = LrcItem()
        // The display text keeps the unfiltered input, while mSynthText gets the filtered text.
        lrcItem.mDisPlayText = ttsText
        // For emot_type 2, an emotion tag is prefixed. Example: emot_val 3 with supportEmotVol 1
        // and a level mapping to 40 gives "[em3:40]text". Without volume support the prefix is
        // "[em3]".
        if (this.speaker != null && this.speaker?.emot_type == 2) {
            if (this.speaker?.supportEmotVol == 1) {
                val speakerEmotionType = EmotionValueHelper.getSpeakerEmotion(this.speaker?.speaker_no)
                val speakerEmotionValue = EmotionValueHelper.levelToValue(speakerEmotionType)
                lrcItem.mSynthText = "[em${this.speaker?.emot_val}:${speakerEmotionValue}]$synthText"
                LogUtil.debug("TtsBaseActivity", "start tts supportEmotVol mTtsText = $synthText")
            } else {
                lrcItem.mSynthText = "[em${this.speaker?.emot_val}]$synthText"
            }
        } else {
            lrcItem.mSynthText = synthText
        }

        lrcItems.add(lrcItem)
        item.lrcItems = lrcItems
        item.playIndex = 0
        item.synthSize = 1
        // A missing speaker or an audio_rate of 0 falls back to 8000. Otherwise the speaker's
        // rate, for example 16000, is used.
        item.sampleRate = if (this.speaker == null || this.speaker?.audio_rate == 0) 8000 else this.speaker?.audio_rate as Int
        item.engineType = "cloud"
        item.requestAudioFocus = false
        item.audioFormat = "wav"
        item.onlyTtsNoPlay = mode != 0
        // Slashes are removed from the text so the name cannot add directory levels under
        // msc_no_audit.
        item.outputPath = IflyEnvironment.getFilesDirPath() + "/msc_no_audit/" + buildTtsFileName(synthText.replace("/", "")) + ".wav"
        playItem = item
        LogUtil.info(getLogTag(), "startTTS MscTtsPlayItem=$item")
        // The service is fetched anew on each call and kept so that onDestroy and onLoadingHidden
        // can resume it.
        playerService = PlayerHolder.getPlayerService()
        playerService?.playItem(item)
    }

    private val speakerListener: SpeakerChoosePresenter.SpeakerSelectListener = object :
        SpeakerChoosePresenter.SpeakerSelectListener {
        // After a speaker switch, the emotion volume control is shown only for supportEmotVol ==
        // 1, and its progress is reset to 0.
        override fun onEmoSpeakerChanged(speaker: Speaker?) {
            LogUtil.info(getLogTag(), "onSelectEmoSpeaker : $speaker")
            setSpeaker(speaker)
            if (getSpeaker()?.supportEmotVol == 1) {
                setEmotionVolumeVisible(true)
            } else {
                setEmotionVolumeVisible(false)
            }
            updateVolumeProgress(0, false)
        }

        override fun onCommonSpeakerChanged(speaker: CommonSpeaker?) {
            setCommonSpeaker(speaker)
            LogUtil.info(getLogTag(), "onSelectCommonSpeaker : $speaker")
        }

        override fun onListUpdated() {
        }

        // Resumes the player, reports two analytics events and then opens SpeakCheckedActivity.
        override fun onLoadingHidden() {
            LogUtil.info(getLogTag(), "onClickMoreSpeaker")
            val playerService = getPlayerService()
            playerService?.resume()
            val eventInfo = IFlyCollector.EventInfo("A1110004").setDuration(100000)
                .setUdMap(null).setObjectId("obj_1").setModuleId("module_1").setExtension("ext_label")
            IFlyCollector.onEvent(eventInfo)
            val intent = Intent(this@TtsBaseActivity, SpeakCheckedActivity::class.java)
            val map = HashMap<String, String>()
            map["from"] = "2"
            DataCollector.reportEvent("A2000000", map);
            this@TtsBaseActivity.startActivity(intent)
        }
    }

    /**
     * Open so subclasses can supply their own selection listener to the speaker chooser.
     */
    open fun getSpeakerListener(): SpeakerChoosePresenter.SpeakerSelectListener {
        return speakerListener
    }

    abstract fun getLayoutId(): Int

}
