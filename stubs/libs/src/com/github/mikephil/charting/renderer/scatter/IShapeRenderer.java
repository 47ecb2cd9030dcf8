// Stand-in for the chart library (MPAndroidChart): holds what it is given and draws it plainly.
package com.github.mikephil.charting.renderer.scatter;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The library's renderShape takes the data set and view-port handler instead of a size.
 */
public interface IShapeRenderer {
    /** Draws one point's shape centred on (x, y). */
    void renderShape(Canvas canvas, float x, float y, float size, Paint paint);
}
