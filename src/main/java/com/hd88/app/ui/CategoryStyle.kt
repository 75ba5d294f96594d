/*
 * Groups the icon, background colour and icon tint resource IDs for one tile.
 */
package com.hd88.app.ui

data class CategoryStyle(
    val iconRes: Int,
    val backgroundColorRes: Int,
    val iconTintRes: Int,
)
