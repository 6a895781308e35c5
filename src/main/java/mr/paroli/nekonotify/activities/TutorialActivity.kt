/*
 * Hosts the swipeable tutorial pages with a zoom-out transition and tab indicators linked to the
 * pager. The back control only appears once a neko exists, so a first-time user has to go through
 * the tutorial.
 */
package mr.paroli.nekonotify.activities

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import kotlinx.android.synthetic.main.activity_tutorial.*
import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.adapters.TutorialAdapter
import mr.paroli.nekonotify.utilities.NekoApplication

class TutorialActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)

        pager.adapter = TutorialAdapter(this, supportFragmentManager)
        pager.setPageTransformer(true, ZoomOutPageTransformer())
        tab.setupWithViewPager(pager)

        // Before any neko exists, the back container is hidden and there is no way to leave the
        // screen from here.
        back_container.visibility = if ((application as NekoApplication).master.neko == null) View.GONE else View.VISIBLE

        back.setOnClickListener { finish() }
    }
}
