/*
 * Talks to a single JSON command endpoint over HTTP, turns its replies into app model objects and
 * keeps the login session. Every request is a GET whose query carries a cmd name plus parameters.
 * buildUrl assembles the query and get sends it, throwing ApiException on a non-2xx status or a
 * missing body. The uid and login name live in SharedPreferences and go with most calls, while
 * cookies are held in memory per host; logoutLocal clears all three. fetchInit parses and caches
 * the start-up payload, the stream fetchers check success flags before returning StreamResult, and
 * every network call blocks the calling thread.
 */
package com.hd88.app.api

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.hd88.app.data.InitDataCache
import com.hd88.app.model.AppUpdateInfo
import com.hd88.app.model.ChannelGroup
import com.hd88.app.model.ChannelItem
import com.hd88.app.model.FootballLeague
import com.hd88.app.model.FootballMatch
import com.hd88.app.model.FootballScheduleData
import com.hd88.app.model.InitData
import com.hd88.app.model.LoginResult
import com.hd88.app.model.MovieCategory
import com.hd88.app.model.MovieItem
import com.hd88.app.model.MoviePage
import com.hd88.app.model.SeriesEpisode
import com.hd88.app.model.StreamResult
import com.hd88.app.network.HttpClients
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Session state is split: SharedPreferences are shared by every instance, but each instance owns
 * its own cookie map. The companion get() hands out one shared instance.
 */
class ApiClient(context: Context) {
    companion object {
        /** The JVM system property hd88.baseUrl points the app at another backend. */
        val APP_BASE_URL: String get() = System.getProperty("hd88.baseUrl") ?: "https://www.tvapp.example"
        /**
         * Computed on each read, so a change to the system property reaches the next request;
         * every API URL and proxied image URL starts here.
         */
        val BASE_URL: String get() = "$APP_BASE_URL/rest/android/android_cmd.php"
        /**
         * Sent as app_version, and only by login.
         */
        const val APP_VERSION = "3.3.2"
        /**
         * Sent as v on poster URLs by movieImageUrl; raising it gives every poster a new URL, so
         * caches keyed by URL fetch them again.
         */
        const val APP_IMAGE_CACHE_VERSION = "117"

        @Volatile
        private var instance: ApiClient? = null

        /**
         * Stores the application context, so passing an Activity does not keep that Activity alive
         * through the singleton.
         */
        fun get(context: Context): ApiClient =
            instance ?: synchronized(this) {
                instance ?: ApiClient(context.applicationContext).also { instance = it }
            }
    }

    /**
     * Used only for InitDataCache.save at the end of fetchInit.
     */
    private val appContext = context.applicationContext
    private val gson = Gson()
    /**
     * Holds uid and login_name, which survive restarts, unlike the in-memory cookies.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences("hd88_session", Context.MODE_PRIVATE)

    /**
     * 0 means logged out, since isLoggedIn and the retry checks test uid > 0. Each read goes to
     * SharedPreferences, and apply() updates the in-memory value at once while writing to disk in
     * the background.
     */
    var uid: Long
        get() = prefs.getLong("uid", 0L)
        set(value) = prefs.edit().putLong("uid", value).apply()

    /**
     * Null when logged out; fetchInit only ever overwrites it with a non-null server name.
     */
    var loginName: String?
        get() = prefs.getString("login_name", null)
        set(value) = prefs.edit().putString("login_name", value).apply()

    val isLoggedIn: Boolean get() = uid > 0

    /**
     * Keyed by host only and kept in memory. Each save replaces that host's whole list instead of
     * merging, and stored cookies are returned without any expiry check until logoutLocal clears
     * the map.
     */
    private val cookieStore = ConcurrentHashMap<String, List<Cookie>>()

    /**
     * Builds on HttpClients.api, keeping its settings and adding this cookie jar; every request
     * except fetchInitQuick goes through it.
     */
    val client: OkHttpClient = HttpClients.api.newBuilder()
        .cookieJar(object : CookieJar {
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                cookieStore[url.host] = cookies.toMutableList()
            }

            override fun loadForRequest(url: HttpUrl): List<Cookie> =
                cookieStore[url.host] ?: emptyList()
        })
        .build()

    /**
     * Derived from client, so it shares the cookie jar, but with tighter limits: 5 s to connect, 8
     * s per read and 12 s for the whole call. It is built on first use.
     */
    private val quickClient: OkHttpClient by lazy {
        client.newBuilder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .callTimeout(12, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Clears only local state and tells the server nothing. logoutRemote calls it, and so do
     * fetchInit and the channel and movie stream fetchers when the server answers code 100 for a
     * stored uid.
     */
    fun logoutLocal() {
        uid = 0L
        loginName = null
        cookieStore.clear()
    }

    /**
     * Form-encodes each key and value with URLEncoder, so a space becomes '+', and keeps the map's
     * insertion order. Example: cmd=get_img_movie with img_name "a b.jpg" gives
     * BASE_URL?cmd=get_img_movie&img_name=a+b.jpg.
     */
    private fun buildUrl(params: Map<String, String>): String {
        val query = params.entries.joinToString("&") { (k, v) ->
            "${java.net.URLEncoder.encode(k, "UTF-8")}=${java.net.URLEncoder.encode(v, "UTF-8")}"
        }
        return "$BASE_URL?$query"
    }

    /**
     * Runs synchronously on the current thread, so it cannot be used from Android's main thread.
     * use closes the response on every path. A body that is not a JSON object makes Gson throw its
     * own exception instead of ApiException.
     */
    private fun get(params: Map<String, String>, http: OkHttpClient = client): JsonObject {
        val url = buildUrl(params)
        val request = Request.Builder().url(url).get().build()
        http.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw ApiException("HTTP ${response.code}")
            val body = response.body?.string() ?: throw ApiException("Empty response")
            return gson.fromJson(body, JsonObject::class.java)
        }
    }

    fun fetchInit(): InitData = fetchInit(client)

    /**
     * Same parsing as fetchInit but through quickClient, so a slow server fails within about 12
     * seconds.
     */
    fun fetchInitQuick(): InitData = fetchInit(quickClient)

    private fun fetchInit(http: OkHttpClient): InitData {
        val response = get(
            mapOf(
                "cmd" to "get_init",
                "uid" to uid.toString(),
                "app_id" to "",
                "fb_id" to "",
            ),
            http,
        )
        // An absent INIT_DATA leaves both lists empty, but the session check and the cache write
        // below still run.
        val initArray: JsonArray? = response.getAsJsonArray("INIT_DATA")

        var loggedInName: String? = null
        // Starts at 100 and only status elements change it, so a payload without one leaves it at
        // 100.
        var resultCode = 100
        val channels = mutableListOf<ChannelGroup>()
        val movieCategories = mutableListOf<MovieCategory>()

        if (initArray != null) {
            for (element in initArray) {
                val obj = element.asJsonObject
                when {
                    // An element counts as content when it has no USER_DATA and either lacks
                    // RESULT_CODE or carries a menu array. For example, {GROUP_CHANNELS:[...]} is
                    // content, while {RESULT_CODE:0, USER_DATA:{...}} and {RESULT_CODE:0} take the
                    // status branch.
                    !obj.has("USER_DATA") && (!obj.has("RESULT_CODE") ||
                        obj.has("MOVIE_MENU") ||
                        obj.has("GROUP_CHANNELS")) -> {
                        // An element holding both arrays contributes only its channel groups.
                        if (obj.has("GROUP_CHANNELS")) {
                            parseChannelGroups(obj.getAsJsonArray("GROUP_CHANNELS"), channels)
                        } else if (obj.has("MOVIE_MENU")) {
                            parseMovieMenu(obj.getAsJsonArray("MOVIE_MENU"), movieCategories)
                        }
                    }
                    else -> {
                        // Each status element overwrites the code, so the last one wins; one
                        // without RESULT_CODE resets it to 100.
                        resultCode = obj.get("RESULT_CODE")?.asInt ?: 100
                        if (obj.has("USER_DATA") && !obj.get("USER_DATA").isJsonNull) {
                            val userData = obj.getAsJsonObject("USER_DATA")
                            // Writes through to SharedPreferences at once; a missing UID keeps the
                            // stored value.
                            uid = userData.get("UID")?.asLong ?: uid
                            loggedInName = userData.get("LOGIN_NAME")?.asString
                        }
                    }
                }
            }
        }
        // Applied after the loop, so a null name never erases the stored one.
        loggedInName?.let { loginName = it }

        // Code 100 together with a stored or just-received uid clears the session. A payload with
        // no status element therefore logs a signed-in user out locally.
        if (resultCode == 100 && uid > 0) {
            logoutLocal()
        }

        // The cache is written only after a request and parse that did not throw; exceptions from
        // get propagate before this point.
        return InitData(channels, movieCategories).also { initData ->
            InitDataCache.save(appContext, initData)
        }
    }

    /**
     * Only the username, password and timestamp pass through AesEncryption.encrypt; the device and
     * version fields go as plain query values.
     */
    fun login(
        username: String,
        password: String,
        deviceName: String,
        osVersion: String,
    ): LoginResult {
        // Unix time in whole seconds, e.g. 1700000000123 ms gives "1700000000".
        val ts = (System.currentTimeMillis() / 1000).toString()
        val response = get(
            mapOf(
                "cmd" to "user_login",
                "login_name" to AesEncryption.encrypt(username),
                "pwd" to AesEncryption.encrypt(password),
                "ts" to AesEncryption.encrypt(ts),
                "device_name" to deviceName,
                "os_version" to osVersion,
                "app_version" to APP_VERSION,
                "app_id" to "",
            )
        )

        // Success needs both IS_SUCCESS true and RESULT_CODE 0; a missing code becomes -1 and so
        // fails. On failure the stored session is left untouched.
        val isSuccess = response.get("IS_SUCCESS")?.asBoolean ?: false
        val resultCode = response.get("RESULT_CODE")?.asInt ?: -1

        if (isSuccess && resultCode == 0) {
            // A success reply without UID stores 0, which leaves isLoggedIn false; the name falls
            // back to the typed username.
            uid = response.get("UID")?.asLong ?: 0L
            loginName = response.get("LOGIN_NAME")?.asString ?: username
        }

        return LoginResult(
            success = isSuccess && resultCode == 0,
            code = resultCode,
            message = response.get("RESULT_TEXT")?.asString,
        )
    }

    /**
     * The server call is made only when a uid is stored, and its errors are swallowed so the local
     * logout always follows.
     */
    fun logoutRemote() {
        if (uid > 0) {
            try {
                get(mapOf("cmd" to "user_logout", "uid" to uid.toString()))
            } catch (_: Exception) {
                // Local logout still works if API fails
            }
        }
        logoutLocal()
    }

    fun fetchChannelStream(channelId: Long): StreamResult =
        fetchChannelStreamInternal(channelId, allowRetry = true)

    private fun fetchChannelStreamInternal(
        channelId: Long,
        allowRetry: Boolean,
    ): StreamResult {
        val response = get(
            mapOf(
                "cmd" to "get_channel",
                "uid" to uid.toString(),
                "ch_id" to channelId.toString(),
                "video_src_id" to "0",
                "flag" to "",
            )
        )

        val resultCode = response.get("RESULT_CODE")?.asInt ?: -1

        // Code 100 for a logged-in user drops the session and repeats the request once.
        // logoutLocal has set uid to 0, so the retry is sent with uid 0, and allowRetry false
        // rules out a second retry.
        if (resultCode == 100 && uid > 0 && allowRetry) {
            logoutLocal()
            return fetchChannelStreamInternal(channelId, allowRetry = false)
        }

        val isSuccess = response.get("IS_SUCCESS")
        // Throws only when IS_SUCCESS is present, false and the code is not 0; a reply without
        // IS_SUCCESS goes on to the CH checks.
        if (isSuccess != null && !isSuccess.asBoolean && resultCode != 0) {
            throw ApiException(
                response.get("RESULT_TEXT")?.asString ?: "โหลดช่องไม่สำเร็จ"
            )
        }

        // A missing flag counts as allowed, and the caller receives the flag in
        // StreamResult.allowed.
        val allowedToAccess = response.get("ALLOWED_TO_ACCESS_RESOURCE")?.asBoolean ?: true
        val chNode = response.getAsJsonObject("CH")
            ?: throw ApiException("ไม่พบข้อมูลช่อง")

        // A whitespace-only source counts as empty.
        val videoSrc = chNode.get("VIDEO_SRC")?.asString?.trim().orEmpty()
        if (videoSrc.isEmpty()) {
            throw ApiException("ไม่พบลิงก์สัญญาณ")
        }

        return StreamResult(
            title = chNode.get("CHANNEL_NAME_TH")?.asString ?: "Live TV",
            url = videoSrc,
            allowed = allowedToAccess,
        )
    }

    /**
     * Sends no uid, so the list does not depend on the session; a missing or false IS_SUCCESS
     * throws.
     */
    fun fetchMovies(catId: Long, page: Int): MoviePage {
        val response = get(
            mapOf(
                "cmd" to "get_movies",
                "cat_id" to catId.toString(),
                "page_no" to page.toString(),
            )
        )

        val isSuccess = response.get("IS_SUCCESS")?.asBoolean ?: false
        if (!isSuccess) {
            throw ApiException("Failed to load movies")
        }

        val movies = mutableListOf<MovieItem>()
        val moviesArray = response.getAsJsonArray("MOVIES")
        moviesArray?.forEach { el ->
            val obj = el.asJsonObject
            // The series id comes from FIRST_SERIES_ID, then from the first CHILDERN entry, else
            // 0; a FIRST_SERIES_ID of 0 also falls through to CHILDERN.
            var seriesId = obj.get("FIRST_SERIES_ID")?.asLong ?: 0L
            if (seriesId == 0L) {
                seriesId = obj.getAsJsonArray("CHILDERN")?.firstOrNull()?.asJsonObject
                    ?.get("SERIES_ID")?.asLong ?: 0L
            }
            // The count prefers CHILDERN_COUNT, then the CHILDERN array size, then 0; e.g. no
            // count and three children gives 3.
            val childrenCount = obj.get("CHILDERN_COUNT")?.asInt
                ?: obj.getAsJsonArray("CHILDERN")?.size()
                ?: 0
            movies.add(
                MovieItem(
                    videoId = obj.get("VIDEO_ID")?.asLong ?: 0L,
                    title = obj.get("TITLE_NAME_TH")?.asString ?: "",
                    poster = obj.get("POSTER_IMG")?.asString ?: "",
                    isFree = obj.get("IS_FREE")?.asInt == 1,
                    childrenCount = childrenCount,
                    firstSeriesId = seriesId,
                )
            )
        }

        // Without PAGGER the page is reported as one of one, with an empty category name.
        val pager = response.getAsJsonObject("PAGGER")
        return MoviePage(
            movies = movies,
            page = page,
            pageCount = pager?.get("PAGE_COUNT")?.asInt ?: 1,
            categoryName = pager?.get("CAT_NAME")?.asString ?: "",
        )
    }

    /**
     * Failure shows only through IS_SUCCESS; an absent SERIES array returns an empty list.
     */
    fun fetchSeries(videoId: Long): List<SeriesEpisode> {
        val response = get(
            mapOf(
                "cmd" to "get_series",
                "uid" to uid.toString(),
                "movie_id" to videoId.toString(),
            )
        )

        val isSuccess = response.get("IS_SUCCESS")?.asBoolean ?: false
        if (!isSuccess) throw ApiException("โหลดรายการตอนไม่สำเร็จ")

        val episodes = mutableListOf<SeriesEpisode>()
        response.getAsJsonArray("SERIES")?.forEach { el ->
            val obj = el.asJsonObject
            // WEIGHT keeps its text form, so 3 and "3" both give the label prefix followed by 3; a
            // missing WEIGHT gives "?".
            val weight = obj.get("WEIGHT")?.let { w ->
                w.asString ?: w.asInt.toString()
            } ?: "?"
            episodes.add(
                SeriesEpisode(
                    videoId = obj.get("VIDEO_ID")?.asLong ?: videoId,
                    seriesId = obj.get("SERIES_ID")?.asLong ?: 0L,
                    episodeLabel = "ตอนที่ $weight",
                )
            )
        }
        return episodes
    }

    /**
     * flag defaults to "movie" and is sent unchanged; seek_position is always 0.
     */
    fun fetchMovieStream(movieId: Long, flag: String = "movie"): StreamResult =
        fetchMovieStreamInternal(movieId, flag, allowRetry = true)

    private fun fetchMovieStreamInternal(
        movieId: Long,
        flag: String,
        allowRetry: Boolean,
    ): StreamResult {
        val response = get(
            mapOf(
                "cmd" to "get_movie",
                "uid" to uid.toString(),
                "movie_id" to movieId.toString(),
                "flag" to flag,
                "seek_position" to "0",
            )
        )

        // Stays null when absent, which simply fails the 100 test below.
        val resultCode = response.get("RESULT_CODE")?.asInt
        // The same one-shot retry as the channel fetch: drop the session, repeat with uid 0, and
        // never retry a second time.
        if (resultCode == 100 && uid > 0 && allowRetry) {
            logoutLocal()
            return fetchMovieStreamInternal(movieId, flag, allowRetry = false)
        }

        val allowedToAccess = response.get("ALLOWED_TO_ACCESS_RESOURCE")?.asBoolean ?: true
        val isSuccess = response.get("IS_SUCCESS")
        // This is stricter than the channel fetch, because a missing IS_SUCCESS also throws. The
        // server text is used when it is non-blank after trimming; otherwise a fixed message is
        // used.
        if (isSuccess == null || !isSuccess.asBoolean) {
            val msg = response.get("RESULT_TEXT")?.asString?.trim()
            throw ApiException(if (!msg.isNullOrEmpty()) msg else "ไม่พบข้อมูลภาพยนต์")
        }

        val videoNode = response.getAsJsonObject("VIDEO")
            ?: throw ApiException("ไม่พบข้อมูลภาพยนต์")
        val videoFile = videoNode.get("VIDEO_FILE")?.asString?.trim().orEmpty()
        if (videoFile.isEmpty()) {
            throw ApiException("ไม่พบลิงก์วิดีโอ")
        }

        // The title prefers the top-level TITLE_NAME, then VIDEO.TITLE_NAME_TH, then "Movie".
        val title = response.get("TITLE_NAME")?.asString
            ?: videoNode.get("TITLE_NAME_TH")?.asString
            ?: "Movie"

        return StreamResult(
            title = title,
            url = videoFile,
            allowed = allowedToAccess,
        )
    }

    /**
     * Passes cmd through unchecked; buildUrl form-encodes both values.
     */
    fun imageUrl(cmd: String, imgName: String): String =
        buildUrl(mapOf("cmd" to cmd, "img_name" to imgName))

    /** Channel logo URL built from the uploaded logo file name. */
    fun channelImageUrl(logoFileName: String): String {
        // Removing slashes and backslashes keeps the name to a single path segment, e.g. "a/b.png"
        // becomes "ab.png".
        val safe = logoFileName.trim().replace("\\", "").replace("/", "")
        if (safe.isEmpty()) return ""
        return "$APP_BASE_URL/resources/upload/channels/$safe"
    }

    /** โลโก้ทีมจากตารางบอล */
    fun scheduleLogoUrl(raw: String): String {
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) return ""
        // "//cdn/x.png" recurses with https: prefixed and lands in the absolute branch. Absolute
        // URLs on the sports media host checked below are wrapped in a get_img_remote request to
        // the backend, and other absolute URLs pass through. "/img/x.png" is joined to the base
        // URL, and a bare name becomes a get_img_schedule request.
        return when {
            trimmed.startsWith("//") -> scheduleLogoUrl("https:$trimmed")
            trimmed.startsWith("http://", ignoreCase = true) ||
                trimmed.startsWith("https://", ignoreCase = true) -> {
                if (trimmed.contains("media.api-sports.io", ignoreCase = true)) {
                    buildUrl(mapOf("cmd" to "get_img_remote", "url" to trimmed))
                } else {
                    trimmed
                }
            }
            // trimEnd prevents a double slash when the base URL ends with one.
            trimmed.startsWith("/") ->
                "${APP_BASE_URL.trimEnd('/')}$trimmed"
            else -> {
                val safe = trimmed.replace("\\", "").replace("/", "")
                if (safe.isEmpty()) "" else buildUrl(mapOf("cmd" to "get_img_schedule", "img_name" to safe))
            }
        }
    }

    /**
     * Slashes and backslashes are dropped as in channelImageUrl, and an empty result yields an
     * empty string instead of a request URL.
     */
    fun movieImageUrl(posterFileName: String): String {
        val safe = posterFileName.trim().replace("\\", "").replace("/", "")
        if (safe.isEmpty()) return ""
        return buildUrl(
            mapOf(
                "cmd" to "get_img_movie",
                "img_name" to safe,
                "v" to APP_IMAGE_CACHE_VERSION,
            )
        )
    }

    /**
     * Every field has a default, so a reply with none of them still returns an object; a blank
     * FILE or DOWNLOAD_URL also falls back after trimming.
     */
    fun fetchAppUpdateInfo(): AppUpdateInfo {
        val response = get(mapOf("cmd" to "get_app_info"))
        return AppUpdateInfo(
            appName = response.get("APP_NAME")?.asString ?: "88HD",
            versionName = response.get("VERSION_NAME")?.asString.orEmpty(),
            versionCode = response.get("VERSION_CODE")?.asInt ?: 0,
            fileName = response.get("FILE")?.asString?.trim()?.ifBlank { "88-HD.apk" } ?: "88-HD.apk",
            downloadUrl = response.get("DOWNLOAD_URL")?.asString?.trim()?.ifBlank {
                "$APP_BASE_URL/app_download.php"
            } ?: "$APP_BASE_URL/app_download.php",
        )
    }

    /**
     * Groups are appended to out in server order. Channels without TV_ID get id 0, and IS_FREE
     * counts as free only when it equals 1.
     */
    private fun parseChannelGroups(array: JsonArray?, out: MutableList<ChannelGroup>) {
        array ?: return
        for (groupEl in array) {
            val groupObj = groupEl.asJsonObject
            val channels = mutableListOf<ChannelItem>()
            // Groups without a CHANNELS array are skipped, and the check below also drops groups
            // whose array is empty.
            val chArray = groupObj.getAsJsonArray("CHANNELS") ?: continue
            chArray.forEach { chEl ->
                val ch = chEl.asJsonObject
                channels.add(
                    ChannelItem(
                        id = ch.get("TV_ID")?.asLong ?: 0L,
                        name = ch.get("CHANNEL_NAME_TH")?.asString ?: "",
                        logo = ch.get("LOGO_SMALL")?.asString ?: "",
                        isFree = ch.get("IS_FREE")?.asInt == 1,
                    )
                )
            }
            if (channels.isNotEmpty()) {
                out.add(
                    ChannelGroup(
                        id = groupObj.get("CATEGORY_ID")?.asLong ?: 0L,
                        name = groupObj.get("CATEGORY_NAME_TH")?.asString ?: "",
                        channels = channels,
                    )
                )
            }
        }
    }

    /**
     * Every entry is added, even one without a name; the id comes from CA_ID, then ID, then 0.
     */
    private fun parseMovieMenu(array: JsonArray?, out: MutableList<MovieCategory>) {
        array ?: return
        for (el in array) {
            val obj = el.asJsonObject
            out.add(
                MovieCategory(
                    id = obj.get("CA_ID")?.asLong ?: obj.get("ID")?.asLong ?: 0L,
                    name = obj.get("CATEGORY_NAME_TH")?.asString ?: "",
                    count = obj.get("VIDEO_COUNT")?.asInt ?: 0,
                )
            )
        }
    }

    /**
     * ALL_MATCHS becomes liveNow unfiltered, while the four league arrays go through
     * parseFootballLeagues; missing arrays give empty lists.
     */
    fun fetchFootballSchedules(): FootballScheduleData {
        val response = get(mapOf("cmd" to "get_schedules"))
        val isSuccess = response.get("IS_SUCCESS")?.asBoolean ?: false
        if (!isSuccess) {
            throw ApiException(
                response.get("RESULT_TEXT")?.asString ?: "โหลดตารางบอลไม่สำเร็จ"
            )
        }

        val allMatches = response.getAsJsonArray("ALL_MATCHS")
            ?.map { parseFootballMatch(it.asJsonObject) }
            ?: emptyList()

        return FootballScheduleData(
            liveNow = allMatches,
            featuredLeagues = parseFootballLeagues(response.getAsJsonArray("FEATURED_LEAGUES")),
            leagues = parseFootballLeagues(response.getAsJsonArray("ALL_LEAGUES")),
            otherSports = parseFootballLeagues(
                response.getAsJsonArray("OTHER_SPORTS")
            ),
            formula1 = parseFootballLeagues(
                response.getAsJsonArray("FORMULA1")
            ),
        )
    }

    /**
     * Numbers map to themselves, and any other value maps to its string's hashCode, so the string
     * "12" becomes 1569, not 12. The same string always yields the same id. Null, JsonNull and
     * values whose conversion throws give 0.
     */
    private fun jsonIdAsLong(el: JsonElement?): Long {
        if (el == null || el.isJsonNull) return 0L
        return try {
            if (el.isJsonPrimitive && el.asJsonPrimitive.isNumber) el.asLong
            else el.asString.hashCode().toLong()
        } catch (_: Exception) {
            0L
        }
    }

    /**
     * A primitive gives its string form, so 42 and "42" both become "42"; an object or array gives
     * its JSON text, and a missing field gives an empty string.
     */
    private fun jsonProgramKey(obj: JsonObject): String =
        obj.get("PROGRAM_ID")?.let { el ->
            try {
                if (el.isJsonPrimitive) el.asString else el.toString()
            } catch (_: Exception) {
                ""
            }
        }.orEmpty()

    /**
     * Leagues with no parsed matches are dropped; the logo is the first non-blank of
     * CATEGORY_LOGO_URL and CATEGORY_LOGO.
     */
    private fun parseFootballLeagues(array: JsonArray?): List<FootballLeague> {
        if (array == null) return emptyList()
        val leagues = mutableListOf<FootballLeague>()
        for (el in array) {
            val obj = el.asJsonObject
            val matches = obj.getAsJsonArray("MATCHS")
                ?.map { parseFootballMatch(it.asJsonObject) }
                ?: emptyList()
            if (matches.isEmpty()) continue
            leagues.add(
                FootballLeague(
                    id = jsonIdAsLong(obj.get("CATEGORY_ID")),
                    name = obj.get("CATEGORY_NAME")?.asString ?: "",
                    logo = listOf(
                        obj.get("CATEGORY_LOGO_URL")?.asString,
                        obj.get("CATEGORY_LOGO")?.asString,
                    ).firstOrNull { !it.isNullOrBlank() } ?: "",
                    matches = matches,
                )
            )
        }
        return leagues
    }

    /**
     * Unlike the other stream fetchers, this one has no session retry and treats a missing access
     * flag as denied. The returned allowed is always true, because denial throws instead.
     */
    fun fetchFootballStream(matchId: Long): StreamResult {
        val response = get(
            mapOf(
                "cmd" to "get_football_stream",
                "uid" to uid.toString(),
                "match_id" to matchId.toString(),
            )
        )
        val isSuccess = response.get("IS_SUCCESS")?.asBoolean ?: false
        if (!isSuccess) {
            throw ApiException(
                response.get("RESULT_TEXT")?.asString ?: "ไม่พบสัญญาณถ่ายทอด"
            )
        }
        val allowed = response.get("ALLOWED_TO_ACCESS_RESOURCE")?.asBoolean ?: false
        val videoSrc = response.get("VIDEO_SRC")?.asString?.trim().orEmpty()
        if (!allowed || videoSrc.isEmpty()) {
            throw ApiException("ไม่สามารถรับชมคู่นี้ได้")
        }
        return StreamResult(
            title = response.get("TITLE")?.asString ?: "ฟุตบอล",
            url = videoSrc,
            allowed = true,
        )
    }

    /**
     * Builds the display title and the stream hints for one match. Example: PROGRAM_NAME "A vs B"
     * with SCORE_TEXT "2-1" gives "A vs B (2-1)".
     */
    private fun parseFootballMatch(obj: JsonObject): FootballMatch {
        val scoreText = obj.get("SCORE_TEXT")?.asString?.trim().orEmpty()
        val baseName = obj.get("PROGRAM_NAME")?.asString?.trim().orEmpty()
        val programName = if (scoreText.isNotEmpty()) {
            "$baseName ($scoreText)"
        } else {
            baseName
        }
        val programId = jsonProgramKey(obj)
        // Lowercased; a missing or blank value becomes "football".
        val sportType = obj.get("SPORT_TYPE")?.asString?.trim()?.lowercase()?.ifBlank {
            "football"
        } ?: "football"
        val tvId = obj.get("TV_ID")?.asLong ?: 0L
        val videoExternal = obj.get("VIDEO_EXTERNAL")?.asInt == 1
        // F1_INFO_URL wins; VIDEO_LINK is used only when VIDEO_EXTERNAL is 1.
        val externalLink = listOf(
            obj.get("F1_INFO_URL")?.asString,
            if (videoExternal) obj.get("VIDEO_LINK")?.asString else null,
        ).firstOrNull { !it.isNullOrBlank() } ?: ""
        // Any one signal is enough: the HAS_STREAM flag, a non-blank VIDEO_LINK even when it is
        // not external, a positive TV_ID, or an external link.
        val hasStream = obj.get("HAS_STREAM")?.asInt == 1 ||
            !obj.get("VIDEO_LINK")?.asString.isNullOrBlank() ||
            tvId > 0 ||
            externalLink.isNotBlank()
        // programId stays 0 for non-numeric keys such as "abc" while programKey keeps the text, so
        // only programKey tells such matches apart.
        return FootballMatch(
            programId = programId.toLongOrNull() ?: 0L,
            programKey = programId,
            sportType = sportType,
            tvId = tvId,
            videoExternal = videoExternal,
            externalUrl = externalLink,
            title = programName,
            leagueName = obj.get("CATEGORY_NAME")?.asString ?: "",
            leagueLogo = listOf(
                obj.get("CATEGORY_LOGO_URL")?.asString,
                obj.get("CATEGORY_LOGO")?.asString,
                obj.get("HOME_LOGO")?.asString,
            ).firstOrNull { !it.isNullOrBlank() } ?: "",
            startTime = obj.get("PROGRAM_START_TIME_STR")?.asString ?: "",
            status = obj.get("MATCH_STATUS")?.asString ?: "",
            scoreText = scoreText,
            hasStream = hasStream,
        )
    }
}
