package com.evdatix.clip.activities

import android.os.Looper
import android.view.View
import app.core.clip.editor.TrackEditor
import app.core.click.DebouncedClickListener
import app.files.BitmapUtils
import com.iflytek.ys.core.toast.ToastUtils
import app.core.dialog.LoadingDialog
import com.iflytek.idata.IFlyCollector
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.Caption
import com.evdatix.meishe.data.CaptionClipData
import com.evdatix.msc.bean.Lat
import kotlinx.android.synthetic.main.activity_clip.*

class RecognizeClickListener(private val activity: ClipActivity) : DebouncedClickListener() {
    // Captures the preview into the loading dialog, sends the selected clip's file for recognition
    // and turns each recognised sentence into blue caption clips.
    override fun onDebouncedClick(view: View?) {
        // Shared by the dismiss listener and the posted result; it only ever goes from true to
        // false.
        var isRecognizing = true

        IFlyCollector.onEvent(IFlyCollector.EventInfo("A1500001").setDuration(100000).setUdMap(null)
            .setObjectId("obj_1").setModuleId("module_1").setExtension("ext_label"))
        // With no selected video clip nothing happens, not even the dialog.
        val clip = activity.clip_view.selectVideoClip
        clip?.apply {
            activity.setClipMenu(LoadingDialog(activity.getContextFrom(), "识别中", false))
            // The preview frame is laid over the full-screen capture using the live window's top,
            // the status bar height and the window's size.
            val cover = activity.live_window.takeScreenshot()
            val back = BitmapUtils.captureScreen(activity)
            val bitmap = BitmapUtils.overlayBitmap(back, cover, activity.live_window.top,activity.statusBarHeight,activity.live_window.width,activity.live_window.height)
            activity.getClipMenu()!!.blurImage.setImageBitmap(bitmap)
            activity.getClipMenu()!!.show()
            // Results that arrive after the dialog was closed are ignored
            activity.getClipMenu()!!.setOnDismissListener { isRecognizing = false }

            // Clips of videoType 1 are never sent; the dialog closes at once with the empty-result
            // toast.
            if(videoType == 1){
                activity.getClipMenu()!!.dismiss()
                ToastUtils.showShort("识别内容为空")
                return
            }
            activity.loadMediaInBackground(1, filePath) {
                // Looper.prepare throws if this thread already has a Looper, so the callback must
                // run on a thread without one.
                Looper.prepare()
                activity.getHandler().post {
                    if (isRecognizing) {
                        // A null or empty result closes the dialog and adds no captions.
                        if (it.isNullOrEmpty()) {
                            activity.getClipMenu()!!.dismiss()
                            ToastUtils.showShort("识别内容为空")
                        } else {
                            val newList =  mutableListOf<Lat>()
                            it.forEach {
                                // Every result element must be a Lat, or the cast throws.
                                val item = it as Lat
                                val list = mutableListOf<CharSequence>()
                                var oneStr = item.onebest
                                // Split the sentence at full-width comma, question mark and full stop
                                var needBreak = true
                                while (needBreak && oneStr.isNotEmpty()) {
                                    needBreak = false
                                    var hasSign = false
                                    // Only the first mark in each pass is used; later marks are
                                    // found on the next pass over the shorter string. Empty pieces
                                    // between consecutive marks are dropped. E.g. "你好，世界。再见" gives
                                    // "你好", "世界", "再见".
                                    oneStr.toCharArray().forEachIndexed { index, sign ->
                                        if (!hasSign && (sign.toString() == "，" || sign.toString() == "？" || sign.toString() == "。")) {
                                            hasSign = true
                                            try {
                                                val subStr =
                                                    oneStr.substring(0, index)
                                                if (subStr.isNotEmpty()) {
                                                    list.add(subStr)
                                                }
                                            } catch (e: Exception) {
                                            }
                                            oneStr = try {
                                                oneStr.substring(
                                                    index + 1,
                                                    oneStr.length
                                                )
                                            } catch (e: Exception) {
                                                ""
                                            }
                                            needBreak = true
                                        }
                                    }
                                    // With no mark left, the remainder becomes the last piece and
                                    // the loop ends.
                                    if (!hasSign && oneStr.isNotEmpty()) {
                                        list.add(oneStr)
                                        oneStr = ""
                                    }
                                }
                                // bg and eg must be whole-number strings; toLong throws otherwise.
                                val inPoint = item.bg.toLong()
                                val outPoint = item.eg.toLong()
                                val time = (outPoint - inPoint)
                                // Spread the sentence's time evenly over its parts
                                if(list.isNotEmpty()){
                                    // E.g. bg 1000, eg 4000 and 3 pieces give 1000–2000,
                                    // 2000–3000, 3000–4000. Integer division drops any remainder:
                                    // 1000 over 3 pieces gives 333 each, ending at 999.
                                    val perTime = time / list.size
                                    list.forEachIndexed{ index, s ->
                                        val start = inPoint + perTime * index
                                        newList.add(Lat(s as String,start.toString(),(start+perTime).toString()))
                                    }
                                }else{
                                    // Empty text, or text of marks only, keeps the original
                                    // sentence unsplit.
                                    newList.add(item)
                                }
                            }
                            // All captions from one recognition share this id.
                            val id = System.currentTimeMillis()
                            newList.forEach {
                                val data = try {
                                    val caption = Caption(it.onebest).apply {
                                        this.id = id
                                        // bg and eg are scaled by 1000, e.g. 1500 becomes 1500000.
                                        this.begin = it.bg.toLong() * 1000
                                        this.finish = it.eg.toLong() * 1000
                                    }
                                    CaptionClipData(caption).apply {
                                        this.type = 5
                                        this.isBlueText = true
                                        // The clip's trim and timeline points at recognition time
                                        // are stored with every caption.
                                        this.recognizeTrimIn = clip.trimIn
                                        this.recognizeTrimOut = clip.trimOut
                                        this.recognizeInPoint = clip.inPoint
                                        this.recognizeOutPoint = clip.outPoint
                                    }
                                }catch (e:Exception){
                                    // A piece that fails to build is skipped; the others are still
                                    // added.
                                    return@forEach
                                }
                                TrackEditor.addCaption(activity.clip_view, data)
                            }
                            ToastUtils.showShort("识别完成，可在字幕轨道中查看")
                            Timeline.applyRatio(ClipEvent.ratio, false)
                            activity.getClipMenu()!!.dismiss()
                        }
                    }
                }
                // Looper.loop blocks this thread until its Looper is quit.
                Looper.loop()
            }
        }
    }
}
