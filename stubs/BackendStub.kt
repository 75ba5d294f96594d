// Stand-in for the app's backend (android_cmd.php): answers every cmd ApiClient sends, the image paths and the update download from stubs/backend.json; used by the tests and the start command; not the real server.
package com.hd88.stubs

import com.google.gson.GsonBuilder
import com.hd88.app.api.AesEncryption
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Sessions are keyed by uid and live in memory only, so every stub starts with nobody logged in
 * and nobody paying. Stream paths in the data are served (as 404s) under baseUrl + "/streams/";
 * images come from images/ beside the data file, and the update file from the data file's folder.
 */
class BackendStub(dataFile: File = File("stubs/backend.json")) : Closeable {

    // Shapes of the data file. Every field has a default, so Gson builds them through the no-arg
    // constructor and a missing key keeps its default.
    private class User(val uid: Long = 0, val login: String = "", val password: String = "")
    private class Channel(
        val id: Long = 0, val name: String = "", val logo: String = "", val free: Int = 0,
        val stream: String = "",
    )
    private class ChannelGroup(val id: Long = 0, val name: String = "", val channels: List<Channel> = emptyList())
    private class Part(val id: Long = 0, val file: String = "")
    private class Movie(
        val id: Long = 0, val title: String = "", val poster: String = "", val free: Int = 0,
        val file: String = "", val parts: List<Part> = emptyList(),
    )
    private class Category(val id: Long = 0, val name: String = "", val movies: List<Movie> = emptyList())
    private class Match(
        val id: Long = 0, val name: String = "", val score: String = "", val status: String = "",
        val start: String = "", val free: Int = 1, val stream: String = "", val tvId: Long = 0,
        val link: String = "", val external: Int = 0, val f1Url: String = "", val announced: Int = 0,
    ) {
        // announced: the broadcast is listed as coming, before any signal is set up for it
        val hasStream: Boolean
            get() = announced == 1 || stream.isNotBlank() || tvId > 0 || link.isNotBlank() || f1Url.isNotBlank()
    }
    private class League(
        val id: Long = 0, val name: String = "", val logo: String = "", val sport: String = "football",
        val featured: Boolean = false, val matches: List<Match> = emptyList(),
    )
    private data class AppInfo(
        val name: String = "", val versionName: String = "", val versionCode: Int = 0, val file: String = "",
    )
    private class Data(
        val pageSize: Int = 10,
        val users: List<User> = emptyList(),
        val channelGroups: List<ChannelGroup> = emptyList(),
        val movieCategories: List<Category> = emptyList(),
        val leagues: List<League> = emptyList(),
        val app: AppInfo = AppInfo(),
    )

    private class Session(val user: User, val device: String)

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val data: Data = dataFile.reader(Charsets.UTF_8).use { gson.fromJson(it, Data::class.java) }
    private val dir: File = dataFile.absoluteFile.parentFile
    private val images = File(dir, "images")
    private val sessions = ConcurrentHashMap<Long, Session>()
    private val paying: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val executor = Executors.newCachedThreadPool { r ->
        Thread(r, "backend-stub").apply { isDaemon = true }
    }

    @Volatile
    private var app = data.app

    @Volatile
    private var server: HttpServer? = null

    val baseUrl: String
        get() = "http://127.0.0.1:${checkNotNull(server) { "BackendStub not started" }.address.port}"

    fun start(): BackendStub {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        s.executor = executor
        s.createContext("/") { ex -> handle(ex) }
        // The JDK's dispatcher thread inherits the daemon flag of the thread that starts it.
        Thread { s.start() }.apply { isDaemon = true; start(); join() }
        server = s
        return this
    }

    override fun close() {
        server?.stop(0)
        server = null
        executor.shutdownNow()
    }

    /** Marks a user of the data as paying: their sessions may open paid (IS_FREE 0) content. */
    fun markPaying(loginName: String) {
        require(data.users.any { it.login == loginName }) { "no user $loginName in the data" }
        paying += loginName
    }

    /** Replaces the version get_app_info reports; the file and download URL stay the same. */
    fun setAppVersion(versionName: String, versionCode: Int) {
        app = app.copy(versionName = versionName, versionCode = versionCode)
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            when {
                path == CMD_PATH -> command(ex, query(ex.requestURI.rawQuery))
                path.startsWith(CHANNEL_LOGOS) -> sendFile(ex, images, path.removePrefix(CHANNEL_LOGOS), PNG)
                path.startsWith("/download/") -> {
                    val name = path.removePrefix("/download/")
                    if (name == app.file) sendFile(ex, dir, name, APK) else notFound(ex)
                }
                // /streams/... included: no video is served.
                else -> notFound(ex)
            }
        } catch (e: Exception) {
            runCatching { sendJson(ex, fail(-1, e.toString()), 500) }
        } finally {
            ex.close()
        }
    }

    private fun command(ex: HttpExchange, q: Map<String, String>) {
        val uid = q["uid"]?.toLongOrNull() ?: 0L
        val body = when (q["cmd"]) {
            "get_init" -> initData(uid)
            "user_login" -> login(q)
            "user_logout" -> {
                sessions.remove(uid)
                ok()
            }
            "get_channel" -> expired(uid) ?: channel(uid, q["ch_id"]?.toLongOrNull())
            "get_movies" -> movies(q["cat_id"]?.toLongOrNull(), q["page_no"]?.toIntOrNull() ?: 1)
            "get_series" -> series(q["movie_id"]?.toLongOrNull())
            "get_movie" -> expired(uid) ?: movie(uid, q["movie_id"]?.toLongOrNull(), q["flag"])
            "get_schedules" -> schedules()
            "get_football_stream" -> footballStream(uid, q["match_id"]?.toLongOrNull())
            "get_app_info" -> appInfo()
            "get_img_movie", "get_img_schedule" -> return sendFile(ex, images, q["img_name"], PNG)
            "get_img_remote" ->
                return sendFile(ex, images, q["url"]?.substringBefore('?')?.substringAfterLast('/'), PNG)
            else -> fail(-1, "unknown cmd")
        }
        sendJson(ex, body)
    }

    private fun initData(uid: Long): Map<String, Any> {
        val groups = data.channelGroups.map { g ->
            mapOf(
                "CATEGORY_ID" to g.id,
                "CATEGORY_NAME_TH" to g.name,
                "CHANNELS" to g.channels.map {
                    mapOf(
                        "TV_ID" to it.id, "CHANNEL_NAME_TH" to it.name, "LOGO_SMALL" to it.logo,
                        "IS_FREE" to it.free,
                    )
                },
            )
        }
        val menu = data.movieCategories.map {
            mapOf("CA_ID" to it.id, "CATEGORY_NAME_TH" to it.name, "VIDEO_COUNT" to it.movies.size)
        }
        val status = sessions[uid]?.let {
            mapOf("RESULT_CODE" to 0, "USER_DATA" to mapOf("UID" to uid, "LOGIN_NAME" to it.user.login))
        } ?: mapOf("RESULT_CODE" to 100)
        return mapOf("INIT_DATA" to listOf(mapOf("GROUP_CHANNELS" to groups), mapOf("MOVIE_MENU" to menu), status))
    }

    private fun login(q: Map<String, String>): Map<String, Any> {
        val name = decrypt(q["login_name"])
        val pwd = decrypt(q["pwd"])
        val user = data.users.firstOrNull { it.login == name && it.password == pwd }
            ?: return fail(1, "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง")
        val device = q["device_name"].orEmpty()
        synchronized(sessions) {
            val live = sessions[user.uid]
            if (live != null && live.device != device) {
                return fail(10, "บัญชีนี้กำลังใช้งานอยู่บนอุปกรณ์อื่น")
            }
            sessions[user.uid] = Session(user, device)
        }
        return ok("UID" to user.uid, "LOGIN_NAME" to user.login)
    }

    private fun decrypt(hex: String?): String? =
        hex?.let { runCatching { AesEncryption.decrypt(it) }.getOrNull() }

    /** A uid that claims a session the server does not hold. */
    private fun expired(uid: Long): Map<String, Any>? =
        if (uid > 0 && !sessions.containsKey(uid)) fail(100, "session expired") else null

    private fun allowed(uid: Long, free: Int): Boolean =
        free == 1 || sessions[uid]?.let { it.user.login in paying } == true

    private fun channel(uid: Long, chId: Long?): Map<String, Any> {
        val ch = data.channelGroups.flatMap { it.channels }.firstOrNull { it.id == chId }
            ?: return fail(2, "ไม่พบช่องนี้")
        return ok(
            "ALLOWED_TO_ACCESS_RESOURCE" to allowed(uid, ch.free),
            "CH" to mapOf("TV_ID" to ch.id, "CHANNEL_NAME_TH" to ch.name, "VIDEO_SRC" to streamUrl(ch.stream)),
        )
    }

    private fun movies(catId: Long?, pageNo: Int): Map<String, Any> {
        val cat = data.movieCategories.firstOrNull { it.id == catId } ?: return fail(2, "ไม่พบหมวดหมู่")
        val size = data.pageSize.coerceAtLeast(1)
        val pageCount = maxOf(1, (cat.movies.size + size - 1) / size)
        val page = pageNo.coerceAtLeast(1)
        val items = if (page > pageCount) emptyList() else cat.movies.drop((page - 1) * size).take(size)
        return ok(
            "MOVIES" to items.map { m ->
                mapOf(
                    "VIDEO_ID" to m.id,
                    "TITLE_NAME_TH" to m.title,
                    "POSTER_IMG" to m.poster,
                    "IS_FREE" to m.free,
                    "FIRST_SERIES_ID" to (m.parts.firstOrNull()?.id ?: 0L),
                    "CHILDERN" to m.parts.map { mapOf("SERIES_ID" to it.id) },
                    "CHILDERN_COUNT" to m.parts.size,
                )
            },
            "PAGGER" to mapOf("PAGE_NO" to page, "PAGE_COUNT" to pageCount, "CAT_NAME" to cat.name),
        )
    }

    private val allMovies: List<Movie> get() = data.movieCategories.flatMap { it.movies }

    private fun series(movieId: Long?): Map<String, Any> {
        val m = allMovies.firstOrNull { it.id == movieId && it.parts.isNotEmpty() }
            ?: return fail(2, "ไม่พบซีรี่ส์นี้")
        return ok(
            "SERIES" to m.parts.mapIndexed { i, p ->
                mapOf("VIDEO_ID" to m.id, "SERIES_ID" to p.id, "WEIGHT" to i + 1)
            },
        )
    }

    /** flag "serie" looks up a part by SERIES_ID (free when its series is); anything else a movie. */
    private fun movie(uid: Long, id: Long?, flag: String?): Map<String, Any> {
        val (title, free, file) = if (flag == "serie") {
            val m = allMovies.firstOrNull { m -> m.parts.any { it.id == id } } ?: return fail(2, "ไม่พบตอนนี้")
            val i = m.parts.indexOfFirst { it.id == id }
            Triple("${m.title} ตอนที่ ${i + 1}", m.free, m.parts[i].file)
        } else {
            val m = allMovies.firstOrNull { it.id == id && it.parts.isEmpty() } ?: return fail(2, "ไม่พบภาพยนตร์")
            Triple(m.title, m.free, m.file)
        }
        return ok(
            "ALLOWED_TO_ACCESS_RESOURCE" to allowed(uid, free),
            "TITLE_NAME" to title,
            "VIDEO" to mapOf("TITLE_NAME_TH" to title, "VIDEO_FILE" to streamUrl(file)),
        )
    }

    private fun schedules(): Map<String, Any> {
        fun match(l: League, m: Match) = mapOf(
            "PROGRAM_ID" to m.id,
            "PROGRAM_NAME" to m.name,
            "SCORE_TEXT" to m.score,
            "SPORT_TYPE" to l.sport,
            "TV_ID" to m.tvId,
            "VIDEO_EXTERNAL" to m.external,
            "VIDEO_LINK" to m.link,
            "F1_INFO_URL" to m.f1Url,
            "HAS_STREAM" to if (m.hasStream) 1 else 0,
            "CATEGORY_NAME" to l.name,
            "CATEGORY_LOGO" to l.logo,
            "PROGRAM_START_TIME_STR" to m.start,
            "MATCH_STATUS" to m.status,
        )
        fun leagues(pick: (League) -> Boolean) = data.leagues.filter(pick).map { l ->
            mapOf(
                "CATEGORY_ID" to l.id,
                "CATEGORY_NAME" to l.name,
                "CATEGORY_LOGO" to l.logo,
                "MATCHS" to l.matches.map { match(l, it) },
            )
        }
        return ok(
            "ALL_MATCHS" to data.leagues.flatMap { l ->
                l.matches.filter { it.status.uppercase() in LIVE }.map { match(l, it) }
            },
            "FEATURED_LEAGUES" to leagues { it.sport == "football" && it.featured },
            "ALL_LEAGUES" to leagues { it.sport == "football" && !it.featured },
            "OTHER_SPORTS" to leagues { it.sport == "other" },
            "FORMULA1" to leagues { it.sport == "f1" },
        )
    }

    private fun footballStream(uid: Long, matchId: Long?): Map<String, Any> {
        val m = data.leagues.flatMap { it.matches }.firstOrNull { it.id == matchId }
            ?: return fail(2, "ไม่พบรายการแข่งขัน")
        if (m.stream.isBlank()) return fail(3, "ยังไม่มีสัญญาณ")
        return ok(
            "ALLOWED_TO_ACCESS_RESOURCE" to allowed(uid, m.free),
            "VIDEO_SRC" to streamUrl(m.stream),
            "TITLE" to m.name,
        )
    }

    private fun appInfo(): Map<String, Any> = app.let {
        mapOf(
            "APP_NAME" to it.name,
            "VERSION_NAME" to it.versionName,
            "VERSION_CODE" to it.versionCode,
            "FILE" to it.file,
            "DOWNLOAD_URL" to "$baseUrl/download/${it.file}",
        )
    }

    private fun streamUrl(path: String) = "$baseUrl/streams/${path.trimStart('/')}"

    private fun ok(vararg fields: Pair<String, Any>): Map<String, Any> =
        mapOf("IS_SUCCESS" to true, "RESULT_CODE" to 0) + fields

    private fun fail(code: Int, text: String) =
        mapOf("IS_SUCCESS" to false, "RESULT_CODE" to code, "RESULT_TEXT" to text)

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            decode(it.substringBefore('=')) to decode(it.substringAfter('=', ""))
        }

    private fun decode(s: String) = URLDecoder.decode(s, Charsets.UTF_8)

    private fun sendJson(ex: HttpExchange, body: Any, code: Int = 200) =
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).toByteArray(Charsets.UTF_8))

    /** Serves one file of [folder] by bare name; names that could leave the folder get 404. */
    private fun sendFile(ex: HttpExchange, folder: File, name: String?, type: String) {
        val file = name?.takeIf { it.isNotBlank() && '/' !in it && '\\' !in it && ".." !in it }
            ?.let { File(folder, it) }
        if (file == null || !file.isFile) return notFound(ex)
        send(ex, 200, type, file.readBytes())
    }

    private fun notFound(ex: HttpExchange) = send(ex, 404, "text/plain", "not found".toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        val head = ex.requestMethod.equals("HEAD", ignoreCase = true)
        if (head) ex.responseHeaders.set("Content-Length", body.size.toString())
        ex.sendResponseHeaders(code, if (head || body.isEmpty()) -1 else body.size.toLong())
        if (!head) ex.responseBody.use { it.write(body) }
    }

    private companion object {
        const val CMD_PATH = "/rest/android/android_cmd.php"
        const val CHANNEL_LOGOS = "/resources/upload/channels/"
        const val PNG = "image/png"
        const val APK = "application/vnd.android.package-archive"
        val LIVE = setOf("LIVE", "HT")
    }
}
