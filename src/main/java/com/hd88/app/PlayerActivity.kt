package com.hd88.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.hd88.app.api.ApiClient
import com.hd88.app.api.ApiException
import com.hd88.app.databinding.ActivityPlayerBinding
import com.hd88.app.player.ExoPlayerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Full-screen player. Given a url it plays it; given a channel or movie id it fetches the stream
 * first and plays it only when the server allows this user to watch it.
 */
class PlayerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPlayerBinding
    private val api by lazy { ApiClient.get(this) }
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.txtTitle.text = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        val url = intent.getStringExtra(EXTRA_URL)
        if (url != null) play(url, intent.getBooleanExtra(EXTRA_LIVE, false)) else loadStream()
    }

    private fun loadStream() {
        val channelId = intent.getLongExtra(EXTRA_CHANNEL_ID, 0L)
        // A channel is live; a movie or a series part is not.
        val isLive = channelId > 0L
        binding.progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val stream = withContext(Dispatchers.IO) {
                    if (isLive) {
                        api.fetchChannelStream(channelId)
                    } else {
                        api.fetchMovieStream(
                            intent.getLongExtra(EXTRA_PLAY_ID, 0L),
                            intent.getStringExtra(EXTRA_TYPE) ?: "movie"
                        )
                    }
                }
                if (!stream.allowed) {
                    showError(getString(R.string.vip_required))
                    return@launch
                }
                if (binding.txtTitle.text.isBlank()) binding.txtTitle.text = stream.title
                play(stream.url, isLive)
            } catch (e: ApiException) {
                showError(e.message ?: getString(R.string.error_load))
            } catch (_: Exception) {
                showError(getString(R.string.error_network))
            }
        }
    }

    private fun play(url: String, isLive: Boolean) {
        binding.progress.visibility = View.GONE
        if (url.isBlank()) {
            showError(getString(R.string.error_no_video_url))
            return
        }
        val exoPlayer = ExoPlayerHelper.createPlayer(this, url, isLive)
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                showError(getString(R.string.error_playback_detail, error.errorCodeName))
            }
        })
        binding.playerView.player = exoPlayer
        exoPlayer.playWhenReady = true
        exoPlayer.prepare()
        player = exoPlayer
    }

    private fun showError(msg: String) {
        binding.progress.visibility = View.GONE
        binding.txtError.text = msg
        binding.txtError.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        binding.playerView.player = null
        player?.release()
        player = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"
        private const val EXTRA_LIVE = "is_live"
        private const val EXTRA_CHANNEL_ID = "channel_id"
        private const val EXTRA_PLAY_ID = "play_id"
        private const val EXTRA_TYPE = "type"

        fun intentForChannel(context: Context, channelId: Long, name: String): Intent =
            Intent(context, PlayerActivity::class.java)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_TITLE, name)

        fun intent(context: Context, title: String, url: String, isLive: Boolean): Intent =
            Intent(context, PlayerActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_LIVE, isLive)

        /** type is "movie" or "serie", as the server's get_movie flag. */
        fun intentForMovie(context: Context, playId: Long, type: String, title: String): Intent =
            Intent(context, PlayerActivity::class.java)
                .putExtra(EXTRA_PLAY_ID, playId)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_TITLE, title)
    }
}
