/*
 * Paints a filled circle in the wifi_image_circle color behind the view's image.
 */
package coop.nisc.android.core.smarthubwifi.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import coop.nisc.android.core.R

/** An image drawn on a filled circle. */
class CircleBackgroundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.wifi_image_circle)
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is half the shorter side, so a 200×100 view gets a circle of radius 50
        // centred at (100, 50); drawing before super.onDraw puts the image on top.
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, circlePaint)
        super.onDraw(canvas)
    }
}
