/*
 * Builds Media3 ExoPlayer instances and media sources from a stream URL. createMediaSource decides
 * HLS or progressive loading by matching substrings of the URL, and picks the matching OkHttp
 * client the same way, sending a fixed Referer/Origin pair and an app user agent. createPlayer
 * wraps that source in a player whose load control depends on the live flag, adding playback speed
 * control only for live. The load and speed controls are lazy singletons shared by every player
 * built here.
 */
package com.hd88.app.player

import android.content.Context
import android.os.Build
import androidx.media3.common.MediaItem
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLivePlaybackSpeedControl
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.hd88.app.api.ApiClient
import com.hd88.app.network.HttpClients

object ExoPlayerHelper {

    private val streamHeaders = mapOf(
        "Referer" to "https://www2.stream-site.example/",
        "Origin" to "https://www2.stream-site.example",
    )

    /** VOD / phát lại — không cần live edge */
    private val vodLoadControl by lazy {
        // Min buffer 8 s, max 30 s, 1.5 s before first playback and 2 s after a rebuffer; time
        // thresholds take priority over byte limits.
        DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                8_000,
                30_000,
                1_500,
                2_000,
            )
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()
    }

    /** Live: giảm buffer đầu, target gần live edge */
    private val liveLoadControl by lazy {
        DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                4_000, // min buffer
                18_000, // max buffer; phải >= min buffer
                1_000, // start playback
                2_000, // rebuffer
            )
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()
    }

    /** Live playback speed catch-up gần live edge */
    private val liveSpeedControl by lazy {
        // Fallback speed range of 0.97x–1.05x for holding the live offset when the media item sets
        // none; the target offset grows by 0.5 s after each rebuffer.
        DefaultLivePlaybackSpeedControl.Builder()
            .setFallbackMaxPlaybackSpeed(1.05f)
            .setFallbackMinPlaybackSpeed(0.97f)
            .setTargetLiveOffsetIncrementOnRebufferMs(500)
            .build()
    }

    fun createPlayer(
        context: Context,
        url: String,
        isLive: Boolean = false,
    ): ExoPlayer {
        // The same isLive flag drives source and player, so a live non-HLS URL gets the live load
        // control but a plain media item.
        val mediaSource = createMediaSource(url, isLive)
        return ExoPlayer.Builder(context)
            .apply {
                if (isLive) {
                    setLoadControl(liveLoadControl)
                    setLivePlaybackSpeedControl(liveSpeedControl)
                } else {
                    setLoadControl(vodLoadControl)
                }
            }
            .build()
            .apply {
                setMediaSource(mediaSource)
            }
    }

    fun createMediaSource(
        url: String,
        isLive: Boolean = false,
    ): MediaSource {
        val hls = isHls(url)
        /* HLS dùng client riêng */
        val httpClient = if (hls) HttpClients.hlsStream else HttpClients.vodStream
        val dataSourceFactory = OkHttpDataSource.Factory(httpClient)
            .setUserAgent(userAgent())
            .setDefaultRequestProperties(streamHeaders)

        // Live configuration is attached only when the URL is also HLS.
        val mediaItem = buildMediaItem(url, isLive && hls)

        return if (hls) {
            // Chunkless preparation lets the source prepare from the playlist alone where
            // possible, without downloading segments first.
            HlsMediaSource.Factory(dataSourceFactory)
                .setAllowChunklessPreparation(true)
                .createMediaSource(mediaItem)
        } else {
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem)
        }
    }

    private fun buildMediaItem(streamUrl: String, isLive: Boolean): MediaItem {
        val uri = streamUrl.trim()
        if (!isLive) return MediaItem.fromUri(uri)
        // Targets 3 s behind the live edge, kept between 1.5 s and 10 s, within the same speed
        // range as liveSpeedControl.
        return MediaItem.Builder()
            .setUri(uri)
            .setLiveConfiguration(
                MediaItem.LiveConfiguration.Builder()
                    .setMaxPlaybackSpeed(1.05f)
                    .setMinPlaybackSpeed(0.97f)
                    .setTargetOffsetMs(3_000)
                    .setMinOffsetMs(1_500)
                    .setMaxOffsetMs(10_000)
                    .build(),
            )
            .build()
    }

    fun isHls(url: String): Boolean {
        // Matching is case-insensitive and substring-only, so these markers anywhere in the URL,
        // query included, select HLS.
        val lower = url.trim().lowercase()
        return lower.contains(".m3u8") ||
            lower.contains("playlist.m3u8") ||
            lower.contains("/api/hls/") ||
            (lower.contains("livedoomovies.com") && lower.contains("/live/"))
    }

    /**
     * Combines the app version, the Android release and the device model.
     */
    private fun userAgent(): String =
        "88HD/${ApiClient.APP_VERSION} (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
}
