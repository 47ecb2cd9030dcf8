// Stand-in for the chart library (MPAndroidChart): holds what it is given and draws it plainly.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import com.github.mikephil.charting.renderer.scatter.SquareShapeRenderer;

import java.util.List;

public class ScatterDataSet extends BarLineScatterCandleBubbleDataSet<Entry> implements IScatterDataSet {
    private IShapeRenderer shapeRenderer = new SquareShapeRenderer();

    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public IShapeRenderer getShapeRenderer() { return shapeRenderer; }

    public void setShapeRenderer(IShapeRenderer renderer) { shapeRenderer = renderer; }
}
