/*
 * Runs recognition for a selected clip behind a loading dialog, then turns the result into
 * captions. The click logs an event, picks the selected clip, and shows a dialog whose background
 * overlays a live-window screenshot onto a screen capture. Background loading hands subtitle items
 * to a callback, which prepares a Looper on its own thread and posts the caption work to the
 * activity's handler. A local flag is cleared when the dialog is dismissed, and the posted work
 * then skips everything, so closing the dialog early discards the result.
 */
package com.evdatix.clip.activities

import android.os.Looper
import android.view.View
import app.core.click.DebouncedClickListener
import app.files.BitmapUtils
import app.files.DensityUtils
import com.iflytek.ys.core.toast.ToastUtils
import app.core.dialog.LoadingDialog
import com.iflytek.common.util.log.LogUtil as Logger
import com.iflytek.idata.IFlyCollector
import com.iflytek.uvoice.R
import com.meicam.sdk.NvsClip
import com.meicam.sdk.NvsLiveWindowExt
import com.meicam.sdk.NvsVideoClip
import com.evdatix.clip.widget.ClipView
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.Caption
import com.evdatix.meishe.data.CaptionClipData
import com.evdatix.msc.bean.Lat

/**
 * Recognises the speech of the selected dub clip, or with fromVideo the sound of the selected video
 * clip, and adds each sentence as blue captions spread over its time.
 */
internal class RecognizeClickListener(
  private val activity: ClipActivity,
  private val fromVideo: Boolean = false
) : DebouncedClickListener() {

  override fun onDebouncedClick(view: View?) {
    IFlyCollector.onEvent(
      IFlyCollector.EventInfo(if (fromVideo) "A1500001" else "A1100001")
        .setDuration(100000)
        .setUdMap(null)
        .setObjectId("obj_1")
        .setModuleId("module_1")
        .setExtension("ext_label")
    )
    // The event is logged even when no clip is selected. That case returns before any dialog is
    // built.
    val clipView = activity.findViewById<ClipView>(R.id.clip_view)
    val clip: NvsClip = (if (fromVideo) clipView.selectVideoClip else clipView.selectDubClip) ?: return
    activity.clipMenu = LoadingDialog(activity.context, "识别中", false)

    // 上方图片
    val bmp1 = activity.findViewById<NvsLiveWindowExt>(R.id.live_window).takeScreenshot()

    // 全屏图片
    val bmp2 = BitmapUtils.captureScreen(activity)

    // 叠加到一起
    val previewRect = activity.findViewById<NvsLiveWindowExt>(R.id.live_window)
    // These values place the live-window screenshot inside the full-screen capture. The top is the
    // preview's top, less the status bar height, plus 46dp. The screenshot keeps the preview's own
    // width and height.
    val topLimit = previewRect.top - activity.getStatusBarHeight() + DensityUtils.dpToPx(46F)
    val leftLimit = activity.getStatusBarHeight()
    val targetWidth = previewRect.width
    val targetHeight = previewRect.height

    // stays true until the loading dialog is dismissed
    var flag = true
    activity.clipMenu!!.blurImage.setImageBitmap(
      BitmapUtils.overlayBitmap(bmp2, bmp1, topLimit, leftLimit, targetWidth, targetHeight)
    )

    activity.clipMenu!!.show()
    // The listener is set only after show(). Dismissing the dialog, whether by the user or by the
    // code below, turns the flag false for the posted work.
    activity.clipMenu!!.setOnDismissListener {
      flag = false
    }
    // Image clips have no sound, so the dialog closes at once with the empty-result toast.
    if (fromVideo && (clip as NvsVideoClip).videoType == NvsVideoClip.VIDEO_CLIP_TYPE_IMAGE) {
      activity.clipMenu!!.dismiss()
      ToastUtils.showShort("识别内容为空")
      return
    }
    // A dub is split into sentences directly; a video's sound track is extracted first.
    activity.loadMediaInBackground(if (fromVideo) 1 else 0, clip.filePath) { subtitles ->
        Looper.prepare()
        activity.handler.post {
          // If the dialog was already dismissed, the whole result is dropped and no toast is
          // shown.
          if (flag) {
            if (subtitles.isNotEmpty()) {
              val tmpSubtitles = mutableListOf<Lat>()
              for (parcelable in subtitles) {
                // Each item is cast to Lat, so an item of another type makes the cast throw.
                val subtitle = parcelable as Lat
                val phraseSubtitles = mutableListOf<String>()
                val sourcePhrase = subtitle.onebest
                var phrase = sourcePhrase
                // split the phrase at full-width comma, question mark and full stop
                while (phrase.isNotEmpty()) {
                  var found = false
                  val list = phrase.toCharArray()
                  // This uses the same splitting as for dub text. Pieces are cut at the first
                  // full-width comma, question mark or full stop, empty pieces are dropped, and
                  // text after the last mark is kept whole.
                  for (i in list.indices) {
                    if (list[i].toString() == "，" || list[i].toString() == "？" || list[i].toString() == "。") {
                      try {
                        val preSubtitle = phrase.substring(startIndex = 0, endIndex = i)
                        if (preSubtitle.isNotEmpty()) {
                          found = true
                        }

                        if (found) {
                          phraseSubtitles.add(preSubtitle)
                        }
                      } catch (e: Exception) {
                      }


                      phrase = try {
                        phrase.substring(startIndex = i + 1, endIndex = phrase.length)
                      } catch (e: Exception) {
                        ""
                      }
                      // This is set even for an empty piece, so the remaining text is not also
                      // added by the tail check below.
                      found = true
                      break
                    }
                  }

                  if (!found) {
                    phraseSubtitles.add(phrase)
                    phrase = ""
                  }
                }


                val targetBegin = subtitle.bg.toLong()
                val targetEnd = subtitle.eg.toLong()
                val targetDuration = targetEnd - targetBegin
                if (phraseSubtitles.isNotEmpty()) {
                  // With bg 1000, eg 4000 and two phrases, targetStep is 1500. The parts then run
                  // from 1000 to 2500 and from 2500 to 4000. With integer division, up to size-1
                  // units at the end can be left uncovered.
                  val targetStep = targetDuration / phraseSubtitles.size
                  for (i in phraseSubtitles.indices) {
                    val nBegin = targetBegin + i * targetStep
                    val nEnd = nBegin + targetStep
                    tmpSubtitles.add(
                      Lat(
                        phraseSubtitles[i],
                        nBegin.toString(),
                        nEnd.toString()
                      )
                    )
                  }
                } else {
                  // When the text yields no pieces, for example when it holds only marks, the
                  // original subtitle is kept unchanged.
                  tmpSubtitles.add(subtitle)
                }
              }
              // All captions from this batch share one id, taken from the time the batch started.
              val beginTime = System.currentTimeMillis()
              for (subtitle in tmpSubtitles) {
                Logger.log("ClipActivity", subtitle.onebest)
                // If building a caption throws, for example on a bg or eg that is not a number,
                // only that subtitle is skipped and the rest are still added.
                val clipData = try {
                  val caption =
                    Caption(subtitle.onebest).apply {
                      id = beginTime
                      setBegin(subtitle.bg.toLong() * 1000)
                      setFinish(subtitle.eg.toLong() * 1000)
                    }
                  CaptionClipData(caption).apply {
                    // Type 5 marks captions from a video's sound and type 3 those from a dub. The
                    // recognize fields copy the clip's trim and timeline bounds as they are when
                    // this work runs.
                    type = if (fromVideo) 5 else 3
                    isBlueText = true
                    recognizeTrimIn = clip.trimIn
                    recognizeTrimOut = clip.trimOut
                    recognizeInPoint = clip.inPoint
                    recognizeOutPoint = clip.outPoint
                  }
                } catch (e: Exception) {
                  continue
                }
                clipView.addCaption(clipData)
              }
              ToastUtils.showShort("识别完成，可在字幕轨道中查看")
              Timeline.applyRatio(ClipEvent.ratio, false)
              activity.clipMenu!!.dismiss()
            } else {
              // An empty result closes the dialog and shows the empty-result toast instead of
              // adding captions.
              activity.clipMenu!!.dismiss()
              ToastUtils.showShort("识别内容为空")
            }
          }
        }
        // The Looper is told to quit before loop() starts, so loop() returns once nothing is
        // queued on it and the callback's thread is not kept waiting.
        Looper.myLooper()?.quitSafely()
        Looper.loop()
      }
  }

}
