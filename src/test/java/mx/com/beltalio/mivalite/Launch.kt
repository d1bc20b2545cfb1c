package mx.com.beltalio.mivalite

import android.os.Looper
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import mx.com.beltalio.mivalite.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The start (not a test): runs MainActivity in its host and prints the first screen. */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        // Frames come with the clock, as on a phone: the calculator asks for a layout in every frame
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        println("Tab: ${tabs.getTabAt(tabs.selectedTabPosition)!!.text}")
        println("Calculator shown: ${activity.fragmentCalculator!!.isVisible}")
        for (id in listOf(R.id.txvCantidad, R.id.edtCantidad, R.id.txvIVA, R.id.edtIVA, R.id.txvTotal, R.id.edtTotal))
            activity.findViewById<TextView>(id).let { println("${it.resources.getResourceEntryName(id)}: ${it.text}") }
    }
}
