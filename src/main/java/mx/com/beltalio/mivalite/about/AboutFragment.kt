package mx.com.beltalio.mivalite.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import mx.com.beltalio.mivalite.R

class AboutFragment : Fragment() {

    /**
     * Created with the fragment itself, so the presenter can reach its view and parent.
     */
    var aboutPresenter: AboutPresenter = AboutPresenter(this) // Presenter of Fragment

    /**
     * Method used to instantiate fragment's UI
     * @param inflater LayoutInflater
     * @param container parent view the fragment's UI is attached to
     * @param savedInstanceState with Bundle as data
     * @see View
     * @return View created of About
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Listeners go on in onStart, after onCreateView has built the view. The presenter tells
        // the views apart by comparing them.
        view!!.findViewById<TextView>(R.id.txvPROHere).setOnClickListener(aboutPresenter)
        view!!.findViewById<TextView>(R.id.txvConfiguration).setOnClickListener(aboutPresenter)
        view!!.findViewById<ImageView>(R.id.imgUp).setOnClickListener(aboutPresenter)
        view!!.findViewById<TextView>(R.id.txvURL).setOnClickListener(aboutPresenter)
        view!!.findViewById<ImageView>(R.id.imgBeltalio).setOnClickListener(aboutPresenter)
    }

}
