/*
 * Validates the entered credentials, then logs in on a background coroutine, sending the device
 * maker, model and Android version with them. Known failure codes get fixed messages. On success
 * it fetches init data, stores it in AppData with offline mode off, and finishes with RESULT_OK.
 * The finally block hides the spinner and re-enables the button whatever the outcome.
 */
package com.hd88.app

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.hd88.app.api.ApiClient
import com.hd88.app.databinding.ActivityLoginBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    /**
     * Lazy, so the client is obtained on the first login attempt rather than during construction.
     */
    private val api by lazy { ApiClient.get(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnLogin.setOnClickListener { doLogin() }
    }

    private fun doLogin() {
        // The username is trimmed but the password is not, so surrounding spaces stay part of the
        // password.
        val user = binding.edtUsername.text?.toString()?.trim().orEmpty()
        val pass = binding.edtPassword.text?.toString().orEmpty()
        if (user.isEmpty() || pass.isEmpty()) {
            binding.txtError.text = getString(R.string.login_required_fields)
            binding.txtError.visibility = View.VISIBLE
            return
        }

        binding.progress.visibility = View.VISIBLE
        // Disabling the button stops a second request from launching while one is in flight.
        binding.btnLogin.isEnabled = false
        binding.txtError.visibility = View.GONE

        val device = Build.MANUFACTURER + " " + Build.MODEL
        val osVer = "Android ${Build.VERSION.RELEASE}"

        lifecycleScope.launch {
            try {
                val loginResult = withContext(Dispatchers.IO) { api.login(user, pass, device, osVer) }
                if (!loginResult.success) {
                    binding.txtError.text = when (loginResult.code) {
                        1 -> "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง"
                        10 -> "มีอุปกรณ์อื่น login อยู่แล้ว"
                        else -> loginResult.message ?: "Login ไม่สำเร็จ (${loginResult.code})"
                    }
                    binding.txtError.visibility = View.VISIBLE
                    return@launch
                }
                // Load init data after a successful login
                val init = withContext(Dispatchers.IO) { api.fetchInit() }
                AppData.initData = init
                AppData.isOfflineMode = false
                setResult(RESULT_OK)
                finish()
            } catch (e: Exception) {
                binding.txtError.text = getString(R.string.error_network)
                binding.txtError.visibility = View.VISIBLE
            } finally {
                binding.progress.visibility = View.GONE
                binding.btnLogin.isEnabled = true
            }
        }
    }
}
