/*
 * Shows the brush color and opacity controls: a horizontal strip of 79 preset swatches and an
 * alpha seek bar. A tapped swatch's color string goes to the color callback. A moved bar is saved
 * with AppSettings.setFontAlpha and passed to alpha_. A reset label sets the bar back to zero and
 * changes style depending on whether the bar is at zero.
 */
package com.evdatix.clip.widget.dialog

import androidx.recyclerview.widget.LinearLayoutManager
import app.settings.AppSettings
import app.music.viewmodel.MusicResViewModel
import com.iflytek.uvoice.R
import com.evdatix.clip.adapter.HoriColorAdapter
import com.evdatix.clip.bean.FontColor
import com.evdatix.dependency.base.BaseFragment
import com.evdatix.dependency.widget.NumTipSeekBar
import kotlinx.android.synthetic.main.image_text_dialog_pattern_color_layout.*

/**
 * 画笔颜色
 */
class PatternColorFragment(private val alphaProgress: Int, colorData: String,
                           val color: (String) -> Unit, val alpha_: (Int) -> Unit)
    : BaseFragment<MusicResViewModel>() {

    override fun getViewModelClass(): Class<MusicResViewModel> {
        return MusicResViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.image_text_dialog_pattern_color_layout
    }

    override fun initData() {
    }

    override fun initView() {
        // Whatever string the adapter reports for a clicked swatch is passed unchanged to the
        // caller's color callback.
        adapter = HoriColorAdapter(context!!) {
            color(it)
        }

        color_recycler.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        // The range 0..78 matches the 79 entries of colors exactly, so adding or removing an entry
        // needs this bound changed too, or colors[i] will throw or leave swatches out.
        for (i in 0..78) {
            val color = FontColor(i.toString(), colors[i])
            mColors.add(color)
        }
        adapter.data.addAll(mColors)
        color_recycler.adapter = adapter

        // This is set before the listener below is attached, so the starting value is not saved
        // again or sent to alpha_.
        alpha.setSelectProgress(alphaProgress)
        alpha.setOnProgressChangeListener(object : NumTipSeekBar.OnProgressChangeListener {
            override fun onProgressChange(progress: Int) {
                AppSettings.setFontAlpha(progress)
                alpha_(progress)
                // At zero the reset label gets the plain style, and any other value gives it the
                // highlighted style.
                if (alpha.getSelectProgress() == 0) {
                    alpha_default.setTextColor(resources.getColor(R.color.color_425164))
                    alpha_default.background = resources.getDrawable(R.drawable.text_normal_shape)
                } else {
                    alpha_default.setTextColor(resources.getColor(R.color.color_E96D70))
                    alpha_default.background = resources.getDrawable(R.drawable.text_pre_shape)
                }
            }

        })

        // This only moves the bar; saving the value and restyling the label are left to the
        // progress listener.
        alpha_default.setOnClickListener {
            alpha.setSelectProgress(0)
        }
    }

    override fun initListener() {
    }

    override fun initState() {
    }

    private lateinit var adapter: HoriColorAdapter

    private var mColors = ArrayList<FontColor>()

    // Swatch values in display order; each value's position becomes its FontColor id in initView.
    private var colors = arrayListOf(
            "#FFFFFF", "#CCCCCC", "#999999", "#666666", "#333333",
            "#FFC3C3", "#F97A7A", "#EC5353", "#D23030",
            "#FFD3B7", "#F9AB79", "#F07C31", "#AB4A37",
            "#F9F3C4", "#FFF589", "#FEDE02", "#FFBE18",
            "#AB7433",
            "#FED9E8", "#FEA9C0", "#FE609D", "#FC00FE",
            "#FF277F",
            "#901F4B",
            "#E7E2FE", "#C4C4FF", "#8D80E5", "#9055FF",
            "#42369A",
            "#B7DBF6", "#8EC1F9", "#459DF3", "#027BFF",
            "#0024FE", "#2D5094",
            "#BFF0F5", "#95E6ED", "#61DBE3", "#00CCE4",
            "#016F87",
            "#D3F1E9", "#B8F5CA", "#69F0AE", "#06E575",
            "#06FF54", "#14893D",
            "#E9EAC8", "#C3CE47", "#899E24", "#527933",
            "#3D5C37",
            "#DAD1CF", "#B2A6A0", "#87776D", "#6A5A4F",
            "#4B4238",
            "#EFD2CD", "#D47971", "#A74F59", "#F0C095",
            "#DC9774", "#BB7D54", "#E8D7A4",
            "#ECC55E", "#C7B062", "#BEC37E", "#506F59",
            "#70A09B", "#009287", "#267E73",
            "#90C1CD", "#70BDC1", "#187E9D", "#A4BDD1",
            "#698FC0", "#455672",
            "#CDB6C8", "#A992A8", "#7D526C")

}
