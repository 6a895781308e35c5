/*
 * Holds the image, name and info views of a neko row, so NekosAdapter can fill them without
 * looking them up again.
 */
package mr.paroli.nekonotify.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mr.paroli.nekonotify.R

class NekoViewHolder(base: View) : RecyclerView.ViewHolder(base) {

    val image: ImageView = base.findViewById(R.id.neko_image)
    val name: TextView = base.findViewById(R.id.neko_name)
    val info: TextView = base.findViewById(R.id.neko_info)
}
