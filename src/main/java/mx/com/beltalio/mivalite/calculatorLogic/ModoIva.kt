/*
 * Chooses whether tax is added to an amount or removed from it.
 */
package mx.com.beltalio.mivalite.calculatorLogic

enum class ModoIva {
    MASIVA,
    MENOSIVA;
}
