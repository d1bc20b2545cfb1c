/*
 * Checks, through a running MainActivity, the rules behind the jobs. These cover how keys build a
 * number, key text size on a dense screen and a single sizing listener across a restart. They also
 * cover the minus sign of negative amounts, the limits of the IVA rate and of its field, the
 * overlay and paging lock while the rate is edited, and the web fallback of store links. Helpers
 * reach the SettingsFragment inside the container and build touch events.
 */
package mx.com.beltalio.mivalite

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import mx.com.beltalio.mivalite.calculatorLogic.TypeOperation
import mx.com.beltalio.mivalite.main.MainActivity
import mx.com.beltalio.mivalite.utils.getFromDefaultSharedPreferences
import mx.com.beltalio.mivalite.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowDialog

/** The rules that the jobs rest on, through the running app. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /**
     * The one SettingsFragment among the container's child fragments. single fails if there is
     * none or more than one.
     */
    private fun MainActivity.settings() =
        fragmentSettingsAboutContainer!!.childFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()

    /**
     * A fresh ACTION_DOWN at (10, 10) for each use, because VerticalViewPager rewrites an event's
     * location in place.
     */
    private fun down() = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0)

    @Test
    fun keysTakeOnePointAndTwoDecimals() {
        val app = startApp()
        // Keys typed: point, 5, point, 6, 7.
        app.click(R.id.btnPunto, R.id.btn5, R.id.btnPunto, R.id.btn6, R.id.btn7)
        // The second point is dropped and so is a third decimal digit, which leaves ".56".
        assertEquals(".56", app.fragmentCalculator!!.calculatorCore.numeroActual)
        assertEquals("$0.56", app.text(R.id.edtCantidad))
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun keyTextTakesTheDimensionAsItIsOnADenseScreen() {
        val app = startApp()
        // At xxhdpi the key's pixel size equals the dimension's pixel value, so no extra density
        // scaling is applied.
        assertEquals(app.resources.getDimension(R.dimen.buttonTextSize), app.findViewById<Button>(R.id.btn7).textSize, 0f)
    }

    @Test
    fun keysKeepOneSizingListenerWhenTheAppComesBack() {
        val controller = launchApp()
        // Counts the pre-draw listeners by reading the observer's private list through reflection.
        fun listeners() = controller.get().fragmentCalculator!!.requireView().viewTreeObserver
            .let { ReflectionHelpers.callInstanceMethod<Int>(ReflectionHelpers.getField(it, "mOnPreDrawListeners"), "size") }
        val before = listeners()
        // A full pause, stop and restart must not register another sizing listener.
        controller.pause().stop().restart().start().resume()
        frames()
        assertEquals(before, listeners())
    }

    @Test
    fun negativeResultsPutTheMinusBeforeTheSign() {
        val app = startApp()
        val presenter = app.fragmentCalculator!!.calculatorPresenter
        app.click(R.id.btn5)
        presenter.processOperation(TypeOperation.SUBSTRACTION)
        app.click(R.id.btn8)
        presenter.processOperation(TypeOperation.SUM)
        // 5 − 8 = −3, so IVA is −0.48 and the total −3.48, each with the minus ahead of the dollar
        // sign.
        assertEquals(listOf("-$3.00", "-$0.48", "-$3.48"), listOf(R.id.edtCantidad, R.id.edtIVA, R.id.edtTotal).map { app.text(it) })
    }

    @Test
    fun ivaRateMustBeAbove0AndUpTo100() {
        val app = startApp()
        app.selectTab(2)
        val presenter = app.settings().settingsPresenter
        assertEquals(listOf(false, false, false, false, true, true),
            listOf("", "abc", "0", "100.5", "100", "0.5").map { presenter.validateIva(it) })
        assertFalse(presenter.setSPIVA("101"))
        // A rejected rate leaves nothing stored.
        assertNull(getFromDefaultSharedPreferences(app, "IVA", null))
        assertTrue(presenter.setSPIVA("0.5"))
        // 0.5% is stored as 0.5 ÷ 100 = 0.005 and read back as the percent "0.5".
        assertEquals("0.005", getFromDefaultSharedPreferences(app, "IVA", null))
        assertEquals("0.5", presenter.getSPIVA())
    }

    @Test
    fun ivaFieldKeepsOneDecimalAndNoMoreThan100() {
        val app = startApp()
        app.selectTab(2)
        val field = app.findViewById<EditText>(R.id.edtIvaConfig)
        val typed = listOf("16.55", "0", ".", "101", "1000", "100.5")
        // The field keeps one decimal, refuses a bare 0 or point, cuts "101" to "10" and "1000" to
        // "100", and keeps "100." from "100.5".
        assertEquals(listOf("16.5", "", "", "10", "100", "100."), typed.map { field.setText(it); field.text.toString() })
    }

    @Test
    fun editingTheRateShowsTheOverlayAndStopsPagingUntilTheKeyboardCloses() {
        val app = startApp()
        app.selectTab(2)
        val settings = app.settings()
        val pager = app.fragmentSettingsAboutContainer!!.viewPager
        // Touching the field shows both overlay views and turns paging off, so the pager ignores
        // touches.
        settings.edtIvaConfig.dispatchTouchEvent(down())
        assertEquals(View.VISIBLE, settings.frameOverlay.visibility)
        assertEquals(View.VISIBLE, settings.viewOverlay.visibility)
        assertFalse(pager.onTouchEvent(down()))

        settings.edtIvaConfig.setText("50")
        // Closing the keyboard hides the overlay, drops the unsaved "50" in favour of the stored
        // 16.0 and turns paging back on.
        settings.settingsPresenter.onVisibilityChanged(false)
        assertEquals(View.GONE, settings.frameOverlay.visibility)
        assertEquals("16.0", settings.edtIvaConfig.text.toString())
        assertTrue(pager.onTouchEvent(down()))
    }

    @Test
    fun storeLinksFallBackToTheWebPage() {
        val app = startApp()
        val web = "https://play.google.com/store/apps/details?id=mx.com.beltalio.miva"
        // With activity checks on, only intents that resolve can start, and only the web page is
        // given a handler, so store links must fall back to it.
        shadowOf(app.application).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        app.selectTab(2)
        app.click(R.id.txvPROHere)
        assertEquals(web, shadowOf(app).nextStartedActivity.dataString)

        app.click(R.id.swCalculatorMode)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txvClick).performClick()
        // This start is read from the application's shadow rather than the activity's.
        assertEquals(web, shadowOf(app.application).nextStartedActivity.dataString)
    }
}
