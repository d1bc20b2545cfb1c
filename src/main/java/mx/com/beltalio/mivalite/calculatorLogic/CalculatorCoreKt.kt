@file:JvmName("CalculatorCoreKt")

package mx.com.beltalio.mivalite.calculatorLogic

// Sets the rate that every CalculatorCore uses, as a fraction (0.16 for 16%)
fun CalculatorCore.Companion.setIva(valor: Double) {
    CalculatorCore.iva = valor
}
