// Stand-in for the chart library (MPAndroidChart): holds what it is given and draws it plainly.
package com.github.mikephil.charting.renderer.scatter;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SquareShapeRenderer implements IShapeRenderer {
    @Override
    public void renderShape(Canvas canvas, float x, float y, float size, Paint paint) {
        // Uses the paint's style as given, while the library's renderer sets the style itself.
        canvas.drawRect(x - size / 2f, y - size / 2f, x + size / 2f, y + size / 2f, paint);
    }
}
