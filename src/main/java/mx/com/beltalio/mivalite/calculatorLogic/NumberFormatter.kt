/*
 * Holds one NumberFormat for the calculator. It uses the default locale and exactly two fraction
 * digits, and HelperCalculadora can change the maximum at runtime.
 */
package mx.com.beltalio.mivalite.calculatorLogic

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class NumberFormatter {

    companion object {
        /**
         * A var, so the whole formatter can be replaced.
         */
        var formatterCalculadora = initFormatter()

        fun initFormatter(): NumberFormat {
            return NumberFormat.getInstance(Locale.getDefault()).apply {
                this.currency = Currency.getInstance("MXN")
                minimumFractionDigits = 2
                maximumFractionDigits = 2
            }
        }
    }
}
