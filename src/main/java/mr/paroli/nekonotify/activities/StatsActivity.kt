/*
 * Shows the player's collection in one list that switches between two views on each tap of the
 * stats button. Even values of the type counter show a grid of every status card, marking which
 * ones are unlocked. Odd values show a vertical list of the buried nekos followed by the current
 * one. Both views read from the application's master object and reuse the same RecyclerView.
 */
package mr.paroli.nekonotify.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_stats.*
import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.adapters.CardsAdapter
import mr.paroli.nekonotify.adapters.NekosAdapter
import mr.paroli.nekonotify.objects.Card
import mr.paroli.nekonotify.objects.Neko
import mr.paroli.nekonotify.objects.Status
import mr.paroli.nekonotify.utilities.NekoApplication

class StatsActivity : AppCompatActivity() {
    /**
     * Tap counter; only its parity matters, so it can grow without limit and never needs
     * resetting.
     */
    var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stats)

        back.setOnClickListener { finish() }

        stats.setOnClickListener {
            // Each tap flips the parity, so the view alternates between cards and nekos.
            type++
            loadData()
        }

        loadData()
    }

    // Even type shows the status cards, odd type shows the nekos
    private fun loadData() {

        val master = (application as NekoApplication).master

        when (type % 2) {

            0 -> {

                icon.setImageResource(R.drawable.ic_neko)

                val cards = ArrayList<Card>()
                Status.values().forEach {
                    // A card is unlocked when the master's status collection contains that status.
                    val card = Card(it, master.statuses.contains(it))
                    cards.add(card)
                }

                // Tablets get five columns, phones two.
                val span = if (resources.getBoolean(R.bool.isTablet)) 5 else 2

                this.cards.layoutManager = GridLayoutManager(this, span)
                this.cards.adapter = CardsAdapter(this, cards)

                stats_title.text = getString(R.string.cards)
                // Shows the unlocked count against the total number of statuses, for example 3 of
                // 20.
                stats_subtitle.text = getString(R.string.card_count, master.statuses.size, Status.values().size)
            }

            else -> {

                val nekos = ArrayList<Neko>()


                // Throws if the cemetery is null; an empty cemetery just leaves the list empty.
                master.cemetery!!.forEach {
                    nekos.add(it)
                }

                // The living neko is added last, so it always sits at the bottom, after the buried
                // ones.
                nekos.add(master.neko!!)

                icon.setImageResource(R.drawable.ic_card)

                cards.layoutManager = LinearLayoutManager(this)
                cards.adapter = NekosAdapter(this, nekos)

                stats_title.text = getString(R.string.nekos)
                stats_subtitle.text = nekos.size.toString()

            }
        }
    }
}
