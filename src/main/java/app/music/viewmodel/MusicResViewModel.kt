/*
 * Loads three kinds of music resources through AudioRequestFactory: asset packages, tags and music
 * pages. It publishes successful results through three LiveData objects that callers observe via
 * the getters. Each load keeps its in-flight request in a field, so the matching cancel method can
 * abort it. The response callback clears that field only when it still holds the same request.
 * Error codes 1 and 2 show fixed error strings, and any other code is treated as a response to
 * check with requestSuccess.
 */
package app.music.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.StatusViewModel
import com.iflytek.common.util.ToastUtils
import com.iflytek.framework.http.BaseHttpResult
import com.iflytek.framework.http.ResultCallback
import com.iflytek.uvoice.http.request.AssetPackagesRequest
import com.iflytek.uvoice.http.request.QryMusicsRequest
import com.iflytek.uvoice.http.request.TagQueryRequest
import com.iflytek.uvoice.http.result.AssetPackageResult
import com.iflytek.uvoice.http.result.QryMusicsResult
import com.iflytek.uvoice.http.result.TagsQryResult
import com.iflytek.uvoice.res.model.AudioRequestFactory
import com.iflytek.uvoice.R

class MusicResViewModel : StatusViewModel() {

    /**
     * Recreated with the caller's context on every load call.
     */
    private var resourceModel: AudioRequestFactory? = null
    /**
     * Each of these holds the latest pending request of its kind, and is null when none is pending
     * or it was cancelled.
     */
    private var assetPackageCall: AssetPackagesRequest? = null
    private var tagsCall: TagQueryRequest? = null
    private var musicCall: QryMusicsRequest? = null
    /**
     * Written with postValue from response callbacks, so results may arrive from any thread; only
     * successful results are posted.
     */
    private val assetPackageLiveData = MutableLiveData<AssetPackageResult>()
    private val tagsLiveData = MutableLiveData<TagsQryResult>()
    private val musicsLiveData = MutableLiveData<QryMusicsResult>()

    /**
     * Does nothing when no request is pending; otherwise it cancels the request and forgets it.
     */
    fun cancelAssetPackageCall() {
        if (assetPackageCall != null) {
            assetPackageCall!!.cancel()
            assetPackageCall = null
        }
    }

    fun cancelMusicCall() {
        if (musicCall != null) {
            musicCall!!.cancel()
            musicCall = null
        }
    }

    fun cancelTagsCall() {
        if (tagsCall != null) {
            tagsCall!!.cancel()
            tagsCall = null
        }
    }

    /**
     * Returns the same mutable instance each time, so every observer sees the same posted values.
     */
    fun getAssetPackageLiveData(): MutableLiveData<AssetPackageResult> {
        return assetPackageLiveData
    }

    fun getMusicsLiveData(): MutableLiveData<QryMusicsResult> {
        return musicsLiveData
    }

    fun getTagsLiveData(): MutableLiveData<TagsQryResult> {
        return tagsLiveData
    }

    /**
     * Requests one page of music for a tag; the result arrives through getMusicsLiveData.
     */
    fun loadMusics(context: Context, page: Int, tag: String) {
        resourceModel = AudioRequestFactory(context)
        // Declared before assignment so that the callback can compare musicCall with the request
        // it belongs to.
        var call: QryMusicsRequest? = null
        call = resourceModel!!.newTagRequest(object : ResultCallback {
            override fun onResult(baseResult: BaseHttpResult?, errorCode: Int) {
                // The identity check stops an older response from cancelling a newer request
                // started by a later loadMusics call.
                if (musicCall === call) cancelMusicCall()
                when {
                    errorCode == 1 -> {
                        ToastUtils.showShortToast(
                            context, context.resources.getString(
                                R.string.music_network_error
                            )
                        )
                    }
                    errorCode == 2 -> {
                        ToastUtils.showShortToast(
                            context, context.resources.getString(
                                R.string.music_request_failed
                            )
                        )
                    }
                    else -> {
                        // The cast throws if baseResult is null or of another type.
                        val result = baseResult as QryMusicsResult
                        if (result.requestSuccess()) {
                            getMusicsLiveData().postValue(result)
                        } else {
                            // On an unsuccessful response, the server's message is shown and no
                            // value is posted.
                            ToastUtils.showShortToast(context, result.message)
                        }
                    }
                }
            }
        }, page, tag)
        // Assigning the request here overwrites any earlier pending request without cancelling it.
        musicCall = call
    }

    /**
     * Uses the same pattern as loadMusics, but for tags filtered by type, with results posted to
     * getTagsLiveData.
     */
    fun loadTags(context: Context, type: Int) {
        resourceModel = AudioRequestFactory(context)
        var call: TagQueryRequest? = null
        call = resourceModel!!.newSynthRequest(object : ResultCallback {
            override fun onResult(baseResult: BaseHttpResult?, errorCode: Int) {
                if (tagsCall === call) cancelTagsCall()
                when {
                    errorCode == 1 -> {
                        ToastUtils.showShortToast(
                            context, context.resources.getString(
                                R.string.music_network_error
                            )
                        )
                    }
                    errorCode == 2 -> {
                        ToastUtils.showShortToast(
                            context, context.resources.getString(
                                R.string.music_request_failed
                            )
                        )
                    }
                    else -> {
                        val result = baseResult as TagsQryResult
                        if (result.requestSuccess()) {
                            getTagsLiveData().postValue(result)
                        } else {
                            ToastUtils.showShortToast(context, result.message)
                        }
                    }
                }
            }
        }, type)
        tagsCall = call
    }

    /**
     * Uses the same pattern as loadMusics, but for asset packages of a type, with results posted
     * to getAssetPackageLiveData.
     */
    fun loadAssetPackages(context: Context, type: Int) {
        resourceModel = AudioRequestFactory(context)
        var call: AssetPackagesRequest? = null
        call = resourceModel!!.newDetailRequest(object : ResultCallback {
            override fun onResult(baseResult: BaseHttpResult?, errorCode: Int) {
                if (assetPackageCall === call) cancelAssetPackageCall()
                when {
                    errorCode == 1 -> {
                        ToastUtils.showShortToast(
                            context, context.resources.getString(
                                R.string.music_network_error
                            )
                        )
                    }
                    errorCode == 2 -> {
                        ToastUtils.showShortToast(
                            context, context.resources.getString(
                                R.string.music_request_failed
                            )
                        )
                    }
                    else -> {
                        val result = baseResult as AssetPackageResult
                        if (result.requestSuccess()) {
                            getAssetPackageLiveData().postValue(result)
                        } else {
                            ToastUtils.showShortToast(context, result.message)
                        }
                    }
                }
            }
        }, type)
        assetPackageCall = call
    }
}
