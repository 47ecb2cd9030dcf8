// Stand-in for the chart library (MPAndroidChart): holds what it is given and draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Draws its sets plainly: bars (stacked by colour), lines and point shapes on one grid. */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<?>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dragEnabled = true;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public boolean isDragEnabled() { return dragEnabled; }

    /**
     * Only stored: this stub never pans, whereas the library lets the user drag the chart while
     * this is on.
     */
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    private float xMin() {
        AxisBase x = getXAxis();
        return x.isAxisMinCustom() ? x.getAxisMinimum() : getData().getXMin() - 0.5f;
    }

    private float xMax() {
        AxisBase x = getXAxis();
        return x.isAxisMaxCustom() ? x.getAxisMaximum() : getData().getXMax() + 0.5f;
    }

    /** The entry nearest to the touched x position (within half a slot), or null. */
    public Entry getEntryByTouchPoint(float x, float y) {
        // The library finds the entry through its highlighter, which weighs the touch's y as well;
        // this stub maps x linearly across the whole width and ignores y.
        if (getData() == null || getWidth() == 0) return null;
        float value = xMin() + x / getWidth() * (xMax() - xMin());
        Entry nearest = null;
        for (IBarLineScatterCandleBubbleDataSet<? extends Entry> set : sets()) {
            for (Entry e : set.getValues()) {
                if (Math.abs(e.getX() - value) <= 0.5f
                        && (nearest == null || Math.abs(e.getX() - value) < Math.abs(nearest.getX() - value))) {
                    nearest = e;
                }
            }
        }
        return nearest;
    }

    @SuppressWarnings("unchecked")
    private List<IBarLineScatterCandleBubbleDataSet<? extends Entry>> sets() {
        return (List<IBarLineScatterCandleBubbleDataSet<? extends Entry>>) getData().getDataSets();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the data shapes are drawn here; the library also draws axes, grid lines, labels,
        // the legend, value text and a no-data message, none of which appear in this stub.
        T data = getData();
        if (data == null || data.getDataSetCount() == 0 && !(data instanceof CombinedData)) return;
        float x0 = xMin(), x1 = xMax();
        float w = getWidth(), h = getHeight();
        BarData bars = data instanceof BarData ? (BarData) data
                : data instanceof CombinedData ? ((CombinedData) data).getBarData() : null;
        float barWidth = bars == null ? 0.85f : bars.getBarWidth();
        for (IBarLineScatterCandleBubbleDataSet<? extends Entry> set : sets()) {
            YAxis axis = getAxis(set.getAxisDependency());
            float y0 = axis.isAxisMinCustom() ? axis.getAxisMinimum() : Math.min(0f, data.getYMin());
            float y1 = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : Math.max(0f, data.getYMax());
            if (x1 <= x0 || y1 <= y0) continue;
            float sx = w / (x1 - x0), sy = h / (y1 - y0);
            List<Integer> colors = set.getColors();
            Entry prev = null;
            for (Entry e : set.getValues()) {
                float px = (e.getX() - x0) * sx;
                if (set instanceof IBarDataSet) {
                    float[] stack = ((BarEntry) e).getYVals();
                    float base = 0f;
                    for (int i = 0; i < stack.length; i++) {
                        paint.setColor(colors.get(i % colors.size()));
                        canvas.drawRect(px - barWidth * sx / 2f, h - (base + stack[i] - y0) * sy,
                                px + barWidth * sx / 2f, h - (base - y0) * sy, paint);
                        base += stack[i];
                    }
                } else if (set instanceof ILineDataSet) {
                    paint.setColor(set.getColor());
                    if (prev != null) {
                        canvas.drawLine((prev.getX() - x0) * sx, h - (prev.getY() - y0) * sy, px,
                                h - (e.getY() - y0) * sy, paint);
                    }
                    prev = e;
                } else if (set instanceof ScatterDataSet) {
                    paint.setColor(set.getColor());
                    ((ScatterDataSet) set).getShapeRenderer().renderShape(canvas, px,
                            h - (e.getY() - y0) * sy, 8f, paint);
                }
            }
        }
    }
}
