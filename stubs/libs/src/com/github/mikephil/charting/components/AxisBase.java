// Stand-in for the chart library (MPAndroidChart): holds what it is given and draws it plainly.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Nothing in this stub draws an axis or fills mEntries, so it stays empty, whereas the library's
 * renderer computes the label values into it and draws them.
 */
public abstract class AxisBase {
    /** The label values last worked out for the axis. */
    public float[] mEntries = new float[]{};
    /** Decimal places of the labels. */
    public int mDecimals;

    private boolean enabled = true;
    private IAxisValueFormatter valueFormatter;
    private float axisMinimum;
    private float axisMaximum;
    private boolean customMin;
    private boolean customMax;
    private int labelCount = 6;
    private float granularity = 1f;
    private boolean centerAxisLabels;

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter == null ? new DefaultAxisValueFormatter(mDecimals) : valueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }

    public float getAxisMinimum() { return axisMinimum; }

    public void setAxisMinimum(float min) { customMin = true; axisMinimum = min; }

    public float getAxisMaximum() { return axisMaximum; }

    public void setAxisMaximum(float max) { customMax = true; axisMaximum = max; }

    public boolean isAxisMinCustom() { return customMin; }

    public boolean isAxisMaxCustom() { return customMax; }

    public int getLabelCount() { return labelCount; }

    public void setLabelCount(int count) { labelCount = count; }

    public float getGranularity() { return granularity; }

    public void setGranularity(float granularity) { this.granularity = granularity; }

    public void setCenterAxisLabels(boolean enabled) { centerAxisLabels = enabled; }
}
