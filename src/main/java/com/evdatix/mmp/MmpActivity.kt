/*
 * Hosts a single layout and defers work until the app's main service is bound, treating debug
 * builds as always bound. onCreate passes a do-nothing runnable through that wait, and onDestroy
 * ends the whole process after the activity is torn down.
 */
package com.evdatix.mmp

import android.os.Bundle
import android.os.Process
import androidx.appcompat.app.AppCompatActivity
import app.core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MmpActivity : AppCompatActivity() {

    fun runWhenBound(runnable: Runnable) {
        if (isServiceConnected()) {
            runnable.run()
            return
        }
        // Poll up to 10 times, 100 ms apart, until the main service is bound
        GlobalScope.launch {
            for (i in 0 until 10) {
                if (isServiceConnected()) {
                    withContext(Dispatchers.Main) {
                        runnable.run()
                    }
                    // cancel() marks this coroutine cancelled, so the next delay throws and the
                    // loop stops after the runnable has run once; if the service never binds
                    // within about one second, the runnable never runs.
                    cancel()
                }
                delay(100)
            }
        }
    }

    private fun isServiceConnected(): Boolean {
        return (App.isDebug() || App.getInstance().main.service != null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mmp)
        runWhenBound(NoOpRunnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        Process.killProcess(Process.myPid())
    }

    private object NoOpRunnable : Runnable {
        override fun run() {

        }
    }
}
