/*
 * Drives the app end to end under Robolectric, one test per job: launch styling, adding and
 * removing IVA, clearing, copying results, a rate set in settings, switches that open dialogs, the
 * theme grid, the about pages and their links, ads, chained operations and fragment swaps. Each
 * test starts a fresh MainActivity with startApp. It acts through clicks or tab selection, each of
 * which lets frames pass. It then reads field text or the shadows of the clipboard, toasts,
 * dialogs and started activities. Amounts are compared as the formatted strings the three result
 * fields show.
 */
package mx.com.beltalio.mivalite

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spanned
import android.text.TextPaint
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayout
import mx.com.beltalio.miva.Utils.FragmentUtils
import mx.com.beltalio.mivalite.calculatorLogic.TypeOperation
import mx.com.beltalio.mivalite.main.MainActivity
import mx.com.beltalio.mivalite.utils.getFromDefaultSharedPreferences
import mx.com.beltalio.mivalite.utils.CustomTypefaceSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** One test for each job of the app, through MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {

    /**
     * The three result fields in the order amount, IVA, total, which every amount assertion below
     * follows.
     */
    private fun MainActivity.amounts() = listOf(text(R.id.edtCantidad), text(R.id.edtIVA), text(R.id.edtTotal))

    /**
     * URI of the next activity started from this activity, or null if there is none. Each call
     * consumes one recorded start.
     */
    private fun MainActivity.nextStartedUri() = shadowOf(this).nextStartedActivity?.data?.toString()

    @Test
    fun launchShowsThemedTabsAndTheCalculator() {
        val app = startApp()
        val tabs = app.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("+IVA", "-IVA", "CONFIG"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(0, tabs.selectedTabPosition)
        // The settings container exists from launch but is hidden while the calculator shows.
        assertTrue(app.fragmentCalculator!!.isVisible)
        assertTrue(app.fragmentSettingsAboutContainer!!.isHidden)
        assertEquals("Cantidad sin IVA", app.text(R.id.txvCantidad))
        // the first theme of themes.json: its dark colour behind the tabs, black on the selected tab
        assertEquals(Color.parseColor("#0D47A1"), (tabs.background as ColorDrawable).color)
        // Selected and default text colours come from the same ColorStateList: black in the
        // selected state, white otherwise.
        assertEquals(Color.BLACK, tabs.tabTextColors!!.getColorForState(intArrayOf(android.R.attr.state_selected), 0))
        assertEquals(Color.WHITE, tabs.tabTextColors!!.defaultColor)
        // the selected title in the bold font, the others in the light one
        fun font(position: Int) = TextPaint().also { paint ->
            (tabs.getTabAt(position)!!.text as Spanned).let { it.getSpans(0, it.length, CustomTypefaceSpan::class.java) }
                .single().updateDrawState(paint)
        }.typeface
        // The identity check relies on getFont handing back the same cached Typeface for a font
        // resource.
        assertSame(ResourcesCompat.getFont(app, R.font.helvetica_neue_bold), font(0))
        assertSame(ResourcesCompat.getFont(app, R.font.helvetica_neue_light), font(1))
    }

    @Test
    fun plusIvaAddsIvaToTheTypedAmount() {
        val app = startApp()
        // Keys 1, 2, 3, 4, point and 5 type 1234.5.
        app.click(R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btnPunto, R.id.btn5)
        // 1234.50 × 0.16 = 197.52 and 1234.50 + 197.52 = 1,432.02, shown with a dollar sign and a
        // thousands comma.
        assertEquals(listOf("$1,234.50", "$197.52", "$1,432.02"), app.amounts())
    }

    @Test
    fun minusIvaTakesTheAmountAsIncludingIva() {
        val app = startApp()
        // Tab 1 switches to the mode in which the typed amount already includes IVA.
        app.selectTab(1)
        app.click(R.id.btn1, R.id.btn1, R.id.btn6)
        // 116 ÷ 1.16 = 100 without IVA, so the IVA part is 116 − 100 = 16.
        assertEquals(listOf("$116.00", "$16.00", "$100.00"), app.amounts())
        // The labels swap too: the amount field now holds the amount with IVA and the total field
        // the amount without it.
        assertEquals("Cantidad con IVA", app.text(R.id.txvCantidad))
        assertEquals("Cantidad sin IVA", app.text(R.id.txvTotal))
    }

    @Test
    fun cKeyClearsTheFieldsAndTheCore() {
        val app = startApp()
        app.click(R.id.btn4, R.id.btnPunto, R.id.btn2, R.id.btnC)
        // C empties all three fields and also resets the core's current text, its visible number
        // and its point flag.
        assertEquals(listOf("", "", ""), app.amounts())
        val core = app.fragmentCalculator!!.calculatorCore
        assertEquals("", core.numeroActual)
        assertNull(core.numeroActualVisible)
        assertFalse(core.puntoPresionado)
    }

    @Test
    fun tappingAResultCopiesItAndFlashesIt() {
        val app = startApp()
        // Typing 5 gives an IVA of 5 × 0.16 = 0.80. Clicking the IVA field copies its shown text.
        app.click(R.id.btn5, R.id.edtIVA)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("$0.80", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("IVA Copiado", ShadowToast.getTextOfLatestToast())
        // Eight 16 ms frames let the flash animation run, so the field's alpha has dropped below 1
        // by now.
        frames(8)
        assertTrue(app.findViewById<View>(R.id.edtIVA).alpha < 1f)

        // an empty field copies nothing
        app.click(R.id.btnC, R.id.edtTotal)
        // After C the total field is empty, so the clipboard still holds the earlier IVA and no
        // second toast appears.
        assertEquals("$0.80", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun rateSetInConfigIsUsedByTheCalculator() {
        val app = startApp()
        // 100 is typed before the rate changes, so the calculator has to recompute it when its tab
        // comes back.
        app.click(R.id.btn1, R.id.btn0, R.id.btn0)
        app.selectTab(2)
        val field = app.findViewById<EditText>(R.id.edtIvaConfig)
        // The rate is shown as a percent with one decimal. 16.0 is what the field shows before
        // anything is stored.
        assertEquals("16.0", field.text.toString())
        field.setText("29")
        // The done action on the field is what stores the rate.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The rate is stored as the fraction 29 ÷ 100.
        assertEquals("0.29", getFromDefaultSharedPreferences(app, "IVA", null))
        // 0.29 x 100 is 28.999… in floating point: the field must still read 29.0
        assertEquals("29.0", field.text.toString())

        app.selectTab(0)
        // The label and the amounts follow the new rate: 100 × 0.29 = 29, and the total is 129.
        assertEquals("IVA (29.0%)", app.text(R.id.txvIVA))
        assertEquals(listOf("$100.00", "$29.00", "$129.00"), app.amounts())
    }

    @Test
    fun proSwitchesShowTheDialogAndTurnBackOff() {
        val app = startApp()
        app.selectTab(2)
        // The arithmetic-mode switch does not stay on; it opens a dialog instead.
        app.click(R.id.swCalculatorMode)
        assertFalse(app.findViewById<Switch>(R.id.swCalculatorMode).isChecked)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("La función de calculadora aritmética sólo está disponible en la versión PRO.",
            dialog.findViewById<TextView>(R.id.txvDescription).text.toString())
        // The dismiss button closes the dialog.
        dialog.findViewById<View>(R.id.btnDismiss).performClick()
        assertFalse(dialog.isShowing)

        app.click(R.id.swDarkMode)
        assertFalse(app.findViewById<Switch>(R.id.swDarkMode).isChecked)
        val darkMode = ShadowDialog.getLatestDialog()
        assertTrue(darkMode.findViewById<TextView>(R.id.txvDescription).text.contains("modo nocturno"))
        // The dialog's link starts a market URI for another package.
        darkMode.findViewById<View>(R.id.txvClick).performClick()
        assertEquals("market://details?id=mx.com.beltalio.miva", app.nextStartedUri())
    }

    @Test
    fun themeGridMarksTheFirstThemeAndOffersPro() {
        val app = startApp()
        app.selectTab(2)
        val grid = app.findViewById<RecyclerView>(R.id.rcvThemes)
        // Four columns and four themes, so one row holds every theme as a child of the grid.
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(4, grid.childCount)
        val marks = (0 until 4).map { grid.getChildAt(it).findViewById<View>(R.id.cardSelection).visibility }
        // Only the first theme, the one in use at launch, shows the selection mark.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE), marks)
        val red = grid.getChildAt(3)
        assertEquals("Rojo", red.findViewById<TextView>(R.id.txvThemeName).text.toString())
        val circle = red.findViewById<View>(R.id.viewCell).background as GradientDrawable
        // Each cell's circle is a GradientDrawable tinted with its theme's colour.
        assertEquals(Color.parseColor("#C62828"), circle.color!!.defaultColor)

        // Choosing the red theme opens a dialog about theme selection.
        red.findViewById<View>(R.id.allItemView).performClick()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txvDescription).text
            .contains("selección de temas"))
    }

    @Test
    fun aboutPagesAndLinks() {
        val app = startApp()
        app.selectTab(2)
        val pager = app.fragmentSettingsAboutContainer!!.viewPager
        // txvAbout and txvConfiguration jump straight to pages 1 and 0, while imgDown and imgUp
        // step one page at a time.
        app.click(R.id.txvAbout)
        assertEquals(1, pager.currentItem)
        app.click(R.id.imgUp)
        assertEquals(0, pager.currentItem)
        app.click(R.id.imgDown)
        assertEquals(1, pager.currentItem)
        app.click(R.id.txvConfiguration)
        assertEquals(0, pager.currentItem)

        // The web link and the logo start the same page, while txvPROHere starts the market URI.
        app.click(R.id.txvURL)
        assertEquals("https://miva-maker.example/", app.nextStartedUri())
        app.click(R.id.imgBeltalio)
        assertEquals("https://miva-maker.example/", app.nextStartedUri())
        app.click(R.id.txvPROHere)
        assertEquals("market://details?id=mx.com.beltalio.miva", app.nextStartedUri())
    }

    @Test
    fun adsAreInitialisedAndTheBannerIsRequested() {
        val app = startApp()
        // Queried after launch, before checking that the banner is already loading.
        MobileAds.getInitializationStatus()
        assertTrue(app.findViewById<AdView>(R.id.adView).isLoading)
    }

    @Test
    fun processOperationChainsWithTheCarriedOperandRounded() {
        val app = startApp()
        // The presenter is called directly, since no operator key is clicked here.
        val presenter = app.fragmentCalculator!!.calculatorPresenter
        app.click(R.id.btn1, R.id.btn0)
        presenter.processOperation(TypeOperation.DIVISION)
        app.click(R.id.btn3)
        presenter.processOperation(TypeOperation.MULTIPLICATION)
        // 10 ÷ 3 shows 3.33. IVA is 3.333… × 0.16 = 0.533… → 0.53, and the total is 3.333… × 1.16
        // = 3.866… → 3.87, so this step works from the unrounded quotient.
        assertEquals(listOf("$3.33", "$0.53", "$3.87"), app.amounts())
        app.click(R.id.btn3)
        // The sum ends the chain. IVA is 9.99 × 0.16 = 1.5984, shown as 1.60, and the total is
        // 11.5884, shown as 11.59.
        presenter.processOperation(TypeOperation.SUM)
        // 3.33 x 3, not 10 / 3 x 3
        assertEquals(listOf("$9.99", "$1.60", "$11.59"), app.amounts())
    }

    /** Keeps the animation that it is given when it leaves. */
    class LeavingFragment : Fragment() {
        /**
         * Set only from an exit call; it stays null if the fragment is never told to leave.
         */
        var leaving: Int? = null
        var transit: Int? = null
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = View(inflater.context)
        /**
         * Records transit on every call and nextAnim only when exiting. It returns null, so it
         * builds no Animation itself.
         */
        override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
            this.transit = transit
            if (!enter) leaving = nextAnim
            return null
        }
    }

    @Test
    fun fragmentUtilsReplacesWithAnimationsAndPopsBack() {
        val app = startApp()
        val fm = app.supportFragmentManager
        val fragment = LeavingFragment()
        // Adds the fragment to the placeholder on the back stack under the tag utils, with four
        // animation ids.
        FragmentUtils(fm, fragment, R.id.placeholder, "utils", android.R.anim.fade_in, android.R.anim.fade_out,
            android.R.anim.slide_in_left, android.R.anim.slide_out_right).addFragment()
        frames()
        assertEquals(listOf(fragment), fm.fragments)
        assertEquals(1, fm.backStackEntryCount)

        // A FragmentUtils with no fragment, container or tag is enough to pop the back stack.
        FragmentUtils(fm, null, null, null).backFragment()
        frames()
        assertEquals(0, fm.backStackEntryCount)
        // Only the two fragments from launch are left, in their launch order.
        assertEquals(listOf(app.fragmentCalculator, app.fragmentSettingsAboutContainer), fm.fragments)
        // Popping gives the leaving fragment the fourth animation id passed to the constructor.
        assertEquals(android.R.anim.slide_out_right, fragment.leaving)
    }
}
