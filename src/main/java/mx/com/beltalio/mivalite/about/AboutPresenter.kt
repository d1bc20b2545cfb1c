package mx.com.beltalio.mivalite.about

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import mx.com.beltalio.mivalite.R
import mx.com.beltalio.mivalite.settingsaboutcontainer.SettingsAboutContainerFragment

class AboutPresenter(var aboutFragment: AboutFragment) : AboutContract.Presenter,
    View.OnClickListener {

    /**
     * Method used to redirect the user to our official page
     */
    override fun goToBeltalio() {
        val browse = Intent(Intent.ACTION_VIEW, Uri.parse("https://miva-maker.example/"))
        // context!! throws if the fragment is not attached.
        ContextCompat.startActivity(aboutFragment.context!!, browse, null)
    }

    /**
     * Method used to redirect the user to the MIVA PRO app in the store,
     * falling back to the store's web page if no store app is installed
     */
    override fun goToMIVAPRO() {
        val browse = Intent(Intent.ACTION_VIEW)
        // The market: scheme targets a store app. With none installed, startActivity throws
        // ActivityNotFoundException and the web page is opened instead.
        try {
            browse.data = Uri.parse("market://details?id=mx.com.beltalio.miva")
            // activity?. skips the launch when the fragment has no activity.
            aboutFragment.activity?.startActivity(browse)
        } catch (anfe: ActivityNotFoundException) {
            aboutFragment.activity?.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=mx.com.beltalio.miva")
                )
            )
        }
    }

    /**
     * Method used to control clicks made in the Fragment
     * @param view the view that was clicked
     */
    override fun onClick(view: View?) {
        // Matches the clicked view against fresh lookups in the current view. The parent must be a
        // SettingsAboutContainerFragment, or the cast throws. Item 0 is the first page.
        if (view == aboutFragment.view!!.findViewById<TextView>(R.id.txvConfiguration) || view == aboutFragment.view!!.findViewById<ImageView>(R.id.imgUp))
            ((aboutFragment.parentFragment) as SettingsAboutContainerFragment ).viewPager.currentItem = 0
        else if (view == aboutFragment.view!!.findViewById<TextView>(R.id.txvURL) || view == aboutFragment.view!!.findViewById<ImageView>(R.id.imgBeltalio))
            this.goToBeltalio()
        else if (view == aboutFragment.view!!.findViewById<TextView>(R.id.txvPROHere))
            this.goToMIVAPRO()
    }
}
