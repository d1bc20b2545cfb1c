package mx.com.beltalio.mivalite.calculatorLogic

/**
 * The codes 1–5 must stay unique, because invoke returns the first match.
 */
enum class TypeOperation(val rawValue: Int) {
    DIVISION(1),
    MULTIPLICATION(2),
    SUBSTRACTION(3),
    SUM(4),
    NONE(5);

    companion object {
        //Devuelve la operación con el valor dado o null si no existe
        operator fun invoke(rawValue: Int) = TypeOperation.values().firstOrNull { it.rawValue == rawValue }
    }
}
