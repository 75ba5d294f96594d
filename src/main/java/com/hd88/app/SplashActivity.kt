/*
 * Handles app startup. It fetches init data and update info in parallel, stores the init result in
 * AppData, and then either prompts for an update or opens MainActivity. If the init fetch fails,
 * it falls back to init data cached on disk. The companion's two process-wide flags are shared by
 * loadData, promptUpdate, openMainWithCacheOrError and checkUpdateAuto, so an update check done or
 * declined at startup is not repeated on later screens. checkUpdateManual ignores those flags and
 * shows a dialog on every outcome.
 */
package com.hd88.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.hd88.app.api.ApiClient
import com.hd88.app.data.InitDataCache
import com.hd88.app.databinding.ActivitySplashBinding
import com.hd88.app.model.AppUpdateInfo
import com.hd88.app.model.InitData
import com.hd88.app.ui.DialogHelper
import com.hd88.app.ui.UiHelper
import com.hd88.app.update.AppUpdateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Khởi động: tải dữ liệu init song song với thông tin cập nhật.
 * Có update → hỏi ngay, mở UpdateActivity + đóng splash.
 * Không update → vào MainActivity. Lỗi mạng → dùng cache init (nếu có) + mở app.
 */
class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding
    /**
     * Built on first access, which happens inside loadData's coroutine, after the activity is
     * attached to its context.
     */
    private val api by lazy { ApiClient.get(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Retry reruns all of loadData: the cache read and both requests.
        binding.btnRetry.setOnClickListener { loadData() }

        UiHelper.fadeIn(binding.splashContent)
        loadData()
    }

    private fun loadData() {
        // Resets the screen so that a retry after showError hides the button and shows progress
        // again.
        binding.btnRetry.visibility = View.GONE
        binding.progress.visibility = View.VISIBLE
        binding.txtStatus.setText(R.string.loading)
        lifecycleScope.launch {
            // The cache is read before the network attempt, even when the network later succeeds,
            // so that the catch branch has it ready. Reading on IO keeps disk access off the main
            // thread.
            val cachedInit = withContext(Dispatchers.IO) { InitDataCache.load(this@SplashActivity) }
            try {
                // The requests run in their own scope: a failed one is thrown from it to the
                // catch below instead of also failing this coroutine.
                coroutineScope {
                    val initDeferred = async(Dispatchers.IO) { api.fetchInitQuick() }
                    val updateDeferred = async(Dispatchers.IO) {
                        // A failed update check becomes null, so it never forces offline mode;
                        // only an init failure does.
                        try { api.fetchAppUpdateInfo() } catch (_: Exception) { null }
                    }
                    // Init is awaited first; if it throws, control goes to the catch below and the
                    // update result is not used.
                    val initData = initDeferred.await()
                    val update = updateDeferred.await()

                    // AppData is filled before either branch, so MainActivity sees online data
                    // even when the user answers "later" in the update dialog.
                    AppData.initData = initData
                    AppData.isOfflineMode = false

                    if (update != null && AppUpdateManager.hasUpdate(this@SplashActivity, update)) {
                        // Marked before prompting so that checkUpdateAuto on the next screen does
                        // not fetch again.
                        updateCheckedThisSession = true
                        promptUpdate(update)
                        // Leaves without opening MainActivity; the dialog buttons decide the next
                        // screen.
                        return@coroutineScope
                    }
                    updateCheckedThisSession = true
                    openMain()
                }
            } catch (_: Exception) {
                openMainWithCacheOrError(cachedInit)
            }
        }
    }

    private fun openMainWithCacheOrError(cached: InitData?) {
        // With no cache, such as on a first launch, the user stays on the splash screen with the
        // retry button.
        if (cached != null) {
            AppData.initData = cached
            AppData.isOfflineMode = true
            // An offline start still counts as checked, so checkUpdateAuto will not try again in
            // this process, although no update info was fetched.
            updateCheckedThisSession = true
            openMain()
        } else showError(getString(R.string.error_network_first_launch))
    }

    private fun promptUpdate(update: AppUpdateInfo) {
        // Only progress is hidden; the loading text stays behind the dialog, which cannot be
        // cancelled.
        binding.progress.visibility = View.GONE
        DialogHelper.alert(this)
            .setTitle(R.string.update_available_title)
            .setMessage(getString(R.string.update_available_message, update.versionName))
            .setPositiveButton(R.string.update_now) { _, _ ->
                startActivity(UpdateActivity.intent(this, update))
                // Finishing means Back does not return to the splash screen; MainActivity is not
                // opened on this path.
                finish()
            }
            .setNegativeButton(R.string.update_later) { _, _ ->
                updateDeclinedThisSession = true
                openMain()
            }
            .setCancelable(false)
            .show()
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun showError(msg: String) {
        binding.progress.visibility = View.GONE
        binding.txtStatus.text = msg
        binding.btnRetry.visibility = View.VISIBLE
    }

    companion object {
        /**
         * These are companion fields, so they last until the process ends and are not persisted;
         * each "session" is one process lifetime.
         */
        private var updateCheckedThisSession = false
        private var updateDeclinedThisSession = false

        fun checkUpdateAuto(activity: AppCompatActivity) {
            // The checked flag is set before the request, so a second call while the fetch is in
            // flight starts no duplicate. A failed fetch also leaves it set, so there is no retry
            // in this process.
            if (updateCheckedThisSession || updateDeclinedThisSession) return
            updateCheckedThisSession = true
            val api = ApiClient.get(activity)
            activity.lifecycleScope.launch {
                try {
                    val update = withContext(Dispatchers.IO) { api.fetchAppUpdateInfo() }
                    if (AppUpdateManager.hasUpdate(activity, update)) {
                        // Unlike the startup prompt, this dialog can be cancelled. Dismissing it
                        // sets no declined flag, but the checked flag already stops another
                        // prompt. The positive button does not finish the calling activity.
                        DialogHelper.alert(activity)
                            .setTitle(R.string.update_available_title)
                            .setMessage(activity.getString(R.string.update_available_message, update.versionName))
                            .setPositiveButton(R.string.update_now) { _, _ ->
                                activity.startActivity(UpdateActivity.intent(activity, update))
                            }
                            .setNegativeButton(R.string.update_later) { _, _ ->
                                updateDeclinedThisSession = true
                            }
                            .show()
                    }
                } catch (_: Exception) { /* silent */ }
            }
        }

        /**
         * Neither reads nor writes the session flags, so it still works after the user has
         * declined at startup.
         */
        fun checkUpdateManual(activity: AppCompatActivity, onComplete: (() -> Unit)? = null) {
            val api = ApiClient.get(activity)
            activity.lifecycleScope.launch {
                try {
                    val update = withContext(Dispatchers.IO) { api.fetchAppUpdateInfo() }
                    if (AppUpdateManager.hasUpdate(activity, update)) {
                        DialogHelper.alert(activity)
                            .setTitle(R.string.update_available_title)
                            .setMessage(activity.getString(R.string.update_available_message, update.versionName))
                            .setPositiveButton(R.string.update_now) { _, _ ->
                                activity.startActivity(UpdateActivity.intent(activity, update))
                            }
                            .setNegativeButton(R.string.update_later, null)
                            .show()
                    } else {
                        DialogHelper.alert(activity)
                            .setTitle(R.string.update_uptodate_title)
                            .setMessage(
                                activity.getString(
                                    R.string.update_uptodate_message,
                                    AppUpdateManager.localVersionName(activity)
                                )
                            )
                            .setPositiveButton(R.string.ok, null)
                            .show()
                    }
                } catch (_: Exception) {
                    DialogHelper.alert(activity)
                        .setTitle(R.string.error_load)
                        .setMessage(R.string.error_network)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                } finally {
                    // Runs on every path, including errors and cancellation. It runs right after
                    // show() returns, not when the dialog is dismissed.
                    onComplete?.invoke()
                }
            }
        }
    }
}
