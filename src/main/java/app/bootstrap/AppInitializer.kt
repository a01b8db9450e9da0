/*
 * Creates both app helpers up front and, in initialize, passes the Application to App first, then
 * to BundleClipApp.
 */
package app.bootstrap

import android.app.Application
import app.core.App
import com.evdatix.clip.BundleClipApp

class AppInitializer {
    private val helper = App()
    private val clipApp = BundleClipApp()

    /**
     * 初始化 Application
     */
    fun initialize(app:Application){
        helper.init(app)
        clipApp.init(app)
    }
}
