/*
 * Declares a presenter contract of two actions that take no arguments and return nothing.
 */
package mx.com.beltalio.mivalite.about

interface AboutContract {

    interface Presenter {
        fun goToBeltalio()
        fun goToMIVAPRO()
    }
}
