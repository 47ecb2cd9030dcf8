// Stand-in for the chart library (MPAndroidChart): holds what it is given and draws it plainly.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<? extends Entry>> {
    private BarData barData;
    private LineData lineData;
    private ScatterData scatterData;

    public void setData(BarData data) { barData = data; }

    public void setData(LineData data) { lineData = data; }

    public void setData(ScatterData data) { scatterData = data; }

    public BarData getBarData() { return barData; }

    public LineData getLineData() { return lineData; }

    public ScatterData getScatterData() { return scatterData; }

    /** The sets of all layers: bars, then lines, then scatter. */
    @Override
    public List<IBarLineScatterCandleBubbleDataSet<? extends Entry>> getDataSets() {
        List<IBarLineScatterCandleBubbleDataSet<? extends Entry>> all = new ArrayList<>();
        if (barData != null) all.addAll(barData.getDataSets());
        if (lineData != null) all.addAll(lineData.getDataSets());
        if (scatterData != null) all.addAll(scatterData.getDataSets());
        return all;
    }
}
