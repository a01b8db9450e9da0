/*
 * Builds a panel for text arrangement and spacing: a horizontal list of six arrangement options
 * and two seek bars. Each change is saved to AppSettings and forwarded to the matching constructor
 * callback. All wiring happens in initView, and the other lifecycle hooks are empty. The
 * constructor values only seed the seek bars' starting positions. Each bar has a default button
 * that moves its value to zero and is highlighted while the value is zero.
 */
package com.evdatix.clip.widget.dialog

import androidx.recyclerview.widget.LinearLayoutManager
import app.settings.AppSettings
import app.music.viewmodel.MusicResViewModel
import com.iflytek.uvoice.R
import com.evdatix.clip.adapter.HoriArrayAdapter
import com.evdatix.clip.bean.FontArray
import com.evdatix.dependency.base.BaseFragment
import com.evdatix.dependency.widget.NumTipSeekBar
import kotlinx.android.synthetic.main.play_font_array_style_operator.*

class PatternArrayFragment(
    private val rowSpace: Float,
    private val lineSpace: Float,
    val lineSpacing_: (line: Float) -> Unit,
    val letterSpacing_: (letter: Float) -> Unit,
    val array: (arrayOrientation: String) -> Unit
): BaseFragment<MusicResViewModel>(){
    // Filled in initView with six entries in a fixed order, then copied into the adapter's own
    // list.
    private var fontArrays = arrayListOf<FontArray>()
    private lateinit var adapter: HoriArrayAdapter

    override fun getViewModelClass(): Class<MusicResViewModel> {
        return MusicResViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.play_font_array_style_operator
    }

    override fun initData() {

    }

    override fun initView() {
        // Throws if the fragment is not attached to a context when the view is built.
        val context = context!!
        // The value the adapter reports for a chosen option is passed unchanged to the array
        // callback.
        adapter = HoriArrayAdapter(context) {
            array.invoke(it)
        }
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        array_recycler.layoutManager = layoutManager
        fontArrays.add(FontArray("0", R.drawable.no_array))
        fontArrays.add(FontArray("1", R.drawable.no_array_left))
        fontArrays.add(FontArray("2", R.drawable.no_array_right))
        fontArrays.add(FontArray("3", R.drawable.array_horizon_top))
        fontArrays.add(FontArray("4", R.drawable.array_horizon_mid))
        fontArrays.add(FontArray("5", R.drawable.array_horizon_bottom))
        adapter.fontArrays.addAll(fontArrays)
        array_recycler.adapter = adapter
        // The initial floats are truncated, so a rowSpace of 2.7 starts the bar at 2.
        row_space.setSelectProgress(rowSpace.toInt())
        line_space.setSelectProgress(lineSpace.toInt())
        // The row_space bar drives line spacing, both in AppSettings and through the lineSpacing_
        // callback.
        row_space.setOnProgressChangeListener(object: NumTipSeekBar.OnProgressChangeListener{
            override fun onProgressChange(progress: Int) {
                AppSettings.setFontLineSpacing(progress)
                lineSpacing_.invoke(progress.toFloat())
                // The default button is styled as selected only while the bar sits at zero, and
                // greyed otherwise.
                if (row_space.selectProgress == 0) {
                    row_default.setTextColor(resources.getColor(R.color.black))
                    row_default.background = resources.getDrawable(R.drawable.music_bpm_default_selected)
                } else {
                    row_default.setTextColor(resources.getColor(R.color.gray))
                    row_default.background = resources.getDrawable(R.drawable.music_bpm_default_nomal)
                }
            }
        })
        row_default.setOnClickListener {
            // This only moves the bar; the settings write and the button styling live in the
            // progress listener.
            row_space.selectProgress = 0
        }
        // The line_space bar drives letter spacing, mirroring the row_space handling, with its own
        // default button.
        line_space.setOnProgressChangeListener(object: NumTipSeekBar.OnProgressChangeListener{
            override fun onProgressChange(progress: Int) {
                AppSettings.setFontLetterSpacing(progress)
                letterSpacing_.invoke(progress.toFloat())
                if (line_space.selectProgress == 0) {
                    line_default.setTextColor(resources.getColor(R.color.black))
                    line_default.background = resources.getDrawable(R.drawable.music_bpm_default_selected)
                } else {
                    line_default.setTextColor(resources.getColor(R.color.gray))
                    line_default.background = resources.getDrawable(R.drawable.music_bpm_default_nomal)
                }
            }
        })
        line_default.setOnClickListener {
            line_space.selectProgress = 0
        }
    }

    override fun initListener() {

    }

    override fun initState() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
