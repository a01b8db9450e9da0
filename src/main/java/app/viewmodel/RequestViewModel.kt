/*
 * Owns two independent requests: fetchVideos starts a DelArrangeVideoRequest for the given ids,
 * which only cancelRequest stops, and loadPage starts a VideoWorksListRequest for the current
 * UserAccountManager user id.
 */
package app.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.iflytek.domain.config.UserAccountManager
import com.iflytek.framework.http.ResultCallback
import com.iflytek.uvoice.http.request.DelArrangeVideoRequest
import com.iflytek.uvoice.http.request.user.VideoWorksListRequest

class RequestViewModel : ViewModel() {
    private var request: DelArrangeVideoRequest? = null

    init {
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }

    fun fetchVideos(callback: ResultCallback, context: Context, videoIds: List<String>) {
        this.request = DelArrangeVideoRequest(callback, videoIds)
        this.request!!.start(context)
    }

    /**
     * Clearing the reference makes a second call do nothing.
     */
    fun cancelRequest() {
        request?.cancel()
        request = null
    }

    private var pagedRequest: VideoWorksListRequest? = null

    fun loadPage(callback: ResultCallback, context: Context) {
        // Each call cancels and replaces pagedRequest; cancelRequest never cancels this one.
        pagedRequest?.cancel()
        this.pagedRequest = VideoWorksListRequest(
            callback, 0,
            100, UserAccountManager.getInstance().userId
        )
        this.pagedRequest!!.start(context)
    }

    /**
     * Only the list request is cancelled here; the request started by fetchVideos is left to
     * cancelRequest.
     */
    override fun onCleared() {
        pagedRequest?.cancel()
        pagedRequest = null
        super.onCleared()
    }


}
