/*
 * Stores one InitData snapshot as Gson JSON in private SharedPreferences along with the time it
 * was saved; load returns null when nothing is stored or parsing fails, and savedAt returns 0
 * until the first save.
 */
package com.hd88.app.data

import android.content.Context
import com.google.gson.Gson
import com.hd88.app.model.InitData

/** Caches the startup InitData as JSON in SharedPreferences. */
object InitDataCache {
    private const val PREFS = "hd88_init_cache"
    private const val KEY_JSON = "init_json"
    private const val KEY_SAVED_AT = "saved_at"
    private val gson = Gson()

    fun save(context: Context, data: InitData) {
        // The JSON and the timestamp go in one edit, so apply writes them together, asynchronously
        // to disk.
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_JSON, gson.toJson(data))
            .putLong(KEY_SAVED_AT, System.currentTimeMillis())
            .apply()
    }

    fun load(context: Context): InitData? {
        val json = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_JSON, null) ?: return null
        return try {
            gson.fromJson(json, InitData::class.java)
        } catch (_: Exception) {
            null
        }
    }

    fun savedAt(context: Context): Long =
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getLong(KEY_SAVED_AT, 0L)
}
