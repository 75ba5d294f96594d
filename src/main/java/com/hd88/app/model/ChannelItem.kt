/*
 * One channel with id, name, logo string and a free-access flag.
 */
package com.hd88.app.model

data class ChannelItem(
    val id: Long,
    val name: String,
    val logo: String,
    val isFree: Boolean
)
