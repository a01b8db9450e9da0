/*
 * Lists font packages as tappable rows. The row with assetId "0" shows a built-in no-font icon;
 * every other row loads its imgUrl with Glide and checks whether its .ttf is already under the
 * drafts folder. The font saved in AppSettings is tinted and highlighted. Tapping a row whose font
 * is usable saves its id, calls the click callback and rebinds. Tapping a row without a file
 * starts a thread running a DownloadTask: its progress callbacks widen that row's progress view,
 * and on success it selects the font the same way. The assetUrl, assetId and progress fields are
 * written on each download tap.
 */
package com.evdatix.clip.adapter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppSettings
import app.download.DownloadTask
import app.paths.AppPaths
import app.files.DensityUtils
import com.bumptech.glide.Glide
import com.iflytek.ys.core.toast.ToastUtils
import com.iflytek.uvoice.http.result.AssetPackage
import com.evdatix.clip.R
import java.io.File

class HoriFontAdapter(
    private val context: Context,
    val click: (assetId: String) -> Unit
) : RecyclerView.Adapter<HoriFontAdapter.ViewHolder>() {
    class ViewHolder(itemView: View, adapter: HoriFontAdapter) :
        RecyclerView.ViewHolder(itemView) {
        val icon: ImageView by lazy { itemView.findViewById(R.id.icon) }
        val array: ImageView by lazy { itemView.findViewById(R.id.array) }
        val download: ImageView by lazy { itemView.findViewById(R.id.im_download) }
        public val progress: View by lazy { itemView.findViewById(R.id.progress) }

        fun setAssetPackage(ap: AssetPackage) {
        }
    }

    val data = ArrayList<AssetPackage>()


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var bean = data.get(position).also { holder.setAssetPackage(it) }
        var flag = TextUtils.equals(bean.assetId, AppSettings.getFont())
        var file: File? = null
        // "0" is the no-font entry, so it needs no download and leaves `file` null.
        if (bean.assetId == "0") {
            holder.download.visibility = View.GONE
            holder.icon.setImageResource(R.drawable.icon_font_none)
            holder.array.background = context.resources.getDrawable(R.drawable.bg_download_icon)
        } else {
            Glide.with(context).load(Uri.parse(bean.imgUrl)).into(holder.icon)
            // For assetId "123" the path ends in "/aiclips/123.ttf", the same name passed to
            // DownloadTask as assetId + ".ttf".
            file = File(AppPaths.draftDir + "/aiclips/" + bean.assetId + ".ttf")
            if (file.exists()) {
                holder.download.visibility = View.GONE
                holder.array.background = context.resources.getDrawable(R.drawable.bg_download_icon)
            } else {
                holder.download.visibility = View.VISIBLE
                holder.array.background = context.resources.getDrawable(R.drawable.bg_array_gray)
            }
        }
        // This runs after the download styling, so on the selected row the select background
        // replaces whichever array background was set above.
        if (flag) {
            holder.array.background = context.resources.getDrawable(R.drawable.bg_array_select)
            holder.progress.background = context.resources.getDrawable(R.drawable.bg_array_select)
            holder.icon.setColorFilter(context.resources.getColor(R.color.main))
        } else {
            // Only unselected rows hide the progress bar; the selected row keeps its current
            // visibility.
            holder.progress.visibility = View.GONE
            holder.progress.background =
                context.resources.getDrawable(R.drawable.bg_download_icon)
            holder.icon.setColorFilter(context.resources.getColor(R.color.widgetViewBackground))

        }
        holder.itemView.setOnClickListener(

            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (bean.assetId == "0") {
                        AppSettings.setFont(bean.assetId)
                        click.invoke(bean.assetId)
                        notifyDataSetChanged()
                        return
                    }
                    // `file` was set for every row other than "0", so it is non-null here. It is
                    // checked again at tap time, so a download that finished after binding counts
                    // as present.
                    if (file!!.exists()) {
                        AppSettings.setFont(bean.assetId)
                        click.invoke(bean.assetId)
                        notifyDataSetChanged()
                    } else {
                        // The fields hold the latest tap; each runnable gets its own copy of this
                        // tap's font and row, so a later tap does not change what it downloads,
                        // draws or selects.
                        assetUrl = bean.assetUrl
                        assetId = bean.assetId
                        progress = holder.progress
                        Thread(downloadTask(assetUrl, assetId, holder)).start()
                        return
                    }
                }
            })
    }
    /**
     * Assigned on the download tap before the thread starts.
     */
    lateinit var progress: View;
    var assetUrl: String = "";
    var assetId: String = "";
    /**
     * The parameters shadow the same-named fields, so the Runnable keeps the values it was given.
     */
    private fun downloadTask(assetUrl: String, assetId: String, holder: ViewHolder) = Runnable {
        val downloadTask = DownloadTask(context, assetId + ".ttf",
            object : DownloadTask.DownloadListener2 {
                override

                // Success selects the font just as a tap on an already downloaded row does.
                fun onSuccess() {
                    AppSettings.setFont(assetId)
                    click.invoke(assetId)
                    notifyDataSetChanged()
                }

                override

                fun onFailed() {
                    // Failure only shows a short toast; the saved font and selection stay
                    // unchanged.
                    ToastUtils.showShort("下载失败")
                }

                override fun onProgress(progress2: Int) {
                    // A row recycled for another font keeps its own bar.
                    if (data.getOrNull(holder.adapterPosition)?.assetId != assetId) return
                    val progress = holder.progress
                    progress.visibility = View.VISIBLE
                    val params = progress.getLayoutParams()
                    // progress2 = 50 gives 50 × 80.64 / 100 = 40.32 dp before conversion to
                    // pixels; at 100 it reaches 80.64 dp.
                    params.width = DensityUtils.dpToPx((progress2 * 80.64f / 100f))
                    progress.layoutParams = params;
                    //                進度條
                    //実行進度
                }

                override fun onPaused() {
                }

                override fun onCancelled() {
                }


            }
        )
        // The URL is passed at execute time, while the file name was fixed when the task was
        // built.
        downloadTask.execute(assetUrl)
    }


    override

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_font, null)
        return ViewHolder(view, this)
    }

    override

    fun getItemCount(): Int {
        return data.size
    }

}
