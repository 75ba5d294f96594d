/*
 * Describes one sporting event: league, start time, status, score text and stream details.
 */
package com.hd88.app.model

data class FootballMatch(
    val programId: Long,
    val programKey: String = "",
    val sportType: String = "football",
    val tvId: Long = 0,
    val videoExternal: Boolean = false,
    val externalUrl: String = "",
    val title: String,
    val leagueName: String,
    val leagueLogo: String,
    val startTime: String,
    val status: String,
    val scoreText: String,
    val hasStream: Boolean
) {
    /**
     * Case-insensitive over four codes, so "ht" counts as live; any other status, even empty, does
     * not.
     */
    val isLive: Boolean get() = status.equals("LIVE", true) || status.equals("HT", true)
            || status.equals("1H", true) || status.equals("2H", true)
}
