/*
 * Handles a debounced click that starts a new dub, and only while the dub tab is selected. The
 * first callback stores its result as the current song and adds it to the clip view as a dub clip.
 * The second callback splits the dub's text into sentences at full-width punctuation. It then adds
 * those sentences to the clip view as blue captions, spread evenly from the current timeline
 * position over the dub's duration.
 */
package com.evdatix.clip.activities

import android.view.View
import app.core.click.DebouncedClickListener
import com.iflytek.uvoice.R
import com.evdatix.clip.widget.ClipView
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.data.Caption
import com.evdatix.meishe.data.CaptionClipData
import com.evdatix.meishe.data.DubClipData

internal class DubClickListener(private val activity: ClipActivity) : DebouncedClickListener() {

  override fun onDebouncedClick(view: View?) {
    // dub tab selected
    if (activity.selectedTab == R.id.clip_rd_dub) {
      activity.startNewDub({
        activity.currentSong = it
        activity.findViewById<ClipView>(R.id.clip_view).addDub(DubClipData(
          it
        ))
      }, {
        val captionClipDatas = mutableListOf<CaptionClipData>()
        val captions = mutableListOf<String>()

        // split the text at full-width comma, question mark and full stop
        var tmp = it.text
        // Each pass cuts off one piece up to the first full-width mark. For example, "你好，世界。"
        // yields "你好" and then "世界". With "a，，b", the empty piece between the two commas is
        // dropped. Text after the last mark is added whole by the check below.
        while (tmp.isNotEmpty()) {
          var found = false
          val list = tmp.toCharArray()
          for (i in list.indices) {
            if (list[i].toString() == "，" || list[i].toString() == "？" || list[i].toString() == "。") {
              val cap: String
              try {
                cap = tmp.substring(startIndex = 0, endIndex = i)
                if (cap.isNotEmpty()) {
                  found = true
                }
                if (found) {
                  captions.add(cap)
                }
              } catch (e: Exception) {
              }

              tmp = try {
                tmp.substring(startIndex = i + 1, endIndex = tmp.length)
              } catch (e: Exception) {
                ""
              }
              // This is set even when the cut piece was empty, so the tail check below does not
              // also add the remaining text as one more caption.
              found = true
              break
            }
          }

          if (!found) {
            captions.add(tmp)
            tmp = ""
          }
        }

        val inPoint = ClipEvent.position
        val duration = it.getDubDuration() * 1000L
        if (captions.isNotEmpty()) {
          // spread the dub duration evenly over the sentences
          val step = duration / captions.size
          for (i in captions.indices) {
            // With a duration of 10000 and three sentences, step is 3333, and the captions start
            // at inPoint, inPoint+3333 and inPoint+6666. Integer division leaves the last unit
            // after the final caption uncovered.
            val moduleInPoint = inPoint + i * step
            captionClipDatas.add(CaptionClipData(Caption(captions[i])).apply {
              this.inPoint = moduleInPoint
              outPoint = moduleInPoint + step
            })
          }
        } else {
          // This branch is reached when the text is empty or holds only these marks. The whole dub
          // item then becomes one caption over the full duration.
          captionClipDatas.add(CaptionClipData(it).apply {
            this.inPoint = inPoint
            outPoint = inPoint + duration
          })
        }

        // Every caption from this path is tagged with type 6 and shown as blue text before it is
        // added to the clip view.
        for (i in captionClipDatas.indices) {
          activity.findViewById<ClipView>(R.id.clip_view).addCaption(captionClipDatas[i].apply {
            type = 6
            isBlueText = true
          })
        }

      })
    }
  }
}
