/*
 * One movie category with its id, name and item count.
 */
package com.hd88.app.model

data class MovieCategory(val id: Long, val name: String, val count: Int)
