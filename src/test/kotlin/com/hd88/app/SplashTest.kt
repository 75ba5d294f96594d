/*
 * Starts the app from the splash screen. It checks that init data loads and main opens on its
 * first page, and that a failed first launch offers a retry. It also checks that a later failed
 * launch opens main offline from cached data, and that the bottom bar and the pager stay in step.
 * The hd88.baseUrl property switches the server between the backend and an address that these
 * tests expect to fail.
 */
package com.hd88.app

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.hd88.stubs.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SplashTest : AppHarness() {
    @Test
    fun startLoadsInitAndOpensMain() {
        val main = openMain()
        assertEquals(listOf("ฟรีทีวี", "กีฬา"), AppData.initData!!.channelGroups.map { it.name })
        assertEquals(false, AppData.isOfflineMode)
        assertEquals(0, main.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)!!.currentItem)
    }

    @Test
    fun networkFailureShowsFirstLaunchErrorThenOpensMainFromCacheOffline() {
        backend.setAppVersion("3.3.2", 332)
        System.setProperty("hd88.baseUrl", "http://127.0.0.1:1")
        // A failed request must end in the screen's own handling, not crash the app.
        assertEquals(emptyList<Throwable>(), uncaught { firstLaunchFailsThenCacheOpensMainOffline() })
    }

    private fun firstLaunchFailsThenCacheOpensMainOffline() {
        val splash = StartApp.launch()
        val status = splash.findViewById<TextView>(R.id.txtStatus)!!
        // With no cached data yet, the first launch has nothing to fall back on and shows
        // error_network_first_launch together with a retry button.
        await<SplashActivity>(splash) { status.text == splash.getString(R.string.error_network_first_launch) }
        val retry = splash.findViewById<View>(R.id.btnRetry)!!
        assertEquals(View.VISIBLE, retry.visibility)

        // The property points back to the backend before the retry, so the retry succeeds;
        // fetchInit stores its result in InitDataCache, which the offline launch below reads.
        System.setProperty("hd88.baseUrl", backend.baseUrl)
        retry.performClick()
        await<MainActivity>(splash) { it is MainActivity }
        assertEquals(false, AppData.isOfflineMode)

        // The next launch fails again, but the cached init data lets main open with isOfflineMode
        // set, the channel groups restored and the offline hint shown.
        System.setProperty("hd88.baseUrl", "http://127.0.0.1:1")
        AppData.initData = null
        val main = await<MainActivity>(StartApp.launch()) { it is MainActivity }
        StartApp.idle()
        assertTrue(AppData.isOfflineMode)
        assertEquals(listOf("ฟรีทีวี", "กีฬา"), AppData.initData!!.channelGroups.map { it.name })
        assertTrue(main.getString(R.string.offline_mode_hint) in StartApp.texts(main.window.decorView))
    }

    @Test
    fun tabsFollowBottomBarAndBottomBarFollowsTabs() {
        val main = openMain()
        val pager = main.findViewById<ViewPager2>(R.id.viewPager)!!
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNav)!!
        // Choosing the football item moves the pager to page 1, and after idling, moving the pager
        // to page 2 selects the movies item.
        nav.selectedItemId = R.id.nav_football
        assertEquals(1, pager.currentItem)
        pager.setCurrentItem(2, false)
        StartApp.idle()
        assertEquals(R.id.nav_movies, nav.selectedItemId)
    }
}
