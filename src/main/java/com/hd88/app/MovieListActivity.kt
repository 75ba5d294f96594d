/*
 * Shows one movie category as a paged grid and opens a player or episode list for the tapped
 * title. onCreate reads the category id and name from the intent, wires the toolbar, adapter,
 * swipe-to-refresh and a scroll listener, then loads page 1. loadPage fetches off the main thread,
 * stores the page and pageCount the server reports, and either replaces or extends the adapter's
 * list. The loading flag is shared with the scroll listener so only one appending fetch starts at
 * a time.
 */
package com.hd88.app

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hd88.app.api.ApiClient
import com.hd88.app.api.ApiException
import com.hd88.app.databinding.ActivityMovieListBinding
import com.hd88.app.model.MovieItem
import com.hd88.app.ui.ImageLoader
import com.hd88.app.ui.MovieAdapter
import com.hd88.app.ui.UiHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MovieListActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMovieListBinding
    private val api by lazy { ApiClient.get(this) }
    private lateinit var adapter: MovieAdapter
    /**
     * Falls back to 0 when the intent carries no category id, and that 0 is still sent to
     * fetchMovies.
     */
    private var catId = 0L
    private var page = 1
    private var pageCount = 1
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMovieListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        catId = intent.getLongExtra(EXTRA_CAT_ID, 0)
        val title = intent.getStringExtra(EXTRA_CAT_NAME) ?: ""
        with(binding.toolbar) {
            this.title = title
            setNavigationOnClickListener { finish() }
        }

        val span = resources.getInteger(R.integer.grid_span_movie)
        adapter = MovieAdapter(api) { movie ->
            playMovie(movie)
        }
        val layoutManager = GridLayoutManager(this, span)
        // Prefetches three rows of cells; with a span of 3 that is 9 items.
        layoutManager.setInitialPrefetchItemCount(span * 3)
        UiHelper.setupRecyclerView(binding.recyclerView)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        binding.recyclerView.setItemViewCacheSize(24)
        UiHelper.setupSwipeRefresh(binding.swipeRefresh)

        binding.swipeRefresh.setOnRefreshListener {
            // Refresh starts over at page 1 and replaces the list instead of appending, and it
            // does not check the loading flag.
            page = 1
            loadPage(1, append = false)
        }

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Ignores upward or sideways scrolls and any scroll while a fetch is running.
                if (dy <= 0 || loading) return
                val lm = recyclerView.layoutManager as GridLayoutManager
                val last = lm.findLastVisibleItemPosition()
                // Loads more once the last visible cell is within 4 of the end: with 40 items,
                // position 36 or later triggers page + 1, but only while more pages remain.
                if (last >= adapter.itemCount - 4 && page < pageCount) {
                    loadPage(page + 1, append = true)
                }
            }
        })

        loadPage(1, append = false)
    }

    private fun loadPage(targetPage: Int, append: Boolean) {
        // Set before launching so scroll events arriving before the coroutine runs cannot start a
        // second request.
        loading = true
        // Appending pages keeps the spinner hidden; only a full reload shows it.
        if (!append) showLoading(true)
        lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    api.fetchMovies(catId, targetPage)
                }
                // The page comes from the server's result rather than targetPage, so later scroll
                // checks use the reported value.
                page = result.page
                pageCount = result.pageCount
                if (append) adapter.append(result.movies) else adapter.submitList(result.movies)
                ImageLoader.preloadPosters(
                    this@MovieListActivity,
                    result.movies.map { api.movieImageUrl(it.poster) }
                )
            } catch (e: ApiException) {
                // API errors show their own message; any other failure shows the generic network
                // string.
                Toast.makeText(this@MovieListActivity, e.message, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this@MovieListActivity, R.string.error_network, Toast.LENGTH_LONG).show()
            } finally {
                // Runs on success and failure alike, so loading and the spinner are always
                // cleared.
                loading = false
                showLoading(false)
            }
        }
    }

    private fun showLoading(show: Boolean) {
        binding.swipeRefresh.isRefreshing = show
    }

    private fun playMovie(movie: MovieItem) {
        if (movie.isSeries) {
            // A series with more than one child opens its episode list; otherwise it plays
            // directly, using firstSeriesId when positive and videoId as fallback.
            if (movie.childrenCount > 1) {
                startActivity(
                    SeriesActivity.intent(this, movie.videoId, movie.title)
                )
            } else {
                playStream(
                    playId = if (movie.firstSeriesId > 0L) movie.firstSeriesId else movie.videoId,
                    type = "serie",
                    title = movie.title
                )
            }
        } else {
            playStream(
                playId = movie.videoId,
                type = "movie",
                title = movie.title
            )
        }
    }

    private fun playStream(playId: Long, type: String, title: String) {
        startActivity(PlayerActivity.intentForMovie(this, playId, type, title))
    }

    companion object {
        const val EXTRA_CAT_ID = "cat_id"
        const val EXTRA_CAT_NAME = "cat_name"
    }
}
