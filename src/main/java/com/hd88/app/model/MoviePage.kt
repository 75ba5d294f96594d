/*
 * One page of movies with its page number, page count and category name.
 */
package com.hd88.app.model

data class MoviePage(
    val movies: List<MovieItem>,
    val page: Int,
    val pageCount: Int,
    val categoryName: String,
)
