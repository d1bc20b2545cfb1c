/*
 * Handles tab selection for MainActivity: it records the position, asks the activity to restyle
 * fonts, colors and backgrounds, and then decides which fragment is visible. Tabs 0 and 1 set the
 * activity's mode and pass its ordinal to the calculator fragment under the key "Modo" before
 * showing it. Tab 2 shows the settings container instead.
 */
package mx.com.beltalio.mivalite.main

import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import mx.com.beltalio.mivalite.calculatorLogic.ModoIva

class MainPresenter(var mainActivity: MainActivity) : TabLayout.OnTabSelectedListener {

    /**
     * Expects a non-null tab and expects both fragments to be already created by onCreate.
     * Restyling always runs before the fragment swap.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val fragmentManager = mainActivity.supportFragmentManager
        mainActivity.tabSelected = tab!!.position
        mainActivity.changeTypeFaceTabs(tab.position)

        mainActivity.updateTabColors(tab.position)

        mainActivity.changeViewsBackgroundByTheme(tab.position)

        if (tab.position == 0) {
            mainActivity.mode = ModoIva.MASIVA
            val args = Bundle()
            args.putInt("Modo", mainActivity.mode.ordinal)
            mainActivity.fragmentCalculator!!.setIVAMode(args)
            val transaction = fragmentManager.beginTransaction()
            transaction.show(mainActivity.fragmentCalculator!!)
            transaction.hide(mainActivity.fragmentSettingsAboutContainer!!)
            transaction.commit()
        } else if (tab.position == 1) {
            mainActivity.mode = ModoIva.MENOSIVA
            val args = Bundle()
            args.putInt("Modo", mainActivity.mode.ordinal)
            mainActivity.fragmentCalculator!!.setIVAMode(args)
            val transaction = fragmentManager.beginTransaction()
            transaction.show(mainActivity.fragmentCalculator!!)
            transaction.hide(mainActivity.fragmentSettingsAboutContainer!!)
            transaction.commit()
        } else if (tab.position == 2) {

            val transaction = fragmentManager.beginTransaction()
            transaction.show(mainActivity.fragmentSettingsAboutContainer!!)
            transaction.hide(mainActivity.fragmentCalculator!!)
            transaction.commit()
        }

    }

    /**
     * Unselecting and reselecting do nothing, so the styling and fragments change only when a
     * different tab is picked.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}
