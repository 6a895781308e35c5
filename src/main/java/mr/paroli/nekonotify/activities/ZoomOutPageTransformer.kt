/*
 * Animates pager pages so that a page moving away from the center shrinks toward 85 percent size
 * and fades toward half opacity. Pages that are fully off screen become transparent.
 */
package mr.paroli.nekonotify.activities

import android.view.View
import androidx.viewpager.widget.ViewPager

class ZoomOutPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {

        val pageWidth = view.width
        val pageHeight = view.height


        // Positions beyond one page width on either side are off screen, so they are simply
        // hidden.
        if (position < -1) {
            view.alpha = 0f

        } else if (position <= 1) {

            // Shrink the page towards MIN_SCALE as it moves away from the center
            val scale = Math.max(MIN_SCALE, 1 - Math.abs(position))
            // The margins are the space freed by scaling; they are used to pull the shrunken page
            // back toward the center.
            val vertMargin = pageHeight * (1 - scale) / 2
            val horizMargin = pageWidth * (1 - scale) / 2


            // A page to the left is shifted right, and a page to the right is shifted left.
            if (position < 0) {

                view.translationX = horizMargin - vertMargin / 2

            } else {

                view.translationX = -horizMargin + vertMargin / 2

            }


            view.scaleX = scale
            view.scaleY = scale


            // Maps scale 0.85 to 1 linearly onto alpha 0.5 to 1; at position 0.1, scale is 0.9, so
            // alpha is 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.67.
            view.alpha = MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)

        } else {

            view.alpha = 0f
        }
    }

    companion object {

        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
