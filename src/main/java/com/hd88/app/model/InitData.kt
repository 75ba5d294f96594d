/*
 * Pairs channel groups with movie categories in one immutable value.
 */
package com.hd88.app.model

data class InitData(
    val channelGroups: List<ChannelGroup>,
    val movieCategories: List<MovieCategory>
)
