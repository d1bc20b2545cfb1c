/*
 * Handles the settings screen's events and keeps the IVA rate in the default shared preferences as
 * a fraction, while the screen shows and edits it as a percentage. Touching the rate field starts
 * editing: the overlay is shown, the keyboard opens and paging in the parent pager is disabled.
 * While typing, the text-watcher callbacks limit input to one decimal and to values no greater
 * than 100. When the keyboard closes, the overlay is hidden, paging is re-enabled and the field is
 * refilled from the stored value, so text not saved through setSPIVA is dropped.
 */
package mx.com.beltalio.mivalite.settings

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import mx.com.beltalio.mivalite.R
import mx.com.beltalio.mivalite.settingsaboutcontainer.SettingsAboutContainerFragment
import mx.com.beltalio.mivalite.utils.CustomDialog
import mx.com.beltalio.mivalite.utils.defaultSharedPreferences
import mx.com.beltalio.mivalite.utils.getFromDefaultSharedPreferences
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil

class SettingsPresenter : SettingsContract.Presenter,
    CompoundButton.OnCheckedChangeListener,
    View.OnTouchListener,
    View.OnClickListener,
    TextWatcher,
    KeyboardVisibilityEventListener {

    /**
     * Handlers that look up views with view!! throw if this fragment has no view at that moment.
     */
    var settingsFragment: SettingsFragment

    @SuppressLint("SetTextI18n")
    constructor(settingsFragment: SettingsFragment) {
        this.settingsFragment = settingsFragment
    }


    override fun onClick(v: View?) {

        // The about label and the down arrow both move the parent pager to page 1; the parent must
        // be a SettingsAboutContainerFragment or the cast throws.
        if (v == settingsFragment.view!!.findViewById<TextView>(R.id.txvAbout) ||
            v == settingsFragment.view!!.findViewById<ImageView>(R.id.imgDown)) {
            (settingsFragment.parentFragment as SettingsAboutContainerFragment).viewPager.currentItem = 1
        }
    }

    @SuppressLint("ApplySharedPref")
    override fun setSPIVA(iva: String?): Boolean {

        // Only a value that passes validateIva is stored, and it is divided by 100 first, so "16"
        // is saved as "0.16"; any other input returns false.
        if (validateIva(iva)){
            var double = iva!!.toDouble()
            double /= 100

            settingsFragment.context?.defaultSharedPreferences {
                putString("IVA", double.toString())
            }

            return true
        }
        return false
    }

    override fun getSPIVA(): String {

        settingsFragment.activity?.let {
           // Converts the stored fraction back to a percentage: "0.16" becomes "16.0". "0.16" is
           // also the default when nothing is stored yet. Rounded to the field's one decimal, so
           // "0.29" gives "29.0" and not 28.999…, which the field would cut to "28.9".
           return (Math.round(getFromDefaultSharedPreferences(it,"IVA", "0.16")!!.toDouble() * 1000) / 10.0).toString()
        }

        return (0.16 * 100).toString()
    }

    override fun validateIva(iva: String?): Boolean {

        // Null input throws at the !!; accepted values lie in (0, 100], so "0" and "abc" fail
        // while "0.5" and "100" pass.
        if (iva!!.isEmpty())
            return false
        else if (iva.toDoubleOrNull() == null ||
            (!(iva.toDouble() > 0) || !(iva.toDouble() <= 100)))
            return false

        return true
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // A switch using this listener does not stay on: the calculator-mode switch shows the
        // calculator dialog, any other shows the dark-mode dialog, and then the switch is set back
        // to off.
        if (buttonView!! == settingsFragment.view!!.findViewById<Switch>(R.id.swCalculatorMode)){
            settingsFragment.context?.let { CustomDialog( it, CustomDialog.MessageType.CALCULATOR, settingsFragment.activity!!).show() }
        } else
            settingsFragment.context?.let { CustomDialog( it, CustomDialog.MessageType.DARKMODE, settingsFragment.activity!!).show() }

        buttonView.isChecked = false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val str = s.toString()

        // Allow at most one digit after the decimal point
        if (str.contains(".")){
            // With more than one digit after the point, the last character is removed, so "16.55"
            // becomes "16.5" when the extra digit was typed at the end.
            if(str.substring(str.indexOf(".") + 1).length > 1){
                settingsFragment.edtIvaConfig.setText(str.substring(0, str.length - 1))
                // setText leaves the cursor at the start, so it is moved back to the end for
                // further typing.
                settingsFragment.edtIvaConfig.setSelection(settingsFragment.edtIvaConfig.text.length)
            }
        }
    }

    override fun afterTextChanged(v: Editable?) {

        // A lone "0" or "." is cleared, so the field cannot begin with a leading zero or a bare
        // point.
        if (v.toString().length == 1 && v.toString().startsWith("0") || v.toString().length == 1 && v.toString().startsWith("."))
            v!!.clear()

        if (v.toString().isNotEmpty()){

            val iva = v.toString().toDouble()

            // Each length check removes the last character when the value exceeds 100: "150"
            // becomes "15" and "100.5" becomes "100."; any edit to the Editable runs the watchers
            // again on the shorter text.
            if (v.toString().length == 3){
                if (v!![2] != '.'){
                    if (iva > 100)
                        v.delete(2, 3)
                }
            }

            if (v.toString().length == 4){
                if (iva > 100)
                    v!!.delete(3,4)
            }

            if (v.toString().length == 5){
                if (v!![3] == '.'){
                    if (iva > 100)
                        v.delete(4,5)
                }
            }


        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning true consumes the touch, so focus, keyboard and cursor placement are done here
        // by hand; paging is turned off so a swipe cannot leave the page while editing.
        return if (v == settingsFragment.edtIvaConfig){

            settingsFragment.showHideOverlay(View.VISIBLE)

            settingsFragment.edtIvaConfig.bringToFront()

            UIUtil.showKeyboard(settingsFragment.context, settingsFragment.edtIvaConfig)

            settingsFragment.edtIvaConfig.isFocusableInTouchMode = true

            settingsFragment.edtIvaConfig.isFocusable = true
            settingsFragment.edtIvaConfig.requestFocus()

            settingsFragment.edtIvaConfig.setSelection(settingsFragment.edtIvaConfig.text.length)

            (settingsFragment.parentFragment as SettingsAboutContainerFragment).viewPager.setPagingEnabled(false)

            true
        } else
            false
    }

    override fun onVisibilityChanged(isOpen: Boolean) {

        // Opening the keyboard changes nothing here, because editing is started by onTouch.
        if (!isOpen){
            settingsFragment.showHideOverlay(View.GONE)
            settingsFragment.unFocusEditText()

            if (settingsFragment.edtIvaConfig != null)
                settingsFragment.edtIvaConfig.setText(getSPIVA())

            (settingsFragment.parentFragment as SettingsAboutContainerFragment).viewPager.setPagingEnabled(true)

        }
    }
}
