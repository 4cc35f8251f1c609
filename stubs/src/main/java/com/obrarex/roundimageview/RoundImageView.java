// Stand-in for the RoundImageView library (not served by any registry here): only the members this app calls.
package com.obrarex.roundimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plain stand-in: an ImageView without rounded corners, borders or labels. It reads no attributes.
 */
public class RoundImageView extends ImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
