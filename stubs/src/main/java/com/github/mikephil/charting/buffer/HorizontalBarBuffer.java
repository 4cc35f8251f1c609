// Stand-in for the MPAndroidChart library (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Horizontal bars: the entry x runs up the chart and the bar spans from 0 to y across it. Each bar
 * is stored as the pairs (left, top) and (right, bottom), where left/right are y values and
 * top/bottom are x values.
 */
public class HorizontalBarBuffer extends BarBuffer {

    public HorizontalBarBuffer(int size) {
        super(size);
    }

    @Override
    public void feed(IBarDataSet data) {
        index = 0;
        float half = mBarWidth / 2f;
        int count = Math.min((int) Math.ceil(data.getEntryCount() * phaseX), buffer.length / 4);
        for (int i = 0; i < count; i++) {
            BarEntry e = data.getEntryForIndex(i);
            float y = e.getY();
            float right = (y >= 0 ? y : 0) * phaseY;
            float left = (y <= 0 ? y : 0) * phaseY;
            if (mInverted) {
                float t = left;
                left = right;
                right = t;
            }
            addBar(left, e.getX() + half, right, e.getX() - half);
        }
    }
}
