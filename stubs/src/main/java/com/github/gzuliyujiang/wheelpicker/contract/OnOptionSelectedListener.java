// Stand-in for the AndroidPicker library (not served by any registry here): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.contract;

/** Told when the user has picked another option. */
public interface OnOptionSelectedListener {

    void onOptionSelected(int position, Object item);
}
