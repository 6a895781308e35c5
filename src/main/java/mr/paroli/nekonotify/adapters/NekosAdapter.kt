/*
 * Binds each neko into a row showing its name and stats, with an image tinted in that neko's
 * second color. The pose image is chosen by row position, not by anything about the neko.
 */
package mr.paroli.nekonotify.adapters

import android.app.Activity
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.objects.Neko
import mr.paroli.nekonotify.objects.Status
import mr.paroli.nekonotify.objects.nekoStatusImage

class NekosAdapter(val context: Activity, private val items: ArrayList<Neko>) : RecyclerView.Adapter<NekoViewHolder>() {

    /**
     * Poses cycle through these six statuses in order, one for each row.
     */
    val statuses = arrayOf(Status.Quite, Status.Happy_2, Status.Sleep_2, Status.Wool, Status.Attack, Status.Eating)

    override fun onBindViewHolder(holder: NekoViewHolder, position: Int) {

        val neko = items[position]

        // The tint recolors the shared pose drawable so that each neko appears in its own color.
        holder.image.imageTintList = ColorStateList.valueOf(neko.color_2)
        // Wraps by position; for example, row 7 gets 7 rem 6 = 1, which is Happy_2.
        holder.image.setImageResource(nekoStatusImage(statuses[position.rem(statuses.size)]))

        holder.name.text = neko.name
        holder.info.text = context.getString(R.string.neko_infos, neko.getAge(context), neko.weight, neko.points_2, neko.level)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NekoViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.row_neko, parent, false)

        return NekoViewHolder(view)
    }

    override fun getItemCount(): Int = items.size
}
