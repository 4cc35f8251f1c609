// Stand-in for the XSelector library (not served by any registry here): only the members this app calls.
package com.android.xselector;

import android.content.Context;

/**
 * Entry point for the background builders.
 */
public final class XSelector {

    private XSelector() {
    }

    /**
     * The builders take colours and sizes already resolved by the caller, so nothing is kept.
     */
    public static void init(Context context) {
    }

    public static ShadowHelper shadowHelper() {
        return new ShadowHelper();
    }
}
