/*
 * Settings screen view that hands its user events to a SettingsPresenter. onStart binds the views,
 * creates the presenter, then registers it as the listener for both switches, the IVA text field's
 * text changes and touches, keyboard visibility, and the about and down controls. It also loads
 * MainActivity's themes into a four-column grid. The presenter calls back through hideKeyboard,
 * unFocusEditText and showHideOverlay to change the field, keyboard and overlay.
 */
package mx.com.beltalio.mivalite.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mx.com.beltalio.mivalite.R
import mx.com.beltalio.mivalite.main.MainActivity
import mx.com.beltalio.mivalite.settings.themelist.ThemeAdapter
import mx.com.beltalio.mivalite.utils.bind
import mx.com.beltalio.mivalite.utils.onSubmit
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

class SettingsFragment : Fragment(), SettingsContract.View {

    lateinit var edtIvaConfig: EditText
    lateinit var frameOverlay: FrameLayout
    lateinit var viewOverlay: View
    lateinit var settingsPresenter:SettingsPresenter

    /**
     * The listener is attached before the switches are cleared, so a switch that was checked
     * notifies the presenter when it becomes unchecked. A switch that is already unchecked fires
     * nothing, since CompoundButton reports only real changes.
     */
    override fun initSwitch() {
        requireView().findViewById<Switch>(R.id.swCalculatorMode).setOnCheckedChangeListener(settingsPresenter)
        requireView().findViewById<Switch>(R.id.swDarkMode).setOnCheckedChangeListener(settingsPresenter)

        requireView().findViewById<Switch>(R.id.swCalculatorMode).isChecked = false
        requireView().findViewById<Switch>(R.id.swDarkMode).isChecked = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    /**
     * Uses the lateinit fields, so it must run after onCreateView has made the view, as onStart
     * does here.
     */
    override fun bindViews() {
        edtIvaConfig = bind(R.id.edtIvaConfig)
        frameOverlay = bind(R.id.frameOverlay)
        viewOverlay = bind(R.id.viewOverlay)
    }

    override fun onStart() {
        super.onStart()

        bindViews()

        // Created after bindViews, since the listeners registered below read the bound fields.
        settingsPresenter = SettingsPresenter(this)

        initSwitch()

        edtIvaConfig.width = requireView().findViewById<Switch>(R.id.swCalculatorMode).width

        var layoutManagerThemes = GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
        var rcvThemes = requireView().findViewById<RecyclerView>(R.id.rcvThemes)
        rcvThemes.layoutManager = layoutManagerThemes

        // Requires MainActivity to have its theme list loaded, since the list is asserted non-null
        // here.
        rcvThemes.adapter = ThemeAdapter(
            requireActivity(),
            ((requireActivity()) as MainActivity).themes!!,
            rcvThemes.context,
            this
        )

        // Only a value that setSPIVA accepts closes the keyboard and replaces the typed text with
        // the stored value; a rejected value stays in the field.
        edtIvaConfig.onSubmit {
            if(settingsPresenter.setSPIVA(edtIvaConfig.text.toString())){
                hideKeyboard()
                edtIvaConfig.setText(settingsPresenter.getSPIVA())
            }
        }


        edtIvaConfig.addTextChangedListener(settingsPresenter)
        edtIvaConfig.setOnTouchListener(settingsPresenter)
        edtIvaConfig.setText(settingsPresenter.getSPIVA())

        KeyboardVisibilityEvent.setEventListener(requireActivity(), settingsPresenter)

        edtIvaConfig.setText(settingsPresenter.getSPIVA())

        requireView().findViewById<TextView>(R.id.txvAbout).setOnClickListener(settingsPresenter)

        requireView().findViewById<ImageView>(R.id.imgDown).setOnClickListener(settingsPresenter)
    }

    override fun hideKeyboard() {
        val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Any view attached to the window gives a token that works for hiding the soft keyboard.
        inputManager.hideSoftInputFromWindow(requireView().findViewById<FrameLayout>(R.id.frameLayoutSettings).windowToken, 0)
    }

    /**
     * Switching focusability off clears the field's focus, and turning it back on lets the field
     * be focused again on the next touch.
     */
    override fun unFocusEditText() {
        edtIvaConfig.isFocusableInTouchMode = false
        edtIvaConfig.isFocusable = false
        edtIvaConfig.isFocusableInTouchMode = true
        edtIvaConfig.isFocusable = true
    }

    /**
     * Takes a View visibility constant and applies the same value to both overlay views, so they
     * always show or hide together.
     */
    override fun showHideOverlay(visibility: Int) {
        frameOverlay.visibility = visibility
        viewOverlay.visibility = visibility
    }

    override fun onResume() {
        super.onResume()
        settingsPresenter = SettingsPresenter(this)
    }
}
