/*
 * Base for activities that name a ViewModel type and fill in lifecycle hooks. It styles the system
 * bars, forwards EventBus messages, waits for the main service by polling, and runs permission
 * requests with callbacks. onCreate styles the bars and registers with EventBus. onPostCreate runs
 * initView then initListener once, and the first onResume runs loadData once. Permission callbacks
 * wait in fields between requestPermissionsWithCallback and onRequestPermissionsResult, and
 * bindScope ties polling coroutines to the activity so that onDestroy can cancel them.
 */
package com.evdatix.dependency.base

import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import app.core.App
import app.core.common.permission.PermissionUtils
import com.iflytek.common.util.eventbus.EventMessage
import com.evdatix.dependency.R
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity<T : ViewModel> : AppCompatActivity() {
    /**
     * The ViewModel is created on first access and scoped to this activity, so the same instance
     * survives configuration changes.
     */
    private val _viewModel: T by lazy { ViewModelProviders.of(this).get(getViewModelClass()) }
    val viewModel: T
        get() = this._viewModel
    /**
     * These guard flags make loadData, initView and initListener run only the first time their
     * lifecycle callback fires.
     */
    private var resumeDone = false
    private var postCreateDone = false

    // 状态栏模式：1、2、3 对应 applyStatusBar 中的三种样式，0 时不处理状态栏
    open fun getStatusBarMode(): Int {
        return 3;
    }

    open fun isStatusBarFitsWindow(): Boolean {
        return false;
    }

    open fun getStatusBarHeight(): Int {
        val resources: Resources = this.resources
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * This runs in onCreate and again after each configuration change, so the bar styling is
     * applied again each time.
     */
    open fun applyStatusBar() {
        when (getStatusBarMode()) {
            1 -> {
                ImmersionBar.with(this).apply {
                    fitsSystemWindows(isStatusBarFitsWindow())
                    statusBarDarkFont(true)
                    navigationBarColor(R.color.transparent)
                    navigationBarDarkIcon(true)
                }.init()
            }
            2 -> {
                ImmersionBar.with(this).apply {
                    fitsSystemWindows(isStatusBarFitsWindow())
                    //未适配默认沉浸时，指定内容透明，根据页面内容进行细节修改
                    navigationBarColor(R.color.transparent)
                    navigationBarColor(R.color.black)
                    navigationBarDarkIcon(false)
                }.init()
            }
            3 -> {
                ImmersionBar.with(this).apply {
                    fitsSystemWindows(isStatusBarFitsWindow())
                    statusBarColor(R.color.background_white)
                    statusBarDarkFont(true)
                    navigationBarColor(R.color.transparent)
                    navigationBarDarkIcon(true)
                    fitsSystemWindows(isStatusBarFitsWindow())
                }.init()
            }
            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置Android页面沉浸式
        window.decorView.fitsSystemWindows = true
        applyStatusBar()
        // Registration works because onEventMainThread carries @Subscribe, and the unregister in
        // onDestroy pairs with it so the bus drops this activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // This cancels any bindMainService polling still waiting, so its runnable cannot run after
        // the activity is gone.
        bindScope.cancel()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f)//非默认值
            resources
        super.onConfigurationChanged(newConfig)
        applyStatusBar()
    }

    abstract fun getViewModelClass(): Class<T>

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(msg: EventMessage<Any>) {
        handleEventMessage(msg)
    }

    open fun handleEventMessage(msg: EventMessage<Any>) {
        //默认空实现
    }

    abstract fun initView()

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (postCreateDone) {
            return
        }
        initView()
        initListener()
        postCreateDone = true
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume loads data, so coming back to this screen resumes without loading
        // again.
        if (resumeDone) {
            return
        }
        loadData()
        resumeDone = true
    }

    abstract fun loadData()

    abstract fun initListener()
    private var onPermissionGranted: (() -> Unit)? = null
    private var onPermissionDenied: (() -> Unit)? = null
    private val bindScope = MainScope()

    fun isLoggedIn(): Boolean {
        return App.isDebug() || App.getInstance().main.service != null
    }

    // 最多轮询 20 次，主服务可用后切到主线程执行并结束
    fun bindMainService(runnable: () -> Unit) {
        // It polls every 100 ms up to 20 times, about 2 s in all, and if the service never appears
        // the runnable never runs.
        bindScope.launch(Dispatchers.Default) {
            repeat(20) {
                if (isLoggedIn()) {
                    withContext(Dispatchers.Main) {
                        runnable.invoke()
                    }
                    // Cancelling the job makes the next delay throw a cancellation, which ends the
                    // repeat loop so the runnable runs only once.
                    cancel()
                }
                delay(100)
            }
        }
    }

    fun requestPermissionsWithCallback(permissions: Array<out String>, granted: (() -> Unit)?, denied: (() -> Unit)?) {
        // Below API 23 permissions are granted at install time, so granted runs at once, just as
        // it does when all permissions are already held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtils.hasPermissions(this, permissions)) {
            granted?.invoke()
        } else {
            // The callbacks are kept for onRequestPermissionsResult, and a second request made
            // before the first is answered replaces them.
            onPermissionGranted = granted
            onPermissionDenied = denied
            requestPermissions(permissions, 39169)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 0: 已授权，1: 被拒绝但可再次申请，2: 被拒绝且不再询问；以最严重的一项为准
        var result = 0
        permissions.forEach {
            // For example, one permission granted (0) and one denied but still askable (1) gives
            // 1, so only denied runs. Any permission denied with "don't ask again" raises the
            // result to 2.
            result = maxOf(result, if (ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, it)) {
                    1
                } else {
                    2
                }
            } else {
                0
            })
        }
        when (requestCode) {
            // Only this activity's own request code is acted on; for other codes the result is
            // computed but nothing is called.
            39169 -> when (result) {
                0 -> onPermissionGranted?.invoke()
                1 -> {
                    onPermissionDenied?.invoke()
                }
                2 -> {
                    onPermissionDenied?.invoke()
                    // At level 2 the system dialog will not show again, so the app settings page
                    // opens so the user can grant the permission there.
                    PermissionUtils.openAppSettings(this)
                }
            }
        }
    }
}
