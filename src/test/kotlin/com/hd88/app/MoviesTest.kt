/*
 * Checks the movies page of the main screen and the screens it leads to. Category rows show their
 * counts, icons and tints. The movie list loads more pages as it scrolls and starts over on
 * refresh. A single movie or one-part series plays directly, and a series with several parts opens
 * an episode list. openFirstCategory taps the first category and waits for MovieListActivity.
 * scrollLoads shrinks the window so the list can really scroll, then waits for the expected item
 * count. One test calls ImageLoader directly to check that a blank URL keeps the placeholder.
 */
package com.hd88.app

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.hd88.app.api.ApiClient
import com.hd88.app.ui.ImageLoader
import com.hd88.stubs.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MoviesTest : ScreenHarness() {
    private fun openFirstCategory(): MovieListActivity {
        val main = openMain()
        page(main, 2).row(0).performClick()
        return await(main) { it is MovieListActivity }
    }

    /** Scrolls a short list to its end and waits until it holds [n] movies. */
    private fun RecyclerView.scrollLoads(a: Activity, n: Int) {
        // At 400 pixels the list is shorter than its content, so scrollBy really moves it to the
        // end; at the default height every row would fit.
        rootView.lay(400)
        scrollBy(0, 10000)
        await<Activity>(a) { adapter!!.itemCount == n }
    }

    @Test
    fun categoriesShowNameCountAndTheirOwnIconAndColour() {
        val main = openMain()
        val rows = page(main, 2).let { rv -> (0..2).map { rv.row(it) } }
        assertEquals(listOf("หนังใหม่", "ซีรี่ส์เกาหลี", "การ์ตูน"), rows.map { it.text(R.id.txtTitle) })
        assertEquals(listOf(10, 3, 2).map { main.getString(R.string.movies_count, it) }, rows.map { it.text(R.id.txtCount) })
        assertEquals(listOf(R.drawable.ic_cat_sparkle, R.drawable.ic_cat_series, R.drawable.ic_cat_cartoon),
            rows.map { shadowOf(it.find<ImageView>(R.id.imgCategoryIcon).drawable).createdFromResId })
        // getColor turns the colour resources into ints so they can be compared with each icon
        // tint's default colour.
        assertEquals(listOf(R.color.cat_bg_new, R.color.cat_bg_series, R.color.cat_bg_cartoon).map(main::getColor),
            rows.map { it.find<View>(R.id.iconContainer).backgroundTintList!!.defaultColor })
    }

    @Test
    fun categoryListLoadsNextPagesOnScrollAndRefreshRestartsAtPageOne() {
        val list = openFirstCategory()
        // The first category's id reaches the list screen as an intent extra; 0 is only the
        // default when the extra is missing.
        assertEquals(11L, list.intent.getLongExtra(MovieListActivity.EXTRA_CAT_ID, 0))
        val rv = recycler(list)
        // Page one holds 4 movies, and the two scrolls bring the count to 8 and then 10. A pull
        // brings it back to 4, so a refresh drops the loaded pages instead of appending to them.
        assertEquals(4, rv.adapter!!.itemCount)
        assertEquals("รักแรกพบ", rv.row(0).text(R.id.txtTitle))
        // The expected tag is built with the client's own movieImageUrl, so the poster follows the
        // same URL rule.
        assertEquals(ApiClient.get(list).movieImageUrl("poster1.png"), rv.row(0).find<View>(R.id.imgPoster).tag)
        rv.scrollLoads(list, 8)
        rv.scrollLoads(list, 10)
        rv.pull()
        await<Activity>(list) { rv.adapter!!.itemCount == 4 }
    }

    @Test
    fun posterSetToBlankUrlKeepsPlaceholderWhileTheOldPosterLoads() {
        val main = openMain()
        val poster = ImageView(main)
        ImageLoader.loadPoster(poster, ApiClient.get(main).movieImageUrl("sport2.png"), R.drawable.ic_movie)
        // The blank URL arrives while the first poster is still loading; after idling the view
        // must still show the placeholder, so the earlier load must not overwrite it.
        ImageLoader.loadPoster(poster, "", R.drawable.ic_movie)
        repeat(20) { StartApp.idle() }
        assertEquals(R.drawable.ic_movie, shadowOf(poster.drawable).createdFromResId)
    }

    @Test
    fun movieAndOnePartSeriesPlayTheirStream() {
        val list = openFirstCategory()
        val rv = recycler(list)
        rv.row(0).performClick()
        val movie = player(list)
        assertEquals("${backend.baseUrl}/streams/movies/5001.mp4", movie.stream)
        // Row 3 is a series with one part; it plays that part's stream directly and is not treated
        // as live.
        rv.row(3).performClick()
        val part = player(list)
        assertEquals("${backend.baseUrl}/streams/series/7001.m3u8", part.stream)
        assertFalse(part.live)
    }

    @Test
    fun severalPartSeriesListsEpisodesAndPlaysTheChosenOne() {
        val list = openFirstCategory()
        val rv = recycler(list)
        rv.scrollLoads(list, 8)
        // Row 4 comes from the second page and is a series with several parts, so it opens
        // SeriesActivity instead of the player.
        rv.row(4).performClick()
        val series = await<SeriesActivity>(list) { it is SeriesActivity }
        val episodes = recycler(series)
        assertEquals(listOf("ตอนที่ 1", "ตอนที่ 2", "ตอนที่ 3"), (0..2).map { episodes.row(it).text(R.id.txtEpisode) })
        episodes.row(1).performClick()
        assertEquals("${backend.baseUrl}/streams/series/7012.m3u8", player(series).stream)
    }
}
