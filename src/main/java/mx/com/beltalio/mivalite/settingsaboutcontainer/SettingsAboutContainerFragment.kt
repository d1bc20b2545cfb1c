/*
 * Hosts a vertical pager whose two pages, in order, are a SettingsFragment and an AboutFragment.
 * The layout is inflated in onCreateView. The pager and its adapter are then built from new page
 * fragments in both onStart and onResume, and those run in that order. The pages are managed by
 * childFragmentManager, so they are nested inside this fragment.
 */
package mx.com.beltalio.mivalite.settingsaboutcontainer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import mx.com.beltalio.mivalite.R
import mx.com.beltalio.mivalite.about.AboutFragment
import mx.com.beltalio.mivalite.settings.SettingsFragment
import mx.com.beltalio.mivalite.settingsaboutcontainer.viewpager.VPagerAdapter
import mx.com.beltalio.mivalite.settingsaboutcontainer.viewpager.VerticalViewPager

class SettingsAboutContainerFragment : Fragment() {

    /**
     * Set only in onStart and onResume, so reading either field before onStart throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: VPagerAdapter
    lateinit var viewPager: VerticalViewPager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.fragment_settings_about_container,
            container, false
        )

    }

    override fun onStart() {
        super.onStart()
        // Page order follows list order: index 0 is settings and index 1 is about.
        val listFragments = ArrayList<Fragment>()
        listFragments.add(SettingsFragment())
        listFragments.add(AboutFragment())
        viewPager = requireView().findViewById<VerticalViewPager>(R.id.pager)
        adapter = VPagerAdapter(childFragmentManager, listFragments)
        requireView().findViewById<VerticalViewPager>(R.id.pager).adapter = adapter
    }

    /**
     * Runs after every onStart, so on each resume this builds new page fragments and a new adapter
     * again.
     */
    override fun onResume() {
        super.onResume()
        val listFragments = ArrayList<Fragment>()
        listFragments.add(SettingsFragment())
        listFragments.add(AboutFragment())
        viewPager = requireView().findViewById<VerticalViewPager>(R.id.pager)
        adapter = VPagerAdapter(childFragmentManager, listFragments)
        requireView().findViewById<VerticalViewPager>(R.id.pager).adapter = adapter
    }
}
