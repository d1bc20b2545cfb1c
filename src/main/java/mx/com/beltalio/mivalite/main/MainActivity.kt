/*
 * Runs a screen with three tabs. Two of the tabs drive one calculator fragment in different modes,
 * and the third shows a settings and about container; both fragments sit in the same placeholder.
 * onCreate parses themes.json from the assets with Moshi and builds one TabAttributes per tab from
 * the first theme. It then adds the fragments and tabs and registers MainPresenter as the tab
 * listener. On each selection, the presenter writes this activity's public fields and calls the
 * three view methods to restyle the tabs before it switches fragments.
 */
package mx.com.beltalio.mivalite.main

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayout
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import mx.com.beltalio.miva.Utils.FragmentTag
import mx.com.beltalio.mivalite.R
import mx.com.beltalio.mivalite.calculator.CalculatorFragment
import mx.com.beltalio.mivalite.calculatorLogic.ModoIva
import mx.com.beltalio.mivalite.models.TabAttributes
import mx.com.beltalio.mivalite.models.Theme
import mx.com.beltalio.mivalite.settingsaboutcontainer.SettingsAboutContainerFragment
import mx.com.beltalio.mivalite.utils.bind
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil

class MainActivity : AppCompatActivity(), MainContract.View {

    var fragmentCalculator: CalculatorFragment? = null
    var fragmentSettingsAboutContainer: SettingsAboutContainerFragment? = null

    lateinit var mainPresenter: MainPresenter

    var mode = ModoIva.MASIVA
    var tabSelected: Int = 0

    /**
     * Holds one entry per tab, in tab order. The view methods index it by tab position, so it
     * needs an entry for every tab.
     */
    var logicTabs: Array<TabAttributes>? = null

    var themes: List<Theme>? = null
    var tema: Int = 0

    lateinit var themeActual: Theme

    var jsonThemes: String? = ""

    private val tabs: TabLayout by bind(R.id.tabs)
    private val placeholder: FrameLayout by bind(R.id.placeholder)


    /**
     * The recoloring is done by the first entry, which receives the whole array so it can reach
     * every tab. Nothing happens while logicTabs is null.
     */
    override fun updateTabColors(selectedTabPosition: Int) {
        logicTabs?.let { logicTabs ->
            logicTabs[0].setColorsByTheme(selectedTabPosition, logicTabs)
        }
    }


    /**
     * The first child is treated as the strip holding the tab views, and its parent is the
     * TabLayout. The TabLayout gets the selected tab's background. Each tab view gets its own
     * entry's selector by index. The text colors come from the selected tab's entry.
     */
    override fun changeViewsBackgroundByTheme(position: Int) {
        var slidingTabStrip = (tabs.getChildAt(0) as ViewGroup)
        var parent = slidingTabStrip.parent as ViewGroup

        logicTabs!!.let { tabLogic ->

            parent.setBackgroundColor(tabLogic[position].tabBackground)

            for (i in 0..(slidingTabStrip.childCount - 1)) {
                val view = slidingTabStrip.getChildAt(i)
                if (view != null) {
                    view.background = ContextCompat.getDrawable(this, tabLogic[i].tabChildSelector)

                    // Reapply the current padding after replacing the background
                    ViewCompat.setPaddingRelative(view, view.paddingStart, view.paddingTop, view.paddingEnd, view.paddingBottom)
                }
            }

            tabs.setTabTextColors(tabLogic[position].tabTextUnselectedColor, tabLogic[position].tabTextSelectedColor)

        }
    }


    /**
     * All selection flags are set in a first pass, so only the tab at position is marked selected.
     * The second pass then applies each typeface and replaces each title with the styled text.
     */
    override fun changeTypeFaceTabs(position: Int) {

        logicTabs!!.let { logicTab ->

            for (i in logicTab.indices) {
                logicTab[i].isSelected = (i == position)
            }

            for (i in logicTab.indices) {
                logicTab[i].setTabTypeFace()
                tabs.getTabAt(i)!!.text = logicTab[i].spannableTitle
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {

        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_main)

            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
            mainPresenter = MainPresenter(this)
            UIUtil.hideKeyboard(this)

            jsonThemes = loadThemesFromAsset()

            val moshi = Moshi.Builder()
                    .add(KotlinJsonAdapterFactory())
                    .build()

            val type = Types.newParameterizedType(List::class.java, Theme::class.java)
            val adapter: JsonAdapter<List<Theme>> = moshi.adapter<List<Theme>>(type)

            themes = adapter.fromJson(jsonThemes)
            themeActual = themes!![0]

            logicTabs = arrayOf(TabAttributes(themeActual, "+IVA", this), TabAttributes(themeActual, "-IVA", this), TabAttributes(themeActual, "CONFIG", this))

            fragmentCalculator = CalculatorFragment()
            fragmentSettingsAboutContainer = SettingsAboutContainerFragment()


            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // Both fragments share the placeholder, and MainPresenter shows one and hides the
            // other. They are created here, before the listener is attached.
            fragmentTransaction.add(placeholder.id, fragmentCalculator!!, FragmentTag.CALCULATOR.tag)
            fragmentTransaction.add(placeholder.id, fragmentSettingsAboutContainer!!, FragmentTag.ABOUTSETTINGS_CONTAINER.tag)
            fragmentTransaction.commit()

            tabs.addTab(tabs.newTab().setText(logicTabs!![0].title))
            tabs.addTab(tabs.newTab().setText(logicTabs!![1].title))
            tabs.addTab(tabs.newTab().setText(logicTabs!![2].title))

            tabs.addOnTabSelectedListener(mainPresenter)
            // The first tab added is already selected, so selecting tab 0 directly would only
            // count as a reselection, which MainPresenter ignores. Going through tab 2 makes
            // onTabSelected run for tab 0, which applies its styling, its mode and its fragment.
            tabs.getTabAt(2)!!.select()
            tabs.getTabAt(0)!!.select()

            // Hides the indicator line. On high-density screens the strip height is also set to 60
            // pixels.
            tabs.setSelectedTabIndicatorHeight(0)
            if (resources.displayMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                tabs.layoutParams.height = 60
            }
        } catch (e: Exception) {

        }
    }

    override fun onResume() {
        super.onResume()
        UIUtil.hideKeyboard(this)
    }


    /**
     * Reads the whole asset in one read sized by available() and decodes it as UTF-8. On
     * IOException it prints the stack trace and returns null.
     */
    private fun loadThemesFromAsset(): String? {
        var json: String? = null
        try {
            val inputStream: InputStream = assets.open("themes.json")
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charset.forName("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }
}
