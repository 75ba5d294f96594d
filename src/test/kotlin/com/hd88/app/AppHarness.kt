package com.hd88.app

import android.app.Activity
import com.hd88.app.api.ApiClient
import com.hd88.stubs.BackendStub
import com.hd88.stubs.StartApp
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Base of the tests that run the app: a fresh backend stand-in for each test, the app pointed at
 * it, and the process-wide state that Robolectric keeps between tests cleared.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    lateinit var backend: BackendStub

    @Before
    fun startBackend() {
        backend = BackendStub().start()
        System.setProperty("hd88.baseUrl", backend.baseUrl)
        listOf(ApiClient::class.java to "instance", SplashActivity::class.java to "updateCheckedThisSession",
            SplashActivity::class.java to "updateDeclinedThisSession").forEach { (type, name) ->
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, if (name == "instance") null else false)
        }
        AppData.initData = null
        AppData.isOfflineMode = false
    }

    @After
    fun stopBackend() = backend.close()

    /** Launches the app from its manifest and follows it to the main screen (no update offered). */
    fun openMain(): MainActivity {
        backend.setAppVersion("3.3.2", 332)
        return StartApp.follow(StartApp.launch()) { it is MainActivity } as MainActivity
    }

    /** Runs [block] and returns what reached the uncaught-exception handler meanwhile (a crash on a device). */
    fun uncaught(block: () -> Unit): List<Throwable> {
        val seen = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> seen += e }
        try { block() } finally { Thread.setDefaultUncaughtExceptionHandler(handler) }
        return seen
    }

    /** Runs the main looper until [done] holds, following started activities from [from]. */
    fun <T : Activity> await(from: Activity, done: (Activity) -> Boolean): T {
        @Suppress("UNCHECKED_CAST")
        return StartApp.follow(from, done) as T
    }
}
