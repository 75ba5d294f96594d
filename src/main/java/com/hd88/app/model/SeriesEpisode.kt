/*
 * Ties a video id to its series id, with an episode label.
 */
package com.hd88.app.model

data class SeriesEpisode(
    val videoId: Long,
    val seriesId: Long,
    val episodeLabel: String,
)
