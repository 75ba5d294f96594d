/*
 * Checks rules kept by model and helper classes, using JUnit alone with no Android runner: AES
 * output for a fixed input, output length and round trips, when a football match counts as live,
 * when a movie item is a series, and how HLS URLs are recognised.
 */
package com.hd88.app

import com.hd88.app.api.AesEncryption
import com.hd88.app.model.FootballMatch
import com.hd88.app.model.MovieItem
import com.hd88.app.player.ExoPlayerHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest {
    @Test
    fun aesEncryptionMatchesTheServerKeyAndRoundTripsAnyLength() {
        assertEquals("f3081878fe40009572f731003868240b", AesEncryption.encrypt("demo"))
        // The hex output is twice the byte count. The 16-byte input and the 8-byte password both
        // give 16 bytes, and the 28-byte UTF-8 Thai name gives 32. So output is rounded up to
        // 16-byte blocks, with no extra block for input that already fills one.
        for ((text, hexLength) in listOf("0123456789abcdef" to 32, "pass5678" to 32, "สมชาย ใจดี" to 64)) {
            val hex = AesEncryption.encrypt(text)
            assertEquals(hexLength, hex.length)
            assertEquals(text, AesEncryption.decrypt(hex))
        }
    }

    @Test
    fun footballMatchIsLiveOnlyWhileInPlay() {
        fun live(status: String) = FootballMatch(programId = 1, title = "", leagueName = "", leagueLogo = "",
            startTime = "", status = status, scoreText = "", hasStream = true).isLive
        // The status is compared without case: LIVE, HT, 1H and 2H count as in play, while FT and
        // an empty status do not.
        assertEquals(listOf(true, true, true, true, true), listOf("LIVE", "live", "ht", "1H", "2h").map(::live))
        assertEquals(listOf(false, false), listOf("FT", "").map(::live))
    }

    @Test
    fun movieItemIsSeriesWithChildrenOrFirstSeriesId() {
        // Either a children count or a first series id is enough to make an item a series; with
        // neither, it is not one.
        assertTrue(MovieItem(1, "", "", false, childrenCount = 3).isSeries)
        assertTrue(MovieItem(1, "", "", false, firstSeriesId = 7001).isSeries)
        assertFalse(MovieItem(1, "", "", false).isSeries)
    }

    @Test
    fun isHlsDetectsPlaylistsAnywhereInTheUrl() {
        // The URL is trimmed and matched without case. .m3u8 is found even before a query string,
        // and an /hls/ path segment counts too, while an .mp4 file does not.
        assertTrue(ExoPlayerHelper.isHls(" http://s/live/CH.M3U8 "))
        assertTrue(ExoPlayerHelper.isHls("http://s/play?f=a.m3u8&t=1"))
        assertTrue(ExoPlayerHelper.isHls("http://s/api/hls/201"))
        assertFalse(ExoPlayerHelper.isHls("http://s/streams/5001.mp4"))
    }
}
