/*
 * Runs the network calls behind the video arrange screen: tag and asset package lookups, saving an
 * edited arrangement, text audit and payment order creation. The four callback-based request
 * methods each build a fresh AudioRequestFactory, keep the returned request in a field, and, when
 * the callback fires, first cancel and clear that field. They then turn status 1 and 2 into toasts
 * and treat any other status as a typed result. A successful result is posted to a LiveData for
 * the screen to observe, and a failed one shows the server message. submitPayOrder differs: it
 * hands the result straight to the caller's listener.
 */
package app.arrange

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.iflytek.common.util.ToastUtils
import com.iflytek.domain.bean.AudioParam
import com.iflytek.domain.bean.PayOrderSpeaker
import com.iflytek.framework.http.BaseHttpResult
import com.iflytek.framework.http.ResultCallback
import com.iflytek.uvoice.http.request.AssetPackagesRequest
import com.iflytek.uvoice.http.request.AuditTextSubmitRequest
import com.iflytek.uvoice.http.request.SaveArrangeVideoRequest
import com.iflytek.uvoice.http.request.TagQueryRequest
import com.iflytek.uvoice.http.request.pay.PayOrderGenRequest
import com.iflytek.uvoice.http.result.AssetPackageResult
import com.iflytek.uvoice.http.result.SaveArrangeVideoResult
import com.iflytek.uvoice.http.result.TagsQryResult
import com.iflytek.uvoice.http.result.VideoAuditTextResult
import com.iflytek.uvoice.res.model.AudioRequestFactory
import com.iflytek.uvoice.res.model.RequestFactory
import java.util.ArrayList

class VideoArrangeViewModel : ViewModel() {

    /**
     * Handles of pending requests; each cancel method calls cancel() on one of them and sets it to
     * null, and does nothing when that field is already null.
     */
    var payOrderRequest: PayOrderGenRequest? = null
    var auditTextRequest: AuditTextSubmitRequest? = null
    var saveArrangeRequest: SaveArrangeVideoRequest? = null
    var assetPackageRequest: AssetPackagesRequest? = null
    var tagsRequest: TagQueryRequest? = null
    /**
     * Reassigned by every callback-based request method, so it refers only to the factory built by
     * the latest call.
     */
    var resourceModel: AudioRequestFactory? = null
    /**
     * Set only by submitPayOrder.
     */
    var resourceLoader: RequestFactory? = null

    /**
     * Filled with postValue from the request callbacks, so these may be called off the main
     * thread; observers receive the latest value on the main thread, and several posts before
     * delivery collapse into the last one.
     */
    val assetPackageLiveData = MutableLiveData<AssetPackageResult>()
    val auditTextLiveData = MutableLiveData<VideoAuditTextResult>()
    val saveArrangeLiveData = MutableLiveData<SaveArrangeVideoResult>()
    val tagsLiveData = MutableLiveData<TagsQryResult>()


    /**
     * Cancels and clears assetPackageRequest; the callback in requestAssetPackage calls this to
     * release its own request.
     */
    fun cancelPayOrderRequest() {
        assetPackageRequest?.run {
            cancel()
            assetPackageRequest = null
        }
    }

    fun cancelAuditTextRequest() {
        auditTextRequest?.run {
            cancel()
            auditTextRequest = null
        }
    }

    /**
     * Cancels and clears payOrderRequest.
     */
    fun cancelSaveArrangeRequest() {
        payOrderRequest?.run {
            cancel()
            payOrderRequest = null
        }
    }

    /**
     * Cancels and clears tagsRequest; the callback in requestTags calls this to release its own
     * request.
     */
    fun cancelAssetPackageRequest() {
        tagsRequest?.run {
            cancel()
            tagsRequest = null
        }
    }

    /**
     * Cancels and clears saveArrangeRequest; the callback in saveArrangeVideo calls this to
     * release its own request.
     */
    fun cancelTagsRequest() {
        saveArrangeRequest?.run {
            cancel()
            saveArrangeRequest = null
        }
    }


    /**
     * Builds the payment order request through a new RequestFactory and stores it in
     * payOrderRequest. The result goes only to httpRequestListener, so no toast or LiveData update
     * happens here. The literal 2 and false are passed through unchanged.
     */
    fun submitPayOrder(
        context: Context,
        orderName: String,
        worksId: String,
        payAmount: Int,
        payOrderSpeakers: ArrayList<PayOrderSpeaker>,
        payType: Int,
        httpRequestListener: ResultCallback
    ) {
        resourceLoader = RequestFactory(context)
        // 支付
        payOrderRequest = resourceLoader?.newPayRequest(
            httpRequestListener,
            orderName,
            worksId,
            payAmount,
            payOrderSpeakers,
            2,
            payType,
            false
        )

    }


    /**
     * Loads tags for the given type; a successful TagsQryResult ends up in tagsLiveData.
     */
    fun requestTags(context: Context, type: Int) {
        resourceModel = AudioRequestFactory(context)
        tagsRequest = resourceModel?.newSynthRequest(object : ResultCallback {
            override fun onResult(params: BaseHttpResult?, status: Int) {
                // Clears tagsRequest before the outcome is handled, so the field no longer points
                // at this finished request.
                cancelAssetPackageRequest()
                // Status 1 and 2 only show the check_network or network_not_access string and
                // deliver no result; any other status is handled as a response, and params is cast
                // to the expected result type.
                when (status) {
                    1 -> ToastUtils.showShortToast(
                        context,
                        context.resources.getString(R.string.check_network)
                    )
                    2 -> ToastUtils.showShortToast(
                        context,
                        context.resources.getString(R.string.network_not_access)
                    )
                    else -> {
                        val result = params as TagsQryResult
                        // requestSuccess chooses between publishing the result and showing its
                        // message; nothing is posted on failure, so observers keep whatever value
                        // they had before.
                        if (result.requestSuccess()) {
                            tagsLiveData.postValue(result)
                        } else {
                            ToastUtils.showShortToast(context, result.message)
                        }
                    }
                }
            }
        }, type)
    }


    /**
     * Same flow as requestTags, but the result is delivered to assetPackageLiveData.
     */
    fun requestAssetPackage(context: Context, type: Int) {
        resourceModel = AudioRequestFactory(context)
        assetPackageRequest = resourceModel?.newDetailRequest(object : ResultCallback {
            override fun onResult(params: BaseHttpResult?, status: Int) {
                // Cancels and clears assetPackageRequest, this call's own request.
                cancelPayOrderRequest()
                when (status) {
                    1 -> ToastUtils.showShortToast(
                        context,
                        context.resources.getString(R.string.check_network)
                    )
                    2 -> ToastUtils.showShortToast(
                        context,
                        context.resources.getString(R.string.network_not_access)
                    )
                    else -> {
                        val result = params as AssetPackageResult
                        if (result.requestSuccess()) {
                            assetPackageLiveData.postValue(result)
                        } else {
                            ToastUtils.showShortToast(context, result.message)
                        }
                    }
                }
            }
        }, type)
    }


    /**
     * 保存编辑后的数据
     */
    fun saveArrangeVideo(
        context: Context,
        name: String,
        text: String,
        auditId: String,
        format: String,
        audioParams: ArrayList<AudioParam>?,
        localUrl: String
    ) {
        // audioParams may be null and is forwarded as it is, together with the other fields, in
        // the order shown below.
        resourceModel = AudioRequestFactory(context)
        saveArrangeRequest = resourceModel?.newAudioParamRequest(object : ResultCallback {
            override fun onResult(params: BaseHttpResult?, status: Int) {
                // Cancels and clears saveArrangeRequest, this call's own request.
                cancelTagsRequest()
                when (status) {
                    1 -> ToastUtils.showShortToast(
                        context,
                        context.resources.getString(R.string.check_network)
                    )
                    2 -> ToastUtils.showShortToast(
                        context,
                        context.resources.getString(R.string.network_not_access)
                    )
                    else -> {
                        val result = params as SaveArrangeVideoResult
                        if (result.requestSuccess()) {
                            saveArrangeLiveData.postValue(result)
                        } else {
                            ToastUtils.showShortToast(context, result.message)
                        }
                    }
                }
            }
        }, name, text, auditId, format, audioParams, localUrl)
    }


    /**
     * Sends text and name for audit; the factory receives text before name, which is the reverse
     * of this method's parameter order.
     */
    fun auditVideoText(context: Context, text: String, name: String) {
        resourceModel = AudioRequestFactory(context)
        auditTextRequest = resourceModel?.newVersionRequest(object : ResultCallback {
            override fun onResult(params: BaseHttpResult?, status: Int) {
                // Cancels and clears auditTextRequest, this call's own request.
                cancelAuditTextRequest()
                when (status) {
                    1 -> ToastUtils.showShortToast(
                        context,
                        context.resources.getString(R.string.check_network)
                    )
                    2 -> ToastUtils.showShortToast(
                        context,
                        context.resources.getString(R.string.network_not_access)
                    )
                    else -> {
                        // On success the audit result is delivered to auditTextLiveData.
                        val result = params as VideoAuditTextResult
                        if (result.requestSuccess()) {
                            auditTextLiveData.postValue(result)
                        } else {
                            ToastUtils.showShortToast(context, result.message)
                        }
                    }
                }
            }
        }, text, name)
    }

}
