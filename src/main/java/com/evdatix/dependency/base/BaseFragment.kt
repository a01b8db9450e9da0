/*
 * Base for fragments that inflate their layout once, create a fragment-scoped ViewModel on first
 * use, and hold actions back behind runtime permissions. onCreateView caches the inflated view
 * and, on that first inflation only, calls initView, initData, initState and initListener in that
 * order. checkPermissions either runs the callback right away or stores it and shows a rationale
 * popup. Confirming the popup requests the permissions, and onRequestPermissionsResult runs the
 * stored callback once they are granted.
 */
package com.evdatix.dependency.base

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import app.core.common.permission.PermissionUtils
import app.core.dialog.DownloadPopup

abstract class BaseFragment<T : ViewModel> : Fragment() {
    lateinit var mContext: Context
    private var contentView: View? = null
    private val _viewModel: T by lazy { ViewModelProviders.of(this).get(getViewModelClass()) }
    val viewModel: T
        get() = this._viewModel

    abstract fun getViewModelClass(): Class<T>

    /**
     * This returns the cached view, which stays set after onDestroyView, so later view lookups
     * still see the first inflated layout.
     */
    override fun getView(): View? {
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /** Drops cached view references; the view lookups here keep no cache, so there is nothing to drop. */
    open fun clearViews() {}

    abstract fun getLayoutId(): Int
    private var permissionCallback: (() -> Unit)? = null

    abstract fun initData()

    abstract fun initListener()

    /** Sets up state once the views exist; fragments without such state need not override it. */
    open fun initState() {}

    abstract fun initView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Because contentView is never cleared, a fragment coming back from the back stack reuses
        // its view and skips the init hooks.
        if (contentView == null) {
            contentView =
                inflater.inflate(
                    getLayoutId(),
                    null
                )
            mContext = contentView!!.context
            initView()
            initData()
            initState()
            initListener()
        }
        return contentView
    }

    /**
     * 通过自定义Popup展示权限申请说明
     */
    fun showPermissionRationale(
        words: String,
        desc: String,
        permissions: Array<out String>,
        callback: () -> Unit
    ) {
        permissionCallback = callback
        val popup = DownloadPopup(activity, true, true)
        popup.showIcon()
        popup?.run {
            setContent2Text(desc)
            setTitle("推荐您$words")
            setSureText(words)
            setCancelText("不同意")
            setContentText("为了保障您正常使用该功能，我们需要向您申请以上权限。")
            setListener(object : DownloadPopup.PopupActionListener {
                override fun onSure() {
                    popup.toggle(view)
                    // This request code is checked in onRequestPermissionsResult before the stored
                    // callback runs.
                    requestPermissions(permissions, 39170)
                }

                override fun onCancel() {
                    popup.toggle(view)
                }
            })
            toggle(view)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 0: 已授权，1: 被拒绝但可再次申请，2: 被拒绝且不再询问；以最后一项权限为准
        var result = 1
        permissions.forEach {
            result = if (ContextCompat.checkSelfPermission(context!!, it) == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, it)) {
                    1
                } else {
                    2
                }
            } else {
                0
            }
        }
        when {
            requestCode == 39170 && result == 0 -> permissionCallback?.invoke()
            // Opening settings does not check the request code, so any permission request here
            // that ends in "don't ask again" reaches this branch.
            result == 2 -> PermissionUtils.openAppSettings(context)
        }
    }

    fun checkPermissions(
        words: String,
        desc: String,
        permissions: Array<out String>,
        callback: (() -> Unit)?
    ) {
        val hasPermission = PermissionUtils.hasPermissions(context, permissions)
        // On this path callback must not be null, because it is passed on with !!. When the
        // permissions are already held, a null callback is just skipped.
        if (!hasPermission) {
            permissionCallback = callback
            showPermissionRationale(words, desc, permissions, callback!!)
        } else {
            callback?.invoke()
        }
    }
}
