/*
 * Supplies the tutorial pages to the pager, creating one TutorialFragment per position, and only
 * the visible page is resumed.
 */
package mr.paroli.nekonotify.adapters

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import mr.paroli.nekonotify.fragments.TutorialFragment
import mr.paroli.nekonotify.utilities.NekoApplication

class TutorialAdapter(private val activity: Activity, fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Before any neko exists there are five pages; afterward only four, so the fragment for
     * position 4 is never requested.
     */
    override fun getCount(): Int = if ((activity.application as NekoApplication).master.neko == null) 5 else 4
    override fun getItem(position: Int): Fragment = TutorialFragment.newInstance(position)
}
