package com.hd88.app.network

import android.content.Context
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The app's OkHttp clients. All three share one connection pool and dispatcher; init builds them
 * and must run before any of them is used.
 */
object HttpClients {

    lateinit var api: OkHttpClient
        private set

    /** HLS playlists and segments: short reads, so a stalled segment fails fast. */
    lateinit var hlsStream: OkHttpClient
        private set

    /** Progressive video: long reads while the player buffers. */
    lateinit var vodStream: OkHttpClient
        private set

    /** Builds the clients; they keep nothing from the context. */
    fun init(@Suppress("UNUSED_PARAMETER") context: Context) {
        val base = OkHttpClient.Builder()
            .connectionPool(ConnectionPool(8, 5, TimeUnit.MINUTES))
            .build()
        api = base.newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
        hlsStream = base.newBuilder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
        vodStream = base.newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }
}
