/*
 * Runs an IVA calculator screen whose keypad, three fields (amount, IVA, total) and rate label are
 * driven by CalculatorPresenter, which receives every key and field click and calls back into the
 * CalculatorContract.View methods here. CalculatorCore holds the typed number as a string plus its
 * last parsed value. putNumberKeyboard parses that string and fills all three fields, using the
 * mode kept by MainActivity. onStart loads the banner, applies fonts, installs a pre-draw listener
 * that keeps keys proportional, wires clicks and shows the rate; onStop removes that listener.
 * Every method here calls requireView, so it may run only while the view exists.
 */
package mx.com.beltalio.mivalite.calculator

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import mx.com.beltalio.mivalite.R
import mx.com.beltalio.mivalite.calculatorLogic.CalculatorCore
import mx.com.beltalio.mivalite.calculatorLogic.setIva
import mx.com.beltalio.mivalite.main.MainActivity

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil

class CalculatorFragment : Fragment(), CalculatorContract.View {

    //Initialize the util methods and the mvp pattern
    var calculatorPresenter: CalculatorPresenter = CalculatorPresenter(this)
    /**
     * Shared input state; cleanAll resets it through limpiar, and putNumberKeyboard reads the
     * typed string from it.
     */
    var calculatorCore : CalculatorCore = CalculatorCore()

    var totalItemsHorizontal: Int = 3
    var totalItemsVertical: Int = 4

    // Added in onStart and removed in onStop, so only one resizes the keys.
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    //Interface methods
    override fun changeSizeButtons(multiplier: Double?){
        // Forwards to the non-null overload; a null multiplier throws here, so the presenter must
        // always pass a value.
        changeSizeButtons(multiplier!!)
    }

    /**
     * Makes each key's height its current width times multiplier, e.g. a 200 px wide key with
     * multiplier 0.8 becomes 160 px tall.
     */
    fun changeSizeButtons(multiplier: Double){
        for (button:Button? in arrayListOf<Button?>(requireView().findViewById(R.id.btn0),
            requireView().findViewById(R.id.btn1),
            requireView().findViewById(R.id.btn2),
            requireView().findViewById(R.id.btn3),
            requireView().findViewById(R.id.btn4),
            requireView().findViewById(R.id.btn5),
            requireView().findViewById(R.id.btn6),
            requireView().findViewById(R.id.btn7),
            requireView().findViewById(R.id.btn8),
            requireView().findViewById(R.id.btn9),
            requireView().findViewById(R.id.btnPunto),
            requireView().findViewById(R.id.btnC))){
            // Keys whose id is absent from the inflated layout come back null and are skipped.
            if (button != null) button.height = (button.width * multiplier).toInt()
        }
    }

    /**
     * Keys get the face held in typefaceBold and a pixel text size from the buttonTextSize
     * dimension, labels and fields get the one in typefaceRegular, and btnC is then switched to
     * the regular face.
     */
    override fun changeTypeFaceCalculator() {
        val typefaceRegular = ResourcesCompat.getFont(activity!!.baseContext, R.font.helvetica_neue_light)
        val typefaceBold = ResourcesCompat.getFont(activity!!.baseContext, R.font.helvetica_neue_ultra_light)

        for (button:Button? in arrayListOf<Button?>(requireView().findViewById(R.id.btn0),
            requireView().findViewById(R.id.btn1),
            requireView().findViewById(R.id.btn2),
            requireView().findViewById(R.id.btn3),
            requireView().findViewById(R.id.btn4),
            requireView().findViewById(R.id.btn5),
            requireView().findViewById(R.id.btn6),
            requireView().findViewById(R.id.btn7),
            requireView().findViewById(R.id.btn8),
            requireView().findViewById(R.id.btn9),
            requireView().findViewById(R.id.btnPunto),
            requireView().findViewById(R.id.btnC))){
            button?.typeface = typefaceBold
            button?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.buttonTextSize))
        }

        for (textView:TextView? in arrayListOf<TextView?>(requireView().findViewById(R.id.txvCantidad),
            requireView().findViewById(R.id.txvIVA),
            requireView().findViewById(R.id.txvTotal))){
            textView?.typeface = typefaceRegular
        }

        for (editText:EditText? in arrayListOf<EditText?>(requireView().findViewById(R.id.edtCantidad),
            requireView().findViewById(R.id.edtIVA),
            requireView().findViewById(R.id.edtTotal))) {
            editText?.typeface = typefaceRegular
        }

        // Must run after the key loop above, which also sets btnC; otherwise the loop's face would
        // replace this one.
        if (requireView().findViewById<Button>(R.id.btnC) != null ) {
            val btnC = requireView().findViewById<Button>(R.id.btnC)
            btnC.typeface = typefaceRegular
        }
    }

    /**
     * In this mode the entered number is the amount before IVA and the total includes it.
     */
    override fun setTextViewsMasIva() {
        val txvCantidad = requireView().findViewById<TextView>(R.id.txvCantidad)
        txvCantidad.text = "Cantidad sin IVA"

        val txvTotal = requireView().findViewById<TextView>(R.id.txvTotal)
        txvTotal.text = "Cantidad con IVA"
    }

    /**
     * Opposite of setTextViewsMasIva: the entered number already includes IVA and the total is the
     * amount without it.
     */
    override fun setTextViewsMenosIva() {
        val txvCantidad = requireView().findViewById<TextView>(R.id.txvCantidad)
        txvCantidad.text = "Cantidad con IVA"

        val txvTotal = requireView().findViewById<TextView>(R.id.txvTotal)
        txvTotal.text = "Cantidad sin IVA"
    }

    /**
     * Called after the typed string changes; when it doesn't parse as a Double, nothing is stored
     * and the fields keep their previous text.
     */
    override fun putNumberKeyboard() {
        // Obtenemos el valor Actual en String
        val numeroActual = calculatorCore.numeroActual
        val nuevaCifranumerica = numeroActual.toDoubleOrNull()

        if(nuevaCifranumerica  != null)
        {
            // Keeps the parsed value so updateTotalIVAForChangeTab can recompute after a mode
            // change without re-parsing the string.
            calculatorCore.numeroActualVisible = nuevaCifranumerica

            //Asign all the data to the editText
            assignAmount(nuevaCifranumerica)
            calculateAssignIVA(nuevaCifranumerica)
        }
    }

    /**
     * The presenter turns the number into the text shown in the amount field.
     */
    override fun assignAmount(cantidad : Double?) {
        requireView().findViewById<EditText>(R.id.edtCantidad).setText(calculatorPresenter.validateNegativeAmount(cantidad))
    }

    /**
     * Both results depend on MainActivity.mode; the cast throws if the fragment is hosted by
     * another activity.
     */
    override fun calculateAssignIVA(numero: Double?) {
        val calculatedIva = calculatorCore.calcularIva((activity as MainActivity).mode, numero)
        val calculatedTotal = calculatorCore.calcularTotalConSinIva((activity as MainActivity).mode, numero)

        assignIvaTotalIva(calculatedIva, calculatedTotal)
    }

    override fun assignIvaTotalIva(iva: Double?, totalConSinIva: Double?) {
        requireView().findViewById<EditText>(R.id.edtIVA).setText(calculatorPresenter.validateNegativeIVA(iva))
        requireView().findViewById<EditText>(R.id.edtTotal).setText(calculatorPresenter.validateNegativeTotal(totalConSinIva))
    }

    /**
     * Resets the core state first, then blanks every field.
     */
    override fun cleanAll() {
        calculatorCore.limpiar()
        cleanEditTexts()
    }

    override fun cleanEditTexts() {
        requireView().findViewById<EditText>(R.id.edtIVA).setText("")
        requireView().findViewById<EditText>(R.id.edtCantidad).setText("")
        requireView().findViewById<EditText>(R.id.edtTotal).setText("")
    }

    /**
     * After a mode change the entered number stays the same, so only IVA and total are recomputed;
     * nothing happens while no parsed value has been stored.
     */
    override fun updateTotalIVAForChangeTab() {
        val nuevaCifranumerica = calculatorCore.numeroActualVisible

        if(nuevaCifranumerica  != null)
        {
            //Asign all the data to the editText
            calculateAssignIVA(nuevaCifranumerica)

        }
    }

    /**
     * Passes the rate to CalculatorCore.setIva, then shows it as a percentage with one decimal in
     * the default locale, e.g. 0.16 gives "IVA (16.0%)". A null rate throws.
     */
    override fun updateIvaLabel(iva: Double?) {
        CalculatorCore.setIva(iva!!)
        val ivaPercent = String.format("%.1f", iva * 100)
        val txvIVA = requireView().findViewById<TextView>(R.id.txvIVA)
        txvIVA.text = "IVA ($ivaPercent%)"
    }

    override fun doFlashEffectEditText(editText: View) {
        // Fades the field to 30% opacity and back to full over 500 ms.
        val anim = ObjectAnimator.ofFloat(editText, "alpha", 1f, 0.3f, 1f)
        anim.duration = 500
        anim.start()
    }

    //Android Methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_calculator, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //Hide the keyboard by default
        val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the fragment view's window token, which exists by now because onCreateView has
        // returned.
        inputMethodManager.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    /**
     * Runs on every start, so everything added here must be undone or be harmless to repeat; the
     * pre-draw listener is removed in onStop for that reason.
     */
    override fun onStart() {
        super.onStart()

        //Banner Ad
        val adRequest: AdRequest = AdRequest.Builder().build()
        requireView().findViewById<AdView>(R.id.adView).loadAd(adRequest)

        changeTypeFaceCalculator()

        //Listener to resize the buttons before drawing
        val vto: ViewTreeObserver = requireView().viewTreeObserver
        // Listeners can't be added to an observer that is no longer alive.
        if (vto.isAlive) {

            requireView().viewTreeObserver
                .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    // Called before every frame, so the key heights follow any width change;
                    // returning true lets the frame draw.
                    override fun onPreDraw(): Boolean {

                        //Only resize when the layout has the viewInf container
                        if (requireView().findViewById<ConstraintLayout>(R.id.viewInf) != null)
                            // When the layout has no viewInf, the keys keep the height the layout
                            // gives them.
                            changeSizeButtons(calculatorPresenter.findButtonSize(requireView().findViewById(R.id.viewInf)))

                        return true
                    }
                }.also { preDrawListener = it })
        }

        //Click Listener
        for (button:Button? in arrayListOf<Button?>(requireView().findViewById(R.id.btn0),
            requireView().findViewById(R.id.btn1),
            requireView().findViewById(R.id.btn2),
            requireView().findViewById(R.id.btn3),
            requireView().findViewById(R.id.btn4),
            requireView().findViewById(R.id.btn5),
            requireView().findViewById(R.id.btn6),
            requireView().findViewById(R.id.btn7),
            requireView().findViewById(R.id.btn8),
            requireView().findViewById(R.id.btn9),
            requireView().findViewById(R.id.btnC),
            requireView().findViewById(R.id.btnPunto))){
            // The presenter receives every key click.
            button?.setOnClickListener(calculatorPresenter)
        }

        for (txv:EditText? in arrayListOf<EditText?>(requireView().findViewById(R.id.edtCantidad),
            requireView().findViewById(R.id.edtIVA),
            requireView().findViewById(R.id.edtTotal))) {
            // Taps on the fields go to the presenter too.
            txv?.setOnClickListener(calculatorPresenter)
        }

        //Show the current IVA value
        updateIvaLabel(calculatorPresenter.getSPIva().toDouble())

        //Hide the keyboard by default
        requireView().findViewById<EditText>(R.id.edtTotal).showSoftInputOnFocus = false
        // Input comes from the on-screen keypad, so focusing a field must not open the system
        // keyboard.
        requireView().findViewById<EditText>(R.id.edtIVA).showSoftInputOnFocus = false
        requireView().findViewById<EditText>(R.id.edtCantidad).showSoftInputOnFocus = false
    }

    /**
     * Runs on every return to the screen, so the keyboard is hidden and focus cleared again even
     * after onStart's setup.
     */
    override fun onResume() {
        super.onResume()

        //Hide the keyboard
        UIUtil.hideKeyboard(activity!!)
        requireView().findViewById<EditText>(R.id.edtTotal).clearFocus()
        requireView().findViewById<EditText>(R.id.edtTotal).showSoftInputOnFocus = false
        requireView().findViewById<EditText>(R.id.edtIVA).clearFocus()
        requireView().findViewById<EditText>(R.id.edtIVA).showSoftInputOnFocus = false
        requireView().findViewById<EditText>(R.id.edtCantidad).clearFocus()
        requireView().findViewById<EditText>(R.id.edtCantidad).showSoftInputOnFocus = false
    }

    override fun onStop() {
        super.onStop()
        // Removes the listener added in onStart, so repeated start and stop cycles don't leave
        // several listeners resizing the keys.
        requireView().viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }

    fun setIVAMode(bundle: Bundle) {
        // Bundle.getInt returns 0 when "Modo" is absent.
        val ivaMode = bundle.getInt("Modo")
        // Skipped while the view hasn't been created yet (the first tab is selected in the
        // activity's onCreate); onStart then shows the rate.
        if (view?.findViewById<TextView>(R.id.txvCantidad) != null)
            calculatorPresenter.changeIVAMode(ivaMode)
    }
}
