/*
 * Describes one video entry: title, poster, free flag and series links.
 */
package com.hd88.app.model

data class MovieItem(
    val videoId:        Long,
    val title:          String,
    val poster:         String,
    val isFree:         Boolean,
    val childrenCount:  Int = 0,
    val firstSeriesId:  Long = 0
) {
    /**
     * Either positive value marks a series; both default to zero.
     */
    val isSeries: Boolean get() = childrenCount > 0 || firstSeriesId > 0
}
