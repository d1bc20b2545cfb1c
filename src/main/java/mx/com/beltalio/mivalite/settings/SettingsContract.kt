/*
 * Declares a settings view that handles keyboard, focus and an overlay, and a presenter that
 * validates, stores and reads IVA as strings.
 */
package mx.com.beltalio.mivalite.settings

interface SettingsContract {

    interface View {
        fun initSwitch()
        fun bindViews()
        fun hideKeyboard()
        fun unFocusEditText()
        fun showHideOverlay(visibility: Int)
    }

    interface Presenter {
        fun setSPIVA(iva: String?): Boolean
        fun getSPIVA(): String
        fun validateIva(iva: String?): Boolean
    }
}
