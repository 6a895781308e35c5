package mr.paroli.nekonotify.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The parent's height spec is ignored, so a fixed or wrap_content height has no effect.
 */
public final class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the width spec is used for both sides to keep the layout square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
