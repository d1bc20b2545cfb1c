package mx.com.beltalio.mivalite

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import mx.com.beltalio.mivalite.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Starts MainActivity as the launcher does. Frames come as the clock moves on, as on a phone:
 * the calculator asks for a layout in every frame, which instant frames would repeat without end.
 */
fun startApp(): MainActivity = launchApp().get()

/** The started MainActivity's controller, for a test that takes it through later lifecycle steps. */
fun launchApp(): ActivityController<MainActivity> {
    ShadowChoreographer.setPaused(true)
    return Robolectric.buildActivity(MainActivity::class.java).setup().also { frames() }
}

fun frames(count: Int = 10) = repeat(count) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

fun MainActivity.click(vararg ids: Int) {
    ids.forEach { findViewById<View>(it).performClick() }
    frames(1)
}

fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun MainActivity.selectTab(position: Int) {
    findViewById<TabLayout>(R.id.tabs).getTabAt(position)!!.select()
    frames()
}
