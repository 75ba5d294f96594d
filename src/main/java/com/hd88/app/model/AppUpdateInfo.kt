/*
 * Immutable app update description, Parcelable through @Parcelize so it can travel in Intents or
 * Bundles.
 */
package com.hd88.app.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppUpdateInfo(
    val appName: String,
    val versionName: String,
    val versionCode: Int,
    val fileName: String,
    val downloadUrl: String,
) : Parcelable
