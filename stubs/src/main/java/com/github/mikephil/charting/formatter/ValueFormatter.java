// Stand-in for the MPAndroidChart library (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.formatter;

/** Turns a value (an axis position or a data value) into the text shown for it. */
public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
