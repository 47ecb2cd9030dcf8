// Stand-in for the chart library (MPAndroidChart): holds what it is given and draws it plainly.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> dataSets;
    private boolean drawValues = true;

    public ChartData() {
        dataSets = new ArrayList<>();
    }

    public ChartData(List<T> sets) {
        dataSets = new ArrayList<>(sets);
    }

    @SafeVarargs
    public ChartData(T... sets) {
        this(Arrays.asList(sets));
    }

    public List<T> getDataSets() { return dataSets; }

    public void addDataSet(T set) { dataSets.add(set); }

    public int getDataSetCount() { return dataSets.size(); }

    /**
     * Value text is never drawn here; the library draws it unless it is turned off.
     */
    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : getDataSets()) for (Entry e : set.getValues()) max = Math.max(max, e.getY());
        return max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T set : getDataSets()) for (Entry e : set.getValues()) min = Math.min(min, e.getY());
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T set : getDataSets()) for (Entry e : set.getValues()) max = Math.max(max, e.getX());
        return max;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T set : getDataSets()) for (Entry e : set.getValues()) min = Math.min(min, e.getX());
        return min;
    }
}
