/*
 * A four-function calculator that also works out a tax amount and a total with or without that
 * tax. Typed text builds up in numeroActual. procesarOperacion moves it into valorIzquierdo or
 * valorDerecho, and once both are filled resolverOperacion applies the pending operation and
 * passes the result, tax and total to the callback. The rounded result becomes the new left
 * operand, so chained operations keep folding into it. limpiar returns every field to its starting
 * value.
 */
package mx.com.beltalio.mivalite.calculatorLogic

import kotlin.math.pow

class CalculatorCore {

    companion object {
        const val maxDecimales = 2
        /**
         * Shared by every instance and replaced through setIva.
         */
        var iva = 16.0
    }

    var operacionActual = TypeOperation.NONE
    var numeroActual = ""
    var puntoPresionado = false
    var numeroActualVisible: Double? = null
    private var resultadoActual: Double? = null
    private var ivaActual = 0.0
    private var totalConSinIva: Double? = null
    private var ultimaOperacionFueIgual = false
    private var valorIzquierdo = ""
    private var valorDerecho = ""
    val punto = "."

    fun procesarOperacion(operacion: TypeOperation,
                          modoIva: ModoIva,
                          completionResultado: (Double, Double, Double) -> Unit) {

        //valorizquierdo es el primer número que se capturó y la operación actual es none la primera en una serie de operaciones
        if(operacionActual == TypeOperation.NONE) {
            // The first operation of a series only stores the left operand and the operator, and
            // it does not call the callback.
            valorIzquierdo = numeroActual
            numeroActual = ""
            operacionActual = operacion
            return;
        }

        //Si se intenta dividir entre cero se conserva el valor izquierdo como resultado
        if(validarDivisionEntreCero(operacionActual)) {
            operacionActual = operacion
            reiniciarVariablesSegundaOperacion(modoIva = modoIva, completionResultado = completionResultado)
            return;
        }

        // If no digits were typed since the last operator, only the pending operator changes.
        if(numeroActual.isNotEmpty()) {
            //Si no se ha capturado el primer número se toma como primer valor el actual y se limpia la variable de captura
            if(valorIzquierdo.isEmpty()) {
                valorIzquierdo = numeroActual
            } else {//Ya se capturo 2 números se asigna a la derecha
                valorDerecho = numeroActual
            }

            numeroActual = ""

            // Example: "12", SUM, "3", MULTIPLICATION resolves 12 + 3 = 15 and leaves "15.0" on
            // the left with MULTIPLICATION pending.
            if(valorIzquierdo.isNotEmpty() && valorDerecho.isNotEmpty()){
                resolverOperacion(modoIva = modoIva, completionResultado = completionResultado)
            }

        }
        operacionActual = operacion
    }

    private fun resolverOperacion(modoIva: ModoIva, completionResultado: (Double, Double, Double) -> Unit) {
        // Text that does not parse, such as "" or ".", counts as 0.0.
        val derecho = valorDerecho.toDoubleOrNull() ?: 0.0
        val izquierdo = valorIzquierdo.toDoubleOrNull() ?: 0.0
        var resultado = 0.0
        when(operacionActual) {
            // A zero divisor leaves resultado at 0.0, as does NONE.
            TypeOperation.DIVISION -> { if (derecho != 0.0) resultado = izquierdo / derecho }
            TypeOperation.MULTIPLICATION -> resultado = izquierdo * derecho
            TypeOperation.SUBSTRACTION -> resultado = izquierdo - derecho
            TypeOperation.SUM -> resultado = izquierdo + derecho
            else -> {}
        }

        // Only the stored operand is rounded. For 10 / 3, "3.33" is kept, while the callback gets
        // 3.333….
        valorIzquierdo = roundToDecimals(resultado, maxDecimales).toString()
        resultadoActual = resultado
        numeroActualVisible = resultado
        // These locals shadow the fields, but both calls still update ivaActual and
        // totalConSinIva.
        val ivaActual = calcularIva(modo = modoIva)
        val totalIva = calcularTotalConSinIva(modo = modoIva)
        completionResultado(resultado, ivaActual, totalIva)
    }

    /**
     * The numero argument takes priority over resultadoActual. With neither, the field is reset
     * and 0.0 is returned. For MENOSIVA with iva 0.16, 116 gives 116 − 116/1.16 = 16.
     */
    fun calcularIva(modo: ModoIva, numero: Double? = null): Double {
        val resultado: Double = numero ?: resultadoActual ?: run {
            ivaActual = 0.0
            return 0.0
        }

        when(modo) {
            ModoIva.MASIVA -> ivaActual = resultado * iva
            ModoIva.MENOSIVA -> {
                //El iva es la diferencia entre el total y el monto sin iva
                ivaActual = calcularTotalConSinIva(modo, resultado)
                ivaActual = resultado - ivaActual
            }
        }
        return ivaActual
    }

    /**
     * With iva 0.16, MASIVA turns 100 into 116 and MENOSIVA turns 116 into 100. A null input
     * stores and returns 0.0.
     */
    fun calcularTotalConSinIva(modo: ModoIva, numero: Double? = null): Double {
        val resultado: Double = numero ?: resultadoActual ?: run {
            totalConSinIva = 0.0
            return 0.0
        }

        totalConSinIva = when(modo) {
            ModoIva.MASIVA -> resultado * (1 + iva)
            ModoIva.MENOSIVA -> resultado / (1 + iva)
        }

        return totalConSinIva!!
    }

    private fun validarDivisionEntreCero(operacion: TypeOperation):Boolean {
        if(numeroActual.isNotEmpty()) {
            // A lone "." counts as 0.0, as in resolverOperacion.
            val temp = numeroActual.toDoubleOrNull() ?: 0.0
            // True only for division with a typed value equal to zero, such as "0", "0.00" or ".".
            if(operacion == TypeOperation.DIVISION && temp == 0.0) {
                return true
            }
        }
        return false
    }

    /**
     * Clears the typed divisor and reports the left operand, with its tax and total, as the
     * current result.
     */
    private fun reiniciarVariablesSegundaOperacion(modoIva:ModoIva, completionResultado: (Double, Double, Double) -> Unit) {
        numeroActual = ""
        val valorIzquierdo = valorIzquierdo.toDoubleOrNull() ?: 0.0
        resultadoActual = valorIzquierdo
        numeroActualVisible = valorIzquierdo
        val ivaActual = calcularIva(modo = modoIva)
        val totalIva = calcularTotalConSinIva(modo = modoIva)
        completionResultado(valorIzquierdo, ivaActual, totalIva)
    }

    /**
     * Math.round rounds half up. For example, 3.14159 becomes 314.159, then 314, then 3.14.
     */
    private fun roundToDecimals(number: Double, numDecimalPlaces: Int): Double {
        val factor = 10.0.pow(numDecimalPlaces)
        return (Math.round(number * factor)) / factor
    }

    fun agregarTextoANumeroActual(texto: String) {
        // After equals, typing starts a new series, so the next procesarOperacion overwrites the
        // left operand.
        resetearTipoOperacionDespuesDeIgual()
        numeroActual += texto
    }

    fun marcarPuntoPresionado() {
        puntoPresionado = true
    }

    fun marcarIgualPresionado(valor: Boolean) {
        ultimaOperacionFueIgual = valor
    }

    fun reiniciarPunto() {
        // The point flag stays set until a left operand exists.
        if(valorIzquierdo.isNotEmpty()) {
            puntoPresionado = false
        }
    }

    fun limpiar() {
        operacionActual = TypeOperation.NONE
        resultadoActual = null
        numeroActualVisible = null
        ivaActual = 0.0
        totalConSinIva = null
        ultimaOperacionFueIgual = false
        numeroActual = ""
        valorIzquierdo = ""
        valorDerecho = ""
        puntoPresionado = false
    }

    fun resetearTipoOperacionDespuesDeIgual() {
        if(ultimaOperacionFueIgual) {
            operacionActual = TypeOperation.NONE
        }
    }
}

// Sets the rate that every CalculatorCore uses, as a fraction (0.16 for 16%)
fun CalculatorCore.Companion.setIva(valor: Double) {
    CalculatorCore.iva = valor
}
