/*
 * Screen for entering text, picking a speaker and playing it through TTS from the cursor, with the
 * range being spoken highlighted as it plays. Moving the speed, tone or emotion slider, or
 * pressing either confirm button, stops playback and calls playFromCursor. That method moves the
 * cursor back to a segment start with adjustSelectionToBoundary, cuts the text and hands it to the
 * inherited startTts. Progress callbacks come back through onProgressUpdate, which colours the
 * range, and onPlaybackComplete removes the colours again. The skipNextPlay flag drops one play
 * request during the first three seconds after the screen opens with content and a speaker.
 */
package com.evdatix.msc.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.iflytek.common.util.eventbus.EventMessage
import com.iflytek.common.util.log.LogUtil
import com.iflytek.domain.bean.CommonSpeaker
import com.iflytek.domain.bean.Speaker
import com.iflytek.idata.IFlyCollector
import com.iflytek.uvoice.R
import com.iflytek.uvoice.create.speaker.SpeakerChooseView
import com.iflytek.uvoice.helper.EmotionValueHelper
import com.iflytek.uvoice.utils.SettingsStore
import com.iflytek.ys.core.thread.ThreadHandlers
import com.iflytek.ys.core.toast.ToastUtils
import com.iflytek.ys.core.util.common.DensityUtils
import com.iflytek.ys.core.util.common.StringUtils
import com.evdatix.dependency.widget.NumTipSeekBar
import com.evdatix.dependency.widget.gridview.highlight.HighLight

import app.core.click.DebouncedClickListener
import app.core.common.text.TextBoundaryUtils
import app.layout.KeyboardHeightObserver
import com.evdatix.dependency.widget.gridview.highlight.interfaces.callback.OnClickCallback as OnHighLightClickListener
import com.evdatix.dependency.widget.gridview.highlight.position.OffsetPosition as HighLightTipOffset
import com.evdatix.dependency.widget.gridview.highlight.shape.HighLightShape
import com.blankj.utilcode.util.KeyboardUtils

import com.gyf.immersionbar.ImmersionBar

class TtsSingleViewActivity : TtsBaseActivity(){
    /**
     * Guide overlay built by showGuideHighlight; its click callback reads this field to remove the
     * overlay.
     */
    private var highLight: HighLight? = null
    /**
     * Set by setupViews only when both content and speaker arrive in the intent. playFromCursor
     * clears it and returns without playing, so one request is dropped. A posted runnable clears
     * it after 3 seconds so a later request is not lost.
     */
    private var skipNextPlay = false
    /**
     * Text from the "content" extra, with each "[p500]" rewritten to the pause marker the editor
     * shows.
     */
    private var content: String? = ""

    /**
     * Called by the base class with the range being spoken. It rebuilds the editor text with spans
     * over that range only.
     */
    override fun onProgressUpdate(beginPos: Int, endPos: Int) {
        super.onProgressUpdate(beginPos, endPos)
        // setSpan throws when the mapped range runs past the end of the text, and startIndex!!
        // throws when there is no editor. The catch then leaves the editor text as it was for that
        // update.
        try {
            // toString() drops the spans from the previous update, so only the current range stays
            // coloured.
            var builder = SpannableStringBuilder(findViewById<EditText?>(R.id.edit_text)?.text.toString())
            val selectStart = findViewById<EditText?>(R.id.edit_text)?.selectionStart
            val startIndex = if (selectStart != null && selectStart >= builder.length) {
                0
            } else {
                selectStart
            }
            LogUtil.info("TtsSingleViewActivity", "PROGRESS selectStart=$selectStart startIndex=$startIndex beginPos=$beginPos endPos=$endPos ")
            // beginPos and endPos are offsets into the text passed to startTts. playFromCursor
            // cuts that text from the cursor, so the cursor is added to map them back into the
            // editor. A cursor at or past the end of the text maps to 0 (whole text). endPos is
            // treated as inclusive. For example, cursor 10, beginPos 2 and endPos 4 give the span
            // [12, 15).
            builder.setSpan(resources?.let { BackgroundColorSpan(it.getColor(R.color.tts_reading_bg)) }, startIndex!! + beginPos, startIndex + endPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(resources?.let { ForegroundColorSpan(it.getColor(R.color.tts_reading_text)) }, startIndex + beginPos, startIndex + endPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // setText resets the cursor. The next line puts it back, so the following progress
            // update maps from the same start.
            findViewById<EditText?>(R.id.edit_text)?.setText(builder)
            findViewById<EditText?>(R.id.edit_text)?.setSelection(selectStart!!)
        } catch (e: Exception) {
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tts_single_view
    }

    override fun getLogTag(): String {
        return "TtsSingleViewActivity"
    }

    /**
     * Sets status and navigation bar colours with light icons, then wires the views. On first
     * entry (the "FirstIntoDubEditView" setting defaults to true) it shows the guide 250 ms later
     * and clears the setting inside that same delayed block, so the guide appears once.
     */
    override fun initView() {
        val statusBar = ImmersionBar.with(this)
        statusBar.fitsSystemWindows(true)
        statusBar.statusBarColor(R.color.tts_status_bar)
        statusBar.statusBarDarkFont(false)
        statusBar.navigationBarColor(R.color.tts_status_bar)
        statusBar.navigationBarDarkIcon(false)
        statusBar.init()
        setupViews()
        if (SettingsStore.getInstance().getBoolean("FirstIntoDubEditView", true)) {
            findViewById<SpeakerChooseView>(R.id.view_speaker_choose)?.postDelayed({
                showGuideHighlight(findViewById<SpeakerChooseView>(R.id.view_speaker_choose))
                SettingsStore.getInstance().putBoolean("FirstIntoDubEditView", false)
            }, 250)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setupViews() {
        speaker = intent.getSerializableExtra("speaker") as Speaker?
        speed = intent.getIntExtra("rate", 50)
        volume = intent.getIntExtra("pitch", 50)
        emotionProgress = intent.getIntExtra("emo_progress", -1)
        content = intent.getStringExtra("content")

        // Opening with ready content and a speaker sets the skip flag, which drops one play
        // request during the first 3 seconds.
        if (!StringUtils.isEmpty(content) && speaker != null) {
            skipNextPlay = true
            ThreadHandlers.getMainHandler().postDelayed({
                skipNextPlay = false
            }, 3 * 1000L)
        }
        if (content != null) {
            // The counter removes pause markers before counting. For example, two characters plus
            // one marker display as "字数2/1000".
            content = content!!.replace("[p500]", "[0.5秒]")
            findViewById<EditText?>(R.id.edit_text)?.setText(content)
            findViewById<TextView?>(R.id.nums)?.text = "字数" + findViewById<EditText?>(R.id.edit_text)?.text.toString().replace("[0.5秒]", "").length.toString() + "/1000"
        }
        findViewById<NumTipSeekBar?>(R.id.tts_speed)?.setSelectProgress(intent.getIntExtra("rate", 50))
        findViewById<NumTipSeekBar?>(R.id.tts_tone)?.setSelectProgress(intent.getIntExtra("pitch", 50))
        // The value is stored per speaker_no before setEmotionVolumeVisible(true) runs. That
        // method reads the value back into the emotion slider, so this order makes the slider show
        // the passed value.
        if (emotionProgress != -1 && speaker != null) {
            EmotionValueHelper.putSpeakerEmotion(speaker?.speaker_no, emotionProgress)
            speaker?.supportEmotVol = 1
            setEmotionVolumeVisible(true)
        } else {
            setEmotionVolumeVisible(false)
        }
        findViewById<SpeakerChooseView?>(R.id.view_speaker_choose)?.initWithSpeaker(speaker, -1, getSpeakerListener())
        // Sample voice playback is on only while the editor is empty. afterTextChanged keeps this
        // flag in step as the text changes.
        findViewById<SpeakerChooseView?>(R.id.view_speaker_choose)?.setPlaySampleVoice(StringUtils.isEmpty(findViewById<EditText>(R.id.edit_text).text.toString()))
        // Each value badge takes the default style when its slider sits at its neutral value (50
        // for speed and tone, 10 for emotion) and the changed style otherwise. The listeners below
        // repeat the same checks on every change.
        if (findViewById<NumTipSeekBar>(R.id.tts_speed).selectProgress == 50) {
            findViewById<TextView?>(R.id.tts_speed_value)?.setTextColor(resources.getColor(R.color.tts_value_default_text))
            findViewById<TextView?>(R.id.tts_speed_value)?.background = resources.getDrawable(R.drawable.tts_value_default_bg)
        } else {
            findViewById<TextView?>(R.id.tts_speed_value)?.setTextColor(resources.getColor(R.color.tts_value_changed_text))
            findViewById<TextView?>(R.id.tts_speed_value)?.background = resources.getDrawable(R.drawable.tts_value_changed_bg)
        }
        if (findViewById<NumTipSeekBar>(R.id.tts_tone).selectProgress == 50) {
            findViewById<TextView?>(R.id.tts_tone_value)?.setTextColor(resources.getColor(R.color.tts_value_default_text))
            findViewById<TextView?>(R.id.tts_tone_value)?.background = resources.getDrawable(R.drawable.tts_value_default_bg)
        } else {
            findViewById<TextView?>(R.id.tts_tone_value)?.setTextColor(resources.getColor(R.color.tts_value_changed_text))
            findViewById<TextView?>(R.id.tts_tone_value)?.background = resources.getDrawable(R.drawable.tts_value_changed_bg)
        }
        if (findViewById<NumTipSeekBar>(R.id.tts_emotion_adjust).selectProgress == 10) {
            findViewById<TextView?>(R.id.tts_emotion_value_default)?.setTextColor(resources.getColor(R.color.tts_value_default_text))
            findViewById<TextView?>(R.id.tts_emotion_value_default)?.background = resources.getDrawable(R.drawable.tts_value_default_bg)
        } else {
            findViewById<TextView?>(R.id.tts_emotion_value_default)?.setTextColor(resources.getColor(R.color.tts_value_changed_text))
            findViewById<TextView?>(R.id.tts_emotion_value_default)?.background = resources.getDrawable(R.drawable.tts_value_changed_bg)
        }
        // A speed change stores the new value, stops playback and replays from the cursor through
        // updateVolumeProgress(0, true). A tag of 0 cuts the text at the cursor.
        findViewById<NumTipSeekBar>(R.id.tts_speed)?.setOnProgressChangeListener(object : NumTipSeekBar.OnProgressChangeListener {
            override fun onProgressChange(progress: Int) {
                speed = progress
                playerService?.stopPlayback()
                updateVolumeProgress(0, true)
                if (findViewById<NumTipSeekBar>(R.id.tts_speed).selectProgress == 50) {
                    findViewById<TextView?>(R.id.tts_speed_value)?.setTextColor(resources.getColor(R.color.tts_value_default_text))
                    findViewById<TextView?>(R.id.tts_speed_value)?.background = resources.getDrawable(R.drawable.tts_value_default_bg)
                } else {
                    findViewById<TextView?>(R.id.tts_speed_value)?.setTextColor(resources.getColor(R.color.tts_value_changed_text))
                    findViewById<TextView?>(R.id.tts_speed_value)?.background = resources.getDrawable(R.drawable.tts_value_changed_bg)
                }
            }
        })
        // Tapping the speed badge puts the slider back at its neutral value of 50.
        findViewById<TextView?>(R.id.tts_speed_value)?.setOnClickListener {
            findViewById<NumTipSeekBar>(R.id.tts_speed).setSelectProgress(50)
        }
        // A tone change writes the inherited volume field, then stops and replays exactly as a
        // speed change does.
        findViewById<NumTipSeekBar?>(R.id.tts_tone)?.setOnProgressChangeListener(object : NumTipSeekBar.OnProgressChangeListener {
            override fun onProgressChange(progress: Int) {
                volume = progress
                playerService?.stopPlayback()
                updateVolumeProgress(0, true)
                if (findViewById<NumTipSeekBar>(R.id.tts_tone).selectProgress == 50) {
                    findViewById<TextView?>(R.id.tts_tone_value)?.setTextColor(resources.getColor(R.color.tts_value_default_text))
                    findViewById<TextView?>(R.id.tts_tone_value)?.background = resources.getDrawable(R.drawable.tts_value_default_bg)
                } else {
                    findViewById<TextView?>(R.id.tts_tone_value)?.setTextColor(resources.getColor(R.color.tts_value_changed_text))
                    findViewById<TextView?>(R.id.tts_tone_value)?.background = resources.getDrawable(R.drawable.tts_value_changed_bg)
                }
            }
        })
        findViewById<TextView?>(R.id.tts_tone_value)?.setOnClickListener {
            findViewById<NumTipSeekBar>(R.id.tts_tone).setSelectProgress(50)
        }

        // An emotion change stores the value for the current speaker and resets the speaker view
        // before replaying. It calls playFromCursor with isSpacePlay true, so it still starts TTS
        // when the editor is empty. Speed and tone changes go through updateVolumeProgress, which
        // passes false, so they stop instead.
        findViewById<NumTipSeekBar?>(R.id.tts_emotion_adjust)?.setOnProgressChangeListener(object : NumTipSeekBar.OnProgressChangeListener {
            override fun onProgressChange(progress: Int) {
                emotionProgress = progress
                EmotionValueHelper.putSpeakerEmotion(speaker?.speaker_no, progress)
                findViewById<SpeakerChooseView>(R.id.view_speaker_choose)?.reset()
                playerService?.stopPlayback()
                playFromCursor(0, true, true)
                if (findViewById<NumTipSeekBar>(R.id.tts_emotion_adjust).selectProgress == 10) {
                    findViewById<TextView?>(R.id.tts_emotion_value_default)?.setTextColor(resources.getColor(R.color.tts_value_default_text))
                    findViewById<TextView?>(R.id.tts_emotion_value_default)?.background = resources.getDrawable(R.drawable.tts_value_default_bg)
                } else {
                    findViewById<TextView?>(R.id.tts_emotion_value_default)?.setTextColor(resources.getColor(R.color.tts_value_changed_text))
                    findViewById<TextView?>(R.id.tts_emotion_value_default)?.background = resources.getDrawable(R.drawable.tts_value_changed_bg)
                }
            }
        })
        // Tapping the emotion badge puts the slider back at its neutral value of 10.
        findViewById<TextView?>(R.id.tts_emotion_value_default)?.setOnClickListener {
            findViewById<NumTipSeekBar>(R.id.tts_emotion_adjust).setSelectProgress(10)
        }

        // The counter updates on every edit. The sample-voice flag follows whether the new text is
        // empty.
        findViewById<EditText?>(R.id.edit_text)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView?>(R.id.nums)?.text = "字数" + findViewById<EditText?>(R.id.edit_text)?.text.toString().replace("[0.5秒]", "").length.toString() + "/1000"
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<SpeakerChooseView?>(R.id.view_speaker_choose)?.setPlaySampleVoice(StringUtils.isEmpty(s.toString()))
            }
        })

        // While a playback is active, touching the editor stops it and clears the highlight by
        // resetting the plain text with the cursor kept. Returning false lets the EditText still
        // handle the touch itself.
        findViewById<EditText?>(R.id.edit_text)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (playerService?.isProgressActive == true) {
                    playerService?.stopPlayback()
                    val selectStart = findViewById<EditText?>(R.id.edit_text)?.selectionStart
                    val builder = SpannableStringBuilder(findViewById<EditText>(R.id.edit_text).text.toString())
                    findViewById<EditText?>(R.id.edit_text)?.setText(builder)
                    findViewById<EditText?>(R.id.edit_text)?.setSelection(selectStart!!)
                }
                return false
            }
        })

        // A cursor exactly at the end takes the append branch, which gives the same result as an
        // insert there.
        findViewById<LinearLayout>(R.id.insert).setOnClickListener {
            val editText = findViewById<EditText>(R.id.edit_text)
            val cursorStart = editText.selectionStart
            val text = editText.editableText
            // 光标位置有效时插入停顿标记，否则追加到末尾
            if (cursorStart >= 0 && cursorStart < text.length) {
                text.insert(cursorStart, "[0.5秒]")
            } else {
                // 如果光标不合法，追加到末尾
                text.append("[0.5秒]")
            }
        }

        // When the keyboard shows, the control panel is swapped for the insert bar, sized to the
        // keyboard plus 48 dp. For example, an 800 px keyboard where 48 dp is 144 px gives 944 px.
        // The confirm icon is hidden while the keyboard is up and comes back when it hides.
        KeyboardHeightObserver.attach(this, object : KeyboardHeightObserver.KeyboardListener {
            override fun onKeyboardShown(previousKeyboardHeight: Int, currentKeyboardHeight: Int) {
                // 普通视图：隐藏
                findViewById<LinearLayout>(R.id.control).visibility = View.GONE
                // insert_vew：显示
                val insertVew = findViewById<RelativeLayout>(R.id.insert_vew)
                insertVew.visibility = View.VISIBLE
                // 更新 insert_vew 的高度
                val layoutParams = insertVew.layoutParams
                layoutParams.height = currentKeyboardHeight + DensityUtils.dpToPx(48.0)
                insertVew.layoutParams = layoutParams
                findViewById<ImageView>(R.id.ration_dialog_ok).visibility = View.GONE
            }

            override fun onKeyboardHidden(previousKeyboardHeight: Int, currentKeyboardHeight: Int) {
                // 普通视图：显示
                findViewById<LinearLayout>(R.id.control).visibility = View.VISIBLE

                // insert_vew：隐藏
                findViewById<RelativeLayout>(R.id.insert_vew).visibility = View.GONE
                findViewById<ImageView>(R.id.ration_dialog_ok).visibility = View.VISIBLE
            }
        })

        findViewById<ImageView?>(R.id.ration_dialog_dismiss)?.setOnClickListener {
            finish()
        }
        // Text made only of pause markers counts as empty. If the text has content and a speaker
        // is set, the spans are stripped and playback stops, then TTS starts with tag 1. A
        // non-zero tag plays the whole text regardless of the cursor. The debounce keeps repeated
        // taps from starting TTS several times.
        findViewById<ImageView?>(R.id.ration_dialog_ok)?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                if (findViewById<EditText?>(R.id.edit_text)?.text.toString().replace("[0.5秒]", "").isEmpty()) {
                    ToastUtils.show(this@TtsSingleViewActivity, "请输入文本")
                } else if (speaker == null) {
                    ToastUtils.show(this@TtsSingleViewActivity, "请选择一个主播")
                    KeyboardUtils.hideSoftInput(this@TtsSingleViewActivity.window.decorView)
                } else {
                    val builder = SpannableStringBuilder(findViewById<EditText?>(R.id.edit_text)?.text.toString())
                    findViewById<EditText?>(R.id.edit_text)?.setText(builder)
                    playerService?.stopPlayback()
                    updateVolumeProgress(1, true)
                }
            }
        })
        // This button checks only for text, not for a speaker. It hides the keyboard and plays
        // from the cursor with tag 0.
        findViewById<LinearLayout>(R.id.ok).setOnClickListener(
            View.OnClickListener {
                if (findViewById<EditText?>(R.id.edit_text)?.text.toString().replace("[0.5秒]", "").isEmpty()) {
                    Toast.makeText(this@TtsSingleViewActivity, "请输文本", Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                } else {
                    KeyboardUtils.hideSoftInput(this@TtsSingleViewActivity.window.decorView)
                    updateVolumeProgress(0, true)
                }
            })
        // Each state of the checkbox logs its own event ID to the collector. The duration, object,
        // module and extension values are fixed.
        findViewById<CheckBox?>(R.id.cb_check)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                IFlyCollector.onEvent(IFlyCollector.EventInfo("A1110006").setDuration(100000)
                    .setUdMap(null)
                    .setObjectId("obj_1")
                    .setModuleId("module_1")
                    .setExtension("ext_label"))
            } else {
                IFlyCollector.onEvent(IFlyCollector.EventInfo("A1110007").setDuration(100000)
                    .setUdMap(null)
                    .setObjectId("obj_1")
                    .setModuleId("module_1")
                    .setExtension("ext_label"))
            }
        }
    }

    /**
     * On show, the slider loads the emotion value stored for the current speaker's speaker_no.
     */
    override fun setEmotionVolumeVisible(visible: Boolean) {
        if (visible) {
            findViewById<LinearLayout>(R.id.ll_adjust_emotion_value_area).visibility = View.VISIBLE
            findViewById<NumTipSeekBar?>(R.id.tts_emotion_adjust)?.setSelectProgress(EmotionValueHelper.getSpeakerEmotion(speaker?.speaker_no))
        } else {
            findViewById<LinearLayout>(R.id.ll_adjust_emotion_value_area).visibility = View.GONE
        }
    }

    override fun initListener() {
    }

    /**
     * Passes isSpacePlay false, so a request with an empty editor returns without playing.
     */
    override fun updateVolumeProgress(tag: Int, isEvaluate: Boolean) {
        playFromCursor(tag, isEvaluate,  false)
    }

    override fun loadData() {
    }

    override fun onPlaybackComplete() {
        super.onPlaybackComplete()
        // 播放完成后恢复原始文本状态
        restoreSpannableText()
    }

    /**
     * 从光标位置开始合成播放
     *
     * @param tag 为 0 时从光标处截取文本，否则使用全文
     * @param isEvaluate 透传给 startTts
     * @param isSpacePlay 为 true 时文本为空也继续播放
     */
    fun playFromCursor(tag: Int, isEvaluate: Boolean,  isSpacePlay:Boolean) {
        // The flag is consumed by the first request even if that request would have returned early
        // for empty text.
        if (skipNextPlay) {
            skipNextPlay = false
            return
        }
        // 【步骤1】获取文本内容
        val originalText = findViewById<EditText?>(R.id.edit_text)?.text?.toString() ?: ""
        // 【步骤2】检查文本是否为空
        if (StringUtils.isEmpty(originalText) && !isSpacePlay) {
            return
        }
        // 【步骤3】将光标调整到分隔位置
        adjustSelectionToBoundary()
        // 【步骤4】获取当前光标位置
        val currentPos = findViewById<EditText?>(R.id.edit_text)?.selectionStart ?: 0
        // 【步骤5】根据光标位置确定播放文本
        val text = if(tag == 0) {
            // A cursor at 0 or at the end plays the whole text. This matches onProgressUpdate,
            // which maps a cursor at or past the end to 0. For example, with 20 characters and the
            // cursor at 8, the 12 characters from index 8 are played and the progress offsets are
            // shifted by 8.
            if(currentPos == 0 || currentPos == findViewById<EditText>(R.id.edit_text).length()) {
                findViewById<EditText>(R.id.edit_text).text.toString()
            }else {
                originalText.substring(currentPos, findViewById<EditText>(R.id.edit_text).length())
            }
        }else{
            originalText
        }

        // 【步骤6】启动 TTS 播放
        startTts(text, tag, isEvaluate, isSpacePlay)
    }

    /**
     * Both codes forward a Pair of common and regular speaker lists to the speaker view, differing
     * only in the second argument (200 or 201). An event with null data is ignored.
     */
    override fun handleEventMessage(event: EventMessage<Any>) {
        super.handleEventMessage(event)
        when (event.code) {
            1118489 -> {
                event.data ?: return
                findViewById<SpeakerChooseView?>(R.id.view_speaker_choose)?.updateSpeakList(event.data as Pair<List<CommonSpeaker?>?, List<Speaker?>?>, 200)
            }

            1118496 -> {
                event.data ?: return
                findViewById<SpeakerChooseView?>(R.id.view_speaker_choose)?.updateSpeakList(event.data as Pair<List<CommonSpeaker?>?, List<Speaker?>?>, 201)
            }
        }
    }

    /**
     * Moves the cursor back to just after the last character before it for which isBoundary is
     * true, or to 0 if there is none. For example, with 10 characters, the cursor at 6 and a
     * boundary at index 2, the cursor goes to 3. A cursor at index 9 or 10 returns early and stays
     * put, and so does any cursor in empty text, because the limit is then -1. The result is never
     * past the old cursor, because each candidate i + 1 is at most selectionStart.
     */
    fun adjustSelectionToBoundary() {
        val selectionStart = findViewById<EditText>(R.id.edit_text).selectionStart

        // 仅处理光标不在文本末尾的情况
        if (selectionStart >= findViewById<EditText>(R.id.edit_text).text.length - 1) return

        // 获取当前光标前的所有内容
        val substring = findViewById<EditText>(R.id.edit_text).text.subSequence(0, selectionStart).toString()
        var previousBoundaryIndex = 0

        // 查找光标前最后一个分隔字符之后的位置
        for (i in substring.indices) {
            if (TextBoundaryUtils.isBoundary(substring[i])) {
                previousBoundaryIndex = i + 1
            }
        }
        val newSelection  = if (selectionStart > previousBoundaryIndex) {
            previousBoundaryIndex
        } else {
            selectionStart
        }
        findViewById<EditText>(R.id.edit_text)?.setSelection(newSelection)
    }

    /**
     * Puts the text back without spans, which clears the reading highlight, and keeps the cursor
     * where it was.
     */
    fun restoreSpannableText() {
        val selectionStart = findViewById<EditText?>(R.id.edit_text)?.selectionStart
        val builder = SpannableStringBuilder(findViewById<EditText>(R.id.edit_text).text.toString())
        findViewById<EditText?>(R.id.edit_text)?.setText(builder)
        if (selectionStart != null) {
            findViewById<EditText?>(R.id.edit_text)?.setSelection(selectionStart)
        }
    }

    /**
     * Called with the speaker choose view. The overlay is anchored to it with the guide layout, a
     * zero tip offset and a 100 dp by 100 dp shape. All touches are intercepted, there is no
     * shadow, and the overlay is not removed automatically, so it goes away only through the click
     * callback.
     */
    private fun showGuideHighlight(editView: View) {
        val highLight = HighLight(this)
        highLight.autoRemove(false)
        highLight.enableNext()
        highLight.intercept(HighLight.InterceptType.intercept_all)
        highLight.shadow(false)
        highLight.addHighLight(
            editView,
            R.layout.guide_tts_single_view,
            HighLightTipOffset(DensityUtils.dpToPx(0.0)),
            HighLightShape(0f, 0f, 0f, DensityUtils.dpToPx(100.0), DensityUtils.dpToPx(100.0))
        )
        highLight.setClickCallback(
            OnHighLightClickListener {
                this.highLight?.remove()
            })
        highLight.maskColor(resources.getColor(R.color.guide_mask))
        // The click listener above reads this field, so it must be assigned before show() is called.
        this.highLight = highLight
        highLight.show()
    }
}
