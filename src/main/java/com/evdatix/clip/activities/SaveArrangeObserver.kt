/*
 * Handles the result of saving an arranged video. It stores the returned video id as the
 * activity's workId and shows the pay dialog. Choosing 1 there exports the video. Once export
 * reports 1, it either submits a pay order for that video when audio parameters exist, or, without
 * them, announces success and opens MyWorksActivity with loc_video set to 1.
 */
package com.evdatix.clip.activities

import android.content.Intent
import androidx.lifecycle.Observer
import com.iflytek.common.util.ToastUtils
import com.iflytek.common.util.log.LogUtil
import com.iflytek.uvoice.R
import com.iflytek.uvoice.http.result.SaveArrangeVideoResult
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult
import com.iflytek.uvoice.user.MyWorksActivity

class SaveArrangeObserver(private val activity: ClipActivity) :
    Observer<SaveArrangeVideoResult> {
    override fun onChanged(result: SaveArrangeVideoResult) {
        activity.workId = result.videoId
        val videoId = result.videoId

            activity.showPayDialog {
                // Any dialog result other than 1 ends here with no export.
                if ( it == 1) {
                    // 导出: the video is compiled to the file saved as the arranged video's localUrl
                    activity.exportVideo { compiled -> if (compiled == 1) {
                    // Both a null list and an empty list fall through to the no-order path below.
                    if(activity.audioParams!=null && activity.audioParams.isNotEmpty()){
                        LogUtil.d("ClipActivity", "create_video_order")
                        activity.viewModel.submitPayOrder(activity, activity.workName,
                            videoId, 12, activity.speakers, -1){ response, code ->
                            activity.viewModel.cancelSaveArrangeRequest()
                            // Code 1 shows the host network error and code 2 shows the other
                            // network tip. Any other code treats the response as a
                            // Pay_order_genResult.
                            if (code == 1) {
                                ToastUtils.showShortToast(activity.context, activity.context.resources.getString(R.string.http_host_network_error))
                            } else if (code == 2) {
                                ToastUtils.showShortToast(activity.context, activity.context.resources.getString(R.string.network_antonym_tip))
                            } else  {
                                val pay_order_genResult =  response as Pay_order_genResult
                                if (pay_order_genResult.requestSuccess()) {
                                    LogUtil.d("ClipActivity", "goToPayOrderpage(result)")
                                    ToastUtils.showToast(activity.context, "视频制作成功")
                                    // Only a successful order opens the pay page; a failed one
                                    // shows the server's message instead.
                                    activity.openPayOrder(pay_order_genResult)
                                } else {
                                    ToastUtils.showShortToast(activity.context, pay_order_genResult.message)
                                }
                            }
                        }
                    }else{
                        ToastUtils.showToast(activity.context, "视频制作成功")
                        // Without audio parameters no order is created, and the user goes straight
                        // to the works list.
                        val intent : Intent = Intent(activity.context, MyWorksActivity::class.java);
                        intent.putExtra("loc_video", 1)
                        activity.context.startActivity(intent)
                    }
                    } }
                }
            }
    }
}
