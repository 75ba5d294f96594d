/*
 * League entry with its logo and the FootballMatch list it contains.
 */
package com.hd88.app.model

data class FootballLeague(
    val id: Long,
    val name: String,
    val logo: String,
    val matches: List<FootballMatch>
)
