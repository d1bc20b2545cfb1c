/*
 * Pairs a calculator view with its presenter. The presenter takes operations and turns nullable
 * amounts into display strings and clipboard results. The view receives amounts, IVA and totals to
 * show, swaps its labels between the two IVA modes, clears its fields, flashes a field and resizes
 * its keys.
 */
package mx.com.beltalio.mivalite.calculator

import mx.com.beltalio.mivalite.calculatorLogic.TypeOperation

interface CalculatorContract {

    interface View {
        fun changeSizeButtons(multiplier: Double?)
        fun changeTypeFaceCalculator()
        fun setTextViewsMasIva()
        fun setTextViewsMenosIva()
        fun putNumberKeyboard()
        fun assignAmount(cantidad: Double?)
        fun calculateAssignIVA(numero: Double?)
        fun assignIvaTotalIva(iva: Double?, totalConSinIva: Double?)
        fun cleanAll()
        fun cleanEditTexts()
        fun updateTotalIVAForChangeTab()
        fun updateIvaLabel(iva: Double?)
        fun doFlashEffectEditText(editText: android.view.View)
    }

    interface Presenter {
        fun processOperation(operacion: TypeOperation)
        /**
         * Its nullable Double result has the same type that changeSizeButtons takes as its
         * multiplier.
         */
        fun findButtonSize(viewCalculadora: android.view.View?): Double?
        fun changeIVAMode(mode: Int)
        fun validateNegativeAmount(amount: Double?): String
        fun validateNegativeIVA(iva: Double?): String
        fun validateNegativeTotal(total: Double?): String
        fun getSPIva(): String
        fun copyClipboardAmount(): Boolean
        fun copyClipboardIVA(): Boolean
        fun copyClipboardTotal(): Boolean
    }
}
