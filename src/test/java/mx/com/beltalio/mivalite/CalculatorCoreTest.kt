/*
 * Tests the calculation core as a plain JUnit test in plus-IVA mode. Each step appends text to the
 * current number and applies an operation. Every amount, IVA and total triple the callback reports
 * is kept, so a test checks the latest one.
 */
package mx.com.beltalio.mivalite

import mx.com.beltalio.mivalite.calculatorLogic.CalculatorCore
import mx.com.beltalio.mivalite.calculatorLogic.ModoIva
import mx.com.beltalio.mivalite.calculatorLogic.TypeOperation
import mx.com.beltalio.mivalite.calculatorLogic.setIva
import org.junit.Assert.assertEquals
import org.junit.Test

class CalculatorCoreTest {

    private val results = mutableListOf<List<Double>>()
    /**
     * The rate is set to 0.16 as each test instance is built, so every test computes with 16%.
     */
    private val core = CalculatorCore().also { CalculatorCore.setIva(0.16) }

    /**
     * Types the text, then applies the operation. Each result callback appends one triple in the
     * order amount, IVA, total.
     */
    private fun type(number: String, operation: TypeOperation) {
        core.agregarTextoANumeroActual(number)
        core.procesarOperacion(operation, ModoIva.MASIVA) { amount, iva, total -> results += listOf(amount, iva, total) }
    }

    @Test
    fun divisionByATypedZeroKeepsTheLeftValueAndTheChainGoesOn() {
        type("8", TypeOperation.DIVISION)
        type("0", TypeOperation.SUM)
        // 8 ÷ 0 keeps 8, so IVA is 8 × 0.16 = 1.28 and the total is 9.28.
        assertEquals(listOf(8.0, 8.0 * 0.16, 8.0 * 1.16), results.last())
        type("2", TypeOperation.SUM)
        assertEquals(10.0, results.last()[0], 0.0)
    }

    @Test
    fun ivaOfNoResultIsZeroInBothModes() {
        assertEquals(0.0, core.calcularIva(ModoIva.MASIVA), 0.0)
        assertEquals(0.0, core.calcularIva(ModoIva.MENOSIVA), 0.0)
        assertEquals(0.0, core.calcularTotalConSinIva(ModoIva.MENOSIVA), 0.0)
    }

    @Test
    fun aLonePointReadsAsZero() {
        type("8", TypeOperation.DIVISION)
        type(".", TypeOperation.SUM)
        assertEquals(8.0, results.last()[0], 0.0)
        core.limpiar()
        // After clearing, a lone point is 0, and 0 ÷ 0 also keeps the left value, 0.
        type(".", TypeOperation.DIVISION)
        type("0", TypeOperation.SUM)
        assertEquals(0.0, results.last()[0], 0.0)
    }
}
