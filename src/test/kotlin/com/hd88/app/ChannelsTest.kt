/*
 * Drives the channels page of the main screen through Robolectric and checks its grouped grid,
 * free badges, logo URLs, pull-to-refresh, leaving mid-refresh and what tapping a free or paid
 * channel starts. ScreenHarness adds to AppHarness the helpers that the screen tests share. lay
 * gives views a fixed 1080-pixel width so RecyclerView binds their rows, and page and recycler
 * return a list once it has rows. row, find and text reach into bound rows, and pull calls the
 * refresh listener directly. player and the PlayerActivity extension properties read what a player
 * screen was given to play.
 */
package com.hd88.app

import android.app.Activity
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView
import androidx.media3.common.MediaItem
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.hd88.app.api.ApiClient
import com.hd88.stubs.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The screens' lists as a user reaches them, laid out tall enough to hold every row. */
abstract class ScreenHarness : AppHarness() {
    /**
     * Measures and lays out at exactly 1080 by h pixels; the default height of 4000 lets every row
     * of these lists be bound, so findViewHolderForAdapterPosition finds a holder for each
     * position.
     */
    fun View.lay(h: Int = 4000) {
        measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(h, EXACTLY))
        layout(0, 0, 1080, h)
    }

    /** Shows page [i] of the main screen once its list has rows. */
    fun page(main: MainActivity, i: Int): RecyclerView {
        // setCurrentItem without smooth scroll skips the page animation; ViewPager2 tags each page
        // fragment "f" plus its item id, which by default is the position, so page i's fragment is
        // found as f$i.
        main.find<ViewPager2>(R.id.viewPager).setCurrentItem(i, false)
        return recycler(main) { main.supportFragmentManager.findFragmentByTag("f$i")?.view }
    }

    /**
     * root narrows where the list is looked up and defaults to the whole window, which suits
     * activities that hold a single recyclerView.
     */
    fun recycler(a: Activity, root: () -> View? = { a.window.decorView }): RecyclerView {
        var rv: RecyclerView? = null
        // The check lays the window out again on every run, because rows only get views after a
        // layout pass, and it passes once the list has at least one child.
        await<Activity>(a) {
            a.window.decorView.lay()
            rv = root()?.findViewById(R.id.recyclerView)
            rv?.childCount ?: 0 > 0
        }
        // The check can only pass with rv set, because a missing list counts as zero children.
        return rv!!
    }

    /**
     * Pulls to refresh on page [i] of a main screen opened under its controller, closes the screen
     * before the answer comes, as a user leaving it does, and returns what crashed meanwhile.
     */
    fun leaveDuringRefresh(i: Int): List<Throwable> {
        backend.setAppVersion("3.3.2", 332)
        // The init data is fetched here because the main screen is built directly under its
        // controller and the splash screen never runs.
        AppData.initData = ApiClient.get(RuntimeEnvironment.getApplication()).fetchInit()
        // setup() runs create, start and resume; the controller is kept so the screen can be
        // paused, stopped and destroyed while the request is still outstanding.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val rv = page(main.get(), i)
        return uncaught {
            rv.pull()
            main.pause().stop().destroy()
            // Repeated idling lets the refresh answer arrive after the destroy, so any crash it
            // causes is caught and returned.
            repeat(50) { StartApp.idle() }
        }
    }

    /**
     * The window is laid out first so that position i has a view holder; the !! fails the test if
     * that row was not bound.
     */
    fun RecyclerView.row(i: Int): View = rootView.lay().let { findViewHolderForAdapterPosition(i)!!.itemView }
    fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!
    fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!
    fun View.text(id: Int) = find<TextView>(id).text.toString()

    /** Pulls to refresh: the listener the screen gave its SwipeRefreshLayout. */
    fun RecyclerView.pull() {
        // SwipeRefreshLayout keeps its listener in the private mListener field and has no getter,
        // so reflection reads it; calling onRefresh directly skips the gesture. The list's parent
        // must be the SwipeRefreshLayout for the cast to work.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(parent) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** The PlayerActivity [from] starts, once it plays or shows its error. */
    fun player(from: Activity): PlayerActivity = await(from) { it: Activity ->
        it is PlayerActivity && (it.playerView.player != null || it.find<View>(R.id.txtError).isShown)
    }

    val PlayerActivity.playerView: PlayerView get() = find(R.id.playerView)
    val PlayerActivity.media get() = playerView.player!!.currentMediaItem!!
    val PlayerActivity.stream get() = media.localConfiguration!!.uri.toString()
    /**
     * live is true whenever the media item carries a live configuration other than UNSET.
     */
    val PlayerActivity.live get() = media.liveConfiguration != MediaItem.LiveConfiguration.UNSET
}

class ChannelsTest : ScreenHarness() {
    @Test
    fun channelsShowGroupedGridWithFreeBadgesAndLogosAndPullReloadsInit() {
        val main = openMain()
        val rv = page(main, 0)
        val lookup = (rv.layoutManager as GridLayoutManager).spanSizeLookup
        // Header rows take 3 spans and channel cells take 1, so this list is a header, three
        // channels, a header and then two channels.
        assertEquals(listOf(3, 1, 1, 1, 3, 1, 1), (0 until rv.adapter!!.itemCount).map { lookup.getSpanSize(it) })
        assertEquals("ฟรีทีวี", rv.row(0).text(R.id.txtSectionTitle))
        assertEquals("ช่อง 3 HD", rv.row(1).text(R.id.txtTitle))
        assertEquals("กีฬา", rv.row(4).text(R.id.txtSectionTitle))
        assertEquals(View.VISIBLE, rv.row(1).find<View>(R.id.badgeFree).visibility)
        // Row 3 is the paid channel of the first group; the later tests play it only for a paying
        // user.
        assertEquals(View.GONE, rv.row(3).find<View>(R.id.badgeFree).visibility)
        // The logo view's tag holds the resolved image URL, so the URL rule is checked without
        // loading any image.
        assertEquals("${backend.baseUrl}/resources/upload/channels/ch3.png", rv.row(1).find<View>(R.id.imgIcon).tag)

        // Clearing the shared init data first means the wait below can only pass once the refresh
        // has stored a fresh result.
        AppData.initData = null
        rv.pull()
        await<Activity>(main) { AppData.initData != null }
        assertEquals(listOf("ฟรีทีวี", "กีฬา"), AppData.initData!!.channelGroups.map { it.name })
        // Once the reload finishes, the spinner must be off again.
        assertFalse((rv.parent as SwipeRefreshLayout).isRefreshing)
    }

    @Test
    fun leavingTheScreenDuringPullToRefreshDoesNotCrash() {
        assertEquals(emptyList<Throwable>(), leaveDuringRefresh(0))
    }

    @Test
    fun freeChannelPlaysItsStreamAndPaidChannelShowsVipMessage() {
        val main = openMain()
        val rv = page(main, 0)
        rv.row(1).performClick()
        assertEquals("${backend.baseUrl}/streams/ch/101.m3u8", player(main).stream)
        // With nobody logged in, the paid channel opens a player screen that shows vip_required
        // and never gets a player.
        rv.row(3).performClick()
        val vip = player(main)
        assertEquals(vip.getString(R.string.vip_required), vip.find<TextView>(R.id.txtError).text)
        assertNull(vip.playerView.player)
    }

    @Test
    fun paidChannelPlaysForLoggedInPayingUser() {
        val main = openMain()
        // The account is marked paying before login, and the channel click then goes through the
        // session this login stores.
        backend.markPaying("demo")
        assertEquals(true, ApiClient.get(main).login("demo", "demo1234", "test", "15").success)
        page(main, 0).row(3).performClick()
        assertEquals("${backend.baseUrl}/streams/ch/103.m3u8", player(main).stream)
    }
}
