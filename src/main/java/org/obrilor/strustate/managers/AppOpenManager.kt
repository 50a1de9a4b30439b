/*
 * Tracks which activity is in front by listening to every activity's lifecycle, and when the whole
 * app comes to the foreground it passes that activity to ResultObserver with a ResultCallback
 * built for it. The constructor registers both listeners, so this object must be created with the
 * application before any activity starts, or currentActivity stays null. currentActivity is the
 * only state, shared by the activity callbacks and onSTART.
 */
package org.obrilor.strustate.managers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import core.ResultCallback
import core.ResultObserver
import org.obrilor.strustate.MyApp

class AppOpenManager(
    application: MyApp
) : Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Holds the most recently started or resumed activity until that activity is destroyed.
     */
    var currentActivity: Activity? = null

    init {
        // Only activities whose lifecycle events happen after this registration update
        // currentActivity.
        application.registerActivityLifecycleCallbacks(this)
        // The process lifecycle sends ON_START once when the app as a whole becomes visible, not
        // once per activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // The identity check stops a newer activity from being cleared: if B resumed and A is
        // destroyed afterwards, B stays current.
        if (currentActivity === activity) currentActivity = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onSTART() {
        // Does nothing when no activity has started yet or the last tracked one was destroyed.
        currentActivity?.let {
            ResultObserver.observe(
                activity = it,
                callback = ResultCallback(it)
            )
        }
    }
}
