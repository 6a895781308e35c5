/*
 * A small Drawable that parses a vector resource itself. inflate reads the size and viewport from
 * the root tag. It then turns each path tag's data and fill colour into a VectorPath, kept in
 * document order for drawing and, when named, indexed in the targets map. draw maps viewport units
 * onto the bounds and fills every path with one shared paint, whose colour filter applies to all
 * of them. Only path tags are read, so group transforms and strokes are ignored.
 */
package vector

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.graphics.PathParser
import org.xmlpull.v1.XmlPullParser

/**
 * Draws a `<vector>` resource's filled paths, and keeps each named path in
 * vectorState.renderer.targets so that its fill colour can be changed.
 */
class PathVectorDrawable : Drawable() {

    class Renderer {
        /**
         * Only non-null paths are stored. A later path with a repeated name replaces the earlier
         * entry here, while both stay in paths and are drawn.
         */
        val targets = HashMap<String, VectorPath?>()
        val paths = ArrayList<VectorPath>()
        /**
         * Until inflate sets them, a 1 by 1 viewport makes draw stretch one unit across the whole
         * bounds.
         */
        var viewportWidth = 1f
        var viewportHeight = 1f
    }

    class VectorState {
        val renderer = Renderer()
    }

    val vectorState = VectorState()
    var allowCaching = true
    /**
     * -1 is Drawable's value for no intrinsic size, returned when inflate finds no dimension.
     */
    private var width = -1
    private var height = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The parser stands on the `<vector>` tag; the `<path>` tags follow it.
     */
    override fun inflate(r: Resources, parser: XmlPullParser, attrs: AttributeSet, theme: Resources.Theme?) {
        // Indices 0 to 3 below follow VECTOR_ATTRS, so height is read first and width second.
        val size = r.obtainAttributes(attrs, VECTOR_ATTRS)
        height = size.getDimensionPixelSize(0, -1)
        width = size.getDimensionPixelSize(1, -1)
        // A missing viewport falls back to the pixel size, so the path data is then taken in
        // pixels.
        vectorState.renderer.viewportWidth = size.getFloat(2, width.toFloat())
        vectorState.renderer.viewportHeight = size.getFloat(3, height.toFloat())
        size.recycle()
        // At each path tag, obtainAttributes reads that tag's attributes, because the attribute
        // set follows the parser's current position.
        var type = parser.next()
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG && parser.name == "path") {
                val values = r.obtainAttributes(attrs, PATH_ATTRS)
                // Per PATH_ATTRS, index 2 is pathData and 1 is fillColor. A path with no fill
                // colour gets 0, which is fully transparent.
                val path = VectorPath(PathParser.createPathFromPathData(values.getString(2)), values.getColor(1, 0))
                vectorState.renderer.paths.add(path)
                // Only named paths enter targets, so recolouring by name reaches just those.
                values.getString(0)?.let { vectorState.renderer.targets[it] = path }
                values.recycle()
            }
            type = parser.next()
        }
    }

    override fun draw(canvas: Canvas) {
        val renderer = vectorState.renderer
        // save and restore bracket the translate and scale, so the canvas leaves draw as it came
        // in.
        canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        // For example, 96 by 96 bounds over a 24 by 24 viewport scale by 4, so a point at (12, 6)
        // lands at (48, 24) from the bounds' top-left corner.
        canvas.scale(bounds.width() / renderer.viewportWidth, bounds.height() / renderer.viewportHeight)
        for (path in renderer.paths) {
            // The shared paint changes only its colour per path, so the colour filter set on it
            // covers every path.
            paint.color = path.fillColor
            canvas.drawPath(path.path, paint)
        }
        canvas.restore()
    }

    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        val defaultTintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN

        // sorted by attribute id, as obtainAttributes needs
        private val VECTOR_ATTRS = intArrayOf(android.R.attr.height, android.R.attr.width, android.R.attr.viewportWidth, android.R.attr.viewportHeight)
        private val PATH_ATTRS = intArrayOf(android.R.attr.name, android.R.attr.fillColor, android.R.attr.pathData)
    }
}
