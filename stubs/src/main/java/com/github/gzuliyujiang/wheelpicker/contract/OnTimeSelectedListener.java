// Stand-in for the AndroidPicker library (not served by any registry here): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.contract;

/** Told when the user has changed the time (24-hour clock). */
public interface OnTimeSelectedListener {

    void onTimeSelected(int hour, int minute, int second);
}
