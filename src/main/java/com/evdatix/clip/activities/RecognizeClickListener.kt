package com.evdatix.clip.activities

import android.os.Looper
import android.view.View
import app.core.click.DebouncedClickListener
import app.files.BitmapUtils
import app.files.DensityUtils
import com.iflytek.ys.core.toast.ToastUtils
import app.core.dialog.LoadingDialog
import clip.editor.ClipEditor
import com.iflytek.common.util.log.LogUtil as Logger
import com.iflytek.idata.IFlyCollector
import com.iflytek.uvoice.R
import com.meicam.sdk.NvsLiveWindowExt
import com.evdatix.clip.widget.ClipView
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.Caption
import com.evdatix.meishe.data.CaptionClipData
import com.evdatix.msc.bean.Lat

internal class RecognizeClickListener(private val activity: ClipActivity) : DebouncedClickListener() {

  override fun onNoDoubleClick(view: View?) {
    IFlyCollector.onEvent(
      IFlyCollector.EventInfo("A1100001")
        .setDuration(100000)
        .setUdMap(null)
        .setObjectId("obj_1")
        .setModuleId("module_1")
        .setExtension("ext_label")
    )
    // The event is logged even when no dub clip is selected. That case returns before any dialog
    // is built.
    val clip = activity.findViewById<ClipView>(R.id.clip_view).getSelectDubClip() ?: return
    activity.clipMenu = LoadingDialog(activity.context, "识别中", cancelable = false)

    // 上方图片
    val bmp1 = activity.findViewById<NvsLiveWindowExt>(R.id.live_window).takeScreenshot()

    // 全屏图片
    val bmp2 = BitmapUtils.captureScreen(activity)

    // 叠加到一起
    val previewRect = activity.findViewById<NvsLiveWindowExt>(R.id.live_window)
    val topLimit = previewRect.top - activity.getStatusBarHeight() + DensityUtils.dpToPx(46F)
    val leftLimit = activity.getStatusBarHeight()
    val targetWidth = previewRect.width
    val targetHeight = previewRect.height

    // stays true until the loading dialog is dismissed
    var flag = true
    // The dialog background is the full-screen capture with the live window screenshot drawn over
    // it at the preview's position.
    activity.clipMenu!!.blurImage.setBitmap(
      BitmapUtils.overlayBitmap(
        masterBitmap = bmp2,
        overlayBitmap = bmp1,
        topLimit = topLimit,
        leftLimit = leftLimit,
        targetWidth = targetWidth,
        targetHeight = targetHeight
      )
    )

    activity.clipMenu!!.show()
    // Dismissal clears the flag, so results arriving afterwards are dropped by the check below.
    activity.clipMenu!!.setOnDismissListener {
      flag = false
    }
    activity.loadMediaInBackground(
      predealType = 0,
      path = clip.getFilePath(),
      onFinished = { subtitles ->
        Looper.prepare()
        activity.handler.post {
          if (flag) {
            if (subtitles.isNotEmpty()) {
              val tmpSubtitles = mutableListOf<Lat>()
              for (parcelable in subtitles) {
                // Every element must be a Lat; anything else throws ClassCastException.
                val subtitle = parcelable as Lat
                val phraseSubtitles = mutableListOf<String>()
                val sourcePhrase = subtitle.onebest
                var phrase = sourcePhrase
                // split the phrase at full-width comma, question mark and full stop
                while (phrase.isNotEmpty()) {
                  var found = false
                  val list = phrase.toCharArray()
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
                  // Example: bg 1000, eg 4000, three pieces gives step 1000, so 1000–2000,
                  // 2000–3000 and 3000–4000.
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
                  // A phrase that is empty or only delimiters keeps its original subtitle
                  // unchanged.
                  tmpSubtitles.add(subtitle)
                }
              }
              // Every caption from this recognition run shares this one id.
              val beginTime = System.currentTimeMillis()
              for (subtitle in tmpSubtitles) {
                Logger.log("ClipActivity", subtitle.onebest)
                // Any exception, such as bg or eg not parsing as a number, skips only that
                // subtitle.
                val clipData = try {
                  val caption =
                    Caption(subtitle.onebest).apply {
                      id = beginTime
                      setBegin(subtitle.bg.toLong() * 1000)
                      setFinish(subtitle.eg.toLong() * 1000)
                    }
                  CaptionClipData(caption).apply {
                    type = 3
                    isBlueText = true
                    // Stores the source clip's trim and timeline range as they were at recognition
                    // time.
                    recognizeTrimIn = clip.getTrimIn()
                    recognizeTrimOut = clip.getTrimOut()
                    recognizeInPoint = clip.getInPoint()
                    recognizeOutPoint = clip.getOutPoint()
                  }
                } catch (e: Exception) {
                  continue
                }
                ClipEditor.addCaption(activity.findViewById<ClipView>(R.id.clip_view), clipData)
              }
              ToastUtils.showShort("识别完成，可在字幕轨道中查看")
              Timeline.applyRatio(ClipEvent.ratio, false)
              // Dismissing also runs the dismiss listener, which sets the flag to false.
              activity.clipMenu!!.dismiss()
            } else {
              activity.clipMenu!!.dismiss()
              ToastUtils.showShort("识别内容为空")
            }
          }
        }
        Looper.loop()
      })
  }

}
