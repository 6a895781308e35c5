/*
 * A tutorial page built from the position that newInstance puts in the arguments. Positions inside
 * IMAGES show that lesson's image and text with the adoption form hidden. Any later position shows
 * the neko picture, the adoption text and a name field instead. Adopting stores a new Neko under
 * the typed name on the application's master, starts NekoActivity and finishes the host. An empty
 * name only shows an error toast.
 */
package mr.paroli.nekonotify.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.activities.NekoActivity
import mr.paroli.nekonotify.customs.EditText
import mr.paroli.nekonotify.customs.TextView
import mr.paroli.nekonotify.objects.Neko
import mr.paroli.nekonotify.utilities.NekoApplication
import mr.paroli.nekonotify.utilities.toastError

/**
 * One tutorial page; the page after the four lessons adopts a neko.
 */
class TutorialFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_tutorial, container, false)
        // requireArguments throws when the fragment has no arguments. A bundle lacking the key
        // reads as position 0.
        val position = requireArguments().getInt(POSITION)
        val adopt = view.findViewById<View>(R.id.adopt)
        // IMAGES and TEXTS are read at the same index, so both arrays must keep the same length.
        // Position 4 falls through to the adoption page.
        if (position < IMAGES.size) {
            view.findViewById<ImageView>(R.id.image).setImageResource(IMAGES[position])
            view.findViewById<TextView>(R.id.text).setText(TEXTS[position])
            adopt.visibility = View.GONE
        } else {
            view.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_neko)
            view.findViewById<TextView>(R.id.text).setText(R.string.tutorial_adopt)
            view.findViewById<View>(R.id.adopt_button).setOnClickListener {
                // The name is read at tap time, so it holds whatever was typed last.
                val name = view.findViewById<EditText>(R.id.name).text.toString()
                // Only an empty string is refused; a name made only of spaces is accepted as it
                // is.
                if (name.isEmpty()) {
                    toastError(requireActivity())
                } else {
                    (requireActivity().application as NekoApplication).master.neko = Neko(name)
                    startActivity(Intent(requireActivity(), NekoActivity::class.java))
                    // Finishing the host removes the tutorial from the back stack, so Back from
                    // NekoActivity does not return to it.
                    requireActivity().finish()
                }
            }
        }
        return view
    }

    companion object {
        private const val POSITION = "position"
        private val IMAGES = intArrayOf(R.drawable.ic_neko, R.drawable.ic_food, R.drawable.ic_drink, R.drawable.ic_play)
        private val TEXTS = intArrayOf(R.string.tutorial_1, R.string.tutorial_2, R.string.tutorial_3, R.string.tutorial_4)

        fun newInstance(position: Int): TutorialFragment {
            val fragment = TutorialFragment()
            // The position travels in the arguments bundle, which the framework restores when it
            // recreates the fragment, unlike a constructor parameter.
            fragment.arguments = bundleOf(POSITION to position)
            return fragment
        }
    }
}
