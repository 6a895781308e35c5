/*
 * Top-level UI helpers. They show a centered long toast with a status image and message from a
 * custom layout, with shortcuts for the new-card and error toasts. They also give a one-shot
 * vibration that depends on the API level, drawable-to-bitmap conversion and dp-to-pixel scaling.
 */
package mr.paroli.nekonotify.utilities

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.view.Gravity
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.StringRes
import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.customs.TextView
import mr.paroli.nekonotify.objects.Status
import mr.paroli.nekonotify.objects.nekoStatusImage

fun toast(activity: Activity, status: Status, @StringRes message: Int) {
    val inflater = activity.layoutInflater
    val layout = inflater.inflate(R.layout.toast, activity.findViewById(R.id.toast_layout_root))
    layout.findViewById<ImageView>(R.id.image).setImageResource(nekoStatusImage(status))
    layout.findViewById<TextView>(R.id.text).text = activity.getString(message)

    val toast = Toast(activity.applicationContext)
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
    toast.duration = Toast.LENGTH_LONG
    toast.view = layout
    toast.show()
}

fun toastStatus(activity: Activity, status: Status) {
    toast(activity, status, R.string.new_card)
}

fun toastError(activity: Activity) {
    toast(activity, Status.Vomit, R.string.error)
}

fun vibrate(activity: Activity, ms: Long) {
    val vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    // VibrationEffect exists from API 26 (O) onward; older devices use the deprecated millisecond
    // overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(ms)
    }
}

fun drawableToBitmap(drawable: Drawable): Bitmap {
    // Bitmap-backed drawables return their own bitmap directly.
    if (drawable is BitmapDrawable) {
        return drawable.bitmap
    }

    // Other drawables are drawn into a new ARGB_8888 bitmap at their intrinsic size, which must be
    // positive for createBitmap to succeed.
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)

    return bitmap
}

fun dpToPixel(res: Resources, dp: Int): Int {
    // Scales by densityDpi / 160 in float, then truncates. At 480 dpi, 10 dp gives 10 × 3.0 = 30
    // px. Float division keeps ratios such as 1.5 at 240 dpi, which integer division would cut to
    // 1.
    return (dp * (res.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).toInt()
}
