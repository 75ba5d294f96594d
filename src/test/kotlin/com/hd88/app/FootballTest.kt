/*
 * Checks the schedule page of the main screen: the order of sections, match titles with scores,
 * live badges, how each kind of match is played or opened outside the app, the messages for
 * matches that cannot play, and that a failed reload keeps its rows. rows binds every adapter
 * position, and tap clicks the first row whose title starts with the given text. toastAfter counts
 * the toasts shown before its action, so only a new toast can end its wait. One test drives
 * FootballScheduleAdapter on its own to check what happens to a league image when a view holder is
 * rebound.
 */
package com.hd88.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hd88.app.api.ApiClient
import com.hd88.app.model.FootballMatch
import com.hd88.app.ui.CategoryUiHelper
import com.hd88.app.ui.FootballScheduleAdapter
import com.hd88.stubs.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class FootballTest : ScreenHarness() {
    private fun RecyclerView.rows() = (0 until adapter!!.itemCount).map { row(it) }
    /**
     * A prefix match lets titles carry a score such as " (1-0)"; header rows have no txtTitle and
     * fail the null-safe check.
     */
    private fun RecyclerView.tap(title: String) =
        rows().first { it.findViewById<TextView>(R.id.txtTitle)?.text?.startsWith(title) == true }.performClick()

    private fun toastAfter(a: Activity, action: () -> Unit): String {
        val shown = ShadowToast.shownToastCount()
        action()
        await<Activity>(a) { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun scheduleShowsSectionsInOrderWithLiveBadgesAndRefreshFailureShowsNetworkError() {
        val main = openMain()
        val rv = page(main, 1)
        val headers = rv.rows().mapNotNull { it.findViewById<TextView>(R.id.txtSectionTitle)?.text?.toString() }
        assertEquals(listOf("คู่ที่กำลังจะถ่ายทอดสด", "Premier League", "ไทยลีก", "กีฬาอื่นๆ", "Tennis Wimbledon", "Formula 1"), headers)
        // Positions 1 to 3 are the matches under the first header, and a score is appended in
        // parentheses when a match has one.
        assertEquals(listOf("Arsenal v Chelsea (1-0)", "Liverpool v Everton (2-2)", "Alcaraz v Sinner"), (1..3).map { rv.row(it).text(R.id.txtTitle) })
        assertEquals(View.VISIBLE, rv.row(1).find<View>(R.id.badgeLive).visibility)
        assertEquals(View.GONE, rv.row(7).find<View>(R.id.badgeLive).visibility)

        // Closing the backend makes the pull fail; the error toast appears and the list still
        // holds all 19 rows.
        backend.close()
        assertEquals(main.getString(R.string.error_network), toastAfter(main) { rv.pull() })
        assertEquals(19, rv.adapter!!.itemCount)
    }

    @Test
    fun leavingTheScreenWhileTheScheduleReloadsDoesNotCrash() {
        assertEquals(emptyList<Throwable>(), leaveDuringRefresh(1))
    }

    @Test
    fun holderReboundToRowWithoutLeagueLogoKeepsItsSportIconWhileTheOldLogoLoads() {
        val main = openMain()
        // The adapter is built with a no-op click handler. One holder is made for the type of
        // position 1 and is then bound to positions 1 and 2: first the match with a league logo,
        // then its copy with a blank logo.
        val adapter = FootballScheduleAdapter(ApiClient.get(main)) {}
        val match = FootballMatch(1, title = "A v B", leagueName = "Premier League", leagueLogo = "sport1.png",
            startTime = "", status = "", scoreText = "", hasStream = true)
        adapter.submitSchedule(listOf(match, match.copy(leagueLogo = "")), emptyList(), emptyList())
        val holder = adapter.createViewHolder(FrameLayout(main), adapter.getItemViewType(1))
        adapter.onBindViewHolder(holder, 1)
        adapter.onBindViewHolder(holder, 2)
        // Idling lets the first logo's load finish after the rebind; the view must still show the
        // sport icon, so that late load must not land on the recycled holder.
        repeat(20) { StartApp.idle() }
        assertEquals(CategoryUiHelper.sportStyle("football", "Premier League").iconRes,
            shadowOf(holder.itemView.find<ImageView>(R.id.imgLeague).drawable).createdFromResId)
    }

    @Test
    fun matchesPlayByProgramOrChannelAndExternalLinksOpenOutside() {
        val main = openMain()
        val rv = page(main, 1)
        rv.tap("Arsenal v Chelsea")
        val football = player(main)
        assertEquals("${backend.baseUrl}/streams/live/90001.m3u8", football.stream)
        assertTrue(football.live)
        rv.tap("Alcaraz v Sinner")
        assertEquals("${backend.baseUrl}/streams/ch/201.m3u8", player(main).stream)
        for ((title, url) in listOf("Swiatek v Gauff" to "https://live.example.org/tennis/90022",
                "Monaco GP - Qualifying" to "https://f1.example.org/monaco/qualifying")) {
            rv.tap(title)
            // External links are not played inside the app; each tap starts an ACTION_VIEW intent
            // carrying the match URL, read from the shadow's queue of started activities.
            val view = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(url, view.dataString)
        }
    }

    @Test
    fun matchesWithoutSignalOrNotAllowedShowWhy() {
        val main = openMain()
        val rv = page(main, 1)
        // Each tap gets its own toast: two matches without a signal have different texts, one
        // match is not allowed, and a paid one shows vip_required.
        assertEquals("ยังไม่มีสัญญาณถ่ายทอดสำหรับรายการนี้", toastAfter(main) { rv.tap("Djokovic v Zverev") })
        assertEquals("ยังไม่มีสัญญาณ", toastAfter(main) { rv.tap("บุรีรัมย์ v ท่าเรือ") })
        assertEquals("ไม่สามารถรับชมคู่นี้ได้", toastAfter(main) { rv.tap("Liverpool v Everton") })
        assertEquals(main.getString(R.string.vip_required), toastAfter(main) { rv.tap("Monaco GP - Race") })
    }
}
