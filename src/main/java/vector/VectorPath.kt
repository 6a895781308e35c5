package vector

import android.graphics.Path

/**
 * One filled path of a PathVectorDrawable; changing fillColor recolours it on the next draw.
 */
class VectorPath(val path: Path, var fillColor: Int)
