/*
 * Wraps Glide for three kinds of images: posters, channel logos and team logos. Each public load
 * method stores the URL in the view's tag and starts attempt 0 of a kind-specific request. A
 * shared retry listener schedules later attempts with growing delays, but only while the tag still
 * holds that URL. Rebinding the view to another URL, or calling clear, therefore stops any retry
 * that is still pending. The preload methods warm Glide's caches with distinct URLs up to a
 * per-kind limit.
 */
package com.hd88.app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

object ImageLoader {

    /**
     * Pixel sizes passed to Glide's override, and MAX_RETRIES counts every attempt including the
     * first.
     */
    private const val TEAM_LOGO_SIZE = 96
    private const val CHANNEL_LOGO_SIZE = 128
    private const val MAX_RETRIES = 3
    private const val POSTER_WIDTH = 380
    private const val POSTER_HEIGHT = 460
    private const val PRELOAD_POSTER_LIMIT = 36
    private const val PRELOAD_LOGO_LIMIT = 48

    /**
     * A blank URL cancels the view's earlier load, shows the placeholder and makes no request.
     */
    fun loadPoster(imageView: ImageView, url: String, placeholder: Int) {
        if (url.isBlank()) {
            clear(imageView)
            imageView.setImageResource(placeholder)
            return
        }
        // The tag is set before the request so the retry listener can tell whether the view still
        // wants this URL.
        imageView.tag = url
        loadPosterInternal(imageView, url, placeholder, attempt = 0)
    }

    fun loadChannelLogo(imageView: ImageView, url: String, placeholder: Int) {
        if (url.isBlank()) {
            clear(imageView)
            imageView.setImageResource(placeholder)
            return
        }
        imageView.tag = url
        loadChannelInternal(imageView, url, placeholder, attempt = 0)
    }

    fun loadTeamLogo(imageView: ImageView, url: String, placeholder: Int) {
        if (url.isBlank()) {
            clear(imageView)
            imageView.setImageResource(placeholder)
            return
        }
        imageView.tag = url
        loadTeamInternal(imageView, url, placeholder, attempt = 0)
    }

    fun preloadPosters(context: Context, urls: Iterable<String>) {
        preload(context, urls, PRELOAD_POSTER_LIMIT, POSTER_WIDTH, POSTER_HEIGHT)
    }

    fun preloadTeamLogos(context: Context, urls: Iterable<String>) {
        preload(context, urls, PRELOAD_LOGO_LIMIT, TEAM_LOGO_SIZE, TEAM_LOGO_SIZE)
    }

    fun preloadChannelLogos(context: Context, urls: Iterable<String>) {
        preload(context, urls, PRELOAD_LOGO_LIMIT, CHANNEL_LOGO_SIZE, CHANNEL_LOGO_SIZE)
    }

    /**
     * Cancels the view's load and forgets its URL, so no pending load or retry reaches the view.
     */
    fun clear(imageView: ImageView) {
        imageView.tag = null
        Glide.with(imageView).clear(imageView)
    }

    private fun preload(
        context: Context,
        urls: Iterable<String>,
        limit: Int,
        maxWidth: Int,
        maxHeight: Int
    ) {
        // Requests go through the application context, so preloads are not tied to the caller's
        // lifecycle.
        val appContext = context.applicationContext
        val width = (context.resources.displayMetrics.widthPixels * 0.46f)
            .toInt()
            .coerceIn(120, maxWidth)
        val height = (width * 1.22f).toInt().coerceAtMost(maxHeight)
        // Blank URLs are dropped and duplicates removed before take, so the limit counts distinct
        // URLs, and the lazy sequence stops reading input once the limit is reached.
        urls.asSequence()
            .filter { it.isNotBlank() }
            .distinct()
            .take(limit)
            .forEach { url ->
                Glide.with(appContext)
                    .load(url)
                    .override(width, height)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .preload(width, height)
            }
    }

    /**
     * Uses the measured width if there is one, else a positive layout width, else 46% of the
     * screen, clamped to 120..380, with height 1.22 times the width capped at 460. For example, an
     * unmeasured wrap_content view on a 1080 px screen gives 496, clamped to 380, with height 463
     * capped to 460.
     */
    private fun posterSizeFor(imageView: ImageView): Pair<Int, Int> {
        val metrics = imageView.resources.displayMetrics
        val measuredWidth = when {
            imageView.width > 0 -> imageView.width
            imageView.layoutParams?.width ?: 0 > 0 -> imageView.layoutParams.width
            else -> (metrics.widthPixels * 0.46f).toInt()
        }.coerceIn(120, POSTER_WIDTH)
        val measuredHeight = (measuredWidth * 1.22f).toInt().coerceAtMost(POSTER_HEIGHT)
        return measuredWidth to measuredHeight
    }

    private fun loadPosterInternal(
        imageView: ImageView,
        url: String,
        placeholder: Int,
        attempt: Int
    ) {
        // The size is recomputed on every attempt, so a retry that runs after layout can use the
        // real measured width.
        val (width, height) = posterSizeFor(imageView)
        Glide.with(imageView)
            .load(url)
            .override(width, height)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .placeholder(placeholder)
            .error(placeholder)
            .listener(retryListener(imageView, url, placeholder, attempt))
            .into(imageView)
    }

    private fun loadTeamInternal(
        imageView: ImageView,
        url: String,
        placeholder: Int,
        attempt: Int
    ) {
        Glide.with(imageView)
            .load(url)
            .override(TEAM_LOGO_SIZE, TEAM_LOGO_SIZE)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .fitCenter()
            .placeholder(placeholder)
            .error(placeholder)
            .listener(
                retryListener(imageView, url, placeholder, attempt, isPoster = false, isTeam = true)
            )
            .into(imageView)
    }

    private fun loadChannelInternal(
        imageView: ImageView,
        url: String,
        placeholder: Int,
        attempt: Int
    ) {
        Glide.with(imageView)
            .load(url)
            .override(CHANNEL_LOGO_SIZE, CHANNEL_LOGO_SIZE)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .fitCenter()
            .placeholder(placeholder)
            .error(placeholder)
            .listener(
                retryListener(imageView, url, placeholder, attempt, isPoster = false)
            )
            .into(imageView)
    }

    /**
     * isPoster defaults to true, so team loads must pass both isPoster = false and isTeam = true,
     * while channel loads pass only isPoster = false.
     */
    private fun retryListener(
        imageView: ImageView,
        url: String,
        placeholder: Int,
        attempt: Int,
        isPoster: Boolean = true,
        isTeam: Boolean = false
    ) = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Attempt 0 failing schedules attempt 1 after 400 ms, and attempt 1 failing schedules
            // attempt 2 after 800 ms. When attempt 2 fails, 2 < 2 is false, so false is returned
            // and Glide shows the error placeholder.
            if (imageView.tag == url && attempt < MAX_RETRIES - 1) {
                imageView.postDelayed({
                    // The tag is checked again when the delay ends, because the view may have been
                    // rebound or cleared in the meantime.
                    if (imageView.tag == url) {
                        when {
                            isPoster -> loadPosterInternal(imageView, url, placeholder, attempt + 1)
                            isTeam -> loadTeamInternal(imageView, url, placeholder, attempt + 1)
                            else -> loadChannelInternal(imageView, url, placeholder, attempt + 1)
                        }
                    }
                }, 400L * (attempt + 1))
                // Returning true tells Glide the failure is handled, so the target's failure
                // handling is skipped and the error drawable is not shown while a retry is
                // pending.
                return true
            }
            return false
        }

        // Returning false lets Glide set the loaded drawable on the view as usual.
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean = false
    }
}
