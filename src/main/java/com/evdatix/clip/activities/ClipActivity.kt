/*
 * Runs the video editing screen. It wires the clip view, the tool panels and the tab radio group,
 * loads either newly picked media or a saved timeline, and turns the timeline's voice clips into
 * synthesis parameters. Pressing finish calls synthesize, which either saves at once or sends the
 * collected text for audit. The audit result comes back through the view model's live data, sets
 * clipMode, and then either shows a popup or copies media and saves; exportVideo later compiles
 * the timeline with that clipMode. Results from other screens drive a chain of one-time guide
 * overlays whose shown-state is kept in shared preferences, and onDestroy releases the timeline
 * and clears the shared history and volume lists.
 */
package com.evdatix.clip.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import app.arrange.VideoArrangeViewModel
import app.clip.ClipRatioDialog
import app.core.click.DebouncedClickListener
import app.core.dialog.DownloadPopup
import app.core.dialog.LoadingDialog
import com.evdatix.dependency.widget.gridview.highlight.interfaces.callback.OnClickCallback as GuideClickListener
import com.evdatix.dependency.widget.gridview.highlight.interfaces.callback.OnLayoutCallback as GuideLayoutListener
import com.evdatix.dependency.widget.gridview.highlight.position.AnchorOffsetPosition as AnchorPosCallback
import com.evdatix.dependency.widget.gridview.highlight.position.OffsetPosition as OffsetPosCallback
import com.evdatix.dependency.widget.gridview.highlight.shape.HighLightShape as RectShape
import app.download.ClickGuard
import app.files.BitmapUtils
import app.files.FileUtils
import com.iflytek.ys.core.toast.ToastUtils
import app.media.CaptionAssetInstaller
import app.media.MusicUtils as MediaInfoUtils
import app.settings.AppSettings
import com.iflytek.common.util.NumberUtils
import com.iflytek.common.util.log.LogUtil
import com.iflytek.commonactivity.ActivityLauncher
import com.iflytek.commonbiz.utils.LyricUtils
import com.iflytek.domain.bean.AudioParam
import com.iflytek.domain.bean.NewSynthInfo
import com.iflytek.domain.bean.PayOrderSpeaker
import com.iflytek.domain.bean.SynthInfo
import com.iflytek.domain.config.UserAccountManager
import com.iflytek.idata.IFlyCollector
import com.iflytek.uvoice.R
import com.iflytek.uvoice.create.pay.PayOrderActivity
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult
import com.iflytek.uvoice.res.CommonH5Activity
import com.iflytek.uvoice.res.model.RequestFactory
import com.iflytek.uvoice.utils.UserSessionHelper
import com.iflytek.ys.core.util.common.DensityUtils
import com.meicam.sdk.NvsLiveWindowExt
import com.meicam.sdk.NvsStreamingContext
import com.evdatix.clip.ClipBaseActivity
import com.evdatix.clip.impl.PlayerControlImpl
import com.evdatix.clip.widget.ClipView
import com.evdatix.dependency.widget.gridview.highlight.HighLight
import com.evdatix.meishe.History
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.MediaClipData
import com.evdatix.meishe.data.Song
import com.evdatix.meishe.data.TimeLineDataHelper
import java.io.File

/**
 * Editing activity bound to VideoArrangeViewModel. Its public fields are read and written by the
 * click listeners, the audit observer, synthesize, exportVideo and copyMediaFiles, so their values
 * carry from one step to the next within one activity instance.
 */
class ClipActivity: ClipBaseActivity<VideoArrangeViewModel>() {

    /**
     * Only the finish button sets this. synthesize returns at once while it is false, so a login
     * callback on its own cannot start synthesis.
     */
    var finished: Boolean = false
    /**
     * Set to true by exportVideo and cleared only by the back key. While it is true, onPause
     * leaves timeline playback running.
     */
    var exporting=false //设置是否输出视频
    var currentSong:Song?=null
    //时间线id
    var  timelineId: Long = 0

    /**
     * Created on the first findCachedView call. It maps a view id to the view that findViewById
     * returned for it.
     */
    private var viewCache2: HashMap<Int, View?>? = null

    override fun getViewModelClass(): Class<VideoArrangeViewModel> = VideoArrangeViewModel::class.java

    var clipMenu: LoadingDialog?=null

    //整个剪辑活动的生命周期内，都能持有这个引用
    var guideHighLight: HighLight? = null
    /**
     * Together with guideHighLight and discernHighLight, this holds the guide overlay built most
     * recently for its role. Click and layout callbacks that use the field through ?. act on
     * whatever instance the field holds when the callback runs.
     */
    var tipHighLight: HighLight? = null
    var discernHighLight: HighLight? = null
    //已选中的TAB
    var selectedTab=0
    //作品ID
    var workId = ""
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity.
     */
    var handler = Handler()
    /**
     * These three are lazy, so each is built on first use. playerControl is created with this
     * activity and is used by initView, onBackPressed, onDestroy and the selection callbacks.
     */
    private val advancedSetupModel by lazy { RequestFactory(this) }
    private val ratioDialog by lazy { ClipRatioDialog() }
    private val playerControl by lazy { PlayerControlImpl(this) }

    /**
     * Alias of the activity. Anonymous listeners use it where this would mean the listener object.
     */
    var context = this
    /**
     * Cleared and refilled by synthesize on every run. copyMediaFiles passes the current list to
     * saveArrangeVideo.
     */
    val audioParams = arrayListOf<AudioParam>()                                         //audioParam
    /**
     * Cleared and refilled by synthesize on every run, with one entry per eligible song.
     */
    val speakers = arrayListOf<PayOrderSpeaker>()                                       //speaker
    /**
     * synthesize rebuilds this from eligible songs only, while the delete button rebuilds it from
     * the albums of all songs.
     */
    var synthText = ""                                                                  //合成文本
    var auditId = ""                                                                    //auditId
    /**
     * Starts at 2 and is overwritten with auditRet when an audit result arrives, or set to 1 when
     * there is nothing to audit. exportVideo passes it straight to compileTimeline as the mode.
     */
    var clipMode = 2                                                                    //审核结果
    /**
     * Regenerated on each synthesize run. It also names the output file under filesDir/video.
     */
    var workName = ""                                                                   //作品名字
    /**
     * Generated only when a new project is built from picked media. saveProject then receives it
     * after loading, after an audit result and before a save with no audio.
     */
    private var draftName = ""


    override fun getStatusBarMode(): Int = 2

    /**
     * model监听
     */
    override fun initListener() {
        // Stores the audit id and result first and saves the project. It then branches: auditRet 2
        // shows the sensitive-word popup in state -1, 0 shows the general warning in state 0, and
        // 1 goes on to copyMediaFiles. Any other value only saves the project.
        this.viewModel.auditTextLiveData.observe(this, Observer {
            auditId = it.auditId
            clipMode = it.auditRet
            //保存工程
            Timeline.saveProject(draftName)
            // Each sensitive word is followed by one space, so ["a", "b"] gives "a b ". The string
            // is then inserted into the popup text.
            var sensitWords: String = ""
            for (item in it.sensitWords) {
                sensitWords += "$item "
            }

            // 根据审核结果提示或继续合成
            if (it.auditRet == 2) {
                showAuditResult(-1, sensitWords)
            } else if (it.auditRet == 0) {
                showAuditResult(0, sensitWords)
            } else if(it.auditRet == 1) {
                copyMediaFiles(it.auditId)
            }
        })
        // Save results from saveArrangeVideo are handled by SaveArrangeObserver, which receives
        // this activity.
        this.viewModel.saveArrangeLiveData.observe(this, SaveArrangeObserver(this))
    }

    /**
     * 负责启动剪辑之后的初始化view操作
     */
    override fun initView() {
        // Sets the top margin to the status bar height in pixels so the content starts below it.
        // The cast requires the parent of R.id.main to be a RelativeLayout.
        val rl_box = findCachedView(R.id.main) as LinearLayout
        val rl_param: RelativeLayout.LayoutParams = rl_box.layoutParams as RelativeLayout.LayoutParams
        rl_param.setMargins(0, BitmapUtils.getStatusBarHeight(), 0, 0) //单位 px
        //安装素材，这里主要是字幕素材
        CaptionAssetInstaller.install()

        (findCachedView(R.id.clip_view) as ClipView).setActivity(this)

        //更换语音之后，点击关闭按钮，恢复默认设置
        (findCachedView(R.id.clipclose) as ImageView).setOnClickListener(object : View.OnClickListener {
            // Resets speed and tone to 50 for the current voicer id and for a second, blank id. It
            // then returns RESULT_CANCELED with FinishFlag false before finishing.
            override fun onClick(view: View) {
                //恢复默认设置
                app.settings.AppSettings.setTtsSpeed(AppSettings.getTtsVoicerId(),50)
                app.settings.AppSettings.setTtsTone(AppSettings.getTtsVoicerId(),50)
                app.settings.AppSettings.setTtsSpeed("",50)
                app.settings.AppSettings.setTtsTone("",50)
                val intent = Intent()
                intent.putExtra("FinishFlag",false)
                setResult(RESULT_CANCELED,intent)
                finish()
            }
        })

        (findCachedView(R.id.clip_view) as ClipView).empowerSelectMediaAbility{
            // Forwards the clip view's arguments to the base class selectMedia. It then clears the
            // clip selection with -1 and reloads the video track so the track shows the new media.
            b, p, callBack ->
            selectMedia(b, p, callBack)
            playerControl.setSelectedClip(-1)
            (findCachedView(R.id.clip_view) as ClipView).reloadVideoTrack()
        }


        (findCachedView(R.id.clip_view) as ClipView).setOnTabSelectListener {
                // The clip view reports a tab position. Checking the radio button at that child
                // index fires the checked-change listener below, which swaps the panels, so the
                // position must be within the group's child count.
                position ->
            (findCachedView(R.id.clip_rd) as RadioGroup).getChildAt(position).let {
                (it as RadioButton).isChecked = true
            }
        }

        (findCachedView(R.id.clip_view) as ClipView).setVideoTrackBox(findCachedView(R.id.clip_toolbox_video) as LinearLayout) { p ->
            playerControl.setSelectedClip(p)
        }
        (findCachedView(R.id.clip_view) as ClipView).setNormalBox(findCachedView(R.id.clip_toolbox_normal) as LinearLayout)//传一些属性给Clipview类
        (findCachedView(R.id.clip_view) as ClipView).setClipEditStrip(findCachedView(R.id.clip_edit_strip) as RelativeLayout)//传控件的RelativeLayout给Clipview类
        (findCachedView(R.id.clip_view) as ClipView).setLiveWindow(findCachedView(R.id.live_window) as NvsLiveWindowExt)//传给Clipview类主要的ui控件 NvsLiveWindowExt 主要显示图像
        // Runs after the clip view has received its toolboxes, edit strip and live window.
        playerControl.initView()


        // 初始化后退的可用性.
        History.addBackCountListener {
            (findCachedView(R.id.btn_clip_back) as ImageView).isEnabled = it != 0
        }
        // 初始化前进的可用性.
        History.addRecoverCountListener {
            (findCachedView(R.id.btn_clip_recover) as ImageView).isEnabled = it != 0
        }

        (findCachedView(R.id.btn_clip_back) as ImageView).setOnClickListener(UndoClickListener(this))
        (findCachedView(R.id.btn_clip_recover) as ImageView).setOnClickListener(RedoClickListener(this))

        (findCachedView(R.id.clip_rd_ratio) as RadioButton).setOnTouchListener(ClipTouchListener(this))
        (findCachedView(R.id.clip_rd_dub) as RadioButton).setOnTouchListener(object : View.OnTouchListener{

            // RadioGroup does not report a change when the already checked button is touched
            // again, so a touch on the current tab reloads the video track here. The method
            // returns the activity's own onTouchEvent result; when that result is false, the
            // button still handles the touch itself.
            override fun onTouch(view: View, event: MotionEvent): Boolean {

                if ((findCachedView(R.id.clip_rd) as
                            RadioGroup).checkedRadioButtonId == R.id.clip_rd_dub) {
                    (findCachedView(R.id.clip_view) as ClipView).reloadVideoTrack()
                }
                return super@ClipActivity.onTouchEvent(event)
            }
        })
        (findCachedView(R.id.clip_rd_music) as RadioButton).setOnTouchListener(object : View.OnTouchListener{
            // Same rule as the dub tab: touching the music tab while it is already checked reloads
            // the video track.
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if ((findCachedView(R.id.clip_rd) as
                            RadioGroup).checkedRadioButtonId == R.id.clip_rd_music) {
                    (findCachedView(R.id.clip_view) as ClipView).reloadVideoTrack()
                }
                return super@ClipActivity.onTouchEvent(event)
            }
        })
        (findCachedView(R.id.clip_rd_subtitle) as RadioButton).setOnTouchListener(object : View.OnTouchListener{
            // Same rule as the dub tab, applied to the subtitle tab.
            override fun onTouch(view: View, event: MotionEvent): Boolean {

                if ((findCachedView(R.id.clip_rd) as
                            RadioGroup).checkedRadioButtonId == R.id.clip_rd_subtitle) {
                    (findCachedView(R.id.clip_view) as ClipView).reloadVideoTrack()
                }
                return super@ClipActivity.onTouchEvent(event)
            }
        })
        //点击时候的效果
        val clipRpTemp = findCachedView(R.id.clip_rd) as RadioGroup
        clipRpTemp.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // selectedTab stores the checked button's view id, not an index. The volume,
                    // split, copy and delete actions pass this id to ClipView.
                    selectedTab=checkedId
                    (findCachedView(R.id.clip_view) as ClipView).updateTrackIndex(checkedId)
                    // Each branch reports an event to the collector and then sets which tool views
                    // are visible. Dub shows new recording, import, dub editing, volume and
                    // recognition. Music shows add and volume. Subtitle shows add, caption
                    // dubbing, the vip marker and caption editing, and hides volume.
                    when(checkedId){
                        R.id.clip_rd_dub -> {
                            IFlyCollector.onEvent(IFlyCollector.EventInfo("")
                                    .setDuration(100000L).setUdMap(null).setObjectId("obj_1")
                                    .setModuleId("module_1").setExtension("ext_label"))
                            (findCachedView(R.id.clip_toolbox_normal) as LinearLayout).visibility=View.VISIBLE
                            (findCachedView(R.id.clip_edit_strip) as RelativeLayout).visibility=View.GONE
                            (findCachedView(R.id.clip_new) as RelativeLayout).visibility=View.VISIBLE
                            (findCachedView(R.id.caption_dub) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.dub_import) as LinearLayout).visibility=View.VISIBLE
                            (findCachedView(R.id.clip_add) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.edit_dub) as LinearLayout).visibility=View.VISIBLE
                            (findCachedView(R.id.clip_volume) as LinearLayout).visibility=View.VISIBLE
                            (findCachedView(R.id.msc_discern) as LinearLayout).visibility=View.VISIBLE
                            (findCachedView(R.id.captions_dub) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.vip_free) as ImageView).visibility=View.GONE
                            (findCachedView(R.id.edit_captions) as LinearLayout).visibility=View.GONE
                        }
                        // The filter branch does not touch clip_new, caption_dub, dub_import or
                        // clip_add, so those keep whatever visibility the previous tab gave them.
                        R.id.clip_rd_filter -> {
                            IFlyCollector.onEvent(IFlyCollector.EventInfo("")
                                    .setDuration(100000L).setUdMap(null).setObjectId("obj_1")
                                    .setModuleId("module_1").setExtension("ext_label"))
                            (findCachedView(R.id.clip_toolbox_normal) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.clip_edit_strip) as RelativeLayout).visibility=View.GONE
                            (findCachedView(R.id.edit_dub) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.clip_volume) as LinearLayout).visibility=View.VISIBLE
                            (findCachedView(R.id.msc_discern) as LinearLayout).visibility=View.VISIBLE
                            (findCachedView(R.id.captions_dub) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.vip_free) as ImageView).visibility=View.GONE
                            (findCachedView(R.id.edit_captions) as LinearLayout).visibility=View.GONE
                        }
                        R.id.clip_rd_music -> {
                            IFlyCollector.onEvent(IFlyCollector.EventInfo("")
                                    .setDuration(100000L).setUdMap(null).setObjectId("obj_1")
                                    .setModuleId("module_1").setExtension("ext_label"))
                            (findCachedView(R.id.clip_toolbox_normal) as LinearLayout).visibility=View.VISIBLE
                            (findCachedView(R.id.clip_edit_strip) as RelativeLayout).visibility=View.GONE
                            (findCachedView(R.id.clip_new) as RelativeLayout).visibility=View.GONE
                            (findCachedView(R.id.caption_dub) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.dub_import) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.clip_add) as LinearLayout).visibility=View.VISIBLE
                            (findCachedView(R.id.edit_dub) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.clip_volume) as LinearLayout).visibility=View.VISIBLE
                            (findCachedView(R.id.msc_discern) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.captions_dub) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.vip_free) as ImageView).visibility=View.GONE
                            (findCachedView(R.id.edit_captions) as LinearLayout).visibility=View.GONE
                        }
                        R.id.clip_rd_subtitle -> {
                            IFlyCollector.onEvent(IFlyCollector.EventInfo("")
                                    .setDuration(100000L).setUdMap(null).setObjectId("obj_1")
                                    .setModuleId("module_1").setExtension("ext_label"))
                            (findCachedView(R.id.clip_toolbox_normal) as LinearLayout).visibility=View.VISIBLE
                            (findCachedView(R.id.clip_edit_strip) as RelativeLayout).visibility=View.GONE
                            (findCachedView(R.id.clip_new) as RelativeLayout).visibility=View.GONE
                            (findCachedView(R.id.caption_dub) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.dub_import) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.clip_add) as LinearLayout).visibility=View.VISIBLE
                            (findCachedView(R.id.edit_dub) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.clip_volume) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.msc_discern) as LinearLayout).visibility=View.GONE
                            (findCachedView(R.id.captions_dub) as LinearLayout).visibility=View.VISIBLE
                            (findCachedView(R.id.vip_free) as ImageView).visibility=View.VISIBLE
                            (findCachedView(R.id.edit_captions) as LinearLayout).visibility=View.VISIBLE
                        }
                    }
                }
            })

        // The starting dub tab is set through the fields rather than by checking a radio button,
        // so the checked-change listener does not run. Only these three dub views are made visible
        // here; every other view keeps its layout visibility.
        selectedTab=R.id.clip_rd_dub
        (findCachedView(R.id.clip_view) as ClipView).updateTrackIndex(selectedTab)
        (findCachedView(R.id.clip_toolbox_normal) as LinearLayout).visibility=View.VISIBLE
        (findCachedView(R.id.clip_new) as RelativeLayout).visibility=View.VISIBLE
        (findCachedView(R.id.dub_import) as LinearLayout).visibility=View.VISIBLE
        (findCachedView(R.id.clip_new) as RelativeLayout).setOnClickListener(DubClickListener(this))
        (findCachedView(R.id.dub_import) as LinearLayout).setOnClickListener(LocalDubClickListener(this))
        (findCachedView(R.id.clip_add) as LinearLayout).setOnClickListener(ImportClickListener(this))
        //修改，添加编辑条的点击监听
        (findCachedView(R.id.clip_return) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            // Hiding the edit strip also resets the clip view's track mode, so no track stays in
            // an editing state.
            override fun onClick(view: View?) {
                (findCachedView(R.id.clip_edit_strip) as RelativeLayout).visibility=View.GONE
                (findCachedView(R.id.clip_view) as ClipView).resetTracksMode()
            }
        })

        (findCachedView(R.id.clip_volume) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            // Adjusts the volume of the selected clip on the track that matches the current tab
            // id.
            override fun onClick(view: View?) {
                (findCachedView(R.id.clip_view) as ClipView).setClipVolume(selectedTab)
            }
        })
        (findCachedView(R.id.clip_split) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            // Splits the selected clip on the track that matches the current tab id.
            override fun onClick(view: View?) {
                (findCachedView(R.id.clip_view) as ClipView).splitTrackClip(selectedTab)
            }
        })
        //点击智能字幕图标，调用该方法
        (findCachedView(R.id.msc_discern) as LinearLayout).setOnClickListener(RecognizeClickListener(this))
        (findCachedView(R.id.sound_discern) as LinearLayout).setOnClickListener(RecognizeClickListener(this, true))
        (findCachedView(R.id.correction_color) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                (findCachedView(R.id.clip_view) as ClipView).refreshVideoTrack()
            }
        })
        (findCachedView(R.id.filter_clip) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Stops timeline playback and then pauses the video track view.
                Timeline.stopPlayback()
                (findCachedView(R.id.clip_view) as ClipView).pauseVideoTrack()
            }
        })
        (findCachedView(R.id.adjust) as LinearLayout).setOnClickListener(ClipResetClickListener(this))
        (findCachedView(R.id.edit_dub) as LinearLayout).setOnClickListener(SongDubClickListener(this))
        (findCachedView(R.id.edit_captions) as LinearLayout).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View?) {
                (findCachedView(R.id.clip_view) as ClipView).refreshCaptionTrack()
            }
        })
        (findCachedView(R.id.captions_dub) as LinearLayout).setOnClickListener(CaptionsDubClickListener(this))
        (findCachedView(R.id.clip_copy) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A copy is skipped when ClickGuard reports a fast repeated click.
                if (!ClickGuard.isFastClick()) {
                    (findCachedView(R.id.clip_view) as ClipView).handleTrackClick(selectedTab)
                }
            }
        })

        //删除按钮：删除后重新拼接合成文本
        (findCachedView(R.id.clip_delete) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            // After ClipView handles the delete for the current tab, synthText is rebuilt from the
            // album text of every remaining song. This does not apply the wav filter that
            // synthesize uses.
            override fun onClick(view: View?) {
                (findCachedView(R.id.clip_view) as ClipView).handleTrackSelect(selectedTab)
                val Songs = Timeline.getSongs()//获取所有歌曲
                context.synthText = ""
                for (item in Songs) {
                    context.synthText += item.album
                }

            }
        })
        //反馈
        (findCachedView(R.id.cliptucao) as Button).setOnClickListener(object : DebouncedClickListener(){
            override fun onDebouncedClick(view: View?) {
                // The feedback screen and the help page both start with request code 0, which
                // onActivityResult does not handle.
                val intent  = Intent(context,FeedbackActivity::class.java)
                startActivityForResult(intent, 0)
            }
        })
        //剪辑帮助教学
        (findCachedView(R.id.cliphelp) as ImageView).setOnClickListener(object : DebouncedClickListener(){
            override fun onDebouncedClick(view: View?) {
                startActivityForResult(Intent(context, CommonH5Activity::class.java)
                    .putExtra("link_url", resources.getString(R.string.clip_help_url))
                    .putExtra("title", "")
                    ,0)
            }
        })

        //剪辑页面完成合成
        (findCachedView(R.id.clipfinish) as Button).setOnClickListener(object : DebouncedClickListener(){
            override fun onDebouncedClick(view: View?) {
                // Sets finished before synthesize runs so its guard passes. RESULT_OK with
                // FinishFlag true is set here, but the activity is not finished at this point.
                finished = true
                var intent=Intent()
                intent.putExtra("FinishFlag",true)
                setResult(RESULT_OK,intent)
                (findCachedView(R.id.clip_view) as ClipView).stopFling()
                IFlyCollector.onEvent(IFlyCollector.EventInfo("")
                    .setDuration(100000L).setUdMap(null).setObjectId("obj_1")
                    .setModuleId("module_1").setExtension("ext_label"))
                // Logged-in users synthesize at once. Other users synthesize from the login
                // callback's onReady, after signing in.
                if (UserAccountManager.getInstance().isLoggedIn) {
                    synthesize()
                }else{
                    UserSessionHelper.setLoginCallback(context,object: UserSessionHelper.LoginCallback { override fun onReady() {
                        synthesize()
                    }
                    })
                }

            }
        })

    }

    /**
     * Builds one speaker entry and one AudioParam for each eligible song, then either saves
     * directly or starts the text audit. The lists and text are reset at the top, so pressing
     * finish again does not add to earlier entries. For example, three songs with two wav files
     * under filesDir and one elsewhere give two speakers, two params and a synthText made of the
     * two albums, and then the audit starts.
     */
    fun synthesize(){
        if (!finished){
            return
        }
        val Songs = Timeline.getSongs()//获取所有歌曲
        audioParams.clear()//清空参数列表
        speakers.clear()   //清空说话者
        synthText = ""     //合成文本清空
        // A new work name is generated on every call.
        workName = AppSettings.generateWorkName(true)     //作品名字生成

        //循环所有歌曲并准备合成
        for(item in Songs) {
            val filesDir = this@ClipActivity.context.applicationContext.filesDir
            val path: String = filesDir.absolutePath     //获取文件夹路径
            var synthInfos:ArrayList<NewSynthInfo> = arrayListOf()
            // Both contains checks are case-sensitive because ignoreCase is false. A song counts
            // only when its path includes the wav extension and the app's files directory path.
            if(item.path.contains(".wav",false) && item.path.contains(path,false)) { //只有存储于该文件夹的wav才参与合成
                var Speaker: PayOrderSpeaker = PayOrderSpeaker()                     //合成说话者
                Speaker.order_name = workName                                        //说话者订单名字
                Speaker.speaker_id = item.speaker_no                                 //说话者id
                Speaker.speaker_name = item.speaker_name                             //说话者名字
                Speaker.speaker_poster = item.poster                                 //说话者图片
                // The speaker content and the speaking text have duplicate tags removed, but
                // synthText below takes the raw album text.
                Speaker.content = LyricUtils.removeDuplicateTags(item.album)         //说话者内容
                Speaker.speed = item.rate.toString()                                 //语速
                Speaker.sort = ""                                                    //排序字段,本地剪辑页为空
                Speaker.common_id = item.common_id
                speakers.add(Speaker)                                                //说话者列表

                //合成参数设定
                var synthInfo:NewSynthInfo = NewSynthInfo()
                synthInfo.speakerNo = NumberUtils.parseInt(item.speaker_no)          //配音角色
                synthInfo.speakingText = LyricUtils.removeDuplicateTags(item.album)  //配音文本
                synthInfo.speakingPitch = item.pitch                                 //语调
                synthInfo.speakingVolumn = item.volume                               //音量
                synthInfos.add(synthInfo)                                            //合成信息列表

                // Each AudioParam carries exactly one NewSynthInfo, and its speaker count is 1.
                val audioParam = AudioParam(item.duration,                           //音频总时长
                     item.common_id,
                    NumberUtils.parseInt(item.speaker_no),                           //配音角色id
                        item.rate,                                                   //语速
                        item.volume,                                                 //音量
                        item.pitch,                                                   //语调
                        1,                                                            //speaker个数
                        synthInfos,                                                   //合成信息列表
                             0
                                )
                audioParams.add(audioParam)                                          //添加到参数列表
                synthText += item.album                                              //合成文本, 用于审核
            }
        }
        //没有可合成的音频时直接保存
        if(Songs.size == 0 || audioParams.size == 0) {
            clipMode = 1
            //保存工程为草稿
            Timeline.saveProject(draftName)
            val filesDir = applicationContext.filesDir
            val path: String = filesDir.absolutePath     //获取文件夹路径
            viewModel.saveArrangeVideo(context,workName,synthText,"","",null,path+"/video/"+workName+"")
        } else
            {  //启动文本审核
            // The audit answer arrives through auditTextLiveData, whose observer is set up in
            // initListener.
            viewModel.auditVideoText(context, synthText,workName)
        }
    }

    /**
     * Compiles the timeline to filesDir/video/workName. callBack receives the progress values. The
     * mode argument equals clipMode when it is 0, 1 or 2; any other value compiles nothing, while
     * exporting stays true.
     */
    fun exportVideo(callBack: (Int) -> Unit) {
        exporting=true
        IFlyCollector.onEvent(IFlyCollector.EventInfo("")
            .setDuration(100000L).setUdMap(null).setObjectId("obj_1")
            .setModuleId("module_1").setExtension("ext_label"))

        val filesDir = applicationContext.filesDir
        val path: String = filesDir.absolutePath
        // mkdirs makes sure the output directory exists. Its return value is ignored, so an
        // existing directory is fine.
        File(path + "/video/").mkdirs()
        (findCachedView(R.id.clip_view) as ClipView).stopFling()
        if(clipMode == 2) {
            Timeline.compileTimeline(           //将时间线展开，然后渲染压缩输出
                callBack,                       //回调函数，处理进度条
                workName,                       //作品名字
                context,                        //activity 的上下文
                path + "/video/"+ workName+ "", //文件存储位置
                2,
                workId                          //作品ID
            )
        } else if (clipMode == 0) {
            Timeline.compileTimeline(           //将时间线展开，然后渲染压缩输出
                callBack,                       //回调函数，处理进度条
                workName,                       //作品名字
                context,                        //activity 的上下文
                path + "/video/"+ workName+ "", //文件存储位置
                0,
                workId                          //作品ID
            )
        } else if(clipMode == 1) {
            Timeline.compileTimeline(           //将时间线展开，然后渲染压缩输出
                callBack,                       //回调函数，处理进度条
                workName,                       //作品名字
                context,                        //activity 的上下文
                path + "/video/"+ workName+ "", //文件存储位置
                1,
                workId                          //作品ID
            )
        }
    }

    /**
     * 当执行loadData，数据那块已经完成初始化，将素材在剪辑页上显示出来
     */
    override fun loadData() {
        // The default of -1 means the intent carried no saved timeline id.
        timelineId = intent.getLongExtra("id", -1)

        val brief = intent.getStringExtra("timeline")

        // With no saved id, the user picks media. An empty pick finishes the activity.
        if (-1 == timelineId.toInt()) {
            selectMedia { list ->
                if (list.isEmpty()) {

                    finish()
                } else {

                    // The preview size comes from the picked item with the largest width-to-height
                    // ratio. The first item is always taken because the ratio starts at 0.
                    var ratio = 0f
                    var previewWidth = 0f
                    var previewHeight = 0f

                    // 取宽高比最大的素材作为预览尺寸
                    list.forEach {
                        if (it.getType() == 1) {
                            var width = MediaInfoUtils.getVideoWidth(it.getPath())
                            // Width is trimmed to a multiple of 4 and height to a multiple of 2.
                            // For example, 1922x1081 becomes 1920x1080, a ratio of about 1.78. A
                            // later 1000x2000 image has a ratio of 0.5 and does not replace it.
                            width -= width % 4
                            var height = MediaInfoUtils.getVideoHeight(it.getPath())
                            height -= height % 2

                            // Items whose type is 1 are measured as video; all other types are
                            // measured as images.
                            val itRatio = (width) / (height)
                            if (ratio == 0f || ratio < itRatio) {
                                ratio = itRatio
                                previewWidth = width
                                previewHeight = height
                            }

                            (findCachedView(R.id.clip_view) as ClipView).insertMedia(MediaClipData(it), -1, false)
                        } else {
                            // The image size array holds the width at index 0 and the height at
                            // index 1, and both are trimmed the same way as for video.
                            val i = MediaInfoUtils.getImageSize(it.getPath())
                            val width = (i[0] - i[0] % 4).toFloat()
                            val height = (i[1] - i[1] % 2).toFloat()

                            val itRatio = (width) / (height)
                            if (ratio == 0f || ratio < itRatio) {
                                ratio = itRatio
                                previewWidth = width
                                previewHeight = height
                            }

                            (findCachedView(R.id.clip_view) as ClipView).insertMedia(MediaClipData(it), -1, false)
                        }
                    }

                    draftName = AppSettings.generateDraftName(true)         //生成草稿名
                    // The sizes were already trimmed above, so the modulo here leaves them as they
                    // are and the values are only converted to Int.
                    Timeline.applyRatioSize(ratio, (previewWidth - previewWidth % 4).toInt(), (previewHeight - previewHeight % 2).toInt(), false)
                    // Runs only after every picked item has been inserted and the ratio applied.
                    // The draft is then saved under the name just generated.
                    playerControl.onTimelineReady()
                    Timeline.saveProject(draftName)                         //保存草稿作品
                }
            }
        } else if (!TimeLineDataHelper.init(timelineId, brief, findCachedView(R.id.clip_view) as ClipView) {
                // TimeLineDataHelper.init calls this callback to signal that the restored timeline
                // is ready for playback control.
                playerControl.onTimelineReady()
            }) {
            // init returning false means the saved data could not be restored, so the user sees a
            // toast and the activity closes.
            ToastUtils.showLong("本地数据初始化出错！")
            finish()
        }

        // Volume restoring runs after both load paths and applies whatever the helper lists hold.
        // Video clip volumes are applied unscaled.
        for (index in 0 until TimeLineDataHelper.leftVolumeList.size) {
            Timeline.setVideoClipVolume(index, TimeLineDataHelper.leftVolumeList[index].toDouble().toFloat())
        }

        for (index in 0 until TimeLineDataHelper.dubVolumeList.size) {
            // Dub and audio volumes are scaled by 2/100. For example, 50 gives 1.0, 100 gives 2.0
            // and 0 gives 0.
            val volume = TimeLineDataHelper.dubVolumeList[index].toFloat() * 2f / 100
            (findCachedView(R.id.clip_view) as ClipView).dubClipTrack
                .setClipVolume(volume, index)
        }

        for (index in 0 until TimeLineDataHelper.audioVolumeList.size) {
            val volume = TimeLineDataHelper.audioVolumeList[index].toFloat() * 2f / 100
            (findCachedView(R.id.clip_view) as ClipView).audioClipTrack.setVolumeGain2(volume, index)
        }
        // When originCheckBox is false, the video track's check box is reset.
        if (!TimeLineDataHelper.originCheckBox) {
            (findCachedView(R.id.clip_view) as ClipView).videoClipTrack.resetCheckBox()
        }

    }

    /**
     * Decides which one-time guide to show after another screen returns. Flags live in the
     * FirstOpenData preferences and default to true, which means not shown yet. The request codes
     * and the 200 result code are compared as literal values.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val pref = getSharedPreferences("FirstOpenData", MODE_PRIVATE)
        val editor = pref.edit()

        if (requestCode == 39170){

            if (resultCode == 200) {
                // 根据返回结果拿到视频数量
                var videoCountFlag: Int? = null
                if (data != null) {
                    // Defaults to 0 when the extra is missing, and stays null when no data intent
                    // came back.
                    videoCountFlag = data.getIntExtra("FirstMultipleVideoLead", 0)
                }

                // 取出SharePreference中的引导标记
                val firstFlag = pref.getBoolean("isFirstIntoClip", true)
                val multipleFlag = pref.getBoolean("isFirstMultipleData", true)
                val firstAddVideoFlag = pref.getBoolean("FirstAddVideoData", true)

                // Becomes the text "null" when there was no data. It is used only in the log line.
                val clipCountResult = videoCountFlag.toString()

                LogUtil.info("ClipActivity","clipCountResult=$clipCountResult firstFlag=$firstFlag multipleFlag=$multipleFlag firstAddVideoFlag=$firstAddVideoFlag tVideoCount=${Timeline.getVideoClipCount()}")

                // 判断哪些引导需要抛出
                if (firstFlag) {
                    showLineGuide(videoCountFlag)
                    // 关闭首次进入导航遮罩
                    editor.putBoolean("isFirstIntoClip", false).apply()
                } else if (!firstFlag && multipleFlag && firstAddVideoFlag && (Timeline.getVideoClipCount() >= 2)) {
                    showTransitionGuide(true)
                    // 关闭转场效果和添加视频轨道遮罩
                    editor.putBoolean("isFirstMultipleData", false).putBoolean("FirstAddVideoData", false).apply()
                } else if (!firstFlag && !multipleFlag && firstAddVideoFlag) {
                    showTrackGuide(R.layout.guide_clip_track_tip, 1, -210.0)
                    // 关闭添加视频轨道遮罩
                    editor.putBoolean("FirstAddVideoData", false).apply()
                }
            }

        } else if(requestCode == 39173){
            // Next guide 2 leads to the ratio guide but not on to the recognition guide.
            if (resultCode == 200 && pref.getBoolean("firstCreateLittleTrack", true)) {
                showTrackGuide(R.layout.guide_clip_track_caption, 2, -150.0)
                editor.putBoolean("firstCreateLittleTrack", false).apply()
            }
        } else if(requestCode == 39171 && resultCode == 200 && pref.getBoolean("firstCreateLittleTrack", true)){
            // Next guide 0 chains track guide, then ratio guide, then recognition guide.
            // FirstIntoDubSecondMenu is also cleared here.
            showTrackGuide(R.layout.guide_clip_track_caption, 0, -150.0)
            editor.putBoolean("firstCreateLittleTrack", false).putBoolean("FirstIntoDubSecondMenu", false).apply()
        }

    }
    /**
     * On a background thread, copies each song's file into the files directory when the target
     * does not exist yet. The save request is made right after the thread starts, so it runs
     * alongside the copying rather than after it. It carries the audit id and the current
     * audioParams.
     */
    fun copyMediaFiles(audioID:String){
        var filesPath = applicationContext.filesDir.absolutePath
        Thread {
            // 长时操作，放到子线程
            for(song in Timeline.getSongs()) {
                var songString = song.song
                if(!File(filesPath + ""+songString).exists()) {
                    // Creates the target directory before copying if it is missing.
                    if(!File(filesPath + "").exists()) {
                        File(filesPath + "").mkdirs()
                    }
                    FileUtils.copyFile(this@ClipActivity, song.path,filesPath + ""+songString)
                }
            }
        }.start()
        // The output path filesDir/video/workName matches the one exportVideo compiles to.
        viewModel.saveArrangeVideo(context,workName,synthText,audioID,"",audioParams,filesPath+"/video/"+workName+"")
    }

    override fun onBackPressed() {
        // When handleBack returns true, playerControl has handled the back press and the activity
        // stays open.
        if (playerControl.handleBack().not()) {
            super.onBackPressed()
        }
    }


    /**
     * onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The timeline extra is stored in AppSettings before the timeline and views are set up.
        AppSettings.setTimeline(intent.getStringExtra("timeline"))
        //用于防止锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The streaming context is initialized with the license path before Timeline.initTimeline
        // and before the layout containing the live window is inflated.
        NvsStreamingContext.init(this, context.getString(R.string.meishe_sdk_license_path), 1)
        //初始化剪辑模块,播放器，保存相关数据
        Timeline.initTimeline()
        setContentView(R.layout.activity_clip)
    }


    /**
     * Player listeners are released before super.onDestroy. Afterwards, TTS settings are reset,
     * the timeline is released, history is cleared, and the shared volume lists and ID are reset,
     * so the next instance of this screen starts from an empty state.
     */
    override fun onDestroy() {
        //移除主轨视频的播放监听回调
        playerControl.release()
        super.onDestroy()

        //语调 语速 恢复默认属性
        app.settings.AppSettings.setTtsSpeed(AppSettings.getTtsVoicerId(),50)
        app.settings.AppSettings.setTtsTone(AppSettings.getTtsVoicerId(),50)
        app.settings.AppSettings.setTtsSpeed("",50)
        app.settings.AppSettings.setTtsTone("",50)

        Timeline.release()                              //释放时间线
        History.clearHistory()                          //清空历史轨道

        TimeLineDataHelper.audioVolumeList.clear()
        TimeLineDataHelper.leftVolumeList.clear()
        TimeLineDataHelper.dubVolumeList.clear()
        // -1L is the same value loadData uses to mean no saved timeline.
        TimeLineDataHelper.ID = -1L
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key clears exporting and sets a canceled result before super runs. Super then
        // routes to onBackPressed, where playerControl may handle the key instead.
        if(keyCode==KeyEvent.KEYCODE_BACK){

            if(exporting){
                exporting=false
            }
            var intent=Intent()
            intent.putExtra("FinishFlag",false)
            setResult(RESULT_CANCELED,intent)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * onPause
     */
    override fun onPause() {
        // Playback is left running while exporting is true.
        if(!exporting) Timeline.stopPlayback()
        super.onPause()
        IFlyCollector.onPageEnd("")
    }


    override fun onResume() {
        (findCachedView(R.id.clip_view) as ClipView).releaseVideoTrack()
        Timeline.reserved()
        super.onResume()
        IFlyCollector.onPageStart("")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    //项目订单生成
    fun openPayOrder(result: Pay_order_genResult) {
        // Opens the pay order screen with the order result, the work id, an empty SynthInfo and
        // fromtype 4. It uses request code 25 and slide animations.
        var intent = Intent(this,PayOrderActivity::class.java)
        intent.putExtra("payorder_result",result)

        intent.putExtra("workid",workId) //String
        intent.putExtra("synthinfo",SynthInfo())//SynthInfo
        intent.putExtra("fromtype",4)//int
        ActivityLauncher.startActivityForResultWithAnim(this,intent,25,R.anim.push_left_in, R.anim.push_right_out)
    }

    /**
     * toggle on the live window box opens the popup at the end and closes it from the callbacks.
     * In state -1, cancel still goes on to copyMediaFiles with the stored auditId, while sure only
     * closes. In state 0, both buttons only close. Any other state opens the popup with no content
     * or listener set.
     */
    fun showAuditResult(state:Int,str:String) {
        var popup = DownloadPopup(this, true, true)
        popup.setTitle("")
        popup.setSureText("")
        if (state == -1) {
            popup.setCancelText("")
            // The message text includes the space-joined sensitive words passed in as str.
            popup.setContentText("\n" +"\n" + "您合成配音的文本内容疑似包含“"+str+"")
            popup.setListener(object : DownloadPopup.PopupActionListener {
                override fun onSure() {
                    popup.toggle(findCachedView(R.id.live_window_box) as RelativeLayout)
                }
                override fun onCancel() {
                    copyMediaFiles(auditId)
                    popup.toggle(findCachedView(R.id.live_window_box) as RelativeLayout)
                }
            })
        } else if(state == 0){
            popup.setCancelText("")
            popup.setContentText("您合成配音的文本内容疑似包含敏感信息。若需合成导出，建议您返回修改作品内容。")
            popup.setListener(object : DownloadPopup.PopupActionListener {
                override fun onSure() {
                    popup.toggle(findCachedView(R.id.live_window_box) as RelativeLayout)
                }
                override fun onCancel() {
                    popup.toggle(findCachedView(R.id.live_window_box) as RelativeLayout)
                }
            })
        }
        popup.toggle(findCachedView(R.id.live_window_box) as RelativeLayout)
    }

    /**
     * Returns the cached view, or looks it up once and stores it. A null lookup result is stored
     * too, but the null check sends the next call back to findViewById, so missing ids are looked
     * up every time. Callers cast the result, so they rely on the view being present.
     */
    fun findCachedView(id: Int): View?  {
        val viewCache = viewCache2 ?: HashMap()
        viewCache2 = viewCache

        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        return view
    }

    /**
     * Passes p through to ClipView.findTrackItem and returns its result.
     */
    fun runClipView(p: Any?): Any? = (findCachedView(R.id.clip_view) as ClipView).findTrackItem(p)

    /**
     * Gives other classes the lazily created player control, built on first access.
     */
    fun getPlayerControlFrom() = playerControl

    /**
     * Gives other classes the lazily created ratio dialog, built on first access.
     */
    fun getRatioDialogFrom() = ratioDialog

    // The activity's own touch handling, for touches a tool listener does not take.
    fun onTouchEventFrom(event: MotionEvent) = onTouchEvent(event)

    // 导出确认: choice gets 1 when the user confirms and 0 when they decline.
    fun showPayDialog(choice: (Int) -> Unit) {
        // Both buttons close the popup before calling choice.
        val popup = DownloadPopup(this, true, true)
        popup.setTitle("")
        popup.setContentText("视频已保存，是否生成订单并导出？")
        popup.setSureText("导出")
        popup.setCancelText("取消")
        popup.setListener(object : DownloadPopup.PopupActionListener {
            override fun onSure() {
                popup.toggle(findCachedView(R.id.live_window_box) as RelativeLayout)
                choice(1)
            }
            override fun onCancel() {
                popup.toggle(findCachedView(R.id.live_window_box) as RelativeLayout)
                choice(0)
            }
        })
        popup.toggle(findCachedView(R.id.live_window_box) as RelativeLayout)
    }

    // 展示画幅遮罩
    fun showRatioGuide(clickLine: Int) {
        // clickLine 0 chains to the recognition guide after the click; any other value ends the
        // chain. autoRemove is off, so the click callback removes the overlay itself.
        tipHighLight = HighLight(context).apply {
            autoRemove(false)
            enableNext()
            intercept(HighLight.InterceptType.intercept_all)
            shadow(false)
            setOnLayoutCallback(object : GuideLayoutListener {
                override fun onLayoutReady() {
                    // Highlights the clip view with the edit-track layout at a -160 dp offset,
                    // using a rectangle whose shape values are all zero.
                    tipHighLight?.addHighLight(findCachedView(R.id.clip_view) as ClipView, R.layout.guide_clip_track_edit,
                        OffsetPosCallback(DensityUtils.dpToPx(-160.0)),
                        RectShape(0f, 0f, 0f, DensityUtils.dpToPx(0.0), DensityUtils.dpToPx(0.0)))
                    tipHighLight?.show()

                    // 播放动画
                    val animation = AnimationUtils.loadAnimation(context, R.anim.guide_tip_bounce)
                    // The bounce animation repeats endlessly, reversing each cycle, until the
                    // overlay is removed.
                    animation.repeatCount = Animation.INFINITE
                    animation.repeatMode = Animation.REVERSE
                    (findCachedView(R.id.move_track_tip0) as ImageView).startAnimation(animation)
                }
            })
            setClickCallback(object : GuideClickListener {
                override fun onClick() {
                    tipHighLight?.remove()

                    // 切换到音频波形遮罩
                    if (clickLine == 0) {
                        showDiscernGuide()
                    }
                }
            })
            maskColor(resources.getColor(R.color.guide_mask))
        }
    }

    // 轨道引导遮罩，点击后按需进入画幅遮罩
    fun showTrackGuide(layoutId: Int, nextGuide: Int, offset: Double) {
        // Callbacks here use this@apply instead of guideHighLight, so they keep acting on this
        // instance even after showTransitionGuide assigns a new overlay to guideHighLight right
        // after calling this method.
        guideHighLight = HighLight(context).apply {
            autoRemove(false)
            enableNext()
            intercept(HighLight.InterceptType.intercept_all)
            shadow(false)
            setOnLayoutCallback(object : GuideLayoutListener {
                override fun onLayoutReady() {
                    this@apply.addHighLight(findCachedView(R.id.clip_view) as ClipView, layoutId,
                        OffsetPosCallback(DensityUtils.dpToPx(offset)),
                        RectShape(0f, 0f, 0f, DensityUtils.dpToPx(0.0), DensityUtils.dpToPx(0.0)))
                    this@apply.show()
                    // The finger slide animation runs only for the track tip layout.
                    if (layoutId == R.layout.guide_clip_track_tip) {
                        val animation = AnimationUtils.loadAnimation(context, R.anim.guide_finger_slide)
                        animation.repeatCount = Animation.INFINITE
                        animation.repeatMode = Animation.REVERSE
                        (findCachedView(R.id.sort_track_finger) as ImageView).startAnimation(animation)
                    }
                }
            })
            setClickCallback(object : GuideClickListener {
                override fun onClick() {
                    this@apply.remove()
                    // Next guide 0 or 2 continues to the ratio guide; 1 ends the chain.
                    if (nextGuide == 0 || nextGuide == 2) {
                        showRatioGuide(nextGuide)
                    }
                }
            })
            maskColor(resources.getColor(R.color.guide_mask))
        }
    }

    // 提示进入音频波形遮罩
    fun showDiscernGuide() {
        // autoRemove is on and no click callback is set, so this overlay is the end of the chain.
        discernHighLight = HighLight(context).apply {
            autoRemove(true)
            enableNext()
            intercept(HighLight.InterceptType.intercept_all)
            shadow(false)
            setOnLayoutCallback(object : GuideLayoutListener {
                override fun onLayoutReady() {
                    discernHighLight?.addHighLight(findCachedView(R.id.msc_discern) as LinearLayout, R.layout.guide_clip_discern,
                        AnchorPosCallback(DensityUtils.dpToPx(0.0)),
                        RectShape(0f, 0f, 0f, DensityUtils.dpToPx(0.0), DensityUtils.dpToPx(0.0)))
                    discernHighLight?.show()
                }
            })
            maskColor(resources.getColor(R.color.guide_mask))
        }
    }

    // 首次进入剪辑页的左右拖动引导
    fun showLineGuide(videoCountFlag: Int?) {
        // The first-entry guide. Clicking it removes the overlay and continues to the multi-clip
        // guide with the same video count.
        guideHighLight = HighLight(context).apply {
            autoRemove(false)
            enableNext()
            intercept(HighLight.InterceptType.intercept_all)
            shadow(false)
            setOnLayoutCallback(object : GuideLayoutListener {
                override fun onLayoutReady() {
                    guideHighLight?.addHighLight(findCachedView(R.id.Clip_line), R.layout.guide_clip_line,
                        OffsetPosCallback(DensityUtils.dpToPx(-110.0)),
                        RectShape(0f, 0f, 0f, DensityUtils.dpToPx(0.0), DensityUtils.dpToPx(0.0)))
                    guideHighLight?.show()

                    // The left and right icons slide in opposite directions, each repeating
                    // endlessly in reverse.
                    val moveLeftAnim = AnimationUtils.loadAnimation(context, R.anim.guide_move_left)
                    moveLeftAnim.repeatCount = Animation.INFINITE
                    moveLeftAnim.repeatMode = Animation.REVERSE
                    val moveRightAnim = AnimationUtils.loadAnimation(context, R.anim.guide_move_right)
                    moveRightAnim.repeatCount = Animation.INFINITE
                    moveRightAnim.repeatMode = Animation.REVERSE
                    (findCachedView(R.id.Left_icon) as ImageView).startAnimation(moveLeftAnim)
                    (findCachedView(R.id.Right_icon) as ImageView).startAnimation(moveRightAnim)
                }
            })
            setClickCallback(object : GuideClickListener {
                override fun onClick() {
                    guideHighLight?.remove()
                    showMultipleGuide(videoCountFlag)
                }
            })
            maskColor(resources.getColor(R.color.guide_mask))
        }
    }

    // 转场效果遮罩，multiforiumFlag 为 true 时先展示轨道引导
    private fun showTransitionGuide(multiforiumFlag: Boolean) {
        // Anchors to the first transition label when the Clip_line view is found, and otherwise to
        // the clip view itself.
        val anchorClipView: View? = if (findCachedView(R.id.Clip_line) != null) {
            (findCachedView(R.id.clip_view) as ClipView).firstVideoTransitionLabel
        } else {
            findCachedView(R.id.clip_view) as ClipView
        }

        // When true, the track guide is built first. The transition guide below then replaces it
        // in guideHighLight.
        if(multiforiumFlag){
            showTrackGuide(R.layout.guide_clip_track_tip,1,-210.0)
        }
        // 转场效果的遮罩
        guideHighLight = HighLight(context).apply {
            autoRemove(false)
            enableNext()
            intercept(HighLight.InterceptType.intercept_all)
            shadow(false)
            setOnLayoutCallback(object : GuideLayoutListener {
                override fun onLayoutReady() {
                    // Reads guideHighLight when the layout is ready, which by then holds this
                    // transition guide.
                    guideHighLight?.addHighLight(anchorClipView, R.layout.guide_clip_anchor,
                        AnchorPosCallback(DensityUtils.dpToPx(0.0)),
                        RectShape(0f, 0f, 0f, DensityUtils.dpToPx(0.0), DensityUtils.dpToPx(0.0)))
                    guideHighLight?.show()
                }
            })
            setClickCallback(object : GuideClickListener {
                override fun onClick() {
                    guideHighLight?.remove()
                }
            })
            maskColor(resources.getColor(R.color.guide_mask))
        }
    }

    // 多段视频提示遮罩
    private fun showMultipleGuide(videoCountFlag: Int?) {
        // The editor is taken now and applied only if the click leads on to the transition guide.
        val editor = getSharedPreferences("FirstOpenData", MODE_PRIVATE).edit()
        // 提示引导遮罩
        tipHighLight = HighLight(context).apply {
            autoRemove(false)
            enableNext()
            intercept(HighLight.InterceptType.intercept_all)
            shadow(false)
            setOnLayoutCallback(object : GuideLayoutListener {
                override fun onLayoutReady() {
                    val light = tipHighLight
                    if (light != null) {
                        light.addHighLight(findCachedView(R.id.clip_view) as ClipView, R.layout.guide_clip_track,
                            OffsetPosCallback(DensityUtils.dpToPx(-170.0)),
                            RectShape(0f, 0f, 0f, DensityUtils.dpToPx(0.0), DensityUtils.dpToPx(0.0)))
                        light.show()
                    }
                }
            })
            setClickCallback(object : GuideClickListener {
                override fun onClick() {
                    tipHighLight?.remove()
                    // Only a count of 2 or more leads to the transition guide and clears
                    // isFirstMultipleData. A null count or a count of 1 ends the chain and keeps
                    // the flag set.
                    if (videoCountFlag != null && videoCountFlag >= 2) {
                        showTransitionGuide(false)
                        // 关闭多于一段视频导航遮罩
                        editor.putBoolean("isFirstMultipleData", false).apply()
                    }
                }
            })
            maskColor(resources.getColor(R.color.guide_mask))
        }
    }

}
