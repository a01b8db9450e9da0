package com.evdatix.clip.album

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.ViewModel

import com.iflytek.uvoice.R
import com.evdatix.dependency.base.BaseActivity
import com.evdatix.dependency.widget.HorizontalListView
import com.evdatix.dependency.widget.gridview.highlight.HighLight
import com.evdatix.meishe.data.MediaData

import app.album.ui.AlbumManageAdapter
import app.album.ui.AlbumTypeAdapter
import app.album.ui.MediaSelectAdapter
import com.iflytek.ys.core.toast.ToastUtils
import com.evdatix.dependency.widget.gridview.highlight.interfaces.callback.OnClickCallback as HighLightClickListener
import com.evdatix.dependency.widget.gridview.highlight.position.OffsetPosition as RoundRectShape
import com.evdatix.dependency.widget.gridview.highlight.shape.HighLightShape as HighLightOffset
import app.media.MediaQuery
import app.media.TimeFormat
import com.iflytek.ys.core.util.common.DensityUtils

/**
 * Screen for picking photos and videos. A three-column grid shows the device media, a horizontal
 * tray below it collects the chosen items, and a category list can replace the grid to filter it.
 * Confirming returns the tray contents to the caller.
 */
class AlbumActivity : BaseActivity<ViewModel>() {

    /**
     * Receives a fresh copy of the loaded list on every load callback: it is cleared and then
     * refilled, so entries from an earlier load are never kept.
     */
    private val mediaData: ArrayList<MediaData> by lazy { ArrayList() }

    /**
     * Grid adapter that keeps the per-cell selection state. Its changes are mirrored into
     * managerAdapter by the click and removal callbacks wired in initView.
     */
    private val dataAdapter: MediaSelectAdapter by lazy { MediaSelectAdapter(this) }

    private val typeAdapter:AlbumTypeAdapter by lazy { AlbumTypeAdapter(this) }

    /**
     * Tray adapter. Its items are what the OK button returns, and its limit comes from the
     * launching intent once media has loaded.
     */
    private val managerAdapter:AlbumManageAdapter by lazy { AlbumManageAdapter(this) }

    /**
     * Video total from the most recent load, stored together with imageCount.
     */
    private var videoCount: Int = 0

    private var imageCount: Int = 0

    override fun getViewModelClass(): Class<ViewModel> {
        return ViewModel::class.java
    }

    override fun getStatusBarMode(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        window.statusBarColor = Color.parseColor("#282828")
        window.navigationBarColor = Color.parseColor("#111111")

    }

    override fun initView() {
        findViewById<ImageView>(R.id.album_back).setOnClickListener(object :android.view.View.OnClickListener{
            override fun onClick(v: View?) {
              finish()
            }
        })
        // Mode 0 is private preferences. The editor is created once here and reused inside the
        // grid click callback to clear the first-time flag.
        val sp = getSharedPreferences("FirstOpenData",0)
        val edit = sp.edit()
        findViewById<GridView>(R.id.album_grid_view).apply {
            numColumns = 3
            adapter = dataAdapter
        }.setOnItemClickListener(object :android.widget.AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The tray says whether it can take more items and passes its limit. A true result
                // adds the tapped item to the tray. Any other result asks the tray to drop it,
                // which keeps the grid and tray in step.
                if (dataAdapter.toggleSelect(position,managerAdapter.canAdd(),managerAdapter.limit)) {
                    managerAdapter.addMedia(dataAdapter.getItem(position))
                    // Show the guide highlight on the first selected item only once
                    if(sp.getBoolean("isFirstIntoAlbum",true)){
                        // Posting waits until the tray has laid out the newly added item, so that
                        // child 0 exists.
                        findViewById<HorizontalListView>(R.id.album_manage_list).post(object :Runnable{
                            override fun run() {
                                // The flag is cleared only when a child was found and highlighted.
                                // If there is no child yet, the guide is tried again on a later
                                // selection.
                                if(findViewById<HorizontalListView>(R.id.album_manage_list).getChildAt(0)!=null){
                                    showHighlight(findViewById<HorizontalListView>(R.id.album_manage_list).getChildAt(0))
                                    edit.putBoolean("isFirstIntoAlbum",false).apply()
                                }
                            }

                        })
                    }
                } else {
                    managerAdapter.removeMedia(dataAdapter.getItem(position))
                }

            }

        })
        findViewById<HorizontalListView>(R.id.album_manage_list).apply {
            adapter = managerAdapter
        }.setOnItemClickListener(object:android.widget.AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Tray positions index straight into managerAdapter.items. The item's path is sent
                // as "uri" so the player can preview it.
                val data = managerAdapter.items[position] as MediaData
                startActivity(
                    Intent(this@AlbumActivity, VideoPlayerActivity::class.java)
                        .putExtra("name", data.displayName)
                        .putExtra("uri", data.path)
                        .putExtra("type", data.type)
                )

            }

        })
        // When the tray removes an item, the grid clears that item's mark, so it can be picked
        // again.
        managerAdapter.onItemRemoved = { media -> dataAdapter.removeSelected(media)}
        // OK is enabled only while the tray holds at least one item. The label shows the tray's
        // total duration, which the tray reports in milliseconds.
        managerAdapter.onCountChanged = { size, duration ->
            findViewById<Button>(R.id.album_ok).isEnabled = size != 0
            findViewById<TextView>(R.id.album_time).text = getString(R.string.format_duration,TimeFormat.formatMillis(duration))
        }
        findViewById<ListView>(R.id.album_list_type).adapter = typeAdapter
        // Header tap toggles between two states: the category list on its own, or the grid plus
        // tray. The arrow icon changes to match the state.
        findViewById<LinearLayout>(R.id.album_select_type).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                if(findViewById<ListView>(R.id.album_list_type).visibility==android.view.View.VISIBLE){
                    findViewById<ListView>(R.id.album_list_type).visibility = android.view.View.GONE
                    findViewById<GridView>(R.id.album_grid_view).visibility =android.view.View.VISIBLE
                    findViewById<LinearLayout>(R.id.album_manage).visibility = android.view.View.VISIBLE
                    findViewById<ImageView>(R.id.album_select_type_img).setImageResource(R.mipmap.album_down_kong)
                }else{
                    findViewById<ListView>(R.id.album_list_type).visibility = android.view.View.VISIBLE
                    findViewById<GridView>(R.id.album_grid_view).visibility =android.view.View.GONE
                    findViewById<LinearLayout>(R.id.album_manage).visibility = android.view.View.GONE
                    findViewById<ImageView>(R.id.album_select_type_img).setImageResource(R.mipmap.album_up)
                }
            }

        })
        findViewById<ListView>(R.id.album_list_type).setOnItemClickListener(object :android.widget.AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val typeData = typeAdapter.getItem(position)
                // The chosen category is applied together with the current tray contents. After
                // that, the panel closes exactly as the header toggle does, the grid scrolls back
                // to its top and the header shows the category name.
                dataAdapter.filterByType(position,typeData.name,managerAdapter.items)
                findViewById<ListView>(R.id.album_list_type).visibility = android.view.View.GONE
                findViewById<GridView>(R.id.album_grid_view).visibility =android.view.View.VISIBLE
                findViewById<LinearLayout>(R.id.album_manage).visibility = android.view.View.VISIBLE
                findViewById<ImageView>(R.id.album_select_type_img).setImageResource(R.mipmap.album_down_kong)
                findViewById<GridView>(R.id.album_grid_view).scrollTo(0,0)
                findViewById<TextView>(R.id.album_select_name).text = typeData.name

            }

        })
        findViewById<Button>(R.id.album_ok).setOnClickListener(object: android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                confirmed = true
                // The result code is the literal 200, not RESULT_OK, so callers must test for 200.
                // The tray items travel under "album_intent_data" and the item count under
                // "FirstMultipleVideoLead".
                setResult(200,Intent().putExtra("album_intent_data", managerAdapter.items).putExtra("FirstMultipleVideoLead",managerAdapter.count))
                finish()
            }

        })
    }

    override fun initListener() {

    }

    /**
     * Builds a guide overlay over the given tray cell using the tip layout. It blocks every touch
     * and does not remove itself. The only way out is the click callback, which removes the
     * overlay through the highlight field. That is why the field is assigned before the overlay is
     * shown.
     */
    private fun showHighlight(view: View) {
        highlight = HighLight(this).apply {
            autoRemove(false)
            enableNext()
            intercept(HighLight.InterceptType.intercept_all)
            shadow(false)
            addHighLight(view,R.layout.layout_highlight_tip, RoundRectShape(DensityUtils.dpToPx(3.84)),
                HighLightOffset(0f,0f,0f,DensityUtils.dpToPx(0.0),DensityUtils.dpToPx(0.0)))
            setClickCallback(object : HighLightClickListener {
                override fun onClick() {
                    highlight?.remove()

                }

            })
        }
        // Mask colour and show are called through the field after the apply block has stored the
        // new overlay in it.
        highlight?.maskColor(resources.getColor(R.color.animation_alpha_bg_ff))
        highlight?.show()
    }

    /**
     * Holds the overlay currently shown, so its own click callback can reach it and remove it.
     */
    var highlight : HighLight? = null

    /**
     * Header starts on the all-media label. The query runs with argument 0, and results arrive in
     * onMediaLoaded.
     */
    override fun loadData() {
        findViewById<TextView>(R.id.album_select_name).setText(R.string.all_video_and_img)
        MediaQuery.loadMediaAsync(0, object : MediaQuery.MediaCallback {
            override fun onMediaLoaded(list: List<MediaData>, imageSum: Int, videoSum: Int) {
                // With no images and no videos, the screen toasts and closes. The return stops the
                // adapters from being filled on a finishing activity.
                if(imageSum + videoSum == 0){
                    ToastUtils.showShortRes(R.string.file_not_exist)
                    finish()
                    return
                }
                mediaData.clear()
                mediaData.addAll(list)
                videoCount = videoSum
                imageCount = imageSum
                dataAdapter.setData(list)
                // The category adapter gets the full list plus both totals so it can build its
                // entries.
                typeAdapter.setData(list,imageSum, videoSum)
                // A missing extra gives -1. The limit is set only after loading, so selections
                // made before that see the tray's own default.
                managerAdapter.limit = intent.getIntExtra("album_max_sum",-1)
            }
        })
    }
    /**
     * Becomes true only in the OK handler, just before the result is set.
     */
    private var confirmed:Boolean = false
}
