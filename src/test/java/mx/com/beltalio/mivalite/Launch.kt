package mx.com.beltalio.mivalite

import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start (not a test): runs MainActivity in its host and prints the first screen. */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        val activity = startApp()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        println("Tab: ${tabs.getTabAt(tabs.selectedTabPosition)!!.text}")
        println("Calculator shown: ${activity.fragmentCalculator!!.isVisible}")
        for (id in listOf(R.id.txvCantidad, R.id.edtCantidad, R.id.txvIVA, R.id.edtIVA, R.id.txvTotal, R.id.edtTotal))
            println("${activity.resources.getResourceEntryName(id)}: ${activity.text(id)}")
    }
}
