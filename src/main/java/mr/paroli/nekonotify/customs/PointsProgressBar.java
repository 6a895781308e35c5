/*
 * Draws a pill-shaped bar whose colours and starting values come from the PointsProgressBar
 * styleable attributes. In reversed mode the fill runs from the left edge in proportion to
 * progress over threshold. Otherwise it grows from the centre, where a full threshold reaches one
 * edge, and a divider marks the centre. Both setters call invalidate so onDraw repaints with the
 * new value.
 */
package mr.paroli.nekonotify.customs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import mr.paroli.nekonotify.R;

public final class PointsProgressBar extends View {
    public int progress;
    public int threshold;

    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final boolean reversed;

    public PointsProgressBar(Context context, AttributeSet attr) {
        super(context, attr);
        // Attributes are read by index, and missing colour strings fall back to black background,
        // white fill and black divider; the finally block recycles the array even if parseColor
        // rejects a string.
        TypedArray array = context.getTheme().obtainStyledAttributes(attr, R.styleable.PointsProgressBar, 0, 0);

        try {
            progress = array.getInteger(1, 0);
            threshold = array.getInteger(5, 0);
            reversed = array.getBoolean(4, false);
            String background = array.getString(0);
            if (background == null) {
                background = "#000000";
            }
            String color = array.getString(2);
            if (color == null) {
                color = "#FFFFFF";
            }
            String divider = array.getString(3);
            if (divider == null) {
                divider = "#000000";
            }
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(android.graphics.Color.parseColor(background));
            progressPaint.setStyle(Paint.Style.FILL);
            progressPaint.setColor(android.graphics.Color.parseColor(color));
            dividerPaint.setStyle(Paint.Style.FILL);
            dividerPaint.setColor(android.graphics.Color.parseColor(divider));
        } finally {
            array.recycle();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        var halfWidth = canvas.getWidth() / 2.0f;
        var height = canvas.getHeight();
        var halfHeight = height / 2.0f;
        // A radius of half the height gives fully rounded ends.
        var roundPx = halfHeight;
        canvas.drawRoundRect(0.0f, 0.0f, halfWidth * 2, height, roundPx, roundPx, backgroundPaint);

        if (reversed) {
            canvas.drawRoundRect(0.0f, 0.0f, halfWidth * 2 * progress / threshold, height, roundPx, roundPx, progressPaint);
        } else {
            // progress grows from the center to the left or right, square edge at the center
            var relativeProgress = halfWidth * 2 * progress / (threshold * 2);
            var differenceBetweenCenter = relativeProgress + halfWidth;
            // A square patch, signed toward the fill, covers the rounded corners at the centre:
            // with height 40 the radius is 20, so a fill of 50 gets a patch 20 wide, while a fill
            // of 10 gets only 5.
            float startRadius = Math.abs(relativeProgress) > roundPx ? roundPx * (differenceBetweenCenter >= halfWidth ? 1 : -1) : Math.abs(relativeProgress) / 2 * (differenceBetweenCenter >= halfWidth ? 1 : -1);
            canvas.drawRoundRect(halfWidth, 0.0f, halfWidth + relativeProgress, height, roundPx, roundPx, progressPaint);
            canvas.drawRect(halfWidth, 0.0f, halfWidth + startRadius, height, progressPaint);
            // Drawn last so it stays on top, 4 pixels wide around the centre.
            canvas.drawRect(halfWidth - 2, 0.0f, halfWidth + 2, height, dividerPaint);
        }
    }

    public final void setProgress(int progress) {
        // Values above threshold are ignored, but nothing bounds them from below.
        if (progress <= this.threshold) {
            this.progress = progress;
            invalidate();
        }
    }

    public final void setThreshold(int threshold) {
        this.threshold = threshold;
        invalidate();
    }
}
