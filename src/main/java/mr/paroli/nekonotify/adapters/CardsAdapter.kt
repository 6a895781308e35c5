/*
 * Binds each status card into a card row, showing the status image, number and message when the
 * card is unlocked. A locked card shows a placeholder image with empty labels on a plain
 * background.
 */
package mr.paroli.nekonotify.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.objects.Card
import mr.paroli.nekonotify.objects.nekoStatusImage
import mr.paroli.nekonotify.objects.nekoStatusMessage

class CardsAdapter(val context: Activity, private val items: ArrayList<Card>) : RecyclerView.Adapter<CardViewHolder>() {

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {

        val card = items[position]

        // Both branches set every view, because recycled holders keep whatever the previous card
        // left in them.
        if (card.unlock) {

            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.primaryLightColor))
            // Assigning the drawable replaces the color set just above, so the drawable is what is
            // finally shown.
            holder.container.background = ContextCompat.getDrawable(context, R.drawable.dr_bg_clear)

            holder.image.setImageResource(nekoStatusImage(card.status))

            // Numbers the cards from one using the enum order, so the first status shows 1.
            holder.top.text = card.status.ordinal.plus(1).toString()

            holder.bottom.text = context.getString(nekoStatusMessage(card.status))
        } else {

            // Removes any drawable left by an unlocked card before applying the plain locked
            // color.
            holder.container.background = null
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.primaryColor))

            holder.image.setImageResource(R.drawable.ic_name)

            holder.top.text = ""
            holder.bottom.text = ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.row_card, parent, false)

        return CardViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

}
