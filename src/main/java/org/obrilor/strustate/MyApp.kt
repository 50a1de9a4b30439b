package org.obrilor.strustate

import android.app.Application
import org.obrilor.strustate.managers.AppOpenManager

class MyApp : Application() {

    lateinit var appOpenManager: AppOpenManager

    override fun onCreate() {
        super.onCreate()
        appOpenManager = AppOpenManager(this)
    }
}
