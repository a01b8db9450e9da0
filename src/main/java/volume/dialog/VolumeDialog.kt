/*
 * Shows a bottom-anchored dialog that hosts a VolumeView. The callback is given to the view and is
 * also called with the seek bar's selected progress when the confirm button is tapped.
 * updateVolume forwards progress to the view, but only after show3 has created it.
 */
package volume.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.iflytek.uvoice.R
import com.evdatix.dependency.widget.NumTipSeekBar
import com.evdatix.msc.tts.singleview.VolumeView

class VolumeDialog(private val context: Context, private val title: String, private val callback: (Int) -> Unit) {
    /**
     * Stays null until show3 runs, so an earlier updateVolume call does nothing.
     */
    private var volumeView: VolumeView? = null

    fun updateVolume(progress: Int) {
        volumeView?.setSpeed(progress)
    }

    fun show3() {
        val view = VolumeView(context, callback)
        this.volumeView = view
        val dialog = AlertDialog.Builder(context, R.style.bottom_dialog)
            .setTitle(title)
            .setOnDismissListener { }
            .setOnCancelListener { }
            .show()
        val contentView = view.view
        // The close button dismisses without calling the callback.
        contentView.findViewById<ImageView?>(R.id.close)?.setOnClickListener {
            dialog.dismiss()
        }
        (contentView.findViewById(R.id.yes) as ImageView?)?.setOnClickListener {
            (contentView.findViewById<NumTipSeekBar?>(R.id.seekBar))?.let {
                // If the seek bar is missing, the callback is skipped but the dialog still
                // dismisses.
                callback.invoke(it.selectProgress)
            }
            dialog.dismiss()
        }
        (contentView.findViewById(androidx.media.R.id.title) as TextView?)?.setText(title)
        (contentView.findViewById(R.id.tvPlay) as TextView?)?.setText(title)
        // Replaces the shown dialog's content with the view's layout, so the title text comes from
        // the view's own text views set just above.
        dialog.setContentView(contentView)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundDrawable(null)
            // Clearing this flag lets views in the dialog bring up the soft keyboard.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
        // Runs only after the content is attached to the dialog window.
        view.bindListeners()
    }
}
