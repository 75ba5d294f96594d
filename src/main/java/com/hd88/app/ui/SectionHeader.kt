package com.hd88.app.ui

/**
 * A header row that ChannelAdapter and FootballScheduleAdapter mix with their items.
 */
data class SectionHeader(val title: String)
