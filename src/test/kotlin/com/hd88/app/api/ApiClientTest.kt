/*
 * Tests ApiClient's JSON parsing and request rules against a MockWebServer, with Robolectric
 * supplying the application. setUp points hd88.baseUrl at the server before it builds the client.
 * answer queues response bodies in the order the calls will use them. query takes the next
 * recorded request and reads one query parameter, and failure expects an ApiException and returns
 * its message. The cases cover the guest retry after a session ends, defaults for each endpoint,
 * init parsing and caching, movie and series fallbacks, login encryption and session storage,
 * schedule rules, image URLs, update info and the init cache.
 */
package com.hd88.app.api

import com.hd88.app.data.InitDataCache
import com.hd88.app.model.ChannelGroup
import com.hd88.app.model.ChannelItem
import com.hd88.app.model.InitData
import com.hd88.app.model.LoginResult
import com.hd88.app.model.MovieCategory
import com.hd88.app.model.StreamResult
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val server = MockWebServer()
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var api: ApiClient
    private lateinit var base: String

    @Before
    fun setUp() {
        server.start()
        // trimEnd removes the root URL's trailing slash, so expected URLs read as base plus a
        // path.
        base = server.url("/").toString().trimEnd('/')
        System.setProperty("hd88.baseUrl", base)
        api = ApiClient(app)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun answer(vararg bodies: String) = bodies.forEach { server.enqueue(MockResponse().setBody(it)) }
    /**
     * MockWebServer's takeRequest returns requests in the order they arrived and blocks until one
     * exists, so each query call reads the next request.
     */
    private fun query(name: String) = server.takeRequest().requestUrl!!.queryParameter(name)
    private fun failure(call: () -> Any) = assertThrows(ApiException::class.java) { call() }.message

    @Test
    fun streamCallsRetryOnceAsGuestWhenTheSessionHasEnded() {
        // Result code 100 for a signed-in uid makes the client retry once as a guest. uid 5 is
        // sent first and then 0, the retry's answer is used, and the stored login name is cleared.
        answer("""{"RESULT_CODE":100}""", """{"CH":{"VIDEO_SRC":"http://s/ch.m3u8"}}""")
        api.uid = 5
        api.loginName = "demo"
        assertEquals("http://s/ch.m3u8", api.fetchChannelStream(7).url)
        assertEquals(listOf("5", "0"), listOf(query("uid"), query("uid")))
        assertNull(api.loginName)

        answer("""{"RESULT_CODE":100}""", """{"IS_SUCCESS":true,"VIDEO":{"VIDEO_FILE":"m.mp4"}}""")
        api.uid = 5
        assertEquals("m.mp4", api.fetchMovieStream(9).url)
        assertEquals(listOf("5", "0"), listOf(query("uid"), query("uid")))
        // The movie retry also leaves the client's uid at 0.
        assertEquals(0L, api.uid)

        // As a guest the 100 answer is parsed as it is: no retry.
        answer("""{"RESULT_CODE":100}""", """{"RESULT_CODE":100,"RESULT_TEXT":"หมดเวลา"}""")
        // The guest channel call falls back to its own default message because the answer has no
        // CH. The movie call shows the answer's RESULT_TEXT. Six requests in all (two, two, one
        // and one) show that no retry was made here.
        assertEquals("ไม่พบข้อมูลช่อง", failure { api.fetchChannelStream(7) })
        assertEquals("หมดเวลา", failure { api.fetchMovieStream(9) })
        assertEquals(6, server.requestCount)
    }

    @Test
    fun streamCallsApplyTheirOwnSuccessAndAccessDefaults() {
        answer(
            """{"CH":{"VIDEO_SRC":" u.m3u8 ","CHANNEL_NAME_TH":"ช่อง 3"}}""",
            """{"IS_SUCCESS":false,"RESULT_CODE":3,"RESULT_TEXT":"ปิดปรับปรุง","CH":{"VIDEO_SRC":"u"}}""",
            """{"IS_SUCCESS":false,"RESULT_CODE":0,"ALLOWED_TO_ACCESS_RESOURCE":false,"CH":{"VIDEO_SRC":"u"}}""",
            """{"RESULT_TEXT":" ","VIDEO":{"VIDEO_FILE":"m.mp4"}}""",
            """{"IS_SUCCESS":true,"TITLE_NAME":"หนัง","VIDEO":{"VIDEO_FILE":"m.mp4","TITLE_NAME_TH":"x"}}""",
            """{"IS_SUCCESS":true,"VIDEO_SRC":"f.m3u8"}""",
            """{"IS_SUCCESS":true,"ALLOWED_TO_ACCESS_RESOURCE":true,"VIDEO_SRC":"f.m3u8"}""",
        )
        // A channel answer without IS_SUCCESS counts as success, with VIDEO_SRC trimmed, the name
        // taken from CHANNEL_NAME_TH, and allowed defaulting to true.
        assertEquals(StreamResult("ช่อง 3", "u.m3u8", true), api.fetchChannelStream(1))
        // IS_SUCCESS false with a non-zero code throws with the answer's RESULT_TEXT.
        assertEquals("ปิดปรับปรุง", failure { api.fetchChannelStream(1) })
        // IS_SUCCESS false with code 0 does not throw; it returns a result whose allowed flag
        // comes from ALLOWED_TO_ACCESS_RESOURCE.
        assertFalse(api.fetchChannelStream(1).allowed)
        // A movie answer without IS_SUCCESS fails with the client's default text, because a blank
        // RESULT_TEXT is not used.
        assertEquals("ไม่พบข้อมูลภาพยนต์", failure { api.fetchMovieStream(2) })
        // The top-level TITLE_NAME wins over the video's TITLE_NAME_TH.
        assertEquals(StreamResult("หนัง", "m.mp4", true), api.fetchMovieStream(2))
        // A football answer needs ALLOWED_TO_ACCESS_RESOURCE to be true explicitly; without it the
        // call fails even when IS_SUCCESS is true.
        assertEquals("ไม่สามารถรับชมคู่นี้ได้", failure { api.fetchFootballStream(3) })
        assertEquals("f.m3u8", api.fetchFootballStream(3).url)
    }

    @Test
    fun initReadsStatusElementsDropsEmptyGroupsAndCachesTheResult() {
        answer(
            """{"INIT_DATA":[
              {"GROUP_CHANNELS":[{"CATEGORY_ID":1,"CATEGORY_NAME_TH":"ฟรีทีวี","CHANNELS":[{"TV_ID":101,"IS_FREE":1}]},
                {"CATEGORY_ID":2,"CHANNELS":[]},{"CATEGORY_ID":3}],"MOVIE_MENU":[{"CA_ID":99}]},
              {"MOVIE_MENU":[{"CA_ID":11,"CATEGORY_NAME_TH":"หนังใหม่","VIDEO_COUNT":10}]},
              {"RESULT_CODE":0,"USER_DATA":{"UID":1001,"LOGIN_NAME":"demo"}}]}""",
            """{"INIT_DATA":[{"RESULT_CODE":100}]}""",
            """{"INIT_DATA":[{"MOVIE_MENU":[]}]}""",
        )
        // INIT_DATA is a list of status elements read together. Groups whose CHANNELS is empty or
        // missing are dropped, and IS_FREE 1 becomes true, with a missing name and logo left as
        // "". Only the category from the second element's MOVIE_MENU is kept. USER_DATA sets the
        // uid and the login name.
        val init = api.fetchInit()
        assertEquals(listOf(ChannelGroup(1, "ฟรีทีวี", listOf(ChannelItem(101, "", "", true)))), init.channelGroups)
        assertEquals(listOf(MovieCategory(11, "หนังใหม่", 10)), init.movieCategories)
        assertEquals(1001L to "demo", api.uid to api.loginName)
        // The parsed result is also saved to InitDataCache.
        assertEquals(init, InitDataCache.load(app))

        // An init answer with code 100 resets the uid to 0 and the login name to null.
        api.fetchInit()
        assertEquals(0L to null, api.uid to api.loginName)

        api.uid = 5
        // An answer with neither a code nor user data also puts the uid back to 0.
        api.fetchInit()
        assertEquals(0L, api.uid)
    }

    @Test
    fun movieListAndSeriesFallBackToChildrenAndDefaults() {
        answer(
            """{"IS_SUCCESS":true,"MOVIES":[
              {"VIDEO_ID":1,"FIRST_SERIES_ID":0,"CHILDERN_COUNT":5,"CHILDERN":[{"SERIES_ID":71},{"SERIES_ID":72}]},
              {"VIDEO_ID":2,"CHILDERN":[{"SERIES_ID":81}]},
              {"VIDEO_ID":3,"FIRST_SERIES_ID":99,"IS_FREE":1}]}""",
            """{"IS_SUCCESS":false,"MOVIES":[]}""",
            """{"IS_SUCCESS":true,"SERIES":[{"SERIES_ID":7011,"WEIGHT":3},{"SERIES_ID":7012,"VIDEO_ID":6}]}""",
        )
        // firstSeriesId falls back to the first child's SERIES_ID when it is 0 or missing (71,
        // 81), and a non-zero 99 is kept. childrenCount uses CHILDERN_COUNT, then the size of the
        // children list, then 0. page echoes the requested 2, and pageCount is 1 when it is
        // absent.
        val page = api.fetchMovies(11, 2)
        assertEquals(listOf(71L, 81L, 99L), page.movies.map { it.firstSeriesId })
        assertEquals(listOf(5, 1, 0), page.movies.map { it.childrenCount })
        assertEquals(listOf(false, false, true), page.movies.map { it.isFree })
        assertEquals(2 to 1, page.page to page.pageCount)
        // IS_SUCCESS false gives a fixed English message.
        assertEquals("Failed to load movies", failure { api.fetchMovies(11, 1) })
        val episodes = api.fetchSeries(5005)
        // An episode label is numbered from WEIGHT and uses ? when WEIGHT is missing; videoId
        // falls back to the requested id 5005 when VIDEO_ID is absent.
        assertEquals(listOf("ตอนที่ 3", "ตอนที่ ?"), episodes.map { it.episodeLabel })
        assertEquals(listOf(5005L, 6L), episodes.map { it.videoId })
    }

    @Test
    fun loginSendsEncryptedNameAndStoresTheSessionOnlyOnSuccess() {
        answer(
            """{"IS_SUCCESS":false,"RESULT_CODE":10,"RESULT_TEXT":"รหัสผ่านไม่ถูกต้อง","UID":1001}""",
            """{"IS_SUCCESS":true,"RESULT_CODE":0,"UID":1001}""",
        )
        // A failed login returns its code and text and leaves the uid at 0 and the name null, even
        // though the answer carries a UID.
        assertEquals(LoginResult(false, 10, "รหัสผ่านไม่ถูกต้อง"), api.login("demo", "bad", "d", "15"))
        assertEquals(0L to null, api.uid to api.loginName)
        assertTrue(api.login("สมชาย", "pass5678", "d", "15").success)
        assertEquals(1001L to "สมชาย", api.uid to api.loginName)
        // The first recorded request is the failed login and is skipped. The successful one sent
        // both name and password AES-encrypted, and they decrypt back to what was typed, the Thai
        // name included.
        server.takeRequest()
        val sent = server.takeRequest().requestUrl!!
        assertEquals("สมชาย" to "pass5678", sent.queryParameter("login_name")!!.let(AesEncryption::decrypt) to
            AesEncryption.decrypt(sent.queryParameter("pwd")!!))
    }

    @Test
    fun footballScheduleParsesMatchRulesAndDropsEmptyLeagues() {
        answer(
            """{"IS_SUCCESS":true,
              "ALL_MATCHS":[{"PROGRAM_ID":90001,"PROGRAM_NAME":"A v B","SCORE_TEXT":" 2-1 ","SPORT_TYPE":" ","HAS_STREAM":1}],
              "FEATURED_LEAGUES":[{"CATEGORY_ID":39,"MATCHS":[]},{"CATEGORY_ID":40}],
              "ALL_LEAGUES":[{"CATEGORY_ID":296,"MATCHS":[{"PROGRAM_ID":"x-1","PROGRAM_NAME":"C v D",
                "SPORT_TYPE":"Tennis","VIDEO_LINK":"http://v","VIDEO_EXTERNAL":0}]}],
              "OTHER_SPORTS":[{"CATEGORY_ID":501,"MATCHS":[
                {"PROGRAM_ID":1,"VIDEO_LINK":"http://v","VIDEO_EXTERNAL":1,"F1_INFO_URL":"http://f1"},
                {"PROGRAM_ID":2,"VIDEO_LINK":"http://v","VIDEO_EXTERNAL":1},{"PROGRAM_ID":3,"VIDEO_EXTERNAL":1},
                {"PROGRAM_ID":4,"TV_ID":201}]}]}""",
        )
        val data = api.fetchFootballSchedules()
        val live = data.liveNow.single()
        // The title gets the trimmed score in parentheses, a blank SPORT_TYPE becomes football,
        // and programKey is the program id as text.
        assertEquals(listOf("A v B (2-1)", "football", "90001"), listOf(live.title, live.sportType, live.programKey))
        assertEquals(90001L to true, live.programId to live.hasStream)
        // Featured leagues whose MATCHS is empty or missing are dropped, and this answer gives no
        // formula1 entries.
        assertTrue(data.featuredLeagues.isEmpty() && data.formula1.isEmpty())
        val named = data.leagues.single().matches.single()
        // The sport type is lowercased. A non-numeric PROGRAM_ID stays the key while programId
        // becomes 0. VIDEO_EXTERNAL 0 leaves externalUrl empty, but VIDEO_LINK still counts as a
        // stream.
        assertEquals(listOf("C v D", "tennis", "x-1", ""), listOf(named.title, named.sportType, named.programKey, named.externalUrl))
        assertEquals(0L to true, named.programId to named.hasStream)
        val other = data.otherSports.single().matches
        // externalUrl prefers F1_INFO_URL, then VIDEO_LINK when VIDEO_EXTERNAL is 1. Only the
        // external match without a link has no stream, while TV_ID alone counts as one.
        assertEquals(listOf("http://f1", "http://v", "", ""), other.map { it.externalUrl })
        assertEquals(listOf(true, true, false, true), other.map { it.hasStream })
    }

    @Test
    fun imageUrlsFollowTheirRules() {
        val cmd = "$base/rest/android/android_cmd.php?cmd="
        // Channel names are trimmed, with slashes and backslashes removed, and placed under
        // resources/upload/channels; if nothing is left, the result is an empty string.
        assertEquals("$base/resources/upload/channels/ab.png", api.channelImageUrl(" /a\\b.png "))
        assertEquals("", api.channelImageUrl(" /\\ "))
        // A protocol-relative logo URL gains https. For one image host, either form goes through
        // get_img_remote with the https URL encoded. Other absolute URLs keep their case
        // unchanged, and a leading slash makes a path on base.
        assertEquals("https://cdn.example/x.png", api.scheduleLogoUrl("//cdn.example/x.png"))
        val remote = "${cmd}get_img_remote&url=https%3A%2F%2Fmedia.api-sports.io%2Ft%2F1.png"
        assertEquals(remote, api.scheduleLogoUrl("//media.api-sports.io/t/1.png"))
        assertEquals(remote, api.scheduleLogoUrl("https://media.api-sports.io/t/1.png"))
        assertEquals("HTTP://other.example/x.png", api.scheduleLogoUrl("HTTP://other.example/x.png"))
        assertEquals("$base/logo/a.png", api.scheduleLogoUrl(" /logo/a.png"))
        // A bare name loses its slashes and goes through get_img_schedule, with the space encoded
        // as a plus sign.
        assertEquals("${cmd}get_img_schedule&img_name=team+a.png", api.scheduleLogoUrl("te/am a.png"))
        // Movie image names lose their slashes too and carry a fixed v parameter.
        assertEquals("${cmd}get_img_movie&img_name=px.jpg&v=117", api.movieImageUrl("p/x.jpg"))
    }

    @Test
    fun appInfoFallsBackToDefaultFileAndDownloadUrlAndHttpErrorsThrow() {
        answer("""{"VERSION_NAME":"3.4.0","VERSION_CODE":340,"FILE":"  "}""")
        server.enqueue(MockResponse().setResponseCode(500))
        val info = api.fetchAppUpdateInfo()
        // FILE made only of spaces falls back to the default file name, and the missing app name
        // and download URL take defaults, the URL built on base.
        assertEquals(listOf("88HD", "3.4.0", "88-HD.apk", "$base/app_download.php"),
            listOf(info.appName, info.versionName, info.fileName, info.downloadUrl))
        assertEquals(340, info.versionCode)
        // A 500 status is thrown as an ApiException with the message HTTP 500 and is never parsed.
        assertEquals("HTTP 500", failure { api.fetchAppUpdateInfo() })
    }

    @Test
    fun initDataCacheRoundTripsAndIgnoresMissingOrCorruptJson() {
        // Before anything is saved, load returns null.
        assertNull(InitDataCache.load(app))
        val data = InitData(listOf(ChannelGroup(2, "กีฬา", listOf(ChannelItem(201, "ช่อง", "l.png", true)))),
            listOf(MovieCategory(13, "การ์ตูน", 4)))
        InitDataCache.save(app, data)
        assertEquals(data, InitDataCache.load(app))
        // Writes cut-off JSON straight into the cache's preference key; load returns null for it
        // rather than throwing.
        app.getSharedPreferences("hd88_init_cache", 0).edit().putString("init_json", "{\"channelGroups\":[").commit()
        assertNull(InitDataCache.load(app))
    }
}
