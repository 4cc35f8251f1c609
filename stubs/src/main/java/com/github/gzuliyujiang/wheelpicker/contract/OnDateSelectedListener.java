// Stand-in for the AndroidPicker library (not served by any registry here): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.contract;

/** Told when the user has changed the date; month and day start at 1. */
public interface OnDateSelectedListener {

    void onDateSelected(int year, int month, int day);
}
