package coop.nisc.android.core.ui.animation

import android.graphics.Camera
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Flips the animated view half a turn around the vertical axis through (centerX, centerY);
 * half-way, when it is edge-on, the view shown at the start (firstView when showFirstView, else
 * secondView) is hidden and the other shown.
 */
class Flip3dAnimation(
    private val firstView: View,
    private val secondView: View,
    private val centerX: Int,
    private val centerY: Int,
    private val showFirstView: Boolean
) : Animation() {

    private val camera = Camera()
    private var swapped = false

    init {
        duration = 500
        fillAfter = false
        interpolator = AccelerateDecelerateInterpolator()
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        var degrees = 180f * interpolatedTime
        if (interpolatedTime >= 0.5f) {
            if (!swapped) {
                swapped = true
                firstView.visibility = if (showFirstView) View.GONE else View.VISIBLE
                secondView.visibility = if (showFirstView) View.VISIBLE else View.GONE
            }
            // The second half turns from edge-on back to face-on, so the new side is not mirrored.
            degrees -= 180f
        }
        val matrix = t.matrix
        camera.save()
        camera.rotateY(degrees)
        camera.getMatrix(matrix)
        camera.restore()
        matrix.preTranslate(-centerX.toFloat(), -centerY.toFloat())
        matrix.postTranslate(centerX.toFloat(), centerY.toFloat())
    }
}
