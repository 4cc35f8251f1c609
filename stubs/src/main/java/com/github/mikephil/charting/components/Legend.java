// Stand-in for the MPAndroidChart library (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.components;

/** The chart legend. The stand-in draws none; it keeps its settings. */
public class Legend extends ComponentBase {
}
