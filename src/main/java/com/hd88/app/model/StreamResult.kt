/*
 * A stream's title and URL, with a flag saying whether playback is allowed.
 */
package com.hd88.app.model

data class StreamResult(
    val title: String,
    val url: String,
    val allowed: Boolean,
)
