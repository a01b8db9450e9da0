/*
 * Sets up process-wide state. init records this instance and the Application, registers
 * ActivityTracker, then either runs ConfigBase.init when the debug flag is set or binds
 * MainService asynchronously, and initializes Fresco in both cases. init must run before
 * getInstance, context or main are read, since those are lateinit and throw until assigned.
 */
package app.core

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Process
import app.settings.AppSettings
import app.settings.ConfigBase
import com.facebook.drawee.backends.pipeline.Fresco
import com.evdatix.dependency.base.MainService

class App {
    companion object {
        private var channel: String? = null
        private lateinit var instance: App
        private var isDebugFlag: Boolean = true
        @JvmStatic
        fun getInstance() = instance
        fun getChannel() = channel
        fun isDebug() = isDebugFlag
    }

    lateinit var context: Application
        private set

    /**
     * Assigned only on the non-debug branch of init, so reading it after a debug-mode init throws.
     */
    lateinit var main: MainServiceConnection
        private set

    class MainServiceConnection : ServiceConnection {
        var service: IMainInterface? = null
            private set

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // Stays null until the system delivers this callback after bindService, and goes back
            // to null on disconnect, so callers must check it before use.
            service = IMainInterface.Stub.asInterface(binder)
            AppSettings.setProcessPid(getChannel(), Process.myPid())
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }

    }

    fun init(app: Application) {
        instance = this
        context = app
        app.registerActivityLifecycleCallbacks(ActivityTracker)
        if (isDebugFlag) {
            ConfigBase.init(app)
        } else {
            main = MainServiceConnection()
            val intent = Intent(app, MainService::class.java)
            app.bindService(intent, main, Context.BIND_AUTO_CREATE)
        }

        Fresco.initialize(app)
    }
}
