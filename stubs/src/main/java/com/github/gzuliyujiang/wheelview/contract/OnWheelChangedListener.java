// Stand-in for the AndroidPicker library (not served by any registry here): only the members this app calls.
package com.github.gzuliyujiang.wheelview.contract;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

/** Told when the user has moved a wheel to another item. */
public interface OnWheelChangedListener {

    void onWheelSelected(WheelView view, int position);
}
