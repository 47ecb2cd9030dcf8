// Stand-in for the chart library (MPAndroidChart): holds what it is given and draws it plainly.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/**
 * The library's interface also declares six other gesture callbacks.
 */
public interface OnChartGestureListener {
    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);
}
