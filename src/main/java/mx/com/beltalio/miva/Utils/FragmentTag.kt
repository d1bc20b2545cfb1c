/*
 * Pairs each of four fragment constants with a fixed string tag.
 */
package mx.com.beltalio.miva.Utils

enum class FragmentTag(val tag: String) {
    CALCULATOR("Calculator"),
    SETTINGS("Settings"),
    ABOUT("About"),
    ABOUTSETTINGS_CONTAINER("AboutSettingsContainer"),
}
