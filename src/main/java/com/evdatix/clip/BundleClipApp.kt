/*
 * Stores the Application given to init and exposes this instance as App; reading either before
 * init throws.
 */
package com.evdatix.clip

import android.app.Application

class BundleClipApp : Application() {
    lateinit var context: Application
        private set

    fun init(app: Application) {
        this.context = app
        App = this
    }

    companion object {
        lateinit var App: BundleClipApp
            private set
    }
}
