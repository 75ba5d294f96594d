/*
 * Splits a sports schedule into live matches and league lists; the last two default to empty.
 */
package com.hd88.app.model

data class FootballScheduleData(
    val liveNow: List<FootballMatch>,
    val featuredLeagues: List<FootballLeague>,
    val leagues: List<FootballLeague>,
    val otherSports: List<FootballLeague> = emptyList(),
    val formula1: List<FootballLeague> = emptyList()
)
