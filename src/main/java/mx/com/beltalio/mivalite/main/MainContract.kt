/*
 * Declares the view calls that restyle the tabs and backgrounds for a tab position.
 */
package mx.com.beltalio.mivalite.main

interface MainContract {

    interface View {
        fun updateTabColors(selectedTabPosition: Int)
        fun changeViewsBackgroundByTheme(position: Int)
        fun changeTypeFaceTabs(position: Int)
    }
}
