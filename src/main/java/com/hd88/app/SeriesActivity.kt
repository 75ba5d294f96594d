/*
 * Shows the episode list for one series video and opens the player for the episode the user picks.
 * Callers build the launch Intent with the companion's intent(), which carries a video id and a
 * title. onCreate reads both, sets up the toolbar and list, then shows an error for an id below 1
 * or starts loadEpisodes. Loading fetches on the IO dispatcher inside lifecycleScope and returns
 * to the main thread to fill the adapter or show a message. Tapping an episode starts
 * PlayerActivity with the toolbar title joined to the episode label.
 */
package com.hd88.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.hd88.app.api.ApiClient
import com.hd88.app.api.ApiException
import com.hd88.app.databinding.ActivitySeriesBinding
import com.hd88.app.model.SeriesEpisode
import com.hd88.app.ui.EpisodeAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SeriesActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySeriesBinding
    private lateinit var adapter: EpisodeAdapter
    /**
     * Lazy, so the client is only obtained when loadEpisodes first uses it, not when the Activity
     * is constructed.
     */
    private val api by lazy { ApiClient.get(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySeriesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra yields 0, which the check below rejects.
        val videoId = intent.getLongExtra(EXTRA_VIDEO_ID, 0L)
        val title = intent.getStringExtra(EXTRA_TITLE) ?: getString(R.string.tab_movies)

        binding.toolbar.title = title
        binding.toolbar.subtitle = getString(R.string.select_episode)
        binding.toolbar.setNavigationOnClickListener { finish() }

        adapter = EpisodeAdapter { episode -> playEpisode(episode) }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // Ids below 1, including the missing-extra default 0, show an error without any network
        // call.
        if (videoId < 1) {
            showError(getString(R.string.error_load))
        } else {
            loadEpisodes(videoId)
        }
    }

    private fun loadEpisodes(videoId: Long) {
        binding.progress.visibility = View.VISIBLE
        binding.txtError.visibility = View.GONE
        lifecycleScope.launch {
            try {
                // The fetch runs on the IO dispatcher, and the code after it resumes on the main
                // thread, where views may be changed.
                val episodes = withContext(Dispatchers.IO) { api.fetchSeries(videoId) }
                binding.progress.visibility = View.GONE
                // An empty result shows a message instead of leaving a blank list.
                if (episodes.isEmpty()) {
                    showError(getString(R.string.no_episodes))
                    return@launch
                }
                adapter.submitList(episodes)
            } catch (e: ApiException) {
                showError(e.message ?: getString(R.string.error_load))
            } catch (e: Exception) {
                showError(getString(R.string.error_network))
            }
        }
    }

    private fun playEpisode(episode: SeriesEpisode) {
        // For example, toolbar title "Show" and episode label "Ep 2" give "Show - Ep 2".
        val title = "${binding.toolbar.title} - ${episode.episodeLabel}"
        startActivity(
            PlayerActivity.intentForMovie(
                this,
                episode.seriesId,
                "serie",
                title
            )
        )
    }

    /**
     * Also hides the spinner, so each failure path leaves only the message visible.
     */
    private fun showError(msg: String) {
        binding.progress.visibility = View.GONE
        binding.txtError.text = msg
        binding.txtError.visibility = View.VISIBLE
    }

    companion object {
        private const val EXTRA_VIDEO_ID = "video_id"
        private const val EXTRA_TITLE = "title"

        fun intent(context: Context, videoId: Long, title: String): Intent {
            return Intent(context, SeriesActivity::class.java)
                .putExtra(EXTRA_VIDEO_ID, videoId)
                .putExtra(EXTRA_TITLE, title)
        }
    }
}
