/*
 * Covers the update flow: the prompt at start and on the main screen, and the manual check from a
 * long press on the account button. It also covers UpdateActivity asking for install permission,
 * downloading and starting the installer, a failed download that offers a retry which can then be
 * cancelled, and the version-code comparison. dialog and dialogTexts read the latest dialog that
 * Robolectric recorded. nextDialog counts the dialogs shown before its action, so only a new
 * dialog ends its wait. The backend's version and the hd88.baseUrl property decide whether an
 * update is offered or the check fails.
 */
package com.hd88.app

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.hd88.app.api.ApiClient
import com.hd88.app.model.AppUpdateInfo
import com.hd88.app.update.AppUpdateManager
import com.hd88.stubs.StartApp
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class UpdateTest : AppHarness() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun dialogTexts() = StartApp.texts(dialog.window!!.decorView)

    /** Runs [action] on [screen] and waits for the next dialog it shows. */
    private fun nextDialog(screen: Activity, action: () -> Unit): List<String> {
        val shown = ShadowDialog.getShownDialogs().size
        action()
        await<Activity>(screen) { ShadowDialog.getShownDialogs().size > shown }
        return dialogTexts()
    }

    @Test
    fun startPromptsForNewerVersionBeforeMain() {
        // The first dialog must belong to SplashActivity, so the prompt appears before main; its
        // negative button carries on to main.
        val splash = await<Activity>(StartApp.launch()) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(splash is SplashActivity)
        assertTrue(app.getString(R.string.update_now) in dialogTexts())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        await<MainActivity>(splash) { it is MainActivity }

        // A second launch prompts again, and the positive button opens UpdateActivity, labelled
        // with the versions 3.3.2 and 3.4.0.
        val again = await<Activity>(StartApp.launch()) { dialog.isShowing }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val update = await<UpdateActivity>(again) { it is UpdateActivity }
        assertEquals(app.getString(R.string.update_version_label, "3.3.2", "3.4.0"),
            update.findViewById<TextView>(R.id.txtVersion)!!.text.toString())
    }

    @Test
    fun mainScreenPromptsOncePerRun() {
        // Init data is fetched directly because main is built under its controller without the
        // splash screen.
        AppData.initData = ApiClient.get(app).fetchInit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        await<MainActivity>(main.get()) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(app.getString(R.string.update_now) in dialogTexts())
        // A pause and a resume must not prompt again; 30 idle rounds give a second check time to
        // show, and exactly one dialog is counted.
        main.pause().resume()
        repeat(30) { StartApp.idle() }
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun longPressOnAccountChecksForUpdateManually() {
        val main = openMain()
        val account = main.findViewById<Button>(R.id.btnAccount)!!
        // Each call long-clicks and returns the new dialog's texts: up to date at first,
        // update_now once the backend offers 3.4.0, and error_load once the server cannot be
        // reached.
        val check = { nextDialog(main) { account.performLongClick() } }
        assertTrue(app.getString(R.string.update_uptodate_title) in check())
        backend.setAppVersion("3.4.0", 340)
        assertTrue(app.getString(R.string.update_now) in check())
        System.setProperty("hd88.baseUrl", "http://127.0.0.1:1")
        assertTrue(app.getString(R.string.error_load) in check())
    }

    @Test
    fun updateScreenGetsInstallPermissionDownloadsAndStartsInstaller() {
        val info = ApiClient.get(app).fetchAppUpdateInfo()
        val update = StartApp.start(UpdateActivity.intent(app, info))
        assertTrue(app.getString(R.string.update_install_permission_title) in dialogTexts())
        // Install permission is granted before the settings screen's result is delivered, so it is
        // already true by the time that result comes back.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StartApp.idle()
        val settings = shadowOf(update).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        shadowOf(update).receiveResult(settings, Activity.RESULT_OK, null)

        // Idles up to 400 rounds until an activity is started; firstNotNullOf throws and fails the
        // test if no installer intent ever appears.
        val install = (1..400).firstNotNullOf { StartApp.idle(); shadowOf(update).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK reaches the installer through a content URI from the app's FileProvider
        // authority, not as a file path.
        assertEquals("content" to "com.hd88.app.fileprovider", install.data!!.scheme to install.data!!.authority)
        assertEquals(100, update.findViewById<ProgressBar>(R.id.progressBar)!!.progress)
        // The downloaded file must be byte-for-byte the same as the copy in stubs.
        assertArrayEquals(File("stubs/88-HD.apk").readBytes(), AppUpdateManager.apkFile(app, "88-HD.apk").readBytes())
    }

    @Test
    fun failedDownloadOffersRetry() {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // The download fails, and the retried one gets no answer, so it is still running while the
        // screen is checked.
        val files = MockWebServer()
        files.enqueue(MockResponse().setResponseCode(404))
        files.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        // Only the download URL is replaced, so the APK request goes to the second server while
        // the rest of the update info stays the backend's.
        val info = ApiClient.get(app).fetchAppUpdateInfo().copy(downloadUrl = files.url("/88-HD.apk").toString())
        val update = StartApp.start(UpdateActivity.intent(app, info))
        val title = update.findViewById<TextView>(R.id.txtTitle)!!
        await<UpdateActivity>(update) { title.text == app.getString(R.string.update_failed) }
        val retry = update.findViewById<Button>(R.id.btnCancel)!!
        assertEquals(app.getString(R.string.retry), retry.text.toString())
        // A failed download leaves no file under the name given in the info.
        assertFalse(AppUpdateManager.apkFile(app, info.fileName).exists())
        retry.performClick()
        assertEquals(app.getString(R.string.update_connecting), update.findViewById<TextView>(R.id.txtProgress)!!.text.toString())
        assertFalse(update.isFinishing)
        // While the new download runs, the button cancels it rather than starting another.
        assertEquals(app.getString(R.string.cancel), retry.text.toString())
        retry.performClick()
        assertTrue(update.isFinishing)
        // Shutting the server down ends the connection that was left without an answer.
        files.shutdown()
    }

    @Test
    fun onlyAHigherVersionCodeIsAnUpdate() {
        val info = AppUpdateInfo("88HD", "3.3.3", 333, "88-HD.apk", backend.baseUrl)
        assertTrue(AppUpdateManager.hasUpdate(app, info))
        // Only the version code changes between the two calls, so it alone decides the result: 333
        // is an update and 332 is not.
        assertFalse(AppUpdateManager.hasUpdate(app, info.copy(versionCode = 332)))
    }
}
