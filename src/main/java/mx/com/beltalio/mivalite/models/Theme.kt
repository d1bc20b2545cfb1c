/*
 * Describes one theme as decoded from JSON. Every property carries a @Json name, so its Kotlin
 * name can differ from its PascalCase key. The colors stay as raw strings, with no parsing or
 * checking here. Because every field is a var, a decoded theme can be changed in place after it is
 * read.
 */
package mx.com.beltalio.mivalite.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter = true, Moshi's code generator builds the adapter at compile time, and that
 * adapter uses the constructor defaults. A key missing from the JSON takes its declared default,
 * so the nullable properties end up null and the booleans false. IdTema and NombreTema have no
 * default, so a payload lacking either one fails to decode. An explicit null for any non-nullable
 * property also fails.
 */
@JsonClass(generateAdapter = true)
data class Theme (
    @Json(name = "IdTema") var idTema: Int,
    @Json(name = "NombreTema") var nombreTema: String,
    @Json(name = "HexColorHighlighted") var hexColorHighlighted: String? = null,
    @Json(name = "HexColorDark") var hexColorDark: String = "",
    @Json(name = "HexColorMain") var hexColorMain: String = "",
    @Json(name = "HexColorMedium") var hexColorMedium: String = "",
    @Json(name = "HexColorLight") var hexColorLight: String = "",
    @Json(name = "HexColorTextPlaceholder") var hexColorTextPlaceholder: String = "",
    @Json(name = "HexColorMainText") var hexColorMainText: String = "",
    @Json(name = "HexColorSecond") var hexColorSecond: String = "",
    @Json(name = "HexColorForeColor") var hexColorForeColor: String = "",
    @Json(name = "HexColorForeColorDisable") var hexColorForeColorDisable: String = "",
    @Json(name = "IsCalculator") var isCalculator: Boolean = false,
    @Json(name = "HexColorTextosBotonesOperaciones") var hexColorTextosBotonesOperaciones: String = "",
    @Json(name = "HexColorTextosBotonesNumeros") var hexColorTextosBotonesNumeros: String = "",
    @Json(name = "HexColorTabSeleccionada") var hexColorTabSeleccionada: String? = null,
    @Json(name = "HexColorTitulosIva") var hexColorTitulosIva: String = "",
    @Json(name = "HexColorTextoUnselectedTab") var hexColorTextoUnselectedTab: String = "",
    @Json(name = "HexColorTextoSelectedTab") var hexColorTextoSelectedTab: String = "",
    @Json(name = "HexColorTextosTxtsResultados") var hexColorTextosTxtsResultados: String = "",
    @Json(name = "HexColorPlaceholderTxts") var hexColorPlaceholderTxts: String = "",
    @Json(name = "HexColorBordeCirculo") var hexColorBordeCirculo: String? = null,
    @Json(name = "AnchoBordeCirculo") var anchoBordeCirculo: Int? = null,
    @Json(name = "AceptaModoNocturno") var aceptaModoNocturno: Boolean = false,
    @Json(name = "HexColorTabMasIva") var hexColorTabMasIva: String? = null,
    @Json(name = "HexColorTabMenosIva") var hexColorTabMenosIva: String? = null,
    @Json(name = "HexColorTabConfig") var hexColorTabConfig: String? = null,
    @Json(name = "DrwSelectorName") var drwSelectorName: String? = null,
    @Json(name = "DrwSelectorWhiteName") var drwSelectorWhiteName: String? = null
)
