// Stand-in for the MPAndroidChart library (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** What a chart reads from a bar data set. */
public interface IBarDataSet extends IDataSet<BarEntry> {

    float getBarBorderWidth();

    int getBarShadowColor();
}
