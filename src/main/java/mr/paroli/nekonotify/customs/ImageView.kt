/*
 * An AppCompatImageView that draws vector resources as a PathVectorDrawable and recolours named
 * paths with the pet's colour. The init block and setImageResource take that colour from the
 * application's Master: the pet's color string, or the first NEKO_COLORS entry when there is no
 * pet or no colour, parsed with Color.parseColor. setImageResourceWithColor takes the colour from
 * its caller instead. All three paths end in loadVectorDrawable, which parses the XML, installs
 * the drawable and fills every background_N path in order.
 */
package mr.paroli.nekonotify.customs

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.Log
import android.util.Xml
import androidx.appcompat.widget.AppCompatImageView
import mr.paroli.nekonotify.objects.NEKO_COLORS
import mr.paroli.nekonotify.objects.Neko
import mr.paroli.nekonotify.utilities.NekoApplication
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import vector.PathVectorDrawable
import vector.VectorPath
import java.io.IOException

class ImageView(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs, 0) {

    init {
        // The view must be created with XML attributes; android:src gives -1 when absent, and then
        // nothing is loaded here.
        val srcResId = attrs!!.getAttributeResourceValue(
            "http://schemas.android.com/apk/res/android",
            "src",
            -1
        )

        if (srcResId != -1) {
            val appContext = context.applicationContext as NekoApplication
            val state = appContext.master
            val colors = NEKO_COLORS

            // Color.parseColor throws IllegalArgumentException if the stored colour string cannot
            // be parsed.
            val defaultColor = if (state.neko == null) {
                Color.parseColor(colors[0])
            } else {
                val pet: Neko = state.neko!!
                Color.parseColor(pet.color ?: colors[0])
            }

            loadVectorDrawable(srcResId, defaultColor)
        }
    }

    fun loadVectorDrawable(resId: Int, color: Int) {
        val resources = context.resources
        val tintMode: PorterDuff.Mode = PathVectorDrawable.defaultTintMode
        var vectorDrawable: PathVectorDrawable?
        val parser = resources.getXml(resId)
        try {
            val attrs = Xml.asAttributeSet(parser)
            var type: Int
            // Skips to the first start tag; reaching END_DOCUMENT without one leads to the
            // exception below, which the catch then handles.
            do {
                type = parser.next()
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)
            if (type != XmlPullParser.START_TAG) {
                throw XmlPullParserException("No start tag found")
            }
            vectorDrawable = PathVectorDrawable()
            vectorDrawable.inflate(resources, parser, attrs, null)
        } catch (e: XmlPullParserException) {
            Log.e("VectorDrawableCompat", "parser error", e)
            vectorDrawable = null
        } catch (e: IOException) {
            Log.e("VectorDrawableCompat", "parser error", e)
            vectorDrawable = null
        } finally {
            // The parser is closed on success and on both error paths.
            parser.close()
        }
        vectorDrawable!!.allowCaching = false
        setImageDrawable(vectorDrawable)

        // Recolour every path named background_0, background_1, ... until one is missing
        var counter = 0
        // getOrDefault returns null at the first missing name. With background_0 and background_1
        // present and background_2 absent, two paths are filled and counter ends at 2. A gap stops
        // the loop, so a path after the gap keeps its colour.
        var pathColor: VectorPath?
        while (vectorDrawable.vectorState.renderer.targets.getOrDefault(
                "background_$counter",
                null
            ).also { pathColor = it } != null
        ) {
            pathColor?.fillColor = color
            counter++
        }
        // Forces a redraw so the new fill colours show.
        invalidate()
    }

    fun setImageResourceWithColor(resId: Int, color: Int) {
        // The drawable set by super is replaced right after by the one loadVectorDrawable
        // installs.
        super.setImageResource(resId)
        (context.applicationContext as NekoApplication).master
        loadVectorDrawable(resId, color)
    }

    /**
     * Same colour choice as the init block, so any resource set later is tinted for the current
     * pet.
     */
    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)

        val appContext = context.applicationContext as NekoApplication
        val state = appContext.master
        val colors = NEKO_COLORS

        val defaultColor = if (state.neko == null) {
            Color.parseColor(colors[0])
        } else {
            val pet: Neko = state.neko!!
            Color.parseColor(pet.color ?: colors[0])
        }

        loadVectorDrawable(resId, defaultColor)
    }
}
