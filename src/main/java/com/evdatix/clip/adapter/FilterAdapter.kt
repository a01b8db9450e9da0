/*
 * Shows a selectable row of filter packages whose first entry is always a made-up "no filter" item
 * (assetId "0"), followed by the packages from the source list whose tagId matches the chosen
 * category. Tapping an entry always reports the position to the listener. If the package's zip is
 * not yet under the draft directory, the tap first stores the URL, ids, paths and tapped view in
 * shared fields. It then starts a thread that downloads and unzips the package, finds its .videofx
 * and .lic files, installs them through the streaming context's asset package manager and reports
 * the click again on success. The highlight follows fxInfo, which setFxInfo updates, and the
 * downloading flag shows the spinner on the highlighted row.
 */
package com.evdatix.clip.adapter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadTask
import com.iflytek.ys.core.toast.ToastUtils
import app.paths.AppPaths
import app.settings.AppSettings
import com.bumptech.glide.Glide
import com.iflytek.common.util.log.LogUtil
import com.iflytek.uvoice.http.result.AssetPackage
import com.iflytek.ys.core.util.file.ZipUtils
import com.meicam.sdk.NvsStreamingContext
import com.evdatix.meishe.data.VideoClipFxInfo
import java.io.File

class FilterAdapter(private val context: Context) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {
    /**
     * Captured at tap time so the download success callback can report the same view and position
     * as the tap that started it.
     */
    private var selectedView: View? = null
    private var selectedPosition: Int = 0
    /**
     * Set true on an uncached tap and on each progress callback, and set false on success or
     * failure; cancel and pause leave it unchanged.
     */
    var downloading = false
    private var itemClickListener: ItemClickListener? = null

    fun setItemClickListener(listener: ItemClickListener) {
        this.itemClickListener = listener
    }

    /**
     * State of the most recent download request, written by the click handler just before the
     * thread starts and read by downloadRunnable and its callbacks.
     */
    var downloadUrl = ""
    var assetId = ""
    var targetDir = ""
    var zipPath = ""
    var assetUuid = ""
    /**
     * Never reassigned; setFxInfo copies values into it, and a null fxId means the "0" entry is
     * the one shown as selected.
     */
    val fxInfo: VideoClipFxInfo? = VideoClipFxInfo()

    val assetList : ArrayList<AssetPackage> = ArrayList()
    /**
     * Holds the caller's list itself rather than a copy, so later changes to it take effect on the
     * next filterByTagId.
     */
    private var fxAssetList: ArrayList<AssetPackage> = ArrayList()
    val filterList: ArrayList<AssetPackage> = ArrayList()

    fun setFilterDataList(filterDataList: ArrayList<AssetPackage>) {
        fxAssetList = filterDataList
    }

    /**
     * Rebuilds the shown list from scratch, e.g. source tags [a, b, a] with catId "a" give three
     * rows: the placeholder plus the two "a" packages; an empty source leaves only the
     * placeholder.
     */
    fun filterByTagId(catId: String) {
        filterList.clear()
        val ap = AssetPackage()
        ap.assetId = "0"
        filterList.add(ap)
        if (fxAssetList.size != 0) {
            for (i in 0..< fxAssetList.size) {
                if (fxAssetList[i].tagId == catId) {
                    filterList.add(fxAssetList[i])
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    /**
     * Runs on a plain thread started by the click handler; unzip later reads zipPath, which the
     * click handler builds from the same assetUuid used for the download file name here.
     */
    private val downloadRunnable: Runnable = Runnable{
        LogUtil.debug("FilterAdapter", "downApkRunnable downloadUrl = $downloadUrl")
        DownloadTask(
            context,
            assetUuid + ".zip",
            object : DownloadTask.DownloadListener2 {
                override fun onProgress(progress: Int) {
                    downloading = true
                }

                override fun onCancelled() {
                }

                // Saves the asset id to settings and redraws before unzipping, so the spinner
                // disappears even if unzip or install then fails.
                override fun onSuccess() {
                    AppSettings.setFilter(assetId)
                    notifyDataSetChanged()
                    downloading = false

                    val result = ZipUtils.unzip(zipPath, targetDir)
                    if (result) {
                        // Either finder returns "" when nothing matches, and that empty path is
                        // still passed to the install call.
                        var licPath = findLicensePath(targetDir)
                        var videoFxPath = findVideoFxFile(targetDir)
                        val codeAndReason = "$assetUuid"
                        val assetManager = NvsStreamingContext.getInstance().assetPackageManager
                        val code = assetManager.installAssetPackage(
                            videoFxPath,
                            licPath,
                            0,
                            true,
                            StringBuilder(codeAndReason)
                        )
                        // result codes 0 and 2 both count as an installed package
                        if (code == 0 || code == 2) {
                            // Reports the click a second time; the first report came from the tap
                            // before the download began.
                            itemClickListener?.onItemClick(selectedView, selectedPosition)
                        } else{
                            Log.e("initfxinAdapter", "initfxFailed")
                        }

                    }else{
                        // The unzip-failure branch only shows a short toast and does not report
                        // the click.
                        ToastUtils.showShort("资源解压失败")
                    }
                }

                override fun onFailed() {
                    downloading = false
                    ToastUtils.showShort("下载失败")
                }

                override fun onPaused() {
                }
            }).execute(downloadUrl)
    }

    /**
     * Returns "" for a missing path or a plain file; otherwise scans only the top level of the
     * folder and keeps the last ".lic" match in listFiles order, so with a.lic and b.lic the
     * later-listed one wins.
     */
    fun findLicensePath(DirPath: String): String{
        var licPath = ""
        if(File(DirPath).isFile || ! File(DirPath).exists()){
            return ""
        }else {
            for (file in File(DirPath).listFiles()) {
                //校验
                if (file.absolutePath.endsWith(".lic")) {
                    licPath = file.absolutePath
                }
            }
        }
        return licPath
    }
    /**
     * Same search as findLicensePath, but for the last top-level ".videofx" file.
     */
    fun findVideoFxFile(DirPath: String): String{
        var videoFxPath = ""
        if(File(DirPath).isFile || ! File(DirPath).exists()){
            return ""
        }else {
            for (file in File(DirPath).listFiles()) {
                //校验
                if (file.absolutePath.endsWith(".videofx")) {
                    videoFxPath = file.absolutePath
                }
            }
        }
        return videoFxPath
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var bean = filterList[position]
        // With no fxId only the placeholder is highlighted; with fxId "x1" the package whose
        // assetUuid is "x1" is highlighted instead.
        val isSelected = if(fxInfo?.fxId == null) TextUtils.equals(bean.assetId, "0") else TextUtils.equals(bean.assetUuid, fxInfo?.fxId);
        holder.setPackage(bean)

        // Left unset for the placeholder; the click handler reads it only after its assetId "0"
        // check fails, so it is never read uninitialized.
        lateinit var downloadFile : File
        if (bean.assetId == "0") {
            holder.assetImage.setImageResource(R.mipmap.ic_filter_wu)
            holder.noFilterIcon.visibility = View.VISIBLE
            holder.downloadIcon.visibility = View.GONE
            holder.downloadingIcon.visibility = View.GONE
            holder.assetName.text = "无"
        } else {
            if (context != null) {
                holder.assetName.text = bean.name
                holder.noFilterIcon.visibility = View.GONE
                Glide.with(context)
                    .load(Uri.parse(bean.imgUrl))
                    .into(holder.assetImage)
            }

            // The presence of the zip alone counts as downloaded; the unpacked folder is not
            // checked here.
            downloadFile = File("${AppPaths.draftDir}/aiclips/${bean.assetUuid}.zip")
            if (downloadFile.exists()) {
                holder.downloadIcon.visibility = View.GONE
                holder.downloadingIcon.visibility = View.GONE
            }else{
                holder.downloadIcon.visibility = View.VISIBLE
                holder.downloadingIcon.visibility = View.GONE
            }
        }

        // Only the highlighted row can show the spinner; other rows keep the GONE set in the
        // branches above.
        if (isSelected) {
            holder.imageSelected.visibility = View.VISIBLE
            if (downloading){
                holder.downloadingIcon.visibility  = View.VISIBLE
            }else{
                holder.downloadingIcon.visibility = View.GONE
            }
        } else {
            holder.imageSelected.visibility = View.GONE
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Called on every tap before any download, so an uncached package reaches the
                // listener twice: now and again after a successful install.
                itemClickListener?.onItemClick(v,position)

                if(bean.assetId == "0"){
                    notifyDataSetChanged()
                }else if(downloadFile.exists()){
                    notifyDataSetChanged()
                }else {
                    // Fields are filled before the thread starts so the runnable reads this tap's
                    // values.
                    downloading = true
                    downloadUrl = bean.assetUrl
                    assetId = bean.assetId
                    assetUuid = bean.assetUuid

                    targetDir = "${AppPaths.draftDir}/aiclips/${bean.assetUuid}"
                    zipPath = "${AppPaths.draftDir}/aiclips/${bean.assetUuid}.zip"

                    selectedPosition = position
                    selectedView = v
                    Thread(downloadRunnable).start()
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false)
        return ViewHolder(view, this)
    }



    /**
     * Copies id, mode and intensity into the existing fxInfo, then redraws every row so the
     * highlight moves to the new fxId.
     */
    fun setFxInfo(origin: VideoClipFxInfo) {
        fxInfo!!.fxId = origin.fxId
        fxInfo!!.fxMode = origin.fxMode
        fxInfo!!.fxIntensity = origin.fxIntensity
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View, adapter: FilterAdapter) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is looked up on its first access and then cached for the holder's lifetime.
         */
        val assetImage: ImageView by lazy { itemView.findViewById(R.id.iv_asset) }
        val assetName: TextView by lazy { itemView.findViewById(R.id.tv_filter_name) }
        val noFilterIcon: ImageView by lazy { itemView.findViewById(R.id.iv_no_filter) }
        val imageSelected: RelativeLayout by lazy { itemView.findViewById(R.id.isSelect) }
        val downloadingIcon: ImageView by lazy { itemView.findViewById(R.id.iv_downloading) }
        val downloadIcon: ImageView by lazy { itemView.findViewById(R.id.iv_download) }

        fun setPackage(ap: AssetPackage){
        }

    }

    interface ItemClickListener{
        fun onItemClick(view: View?, position: Int)
    }
}
