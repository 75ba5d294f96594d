/*
 * Shows a screen that downloads an app update package and hands it to the installer. The
 * companion's intent function puts the update info into the launch intent, and onCreate reads it
 * back, shows the version labels and checks the install permission. If the permission is missing,
 * a dialog opens the system settings through installPermissionLauncher, and the result of that
 * either starts the download or shows a dialog that closes the screen. startDownload runs the
 * download in lifecycleScope and keeps its Job in downloadJob so Cancel can stop it, shows
 * progress, and then calls installApk; on failure the button becomes Retry.
 */
package com.hd88.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.hd88.app.databinding.ActivityUpdateBinding
import com.hd88.app.model.AppUpdateInfo
import com.hd88.app.ui.DialogHelper
import com.hd88.app.update.AppUpdateManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Модальное окно скачивания и установки обновления.
 */
class UpdateActivity : AppCompatActivity() {

    private lateinit var binding: ActivityUpdateBinding
    private lateinit var updateInfo: AppUpdateInfo
    /**
     * Holds the most recent download coroutine; each startDownload call replaces it, and
     * cancelListener cancels whichever one is current.
     */
    private var downloadJob: Job? = null

    /** What Cancel does, at first and after Retry: stops the download and closes the screen. */
    private val cancelListener = View.OnClickListener {
        downloadJob?.cancel()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Registered as a field initializer because Activity Result launchers must be registered
     * before the activity reaches STARTED.
     */
    private val installPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The result code is ignored; the permission is checked again after the user comes
            // back from the settings screen.
            if (AppUpdateManager.canInstallPackages(this)) {
                startDownload()
            } else {
                showInstallPermissionRequired()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // API 33 and above use the typed overload; older versions fall back to the deprecated
        // untyped call.
        val info = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(EXTRA_UPDATE_INFO, AppUpdateInfo::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_UPDATE_INFO)
        }

        // A missing extra closes the screen before the lateinit updateInfo is ever read.
        if (info == null) {
            finish()
            return
        }
        updateInfo = info

        binding.txtVersion.text = getString(
            R.string.update_version_label,
            AppUpdateManager.localVersionName(this),
            updateInfo.versionName
        )

        binding.btnCancel.setOnClickListener(cancelListener)

        ensureInstallPermissionAndDownload()
    }

    private fun ensureInstallPermissionAndDownload() {
        if (AppUpdateManager.canInstallPackages(this)) {
            startDownload()
            return
        }
        // The dialog cannot be dismissed, so the user must either open settings or cancel, and
        // cancelling finishes the activity.
        DialogHelper.alert(this)
            .setTitle(R.string.update_install_permission_title)
            .setMessage(R.string.update_install_permission_message)
            .setPositiveButton(R.string.update_open_settings) { _, _ ->
                installPermissionLauncher.launch(AppUpdateManager.installPermissionIntent(this))
            }
            .setNegativeButton(R.string.cancel) { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    private fun showInstallPermissionRequired() {
        DialogHelper.alert(this)
            .setTitle(R.string.update_install_permission_title)
            .setMessage(R.string.update_install_permission_required)
            .setPositiveButton(R.string.ok) { _, _ -> finish() }
            .show()
    }

    private fun startDownload() {
        binding.progressBar.isIndeterminate = true
        binding.txtProgress.text = getString(R.string.update_connecting)

        val file = AppUpdateManager.apkFile(this, updateInfo.fileName)
        // lifecycleScope cancels this job when the activity is destroyed.
        downloadJob = lifecycleScope.launch {
            try {
                AppUpdateManager.downloadApk(updateInfo.downloadUrl, file) { read, total ->
                    if (total > 0) {
                        binding.progressBar.isIndeterminate = false
                        binding.progressBar.max = 100
                        // The multiplication is done in Long before toInt, so large sizes are not
                        // truncated before the division.
                        binding.progressBar.progress = (read * 100 / total).toInt()
                        binding.txtProgress.text = getString(
                            R.string.update_progress,
                            formatSize(read),
                            formatSize(total)
                        )
                    } else {
                        binding.txtProgress.text = getString(
                            R.string.update_progress_unknown,
                            formatSize(read)
                        )
                    }
                }
                binding.txtTitle.text = getString(R.string.update_ready_install)
                binding.txtProgress.text = getString(R.string.update_tap_install)
                binding.progressBar.progress = 100
                // Once the download has finished, the button is hidden so the file can no longer
                // be cancelled.
                binding.btnCancel.visibility = View.GONE
                AppUpdateManager.installApk(this@UpdateActivity, file)
            } catch (e: CancellationException) {
                finish()
            } catch (e: Exception) {
                binding.progressBar.isIndeterminate = false
                binding.txtTitle.text = getString(R.string.update_failed)
                // Falls back to a generic network message when the exception has no message.
                binding.txtProgress.text = e.message ?: getString(R.string.error_network)
                binding.btnCancel.text = getString(R.string.retry)
                binding.btnCancel.visibility = View.VISIBLE
                // On failure the Cancel button becomes Retry and starts a new download with the
                // same file and URL; while that download runs, the button is Cancel again.
                binding.btnCancel.setOnClickListener {
                    binding.btnCancel.text = getString(R.string.cancel)
                    binding.btnCancel.setOnClickListener(cancelListener)
                    startDownload()
                }
            }
        }
    }

    /**
     * Uses 1024-based units with one decimal, for example 1536 becomes "1.5 KB" and 3145728
     * becomes "3.0 MB"; String.format uses the default locale, so the decimal separator can vary.
     */
    private fun formatSize(bytes: Long): String = when {
        bytes < 1024 -> "$bytes B"
        bytes < 1024 * 1024 -> String.format("%.1f KB", bytes / 1024.0)
        else -> String.format("%.1f MB", bytes / (1024.0 * 1024.0))
    }

    companion object {
        private const val EXTRA_UPDATE_INFO = "update_info"

        /**
         * The extra key is the same one onCreate reads, so only intents built here carry the
         * update info the screen needs.
         */
        fun intent(context: Context, updateInfo: AppUpdateInfo): Intent =
            Intent(context, UpdateActivity::class.java)
                .putExtra(EXTRA_UPDATE_INFO, updateInfo)
    }
}
