/*
 * Connects the shared calculator formatter to CalculatorCore.maxDecimales: one helper sets how
 * many fraction digits it prints, the other checks typed digits against the limit.
 */
package mx.com.beltalio.mivalite.calculatorLogic

class HelperCalculadora {

    companion object {
        fun cambiarMaxDecimalesFormatter(valor: Int) {
            NumberFormatter.formatterCalculadora.maximumFractionDigits = valor
        }

        /**
         * For example, "12.34" has 2 decimals, which is ≥ 2, so this returns true.
         */
        fun validarMaxDecimalesSuperados(numeroStr: String): Boolean {
            return NumberFormatter.formatterCalculadora.getDecimalCount(numeroStr) >=
                    CalculatorCore.maxDecimales
        }
    }
}
