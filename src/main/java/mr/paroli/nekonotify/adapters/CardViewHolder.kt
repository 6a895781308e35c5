/*
 * Looks up the container, image and two labels of a card row once, so CardsAdapter can fill them
 * on each bind without searching again.
 */
package mr.paroli.nekonotify.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mr.paroli.nekonotify.R

class CardViewHolder(base: View) : RecyclerView.ViewHolder(base) {

    val container: View = base.findViewById(R.id.container)
    val image: ImageView = base.findViewById(R.id.image)
    val top: TextView = base.findViewById(R.id.card_label_top)
    val bottom: TextView = base.findViewById(R.id.card_label_bottom)
}
