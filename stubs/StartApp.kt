// The start command's host (stands in for the device): starts the backend stand-in, points the app at it
// with hd88.baseUrl, launches the manifest's launcher activity under Robolectric (the Application first),
// follows the activities it starts until the main screen shows, saves target/main-screen.png and prints
// the texts on the screen. Run it with: mvn -B -q test -Dtest=StartApp
package com.hd88.stubs

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.hd88.app.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        BackendStub().start().use { backend ->
            System.setProperty("hd88.baseUrl", backend.baseUrl)
            val main = follow(launch()) {
                // The stand-in offers a newer version: answer the prompt with "later", as a user may.
                (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { d -> d.isShowing }?.let { d ->
                    println("Update prompt: ${texts(d.window!!.decorView)}; answered: later")
                    d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
                }
                it is MainActivity
            }
            repeat(20) { idle() }
            val root = main.window.decorView
            root.measure(exactly(1080), exactly(2160))
            root.layout(0, 0, 1080, 2160)
            val bitmap = Bitmap.createBitmap(1080, 2160, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen ${main.javaClass.simpleName} saved to target/main-screen.png; its texts:")
            texts(root).forEach { println("  $it") }
        }
    }

    companion object {
        /** Starts the activity that the manifest declares as the launcher. */
        fun launch(): Activity {
            val app = RuntimeEnvironment.getApplication()
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            return start(intent)
        }

        @Suppress("UNCHECKED_CAST")
        fun start(intent: android.content.Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
                .setup().get()

        /** Runs the main looper, starting each activity that the current one starts, until [done]. */
        fun follow(first: Activity, done: (Activity) -> Boolean): Activity {
            var activity = first
            repeat(400) {
                idle()
                val next = shadowOf(activity).nextStartedActivity
                // A device would start each activity as soon as it is started and would also
                // resolve implicit intents. Here an intent is launched only when this loop polls,
                // and one without an explicit component is skipped.
                if (next?.component != null) activity = start(next)
                if (done(activity)) return activity
            }
            error("gave up waiting; last screen ${activity.javaClass.simpleName}")
        }

        /** Lets background work (network on Dispatchers.IO) post its results, then runs them. */
        fun idle() {
            Thread.sleep(10)
            // A device's main looper runs on its own. Here, work posted to the main looper runs
            // only when this is called, so anything posted after the last call stays queued.
            shadowOf(Looper.getMainLooper()).idle()
        }

        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)
    }
}
