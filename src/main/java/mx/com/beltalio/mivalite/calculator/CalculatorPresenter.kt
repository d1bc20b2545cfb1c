/*
 * Connects the calculator fragment's keypad and result fields to its calculation core. Digit,
 * point and clear clicks edit the core's current number. processOperation passes an operation and
 * the activity's mode to the core, and the core's callback writes amount, IVA and total back into
 * the fragment. Tapping a filled result field copies its text to the clipboard, shows a toast and
 * flashes the field. Every method reads the fragment's view, context or activity, so calls only
 * work while the fragment is attached and its view exists.
 */
package mx.com.beltalio.mivalite.calculator

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import mx.com.beltalio.mivalite.R
import mx.com.beltalio.mivalite.calculatorLogic.HelperCalculadora
import mx.com.beltalio.mivalite.calculatorLogic.NumberFormatter
import mx.com.beltalio.mivalite.calculatorLogic.TypeOperation
import mx.com.beltalio.mivalite.main.MainActivity
import mx.com.beltalio.mivalite.utils.getFromDefaultSharedPreferences

class CalculatorPresenter(var calculatorFragment: CalculatorFragment) : CalculatorContract.Presenter, View.OnClickListener {
    /**
     * Looked up again on each successful copy; it stays null until the first one.
     */
    var myClipboard: ClipboardManager? = null
    private var myClip: ClipData? = null

    override fun processOperation(operacion: TypeOperation) {
        // The core gets the operation plus the activity's mode and reports through the lambda; the
        // amount is written before IVA and total.
        calculatorFragment.calculatorCore
                .procesarOperacion(operacion, (calculatorFragment.activity as MainActivity).mode)
                { assignNumbersAmount: Double, assignNumbersIVA: Double, assignNumbersTotal: Double ->
                    calculatorFragment.assignAmount(assignNumbersAmount)
                    calculatorFragment.assignIvaTotalIva(assignNumbersIVA, assignNumbersTotal) }
    }

    /**
     * Returns 1.0 for a null view or when the buttons already fit; otherwise it lowers the factor
     * in 0.01 steps and never raises it.
     */
    override fun findButtonSize(viewCalculadora: View?): Double? {
        var buttonFactor = 1.0
        if (viewCalculadora != null) {
            // One 8-unit margin per gap, counting both outer edges: 4 columns on a 400-wide view
            // gives 40 of margins and buttons (400 - 40) / 4 = 90 wide.
            val margenesHorizontales = (calculatorFragment.totalItemsHorizontal + 1) * 8.0
            val anchoBoton = (viewCalculadora.measuredWidth - margenesHorizontales) / calculatorFragment.totalItemsHorizontal
            val margenesVerticales = (calculatorFragment.totalItemsVertical + 1) * 8.0
            // Shrink the factor until the buttons of a column plus their margins fit the height
            while (anchoBoton * buttonFactor * calculatorFragment.totalItemsVertical + margenesVerticales > viewCalculadora.measuredHeight) {
                // With 5 rows (48 of margins) and height 450, 90 * 5 + 48 = 498 is too tall, so
                // the loop runs until 90 * factor * 5 + 48 <= 450, near 0.89.
                buttonFactor -= 0.01
            }
        }
        return buttonFactor
    }

    override fun changeIVAMode(mode: Int) {
        // The rate is set first, so the recomputed totals use it. Modes other than 0 and 1 only
        // refresh the label and the totals.
        calculatorFragment.updateIvaLabel(getSPIva().toDouble())
        calculatorFragment.updateTotalIVAForChangeTab()
        // Mode 0 shows the plus-IVA labels and mode 1 the minus-IVA labels.
        when (mode) {
            0 -> calculatorFragment.setTextViewsMasIva()
            1 -> calculatorFragment.setTextViewsMenosIva()
        }
    }

    /**
     * Puts the minus sign in front of the currency symbol. For formatted text "-12.5", removing
     * "-" and prefixing "$" gives "$12.5". replaceBefore then swaps the empty text before the
     * first "$" for "-", giving "-$12.5". Non-negative values just get "$" in front.
     */
    override fun validateNegativeAmount(amount: Double?): String {
        var textNumber = NumberFormatter.formatterCalculadora.format(amount)

        textNumber = when {
            textNumber[0] == '-' -> {
                ("$" + textNumber.replace("-", "")).replaceBefore(
                        "$",
                        "-"
                )
            }
            else -> {
                "$$textNumber"
            } //<- This aspecial character for using a "$"
        }

        return textNumber
    }
    /**
     * Same sign handling as validateNegativeAmount, applied to the IVA value.
     */
    override fun validateNegativeIVA(iva: Double?): String {
        var textNumber = NumberFormatter.formatterCalculadora.format(iva)

        textNumber = when {
            textNumber[0] == '-' -> {
                ("$" + textNumber.replace("-", "")).replaceBefore(
                        "$",
                        "-"
                )
            }
            else -> {
                "$$textNumber"
            } //<- This aspecial character for using a "$"
        }

        return textNumber
    }

    /**
     * Same sign handling as validateNegativeAmount, applied to the total.
     */
    override fun validateNegativeTotal(total: Double?): String {
        var textNumber = NumberFormatter.formatterCalculadora.format(total)

        textNumber = when {
            textNumber[0] == '-' -> {
                ("$" + textNumber.replace("-", "")).replaceBefore(
                        "$",
                        "-"
                )
            }
            else -> {
                "$$textNumber"
            } //<- This aspecial character for using a "$"
        }

        return textNumber
    }

    override fun getSPIva(): String {
        return getFromDefaultSharedPreferences(calculatorFragment.context!!,
                "IVA", "0.16")!!
    }

    /**
     * Copies only a non-empty amount field. Returning true is what makes onClick flash that field.
     */
    override fun copyClipboardAmount(): Boolean {
        if (calculatorFragment.view!!.findViewById<EditText>(R.id.edtCantidad).text.isNotEmpty()) {
            myClipboard = calculatorFragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // The clip is plain text labelled "Texto" and holds the field's current contents.
            myClip = ClipData.newPlainText("Texto", calculatorFragment.view!!.findViewById<EditText>(R.id.edtCantidad).text)
            myClipboard?.setPrimaryClip(myClip!!)

            Toast.makeText(calculatorFragment.context, "Cantidad Copiada", Toast.LENGTH_SHORT).show()
            return true
        } else
            return false
    }

    /**
     * Same flow as copyClipboardAmount, for the IVA field.
     */
    override fun copyClipboardIVA(): Boolean {
        if (calculatorFragment.view!!.findViewById<EditText>(R.id.edtIVA).text.isNotEmpty()) {
            myClipboard = calculatorFragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            myClip = ClipData.newPlainText("Texto", calculatorFragment.view!!.findViewById<EditText>(R.id.edtIVA).text)
            myClipboard?.setPrimaryClip(myClip!!)

            Toast.makeText(calculatorFragment.context, "IVA Copiado", Toast.LENGTH_SHORT).show()
            return true
        } else
            return false
    }

    /**
     * Same flow as copyClipboardAmount, for the total field.
     */
    override fun copyClipboardTotal(): Boolean {
        if (calculatorFragment.view!!.findViewById<EditText>(R.id.edtTotal).text.isNotEmpty()) {

            myClipboard = calculatorFragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            myClip = ClipData.newPlainText("Texto", calculatorFragment.view!!.findViewById<EditText>(R.id.edtTotal).text)
            myClipboard?.setPrimaryClip(myClip!!)

            Toast.makeText(calculatorFragment.context, "Total Copiado", Toast.LENGTH_SHORT).show()
            return true
        } else
            return false
    }


    /**
     * The clicked view is matched against views looked up again from the fragment on every click;
     * a view matching no branch does nothing.
     */
    override fun onClick(view: View?) {
        when (view) {
            calculatorFragment.view!!.findViewById<Button>(R.id.btn0),
            calculatorFragment.view!!.findViewById<Button>(R.id.btn1),
            calculatorFragment.view!!.findViewById<Button>(R.id.btn2),
            calculatorFragment.view!!.findViewById<Button>(R.id.btn3),
            calculatorFragment.view!!.findViewById<Button>(R.id.btn4),
            calculatorFragment.view!!.findViewById<Button>(R.id.btn5),
            calculatorFragment.view!!.findViewById<Button>(R.id.btn6),
            calculatorFragment.view!!.findViewById<Button>(R.id.btn7),
            calculatorFragment.view!!.findViewById<Button>(R.id.btn8),
            calculatorFragment.view!!.findViewById<Button>(R.id.btn9) -> {
                // Digits are dropped once the core reports that its current number has reached the
                // decimal limit.
                if (HelperCalculadora.validarMaxDecimalesSuperados(calculatorFragment.calculatorCore.numeroActual)) {
                    // Maximum of decimals already reached, the digit is ignored
                } else {
                    // The button's label is the digit appended; the cast expects the label to be a
                    // String.
                    calculatorFragment.calculatorCore.agregarTextoANumeroActual((view as Button).text as String)
                    // Refreshes the display after the core's number changes.
                    calculatorFragment.putNumberKeyboard()
                }
            }
            calculatorFragment.view!!.findViewById<Button>(R.id.btnC) -> calculatorFragment.cleanAll()
            calculatorFragment.view!!.findViewById<Button>(R.id.btnPunto) -> {
                // A second point is ignored while the core's point flag is set; the flag is raised
                // right after the point is appended.
                if (!calculatorFragment.calculatorCore.puntoPresionado) {
                    calculatorFragment.calculatorCore.agregarTextoANumeroActual(calculatorFragment.calculatorCore.punto)
                    calculatorFragment.calculatorCore.marcarPuntoPresionado()
                }
            }
            // The three result fields act as copy buttons; each flashes only when its copy
            // succeeded.
            calculatorFragment.view!!.findViewById<EditText>(R.id.edtCantidad) -> {
                if (copyClipboardAmount()) {
                    calculatorFragment.doFlashEffectEditText(calculatorFragment.view!!.findViewById<EditText>(R.id.edtCantidad))
                }
            }
            calculatorFragment.view!!.findViewById<EditText>(R.id.edtIVA) -> {
                if (copyClipboardIVA()) {
                    calculatorFragment.doFlashEffectEditText(calculatorFragment.view!!.findViewById<EditText>(R.id.edtIVA))
                }
            }
            calculatorFragment.view!!.findViewById<EditText>(R.id.edtTotal) -> {
                if (copyClipboardTotal()) {
                    calculatorFragment.doFlashEffectEditText(calculatorFragment.view!!.findViewById<EditText>(R.id.edtTotal))
                }
            }
        }
    }
}
