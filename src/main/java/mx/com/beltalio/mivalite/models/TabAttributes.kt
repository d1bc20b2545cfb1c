/*
 * Holds the look of one tab: its title, whether it is selected, and the drawable and color values
 * used to draw it. setTabTypeFace turns the title into a styled text, bold when selected and light
 * otherwise, and must run before spannableTitle is read. setColorsByTheme works on the whole tab
 * array at once: it publishes the current theme to MainActivity, then fills each tab's selector,
 * background and text colors from that theme. Position 2 is handled apart in several places,
 * picking white or gray resources instead of theme colors.
 */
package mx.com.beltalio.mivalite.models

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import mx.com.beltalio.mivalite.R
import mx.com.beltalio.mivalite.main.MainActivity
import mx.com.beltalio.mivalite.utils.CustomTypefaceSpan
import mx.com.beltalio.mivalite.utils.invertBlackWhiteDefault
import mx.com.beltalio.mivalite.utils.invertBlackWhiteIfNeeded

class TabAttributes(
    var themeActual: Theme,
    var title: String,
    activity: Activity
){
    /**
     * Typed as nullable, but every method that reads it asserts or casts it, so it has to be set
     * for their calls to work.
     */
    private var activity: Activity? = activity
    var isSelected:Boolean = false
    lateinit var spannableTitle: SpannableStringBuilder
    var tabBackground: Int = 0
    var tabChildSelector: Int = 0
    var tabTextSelectedColor: Int = 0
    var tabTextUnselectedColor: Int = 0

    fun setTabTypeFace(){
        val defaultTypeface = ResourcesCompat.getFont(activity!!.baseContext, R.font.helvetica_neue_light)
        val boldTypeFace = ResourcesCompat.getFont(activity!!.baseContext, R.font.helvetica_neue_bold)

        // A new builder is made on each call, so spans from an earlier selection state do not
        // build up on the title.
        spannableTitle = SpannableStringBuilder(title)

        if(isSelected){
            // EXCLUSIVE_INCLUSIVE makes text later appended at the end of the title take on the
            // same typeface.
            spannableTitle.setSpan(CustomTypefaceSpan("", boldTypeFace), 0, title.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }else{
            spannableTitle.setSpan(CustomTypefaceSpan("", defaultTypeface), 0, title.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }

    /**
     * The activity must be a MainActivity or the cast throws. Writes to every tab in logicTabs,
     * not just this one. Theme id 12 leaves every tab's values unchanged.
     */
    fun setColorsByTheme(selectedTabPosition:Int, logicTabs: Array<TabAttributes>) {
        (activity as MainActivity).themeActual = themeActual
        for (i in logicTabs.indices){
            if (themeActual.idTema!=12) {
                var defaultTabSelector: Int? = null

                if (themeActual.drwSelectorName != null) {
                    // Resolves the selector drawable by name through reflection; a name with no
                    // matching drawable yields -1 here, not null.
                    defaultTabSelector = R.drawable::class.java.getId(themeActual.drwSelectorName!!)
                }

                var specialDefaultTab: Int? = null

                if (themeActual.drwSelectorWhiteName != null) {
                    specialDefaultTab =
                        R.drawable::class.java.getId(themeActual.drwSelectorWhiteName!!)
                }

                // Every tab gets the same selector. When tab 2 is the selected one, all tabs
                // switch to the white variant, e.g. selectedTabPosition 2 gives every tab the
                // drwSelectorWhiteName drawable.
                logicTabs[i].tabChildSelector =
                    if (selectedTabPosition == 2) specialDefaultTab!! else defaultTabSelector!!

                // Only the selected tab's background is set: white when it is tab 2, otherwise the
                // theme's dark color, trimmed so surrounding spaces do not make Color.parseColor
                // fail.
                logicTabs[selectedTabPosition].tabBackground =
                    if (selectedTabPosition == 2) ContextCompat.getColor(
                        activity as Context,
                        R.color.colorWhite
                    ) else Color.parseColor(themeActual.hexColorDark.trim())

                // Depends on the tab's own index, not the selection: tab 2 is always gray when
                // unselected, the rest use the main color after the inversion helper.
                logicTabs[i].tabTextUnselectedColor =
                    if (i == 2) ContextCompat.getColor(
                        activity as Context,
                        R.color.colorGray
                    ) else Color.parseColor(
                        invertBlackWhiteIfNeeded(
                            themeActual,
                            themeActual.hexColorMain
                        )
                    )

                // Theme id 2 with tab 2 selected uses black, passed through the inversion helper,
                // instead of the theme's selected-tab color.
                if (themeActual.idTema == 2 && selectedTabPosition == 2) {
                    logicTabs[i].tabTextSelectedColor =
                        Color.parseColor(
                            invertBlackWhiteIfNeeded(
                                themeActual,
                                "#000000"
                            )
                        )
                } else {
                    logicTabs[i].tabTextSelectedColor =
                        Color.parseColor(
                            invertBlackWhiteIfNeeded(
                                themeActual,
                                themeActual.hexColorTabSeleccionada.toString()
                            )
                        )
                }
            }
        }
    }

    private fun getDarkModeTheme(theme: Theme): Theme {
        // COPIA EL TEMA NORMAL PERO AJUSTA COLORES PARA MODO OSCURO
        return Theme(
            idTema = theme.idTema,
            nombreTema = theme.nombreTema + "_dark",
            hexColorMain = theme.hexColorMain,
            hexColorDark = "#000000",
            hexColorMedium = "#0A0A0A",
            hexColorLight = "#909090",
            hexColorHighlighted = theme.hexColorMain,
            hexColorTextPlaceholder = theme.hexColorMain,
            hexColorMainText = invertBlackWhiteDefault(theme, theme.hexColorHighlighted!!),
            hexColorSecond = invertBlackWhiteIfNeeded(theme, theme.hexColorMain),
            hexColorTabSeleccionada = invertBlackWhiteIfNeeded(theme, theme.hexColorTabSeleccionada!!),
            hexColorForeColor = "#ffffff",
            hexColorForeColorDisable = "#26ffffff",
            isCalculator = true,
            drwSelectorName = theme.drwSelectorName + "_dark",
            drwSelectorWhiteName = theme.drwSelectorWhiteName + "_dark"
        )
    }

    // Looks up a drawable resource id by field name, -1 if not found
    inline fun <T : Class<R.drawable>> T.getId(resourceName: String): Int {
        // R.drawable ids are static int fields, so the argument passed to getInt is ignored and
        // the field's static value is returned. A missing name or any reflection failure prints
        // the stack trace and returns -1.
        return try {
            val field = getDeclaredField(resourceName)
            field.getInt(field)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }
}
