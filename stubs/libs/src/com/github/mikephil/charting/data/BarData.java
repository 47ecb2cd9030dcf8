// Stand-in for the chart library (MPAndroidChart): holds what it is given and draws it plainly.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;
import java.util.List;

public class BarData extends BarLineScatterCandleBubbleData<IBarDataSet> {
    private float barWidth = 0.85f;

    public BarData() {
    }

    public BarData(List<IBarDataSet> sets) {
        super(sets);
    }

    public BarData(IBarDataSet... sets) {
        super(Arrays.asList(sets));
    }

    public float getBarWidth() { return barWidth; }

    public void setBarWidth(float width) { barWidth = width; }

    /**
     * Places the sets side by side in each x slot: slot i starts at fromX + i * (group width) and
     * the entries are moved to the centre of their own bar in it.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // Unlike the library, fewer than two sets raise no error, and each entry's slot comes from
        // its x, not its index.
        int sets = getDataSetCount();
        float groupWidth = sets * (barWidth + barSpace) + groupSpace;
        for (int s = 0; s < sets; s++) {
            for (BarEntry e : dataSets.get(s).getValues()) {
                float slot = Math.round(e.getX() - (fromX + 0.5f * groupWidth));
                e.setX(fromX + slot * groupWidth + groupSpace / 2f + s * (barWidth + barSpace)
                        + (barWidth + barSpace) / 2f);
            }
        }
    }
}
