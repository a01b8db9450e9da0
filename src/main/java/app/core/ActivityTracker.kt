/*
 * Keeps an in-memory list of activities that have been created and not yet destroyed, in creation
 * order, by acting only on the created and destroyed lifecycle callbacks; App.init registers this
 * object with the Application.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

object ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Holds strong references, so each activity stays listed until its destroyed callback removes
     * it.
     */
    private val activities: LinkedList<Activity> = LinkedList()

    fun addActivity(activity: Activity) = activities.add(activity)
    fun removeActivity(activity: Activity) = activities.remove(activity)
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        removeActivity(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        addActivity(activity)
    }
}
