// Host harness for the start and the tests (compiled with the tests): starts the mod site
// stand-in, sends the app's https requests to it, starts the manifest providers as a device would,
// builds the activity, runs the main looper while background work goes on, and resets the app's
// shared state.
package host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.fragment.NavHostFragment
import app.rocket.weapons.R
import org.obrilor.strustate.MyApp
import org.obrilor.strustate.ui.BaseActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import site.ModSite
import state.ModState
import state.RatingCounter
import java.io.File
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.time.Duration

object AppHost {
    // JVM-wide, like the URL handler factory itself: a sandbox (class loader) of a later test class
    // finds the factory already set and the port where the factory reads it.
    private const val PORT_PROPERTY = "host.site.port"
    private const val FACTORY_PROPERTY = "host.https.factory"
    private val PROVIDERS = listOf(
        "app.rocket.weapons.lifecycle-process",
        "app.rocket.weapons.com.squareup.picasso",
        "app.rocket.weapons.provider"
    )

    var site: ModSite? = null
        private set
    var controller: ActivityController<BaseActivity>? = null
        private set

    val activity: BaseActivity
        get() = checkNotNull(controller) { "launch() has not run" }.get()

    /**
     * Resets the app's shared state, starts a fresh mod site and sends the app's https requests to
     * it. Set the site's flags before launch() where the first fetch must see them.
     */
    fun startSite(): ModSite {
        site?.stop()
        reset()
        val started = ModSite.start()
        site = started
        System.setProperty(PORT_PROPERTY, started.port.toString())
        installHttpsRedirect()
        return started
    }

    /** Starts the manifest providers, then builds and shows BaseActivity (splash first). */
    fun launch(): BaseActivity {
        // Storage as on a device (Download/ inside it), and FileProvider roots of this test's folders
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        FileProvider::class.java.getDeclaredField("sCache").run { isAccessible = true; (get(null) as HashMap<*, *>).clear() }
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        for (authority in PROVIDERS) {
            checkNotNull(resolver.acquireContentProviderClient(authority)) { "No provider $authority" }.close()
        }
        controller = Robolectric.buildActivity(BaseActivity::class.java).setup()
        return activity
    }

    /** Destroys the activity, stops the site and resets the shared state. */
    fun stop() {
        controller?.let {
            val state = it.get().lifecycle.currentState
            if (state.isAtLeast(Lifecycle.State.RESUMED)) it.pause()
            if (state.isAtLeast(Lifecycle.State.STARTED)) it.stop()
            if (state.isAtLeast(Lifecycle.State.CREATED)) it.destroy()
            // As when the process ends: the process lifecycle (a JVM-wide singleton) settles in the
            // background, and this app's observer leaves it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            ProcessLifecycleOwner.get().lifecycle.removeObserver((it.get().application as MyApp).appOpenManager)
        }
        controller = null
        site?.stop()
        site = null
        reset()
    }

    fun reset() {
        ModState.mods.clear()
        ModState.selectedMod = null
        ModState.selectedFile = null
        ModState.fileSelected = false
        ModState.isDownloading = false
        ModState.activeDownload = null
        ModState.isPending = false
        RatingCounter.count = 0
        ads.FullScreenAd.fill = false
        ads.FullScreenAd.latencyMs = 1000L
    }

    /**
     * Runs the main looper until [condition] holds, failing after [timeoutMs]. The looper's clock
     * moves on with real time, so postDelayed tasks come due while background threads work.
     */
    fun idleUntil(timeoutMs: Long = 10_000, what: String = "the condition", condition: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val start = System.nanoTime()
        var last = start
        while (true) {
            val now = System.nanoTime()
            looper.idleFor(Duration.ofNanos(now - last))
            last = now
            if (condition()) return
            if (now - start > timeoutMs * 1_000_000) {
                throw AssertionError("Timed out after $timeoutMs ms waiting for $what")
            }
            Thread.sleep(15)
        }
    }

    val navHost: NavHostFragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /** The fragment of the current destination, or of the screen below a dialog destination. */
    val currentFragment: Fragment?
        get() = navHost.childFragmentManager.let { it.primaryNavigationFragment ?: it.fragments.lastOrNull() }

    val currentDestinationId: Int?
        get() = navHost.navController.currentDestination?.id

    /** Draws the window into [file] as PNG; needs @GraphicsMode(NATIVE) on the calling class. */
    fun screenshot(file: File): File {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun installHttpsRedirect() {
        if (System.getProperty(FACTORY_PROPERTY) != null) return
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol == "https") {
                object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection =
                        URL("http", "127.0.0.1", System.getProperty(PORT_PROPERTY).toInt(), u.file).openConnection()
                }
            } else {
                null
            }
        }
        System.setProperty(FACTORY_PROPERTY, "set")
    }
}
