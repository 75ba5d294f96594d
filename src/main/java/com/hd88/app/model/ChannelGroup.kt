/*
 * Named group holding an ordered list of ChannelItem entries.
 */
package com.hd88.app.model

data class ChannelGroup(
    val id: Long,
    val name: String,
    val channels: List<ChannelItem>
)
