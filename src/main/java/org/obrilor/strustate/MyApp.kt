/*
 * An Application that creates the AppOpenManager in onCreate and makes one Volley request queue on
 * first use, then shares it.
 */
package org.obrilor.strustate

import android.app.Application
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import org.obrilor.strustate.managers.AppOpenManager

class MyApp : Application() {

    lateinit var appOpenManager: AppOpenManager
    val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate() {
        super.onCreate()
        appOpenManager = AppOpenManager(this)
    }
}
