/*
 * Opens LoginActivity from the account button and checks the error shown for empty fields, for a
 * wrong password and for an account already signed in on another device, then a successful
 * sign-in. It also checks that tapping the account button while signed in logs out and restarts at
 * the splash screen. submit clears the error text before it fills in the form and clicks, so its
 * wait ends either on a new error or when the activity finishes after success; an empty return
 * means the login succeeded.
 */
package com.hd88.app

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.hd88.app.api.ApiClient
import com.hd88.stubs.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class LoginTest : AppHarness() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun LoginActivity.submit(user: String, pass: String): String {
        val error = findViewById<TextView>(R.id.txtError)!!
        error.text = ""
        findViewById<EditText>(R.id.edtUsername)!!.setText(user)
        findViewById<EditText>(R.id.edtPassword)!!.setText(pass)
        findViewById<Button>(R.id.btnLogin)!!.performClick()
        await<LoginActivity>(this) { error.text.isNotEmpty() || isFinishing }
        return error.text.toString()
    }

    @Test
    fun loginShowsFailuresThenSignsInAndNamesTheUser() {
        val main = openMain()
        val account = main.findViewById<Button>(R.id.btnAccount)!!
        account.performClick()
        val login = await<LoginActivity>(main) { it is LoginActivity }

        assertEquals(app.getString(R.string.login_required_fields), login.submit("demo", ""))
        assertEquals("ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง", login.submit("demo", "wrong"))
        // A separate ApiClient keeps its own session and acts as a second device; its login blocks
        // the activity's attempt until logoutRemote ends that session.
        val other = ApiClient(app)
        assertTrue(other.login("demo", "demo1234", "other device", "Android 14").success)
        assertEquals("มีอุปกรณ์อื่น login อยู่แล้ว", login.submit("demo", "demo1234"))
        other.logoutRemote()

        // A successful login must replace the shared init data, so the check compares by identity
        // rather than by equality.
        val before = AppData.initData
        assertEquals("", login.submit("demo", "demo1234"))
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertNotSame(before, AppData.initData)
        // The account button shows the signed-in name once main has been resumed again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main)
        assertEquals("demo", account.text.toString())
    }

    @Test
    fun logoutEndsTheServerSessionAndRestartsAtSplash() {
        val api = ApiClient.get(app)
        assertTrue(api.login("demo", "demo1234", "this device", "Android 14").success)
        val main = openMain()
        assertTrue(api.isLoggedIn)

        main.findViewById<Button>(R.id.btnAccount)!!.performClick()
        // When the user is signed in, the account button logs out. Another device's login
        // succeeding straight afterwards shows the server session ended as well as the local flag.
        assertFalse(api.isLoggedIn)
        assertTrue(ApiClient(app).login("demo", "demo1234", "other device", "Android 14").success)
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
