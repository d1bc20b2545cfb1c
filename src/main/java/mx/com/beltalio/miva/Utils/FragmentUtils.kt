/*
 * Replaces a fragment in a container view using constructor-given settings; addFragment commits
 * that replacement, and backFragment pops the manager's back stack.
 */
package mx.com.beltalio.miva.Utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class FragmentUtils(
    private val fm: FragmentManager?,
    private val fragment: Fragment?,
    private val frameId: Int?,
    private val tag: String?,
    private val enter: Int? = null,
    private val exit: Int? = null,
    private val popEnter: Int? = null,
    private val popExit: Int? = null,
    private val addToBackStack: Boolean = true
){

    fun addFragment() {
        // fm, frameId and fragment must be non-null, or the !! calls throw.
        val ft = fm!!.beginTransaction()
        // Custom animations apply only when all four are given; any single null falls back to the
        // fade transition.
        if (enter == null || exit == null || popEnter == null || popExit == null){
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        }else{
            ft.setCustomAnimations(enter!!, exit!!, popEnter!!, popExit!!)
        }
        // When this transaction is kept on the back stack, backFragment's popBackStack can reverse
        // it.
        if (addToBackStack)
            ft.addToBackStack(tag)
        // replace removes whatever fragments sit in frameId before adding fragment.
        ft.replace(frameId!!, fragment!!, tag)
        // commit schedules the transaction rather than running it at once.
        ft.commit()
    }

    fun backFragment(){
        fm!!.popBackStack()
    }
}
