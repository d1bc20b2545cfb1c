/*
 * Declares one callback that passes an untyped, nullable value to its implementer.
 */
package mx.com.beltalio.miva.Utils

interface FragmentCallback {
    fun onDataSent(data: Any?)
}
