package mx.com.beltalio.mivalite.calculatorLogic

import java.text.NumberFormat

//Cuenta los dígitos después del último punto; sin punto devuelve 0
fun NumberFormat.getDecimalCount(string: String): Int {
    if(!string.contains(".")) {
        return 0
    } else {
        // Uses the last dot only, so "1.2.34" counts 2.
        return string.split(".").last().length
    }
}
