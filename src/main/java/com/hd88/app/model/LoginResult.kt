/*
 * Holds a success flag, numeric code and nullable message for a login outcome.
 */
package com.hd88.app.model

data class LoginResult(
    val success: Boolean,
    val code: Int,
    val message: String?
)
