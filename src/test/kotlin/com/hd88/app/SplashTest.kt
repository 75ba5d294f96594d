package com.hd88.app

import org.junit.Assert.assertEquals
import org.junit.Test

class SplashTest : AppHarness() {
    @Test
    fun startLoadsInitAndOpensMain() {
        val main = openMain()
        assertEquals(listOf("ฟรีทีวี", "กีฬา"), AppData.initData!!.channelGroups.map { it.name })
        assertEquals(false, AppData.isOfflineMode)
        assertEquals(0, main.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)!!.currentItem)
    }
}
